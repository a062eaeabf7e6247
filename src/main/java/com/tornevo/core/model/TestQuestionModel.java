/*
 * Built by its constructor from a server question plus a separately built option list, then
 * changed in place as the user works. setState moves it between states, and setTimeConsumed
 * records time. Every field has a Gson key, so the whole question, state included, can be written
 * out as JSON.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A question of a paper as the user answers it. State: 1 not answered, 2 answered, 3 marked for
 * review. Question type "1" takes one option, others several.
 */
public class TestQuestionModel {

    @SerializedName("question_number")
    private int questionNumber;
    @SerializedName("question_id")
    private String questionId;
    @SerializedName("question")
    private String question;
    @SerializedName("question_type")
    private String questionType;
    @SerializedName("options")
    private ArrayList<TestOptionModel> testOptionModelArrayList;
    @SerializedName("state")
    private int state;
    @SerializedName("time_consumed")
    private int timeConsumed;

    /**
     * Copies only id, text and type from the server model, which must not be null. The option list
     * is kept by reference, so later changes to it show here. State starts at 1 and timeConsumed
     * at 0.
     */
    public TestQuestionModel(int questionNumber, QuestionResponseModel model, ArrayList<TestOptionModel> testOptionModelArrayList) {
        this.questionNumber = questionNumber;
        this.questionId = model.getId();
        this.question = model.getQuestion();
        this.questionType = model.getQuestionType();
        this.testOptionModelArrayList = testOptionModelArrayList;
        this.state = 1;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionType() {
        return questionType;
    }

    public ArrayList<TestOptionModel> getTestOptionModelArrayList() {
        return testOptionModelArrayList;
    }

    public int getState() {
        return state;
    }

    /**
     * No range check; any int is stored.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getTimeConsumed() {
        return timeConsumed;
    }

    public void setTimeConsumed(int timeConsumed) {
        this.timeConsumed = timeConsumed;
    }

    @Override
    public String toString() {
        return "TestQuestionModel{questionNumber=" + questionNumber + ", questionId='" + questionId + "', state=" + state + "}";
    }
}
