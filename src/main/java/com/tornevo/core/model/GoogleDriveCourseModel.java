/*
 * Gson fills each field from its snake_case key and exposes it through getters only. price and
 * isPaid stay Strings, and testSeriesId links the course to a test series by id. Any key missing
 * from the reply reads as null.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/** A course kept on Google Drive (item type 6); is_paid is "1" once the user has bought it. */
public class GoogleDriveCourseModel {

    @SerializedName("id")
    private String id;
    @SerializedName("course_name")
    private String courseName;
    @SerializedName("description")
    private String description;
    @SerializedName("price")
    private String price;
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

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public String getTestSeriesId() {
        return testSeriesId;
    }

    /**
     * Only id, name, price and isPaid are printed, for example "GoogleDriveCourseModel{id=2,
     * courseName=Physics, price=299, isPaid=0}". The description and test series are left out.
     */
    @Override
    public String toString() {
        return "GoogleDriveCourseModel{id=" + id + ", courseName=" + courseName + ", price=" + price + ", isPaid=" + isPaid + "}";
    }
}
