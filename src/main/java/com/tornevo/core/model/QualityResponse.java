/*
 * Gson fills data from the video-qualities reply; getData returns null when the key is absent.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QualityResponse {

    @SerializedName("data")
    private List<QualityResponseDataItem> data;

    public List<QualityResponseDataItem> getData() {
        return data;
    }
}
