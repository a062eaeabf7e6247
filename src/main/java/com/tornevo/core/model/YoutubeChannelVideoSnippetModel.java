/*
 * Has no Gson key, so Gson matches the JSON key title directly.
 */
package com.tornevo.core.model;

public class YoutubeChannelVideoSnippetModel {
    private String title;

    public String getTitle() {
        return title;
    }
}
