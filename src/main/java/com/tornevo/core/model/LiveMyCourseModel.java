/*
 * Gson fills this class together with its parent from one JSON object, so title and exam come from
 * ModelLiveClassesData alongside the fields here. Both course_data (a ModelAllCourseData) and
 * course (a SpecialCourseModel) can be mapped. liveQuizId and timeLeft are ints, so a missing key
 * reads as 0 rather than null, while every String field reads as null.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/** One class of a course's live, upcoming or recorded list; type says which player opens it. */
public class LiveMyCourseModel extends ModelLiveClassesData {

    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private String type;
    @SerializedName("url")
    private String url;
    @SerializedName("chat_id")
    private String chatId;
    @SerializedName("chat_status")
    private String chatStatus;
    @SerializedName("live_quiz_id")
    private int liveQuizId;
    @SerializedName("is_premiere")
    private String isPremiere;
    @SerializedName("date_time")
    private String dateTime;
    @SerializedName("is_paid")
    private String isPaid;
    /**
     * timeLeft is an int, so a reply without time_left gives 0.
     */
    @SerializedName("time_left")
    private int timeLeft;
    /**
     * Because the parent class is Serializable, this field's type, ModelAllCourseData, also
     * implements Serializable so the whole class can be serialized.
     */
    @SerializedName("course_data")
    private ModelAllCourseData courseData;
    @SerializedName("course")
    private SpecialCourseModel course;

    public String getId() {
        return id;
    }

    public SpecialCourseModel getCourse() {
        return course;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getChatId() {
        return chatId;
    }

    public String getChatStatus() {
        return chatStatus;
    }

    public int getLiveQuizId() {
        return liveQuizId;
    }

    public String getIsPremiere() {
        return isPremiere;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    public ModelAllCourseData getCourseData() {
        return courseData;
    }
}
