/*
 * Robolectric tests for a bought course's screens and the eligibility check, each run against a
 * StubBackend returned by TestApp.signedIn for its own user id. Tests seed backend lists such as
 * purchases or course_classes, start screens with intent extras and click through them. After each
 * click they settle the backend so its replies arrive, then compare what the screen shows as
 * flattened text. Lists are read row by row, and a visible message view stands in for the list
 * when it is shown. Started intents are taken one at a time from the activity's shadow queue, so
 * the checks follow the clicks in order.
 */
package com.tornevo.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tornevo.core.activity.CourseClassesActivity;
import com.tornevo.core.activity.CourseConceptsActivity;
import com.tornevo.core.activity.CourseTelegramActivity;
import com.tornevo.core.activity.CourseTestSeriesActivity;
import com.tornevo.core.activity.EligibilityActivity;
import com.tornevo.core.activity.FitAppSliderCourseActivity;
import com.tornevo.core.activity.MyCourseActivity;
import com.tornevo.core.activity.SliderTestSeriesActivity;
import com.tornevo.core.activity.SplashActivity;
import com.tornevo.core.activity.TestSeriesActivity;
import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.model.DoubtsModel;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.AllConceptViewModel;
import com.tornevo.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import androidx.lifecycle.ViewModelProviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A bought course: its screen, classes, concepts, Telegram, tests, doubts; and the eligibility calculator. */
@RunWith(RobolectricTestRunner.class)
public class BoughtCourseTest {

    /**
     * Set by each test from TestApp.signedIn before any helper uses it, because every helper that
     * starts or clicks settles this backend.
     */
    private StubBackend backend;

