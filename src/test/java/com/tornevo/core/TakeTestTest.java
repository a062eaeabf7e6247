/*
 * Drives the test-taking screens end to end against the stub backend with a signed-in user. Each
 * test opens the series list, taps the first series and then a test to reach its instructions, and
 * from there starts or resumes the paper. Helpers tap a view and then settle the backend, so any
 * call the tap started has finished before assertions read the screen. The tests cover option
 * rules, crossing sections, marking and clearing, submitting for the server's score and rank,
 * leaving and resuming, reporting a question, and submitting offline. Rows the app sent are
 * checked in the backend's stored lists.
 */
package com.tornevo.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tornevo.core.activity.TestQuestionActivity;
import com.tornevo.core.activity.TestSeriesActivity;
import com.tornevo.stub.StubBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taking the free tests of series 1: test 1 (sections Reasoning and Quantitative, two questions each,
 * 30 minutes) and test 2 (two sections of one question, 10 minutes each, restricted).
 */
@RunWith(RobolectricTestRunner.class)
public class TakeTestTest {

    private StubBackend backend;

    /**
     * Runs before each test, so every test starts signed in with a token that this backend issued.
     */
    @Before
    public void signIn() throws Exception {
        backend = TestApp.signedIn();
    }

    private Activity start(Intent intent) {
        return TestApp.start(backend, intent);
    }

