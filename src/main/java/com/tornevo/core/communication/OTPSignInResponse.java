/*
 * Gson model of the OTP check answer: a status code, a message and, on success, a nested Data
 * object with the user's token, id, email, name, phone, username and tester flag. Fields are read
 * only through getters. Any key missing from the JSON keeps the Java default: null for strings, 0
 * for the status and false for the tester flag.
 */
package com.tornevo.core.communication;

import com.google.gson.annotations.SerializedName;

/** The answer of an OTP check: status 200 with the signed-in user, else a message. */
public class OTPSignInResponse {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /** The signed-in user and the token its requests carry. */
    public static class Data {

        @SerializedName("token")
        private String token;

        @SerializedName("id")
        private String id;

        @SerializedName("email")
        private String email;

        @SerializedName("name")
        private String name;

        @SerializedName("phone")
        private String phone;

        @SerializedName("username")
        private String username;

        /**
         * Mapped to a primitive boolean, so an absent "is_tester" key reads as false rather than
         * null.
         */
        @SerializedName("is_tester")
        private boolean isTester;

        public String getToken() {
            return token;
        }

        public String getId() {
            return id;
        }

        public String getEmail() {
            return email;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getUsername() {
            return username;
        }

        public boolean getIsTester() {
            return isTester;
        }
    }
}
