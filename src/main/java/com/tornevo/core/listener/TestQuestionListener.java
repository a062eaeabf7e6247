package com.tornevo.core.listener;

import com.tornevo.core.model.TestQuestionModel;

/** The screen that shows one question at a time. */
public interface TestQuestionListener {

    void setView(TestQuestionModel testQuestionModel);

    /** Seconds left on the timer. */
    int getRemainingTime();

    void showPleaseWaitDialog();

    void dismissPleaseWaitDialog();

    /** The answers are sent: the test is over. */
    void showEndDialog();

    void restartQuestionTimer();

    void setCenterTestSubmitVisibility(boolean visible);

    void setCenterSectionSubmitVisibility(boolean visible);

    void moveToNextSection();

    void moveToPreviousSection();
}
