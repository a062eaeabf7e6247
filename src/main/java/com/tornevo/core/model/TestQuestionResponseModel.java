package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A test's questions, and the same questions in the second language (data2). */
public class TestQuestionResponseModel {

    @SerializedName("data")
    private List<QuestionResponseModel> data;
    @SerializedName("data2")
    private List<QuestionResponseModel> data2;

    public List<QuestionResponseModel> getData() {
        return data;
    }

    public List<QuestionResponseModel> getData2() {
        return data2;
    }
}
