package com.tornevo.core.model;

/** An exam of the YouTube classes: its name, category and how many videos it has. */
public class YoutubeClassExamListModel {
    private String exam_name;
    private String exam_category;
    private String totalvideos;

    public String getExam_name() {
        return exam_name;
    }

    public String getExam_category() {
        return exam_category;
    }

    public String getTotalvideos() {
        return totalvideos;
    }
}
