package com.tornevo.core.listener;

import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.TestSeriesModel;

import java.util.List;

/** The eligibility screen: the courses and test series the user is eligible for, or why none show. */
public interface NewEligibilityListener {

    void setNoResultLayout(String message);

    void setEligibilityListView(List<CourseModel> courses, List<TestSeriesModel> testSeries);
}
