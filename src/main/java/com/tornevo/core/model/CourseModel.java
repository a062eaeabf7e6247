/*
 * Gson fills every field from its snake_case JSON key, and the class exposes them through getters
 * only, so its values come only from a server reply. Prices arrive as Strings: price and mrp must
 * be parsed before any arithmetic, and either one is null when its key is missing. The teacher
 * fields and the five feature slots are independent Strings, and the class does not require any of
 * them to be present.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/** A course; is_paid is "1" once the signed-in user has bought it. */
public class CourseModel {

    @SerializedName("id")
    private String id;
    @SerializedName("course_name")
    private String courseName;
    @SerializedName("exam_category")
    private String examCategory;
    @SerializedName("price")
    private String price;
    @SerializedName("mrp")
    private String mrp;
    @SerializedName("is_paid")
    private String isPaid;
    /**
     * The getter keeps this underscored name, so callers use getTest_series_id().
     */
    @SerializedName("test_series_id")
    private String test_series_id;
    @SerializedName("course_demo_video")
    private String courseDemoVideo;
    @SerializedName("teacher_id")
    private String teacherId;
    @SerializedName("teacher_name")
    private String teacherName;
    @SerializedName("teacher_image")
    private String teacherImage;
    /**
     * There are five fixed feature slots, not a list, and any slot the server leaves out reads as
     * null.
     */
    @SerializedName("course_feature_1")
    private String courseFeature1;
    @SerializedName("course_feature_2")
    private String courseFeature2;
    @SerializedName("course_feature_3")
    private String courseFeature3;
    @SerializedName("course_feature_4")
    private String courseFeature4;
    @SerializedName("course_feature_5")
    private String courseFeature5;

    public String getId() {
        return id;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getExamCategory() {
        return examCategory;
    }

    public String getPrice() {
        return price;
    }

    public String getMrp() {
        return mrp;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public String getTest_series_id() {
        return test_series_id;
    }

    public String getCourseDemoVideo() {
        return courseDemoVideo;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherImage() {
        return teacherImage;
    }

    public String getCourseFeature1() {
        return courseFeature1;
    }

    public String getCourseFeature2() {
        return courseFeature2;
    }

    public String getCourseFeature3() {
        return courseFeature3;
    }

    public String getCourseFeature4() {
        return courseFeature4;
    }

    public String getCourseFeature5() {
        return courseFeature5;
    }

    /**
     * Only id, name, price and isPaid are printed, for example "CourseModel{id=7,
     * courseName=Maths, price=499, isPaid=1}". The teacher and feature fields are left out.
     */
    @Override
    public String toString() {
        return "CourseModel{id=" + id + ", courseName=" + courseName + ", price=" + price + ", isPaid=" + isPaid + "}";
    }
}
