package com.tornevo.core.model;

import java.util.ArrayList;

/** One exam category with its courses, as the search screen groups them. */
public class MyCourseModel {

    private final String examCategory;
    private final ArrayList<CourseModel> courses;

    public MyCourseModel(String examCategory, ArrayList<CourseModel> courses) {
        this.examCategory = examCategory;
        this.courses = courses;
    }

    public String getExamCategory() {
        return examCategory;
    }

    public ArrayList<CourseModel> getCourses() {
        return courses;
    }
}
