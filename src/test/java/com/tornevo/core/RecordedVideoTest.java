/*
 * Follows recorded lessons from purchase to playback. A helper signs in user 1401 and buys course
 * 1 through its course page with the next payment set to succeed. The recordings screen opens with
 * course, subject and topic extras, and its rows are read back after layout. Other tests drive
 * StreamingActivity's ExoPlayer (quality and speed spinners, fullscreen, lifecycle), the quality
 * spinner built from constructed track info, downloads handed to DownloadsActivity from the
 * players, permission refusals and the video quiz. Every step that reaches the backend is followed
 * by settle before anything is checked.
 */
package com.tornevo.core;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.razorpay.Checkout;
import com.tornevo.core.activity.CoreYoutubePlayer2Activity;
import com.tornevo.core.activity.CourseConceptsActivity;
import com.tornevo.core.activity.DownloadsActivity;
import com.tornevo.core.activity.FitAppSliderCourseActivity;
import com.tornevo.core.activity.PaidCourseRecordActivity;
import com.tornevo.core.activity.StreamingActivity;
import com.tornevo.core.activity.VideoDownloadActivity;
import com.tornevo.core.activity.VideoQuizAttemptActivity;
import com.tornevo.core.model.QuizTitleModel;
import com.tornevo.core.model.SpecialCourseModel;
import com.tornevo.core.utils.quality_selection.QualitySelectionSpinner;
import com.tornevo.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.tornevo.core.PdfViewerActivityTest.fileUrl;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A bought course's recordings, the ExoPlayer screen, downloads from the players, the video quiz. */
@RunWith(RobolectricTestRunner.class)
public class RecordedVideoTest {

    /** Sample users of these tests only: one buys course 1, the other buys nothing. */
    private static final String BUYER = "1401", NOT_BUYER = "1402";

    /** Buys the course as its page does: Checkout's payment, then the purchase posted. */
    private static StubBackend buyer() throws Exception {
        StubBackend backend = TestApp.signedIn(BUYER);
        FitAppSliderCourseActivity course = Robolectric.buildActivity(FitAppSliderCourseActivity.class,
                new Intent(TestApp.app(), FitAppSliderCourseActivity.class).putExtra("id", "1")).setup().get();
        backend.settle();
        // The success is set before startPayment so the payment it starts completes; the settle
        // that follows lets the purchase be recorded before any recordings are asked for.
        Checkout.succeedNextPayment();
        course.startPayment();
        backend.settle();
        return backend;
    }

    private static PaidCourseRecordActivity recordings(StubBackend backend, String course, String subject, String topic) {
        // isPurchased is always "1" here; what is listed still depends on whether the signed-in
        // user bought the course, as the not-buyer test shows.
        Intent intent = new Intent(TestApp.app(), PaidCourseRecordActivity.class).putExtra("courseid", course)
                .putExtra("subjectid", subject).putExtra("topicid", topic).putExtra("isPurchased", "1");
        PaidCourseRecordActivity activity = Robolectric.buildActivity(PaidCourseRecordActivity.class, intent).setup().get();
        backend.settle();
        return activity;
    }

