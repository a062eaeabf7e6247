package com.tornevo.core.activity;

import android.app.ProgressDialog;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.tornevo.core.R;

/** The base of the app's screens: the please-wait dialog and the blocking check screen. */
public class CustomAppCompatActivity extends AppCompatActivity {

    private ProgressDialog pleaseWaitDialog;

    public void showPleaseWaitDialog() {
        if (pleaseWaitDialog == null) {
            pleaseWaitDialog = new ProgressDialog(this);
            pleaseWaitDialog.setMessage(getString(R.string.please_wait));
            pleaseWaitDialog.setCancelable(false);
        }
        if (!isFinishing()) {
            pleaseWaitDialog.show();
        }
    }

    public void dismissPleaseWaitDialog() {
        if (pleaseWaitDialog != null && pleaseWaitDialog.isShowing()) {
            pleaseWaitDialog.dismiss();
        }
    }

    /** Shows the blocking "exit" (type 0) or "update" (type 1) screen. */
    public void checkResult(String title, String message, int type) {
        startActivity(new Intent(this, CheckActivity.class)
                .putExtra("title", title)
                .putExtra("message", message)
                .putExtra("type", type));
    }

    /** Screens that sign in with Facebook revoke and drop its session here. */
    public void logoutFromFacebook() {
    }
}
