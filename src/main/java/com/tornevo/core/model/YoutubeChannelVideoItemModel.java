/*
 * One video item with a kind, an etag, an id object and a snippet object. There is no
 * @SerializedName, so Gson binds each field to the JSON key with the same name.
 */
package com.tornevo.core.model;

import androidx.annotation.NonNull;

public class YoutubeChannelVideoItemModel {
    private String kind;
    private String etag;
    private YoutubeChannelVideoIdModel id;
    /**
     * Gson reads the key snippet into this field. The longer accessor names do not change that
     * key, because Gson works on fields, not getters.
     */
    private YoutubeChannelVideoSnippetModel snippet;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public YoutubeChannelVideoIdModel getId() {
        return id;
    }

    public void setId(YoutubeChannelVideoIdModel id) {
        this.id = id;
    }

    public YoutubeChannelVideoSnippetModel getYoutubeChannelVideoSnippetModel() {
        return snippet;
    }

    public void setYoutubeChannelVideoSnippetModel(YoutubeChannelVideoSnippetModel snippet) {
        this.snippet = snippet;
    }

    @NonNull
    @Override
    public String toString() {
        return "YoutubeChannelVideoItemModel{" +
                "kind='" + kind + '\'' +
                ", etag='" + etag + '\'' +
                ", id=" + id +
                ", youtubeChannelVideoSnippetModel=" + snippet +
                '}';
    }
}
