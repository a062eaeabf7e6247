/*
 * Gson model whose data list holds the exams. With no annotation, the JSON key is the field name,
 * data.
 */
package com.tornevo.core.communication;

import com.tornevo.core.model.YoutubeClassExamListModel;

import java.util.List;

/** The exams of the YouTube classes. */
public class YoutubeClassExamListResponse {
    private List<YoutubeClassExamListModel> data;

    public List<YoutubeClassExamListModel> getData() {
        return data;
    }
}
