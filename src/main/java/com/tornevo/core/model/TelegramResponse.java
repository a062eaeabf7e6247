/*
 * Gson builds this from the Api.getTelegram reply; getData returns null when data is absent.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A course's Telegram channels. */
public class TelegramResponse {

    @SerializedName("data")
    private List<TelegramModel> data;

    public List<TelegramModel> getData() {
        return data;
    }
}
