/*
 * Gson maps a reply's message and its list of live, upcoming or recorded classes under data. If
 * the data key is missing, getData() returns null.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveUpcomingRecordedResponse {

    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<LiveMyCourseModel> data;

    public String getMessage() {
        return message;
    }

    public List<LiveMyCourseModel> getData() {
        return data;
    }
}
