package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/** A course's classes, split into recorded and upcoming. */
public class RecordedUpcomingResponseModel {

    @SerializedName("data")
    private RecordedUpcomingDataModel data;

    public RecordedUpcomingDataModel getRecordedUpcomingDataModel() {
        return data;
    }
}
