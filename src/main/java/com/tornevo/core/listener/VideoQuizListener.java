package com.tornevo.core.listener;

import com.tornevo.core.model.QuizTitleModel;

/** A screen that opens a video's quiz: the wait while it loads, then the quiz. */
public interface VideoQuizListener {

    void fetchingData(boolean isFetching);

    void setQuizTitleModel(QuizTitleModel quizTitleModel);
}
