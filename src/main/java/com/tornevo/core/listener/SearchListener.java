/*
 * The search view model delivers free and paid records, courses, test series or a no-result
 * message here. The result adapters report the chosen course or test series and then ask to move
 * to its screen.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.AllRecordModel;
import com.tornevo.core.model.AllRecordYoutubeClassModel;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.TestSeriesModel;

import java.util.List;

/** The search screen: SearchViewModel's results and the clicks of its result adapters. */
public interface SearchListener {
    void showDialog();

    void dismissDialog();

    void setFreeRecords(List<AllRecordYoutubeClassModel> models);

    void setPaidRecords(List<AllRecordModel> models);

    void setCourseList(List<CourseModel> courseModels);

    void setTestSeriesList(List<TestSeriesModel> testSeriesModels);

    void setNoResultLayout(String errorMessage);

    void setMyTest(boolean myTests);

    void setSelectedCourse(CourseModel courseModel);

    void moveToCourseDetailFragment();

    void setSelectedTestSeries(TestSeriesModel testSeriesModel);

    void moveToTestTitleFragment();

    /**
     * Opens a paid course by its course and test ids. The purchase state is passed as a string.
     */
    void paidCourseActivity(String courseId, String testId, String isPurchased);
}
