/*
 * Shows a blocking alert built from the launching intent's title, message and type extras. Type 0
 * offers an exit button; any other type shows an update button.
 */
package com.tornevo.core.activity;

import android.app.AlertDialog;
import android.os.Bundle;

import com.tornevo.core.R;
import com.tornevo.core.utils.AppUtil;

public class CheckActivity extends CustomAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        checkResult(getIntent().getStringExtra("title"), getIntent().getStringExtra("message"), getIntent().getIntExtra("type", 0));
    }

    @Override
    public void checkResult(String title, String message, int type) {
        // A missing type extra defaults to 0, giving the exit button.
        String buttonText = type == 0 ? getResources().getString(R.string.exit) : getResources().getString(R.string.update);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, (dialog, which) -> {
                    dialog.dismiss();
                    // Only type 1 opens the Play Store; every choice then finishes the activity.
                    if(type == 1){
                        AppUtil.OpenPlayStore(this);
                    }
                    finish();
                });
        alertDialogBuilder.setCancelable(false);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
