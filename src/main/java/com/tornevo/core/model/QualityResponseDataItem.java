package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/** One quality of a video and the address that plays it. */
public class QualityResponseDataItem {

    @SerializedName("quality")
    private String quality;
    @SerializedName("url")
    private String url;

    public String getQuality() {
        return quality;
    }

    public String getUrl() {
        return url;
    }
}
