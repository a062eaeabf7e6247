package com.tornevo.core.listener;

import com.tornevo.core.model.NewQuizDataItem;
import com.tornevo.core.model.TestSeriesModel;

import java.util.List;

/** The screen that hosts the test-series lists: told when a list has come or can't come. */
public interface TestSeriesFragmentListener {

    void setTestSeries(List<TestSeriesModel> testSeries);

    void setSelectedTestSeries(TestSeriesModel testSeries);

    void setSelectedTestSeries(NewQuizDataItem testSeries);

    void setQuizTestSeries(List<NewQuizDataItem> testSeries);

    void setMyTest();

    void setLayoutForNoConnection();
}
