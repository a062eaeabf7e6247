/*
 * Gson builds this from the replies of both Api.search and Api.fetchEligibilityCourses. Free and
 * paid recordings arrive as different item types. Any key a reply omits leaves its getter
 * returning null, so check each list before use.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** What a search or the eligibility calculator finds: free and paid recordings, courses, test series. */
public class SearchResponseModel {

    @SerializedName("free_records")
    private List<AllRecordYoutubeClassModel> freeRecordsList;
    @SerializedName("paid_records")
    private List<AllRecordModel> paidRecordsList;
    @SerializedName("courses")
    private List<CourseModel> courseList;
    @SerializedName("test_series")
    private List<TestSeriesModel> testSeriesList;

    public List<AllRecordYoutubeClassModel> getFreeRecordsList() {
        return freeRecordsList;
    }

    public List<AllRecordModel> getPaidRecordsList() {
        return paidRecordsList;
    }

    public List<CourseModel> getCourseList() {
        return courseList;
    }

    public List<TestSeriesModel> getTestSeriesList() {
        return testSeriesList;
    }
}
