/*
 * Unlike LiveUpcomingRecordedResponse, data here holds a single UpcomingLiveModel, not a list.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

public class LiveUpcomingResponse {

    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private UpcomingLiveModel data;

    public String getMessage() {
        return message;
    }

    public UpcomingLiveModel getData() {
        return data;
    }
}
