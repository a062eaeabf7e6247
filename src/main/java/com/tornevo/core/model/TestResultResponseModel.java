/*
 * The result of one test attempt as Gson reads it: the attempt record and two lists of question
 * solutions, taken from the keys questions and questions2. The constructor and setters only store
 * the references they are given. toString prints all three through their own toString methods.
 */
package com.tornevo.core.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TestResultResponseModel {
    @SerializedName("test_attempt")
    @Expose
    private TestAttemptModel testAttempt;

    /**
     * Bound to the key questions. It stays null when the response lacks that key, so check it
     * before iterating.
     */
    @SerializedName("questions")
    @Expose
    private ArrayList<TestQuestionSolutionModel> testQuestionSolutionModelArrayList;

    /**
     * A second list of the same type, bound to questions2 and independent of the first list. It is
     * also null when its key is absent.
     */
    @SerializedName("questions2")
    @Expose
    private ArrayList<TestQuestionSolutionModel> testQuestionSolutionModelArrayList2;

    /**
     * Any argument may be null; nothing here checks them.
     */
    public TestResultResponseModel(TestAttemptModel testAttemptModel, ArrayList<TestQuestionSolutionModel> testQuestionSolutionModelArrayList, ArrayList<TestQuestionSolutionModel> testQuestionSolutionModelArrayList2) {
        this.testAttempt = testAttemptModel;
        this.testQuestionSolutionModelArrayList = testQuestionSolutionModelArrayList;
        this.testQuestionSolutionModelArrayList2 = testQuestionSolutionModelArrayList2;
    }

    public TestAttemptModel getTestAttempt() {
        return testAttempt;
    }

    public void setTestAttempt(TestAttemptModel testAttempt) {
        this.testAttempt = testAttempt;
    }

    public ArrayList<TestQuestionSolutionModel> getTestQuestionSolutionModelArrayList() {
        return testQuestionSolutionModelArrayList;
    }

    public void setTestQuestionSolutionModelArrayList(ArrayList<TestQuestionSolutionModel> testQuestionSolutionModelArrayList) {
        this.testQuestionSolutionModelArrayList = testQuestionSolutionModelArrayList;
    }

    public ArrayList<TestQuestionSolutionModel> getTestQuestionSolutionModelArrayList2() {
        return testQuestionSolutionModelArrayList2;
    }

    public void setTestQuestionSolutionModelArrayList2(ArrayList<TestQuestionSolutionModel> testQuestionSolutionModelArrayList2) {
        this.testQuestionSolutionModelArrayList2 = testQuestionSolutionModelArrayList2;
    }

    @NonNull
    @Override
    public String toString() {
        return "TestResultResponseModel{" +
                "testAttempt=" + testAttempt +
                ", testQuestionSolutionModelArrayList=" + testQuestionSolutionModelArrayList +
                ", testQuestionSolutionModelArrayList2=" + testQuestionSolutionModelArrayList2 +
                '}';
    }
}
