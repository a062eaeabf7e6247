/*
 * Receives special classes: a loading flag, the upcoming live ones as one model, and the recorded
 * list.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.LiveMyCourseModel;
import com.tornevo.core.model.UpcomingLiveModel;

import java.util.List;

public interface SpecialClassListener {
    void loadingData(boolean loading);

    void getSpecialClasses(UpcomingLiveModel upcomingLiveModel);

    void getSpecialRecordedClasses(List<LiveMyCourseModel> recorded);
}
