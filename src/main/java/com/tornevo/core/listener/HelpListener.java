/*
 * Told whether a help request succeeded or failed, with no data passed.
 */
package com.tornevo.core.listener;

public interface HelpListener {

    void onSuccess();

    void onFailure();
}
