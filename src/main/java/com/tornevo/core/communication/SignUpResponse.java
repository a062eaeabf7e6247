package com.tornevo.core.communication;

import com.google.gson.annotations.SerializedName;

/** The answer of sign-up, its code check and sign-in: error 200 with the user, else a code and a message. */
public class SignUpResponse {

    @SerializedName("error")
    private int error;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private OTPSignInResponse.Data data;

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public OTPSignInResponse.Data getData() {
        return data;
    }
}
