package com.tornevo.core.listener;

/** Told whether a doubt was stored (asked, answered or deleted). */
public interface DoubtAnswerSubmitListener {

    void onSuccess();

    void onFailure();
}
