package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/** A concept of a course's topic. */
public class ConceptModel {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
