package com.tornevo.core.listener;

import com.tornevo.core.model.RecordedUpcomingDataModel;

/** A screen that lists a course's recorded and upcoming classes. */
public interface RecordedUpcomingListener {

    void loadingData(boolean loading);

    void setData(RecordedUpcomingDataModel data);

    void noData(boolean noData);
}