    private static RecyclerView rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.eBook_rcv);
        // Measure and layout turn the list's rows into child views; only rows laid out within
        // these bounds are counted by titles.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    private static List<String> titles(Activity activity) {
        RecyclerView list = rows(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.recordTitle)).getText().toString());
        }
        return titles;
    }

    private static String noData(Activity activity) {
        TextView view = activity.findViewById(R.id.ebookNoData);
        // An empty string stands for a hidden no-data text, so a test can tell a hidden message
        // from a shown one.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static void pullToRefresh(Activity activity) throws Exception {
        // The listener set on the ebookRefresh view is read from the library's private mListener
        // field and called directly, doing what a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.ebookRefresh))).onRefresh();
    }

    private static StreamingActivity stream(StubBackend backend, Intent intent) {
        StreamingActivity activity = Robolectric.buildActivity(StreamingActivity.class, intent).setup().get();
        backend.settle();
        return activity;
    }

    private static Player player(Activity activity) {
        return ((PlayerView) activity.findViewById(R.id.video_view)).getPlayer();
    }

    private static String playing(Activity activity) {
        // Reads the URI of the player's current media item, so a test can tell which link or local
        // file is playing.
        return player(activity).getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /** Picks an entry of the spinner's drop-down, which leaves out the one already chosen. */
    private static void pick(Activity activity, int spinner, int index) {
        MaterialSpinner view = activity.findViewById(spinner);
        // index counts the full entry list; e.g. with entry 1 selected, entry 3 is drop-down row
        // 2, while entry 0 stays row 0.
        shadowOf(view.getListView()).performItemClick(index > view.getSelectedIndex() ? index - 1 : index);
    }

    private static int views(StubBackend backend, String videoId) {
        // Returns the views stored for the video id in the backend's "video_views" list, or 0 when
        // there is no entry, so a first view reads 0 then 1.
        for (JsonElement entry : backend.list("video_views")) {
            JsonObject views = entry.getAsJsonObject();
            if (videoId.equals(views.get("video_id").getAsString())) return views.get("views").getAsInt();
        }
        return 0;
    }

    @Test
    public void buyerSeesRecordingsPullToRefreshReloadsOfflineSaysSo() throws Exception {
        StubBackend backend = buyer();
        // Subject 1401 has no recordings at first, so the list is empty and the no-data text stays
        // hidden.
        PaidCourseRecordActivity activity = recordings(backend, "1", "1401", null);
        assertEquals(new ArrayList<String>(), titles(activity));
        assertEquals("", noData(activity));

        // A copy of an existing recording with only id, subject_id and title changed keeps the
        // other fields a recording has, and belongs to subject 1401.
        JsonObject added = backend.list("recordings").get(0).getAsJsonObject().deepCopy();
        added.addProperty("id", "1401");
        added.addProperty("subject_id", "1401");
        added.addProperty("title", "Refresh check: the Parliament");
        backend.list("recordings").add(added);
        pullToRefresh(activity);
        backend.settle();
        assertEquals(Arrays.asList("Refresh check: the Parliament"), titles(activity));

        // Going offline after the list loaded shows that a refresh replaces the rows with the
        // no-internet text rather than keeping them.
        TestApp.offline();
        pullToRefresh(activity);
        backend.settle();
        TextView noInternet = activity.findViewById(R.id.ebookNoInternet);
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        assertEquals(activity.getString(R.string.no_internet_), noInternet.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.eBook_rcv).getVisibility());
    }

    @Test
    public void recordingsComeOnlyToTheCoursesBuyerNarrowedBySubjectAndTopic() throws Exception {
        StubBackend backend = TestApp.signedIn(NOT_BUYER);
        // A user who has not bought course 1 gets the no-response text and no list, even though
        // the intent says isPurchased "1".
        PaidCourseRecordActivity notBought = recordings(backend, "1", "1", null);
        assertEquals(notBought.getString(R.string.no_response_from_server), noData(notBought));
        assertEquals(View.GONE, notBought.findViewById(R.id.eBook_rcv).getVisibility());

        // From here the buyer is signed in: subject 1 lists two recordings, topic 2 narrows them
        // to one, and course 2, not bought, gives the no-response text.
        buyer();
        assertEquals(Arrays.asList("Polity: the Preamble", "Polity: fundamental rights"), titles(recordings(backend, "1", "1", null)));
        assertEquals(Arrays.asList("Polity: fundamental rights"), titles(recordings(backend, "1", "1", "2")));
        PaidCourseRecordActivity otherCourse = recordings(backend, "2", null, null);
        assertEquals(otherCourse.getString(R.string.no_response_from_server), noData(otherCourse));
    }

    @Test
    public void videoHostRecordingIsCountedAndStreamsItsFirstProgressiveFile() throws Exception {
        StubBackend backend = buyer();
        CourseConceptsActivity concepts = Robolectric.buildActivity(CourseConceptsActivity.class,
                new Intent(TestApp.app(), CourseConceptsActivity.class).putExtra("courseid", "1")).setup().get();
        backend.settle();
        shadowOf((ListView) concepts.findViewById(R.id.list)).performItemClick(0);
        // The recordings screen is built from the intent the concepts screen started, so its
        // extras come from the app rather than from the test.
        PaidCourseRecordActivity activity = Robolectric.buildActivity(PaidCourseRecordActivity.class, shadowOf(concepts).getNextStartedActivity()).setup().get();
        backend.settle();
        assertEquals(Arrays.asList("Polity: the Preamble"), titles(activity));
        // The count is read before the tap and compared after, so the check holds whatever count
        // the backend starts with.
        int before = views(backend, "1");

        rows(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        backend.settle();

        assertEquals(before + 1, views(backend, "1"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StreamingActivity.class.getName(), started.getComponent().getClassName());
        // The streaming intent carries the lecture.mp4 link, the first progressive file of the
        // video host's entry, and the player then loads that same link.
        assertEquals(fileUrl("lecture.mp4"), started.getStringExtra("url"));
        assertEquals("Polity: the Preamble", started.getStringExtra("title"));
        assertEquals(fileUrl("lecture.mp4"), playing(stream(backend, started)));
    }

    @Test
    public void streamingPlaysTheBetterLinkSwitchesQualityAndSpeedGoesFullscreenAndOpensTheSpecialCourse() throws Exception {
        StubBackend backend = TestApp.signedIn(NOT_BUYER);
        String low = fileUrl("lecture.mp4"), high = fileUrl("lecture.mp4?quality=high");
        StreamingActivity activity = stream(backend, new Intent(TestApp.app(), StreamingActivity.class)
                .putExtra("url", low).putExtra("url2", high).putExtra("title", "Preamble").putExtra("quizTitleId", "0")
                .putExtra("specialClass", true).putExtra("specialCourseModel", new SpecialCourseModel("1", "SSC CGL Complete Course", "")));
        // low is passed as url and high as url2, and playback starts on high.
        assertEquals(high, playing(activity));
        pick(activity, R.id.quality_selection, 1);
        pick(activity, R.id.quality_selection, 0);
        assertEquals(low, playing(activity));
        pick(activity, R.id.quality_selection, 1);
        assertEquals(high, playing(activity));

        // Speed entry 7 gives 4x and entry 0 gives 0.5x.
        pick(activity, R.id.spinner, 7);
        assertEquals(4f, player(activity).getPlaybackParameters().speed, 0f);
        pick(activity, R.id.spinner, 0);
        assertEquals(0.5f, player(activity).getPlaybackParameters().speed, 0f);

        // The fullscreen icon is looked up inside the PlayerView; each tap switches between
        // landscape with the action bar hidden and portrait with it shown.
        View fullscreen = activity.findViewById(R.id.video_view).findViewById(R.id.exo_fullscreen_icon);
        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertFalse(activity.getSupportActionBar().isShowing());
        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(activity.getSupportActionBar().isShowing());

        assertEquals("SSC CGL Complete Course", ((TextView) activity.findViewById(R.id.courseTitle)).getText().toString());
        // view_details opens the course page for the SpecialCourseModel passed in the intent, with
        // its id "1" and the isSpecial flag set.
        activity.findViewById(R.id.view_details).performClick();
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals(FitAppSliderCourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("1", course.getStringExtra("id"));
        assertTrue(course.getBooleanExtra("isSpecial", false));
    }

    @Test
    public void streamingKeepsItsPlayerThroughAPauseAndItsPlaceAndQualityThroughASwitchAndAStop() throws Exception {
        StubBackend backend = TestApp.signedIn(NOT_BUYER);
        String low = fileUrl("lecture.mp4");
        ActivityController<StreamingActivity> screen = Robolectric.buildActivity(StreamingActivity.class, new Intent(TestApp.app(), StreamingActivity.class)
                .putExtra("url", low).putExtra("url2", fileUrl("lecture.mp4?quality=high")).putExtra("title", "Preamble").putExtra("quizTitleId", "0")).setup();
        backend.settle();
        StreamingActivity activity = screen.get();
        Player shown = player(activity);
        // After a seek to 2000 ms, a pause and resume must keep the same Player object. A quality
        // switch to low followed by a stop and restart must keep both the position and the low
        // link.
        shown.seekTo(2000);
        screen.pause().resume();
        assertSame(shown, player(activity));
        pick(activity, R.id.quality_selection, 1);
        pick(activity, R.id.quality_selection, 0);
        assertEquals(2000, player(activity).getCurrentPosition());
        screen.pause().stop().start().resume();
        assertEquals(low, playing(activity));
        assertEquals(2000, player(activity).getCurrentPosition());
    }

    /** A quality list of two groups: a track named without a comma, then one the device can't play and one it can. */
    @Test
    public void qualityListHasThePlayableTracksAndAPickOverridesItsOwnGroup() throws Exception {
        Format plain = new Format.Builder().setWidth(1280).setHeight(720).build();
        Format rated = new Format.Builder().setWidth(854).setHeight(480).setAverageBitrate(800000).build();
        // The declared six-argument constructor of MappedTrackInfo is made accessible and called
        // directly, to build the track info a player would report.
        Constructor<MappingTrackSelector.MappedTrackInfo> info = MappingTrackSelector.MappedTrackInfo.class.getDeclaredConstructor(
                String[].class, int[].class, TrackGroupArray[].class, int[].class, int[][][].class, TrackGroupArray.class);
        info.setAccessible(true);
        QualitySelectionSpinner spinner = new QualitySelectionSpinner(TestApp.app());
        List<DefaultTrackSelector.SelectionOverride> picked = new ArrayList<>();
        // One video renderer with two groups: group 0 holds plain, handled; group 1 holds plain,
        // unsupported, then rated, handled. The two list entries match the two handled tracks, so
        // the unsupported one is left out.
        spinner.init(info.newInstance(new String[]{"video"}, new int[]{C.TRACK_TYPE_VIDEO},
                new TrackGroupArray[]{new TrackGroupArray(new TrackGroup(plain), new TrackGroup(plain, rated))}, new int[]{0},
                new int[][][]{{{C.FORMAT_HANDLED}, {C.FORMAT_UNSUPPORTED_SUBTYPE, C.FORMAT_HANDLED}}}, TrackGroupArray.EMPTY),
                0, new ArrayList<>(), (view, position, id, item, overrides) -> picked.addAll(overrides));
        assertEquals(2, spinner.getItems().size());
        assertTrue(spinner.isEnabled());
        // Entry 0 gives an override of group 1, track 1, which is the rated track, so the pick
        // overrides the group that holds that track.
        shadowOf(spinner.getListView()).performItemClick(0);
        assertEquals(1, picked.get(0).groupIndex);
        assertArrayEquals(new int[]{1}, picked.get(0).tracks);
    }

    @Test
    public void downloadedVideoIsListedAndPlaysPlainThenIsEncodedAgain() throws Exception {
        StubBackend backend = TestApp.signedIn(NOT_BUYER);
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        StreamingActivity player = stream(backend, new Intent(TestApp.app(), StreamingActivity.class)
                .putExtra("url", fileUrl("lecture.mp4")).putExtra("title", "Lecture 14").putExtra("quizTitleId", "0"));
        assertEquals(View.GONE, player.findViewById(R.id.download_button2).getVisibility());
        // With READ_EXTERNAL_STORAGE granted, the download tap hands off to DownloadsActivity on
        // tab 0 and finishes the player.
        player.findViewById(R.id.download_button).performClick();
        Intent handOff = shadowOf(player).getNextStartedActivity();
        assertEquals(DownloadsActivity.class.getName(), handOff.getComponent().getClassName());
        assertEquals(0, handOff.getIntExtra("tab", 0));
        assertTrue(player.isFinishing());

        DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class, handOff).setup().get();
        backend.settle();
        ListView list = downloads.findViewById(R.id.downloads);
        assertEquals("Lecture 14", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        Intent play = shadowOf(downloads).getNextStartedActivity();
        String path = play.getStringExtra("url");
        byte[] sample = Files.readAllBytes(Paths.get("stubs/files/lecture.mp4"));
        // The file in downloads must match the sample byte for byte while it is played; its path
        // is the play intent's url extra.
        assertArrayEquals(sample, Files.readAllBytes(Paths.get(path)));
        StreamingActivity local = stream(backend, play);
        assertTrue(playing(local).endsWith(path));
        assertEquals(View.GONE, local.findViewById(R.id.quality_selection).getVisibility());

        local.finish();
        shadowOf(downloads).receiveResult(play, Activity.RESULT_CANCELED, null);
        // Finishing the player and handing a canceled result back to DownloadsActivity leaves the
        // stored file no longer equal to the sample.
        assertFalse(Arrays.equals(sample, Files.readAllBytes(Paths.get(path))));
    }

    @Test
    public void theYoutubePlayersHandTheirDownloadsOverAndARefusedPermissionSaysSoAndIsAskedAgain() throws Exception {
        StubBackend backend = TestApp.signedIn(NOT_BUYER);
        StreamingActivity refused = stream(backend, new Intent(TestApp.app(), StreamingActivity.class)
                .putExtra("url", fileUrl("lecture.mp4")).putExtra("title", "Lecture 14").putExtra("quizTitleId", "0"));
        refused.findViewById(R.id.download_button).performClick();
        // The request code comes from the last permission request, so the denial answers that same
        // request.
        int request = shadowOf(refused).getLastRequestedPermission().requestCode;
        refused.onRequestPermissionsResult(request, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(refused.getString(R.string.allow_permission_to_continue), ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
        // With a rationale to show, StreamingActivity and VideoDownloadActivity given a youtube id
        // each show the storage_permission toast on the download tap and request the permission
        // again.
        shadowOf(TestApp.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        for (Class<?> player : new Class<?>[]{StreamingActivity.class, VideoDownloadActivity.class}) {
            Activity screen = TestApp.start(backend, new Intent(TestApp.app(), player).putExtra("youtube", "polity00002")
                    .putExtra("url", fileUrl("lecture.mp4")).putExtra("title", "Lecture 14").putExtra("quizTitleId", "0"));
            screen.findViewById(R.id.download_button).performClick();
            assertEquals(screen.getString(R.string.storage_permission), ShadowToast.getTextOfLatestToast());
            assertNotNull(shadowOf(screen).getLastRequestedPermission());
        }

        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // After the grant, CoreYoutubePlayer2Activity gets a full watch URL while
        // VideoDownloadActivity gets the bare id; both must hand their download over.
        Intent recording = new Intent(TestApp.app(), CoreYoutubePlayer2Activity.class).putExtra("youtube", "https://www.youtube.com/watch?v=polity00002")
                .putExtra("url", fileUrl("lecture.mp4")).putExtra("title", "Polity: fundamental rights").putExtra("quizTitleId", "0");
        Intent free = new Intent(TestApp.app(), VideoDownloadActivity.class).putExtra("youtube", "polity00002")
                .putExtra("url", fileUrl("lecture.mp4")).putExtra("url2", fileUrl("lecture.mp4?quality=high")).putExtra("title", "Free class").putExtra("quizTitleId", "0");
        handsOver(backend, CoreYoutubePlayer2Activity.class, recording);
        handsOver(backend, VideoDownloadActivity.class, free);
    }

    private static void handsOver(StubBackend backend, Class<? extends Activity> player, Intent intent) {
        Activity activity = Robolectric.buildActivity(player, intent).setup().get();
        backend.settle();
        activity.findViewById(R.id.download_button).performClick();
        Intent handOff = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadsActivity.class.getName(), handOff.getComponent().getClassName());
        assertEquals(0, handOff.getIntExtra("tab", 0));
        DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class, handOff).setup().get();
        backend.settle();
        ListView list = downloads.findViewById(R.id.downloads);
        // The new download is expected last in the list, so entries from earlier hand-offs in the
        // same test do not affect the check.
        assertEquals(intent.getStringExtra("title"), list.getAdapter().getItem(list.getCount() - 1));
    }

    @Test
    public void videoQuizOpensAfterAWaitAndSubmitShowsTheScore() throws Exception {
        StubBackend backend = buyer();
        PaidCourseRecordActivity activity = recordings(backend, "1", "1", null);
        RecyclerView list = rows(activity);
        // Row 1 must hide its quiz button while row 0 shows it, so the button follows each
        // recording rather than the whole list.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recordQuiz).getVisibility());
        View quiz = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recordQuiz);
        assertEquals(View.VISIBLE, quiz.getVisibility());
        quiz.performClick();
        // The wait dialog shows on the tap and is closed only after settling, when the attempt
        // screen starts with a two-question QuizTitleModel.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        backend.settle();
        assertFalse(wait.isShowing());
        Intent attempt = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoQuizAttemptActivity.class.getName(), attempt.getComponent().getClassName());
        QuizTitleModel model = (QuizTitleModel) attempt.getSerializableExtra("quizTitleModel");
        assertEquals(2, model.getQuestions().size());

        VideoQuizAttemptActivity screen = Robolectric.buildActivity(VideoQuizAttemptActivity.class, attempt).setup().get();
        LinearLayout questions = screen.findViewById(R.id.quizQuestions);
        ((RadioGroup) questions.getChildAt(1)).check(2);
        ((RadioGroup) questions.getChildAt(3)).check(1);
        screen.findViewById(R.id.quizSubmit).performClick();
        backend.settle();
        assertEquals(screen.getString(R.string.quiz_score, "1/2"), ((TextView) screen.findViewById(R.id.quizScore)).getText().toString());

        Intent video = new Intent(TestApp.app(), StreamingActivity.class).putExtra("url", fileUrl("lecture.mp4")).putExtra("title", "Preamble");
        // quizTitleId "0" hides the attempt button; with "1" it shows, and a tap opens the attempt
        // screen after settling.
        assertEquals(View.GONE, stream(backend, new Intent(video).putExtra("quizTitleId", "0")).findViewById(R.id.attempt_quiz).getVisibility());
        StreamingActivity player = stream(backend, new Intent(video).putExtra("quizTitleId", "1"));
        player.findViewById(R.id.attempt_quiz).performClick();
        backend.settle();
        assertEquals(VideoQuizAttemptActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }
}
