package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One page of the YouTube Data API's search of the channel: its videos and the next page's token. */
public class YoutubeDataApiModel {
    private String nextPageToken;
    @SerializedName("items")
    private List<YoutubeChannelVideoItemModel> youtubeChannelVideoItemModels;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<YoutubeChannelVideoItemModel> getYoutubeChannelVideoItemModels() {
        return youtubeChannelVideoItemModels;
    }
}
