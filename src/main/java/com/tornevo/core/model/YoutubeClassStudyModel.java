/*
 * One subject with an id, a name and a logo, read by Gson from the keys subjectid, subjectname and
 * subjectlogo. There are no setters, so once the constructor or Gson fills it, nothing outside the
 * class changes it.
 */
package com.tornevo.core.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class YoutubeClassStudyModel {
    @SerializedName("subjectid")
    private String subjectid;

    /**
     * The JSON key has no underscore while the field name does; this annotation joins the two.
     */
    @SerializedName("subjectname")
    private String subject_name;

    @SerializedName("subjectlogo")
    private String subject_logo;



    public YoutubeClassStudyModel(String subjectid, String subject_name, String subject_logo) {
        this.subjectid = subjectid;
        this.subject_name = subject_name;
        this.subject_logo = subject_logo;
    }

    public String getSubjectid() {return subjectid;}
    public String getSubject_name() {return subject_name;}
    public String getSubject_logo() {return subject_logo;}


    @NonNull
    @Override
    public String toString() {
        return "YoutubeClassStudyModel{" +
                "subjectid='" + subjectid + '\'' +
                ", subject_name='" + subject_name + '\'' +
                ", subject_logo='" + subject_logo + '\'' +
                '}';
    }
}
