/*
 * Robolectric tests of the feed, current affairs, audio class and request form screens, run
 * against StubBackend, whose data object holds JSON arrays by name. Each test starts a screen with
 * setup and settles the backend, then reads the loaded rows or the message shown in their place.
 * startWithNone swaps a named array for an empty one only during start-up and restores it
 * afterwards. Offline, refused, empty, rejected and malformed cases check which string resource
 * reaches the message or status view.
 */
package com.tornevo.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tornevo.core.activity.AudioClassesActivity;
import com.tornevo.core.activity.CurrentAffairsActivity;
import com.tornevo.core.activity.FeedActivity;
import com.tornevo.core.activity.RequestFormActivity;
import com.tornevo.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeSectionsTest {

    /**
     * No intent is passed, so each screen starts with no extras.
     */
    private <T extends Activity> T start(StubBackend backend, Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        backend.settle();
        return activity;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Starts the screen while the backend holds no items under that name. */
    private <T extends Activity> T startWithNone(StubBackend backend, Class<T> screen, String name) {
        // The original array is saved first, because adding under an existing name in a Gson
        // JsonObject replaces that member.
        JsonArray items = backend.list(name);
        backend.data.add(name, new JsonArray());
        try {
            return start(backend, screen);
        } finally {
            // Restored in finally, even if start-up throws, so later steps in the same test see
            // the stub's original items.
            backend.data.add(name, items);
        }
    }

    @Test
    public void feedShowsTheServersItems() throws Exception {
        FeedActivity activity = start(TestApp.signedIn(), FeedActivity.class);

        ListView list = activity.findViewById(R.id.list);
        assertEquals(3, list.getCount());
        assertEquals("Mock test 5 results are out", text(list.getChildAt(0), R.id.title));
        assertEquals("2024-05-12", text(list.getChildAt(0), R.id.date));
    }

    @Test
    public void emptyFeedShowsNoResultAndOfflineNoConnection() throws Exception {
        StubBackend backend = TestApp.signedIn();
        FeedActivity empty = startWithNone(backend, FeedActivity.class, "feed");
        // An empty feed hides the list and shows no_result_found in the message view.
        assertEquals(View.GONE, empty.findViewById(R.id.list).getVisibility());
        assertEquals(empty.getString(R.string.no_result_found), text(empty.getWindow().getDecorView(), R.id.message));

        TestApp.offline();
        // Offline, the feed uses the no_connection resource, which differs from the
        // no_internet_connection string on the downloads screen.
        FeedActivity offline = start(backend, FeedActivity.class);
        assertEquals(offline.getString(R.string.no_connection), text(offline.getWindow().getDecorView(), R.id.message));
    }

    @Test
    public void currentAffairsAskForTheNextPageAtTheEndOfTheList() throws Exception {
        StubBackend backend = TestApp.signedIn();
        CurrentAffairsActivity activity = start(backend, CurrentAffairsActivity.class);
        ListView list = activity.findViewById(R.id.list);
        // The first page holds ten rows.
        assertEquals(10, list.getCount());
        assertEquals("Monetary policy review", text(list.getChildAt(0), android.R.id.text1));

        // Selecting the last row, index 9, makes the screen ask for the next page; after settling,
        // two more rows arrive, giving 12, and the first new one is at index 10.
        list.setSelection(9);
        backend.settle();

        assertEquals(12, list.getCount());
        // Rows are Maps read by their "title" key rather than through their views.
        assertEquals("Supreme Court ruling", ((java.util.Map<?, ?>) list.getItemAtPosition(10)).get("title"));
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void noCurrentAffairsShowTheNoBytesMessage() throws Exception {
        CurrentAffairsActivity activity = startWithNone(TestApp.signedIn(), CurrentAffairsActivity.class, "current_affair_bytes");

        assertEquals(activity.getString(R.string.no_bytes_found), text(activity.getWindow().getDecorView(), R.id.message));
    }

    @Test
    public void audioClassesShowTitlesAndDatesAndOpenThePlainStoredLink() throws Exception {
        StubBackend backend = TestApp.signedIn();
        AudioClassesActivity activity = start(backend, AudioClassesActivity.class);
        ListView list = activity.findViewById(R.id.list);
        assertEquals("Quantitative aptitude: percentages", text(list.getChildAt(1), android.R.id.text1));
        assertEquals("2024-05-03 18:00", text(list.getChildAt(1), android.R.id.text2));

        // Clicks row 1 with id 1; the started intent's data must equal that item's download_link
        // exactly as stored.
        list.performItemClick(list.getChildAt(1), 1, 1);

        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(backend.list("audio_classes").get(1).getAsJsonObject().get("download_link").getAsString(), open.getDataString());
    }

    /**
     * Fills in the name and phone, sets a fixed message, submits, and settles so the server's
     * reply is on screen.
     */
    private RequestFormActivity submit(StubBackend backend, String name, String phone) {
        RequestFormActivity activity = start(backend, RequestFormActivity.class);
        ((TextView) activity.findViewById(R.id.name)).setText(name);
        ((TextView) activity.findViewById(R.id.phone)).setText(phone);
        ((TextView) activity.findViewById(R.id.message)).setText("Call me about the banking batch");
        activity.findViewById(R.id.submit).performClick();
        backend.settle();
        return activity;
    }

    @Test
    public void filledRequestFormIsStoredAndTheServersMessageShown() throws Exception {
        StubBackend backend = TestApp.signedIn();
        RequestFormActivity activity = submit(backend, "Ravi Kumar", "9000000009");

        JsonArray forms = backend.list("request_forms");
        // The newest form is the last element in the array; user_id is stored as "1" although the
        // form itself has no such field.
        JsonObject stored = forms.get(forms.size() - 1).getAsJsonObject();
        assertEquals("Ravi Kumar", stored.get("name").getAsString());
        assertEquals("1", stored.get("user_id").getAsString());
        // The status text echoes the server's reply, built from the new id and the phone number.
        assertEquals("Request " + stored.get("id").getAsString() + " received: we will call 9000000009.",
                text(activity.getWindow().getDecorView(), R.id.status));
    }

    @Test
    public void requestFormServerErrorReachesTheForm() throws Exception {
        StubBackend backend = TestApp.signedIn();
        // The count is taken before submitting, to show that a rejected form adds nothing.
        int stored = backend.list("request_forms").size();
        RequestFormActivity activity = submit(backend, "Ravi Kumar", "");

        // An empty phone makes the stub answer 400, and the form shows server_error with that code
        // added in parentheses.
        assertEquals(activity.getString(R.string.server_error) + " (400)", text(activity.getWindow().getDecorView(), R.id.status));
        assertEquals(stored, backend.list("request_forms").size());
    }

    @Test
    public void currentAffairsTheServerRefusesOrFailsOnShowAMessage() throws Exception {
        StubBackend backend = TestApp.signedIn();
        // After issueToken("1") the screen's request is refused, and the message is exactly
        // server_error, with no code added.
        backend.issueToken("1");
        CurrentAffairsActivity refused = start(backend, CurrentAffairsActivity.class);
        assertEquals(refused.getString(R.string.server_error), text(refused.getWindow().getDecorView(), R.id.message));

        // Signs in again so the second start is not refused; the same backend object is kept.
        TestApp.signedIn();
        JsonArray bytes = backend.list("current_affair_bytes");
        // A single empty object gives the screen nothing it can show, so it falls back to
        // no_bytes_found, the same message as an empty list.
        backend.data.add("current_affair_bytes", JsonParser.parseString("[{}]"));
        try {
            CurrentAffairsActivity failed = start(backend, CurrentAffairsActivity.class);
            assertEquals(failed.getString(R.string.no_bytes_found), text(failed.getWindow().getDecorView(), R.id.message));
        } finally {
            backend.data.add("current_affair_bytes", bytes);
        }
    }
}
