package com.tornevo.core.listener;

public interface RequestFormListener extends CustomListener {

    /** The server's message for a stored request. */
    void postedSuccessfully(String message);
}
