package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A live class as the unbought-class screen shows it: its title and exam. */
public class ModelLiveClassesData implements Serializable {

    @SerializedName("title")
    private String title;
    @SerializedName("exam")
    private String exam;

    public String getTitle() {
        return title;
    }

    public String getExam() {
        return exam;
    }
}
