package com.tornevo.core.listener;

import com.tornevo.core.model.TestSubjectiveModel;

/** The subjective test screen: its test, its tabs, and fetching it again. */
public interface TestSubjectiveListener {

    void setView(TestSubjectiveModel testSubjectiveModel);

    void setTabPosition(int position);

    void refresh();
}
