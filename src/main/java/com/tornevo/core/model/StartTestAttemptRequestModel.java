/*
 * A request body set only through its constructor. Gson writes the four strings under their
 * annotated keys, and time and answer are sent as text, not numbers.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

public class StartTestAttemptRequestModel {

    @SerializedName("test_id")
    private String testId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("time")
    private String time;
    @SerializedName("answer")
    private String answer;

    public StartTestAttemptRequestModel(String testId, String userId, String time, String answer) {
        this.testId = testId;
        this.userId = userId;
        this.time = time;
        this.answer = answer;
    }
}
