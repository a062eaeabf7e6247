package com.tornevo.core.listener;

/** The screen that starts or resumes a test. */
public interface TestTermsListener {

    void setLayoutForNoConnection();

    void setTranslateVisibility(boolean visible);

    /** The paper is built and stored. */
    void onSuccess();

    /** On resume: the seconds left when the test was left. */
    void setTimer(String time);
}
