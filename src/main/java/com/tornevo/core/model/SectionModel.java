/*
 * Built in code, as no field carries a Gson key. Both fields are final, yet the list itself is
 * returned, so callers can change its contents.
 */
package com.tornevo.core.model;

import java.util.ArrayList;

/** A category of the YouTube classes with its exams. */
public class SectionModel {
    private final String headerTitle;
    private final ArrayList<YoutubeClassExamListModel> itemArrayList;

    public SectionModel(String headerTitle, ArrayList<YoutubeClassExamListModel> itemArrayList) {
        this.headerTitle = headerTitle;
        this.itemArrayList = itemArrayList;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public ArrayList<YoutubeClassExamListModel> getItemArrayList() {
        return itemArrayList;
    }
}
