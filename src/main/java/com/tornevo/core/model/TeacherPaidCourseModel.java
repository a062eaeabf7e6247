/*
 * Gson builds each entry of a teacher-courses reply from it. Money values and flags arrive as
 * strings, so callers parse price and mrp and compare isPaid as text.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/** A teacher's paid course (item type 1); is_paid is "1" once the user has bought it. */
public class TeacherPaidCourseModel {

    /**
     * Ids are strings here, though Api.postPurchase takes the item id as an int.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("course_name")
    private String courseName;
    @SerializedName("price")
    private String price;
    @SerializedName("mrp")
    private String mrp;
    @SerializedName("is_paid")
    private String isPaid;
    @SerializedName("test_series_id")
    private String testSeriesId;

    public String getId() {
        return id;
    }

    public String getCourseName() {
        return courseName;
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

    public String getTestSeriesId() {
        return testSeriesId;
    }

    /**
     * Prints every field except testSeriesId; strings are not quoted, so a null prints as null.
     */
    @Override
    public String toString() {
        return "TeacherPaidCourseModel{id=" + id + ", courseName=" + courseName + ", price=" + price + ", mrp=" + mrp + ", isPaid=" + isPaid + "}";
    }
}
