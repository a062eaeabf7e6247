package com.tornevo.core.communication;

import com.tornevo.core.model.ExamSpecialModel;

import java.util.List;

/** The exam special videos, newest first. */
public class ExamSpecialResponse {
    private List<ExamSpecialModel> data;

    public List<ExamSpecialModel> getData() {
        return data;
    }
}
