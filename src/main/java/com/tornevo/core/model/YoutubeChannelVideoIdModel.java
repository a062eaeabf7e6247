/*
 * Has no Gson key, so Gson matches the field name videoId itself.
 */
package com.tornevo.core.model;

public class YoutubeChannelVideoIdModel {
    private String videoId;

    public String getVideoId() {
        return videoId;
    }
}
