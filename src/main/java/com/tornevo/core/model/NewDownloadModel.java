/*
 * All eight fields are final and set only by the constructor, so an entry cannot change after it
 * is built. youtube, url and path describe where the file comes from and where it is kept.
 * saveFlag and type are read back, for example to tell a "Video" entry from a "pdf" one.
 */
package com.tornevo.core.model;

/** A file to download or downloaded: a video ("Video") or a PDF ("pdf"), and where it is kept. */
public class NewDownloadModel {

    private final String title;
    private final String youtube;
    private final String url;
    private final String path;
    private final String type;
    private final String progress;
    private final String saveFlag;
    private final String status;

    /**
     * The constructor takes eight String parameters in a fixed order. Passing them in the wrong
     * order still compiles but puts values in the wrong fields.
     */
    public NewDownloadModel(String title, String youtube, String url, String path, String type, String progress, String saveFlag, String status) {
        this.title = title;
        this.youtube = youtube;
        this.url = url;
        this.path = path;
        this.type = type;
        this.progress = progress;
        this.saveFlag = saveFlag;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getYoutube() {
        return youtube;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public String getSaveFlag() {
        return saveFlag;
    }
}
