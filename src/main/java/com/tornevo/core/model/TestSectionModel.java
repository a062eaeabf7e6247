/*
 * Groups the TestQuestionModel objects of one section with a parallel list of their
 * second-language versions. Both lists are stored by reference, so answering or marking a question
 * changes the same objects the section holds. Every field carries a Gson key, so the whole section
 * can be written out as JSON.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** A section of a paper: its questions, their second-language list, and whether it is submitted. */
public class TestSectionModel {

    @SerializedName("section_id")
    private String sectionId;
    @SerializedName("section_title")
    private String sectionTitle;
    @SerializedName("section_image_link")
    private String sectionImageLink;
    @SerializedName("questions")
    private ArrayList<TestQuestionModel> testQuestionModelArrayList;
    @SerializedName("translated_questions")
    private ArrayList<TestQuestionModel> translationQuestionModelArrayList;
    @SerializedName("section_completed")
    private boolean sectionCompleted;

    /**
     * Leaves sectionCompleted at false; only setSectionCompleted changes it. Either list is
     * whatever the caller passes, null included.
     */
    public TestSectionModel(String sectionId, String sectionTitle, String sectionImageLink,
                            ArrayList<TestQuestionModel> testQuestionModelArrayList, ArrayList<TestQuestionModel> translationQuestionModelArrayList) {
        this.sectionId = sectionId;
        this.sectionTitle = sectionTitle;
        this.sectionImageLink = sectionImageLink;
        this.testQuestionModelArrayList = testQuestionModelArrayList;
        this.translationQuestionModelArrayList = translationQuestionModelArrayList;
    }

    public String getSectionId() {
        return sectionId;
    }

    public ArrayList<TestQuestionModel> getTestQuestionModelArrayList() {
        return testQuestionModelArrayList;
    }

    public ArrayList<TestQuestionModel> getTranslationQuestionModelArrayList() {
        return translationQuestionModelArrayList;
    }

    public boolean isSectionCompleted() {
        return sectionCompleted;
    }

    public void setSectionCompleted(boolean sectionCompleted) {
        this.sectionCompleted = sectionCompleted;
    }

    /**
     * Reports the question count by calling size on the primary list, so it needs that list to be
     * non-null.
     */
    @Override
    public String toString() {
        return "TestSectionModel{sectionId='" + sectionId + "', sectionTitle='" + sectionTitle + "', questions=" + testQuestionModelArrayList.size() + "}";
    }
}
