package com.tornevo.core.listener;

/** What every screen fed by a CustomViewModel shows when a call brings no data. */
public interface CustomListener {

    /** 1001: no network connection. */
    void setLayoutForNoConnection();

    /** Any other error code, as a message to show (404: nothing found, 500: failure). */
    void setLayoutForApiError(String message);
}
