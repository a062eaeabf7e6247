/*
 * Drives the app's video screens under Robolectric against the signed-in StubBackend from TestApp:
 * the YouTube core player, the free-recording screen, the notification and slider player, and the
 * video quiz. Each test builds an Intent carrying the extras the app's adapters or notifications
 * send, and starts the screen with play. Requests a screen makes are answered only when the
 * backend is settled, so tests settle after each action that talks to it. The player duration set
 * through YouTubePlayerSupportFragmentX is static, and noDuration resets it to 0 after every test.
 */
package com.tornevo.core;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tornevo.core.activity.CoreYoutubePlayer2Activity;
import com.tornevo.core.activity.DownloadsActivity;
import com.tornevo.core.activity.SplashActivity;
import com.tornevo.core.activity.VideoDownloadActivity;
import com.tornevo.core.activity.VideoQuizAttemptActivity;
import com.tornevo.core.activity.YoutubePlayerActivity;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.youtube.YTubePlayerView;
import com.tornevo.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static com.tornevo.core.PdfViewerActivityTest.fileUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YoutubePlayersTest {

    /** Settles until done: a JVM's first request can reach the backend after one settle has ended. */
    static void settle(StubBackend backend, BooleanSupplier done) {
        // Settles up to 20 times and stops as soon as done holds. If the condition still fails
        // after 20 rounds, the assertion below fails the test instead of looping forever.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            backend.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(Activity activity, int id) {
        // The view under the id must be a TextView or a subclass. The tests read the loaded video
        // id from the player view's text this way.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T play(StubBackend backend, Class<T> player, Intent intent) {
        // setClass changes the caller's Intent to target the player class. setup() takes the
        // screen through create, start and resume.
        T activity = Robolectric.buildActivity(player, intent.setClass(TestApp.app(), player)).setup().get();
        // One settle answers the requests made during setup. Checks that need more rounds use
        // settle(backend, done).
        backend.settle();
        return activity;
    }

    /** The extras PaidCourseRecordAdapter sends for a bought course's recording with a YouTube link. */
    private static Intent youtubeRecording(String link) {
        // With quizTitleId "0", the core screen hides its quiz button, as the first test checks.
        return new Intent().putExtra("youtube", link).putExtra("url", fileUrl("lecture.mp4"))
                .putExtra("title", "Polity: fundamental rights").putExtra("quizTitleId", "0").putExtra("chat_status", "0");
    }

    /** The extras FreeCourseRecordAdapter sends for a free recording. */
    private static Intent freeRecording(StubBackend backend, String id) {
        // Copies the matching free record's YouTube id, title and quiz id into the extras. Both
        // url and url2 point at the same local lecture file.
        for (JsonElement e : backend.list("free_recordings")) {
            JsonObject record = e.getAsJsonObject();
            if (record.get("id").getAsString().equals(id)) {
                return new Intent().putExtra("youtube", record.get("youtube_id").getAsString())
                        .putExtra("url", fileUrl("lecture.mp4")).putExtra("url2", fileUrl("lecture.mp4"))
                        .putExtra("title", record.get("title").getAsString()).putExtra("quizTitleId", record.get("quiz_title_id").getAsString());
            }
        }
        // An unknown id fails the test and names the id.
        throw new AssertionError(id);
    }

    private static String recordingLink(StubBackend backend, String id) {
        // A recording's file_link is what the app passes as the YouTube link. For example, record
        // "2" plays as "polity00002" in the first test.
        for (JsonElement e : backend.list("recordings")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject().get("file_link").getAsString();
        }
        throw new AssertionError(id);
    }

    @After
    public void noDuration() {
        // The duration is static, so without this reset a value set by one test would leak into
        // later tests in the same JVM.
        YouTubePlayerSupportFragmentX.setDurationMillis(0);
    }

    @Test
    public void youtubeRecordingPlaysWithItsOwnControlsAndBackFirstLeavesFullscreen() throws Exception {
        StubBackend backend = TestApp.signedIn();
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s. Hence "01:02:05" and a seek bar maximum of
        // 3725: the bar counts seconds.
        YouTubePlayerSupportFragmentX.setDurationMillis(3725000);
        CoreYoutubePlayer2Activity core = play(backend, CoreYoutubePlayer2Activity.class, youtubeRecording(recordingLink(backend, "2")));
        assertEquals("polity00002", text(core, R.id.youtube_player_view));
        assertEquals("01:02:05", text(core, R.id.duration));
        assertEquals(View.GONE, core.findViewById(R.id.attempt_quiz).getVisibility());
        SeekBar seekBar = core.findViewById(R.id.seek_bar);
        assertEquals(3725, seekBar.getMax());

        // Pausing first keeps the position still across the settles below, so each seek can be
        // checked as exactly 5 s forward and then 5 s back.
        core.findViewById(R.id.pause).performClick();
        backend.settle();
        assertEquals(View.VISIBLE, core.findViewById(R.id.play).getVisibility());
        int paused = seekBar.getProgress();
        core.findViewById(R.id.seek_fwd).performClick();
        backend.settle();
        assertEquals(paused + 5, seekBar.getProgress());
        core.findViewById(R.id.seek_back).performClick();
        backend.settle();
        assertEquals(paused, seekBar.getProgress());

        // Setting the progress alone does not seek. The screen acts when touch tracking stops, and
        // 3600 s then shows as "01:00:00".
        seekBar.setProgress(3600);
        core.onStopTrackingTouch(seekBar);
        backend.settle();
        assertEquals("01:00:00", text(core, R.id.elapsed));

        // Playback resumes before fullscreen so that the position can be seen to move past 3600
        // later.
        core.findViewById(R.id.play).performClick();
        core.findViewById(R.id.fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, core.getRequestedOrientation());
        assertEquals(View.VISIBLE, core.findViewById(R.id.exit_fullscreen).getVisibility());
        // The first back press in fullscreen returns to portrait and restores the fullscreen
        // button instead of finishing.
        core.onBackPressed();
        assertFalse(core.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, core.getRequestedOrientation());
        assertEquals(View.VISIBLE, core.findViewById(R.id.fullscreen).getVisibility());
        // Two settles let the resumed playback advance.
        backend.settle();
        backend.settle();
        assertTrue(seekBar.getProgress() > 3600);
        // With fullscreen already left, the second back press finishes the screen.
        core.onBackPressed();
        assertTrue(core.isFinishing());
    }

    @Test
    public void coreShowsTheIdOfAnyLinkFormAndTheTimeInHoursMinutesAndSeconds() throws Exception {
        StubBackend backend = TestApp.signedIn();
        // Each row holds the link, the duration in ms, the expected id and the expected time.
        // 3605000 ms is 3605 s, giving "01:00:05". 65000 ms gives "01:05" and 5000 ms gives
        // "0:05". The link forms are watch?v=, the last path segment, v= as the last query
        // parameter, and a bare id.
        String[][] cases = {
                {"watch?v=abcdefghijk", "3725000", "abcdefghijk", "01:02:05"},
                {"share/shortLink01", "3605000", "shortLink01", "01:00:05"},
                {"list/a?list=x&v=lastParam01", "65000", "lastParam01", "01:05"},
                {"bareVideoId", "5000", "bareVideoId", "0:05"},
        };
        for (String[] c : cases) {
            // The duration is set before play so that the new screen picks it up. Each row gets a
            // fresh activity on the same backend.
            YouTubePlayerSupportFragmentX.setDurationMillis(Integer.parseInt(c[1]));
            CoreYoutubePlayer2Activity core = play(backend, CoreYoutubePlayer2Activity.class, youtubeRecording(c[0]));
            assertEquals(c[2], text(core, R.id.youtube_player_view));
            assertEquals(c[3], text(core, R.id.duration));
        }
    }

    @Test
    public void aStartTimeAfterTheWatchIdKeepsTheId() throws Exception {
        StubBackend backend = TestApp.signedIn();
        // The id stops at the "&", so the "t=60" start time is not taken into it. The slider
        // player, opened with is_slider true, keeps the id the same way.
        CoreYoutubePlayer2Activity core = play(backend, CoreYoutubePlayer2Activity.class, youtubeRecording("watch?v=polity00002&t=60"));
        assertEquals("polity00002", text(core, R.id.youtube_player_view));
        YoutubePlayerActivity slider = play(backend, YoutubePlayerActivity.class,
                new Intent().putExtra("url", "watch?v=budget00001&t=60").putExtra("is_slider", true));
        assertEquals("budget00001", text(slider, R.id.youtube_player_view));
    }

    @Test
    public void downloadAsksAgainWhenARationaleIsDue() throws Exception {
        StubBackend backend = TestApp.signedIn();
        CoreYoutubePlayer2Activity core = play(backend, CoreYoutubePlayer2Activity.class,
                youtubeRecording("watch?v=polity00002").putExtra("url2", fileUrl("lecture.mp4")));
        // Makes the rationale for reading storage due, which is the case this test covers.
        shadowOf(core.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // For each download button, the last permission request is compared by identity. A click
        // must therefore issue a new request, not just reuse the previous one.
        for (int button : new int[]{R.id.download_button, R.id.download_button2}) {
            ShadowActivity.PermissionsRequest before = shadowOf(core).getLastRequestedPermission();
            core.findViewById(button).performClick();
            assertNotSame(before, shadowOf(core).getLastRequestedPermission());
        }
        assertTrue(ShadowToast.showedToast(core.getString(R.string.storage_permission)));
        // Answering the newest request as granted opens DownloadsActivity.
        core.onRequestPermissionsResult(shadowOf(core).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(DownloadsActivity.class.getName(), shadowOf(core).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void freeRecordingShowsTheEmbedPageUntilLeft() throws Exception {
        StubBackend backend = TestApp.signedIn();
        VideoDownloadActivity free = play(backend, VideoDownloadActivity.class, freeRecording(backend, "f1"));
        YTubePlayerView view = free.findViewById(R.id.youtube_player_view);
        // The free screen loads the YouTube embed page for the record's youtube_id. The ExoPlayer
        // view stays hidden, and so does the quiz button for record f1.
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("/embed/freeclass01"));
        assertEquals(View.GONE, free.findViewById(R.id.playerView).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.attempt_quiz).getVisibility());
        assertEquals("Free class: number series basics", text(free, R.id.name));

        // Leaving the screen loads an empty URL, which stops the embed page before the screen
        // finishes.
        free.onBackPressed();
        assertEquals("", shadowOf(view).getLastLoadedUrl());
        assertTrue(free.isFinishing());
    }

    @Test
    public void testersGetExoPlayerOnTheUrlReleasedWithTheFreeRecording() throws Exception {
        StubBackend backend = TestApp.signedIn();
        // The tester flag is stored through LoginManager, and both screens built after it switch
        // from YouTube to ExoPlayer.
        new LoginManager(TestApp.app()).setIsTester(true);
        CoreYoutubePlayer2Activity core = play(backend, CoreYoutubePlayer2Activity.class, youtubeRecording(recordingLink(backend, "2")));
        assertEquals(View.GONE, core.findViewById(R.id.player_layout).getVisibility());
        // The controller is kept so the screen's lifecycle can be driven down to destroy below.
        ActivityController<VideoDownloadActivity> screen = Robolectric.buildActivity(VideoDownloadActivity.class,
                freeRecording(backend, "f1").setClass(TestApp.app(), VideoDownloadActivity.class)).setup();
        VideoDownloadActivity free = screen.get();
        assertEquals(View.GONE, free.findViewById(R.id.youtube_player_view).getVisibility());
        for (Activity tester : new Activity[]{core, free}) {
            Player player = ((PlayerView) tester.findViewById(R.id.playerView)).getPlayer();
            // Each screen's ExoPlayer has the url extra as its first media item.
            assertEquals(fileUrl("lecture.mp4"), player.getMediaItemAt(0).playbackProperties.uri.toString());
        }
        // The playback looper thread is taken before destroy. It ends once the player is released,
        // so the join and assertion check that destroying the screen releases its player.
        Thread playback = ((ExoPlayer) ((PlayerView) free.findViewById(R.id.playerView)).getPlayer()).getPlaybackLooper().getThread();
        screen.pause().stop().destroy();
        playback.join(5000);
        assertFalse(playback.isAlive());
    }

    @Test
    public void videoQuizOpensBehindAWaitDialogAndSubmitShowsTheServersScore() throws Exception {
        StubBackend backend = TestApp.signedIn();
        // Record f3 has a quiz, so its quiz button is shown.
        VideoDownloadActivity free = play(backend, VideoDownloadActivity.class, freeRecording(backend, "f3"));
        assertEquals(View.VISIBLE, free.findViewById(R.id.attempt_quiz).getVisibility());

        free.findViewById(R.id.attempt_quiz).performClick();
        // The click shows a wait dialog. Once the quiz request is answered, the dialog closes and
        // VideoQuizAttemptActivity is started.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        settle(backend, () -> !wait.isShowing());
        Intent next = shadowOf(free).getNextStartedActivity();
        assertEquals(VideoQuizAttemptActivity.class.getName(), next.getComponent().getClassName());

        VideoQuizAttemptActivity quiz = Robolectric.buildActivity(VideoQuizAttemptActivity.class, next).setup().get();
        // The question's options are the second child of the question list. The radio button with
        // id 1 is chosen.
        RadioGroup options = (RadioGroup) ((android.view.ViewGroup) quiz.findViewById(R.id.quizQuestions)).getChildAt(1);
        options.check(1);
        quiz.findViewById(R.id.quizSubmit).performClick();
        // The score appears only after the server's reply. Here it is "1/1", formatted into
        // quiz_score.
        settle(backend, () -> !text(quiz, R.id.quizScore).isEmpty());
        assertEquals(quiz.getString(R.string.quiz_score, "1/1"), text(quiz, R.id.quizScore));

        // Quiz id "99" replaces f3's quiz id. The request then ends in the quiz_not_found toast,
        // and no screen is started.
        VideoDownloadActivity unknown = play(backend, VideoDownloadActivity.class, freeRecording(backend, "f3").putExtra("quizTitleId", "99"));
        unknown.findViewById(R.id.attempt_quiz).performClick();
        settle(backend, () -> unknown.getString(R.string.quiz_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void notificationVideoPlaysItsLinkAndBackReturnsToSplash() throws Exception {
        StubBackend backend = TestApp.signedIn();
        // The login status is set to false, yet the notification still leads to the video player.
        new LoginManager(TestApp.app()).SetLoginStatus(false);
        // These are the extras of a notification for a video, with the link in url.
        Intent notification = new Intent(TestApp.app(), SplashActivity.class).putExtra("itemid", "0").putExtra("itemtype", "3")
                .putExtra("title", "Budget in ten minutes").putExtra("url", "watch?v=budget00001");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, notification).setup().get();
        backend.settle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), next.getComponent().getClassName());

        YoutubePlayerActivity player = play(backend, YoutubePlayerActivity.class, next);
        assertEquals("budget00001", text(player, R.id.youtube_player_view));
        assertEquals("Budget in ten minutes", text(player, R.id.name));
        // A player opened from a notification goes back to SplashActivity and finishes.
        player.onBackPressed();
        assertEquals(SplashActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }
}
