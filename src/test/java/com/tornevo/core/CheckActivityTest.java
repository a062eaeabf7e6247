package com.tornevo.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.tornevo.core.activity.CheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckActivityTest {

    private CheckActivity start(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckActivity.class)
                .putExtra("title", "Maintenance").putExtra("message", "Back soon").putExtra("type", type);
        // setup() takes the activity through resume, so its dialog is already showing when this
        // returns.
        return Robolectric.buildActivity(CheckActivity.class, intent).setup().get();
    }

    @Test
    public void exitDialogCannotBeCancelledAndFinishesTheScreen() {
        CheckActivity activity = start(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Maintenance", shadowOf(dialog).getTitle().toString());
        // Back and outside taps cannot dismiss it, so the button is the only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.exit), button.getText().toString());

        button.performClick();
        // Idles the main looper so work posted by the click runs before the finishing checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // Exit starts no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void updateDialogOpensTheStorePageAndFinishes() {
        CheckActivity activity = start(1);
        Button button = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.update), button.getText().toString());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link names this app's package.
        assertEquals("market://details?id=com.tornevo.core", store.getDataString());
        assertTrue(activity.isFinishing());
    }
}
