/*
 * Drives the help-request screen against a signed-in StubBackend. Each test opens the screen and
 * reads the rows its RecyclerView lays out. For a submission, it opens the form with the floating
 * button, fills it, taps send and settles the backend. It then checks the toast, the form
 * container's visibility, the backend's "helps" records and the rows. Covers list order, the empty
 * state, a successful submission, sending while offline and a refused request.
 */
package com.tornevo.core;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.tornevo.core.activity.MyHelpActivity;
import com.tornevo.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyHelpActivityTest {

    /**
     * Builds the activity through full setup, then settles the given backend, so the screen is
     * checked only after the settle. The backend passed must be the one the test signed in; the
     * helper does not link the two.
     */
    private MyHelpActivity open(StubBackend backend) {
        MyHelpActivity activity = Robolectric.buildActivity(MyHelpActivity.class).setup().get();
        backend.settle();
        return activity;
    }

    private List<String> issuesShown(MyHelpActivity activity) {
        RecyclerView recycler = activity.findViewById(R.id.myHelpRecycler);
        // The RecyclerView has no child views until it is measured and laid out; rows beyond the
        // 1000 by 5000 bounds may not be laid out and would then be missing from the result.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 5000);
        List<String> issues = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            issues.add(((TextView) recycler.getChildAt(i).findViewById(R.id.helpRowIssue)).getText().toString());
        }
        return issues;
    }

    private void fillForm(MyHelpActivity activity, String issue) {
        activity.findViewById(R.id.myHelpFAB).performClick();
        // Runs any fragment transaction the FAB click queued, so the form's fields can be found by
        // the lookups below.
        activity.getSupportFragmentManager().executePendingTransactions();
        ((EditText) activity.findViewById(R.id.helpName)).setText("Asha Verma");
        ((EditText) activity.findViewById(R.id.helpEmail)).setText("asha@example.com");
        ((EditText) activity.findViewById(R.id.helpNumber)).setText("9000000001");
        ((EditText) activity.findViewById(R.id.helpIssue)).setText(issue);
        ((EditText) activity.findViewById(R.id.helpDescription)).setText("Course finished last week.");
    }

    private boolean stored(StubBackend backend, String issue) {
        // Matches on the issue text alone, so two stored requests with the same issue count as a
        // single hit.
        for (JsonElement help : backend.list("helps")) {
            if (issue.equals(help.getAsJsonObject().get("issue").getAsString())) return true;
        }
        return false;
    }

    @Test
    public void listShowsTheUsersRequestsNewestFirst() throws Exception {
        MyHelpActivity activity = open(TestApp.signedIn());

        List<String> issues = issuesShown(activity);
        assertTrue(issues.indexOf("Refund for a double payment") >= 0);
        // indexOf gives -1 for a missing row, so the first check is needed: if the refund request
        // were missing, -1 would be less than any index of the other row and the order check would
        // pass.
        assertTrue(issues.indexOf("Refund for a double payment") < issues.indexOf("Video does not play"));
    }

    @Test
    public void userWithNoRequestsSeesTheNoResultMessageAndRaisesTheFirst() throws Exception {
        StubBackend backend = TestApp.signedIn("2");
        MyHelpActivity activity = open(backend);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.myHelpNoItemLayout).getVisibility());
        assertEquals(activity.getString(R.string.no_result_found),
                ((TextView) activity.findViewById(R.id.myHelpNoItemText)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.myHelpFAB).getVisibility());

        fillForm(activity, "First request");
        activity.findViewById(R.id.helpSend).performClick();
        backend.settle();

        assertEquals(activity.getString(R.string.issue_submitted_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("First request"), issuesShown(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.myHelpNoItemLayout).getVisibility());
    }

    @Test
    public void raisedRequestIsStoredAndListedWhenTheFormCloses() throws Exception {
        StubBackend backend = TestApp.signedIn();
        MyHelpActivity activity = open(backend);
        fillForm(activity, "Certificate missing");

        activity.findViewById(R.id.helpSend).performClick();
        backend.settle();

        assertEquals(activity.getString(R.string.issue_submitted_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(stored(backend, "Certificate missing"));
        assertEquals(View.GONE, activity.findViewById(R.id.fragmentContainer).getVisibility());
        assertEquals("Certificate missing", issuesShown(activity).get(0));
    }

    @Test
    public void offlineNothingIsSentAndTheListShowsNoConnection() throws Exception {
        StubBackend backend = TestApp.signedIn();
        MyHelpActivity activity = open(backend);
        fillForm(activity, "Sent while offline");
        // Goes offline only after the screen and form have loaded, so only the send meets the lost
        // connection.
        TestApp.offline();

        activity.findViewById(R.id.helpSend).performClick();
        backend.settle();

        assertEquals(activity.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragmentContainer).getVisibility());
        assertFalse(stored(backend, "Sent while offline"));

        // A second screen opened on the same backend, still offline, shows the no-connection text
        // in place of the list.
        MyHelpActivity offline = open(backend);
        assertEquals(activity.getString(R.string.no_connection),
                ((TextView) offline.findViewById(R.id.myHelpNoItemText)).getText().toString());
    }

    @Test
    public void refusedRequestKeepsTheFormOpen() throws Exception {
        StubBackend backend = TestApp.signedIn();
        MyHelpActivity activity = open(backend);
        fillForm(activity, "Refused request");
        // Token "1" is issued after the screen has loaded, and the send that follows is expected
        // to end with the server-error toast and the form still shown.
        backend.issueToken("1");

        activity.findViewById(R.id.helpSend).performClick();
        backend.settle();

        assertEquals(activity.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragmentContainer).getVisibility());
    }
}
