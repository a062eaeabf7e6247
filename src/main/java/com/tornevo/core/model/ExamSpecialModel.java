package com.tornevo.core.model;

import java.io.Serializable;

/** An exam-special video: its id, title and video link. */
public class ExamSpecialModel implements Serializable {

    private String id;
    private String title;
    private String link;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
