/*
 * Sent as the JSON body of Api.search, with each field written under its annotated key. Everything
 * except the user id is fixed at construction.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/** A search: the text, the screen it came from, the user, an optional exam or course, and the page start. */
public class SearchRequestModel {

    @SerializedName("text")
    private String text;
    @SerializedName("screen_name")
    private String screenName;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("exam_id")
    private String examId;
    @SerializedName("course_id")
    private String courseId;
    /**
     * An int, so it defaults to 0 and is always written into the body.
     */
    @SerializedName("start")
    private int start;

    public SearchRequestModel(String text, String screenName, String userId, String examId, String courseId, int start) {
        this.text = text;
        this.screenName = screenName;
        this.userId = userId;
        this.examId = examId;
        this.courseId = courseId;
        this.start = start;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStart() {
        return start;
    }

    @Override
    public String toString() {
        // Lists every field, user id included, for log output; null strings print as null.
        return "SearchRequestModel{text='" + text + "', screenName='" + screenName + "', userId='" + userId
                + "', examId='" + examId + "', courseId='" + courseId + "', start=" + start + "}";
    }
}
