/*
 * Follows the quiz node under a live class in the Firebase database and writes the user's answers
 * back there. It also holds the quiz progress, which the screen reads and writes through plain
 * getters and setters. Only one quiz listener is held at a time: fetchLiveQuiz removes the current
 * one first. That removal uses the key passed in, so it must be the key the listener was added
 * under.
 */
package com.tornevo.core.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.google.firebase.database.DataSnapshot;
import com.tornevo.core.Appx;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.listener.LiveQuizListener;
import com.tornevo.core.model.LiveQuizResponseModel;
import com.tornevo.core.utils.LoginManager;

/**
 * A live class's quiz: each value of its quiz goes to the screen (none: hidden). Keeps the quiz
 * id, the right answers counted, and the last question answered with the option picked.
 */
public class LiveQuizViewModel extends ViewModel {

    /**
     * "-1" until the screen sets a quiz id.
     */
    private String currentLiveQuizID = "-1";
    private int rightAnswerCount = 0;
    private String liveQuizLastQuestionId = "";
    private int liveQuizLastSelectedAnswer = 0;
    private ValueEventListener quizListener;

    public void fetchLiveQuiz(LiveQuizListener listener, String key) {
        removeQuizListener(key);
        // The callback runs on the first read and again on each change to the quiz node.
        quizListener = FireBaseDatabaseManager.getInstance(Appx.getContext()).getClassReference(key).child("quiz").addValueEventListener(new FireBaseDatabaseManager.Listener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A missing node hides the quiz; a present one is mapped onto
                // LiveQuizResponseModel.
                if (snapshot.exists()) listener.setQuizLayout(snapshot.getValue(LiveQuizResponseModel.class));
                else listener.hideQuizLayout();
            }
        });
    }

    public void removeQuizListener(String key) {
        // The field is cleared even when there was no listener, so a repeated call does nothing.
        if (quizListener != null) FireBaseDatabaseManager.getInstance(Appx.getContext()).getClassReference(key).child("quiz").removeEventListener(quizListener);
        quizListener = null;
    }

    /** Stores the user's right answer to the question, with its time. */
    public void submitAnswer(Context context, String key, String questionId) {
        // Stored at answers/questionId/userId with the server's timestamp. A second submission for
        // the same question overwrites the first time.
        FireBaseDatabaseManager.getInstance(context).getClassReference(key).child("answers").child(questionId)
                .child(LoginManager.getInstance().getuserid()).setValue(ServerValue.TIMESTAMP);
    }

    public String getCurrentLiveQuizID() {
        return currentLiveQuizID;
    }

    public void setCurrentLiveQuizID(String currentLiveQuizID) {
        this.currentLiveQuizID = currentLiveQuizID;
    }

    public int getRightAnswerCount() {
        return rightAnswerCount;
    }

    public void setRightAnswerCount(int rightAnswerCount) {
        this.rightAnswerCount = rightAnswerCount;
    }

    public String getLiveQuizLastQuestionId() {
        return liveQuizLastQuestionId;
    }

    public void setLiveQuizLastQuestionId(String liveQuizLastQuestionId) {
        this.liveQuizLastQuestionId = liveQuizLastQuestionId;
    }

    public int getLiveQuizLastSelectedAnswer() {
        return liveQuizLastSelectedAnswer;
    }

    public void setLiveQuizLastSelectedAnswer(int liveQuizLastSelectedAnswer) {
        this.liveQuizLastSelectedAnswer = liveQuizLastSelectedAnswer;
    }
}
