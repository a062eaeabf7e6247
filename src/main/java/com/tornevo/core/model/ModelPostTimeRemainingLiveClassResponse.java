/*
 * Gson maps a reply's status number and message into private fields.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

public class ModelPostTimeRemainingLiveClassResponse {

    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
}
