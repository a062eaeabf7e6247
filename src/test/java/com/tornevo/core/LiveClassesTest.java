/*
 * Drives the live-class screens under Robolectric against a signed-in backend and the Firebase
 * database, checking the class list, the player screens, their chat and quiz, and the
 * unbought-course and payment flow. Each test first calls signIn, then reaches a screen either
 * through open, which clicks a list row and captures the intent it starts, or by building the
 * activity directly. Helpers either write to the database (teacherSays, quiz) or read it back
 * synchronously by idling the main looper (stored, exists, answered). Controllers made by start
 * and player collect in started so that leave tears them all down after the test.
 */
package com.tornevo.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.razorpay.Checkout;
import com.tornevo.core.activity.ExoLiveActivity;
import com.tornevo.core.activity.FitAppSliderCourseActivity;
import com.tornevo.core.activity.LivePaidActivity;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.LivePlayer1Activity;
import com.tornevo.core.activity.LivePlayer2Activity;
import com.tornevo.core.activity.NavigationLiveClassActivity;
import com.tornevo.core.activity.SpecialClassActivity;
import com.tornevo.core.utils.PaymentFailedDialog;
import com.tornevo.stub.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveClassesTest {

    /**
     * Set by signIn. Most helpers call its settle(), so signIn must run before start, player,
     * click or any write helper, or they throw a NullPointerException.
     */
    private StubBackend backend;
    /**
     * Every controller built by start or player is added here, and leave pauses, stops and
     * destroys each in turn. The controller the free-time test builds by hand is not added.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Removes the classes and blocked nodes and resets the player fragment's duration before each
     * test, so chat, presence, quiz answers and blocks from one test are not seen by the next.
     */
    @Before
    public void clearTheChats() {
        db("classes").removeValue();
        db("blocked").removeValue();
        // Zero by default; the LivePlayer2 tests that read times set their own duration before
        // opening the player.
        YouTubePlayerSupportFragmentX.setDurationMillis(0);
    }

    @After
    public void leave() {
        for (ActivityController<?> controller : started) {
            // An activity that already finished can make pause or stop throw. The catch skips only
            // that controller, and the loop goes on to the rest.
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    /**
     * Reference on the default database instance. Callers pass single names or slash-separated
     * paths such as "classes/class1/status".
     */
    private static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** Signs this user in; with bought, the user has bought course 1 (SSC CGL Complete Course). */
    private void signIn(String user, boolean bought) throws Exception {
        backend = TestApp.signedIn(user);
        if (bought) {
            // The user id is spliced into the JSON unescaped, so ids must be plain text without
            // quotes; callers pass digits. item_id "1" and item_type "1" are what marks course 1
            // as bought.
            backend.list("purchases").add(JsonParser.parseString("{\"user_id\":\"" + user
                    + "\",\"item_id\":\"1\",\"item_type\":\"1\",\"payment_id\":\"pay_" + user + "\",\"amount\":\"49900\"}"));
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass points the intent at the requested type whatever component it already names,
        // and setup() runs the activity through create, start and resume. The controller is
        // recorded before settle() so that leave still tears it down if settle throws.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent.setClass(TestApp.app(), type)).setup();
        started.add(controller);
        backend.settle();
        return controller.get();
    }

    /** Starts player i of ExoLive, LP1 and LP2 on the intent its row starts. */
    private ActivityController<? extends Activity> player(int i, Intent row) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                new Class[]{ExoLiveActivity.class, LivePlayer1Activity.class, LivePlayer2Activity.class}[i], row);
        started.add(controller);
        controller.setup();
        backend.settle();
        return controller;
    }

    /**
     * Starts the class list with an empty intent; each call starts a fresh list activity that
     * leave later tears down.
     */
    private SpecialClassActivity list() {
        return start(SpecialClassActivity.class, new Intent());
    }

    /** The intent the list starts for row `position`. */
    private Intent open(int position) {
        // Every call starts its own list, so the tests that call open three times start three
        // lists.
        SpecialClassActivity list = list();
        ListView rows = list.findViewById(R.id.list);
        rows.performItemClick(null, position, position);
        // Takes the intent off the queue of started activities. It is null when the row starts
        // nothing, as for the upcoming class in the first test.
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * activity has no such view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both give false.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        backend.settle();
    }

    /**
     * A blank comment such as "  " is how tests reach the empty-comment refusal.
     */
    private void send(Activity activity, int box, int button, String comment) {
        ((EditText) activity.findViewById(box)).setText(comment);
        click(activity, button);
    }

    /**
     * Counts rows in the list's adapter, meaning what the screen shows rather than what the
     * database holds; with chat_status "0" the two differ.
     */
    private static int comments(Activity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    /**
     * Reads classes/<key>/comments once and maps each child's key to its comment text. Keys are
     * unique, so nothing is overwritten. The result is an empty object when the node has no
     * comments.
     */
    private static JsonObject stored(String key) {
        JsonObject all = new JsonObject();
        db("classes").child(key).child("comments").addListenerForSingleValueEvent(new com.tornevo.core.firebase.FireBaseDatabaseManager.Listener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                for (com.google.firebase.database.DataSnapshot child : snapshot.getChildren())
                    all.addProperty(child.getKey(), child.getValue(com.tornevo.core.model.LiveUserModel.class).getComment());
            }
        });
        // Idling the main looper runs the single-value listener before the method returns, so the
        // object is already filled when the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return all;
    }

    /**
     * The latest toast shown in the test so far. A step that shows no toast leaves the earlier
     * text in place, so each assertion follows right after the action that should toast.
     */
    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** What a teacher's app writes: a comment from another user. */
    private void teacherSays(String key, String comment) {
        // userId "teacher" matches no signed-in test user, so a chat that shows only the user's
        // own comments hides this entry.
        JsonObject model = JsonParser.parseString("{\"userId\":\"teacher\",\"name\":\"Teacher\",\"isBlocked\":\"0\",\"time\":\"10:00 AM\"}").getAsJsonObject();
        model.addProperty("comment", comment);
        model.addProperty("timestamp", System.currentTimeMillis());
        // push() makes a new unique child key, so repeated calls add comments rather than replace
        // one.
        db("classes").child(key).child("comments").push().setValue(model);
        backend.settle();
    }

    private void quiz(String key, String quizId, int status, int total, String question) {
        // For example, quiz("class1", "q1", 1, 2, "a") writes
        // {"quiz_id":"q1","status":1,"total_question":2,"livequestion":{"id":"a","question":"Question
        // a",...,"answer":"2"}}. With a null question the livequestion object is left out. Each
        // question has three options, and option 2 is always the right answer.
        String json = "{\"quiz_id\":\"" + quizId + "\",\"status\":" + status + ",\"total_question\":" + total
                + (question == null ? "" : ",\"livequestion\":{\"id\":\"" + question + "\",\"question\":\"Question " + question
                + "\",\"option_1\":\"One\",\"option_2\":\"Two\",\"option_3\":\"Three\",\"answer\":\"2\"}") + "}";
        // setValue replaces the whole quiz node, so a call without a question removes the previous
        // livequestion. The tests use status 1 while questions run and status 2 to show the
        // result.
        db("classes").child(key).child("quiz").setValue(JsonParser.parseString(json));
        backend.settle();
    }

    private static int background(Activity activity, int id) {
        // The drawable resource the background was inflated from. The quiz tests use it to tell
        // the green, red and default selector states apart.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static boolean answered(String key, String question, String user) {
        // An answer is looked up at classes/<key>/answers/<question id>/<user id>.
        return exists(db("classes").child(key).child("answers").child(question).child(user));
    }

    private static boolean exists(DatabaseReference at) {
        // A one-element array lets the anonymous listener write the result back to this method.
        boolean[] found = {false};
        at.addListenerForSingleValueEvent(new com.tornevo.core.firebase.FireBaseDatabaseManager.Listener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                found[0] = snapshot.exists();
            }
        });
        // Runs the listener before returning; without it found[0] would still be false.
        shadowOf(Looper.getMainLooper()).idle();
        return found[0];
    }

    @Test
    public void theListShowsLiveUpcomingAndRecordedClassesAndNothingOffline() throws Exception {
        signIn("1", false);
        MainActivity home = start(MainActivity.class, new Intent());
        ListView sections = home.findViewById(R.id.sections);
        // Clicks the section whose label equals the live_classes string. If none matches, no
        // activity starts, and the next line throws on a null intent.
        for (int i = 0; i < sections.getCount(); i++) {
            if (home.getString(R.string.live_classes).equals(sections.getItemAtPosition(i))) sections.performItemClick(null, i, i);
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SpecialClassActivity.class.getName(), intent.getComponent().getClassName());
        // Starts the list from the intent the home screen built, rather than from an empty one.
        ListView rows = start(SpecialClassActivity.class, intent).findViewById(R.id.list);
        // The wait dialog has closed once the list has loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String[] expected = {"Quantitative aptitude", "Reasoning puzzles", "This week's news", "English grammar", "Last week's news"};
        assertEquals(expected.length, rows.getCount());
        for (int i = 0; i < expected.length; i++) assertTrue(rows.getItemAtPosition(i).toString().contains(expected[i]));
        // The upcoming row (index 3) carries its scheduled start time in its text.
        assertTrue(rows.getItemAtPosition(3).toString().contains("2026-12-20 18:00:00"));
        // Clicking the upcoming row starts no activity.
        rows.performItemClick(null, 3, 3);
        assertNull(shadowOf((Activity) rows.getContext()).getNextStartedActivity());

        // Offline, a freshly started list gets no adapter at all rather than an empty one.
        TestApp.offline();
        assertNull(((ListView) list().findViewById(R.id.list)).getAdapter());
    }

    @Test
    public void exoLivePlaysUnderTheCourseBannerWhichOpensTheCourseAndPremiereIsShown() throws Exception {
        // Signed in with course 1 bought, so row 0 opens ExoLive rather than the unbought screen.
        signIn("151", true);
        Intent intent = open(0);
        assertEquals(ExoLiveActivity.class.getName(), intent.getComponent().getClassName());
        ExoLiveActivity exo = start(ExoLiveActivity.class, intent);
        Player player = ((PlayerView) exo.findViewById(R.id.simpleExoPlayerView)).getPlayer();
        // The player's current media item is the intent's "url" extra, unchanged.
        assertEquals(intent.getStringExtra("url"), player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(intent.getStringExtra("url").endsWith("/files/lecture.mp4"));
        // Row 0's intent shows the course banner and hides the plain title. The second start below
        // sets specialClass false to get the opposite.
        assertTrue(shown(exo, R.id.specialClassContainer));
        assertFalse(shown(exo, R.id.titleTv));
        assertEquals("SSC CGL Complete Course", text(exo, R.id.courseTitle));
        assertEquals("Quantitative aptitude", text(exo, R.id.videoTitle));
        assertFalse("Premiere".equals(text(exo, R.id.liveText)));
        // The banner's details button opens the course screen for course "1" with isSpecial set.
        click(exo, R.id.viewDetails);
        Intent course = shadowOf(exo).getNextStartedActivity();
        assertEquals(FitAppSliderCourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("1", course.getStringExtra("id"));
        assertTrue(course.getBooleanExtra("isSpecial", false));

        // Copies row 0's intent, then overrides two extras: isPremiere "1" turns the live label
        // into "Premiere", and specialClass false shows the video title in titleTv.
        ExoLiveActivity plain = start(ExoLiveActivity.class, new Intent(intent).putExtra("isPremiere", "1").putExtra("specialClass", false));
        assertEquals("Premiere", text(plain, R.id.liveText));
        assertEquals("Quantitative aptitude", text(plain, R.id.titleTv));
    }

    @Test
    public void statusZeroClosesTheStreamWithAToast() throws Exception {
        signIn("152", true);
        ExoLiveActivity exo = start(ExoLiveActivity.class, open(0));
        // Status "1" keeps the stream open; only the change to "0" finishes the activity and shows
        // the ended toast.
        db("classes/class1/status").setValue("1");
        backend.settle();
        assertFalse(exo.isFinishing());
        db("classes/class1/status").setValue("0");
        backend.settle();
        assertTrue(exo.isFinishing());
        assertEquals(exo.getString(R.string.live_stream_has_ended), lastToast());
    }

    @Test
    public void selectTracksShowsTheQualityListUnlessQualitySelectionIsOff() throws Exception {
        signIn("153", true);
        Intent intent = open(0);
        ExoLiveActivity exo = start(ExoLiveActivity.class, intent);
        click(exo, R.id.selectTracks);
        assertTrue(shown(exo, R.id.qualitySelection));

        // With qualitySelectionEnabled false, the same button leaves the quality list hidden.
        ExoLiveActivity off = start(ExoLiveActivity.class, new Intent(intent).putExtra("qualitySelectionEnabled", false));
        click(off, R.id.selectTracks);
        assertFalse(shown(off, R.id.qualitySelection));
    }

    @Test
    public void fullScreenTurnsLandscapeWithTheOverlayChatWhichCloseToggles() throws Exception {
        signIn("154", true);
        ExoLiveActivity exo = start(ExoLiveActivity.class, open(0));
        click(exo, R.id.fullscreen);
        // Before any comment exists, full screen turns landscape but leaves the overlay chat
        // layout hidden.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, exo.getRequestedOrientation());
        assertFalse(shown(exo, R.id.layout));
        click(exo, R.id.exitFullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, exo.getRequestedOrientation());

        // One teacher comment is enough for full screen to show the overlay chat with one row.
        teacherSays("class1", "Welcome");
        click(exo, R.id.fullscreen);
        assertTrue(shown(exo, R.id.layout));
        assertEquals(1, comments(exo, R.id.overLayRecycler));
        // closeOverlay toggles: the first click hides the overlay list and its comment box, the
        // second shows the list again.
        click(exo, R.id.closeOverlay);
        assertFalse(shown(exo, R.id.overLayRecycler));
        assertFalse(shown(exo, R.id.overlayCommentBoxLayout));
        click(exo, R.id.closeOverlay);
        assertTrue(shown(exo, R.id.overLayRecycler));
        click(exo, R.id.exitFullscreen);
        assertFalse(shown(exo, R.id.layout));
    }

    @Test
    public void chatInEachPlayerReceivesLiveSendsAndRefusesAndPausingEndsPresenceUntilResume() throws Exception {
        signIn("155", true);
        // Rows 0, 2 and 1 open ExoLive, LivePlayer1 and LivePlayer2 in that order, matching
        // player()'s indices. keys holds the node under classes where each of those players keeps
        // its chat, presence and quiz.
        Intent[] rows = {open(0), open(2), open(1)};
        String[] keys = {"class1", "Lc3nWs5kX0b", "watch?v=Lc2rQv8sT1a"};
        for (int i = 0; i < rows.length; i++) {
            ActivityController<? extends Activity> controller = player(i, rows[i]);
            Activity player = controller.get();
            String key = keys[i];
            // Starting a player writes the user's presence under its class key.
            assertTrue(exists(db("classes").child(key).child("presence").child("155")));
            teacherSays(key, "Hello " + i);
            int hidden = i == 2 ? 1 : 0; // LP2's class has chat_status "0": the teacher's comment is not shown
            assertEquals(1 - hidden, comments(player, R.id.chatList));
            // Each chat list has exactly one item decoration.
            assertEquals(1, ((RecyclerView) player.findViewById(R.id.chatList)).getItemDecorationCount());

            // A blank comment is refused with a toast and is not sent.
            send(player, R.id.commentBox, R.id.send, "  ");
            assertEquals(player.getString(R.string.enter_comment_first), lastToast());
            send(player, R.id.commentBox, R.id.send, "Question " + i);
            // The user's own comment is always shown, so the count grows by one even where the
            // teacher's comment stays hidden. The comment reaches the database and the box is
            // cleared.
            assertEquals(2 - hidden, comments(player, R.id.chatList));
            assertTrue(stored(key).toString().contains("Question " + i));
            assertEquals("", text(player, R.id.commentBox));

            // Pausing removes the user's presence, and resuming writes it back.
            controller.pause();
            backend.settle();
            boolean[] present = {true};
            // The same single read as exists, checking here that presence is gone.
            db("classes").child(key).child("presence").child("155").addListenerForSingleValueEvent(new com.tornevo.core.firebase.FireBaseDatabaseManager.Listener() {
                @Override
                public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                    present[0] = snapshot.exists();
                }
            });
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(present[0]);
            controller.resume();
            backend.settle();
            assertTrue(exists(db("classes").child(key).child("presence").child("155")));
        }

        // Once the user is listed under blocked, a newly started LivePlayer1 refuses to send and
        // shows the comment_disabled toast.
        db("blocked/155").setValue(true);
        backend.settle();
        LivePlayer1Activity lp1 = start(LivePlayer1Activity.class, rows[1]);
        send(lp1, R.id.commentBox, R.id.send, "Let me in");
        assertEquals(lp1.getString(R.string.comment_disabled), lastToast());
        assertFalse(stored(keys[1]).toString().contains("Let me in"));
    }

    // The chat through the dialog and the overlay, and its throttle
    @Test
    public void oneCommentPer30SecondsAcrossInlineDialogAndOverlay() throws Exception {
        signIn("156", true);
        ExoLiveActivity exo = start(ExoLiveActivity.class, open(0));
        // Tapping overlayText opens a comment dialog, and sending from it closes the dialog.
        click(exo, R.id.overlayText);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialogCommentBox)).setText("By dialog");
        dialog.findViewById(R.id.dialogSend).performClick();
        backend.settle();
        assertFalse(dialog.isShowing());
        assertTrue(stored("class1").toString().contains("By dialog"));

        // Within 30 seconds of the dialog's comment, both the inline box and the full-screen
        // overlay box are refused with the wait_30secs toast. Only the dialog's comment is stored,
        // so the throttle is shared by all three inputs.
        send(exo, R.id.commentBox, R.id.send, "Inline too soon");
        assertEquals(exo.getString(R.string.wait_30secs), lastToast());
        click(exo, R.id.fullscreen);
        send(exo, R.id.overlayEditText, R.id.overlaySendButton, "Overlay too soon");
        assertEquals(exo.getString(R.string.wait_30secs), lastToast());
        assertEquals(1, stored("class1").size());

        // Advancing the main looper clock by 30 seconds ends the wait, so the overlay comment then
        // goes through. The inline list shows both comments.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        send(exo, R.id.overlayEditText, R.id.overlaySendButton, "By overlay");
        assertTrue(stored("class1").toString().contains("By overlay"));
        assertEquals(2, comments(exo, R.id.chatList));
    }

    // chat_status "0" shows only the user's own comments
    @Test
    public void chatStatusZeroShowsOnlyTheUsersOwnComments() throws Exception {
        signIn("157", true);
        Intent intent = open(1);
        // Row 1 carries chat_status "0".
        assertEquals("0", intent.getStringExtra("chat_status"));
        LivePlayer2Activity lp2 = start(LivePlayer2Activity.class, intent);
        teacherSays("watch?v=Lc2rQv8sT1a", "Not for you");
        // The teacher's comment is hidden, and the user's own comment counts as one row.
        assertEquals(0, comments(lp2, R.id.chatList));
        send(lp2, R.id.commentBox, R.id.send, "Mine");
        assertEquals(1, comments(lp2, R.id.chatList));

        // Reopened with chat_status "1", the same class shows both comments: the teacher's and the
        // earlier "Mine".
        LivePlayer2Activity open = start(LivePlayer2Activity.class, new Intent(intent).putExtra("chat_status", "1"));
        assertEquals(2, comments(open, R.id.chatList));
    }

    @Test
    public void quizFirstTapCountsRightIsGreenAndSubmittedWrongIsRedAndUnsent() throws Exception {
        signIn("158", true);
        ExoLiveActivity exo = start(ExoLiveActivity.class, open(0));
        // chatLayout is not visible on this screen before any quiz arrives.
        assertFalse(shown(exo, R.id.chatLayout));
        // Status 1 with no question shows the loading message.
        quiz("class1", "q1", 1, 2, null);
        assertEquals(exo.getString(R.string.live_quiz_loading), text(exo, R.id.message));

        quiz("class1", "q1", 1, 2, "a");
        assertEquals("Question a", text(exo, R.id.questionText));
        // Only three options are written, so the fourth button stays hidden.
        assertFalse(shown(exo, R.id.option4Button));
        // Only the first tap counts: option 2 (right) turns green and is submitted, and the later
        // tap on option 1 leaves it on the default selector.
        click(exo, R.id.option2Button);
        click(exo, R.id.option1Button);
        assertEquals(R.drawable.green_button_normal, background(exo, R.id.option2Button));
        assertEquals(R.drawable.options_button_selector, background(exo, R.id.option1Button));
        assertTrue(answered("class1", "a", "158"));

        quiz("class1", "q1", 1, 2, "b");
        // Tapping the option3 row marks a wrong answer red and the right option 2 green. Wrong
        // answers are not written to answers.
        click(exo, R.id.option3);
        assertEquals(R.drawable.red_button_normal, background(exo, R.id.option3Button));
        assertEquals(R.drawable.green_button_normal, background(exo, R.id.option2Button));
        assertFalse(answered("class1", "b", "158"));

        // Status 2 shows the result: one right out of total_question 2 gives "1/2" and the
        // bad-score review.
        quiz("class1", "q1", 2, 2, null);
        assertTrue(shown(exo, R.id.mainLayout));
        assertEquals("1/2", text(exo, R.id.score));
        assertEquals(exo.getString(R.string.bad_score_overview), text(exo, R.id.review));
    }

    // The quiz's rules: first tap, restore, reset on a new quiz id, the result's bound
    @Test
    public void quizRestoresARepeatedQuestionResetsOnANewQuizAndBoundsTheResult() throws Exception {
        // User 159 has bought nothing, yet row 2 still opens LivePlayer1, with live_quiz_id 2.
        signIn("159", false);
        Intent intent = open(2);
        assertEquals(2, intent.getIntExtra("live_quiz_id", 0));
        LivePlayer1Activity lp1 = start(LivePlayer1Activity.class, intent);
        String key = "Lc3nWs5kX0b";
        quiz(key, "q1", 1, 3, "a");
        // The first tap, option 1, is wrong, so it turns red, the later tap on option 2 is
        // ignored, and nothing is submitted.
        click(lp1, R.id.option1Button);
        click(lp1, R.id.option2Button);
        assertEquals(R.drawable.red_button_normal, background(lp1, R.id.option1Button));
        assertFalse(answered(key, "a", "159"));

        // Sending question "a" again restores its marking (red for the tapped wrong option, green
        // for the right one) and keeps the message shown, instead of letting the user answer
        // again.
        quiz(key, "q1", 1, 3, "a");
        assertEquals(R.drawable.green_button_normal, background(lp1, R.id.option2Button));
        assertEquals(R.drawable.red_button_normal, background(lp1, R.id.option1Button));
        assertTrue(shown(lp1, R.id.message));

        // Questions b and c are both answered right, c through its option row. Together with the
        // wrong a that scores 2 of 3, which gets the good-score review.
        quiz(key, "q1", 1, 3, "b");
        click(lp1, R.id.option2Button);
        quiz(key, "q1", 1, 3, "c");
        click(lp1, R.id.option2);
        quiz(key, "q1", 2, 3, null);
        assertEquals("2/3", text(lp1, R.id.score));
        assertEquals(lp1.getString(R.string.good_score_overview), text(lp1, R.id.review));

        // A new quiz id resets the count: one right of 2 gives "1/2" and the bad-score review. So
        // 2/3 counts as good and 1/2 as bad.
        quiz(key, "q2", 1, 2, "d");
        click(lp1, R.id.option2Button);
        quiz(key, "q2", 2, 2, null);
        assertEquals("1/2", text(lp1, R.id.score));
        assertEquals(lp1.getString(R.string.bad_score_overview), text(lp1, R.id.review));
    }

    // A right tap is submitted under its question though the next comes within the second; a restarted player gets the quiz again
    @Test
    public void aRightAnswerKeepsItsQuestionAndTheQuizGoesOnAfterAStop() throws Exception {
        signIn("167", true);
        // LivePlayer2's intent gets live_quiz_id 1 added.
        Intent[] rows = {open(0), open(2), new Intent(open(1)).putExtra("live_quiz_id", 1)};
        String[] keys = {"class1", "Lc3nWs5kX0b", "watch?v=Lc2rQv8sT1a"};
        for (int i = 0; i < rows.length; i++) {
            ActivityController<? extends Activity> controller = player(i, rows[i]);
            Activity player = controller.get();
            quiz(keys[i], "q1", 1, 3, "a");
            // A right tap followed at once by the next question is still stored under the first
            // question, and nothing is stored under the new one.
            player.findViewById(R.id.option2Button).performClick();
            quiz(keys[i], "q1", 1, 3, "b");
            assertTrue(answered(keys[i], "a", "167"));
            assertFalse(answered(keys[i], "b", "167"));
            if (i == 0) continue; // ExoLive finishes when it stops
            // Question c arrives while the player is stopped, and after restart and resume the
            // screen shows it.
            controller.pause().stop();
            quiz(keys[i], "q1", 1, 3, "c");
            controller.restart().resume();
            backend.settle();
            assertEquals("Question c", text(player, R.id.questionText));
        }
    }

    @Test
    public void livePlayer1LoadsTheEmbedAddressAndBackLoadsNothing() throws Exception {
        signIn("160", false);
        Intent intent = open(2);
        assertEquals(LivePlayer1Activity.class.getName(), intent.getComponent().getClassName());
        LivePlayer1Activity lp1 = start(LivePlayer1Activity.class, intent);
        assertEquals("This week's news", text(lp1, R.id.titleTv));
        WebView view = lp1.findViewById(R.id.youtubePlayerView);
        // LivePlayer1 loads the embed address built from the row's video id.
        assertEquals("https://www.youtube.com/embed/Lc3nWs5kX0b", shadowOf(view).getLastLoadedUrl());
        // Back loads an empty address before the activity finishes.
        lp1.onBackPressed();
        assertEquals("", shadowOf(view).getLastLoadedUrl());
        assertTrue(lp1.isFinishing());
    }

    private LivePlayer2Activity livePlayer2(Intent intent) {
        LivePlayer2Activity lp2 = start(LivePlayer2Activity.class, intent);
        // Idles the main looper after start, so work queued on it during start has run before the
        // caller reads the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return lp2;
    }

    private static String videoShown(FragmentActivity activity) {
        // The player fragment's view is a TextView showing the video id it was given.
        return ((TextView) activity.getSupportFragmentManager().findFragmentById(R.id.youtube_player_view).getView()).getText().toString();
    }

    private static void tick(int seconds) {
        // Advances the main looper's clock by that many seconds and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void livePlayer2PlaysPausesSeeksShowsTheTimesAndGoesFullScreen() throws Exception {
        signIn("161", true);
        // 600_000 ms is 600 s, shown as "10:00".
        YouTubePlayerSupportFragmentX.setDurationMillis(600_000);
        Intent intent = open(1);
        assertEquals(LivePlayer2Activity.class.getName(), intent.getComponent().getClassName());
        LivePlayer2Activity lp2 = livePlayer2(intent);
        assertEquals("Lc2rQv8sT1a", videoShown(lp2));
        assertEquals("10:00", text(lp2, R.id.duration));

        click(lp2, R.id.pause);
        assertTrue(shown(lp2, R.id.play));
        SeekBar bar = lp2.findViewById(R.id.seekBar);
        // Seek-bar progress is in seconds: 90 shows as "01:30" once the touch ends and a second
        // passes.
        bar.setProgress(90);
        lp2.onStopTrackingTouch(bar);
        tick(1);
        assertEquals("01:30", text(lp2, R.id.elapsed));
        // Two forward seeks and one back seek move the position from 90 s to 95 s, "01:35".
        click(lp2, R.id.seekFwd);
        click(lp2, R.id.seekFwd);
        click(lp2, R.id.seekBack);
        tick(1);
        assertEquals("01:35", text(lp2, R.id.elapsed));
        click(lp2, R.id.play);
        assertTrue(shown(lp2, R.id.pause));
        tick(3);
        // After three seconds of play the progress has moved past 95.
        assertTrue(bar.getProgress() > 95);

        click(lp2, R.id.fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, lp2.getRequestedOrientation());
        click(lp2, R.id.exitFullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, lp2.getRequestedOrientation());
        click(lp2, R.id.fullscreen);
        // Back in full screen returns to portrait rather than finishing, and playback keeps
        // advancing.
        lp2.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, lp2.getRequestedOrientation());
        int at = bar.getProgress();
        tick(2);
        assertTrue(bar.getProgress() > at);
    }

    // LP2's time formats and id forms
    @Test
    public void livePlayer2TimeFormatsAndIdForms() throws Exception {
        signIn("162", true);
        // 3_725_000 ms is 3725 s, which is 1 h 2 min 5 s, shown as "01:02:05".
        YouTubePlayerSupportFragmentX.setDurationMillis(3_725_000);
        Intent intent = open(1);
        LivePlayer2Activity lp2 = livePlayer2(new Intent(intent).putExtra("url", "https://youtu.be/Yb4kTq9wZ2c"));
        assertEquals("Yb4kTq9wZ2c", videoShown(lp2));
        assertEquals("01:02:05", text(lp2, R.id.duration));
        click(lp2, R.id.pause);
        SeekBar bar = lp2.findViewById(R.id.seekBar);
        int[] seconds = {59, 61, 3600, 36_000};
        // Under a minute the minutes are not padded ("0:59"); from 61 s they are ("01:01"); from
        // an hour on, hours are added ("01:00:00").
        String[] shown = {"0:59", "01:01", "01:00:00", "10:00:00"};
        for (int i = 0; i < seconds.length; i++) {
            bar.setProgress(seconds[i]);
            lp2.onStopTrackingTouch(bar);
            tick(1);
            // 36_000 s is past the 3725 s duration, so its label is not checked.
            if (seconds[i] <= 3725) assertEquals(shown[i], text(lp2, R.id.elapsed));
        }
        // A bare id, a watch?v= link and a watch link with a trailing &t parameter all give the
        // same bare video id.
        assertEquals("Zq1pRs7uV3d", videoShown(livePlayer2(new Intent(intent).putExtra("url", "Zq1pRs7uV3d"))));
        assertEquals("Lc2rQv8sT1a", videoShown(livePlayer2(new Intent(intent).putExtra("url", "https://www.youtube.com/watch?v=Lc2rQv8sT1a"))));
        assertEquals("Lc2rQv8sT1a", videoShown(livePlayer2(new Intent(intent).putExtra("url", "https://www.youtube.com/watch?v=Lc2rQv8sT1a&t=5"))));
    }

    @Test
    public void livePaidShowsTheTitleAndPlaysTheLinksVideoId() throws Exception {
        signIn("163", false);
        // Row 4 opens LivePaid even though user 163 has bought nothing.
        Intent intent = open(4);
        assertEquals(LivePaidActivity.class.getName(), intent.getComponent().getClassName());
        LivePaidActivity paid = start(LivePaidActivity.class, intent);
        assertEquals("Last week's news", text(paid, R.id.text_view_live_video_paid_video_title));
        View player = paid.findViewById(R.id.youtube_player_view);
        // The first child of the player view shows the video id taken from the "link" extra; an
        // added &t parameter is dropped.
        assertEquals("Lc2rQv8sT1a", ((TextView) ((android.view.ViewGroup) player).getChildAt(0)).getText().toString());
        player = start(LivePaidActivity.class, new Intent(intent).putExtra("link", "https://www.youtube.com/watch?v=Lc2rQv8sT1a&t=5")).findViewById(R.id.youtube_player_view);
        assertEquals("Lc2rQv8sT1a", ((TextView) ((android.view.ViewGroup) player).getChildAt(0)).getText().toString());
    }

    private NavigationLiveClassActivity unbought(int position) {
        // Fails the test unless the row opened NavigationLiveClassActivity, and only then starts
        // it.
        Intent intent = open(position);
        assertEquals(NavigationLiveClassActivity.class.getName(), intent.getComponent().getClassName());
        return start(NavigationLiveClassActivity.class, intent);
    }

    @Test
    public void anUnboughtClassShowsItsCourseAndFreeTimeAndLeavingPostsTheTime() throws Exception {
        signIn("164", false);
        // Built by hand rather than through start, so the test can pause and stop this controller
        // itself.
        ActivityController<NavigationLiveClassActivity> controller = Robolectric.buildActivity(NavigationLiveClassActivity.class, open(0)).setup();
        backend.settle();
        NavigationLiveClassActivity activity = controller.get();
        assertEquals("Quantitative aptitude | SSC CGL", text(activity, R.id.text_view_live_video_unpaid_video_title));
        assertEquals("SSC CGL Complete Course", text(activity, R.id.text_view_live_video_unpaid_course_name));
        assertEquals("120 recorded classes", text(activity, R.id.text_view_live_video_unpaid_course_feature_1));
        assertEquals("Mock test series", text(activity, R.id.text_view_live_video_unpaid_course_feature_3));
        // No time entry exists for this user, so the full free 5:00 shows and the progress is 100.
        assertEquals("Free 5:00 min left", text(activity, R.id.text_view_live_video_unpaid_time_left));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressbar_live_video_play_unpaid)).getProgress());

        // Stopping posts the time left to live_class_times: class 1 with 300 s for user 164.
        controller.pause().stop();
        backend.settle();
        JsonObject time = null;
        for (com.google.gson.JsonElement e : backend.list("live_class_times")) {
            if ("164".equals(e.getAsJsonObject().get("user_id").getAsString())) time = e.getAsJsonObject();
        }
        assertEquals("1", time.get("class_id").getAsString());
        assertEquals(300, time.get("time").getAsInt());
    }

    // The m:ss label and the progress
    @Test
    public void theFreeTimeLabelIsMinutesAndPaddedSecondsAndTheProgressItsShare() throws Exception {
        signIn("165", false);
        int[] times = {125, 65, 9, 0};
        String[] labels = {"Free 2:05 min left", "Free 1:05 min left", "Free 0:09 min left", "Free 0:00 min left"};
        // Progress is the truncated share of 300 s: 125 gives 41.67, shown as 41; 65 gives 21.67,
        // shown as 21; 9 gives 3; 0 gives 0. Labels are minutes and two-digit seconds, so 125 s is
        // "2:05".
        int[] progress = {41, 21, 3, 0};
        JsonObject entry = JsonParser.parseString("{\"user_id\":\"165\",\"class_id\":\"2\",\"time\":0}").getAsJsonObject();
        // The entry object itself goes into the backend's list, so changing its time before each
        // start changes what the next screen reads.
        backend.list("live_class_times").add(entry);
        for (int i = 0; i < times.length; i++) {
            entry.addProperty("time", times[i]);
            NavigationLiveClassActivity activity = unbought(1);
            assertEquals(labels[i], text(activity, R.id.text_view_live_video_unpaid_time_left));
            assertEquals(progress[i], ((ProgressBar) activity.findViewById(R.id.progressbar_live_video_play_unpaid)).getProgress());
        }
    }

    @Test
    public void buyingFailsByDefaultThenAMadeToSucceedPaymentIsStoredAndTheClassOpens() throws Exception {
        signIn("166", false);
        NavigationLiveClassActivity activity = unbought(0);
        // With no setup, the payment fails: a toast and PaymentFailedDialog appear, and a lead is
        // recorded with the gateway error reason for item 1.
        click(activity, R.id.buy_course_youtube_unpaid);
        assertEquals("Transaction Failed", lastToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PaymentFailedDialog);
        JsonArray leads = backend.list("leads");
        JsonObject lead = leads.get(leads.size() - 1).getAsJsonObject();
        assertEquals("Payment Gateway Error", lead.get("reason").getAsString());
        assertEquals("1", lead.get("item_id").getAsString());

        // succeedNextPayment makes the next purchase succeed. It is stored for user 166 and item
        // 1, and row 0 then opens ExoLive as for a buyer.
        Checkout.succeedNextPayment();
        click(activity, R.id.buy_course_youtube_unpaid);
        JsonArray purchases = backend.list("purchases");
        JsonObject purchase = purchases.get(purchases.size() - 1).getAsJsonObject();
        assertEquals("166", purchase.get("user_id").getAsString());
        assertEquals("1", purchase.get("item_id").getAsString());
        assertEquals("Transaction Successful", lastToast());

        assertEquals(ExoLiveActivity.class.getName(), open(0).getComponent().getClassName());
    }

    @Test
    public void aRefusedListClosesTheWaitDialog() throws Exception {
        signIn("167", false);
        // After issueToken for the signed-in user, the list ends with no adapter and its wait
        // dialog closed.
        backend.issueToken("167");
        assertNull(((ListView) list().findViewById(R.id.list)).getAdapter());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
