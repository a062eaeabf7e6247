/*
 * One entry of the data list Gson fills from Api.getTelegram; link is kept as raw text.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/** A Telegram channel of a course. */
public class TelegramModel {

    @SerializedName("title")
    private String title;
    @SerializedName("link")
    private String link;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