    /**
     * Extras come as key and value pairs, e.g. "courseid", "2", "testid", "0" puts courseid=2 and
     * testid=0. An odd count throws at the last key.
     */
    private Activity start(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(TestApp.app(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return start(intent);
    }

    private Activity start(Intent intent) {
        return TestApp.start(backend, intent);
    }

    /**
     * Settles the backend after the click so that work the click started has run before the caller
     * asserts.
     */
    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        backend.settle();
    }

    /**
     * Passes a null view and uses the position as the id too, which is enough for item click
     * listeners that read only the position.
     */
    private void clickRow(Activity activity, int list, int position) {
        ((ListView) activity.findViewById(list)).performItemClick(null, position, position);
        backend.settle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Each row of the list as its texts joined by " / ", or the message shown in its place. */
    private static String rows(Activity activity, int listId, int messageId) {
        // When the message view is visible its text is the result, so an empty or failed list
        // compares as the message itself, e.g. the no_data string, and not as "".
        if (activity.findViewById(messageId).getVisibility() == View.VISIBLE) {
            return text(activity, messageId);
        }
        return rows(activity.findViewById(listId));
    }

    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        // With no adapter the result is "". Each row view is built fresh from the adapter with no
        // view to recycle, so rows that are off screen are read too.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return rows.toString();
    }

    /**
     * Walks the view depth first. A TextView gives its text, and any other view is taken as a
     * group whose children's texts are joined with " / ". A row holding a title and a group with
     * two labels gives "title / label1 / label2". A group with no children gives "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(i == 0 ? "" : " / ").append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static String list(Activity activity) {
        return rows(activity, R.id.list, R.id.message);
    }

    private static void assertStarted(Activity from, Class<?> screen, String extra, String value) {
        // Each call takes the next queued started intent, so it must follow the click that started
        // that screen and come before the next one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(value, next.getStringExtra(extra));
    }

    /**
     * With testid "0" the tests button is hidden, and the other three buttons each open their
     * screen with the course id. With a real test series and isdeeplink set, the tests button
     * shows and passes testid.
     */
    @Test
    public void purchasedCourseShowsTestsOnlyWithASeriesAndBackFromALinkRestartsTheApp() throws Exception {
        backend = TestApp.signedIn("1301");
        Activity without = start(MyCourseActivity.class, "courseid", "2", "testid", "0", "isPurchased", "1");
        assertEquals(View.GONE, without.findViewById(R.id.tests).getVisibility());
        click(without, R.id.classes);
        assertStarted(without, CourseClassesActivity.class, "courseid", "2");
        click(without, R.id.concepts);
        assertStarted(without, CourseConceptsActivity.class, "courseid", "2");
        click(without, R.id.telegram);
        assertStarted(without, CourseTelegramActivity.class, "courseid", "2");

        Activity with = start(new Intent(TestApp.app(), MyCourseActivity.class).putExtra("courseid", "1").putExtra("testid", "1")
                .putExtra("isdeeplink", true));
        assertEquals(View.VISIBLE, with.findViewById(R.id.tests).getVisibility());
        click(with, R.id.tests);
        assertStarted(with, CourseTestSeriesActivity.class, "testid", "1");
        // A screen reached from a link has no screen under it, so back starts the splash screen
        // and finishes this one.
        with.onBackPressed();
        assertEquals(SplashActivity.class.getName(), shadowOf(with).getNextStartedActivity().getComponent().getClassName());
        assertTrue(with.isFinishing());

        // Without isPurchased the content container holds no fragment.
        MyCourseActivity none = (MyCourseActivity) start(MyCourseActivity.class, "courseid", "1");
        assertNull(none.getSupportFragmentManager().findFragmentById(R.id.content));
    }

    @Test
    public void aBoughtCourseMakesTheSeriesItNamesBought() throws Exception {
        // The purchase row is put straight into the backend's purchases list with a real payment
        // id, before any screen reads it.
        backend = TestApp.signedIn("1302");
        JsonObject purchase = new JsonObject();
        for (String[] field : new String[][]{{"id", "p1302"}, {"user_id", "1302"}, {"item_id", "1"}, {"item_type", "1"}, {"payment_id", "pay_1302"}}) {
            purchase.addProperty(field[0], field[1]);
        }
        backend.list("purchases").add(purchase);

        Activity series = start(CourseTestSeriesActivity.class, "courseid", "1", "testid", "1");
        assertEquals("SSC CGL Mock Series\n", list(series));
        clickRow(series, R.id.list, 0);
        Intent next = shadowOf(series).getNextStartedActivity();
        // The series row opens its tests with screenName "SEARCH".
        assertEquals("SEARCH", next.getStringExtra("screenName"));
        Activity tests = start(next);
        assertTrue(TestSeriesActivity.class.isInstance(tests));
        RecyclerView titles = tests.findViewById(R.id.test_titles);
        // Reads the last attached child of the RecyclerView, which is the last test laid out in
        // the list.
        View last = titles.getChildAt(titles.getChildCount() - 1);
        assertEquals("CGL Mock 3 Start", ((TextView) last.findViewById(R.id.test_name)).getText() + " "
                + ((TextView) last.findViewById(R.id.test_status)).getText());
        // The buy layout is hidden because the seeded purchase covers series 1.
        assertEquals(View.GONE, tests.findViewById(R.id.buy_layout).getVisibility());
    }

    @Test
    public void classesSplitIntoRecordedAndUpcomingAgainstNow() throws Exception {
        backend = TestApp.signedIn("1303");
        // Times are taken one hour either side of the clock in the format the date_time field
        // uses, so the split does not depend on fixed dates.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String hourAgo = format.format(new Date(System.currentTimeMillis() - 3_600_000)), inAnHour = format.format(new Date(System.currentTimeMillis() + 3_600_000));
        // "In an hour" is added before "An hour ago", but the check below expects the past class
        // first.
        backend.list("course_classes").add(classRow("In an hour", inAnHour));
        backend.list("course_classes").add(classRow("An hour ago", hourAgo));

        // Course 1's seeded classes: the two with past dates read Recorded and the one in 2099
        // reads Upcoming.
        assertEquals("Percentages: basics / Recorded · 2024-04-01 18:00:00\nProfit and loss / Recorded · 2024-04-03 18:00:00\n"
                + "Mock test analysis / Upcoming · 2099-01-10 18:00:00\n", list(start(CourseClassesActivity.class, "courseid", "1")));
        assertEquals("An hour ago / Recorded · " + hourAgo + "\nIn an hour / Upcoming · " + inAnHour + "\n",
                list(start(CourseClassesActivity.class, "courseid", "1303")));
    }

    /**
     * Builds a class row for course 1303. A null dateTime leaves out date_time entirely, and the
     * next test uses that to build a row the list cannot show.
     */
    private static JsonObject classRow(String title, String dateTime) {
        JsonObject row = new JsonObject();
        row.addProperty("course_id", "1303");
        row.addProperty("title", title);
        if (dateTime != null) {
            row.addProperty("date_time", dateTime);
        }
        return row;
    }

    @Test
    public void classesTheServerFailsOnShowNoData() throws Exception {
        backend = TestApp.signedIn("1304");
        // course_id is overwritten to 1304 so this broken row is the only class the course has.
        JsonObject broken = classRow("No time given", null);
        broken.addProperty("course_id", "1304");
        backend.list("course_classes").add(broken);
        Activity activity = start(CourseClassesActivity.class, "courseid", "1304");
        // The failure leaves the screen's message with no_data and not an empty list.
        assertEquals(activity.getString(R.string.no_data), list(activity));
    }

    @Test
    public void conceptsOfTheCourseNarrowedBySubjectAndTopicOrNoneFound() throws Exception {
        backend = TestApp.signedIn("1305");
        CourseConceptsActivity activity = (CourseConceptsActivity) start(CourseConceptsActivity.class, "courseid", "1");
        assertEquals("Percentages as fractions\nProfit and loss\nSyllogisms\n", list(activity));
        // The later calls reload the same screen's list through its view model. Each call needs a
        // settle before reading, because its answer comes through the backend.
        AllConceptViewModel concepts = ViewModelProviders.of(activity).get(AllConceptViewModel.class);
        concepts.fetchAllConcepts("1", "1", "", activity);
        backend.settle();
        assertEquals("Percentages as fractions\nProfit and loss\n", list(activity));
        // A third argument of "2" narrows the two concepts left by the previous call down to one.
        concepts.fetchAllConcepts("1", "1", "2", activity);
        backend.settle();
        assertEquals("Profit and loss\n", list(activity));

        // A course with no concepts shows no_result_found.
        Activity none = start(CourseConceptsActivity.class, "courseid", "3");
        assertEquals(none.getString(R.string.no_result_found), list(none));
    }

    @Test
    public void conceptsOfflineShowNoConnection() throws Exception {
        backend = TestApp.signedIn("1306");
        // Taken offline before the screen starts, so the first load already fails.
        TestApp.offline();
        Activity activity = start(CourseConceptsActivity.class, "courseid", "1");
        assertEquals(activity.getString(R.string.no_connection), list(activity));
    }

    @Test
    public void telegramChannelsWithTheirLinksOrTheNoDataLayout() throws Exception {
        backend = TestApp.signedIn("1307");
        // Each channel row shows its name and its link.
        assertEquals("CGL batch doubts / https://t.me/cgl_batch\nCGL daily quiz / https://t.me/cgl_quiz\n",
                list(start(CourseTelegramActivity.class, "courseid", "1")));
        // A course with no channels shows the no_data message.
        Activity none = start(CourseTelegramActivity.class, "courseid", "2");
        assertEquals(none.getString(R.string.no_data), list(none));
    }

    /** Signs in as this user, opens the bought course and asks a doubt in the exam, with the image (null: the pick is cancelled). */
    private MyCourseActivity ask(String userId, String exam, String question, Uri image) throws Exception {
        // Signs in afresh, so each call acts as its own user, and the name set below is what
        // answers show as their author.
        backend = TestApp.signedIn(userId);
        new LoginManager(TestApp.app()).setname("User " + userId);
        MyCourseActivity activity = (MyCourseActivity) start(MyCourseActivity.class, "courseid", "1", "testid", "0", "isPurchased", "1");
        type(activity, R.id.doubt_exam, exam);
        type(activity, R.id.doubt_question, question);
        click(activity, R.id.attach_image);
        // The attach button must start an activity for result. Its intent is then answered through
        // the shadow, as if the user had picked or cancelled.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A null image is sent as RESULT_CANCELED with null data, so nothing gets attached.
        shadowOf(activity).receiveResult(picker, image == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(image));
        backend.settle();
        // With no image the prefix is "", which every text starts with, so only the picked image
        // case is really checked.
        assertTrue(text(activity, R.id.attached_image).startsWith(image == null ? "" : "/i_cube/images/"));
        click(activity, R.id.ask_doubt);
        assertEquals(activity.getString(R.string.doubt_posted), ShadowToast.getTextOfLatestToast());
        return activity;
    }

    /**
     * Calls the spinner's listener directly for each item equal to the exam. An exam not in the
     * adapter selects nothing. Idling the main looper runs the work the selection posted.
     */
    private static void filter(Activity activity, String exam) {
        Spinner spinner = activity.findViewById(R.id.exam_filter);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (exam.equals(spinner.getAdapter().getItem(i))) {
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String doubts(Activity activity) {
        return rows(activity, R.id.doubt_list, R.id.doubt_message);
    }

    @Test
    public void doubtsMineOrAllByExamAskedWithAnImageOrNoneAnsweredAndDeleted() throws Exception {
        Uri image = Uri.parse("content://media/external/images/1308");
        // Gives the content URI 3000 bytes, so the picked image can be read and uploaded.
        shadowOf(TestApp.app().getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[3000]));
        // A second user asks first in the same exam, so the all doubts view filtered to that exam
        // holds two doubts and the my doubts view holds one.
        ask("1309", "Exam 1308", "Another user's doubt?", null);
        MyCourseActivity activity = ask("1308", "Exam 1308", "How are ratios simplified?", image);
        // Once the doubt is posted the attached image field is empty again.
        assertEquals("", text(activity, R.id.attached_image));
        assertEquals("How are ratios simplified? / Exam 1308 · 0 answers\n", doubts(activity));

        // The newer doubt is listed first in the all doubts view.
        click(activity, R.id.all_doubts);
        filter(activity, "Exam 1308");
        assertEquals("How are ratios simplified? / Exam 1308 · 0 answers\nAnother user's doubt? / Exam 1308 · 0 answers\n", doubts(activity));

        // Row 1 is the other user's doubt: it has no image and no delete button.
        clickRow(activity, R.id.doubt_list, 1);
        assertEquals("", text(activity, R.id.doubt_image));
        assertEquals(View.GONE, activity.findViewById(R.id.delete_doubt).getVisibility());
        // Back returns from the doubt's details to the list.
        activity.onBackPressed();
        backend.settle();

        click(activity, R.id.my_doubts);
        clickRow(activity, R.id.doubt_list, 0);
        // Row 0 of the user's own list is the doubt asked with the image.
        assertTrue(text(activity, R.id.doubt_image).startsWith("/i_cube/images/"));
        // Two answers in a row: each shows the answer_submitted toast, and the count and list
        // below must hold both.
        for (String answer : new String[]{"Divide by the HCF", "Or cancel common factors"}) {
            type(activity, R.id.answer, answer);
            click(activity, R.id.submit_answer);
            assertEquals(activity.getString(R.string.answer_submitted), ShadowToast.getTextOfLatestToast());
        }
        assertEquals("2 answers", text(activity, R.id.answer_count));
        assertEquals("Divide by the HCF / User 1308\nOr cancel common factors / User 1308\n", rows((ListView) activity.findViewById(R.id.answer_list)));
        // Reads the user's doubts straight from FireBaseDatabaseManager. Idling the main looper
        // delivers the LiveData value before getValue() is read.
        LiveData<List<DoubtsModel>> stored = FireBaseDatabaseManager.getInstance(activity).getAllMyDoubts("1308", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The stored doubt counts two answers while its comment list holds only the first.
        assertEquals(2, stored.getValue().get(0).getTotalComments());
        assertEquals(1, stored.getValue().get(0).getAllComments().size());
        assertEquals("Divide by the HCF", stored.getValue().get(0).getAllComments().get(0).getComment());

        // Deleting the only own doubt leaves the no_doubts message in place of the list.
        click(activity, R.id.delete_doubt);
        assertEquals(activity.getString(R.string.no_doubts), doubts(activity));
    }

    @Test
    public void eligibilityResultsOpenTheirScreensBackReturnsAndOfflineShowsNoConnection() throws Exception {
        backend = TestApp.signedIn("1310");
        Activity activity = start(EligibilityActivity.class);
        // Age 25 with qualification index 2 matches two courses and two series, courses listed
        // first.
        type(activity, R.id.age, "25");
        ((Spinner) activity.findViewById(R.id.qualification)).setSelection(2);
        click(activity, R.id.check_eligibility);
        assertEquals("Course: SSC CGL Complete Course\nCourse: IBPS PO Foundation\nTest series: SSC CGL Mock Series\n"
                + "Test series: Bank PO Prelims Series\n", rows(activity, R.id.results, R.id.message));

        // Row 0 is the first course. It opens its details with previous set to "Eligibility" and
        // the course id.
        clickRow(activity, R.id.results, 0);
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals("Eligibility", course.getStringExtra("previous"));
        assertEquals("1", course.getStringExtra("id"));
        Activity details = start(course);
        assertTrue(details instanceof FitAppSliderCourseActivity);
        // Unlike the screen reached by link, back here only finishes and starts nothing.
        details.onBackPressed();
        assertTrue(details.isFinishing());
        assertNull(shadowOf(details).getNextStartedActivity());

        // Row 3, the last result, is series 2 and opens the series screen.
        clickRow(activity, R.id.results, 3);
        Intent series = shadowOf(activity).getNextStartedActivity();
        assertEquals(SliderTestSeriesActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("2", series.getStringExtra("id"));
        Activity seriesScreen = start(series);
        seriesScreen.onBackPressed();
        assertTrue(seriesScreen.isFinishing());
        assertNull(shadowOf(seriesScreen).getNextStartedActivity());

        // Age 31 leaves only the SSC results.
        type(activity, R.id.age, "31");
        click(activity, R.id.check_eligibility);
        assertEquals("Course: SSC CGL Complete Course\nTest series: SSC CGL Mock Series\n", rows(activity, R.id.results, R.id.message));

        // Age 29 with qualification index 1 matches one series, and index 0 below matches nothing.
        type(activity, R.id.age, "29");
        ((Spinner) activity.findViewById(R.id.qualification)).setSelection(1);
        click(activity, R.id.check_eligibility);
        assertEquals("Test series: Bank PO Prelims Series\n", rows(activity, R.id.results, R.id.message));
        ((Spinner) activity.findViewById(R.id.qualification)).setSelection(0);
        click(activity, R.id.check_eligibility);
        assertEquals(activity.getString(R.string.no_result_found), rows(activity, R.id.results, R.id.message));

        // Offline, the check shows no_connection both in the list's place and as a toast.
        TestApp.offline();
        click(activity, R.id.check_eligibility);
        assertEquals(activity.getString(R.string.no_connection), rows(activity, R.id.results, R.id.message));
        assertEquals(activity.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
    }
}
