/*
 * Drives SearchActivity under Robolectric against a stub backend. Most tests sign a user in, start
 * the screen with a ScreenName extra and optional ExamId or CourseId pairs, type a query, click
 * search and call settle before reading the result lists. The helpers read row texts from the
 * attached RecyclerView children and tap an adapter position to capture the next started intent.
 * Other helpers read view counts from the backend's video_views list. Purchases go through the
 * app's own Retrofit client before a search, so that search sees the paid recordings and takes the
 * bought-course route. The backend field must be assigned before any helper that settles it runs.
 */
package com.tornevo.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tornevo.core.activity.CategorizedCourseActivity;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.MyCourseActivity;
import com.tornevo.core.activity.SearchActivity;
import com.tornevo.core.activity.StreamingActivity;
import com.tornevo.core.activity.TestSeriesActivity;
import com.tornevo.core.activity.VideoDownloadActivity;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.stub.StubBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from home, its results and where a tap on each leads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class SearchActivityTest {

    /**
     * Assigned by open, or directly from TestApp.signedIn in tests that buy first. The helpers
     * search, tap, playing and views all use it, so calling them before it is set throws a
     * NullPointerException.
     */
    private StubBackend backend;

    /** ButterKnife's debounced clicks turn on again through a static flag the main looper resets; a test may end first. */
    @Before
    public void clicksOn() throws Exception {
        // getDeclaredField with setAccessible reaches a non-public field, and the null receiver
        // works only because the field is static.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * Signs the given user id in, keeps the returned backend and then starts the screen. Extras
     * are flat key/value pairs, so open("16", "ExamId", "3") adds ExamId=3.
     */
    private Activity open(String user, String... extras) throws Exception {
        backend = TestApp.signedIn(user);
        return start(extras);
    }

    /**
     * ScreenName is always MainActivity, as on the home entry path. Extras are read pairwise:
     * index i is the key and i+1 is the value, so an odd count throws
     * ArrayIndexOutOfBoundsException on the last key. setup runs the activity through create,
     * start and resume.
     */
    private Activity start(String... extras) {
        Intent intent = new Intent(TestApp.app(), SearchActivity.class).putExtra("ScreenName", "MainActivity");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * Searches through the button rather than the keyboard action. settle runs before the caller
     * reads any list.
     */
    private void search(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.search_text)).setText(text);
        activity.findViewById(R.id.search).performClick();
        backend.settle();
    }

    /**
     * Joins the text of view id from each attached child, one per line with a trailing newline.
     * Two rows "A" and "B" give "A\nB\n", and an empty list gives "". Rows that are not laid out
     * are not counted.
     */
    private static String rows(Activity activity, int list, int id) {
        StringBuilder text = new StringBuilder();
        RecyclerView recycler = activity.findViewById(list);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            text.append(((TextView) recycler.getChildAt(i).findViewById(id)).getText()).append("\n");
        }
        return text.toString();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, which
     * makes this line throw. The started intent is read after settle and is null when nothing
     * started.
     */
    private Intent tap(Activity activity, int list, int position) {
        ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
        backend.settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Asserts that the no-data layout is visible before returning its message, so callers compare
     * only the text against a string resource.
     */
    private static String noData(Activity activity) {
        assertEquals(View.VISIBLE, shown(activity, R.id.no_data_layout));
        return ((TextView) activity.findViewById(R.id.no_data_text)).getText().toString();
    }

    /** Records the signed-in user's purchase of course 1 with a gateway payment id, as the app posts it. */
    private static void buyCourseOne(String user) throws Exception {
        // Sends the user id and token that sign-in stored as headers. execute runs the call
        // synchronously, so the purchase exists before the next search. user must parse as an int.
        LoginManager login = new LoginManager(TestApp.app());
        Map<String, String> headers = new HashMap<>();
        headers.put("User-ID", login.getuserid());
        headers.put("Authorization", login.gettoken());
        assertTrue(RetrofitClient.getInstance().getApi().postPurchase(headers, Integer.parseInt(user), 1, "pay_search", 1, "499").execute().isSuccessful());
    }

    private static String lecture() {
        return TestApp.app().getString(R.string.base_url) + "files/lecture.mp4";
    }

    /** Starts the player the tap asked for; the title it shows. */
    private String playing(Class<? extends Activity> player, Intent intent) {
        // Builds the player from the exact intent the tap produced, so extras such as url and url2
        // reach it unchanged. The title is read only after settle.
        Activity activity = Robolectric.buildActivity(player, intent).setup().get();
        backend.settle();
        return ((TextView) activity.findViewById(R.id.name)).getText().toString();
    }

    /**
     * Returns the views count of the first row whose video_id matches, or 0 when there is no row.
     * Because of that 0, a first view still compares as before + 1.
     */
    private int views(String videoId) {
        for (JsonElement e : backend.list("video_views")) {
            if (videoId.equals(e.getAsJsonObject().get("video_id").getAsString())) return e.getAsJsonObject().get("views").getAsInt();
        }
        return 0;
    }

    @Test
    public void homeSearchEntryOpensAnEmptySearch() throws Exception {
        backend = TestApp.signedIn("16");
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        backend.settle();
        ListView sections = home.findViewById(R.id.sections);
        // Clicks every row whose item equals the search label. If none matches, nothing starts and
        // next below is null.
        for (int i = 0; i < sections.getCount(); i++) {
            if (home.getString(R.string.search).equals(sections.getItemAtPosition(i))) sections.performItemClick(null, i, i);
        }
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MainActivity", next.getStringExtra("ScreenName"));
        // No ExamId is passed here, unlike the exam-scoped search in examOrCourseLimitsTheHits.
        assertNull(next.getStringExtra("ExamId"));

        Activity activity = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        assertEquals("", ((EditText) activity.findViewById(R.id.search_text)).getText().toString());
        // Before any query, all result areas and the no-data layout start hidden.
        for (int id : new int[]{R.id.course_layout, R.id.test_series_layout, R.id.paid_record_list, R.id.free_record_list, R.id.no_data_layout}) {
            assertEquals(View.GONE, shown(activity, id));
        }
    }

    @Test
    public void emptyTextOnlyAsksForText() throws Exception {
        Activity activity = open("16");
        activity.findViewById(R.id.search).performClick();
        assertEquals(activity.getString(R.string.please_enter_text_to_search_), ShadowToast.getTextOfLatestToast());
        // Resetting the toast makes the IME check below see its own toast rather than the
        // button's. No progress dialog is opened by either path.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.search_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(activity.getString(R.string.please_enter_text_to_search_), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noMatchShowsSearchingThenNoResult() throws Exception {
        Activity activity = open("16");
        ((EditText) activity.findViewById(R.id.search_text)).setText("zzz");
        activity.findViewById(R.id.search).performClick();
        // The dialog is checked once before settle and again after it, which shows it opens on the
        // click and closes when the search ends.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.searching), shadowOf(dialog).getMessage().toString());
        backend.settle();
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.no_result_found), noData(activity));
    }

    @Test
    public void coursesUnderTheirExamAndSeriesWithPrice() throws Exception {
        Activity activity = open("16");
        search(activity, "cgl");
        // Each course hit is preceded by its exam name as a separate row, so the course itself
        // sits at position 1. That is why the tap tests below tap position 1.
        assertEquals("SSC\nSSC CGL Complete Course\n", rows(activity, R.id.course_list, R.id.search_row_text));
        assertEquals("SSC CGL Mock Series\n", rows(activity, R.id.test_series_list, R.id.test_series_name));
        assertEquals(activity.getString(R.string.price, "499") + "\n", rows(activity, R.id.test_series_list, R.id.test_series_price));
        assertEquals(View.GONE, shown(activity, R.id.no_data_layout));
    }

    @Test
    public void courseNotBoughtOpensItsDetail() throws Exception {
        Activity activity = open("16");
        search(activity, "ibps");
        Intent next = tap(activity, R.id.course_list, 1);
        assertEquals(CategorizedCourseActivity.class.getName(), next.getComponent().getClassName());
        // This extra is named screenName with a lower-case s, unlike the ScreenName extra passed
        // to the search screen.
        assertEquals("SEARCH", next.getStringExtra("screenName"));

        Activity course = Robolectric.buildActivity(CategorizedCourseActivity.class, next).setup().get();
        backend.settle();
        assertEquals("IBPS PO Foundation", ((TextView) course.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void boughtCourseOpensMyCourse() throws Exception {
        backend = TestApp.signedIn("1602");
        // The purchase is made before the screen starts, so the first search already finds the
        // course bought and routes to MyCourseActivity.
        buyCourseOne("1602");
        Activity activity = start();
        search(activity, "cgl");
        Intent next = tap(activity, R.id.course_list, 1);
        assertEquals(MyCourseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("courseid"));
        assertEquals("1", next.getStringExtra("testid"));
        assertEquals("1", next.getStringExtra("isPurchased"));
    }

    @Test
    public void testSeriesOpensItsTestsLocked() throws Exception {
        Activity activity = open("16");
        search(activity, "mock series");
        Intent next = tap(activity, R.id.test_series_list, 0);
        assertEquals(TestSeriesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SEARCH", next.getStringExtra("screenName"));

        Activity series = Robolectric.buildActivity(TestSeriesActivity.class, next).setup().get();
        backend.settle();
        assertEquals("SSC CGL Mock Series", ((TextView) series.findViewById(R.id.series_name)).getText().toString());
        // Checks only that the last test row's status text ends with Locked.
        assertTrue(rows(series, R.id.test_titles, R.id.test_status).endsWith("Locked\n"));
    }

    @Test
    public void freeRecordingPlaysAndCountsTheView() throws Exception {
        Activity activity = open("16");
        search(activity, "coding");
        assertEquals("Free class: coding and decoding\n", rows(activity, R.id.free_record_list, R.id.search_row_text));
        // The count is read before the tap, so the assertion holds whatever count the stub starts
        // with.
        int before = views("f2");
        Intent next = tap(activity, R.id.free_record_list, 0);
        assertEquals(VideoDownloadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("freeclass02", next.getStringExtra("youtube"));
        assertEquals(lecture(), next.getStringExtra("url2"));
        assertEquals("0", next.getStringExtra("quizTitleId"));
        assertEquals(before + 1, views("f2"));
        assertEquals("Free class: coding and decoding", playing(VideoDownloadActivity.class, next));
    }

    @Test
    public void paidRecordingsOnlyAfterBuyingTheirCourse() throws Exception {
        Activity activity = open("1601");
        search(activity, "polity");
        // Before the purchase, the paid polity recordings are not returned and the query shows no
        // result.
        assertEquals(activity.getString(R.string.no_result_found), noData(activity));

        buyCourseOne("1601");
        // The same activity searches again after buying, and the two paid rows now appear in this
        // order.
        search(activity, "polity");
        assertEquals("Polity: the Preamble\nPolity: fundamental rights\n", rows(activity, R.id.paid_record_list, R.id.recordTitle));
        // Paid recordings count views under id "1", while the free class above uses "f2".
        int before = views("1");
        Intent next = tap(activity, R.id.paid_record_list, 0);
        assertEquals(StreamingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(lecture(), next.getStringExtra("url"));
        assertEquals(before + 1, views("1"));
        assertEquals("Polity: the Preamble", playing(StreamingActivity.class, next));
    }

    @Test
    public void recordListPagesToTheEndWithTheKeyboardHidden() throws Exception {
        Activity activity = open("16");
        EditText text = activity.findViewById(R.id.search_text);
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        // The keyboard is shown first so the test can check that searching hid it.
        keyboard.showSoftInput(text, 0);
        search(activity, "free class");
        // All five rows must be attached children, which the 1000dp-tall class qualifier leaves
        // room for.
        assertEquals("Free class: number series basics\nFree class: coding and decoding\nFree class: banking awareness in 30 minutes\n"
                + "Free class: the Preamble explained\nFree class: railway GK revision\n", rows(activity, R.id.free_record_list, R.id.search_row_text));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineShowsNoConnection() throws Exception {
        Activity activity = open("16");
        // Going offline after the screen has started means only the search request meets the
        // missing connection.
        TestApp.offline();
        search(activity, "polity");
        assertEquals(activity.getString(R.string.no_connection), noData(activity));
        assertEquals(activity.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        Activity activity = open("16");
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void freeComesBeforePaidBeforeCourses() throws Exception {
        backend = TestApp.signedIn("1602");
        buyCourseOne("1602");
        Activity activity = start();
        search(activity, "number series");
        assertEquals("Free class: number series basics\n", rows(activity, R.id.free_record_list, R.id.search_row_text));
        // A query with only free hits leaves the paid list hidden, and the next query, with only
        // paid hits, hides both the free list and the course layout.
        assertEquals(View.GONE, shown(activity, R.id.paid_record_list));

        search(activity, "reasoning");
        assertEquals("Reasoning: number series\n", rows(activity, R.id.paid_record_list, R.id.recordTitle));
        assertEquals(View.GONE, shown(activity, R.id.free_record_list));
        assertEquals(View.GONE, shown(activity, R.id.course_layout));
    }

    @Test
    public void examOrCourseLimitsTheHits() throws Exception {
        Activity exam = open("16", "ExamId", "3");
        search(exam, "free class");
        assertEquals("Free class: banking awareness in 30 minutes\n", rows(exam, R.id.free_record_list, R.id.search_row_text));

        // start reuses the backend that open kept, so both screens search the same data: ExamId 3
        // gives one hit and CourseId 3 gives two different ones.
        Activity course = start("CourseId", "3");
        search(course, "free class");
        assertEquals("Free class: number series basics\nFree class: coding and decoding\n", rows(course, R.id.free_record_list, R.id.search_row_text));
    }

    @Test
    public void refusedRequestShowsServerError() throws Exception {
        backend = TestApp.signedIn("16");
        // Replacing the stored token after sign-in makes the request fail, and the screen reports
        // it as a server error rather than a connection problem.
        new LoginManager(TestApp.app()).settoken("refused");
        Activity activity = start();
        search(activity, "polity");
        assertEquals(activity.getString(R.string.server_error), noData(activity));
    }

    /** Paid records page on as the list scrolls; a new search, scrolled before it answers, starts the list afresh. */
    @Test
    @Config(qualifiers = "w400dp-h500dp")
    public void newSearchOverAScrolledListStartsAfresh() throws Exception {
        backend = TestApp.signedIn("1603");
        buyCourseOne("1603");
        // Adds 20 copies of the first recording, titled Drill 10 through Drill 29. deepCopy leaves
        // the original row untouched.
        for (int i = 10; i < 30; i++) {
            JsonObject row = backend.list("recordings").get(0).getAsJsonObject().deepCopy();
            row.addProperty("title", "Drill " + i);
            backend.list("recordings").add(row);
        }
        Activity activity = start();
        search(activity, "drill");
        RecyclerView list = activity.findViewById(R.id.paid_record_list);
        // Two 40px scrolls are each settled, so the pages they trigger load before the new search.
        for (int i = 0; i < 2; i++) {
            list.scrollBy(0, 40);
            backend.settle();
        }
        // Clicking search again reuses the text still in the box. The 300px scroll lands before
        // settle, so every answer arrives after the new search began.
        activity.findViewById(R.id.search).performClick();
        list.scrollBy(0, 300);
        backend.settle();
        // The list must restart at Drill 10 rather than keep the rows loaded by the earlier
        // scrolls.
        assertTrue(rows(activity, R.id.paid_record_list, R.id.recordTitle).startsWith("Drill 10\nDrill 11\nDrill 12\n"));
    }
}
