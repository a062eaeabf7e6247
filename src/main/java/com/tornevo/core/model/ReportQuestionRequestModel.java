/*
 * Built once through its constructor and sent as the JSON body of Api.reportQuestion. Gson writes
 * each field under its annotated key, and no getters or setters exist.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

public class ReportQuestionRequestModel {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("test_id")
    private String testId;
    @SerializedName("question_id")
    private String questionId;
    @SerializedName("message")
    private String message;

    public ReportQuestionRequestModel(String userId, String testId, String questionId, String message) {
        this.userId = userId;
        this.testId = testId;
        this.questionId = questionId;
        this.message = message;
    }
}
