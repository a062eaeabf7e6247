package com.tornevo.core.communication;

import com.google.gson.annotations.SerializedName;
import com.tornevo.core.model.CourseModel;

import java.util.List;

/** A list of courses (one for a course asked by id). */
public class SliderCourseResponse {

    @SerializedName("data")
    private List<CourseModel> data;

    public List<CourseModel> getData() {
        return data;
    }
}
