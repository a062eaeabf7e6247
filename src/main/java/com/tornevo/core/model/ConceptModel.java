/*
 * Gson maps a concept's id and title. subjectId and topicId are plain id strings that tie the
 * concept to its subject and topic, and any absent key leaves its field null.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/** A concept of a course's topic. */
public class ConceptModel {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("subject_id")
    private String subjectId;
    @SerializedName("topic_id")
    private String topicId;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getTopicId() {
        return topicId;
    }
}
