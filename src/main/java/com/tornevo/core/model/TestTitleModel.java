/*
 * One test as listed by the server: its id, title, series, time, question and mark counts, theme,
 * completion and attempt state, a PDF link, language, an upcoming date-time and several string
 * flags. Gson fills it from the annotated keys, and the sixteen-argument constructor builds the
 * same set by hand. TestPaperModel's constructor reads the eight fields from id through examTheme
 * to start an attempt, so a change to their types or meaning reaches that class too.
 */
package com.tornevo.core.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestTitleModel {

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

    /**
     * Kept as text, not a number. TestPaperModel calls contains on it, looking for + or a comma,
     * to pick its starting section position, so it must be non-null before a paper is built.
     */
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
     * Bound to is_completed. It stays false when Gson reads JSON that lacks the key.
     */
    @SerializedName("is_completed")
    @Expose
    private boolean completed;

    /**
     * Read from is_test_attempted and stored apart from completed; nothing in this class ties the
     * two booleans together.
     */
    @SerializedName("is_test_attempted")
    @Expose
    private boolean attempted;

    @SerializedName("pdf_url")
    @Expose
    private String pdfUrl;

    @SerializedName("save_flag")
    @Expose
    private String saveFlag;

    @SerializedName("language")
    @Expose
    private String language;

    /**
     * Kept as the raw string from upcoming_date_time, with no parsing or format check.
     */
    @SerializedName("upcoming_date_time")
    @Expose
    private String dateTime;

    /**
     * showResult and attemptEnabled are Strings, not booleans, so the server's text is kept as
     * sent and any test on them must compare text.
     */
    @SerializedName("show_result")
    @Expose
    private String showResult;

    @SerializedName("attempt_enabled")
    @Expose
    private String attemptEnabled;

    /**
     * Takes sixteen values in field order, with dateTime placed before showResult and
     * attemptEnabled. Most of them are Strings, so swapping two neighbours still compiles and
     * stores the values in the wrong fields.
     */
    public TestTitleModel(String id, String title, String testSeriesId, String freeFlag, String time, String questions, String marks, String examTheme,
                          boolean completed, boolean attempted, String pdfUrl, String saveFlag, String language, String dateTime,String showResult, String attemptEnabled) {
        this.id = id;
        this.title = title;
        this.testSeriesId = testSeriesId;
        this.freeFlag = freeFlag;
        this.time = time;
        this.questions = questions;
        this.marks = marks;
        this.examTheme = examTheme;
        this.completed = completed;
        this.attempted = attempted;
        this.pdfUrl = pdfUrl;
        this.saveFlag = saveFlag;
        this.language = language;
        this.dateTime = dateTime;
        this.showResult = showResult;
        this.attemptEnabled = attemptEnabled;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * The empty constructor leaves every String null and both booleans false.
     */
    public TestTitleModel() {
    }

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

    public boolean isAttempted() {
        return attempted;
    }

    public void setAttempted(boolean attempted) {
        this.attempted = attempted;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getSaveFlag() {
        return saveFlag;
    }

    public void setSaveFlag(String saveFlag) {
        this.saveFlag = saveFlag;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getShowResult() {
        return showResult;
    }

    public void setShowResult(String showResult) {
        this.showResult = showResult;
    }

    public String getAttemptEnabled() {
        return attemptEnabled;
    }

    public void setAttemptEnabled(String attemptEnabled) {
        this.attemptEnabled = attemptEnabled;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints every field, with Strings in single quotes and the two booleans bare, so a null
        // String shows as 'null'.
        return "TestTitleModel{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", testSeriesId='" + testSeriesId + '\'' +
                ", freeFlag='" + freeFlag + '\'' +
                ", time='" + time + '\'' +
                ", questions='" + questions + '\'' +
                ", marks='" + marks + '\'' +
                ", examTheme='" + examTheme + '\'' +
                ", completed=" + completed +
                ", attempted=" + attempted +
                ", pdfUrl='" + pdfUrl + '\'' +
                ", saveFlag='" + saveFlag + '\'' +
                ", language='" + language + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", showResult='" + showResult + '\'' +
                ", attemptEnabled='" + attemptEnabled + '\'' +
                '}';
    }
}
