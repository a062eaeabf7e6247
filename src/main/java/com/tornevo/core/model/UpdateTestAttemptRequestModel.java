/*
 * Holds one answer update for a test attempt: an id, the answer and the time remaining, all as
 * Strings. Gson maps them to the keys id, answer and time_remaining. These fields have no @Expose,
 * so a Gson instance set to keep only exposed fields would leave them out.
 */
package com.tornevo.core.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class UpdateTestAttemptRequestModel {

    @SerializedName("id")
    private String id;

    @SerializedName("answer")
    private String answer;

    /**
     * A String here, while TestPaperModel keeps timeRemaining as an int, so that value must be
     * turned into text when this object is built.
     */
    @SerializedName("time_remaining")
    private String timeRemaining;


    public UpdateTestAttemptRequestModel(String id, String answer, String timeRemaining) {
        this.id = id;
        this.answer = answer;
        this.timeRemaining = timeRemaining;
    }

    @NonNull
    @Override
    public String toString() {
        return "UpdateTestAttemptRequestModel{" +
                "id='" + id + '\'' +
                ", answer='" + answer + '\'' +
                ", timeRemaining='" + timeRemaining + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getTimeRemaining() {
        return timeRemaining;
    }

    public void setTimeRemaining(String timeRemaining) {
        this.timeRemaining = timeRemaining;
    }
}
