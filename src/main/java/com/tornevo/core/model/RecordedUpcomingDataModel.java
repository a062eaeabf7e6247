/*
 * Gson fills both lists from the data object of a course-classes reply; either stays null if its
 * key is absent.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Classes already held (recorded) and still to come (upcoming). */
public class RecordedUpcomingDataModel {

    @SerializedName("recorded")
    private List<ClassModel> recorded;
    @SerializedName("upcoming")
    private List<ClassModel> upcoming;

    public List<ClassModel> getRecorded() {
        return recorded;
    }

    public List<ClassModel> getUpcoming() {
        return upcoming;
    }

    /**
     * Static so Gson can create it with no outer instance; dateTime stays an unparsed string.
     */
    public static class ClassModel {
        @SerializedName("title")
        private String title;
        @SerializedName("date_time")
        private String dateTime;

        public String getTitle() {
            return title;
        }

        public String getDateTime() {
            return dateTime;
        }
    }
}
