package com.tornevo.core.communication;

import com.google.gson.annotations.SerializedName;

/** The server's answer to a purchase or lead: its status and message. */
public class PaymentResponse {

    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;

    @Override
    public String toString() {
        return "PaymentResponse{status=" + status + ", message='" + message + "'}";
    }
}
