/*
 * Returned by both Api.endTestAttempt and Api.getTestResult. Score and total marks are doubles so
 * fractional marks survive. Counts are ints, and any key the reply omits reads as zero.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/** A submitted attempt as the server scored it. */
public class TestAttemptServerResponseModel {

    @SerializedName("score")
    private double score;
    @SerializedName("correct")
    private int correct;
    @SerializedName("wrong")
    private int wrong;
    @SerializedName("total_marks")
    private double totalMarks;

    public double getScore() {
        return score;
    }

    public int getCorrect() {
        return correct;
    }

    public int getWrong() {
        return wrong;
    }

    public double getTotalMarks() {
        return totalMarks;
    }
}