    /**
     * Settling after the tap lets any backend call started by the click complete before the caller
     * asserts.
     */
    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        backend.settle();
    }

    /** The instructions of test `position` of the first series, opened as the user does. */
    private Activity instructions(int position) {
        // Tapping the first series and settling loads that series' tests into test_titles. Tapping
        // `position` there only records an intent on the series screen, so start launches the
        // instructions activity from that intent.
        Activity series = start(new Intent(TestApp.app(), TestSeriesActivity.class));
        ((RecyclerView) series.findViewById(R.id.test_series_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        backend.settle();
        ((RecyclerView) series.findViewById(R.id.test_titles)).findViewHolderForAdapterPosition(position).itemView.performClick();
        return start(shadowOf(series).getNextStartedActivity());
    }

    /**
     * Follows the intent that start_test records, which opens the question screen for the test at
     * `position`.
     */
    private Activity begin(int position) {
        Activity instructions = instructions(position);
        click(instructions, R.id.start_test);
        return start(shadowOf(instructions).getNextStartedActivity());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * `index` is the child position inside the options layout, not the option's label.
     */
    private void option(Activity activity, int index) {
        ((LinearLayout) activity.findViewById(R.id.options)).getChildAt(index).performClick();
        backend.settle();
    }

    /**
     * Collects the labels of checked boxes in layout order, separated by spaces. With nothing
     * checked, trim leaves the empty string.
     */
    private static String checked(Activity activity) {
        StringBuilder text = new StringBuilder();
        LinearLayout options = activity.findViewById(R.id.options);
        for (int i = 0; i < options.getChildCount(); i++) {
            CheckBox box = (CheckBox) options.getChildAt(i);
            if (box.isChecked()) text.append(box.getText()).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void takeATestAndSeeTheServersScoreRankAndTopScorers() {
        // Test 1 allows 30 minutes, so once its timer is running it reads 29: and some seconds.
        Activity test = begin(0);
        assertEquals("Question 1 of 2", text(test, R.id.question_number));
        assertTrue(text(test, R.id.timer).startsWith("29:"));
        assertEquals(2, ((TabLayout) test.findViewById(R.id.section_tabs)).getTabCount());

        // Index 3 is tapped first, then index 0. Only index 0 stays checked, and its label is 3.
        option(test, 3);
        option(test, 0);
        assertEquals("3", checked(test));                          // single choice: replaced
        click(test, R.id.next_question);
        // Both taps stay checked, and their labels 2 and 5 come out in layout order.
        option(test, 0);
        option(test, 2);
        assertEquals("2 5", checked(test));                        // multiple choice: added
        click(test, R.id.next_question);                           // past the section's end: next section
        // Tab position 1 confirms the move landed in the second section.
        assertEquals(1, ((TabLayout) test.findViewById(R.id.section_tabs)).getSelectedTabPosition());
        assertEquals("12 x 12 = ?", text(test, R.id.question_text));
        // Answers the first question of the second section before leaving it.
        option(test, 1);
        click(test, R.id.previous_question);                       // before its first: back a section
        assertEquals("Which of these are prime?", text(test, R.id.question_text));
        // Marks the second question of the first section. The button then offers the unmark label
        // instead.
        click(test, R.id.mark_review);
        assertEquals(test.getString(R.string.unmark_review), text(test, R.id.mark_review));
        click(test, R.id.clear_response);
        assertEquals("", checked(test));

        // Submitting sends the attempt. The result screen shows the score, rank and top scorers
        // that the stub server returned.
        click(test, R.id.submit_test);
        Activity result = start(shadowOf(test).getNextStartedActivity());
        assertEquals("Score 2.0 of 8.0 (1 correct, 1 wrong)", text(result, R.id.score));
        assertEquals("Rank 2", text(result, R.id.rank));
        assertEquals("1. Ravi Kumar 6.0\n2. Meena Iyer 2.0\n3. Asha Verma 2.0", text(result, R.id.top_scorers));
        // Reads the newest stored attempt. Its answers object nests an answers array, and the
        // first entry's selected list is [1].
        JsonArray answers = last("test_attempts").getAsJsonObject("answers").getAsJsonArray("answers");
        assertEquals("[1]", answers.get(0).getAsJsonObject().get("selected").toString());
    }

    @Test
    public void leaveAndResumeBringsBackThePaperAndTheTimeLeft() {
        // Test 2 has two 10-minute sections. A controller is used so the activity can be paused,
        // stopped and destroyed, as when the user leaves.
        Activity instructions = instructions(1);
        click(instructions, R.id.start_test);
        Intent intent = shadowOf(instructions).getNextStartedActivity();
        ActivityController<TestQuestionActivity> controller = Robolectric.buildActivity(TestQuestionActivity.class, intent).setup();
        backend.settle();
        option(controller.get(), 1);
        // Running the main looper for 90 seconds lets the section timer count down. 10:00 minus
        // 1:30 is 8:30, which is why the resumed timer reads 08:.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        // Leaving must keep the chosen answer and the time left so that they can be resumed.
        controller.pause().stop().destroy();

        Activity again = instructions(1);
        // After the first attempt is left unfinished, the instructions show the resume button.
        assertEquals(View.VISIBLE, again.findViewById(R.id.resume_test).getVisibility());
        click(again, R.id.resume_test);
        Activity resumed = start(shadowOf(again).getNextStartedActivity());
        // The label of index 1, chosen before leaving, is checked again.
        assertEquals("quick", checked(resumed));
        assertTrue(text(resumed, R.id.timer), text(resumed, R.id.timer).startsWith("08:"));
    }

    @Test
    public void reportAQuestion() {
        // The first question of test 2 is question id 5 on the backend.
        Activity test = begin(1);
        ((EditText) test.findViewById(R.id.report_text)).setText("Two options mean the same");
        click(test, R.id.report_question);

        assertEquals(test.getString(R.string.report_submitted_successfully), ShadowToast.getTextOfLatestToast());
        JsonObject report = last("question_reports");
        assertEquals("5", report.get("question_id").getAsString());
        assertEquals("Two options mean the same", report.get("message").getAsString());

        backend.issueToken("1");                                   // the server no longer takes the app's session
        // Issuing a new token makes the app's stored one stale, so this second report is refused
        // and a server error toast is expected.
        click(test, R.id.report_question);
        assertEquals(test.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void endingATestOfflineSaysSoAndLeavesNoWaitDialog() {
        Activity test = begin(1);
        // Removes the active network, so the app's connectivity check fails before it sends
        // anything.
        TestApp.offline();
        click(test, R.id.submit_test);
        assertEquals(test.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        // The please-wait dialog shown while submitting must be dismissed on the offline path too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Returns the newest row of the named backend list. An empty list makes get(-1) throw.
     */
    private JsonObject last(String list) {
        JsonArray rows = backend.list(list);
        return rows.get(rows.size() - 1).getAsJsonObject();
    }
}
