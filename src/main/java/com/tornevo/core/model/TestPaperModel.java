/*
 * A test paper in progress. It holds the test's descriptive fields copied from a TestTitleModel,
 * its list of sections, and the attempt's progress: whether it is completed, the time remaining
 * and the current section position. The two-argument constructor starts a fresh attempt from a
 * title and its sections. Gson can fill the same fields through the annotated keys, progress
 * fields included, and the setters update each field afterwards.
 */
package com.tornevo.core.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TestPaperModel {
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("test_series_id")
    @Expose
    private String testSeriesId;

    @SerializedName("free_flag")
    @Expose
    private String freeFlag;

    @SerializedName("time")
    @Expose
    private String time;

    @SerializedName("questions")
    @Expose
    private String questions;

    @SerializedName("marks")
    @Expose
    private String marks;

    @SerializedName("exam_theme")
    @Expose
    private String examTheme;

    /**
     * Stores the list that is passed in, not a copy, so a change made through the getter or by the
     * constructor's caller shows up here too.
     */
    @SerializedName("test_sections")
    @Expose
    private ArrayList<TestSectionModel> testSectionModelArrayList;

    @SerializedName("completed")
    @Expose
    private boolean completed;

    /**
     * The two-argument constructor does not set this, so a new paper starts at 0 until
     * setTimeRemaining or Gson gives it a value.
     */
    @SerializedName("time_remaining")
    @Expose
    private int timeRemaining;

    /**
     * The constructor sets this from the title's time string: 0 when that string contains + or a
     * comma, otherwise -1.
     */
    @SerializedName("current_section_position")
    @Expose
    private int currentSectionPosition;

    /**
     * Both arguments must be non-null, and so must testTitleModel.getTime(), because contains is
     * called on its result.
     */
    public TestPaperModel(@NonNull TestTitleModel testTitleModel, @NonNull ArrayList<TestSectionModel> testSectionModels) {
        this.id = testTitleModel.getId();
        this.title = testTitleModel.getTitle();
        this.testSeriesId = testTitleModel.getTestSeriesId();
        this.freeFlag = testTitleModel.getFreeFlag();
        this.time = testTitleModel.getTime();
        this.questions = testTitleModel.getQuestions();
        this.marks = testTitleModel.getMarks();
        this.examTheme = testTitleModel.getExamTheme();
        this.testSectionModelArrayList = testSectionModels;
        this.completed = false;
        // For example, a time of "30+45" or "30,45" gives 0 and "60" gives -1. A null time throws
        // NullPointerException at this line.
        this.currentSectionPosition = (testTitleModel.getTime().contains("+") || testTitleModel.getTime().contains(",")) ? 0 : -1;
    }

    /**
     * The empty constructor leaves every String and the section list null, completed false and
     * both ints 0. currentSectionPosition is therefore 0 here, not the -1 the other constructor
     * can give.
     */
    public TestPaperModel() {}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTestSeriesId() {
        return testSeriesId;
    }

    public void setTestSeriesId(String testSeriesId) {
        this.testSeriesId = testSeriesId;
    }

    public String getFreeFlag() {
        return freeFlag;
    }

    public void setFreeFlag(String freeFlag) {
        this.freeFlag = freeFlag;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getQuestions() {
        return questions;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getExamTheme() {
        return examTheme;
    }

    public void setExamTheme(String examTheme) {
        this.examTheme = examTheme;
    }

    public ArrayList<TestSectionModel> getTestSectionModelArrayList() {
        return testSectionModelArrayList;
    }

    public void setTestSectionModelArrayList(ArrayList<TestSectionModel> testSectionModelArrayList) {
        this.testSectionModelArrayList = testSectionModelArrayList;
    }

    @NonNull
    @Override
    public String toString() {
        // Writes JSON-shaped text with every scalar in quotes, booleans and ints included. The
        // sections go through ArrayList.toString, and a null list prints as null.
        return "{" +
                "\"id\":\"" + id + "\"" +
                ", \"title\":\"" + title + "\"" +
                ", \"testSeriesId\":\"" + testSeriesId + "\"" +
                ", \"freeFlag\":\"" + freeFlag + "\"" +
                ", \"time\":\"" + time + "\"" +
                ", \"questions\":\"" + questions + "\"" +
                ", \"marks\":\"" + marks + "\"" +
                ", \"examTheme\":\"" + examTheme + "\"" +
                ", \"completed\":\"" + completed + "\"" +
                ", \"timeRemaining\":\"" + timeRemaining + "\"" +
                ", \"currentSectionPosition\":\"" + currentSectionPosition + "\"" +
                ", \"sections\":" + testSectionModelArrayList +
                '}';
    }

    public int getCurrentSectionPosition() {
        return currentSectionPosition;
    }

    public void setCurrentSectionPosition(int currentSectionPosition) {
        this.currentSectionPosition = currentSectionPosition;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public int getTimeRemaining() {
        return timeRemaining;
    }

    public void setTimeRemaining(int timeRemaining) {
        this.timeRemaining = timeRemaining;
    }
}
