package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/** Stand-in for the YouTube Android Player API's initialisation result (served by no registry). */
public enum YouTubeInitializationResult {
    SUCCESS, DEVELOPER_KEY_INVALID;

    /** A dialog that names the failure; the caller shows it. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("YouTube player: " + name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
