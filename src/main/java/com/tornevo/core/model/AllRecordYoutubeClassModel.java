/*
 * Gson fills each private field from the JSON key named in its annotation, and the class offers
 * only getters. With no setters or constructor arguments, values arrive only through
 * deserialization, and a key missing from the reply leaves its field null. Callers should check
 * for null, for example on quizTitleId, before using a field.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/** A free recorded class: its YouTube video id, its links and its quiz. */
public class AllRecordYoutubeClassModel {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("youtube_id")
    private String youtubeId;
    @SerializedName("url")
    private String url;
    @SerializedName("url2")
    private String url2;
    @SerializedName("quiz_title_id")
    private String quizTitleId;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl2() {
        return url2;
    }

    public String getQuizTitleId() {
        return quizTitleId;
    }
}
