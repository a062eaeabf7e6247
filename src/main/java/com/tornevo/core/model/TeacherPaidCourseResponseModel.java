package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A teacher's courses: the paid ones and the Drive ones. */
public class TeacherPaidCourseResponseModel {

    @SerializedName("data")
    private List<TeacherPaidCourseModel> data;
    @SerializedName("drive")
    private List<GoogleDriveCourseModel> drive;

    public List<TeacherPaidCourseModel> getData() {
        return data;
    }

    public List<GoogleDriveCourseModel> getDrive() {
        return drive;
    }
}
