/*
 * Tests the pop-ups shown over the home screen and the view model that keeps them. Each start of
 * MainActivity settles the backend and takes the latest AlertDialog. The second test merges a
 * newly added server pop-up into the stored list. Shared state is the backend's "popups" list,
 * which that test extends and restores in a finally block.
 */
package com.tornevo.core;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.model.PopUpModel;
import com.tornevo.core.viewmodel.PopUpViewModel;
import com.tornevo.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopUpTest {

    private AlertDialog startHome(StubBackend backend) {
        Robolectric.buildActivity(MainActivity.class).setup();
        backend.settle();
        // Returns the latest AlertDialog Robolectric recorded, so an earlier dialog would come
        // back again if this start shows none.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void homeShowsUnseenPopUpsOnceAndNotOneDismissed() throws Exception {
        StubBackend backend = TestApp.signedIn();
        AlertDialog first = startHome(backend);
        assertEquals("Welcome", title(first));

        // Only the confirmed pop-up stops showing. The next one appears after settling, and a new
        // home start shows it again as a fresh dialog because it was never confirmed.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        backend.settle();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Live class today", title(second));

        AlertDialog nextStart = startHome(backend);
        assertNotSame(second, nextStart);
        assertEquals("Live class today", title(nextStart));
    }

    @Test
    public void aNewServerPopUpIsMergedIntoTheStoredList() throws Exception {
        StubBackend backend = TestApp.signedIn();
        PopUpViewModel viewModel = new PopUpViewModel(TestApp.app());
        viewModel.fetchPopUps(null);
        backend.settle();
        // Marks id "1" shown after the first fetch. The second fetch keeps that flag and adds id 9
        // at the end, then passes only the unshown 2, 3 and 9 to the callback.
        viewModel.updatePopUpList("1");
        JsonObject added = new JsonObject();
        added.addProperty("id", "9");
        added.addProperty("title", "Results");
        added.addProperty("message", "Mock test 6 results are out.");
        backend.list("popups").add(added);
        List<PopUpModel> unseen = new ArrayList<>();
        try {
            viewModel.fetchPopUps(unseen::addAll);
            backend.settle();
        } finally {
            // Removing the added pop-up in finally restores the backend's list even if the fetch
            // throws.
            backend.list("popups").remove(added);
        }

        List<String> stored = new ArrayList<>(), shown = new ArrayList<>();
        for (PopUpModel popUp : viewModel.getPopUps()) {
            stored.add(popUp.getId() + (popUp.isShown() ? " shown" : ""));
        }
        for (PopUpModel popUp : unseen) {
            shown.add(popUp.getId());
        }
        assertEquals(List.of("1 shown", "2", "3", "9"), stored);
        assertEquals(List.of("2", "3", "9"), shown);
    }
}
