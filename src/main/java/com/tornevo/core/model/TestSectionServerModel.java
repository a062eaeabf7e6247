/*
 * A test section's state as exchanged with the server: its id, title and image link, plus the
 * current question and the section's question count. Gson maps the snake_case keys to the fields,
 * the constructor fills the first four, and the setters change any field later.
 */
package com.tornevo.core.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestSectionServerModel {
    /**
     * Bound to section_id. equals is not overridden, so two objects with the same id still compare
     * unequal.
     */
    @SerializedName("section_id")
    @Expose
    private String sectionId;

    @SerializedName("section_title")
    @Expose
    private String sectionTitle;

    @SerializedName("section_image_link")
    @Expose
    private String sectionImageLink;

    /**
     * No range is checked. Any int, negatives included, is stored as given, and nothing keeps it
     * at or below totalQuestion.
     */
    @SerializedName("current_question")
    @Expose
    private int currentQuestion;

    @SerializedName("total_question")
    @Expose
    private int totalQuestion;

    /**
     * The section starts at the given currentQuestion and totalQuestion 0. After that, only the
     * setters or Gson change them.
     */
    public TestSectionServerModel(String sectionId, String sectionTitle,
                                  String sectionImageLink, int currentQuestion) {
        this.sectionId = sectionId;
        this.sectionTitle = sectionTitle;
        this.sectionImageLink = sectionImageLink;
        this.currentQuestion = currentQuestion;
        this.totalQuestion = 0;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getSectionImageLink() {
        return sectionImageLink;
    }

    public void setSectionImageLink(String sectionImageLink) {
        this.sectionImageLink = sectionImageLink;
    }

    public int getCurrentQuestion() {
        return currentQuestion;
    }

    public void setCurrentQuestion(int currentQuestion) {
        this.currentQuestion = currentQuestion;
    }

    @NonNull
    @Override
    public String toString() {
        return "TestSectionServerModel{" +
                "sectionId='" + sectionId + '\'' +
                ", sectionTitle='" + sectionTitle + '\'' +
                ", sectionImageLink='" + sectionImageLink + '\'' +
                ", currentQuestion=" + currentQuestion +
                ", totalQuestion=" + totalQuestion +
                '}';
    }

    /**
     * Returns 0 both when total_question was absent from the JSON and when it was never set, so 0
     * cannot tell an empty section from an unknown count.
     */
    public int getTotalQuestion() {
        return totalQuestion;
    }

    public void setTotalQuestion(int totalQuestion) {
        this.totalQuestion = totalQuestion;
    }
}
