/*
 * Robolectric tests for the course screens, run against a StubBackend on a tall 400 by 1000 dp
 * screen so list rows are laid out. They cover course and combo lists, course details, buying
 * through Razorpay and Paytm, coupons, Drive courses, instructor pages, a course opened by id, and
 * demo requests. A @Before signs in as user 1320, and tests that buy switch to their own user
 * through as(). Payments fail unless Checkout or PaytmPGService is told to succeed the next one,
 * and each failure is checked as a row in the backend's leads list. Helpers settle the backend
 * after each start or click, then read rows, the latest dialog and toast, and the newest backend
 * rows.
 */
package com.tornevo.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.paytm.pgsdk.PaytmPGService;
import com.razorpay.Checkout;
import com.tornevo.core.activity.CategorizedCourseActivity;
import com.tornevo.core.activity.FitAppSliderCourseActivity;
import com.tornevo.core.activity.GoogleDriveCourseActivity;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.MyCourseActivity;
import com.tornevo.core.activity.SplashActivity;
import com.tornevo.core.activity.StoreActivity;
import com.tornevo.core.activity.TeacherDetailsActivity;
import com.tornevo.core.fragment.CourseDetailFragment;
import com.tornevo.core.fragment.GoogleDriveCourseDetailFragment;
import com.tornevo.core.utils.PaymentFailedDialog;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.stub.StubBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course screens (lists, details, buying courses and combos, Drive, teachers, a course by id, demos). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class CourseTest {

    /**
     * Replaced by as(), so helpers always settle the backend of the user signed in last.
     */
    private StubBackend backend;

    @Before
    public void signIn() throws Exception {
        backend = TestApp.signedIn("1320");
    }

    /** Each test signs in as its own user (1320: reads only), so purchases elsewhere change nothing here. */
    private void as(String user) throws Exception {
        // Replaces the backend the @Before sign-in made.
        backend = TestApp.signedIn(user);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the activity to resume. The settle then lets the backend's replies reach
        // the screen before it is read.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        backend.settle();
        return activity;
    }

    private <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(TestApp.app(), type));
    }

    /**
     * Opens a single course by its "id" extra.
     */
    private FitAppSliderCourseActivity course(String id) {
        return start(FitAppSliderCourseActivity.class, new Intent(TestApp.app(), FitAppSliderCourseActivity.class).putExtra("id", id));
    }

    private void click(View view) {
        view.performClick();
        backend.settle();
    }

    private void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private void clickIn(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    private static View row(Activity activity, int list, int position) {
        // Only laid out positions have a holder, so a position off screen gives null and fails
        // here.
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private void buy(Activity activity, int list, int position) {
        click(row(activity, list, position).findViewById(R.id.course_buy));
    }

    /**
     * Reads only the RecyclerView's attached children. Each row gives its name and price, plus "
     * Buy" when its buy button shows, e.g. "SSC CGL Complete Course ₹499 Buy".
     */
    private static String rows(Activity activity, int list) {
        StringBuilder text = new StringBuilder();
        RecyclerView recycler = activity.findViewById(list);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            text.append(((TextView) row.findViewById(R.id.course_name)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.course_price)).getText())
                    .append(row.findViewById(R.id.course_buy).getVisibility() == View.VISIBLE ? " Buy\n" : "\n");
        }
        return text.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        // Always the newest dialog shown anywhere, so after a click opens another dialog, call
        // this again instead of keeping the old one.
        return ShadowDialog.getLatestDialog();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private JsonObject last(String list) {
        // The newest row of a backend list. An empty list throws.
        JsonArray rows = backend.list(list);
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    private void assertLead(String reason, String itemId, String itemType) {
        // Checks only the newest lead, so it must run right after the failure that should have
        // logged it.
        JsonObject lead = last("leads");
        assertEquals(reason, lead.get("reason").getAsString());
        assertEquals(itemId, lead.get("item_id").getAsString());
        assertEquals(itemType, lead.get("item_type").getAsString());
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // Takes the next queued started intent and checks its target before returning it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The sheet's coupon entry: opens it, types the code, submits it. */
    private String coupon(Dialog sheet, String code) {
        // The coupon field appears only after apply_coupon, so the fields must be used in this
        // order.
        clickIn(sheet, R.id.apply_coupon);
        ((EditText) sheet.findViewById(R.id.coupon_text)).setText(code);
        clickIn(sheet, R.id.submit_coupon);
        // The message shown under the coupon field is returned so callers can compare it.
        return ((TextView) sheet.findViewById(R.id.coupon_message)).getText().toString();
    }

    /** The app's start, which keeps the server's settings: coupons are offered while they enable them. */
    private void startWithCoupons(boolean enabled) {
        // Changed before the splash screen starts, so the splash screen reads the new value.
        backend.data.getAsJsonObject("settings").addProperty("discount_enabled", enabled);
        start(SplashActivity.class);
    }

    private CategorizedCourseActivity courseDetails(int position) {
        // Clicking a course row opens its details inside the same activity.
        CategorizedCourseActivity activity = start(CategorizedCourseActivity.class);
        click(row(activity, R.id.course_list, position));
        return activity;
    }

    /**
     * Position 14 of the home sections opens the courses by category. Course rows show their
     * category, and the unbought combo shows Buy.
     */
    @Test
    public void homeOpensTheCoursesByExamCategoryWithTheCombosAndOfflineSaysNoConnection() {
        MainActivity home = start(MainActivity.class);
        ((ListView) home.findViewById(R.id.sections)).performItemClick(null, 14, 14);
        Activity activity = start(CategorizedCourseActivity.class, next(home, CategorizedCourseActivity.class));
        assertEquals("Banking: IBPS PO Foundation ₹799\nSSC: SSC CGL Complete Course ₹499\nSSC: Reasoning Crash Course ₹0\n", rows(activity, R.id.course_list));
        assertEquals("SSC Combo: course and mock series ₹899 Buy\n", rows(activity, R.id.combo_list));

        // Offline, a screen opened by link shows no_connection in its message view.
        TestApp.offline();
        Activity linked = start(CategorizedCourseActivity.class, new Intent(TestApp.app(), CategorizedCourseActivity.class).putExtra("isdeeplink", true));
        assertEquals(linked.getString(R.string.no_connection), text(linked, R.id.course_message));
        assertEquals(View.VISIBLE, linked.findViewById(R.id.course_message).getVisibility());
    }

    @Test
    public void detailsShowPriceStruckMrpDiscountAndFeaturesAndAFreeCourseFromSearchOpens() {
        // Row 1 is the ₹499 course whose MRP of 999 is shown struck through, with 50% off.
        CategorizedCourseActivity activity = courseDetails(1);
        assertEquals("SSC CGL Complete Course", text(activity, R.id.name));
        assertEquals("499", text(activity, R.id.price));
        TextView mrp = activity.findViewById(R.id.mrp);
        assertEquals("999", mrp.getText().toString());
        assertTrue((mrp.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("50% off", text(activity, R.id.discount_range));
        assertEquals("Mock test series", text(activity, R.id.feature_3));
        // The course has three features, so the fourth view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.feature_4).getVisibility());
        assertEquals(activity.getString(R.string.buy_now), ((TextView) ((android.view.ViewGroup) activity.findViewById(R.id.buy_course)).getChildAt(0)).getText().toString());

        // Row 2 is the free course. Selecting it in the view model is what the SEARCH screen shows
        // as its detail.
        CourseViewModel courses = ViewModelProviders.of(activity).get(CourseViewModel.class);
        courses.setSelectedCourse(courses.allCourses.getValue().get(2));
        Activity search = start(CategorizedCourseActivity.class, new Intent(TestApp.app(), CategorizedCourseActivity.class).putExtra("screenName", "SEARCH"));
        assertEquals("Reasoning Crash Course", text(search, R.id.name));
        // Buying a free course opens it straight away with testid "0".
        click(search, R.id.buy_course);
        Intent myCourse = next(search, MyCourseActivity.class);
        assertEquals("3", myCourse.getStringExtra("courseid"));
        assertEquals("0", myCourse.getStringExtra("testid"));
    }

    @Test
    public void buyingACourseFailsUnpaidThenMadeToSucceedItIsRecordedAndOpens() throws Exception {
        as("1321");
        CategorizedCourseActivity activity = courseDetails(0);
        click(activity, R.id.buy_course);
        // With no success queued, Razorpay fails. The failure shows a toast, a PaymentFailedDialog
        // and a lead, and leaves a purchase row with payment_id "0".
        clickIn(dialog(), R.id.razorpay_layout);
        assertEquals(activity.getString(R.string.transaction_failed), toast());
        assertTrue(dialog() instanceof PaymentFailedDialog);
        assertLead("Payment Gateway Error", "2", "1");
        assertEquals("0", last("purchases").get("payment_id").getAsString());

        click(activity, R.id.buy_course);
        // A failed Paytm payment logs a lead with its own reason.
        clickIn(dialog(), R.id.paytm_layout);
        assertLead("PayTM Transaction - Response Unsuccessful", "2", "1");

        // A successful payment records an id starting "pay_". The screen then finishes with
        // RESULT_OK and the navigateToMyCourse extra.
        Checkout.succeedNextPayment();
        click(activity, R.id.buy_course);
        clickIn(dialog(), R.id.razorpay_layout);
        JsonObject purchase = last("purchases");
        assertTrue(purchase.get("payment_id").getAsString().startsWith("pay_"));
        assertEquals("2", purchase.get("item_id").getAsString());
        assertEquals("1", purchase.get("item_type").getAsString());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("navigateToMyCourse", shadowOf(activity).getResultIntent().getStringExtra("navigateToMyCourse"));

        // Once bought, the buy button opens the course with isPurchased "1" and shows no payment
        // sheet.
        CategorizedCourseActivity again = courseDetails(0);
        click(again, R.id.buy_course);
        assertEquals("1", next(again, MyCourseActivity.class).getStringExtra("isPurchased"));
    }

    @Test
    public void aCouponReducesThePriceAnUnknownOneIsInvalidAndAnEmptyOneIsAskedFor() throws Exception {
        as("1322");
        // With coupons disabled in the settings, the coupon entry is hidden in the payment sheet.
        startWithCoupons(false);
        CategorizedCourseActivity without = courseDetails(1);
        click(without, R.id.buy_course);
        assertEquals(View.GONE, dialog().findViewById(R.id.apply_coupon).getVisibility());

        startWithCoupons(true);
        CategorizedCourseActivity activity = courseDetails(1);
        click(activity, R.id.buy_course);
        Dialog sheet = dialog();
        // An empty code gives the coupon_alert toast and not a message under the field.
        coupon(sheet, "");
        assertEquals(activity.getString(R.string.coupon_alert), toast());
        assertEquals(activity.getString(R.string.invalid_coupon), coupon(sheet, "NOSUCH"));
        // The code is accepted in lower case and stored in upper case, as the razorpay_orders
        // check below shows.
        assertEquals(activity.getString(R.string.coupon_applied_successfully) + " 10% Off", coupon(sheet, "course10"));

        clickIn(sheet, R.id.razorpay_layout);
        // The stored amount is the price after the coupon, 450.0 in place of 499.
        assertEquals("450.0", last("purchases").get("amount").getAsString());
        assertEquals("COURSE10", last("razorpay_orders").get("coupon_code").getAsString());
    }

    @Test
    public void aComboFailsUnpaidThroughRazorpayThenPaytmRecordsItAndTheScreenCloses() throws Exception {
        as("1323");
        // Combos are item_type "4". The failure and the lead come from the combo list's own buy
        // button.
        Activity activity = start(CategorizedCourseActivity.class);
        buy(activity, R.id.combo_list, 0);
        clickIn(dialog(), R.id.razorpay_layout);
        assertEquals(activity.getString(R.string.transaction_failed), toast());
        assertLead("Payment Gateway Error", "1", "4");

        PaytmPGService.succeedNextPayment();
        buy(activity, R.id.combo_list, 0);
        clickIn(dialog(), R.id.paytm_layout);
        JsonObject purchase = last("purchases");
        assertEquals("4", purchase.get("item_type").getAsString());
        assertEquals("1", purchase.get("item_id").getAsString());
        // The ₹899 combo is stored as 89900, a hundredfold.
        assertEquals("89900", purchase.get("amount").getAsString());
        assertTrue(activity.isFinishing());
        // After the purchase, a new screen shows the combo without Buy.
        assertEquals("SSC Combo: course and mock series ₹899\n", rows(start(CategorizedCourseActivity.class), R.id.combo_list));
    }

    @Test
    public void aComboPaidThroughPaytmAsTheDeviceGoesOfflineIsKeptAsALeadAndTheScreenCloses() {
        // Runs as user 1320. The payment succeeds, but the device goes offline before the settle,
        // so writing the purchase fails. Only a "Purchase Table not Updated" lead is kept, so 1320
        // still has no purchases, and the screen closes anyway.
        Activity activity = start(CategorizedCourseActivity.class);
        PaytmPGService.succeedNextPayment();
        buy(activity, R.id.combo_list, 0);
        dialog().findViewById(R.id.paytm_layout).performClick();
        TestApp.offline();
        backend.settle();
        assertLead("Purchase Table not Updated", "1", "4");
        assertTrue(activity.isFinishing());
    }

    /**
     * Buys the first combo through Paytm on any screen that has a combo list, then checks who
     * bought it, which item and of which type.
     */
    private <T extends Activity> void buyComboThroughPaytm(String user, Class<T> type, Intent intent) throws Exception {
        as(user);
        Activity activity = start(type, intent);
        PaytmPGService.succeedNextPayment();
        buy(activity, R.id.combo_list, 0);
        clickIn(dialog(), R.id.paytm_layout);
        JsonObject purchase = last("purchases");
        // One joined string, e.g. "1329 1 4", checks the user, the item and the type in a single
        // assertion.
        assertEquals(user + " 1 4", purchase.get("user_id").getAsString() + " " + purchase.get("item_id").getAsString() + " " + purchase.get("item_type").getAsString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aComboBoughtThroughPaytmFromTheDriveAndTeacherListsIsRecordedAndClosesThem() throws Exception {
        buyComboThroughPaytm("1329", GoogleDriveCourseActivity.class, new Intent(TestApp.app(), GoogleDriveCourseActivity.class));
        buyComboThroughPaytm("1330", TeacherDetailsActivity.class, new Intent(TestApp.app(), TeacherDetailsActivity.class).putExtra("teacher_id", "2"));
    }

    @Test
    public void driveCoursesAllMineDetailsDemoRequestBuyAndABoughtOneOpens() throws Exception {
        as("1324");
        // Position 15 of the home sections opens the Drive courses. The new user has none yet, so
        // My Courses shows the message.
        MainActivity home = start(MainActivity.class);
        ((ListView) home.findViewById(R.id.sections)).performItemClick(null, 15, 15);
        Activity activity = start(GoogleDriveCourseActivity.class, next(home, GoogleDriveCourseActivity.class));
        assertEquals("English Grammar Notes (Drive) ₹299 Buy\nBanking Awareness (Drive) ₹199 Buy\n", rows(activity, R.id.course_list));
        click(activity, R.id.my_courses);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.course_message).getVisibility());
        click(activity, R.id.all_courses);

        click(row(activity, R.id.course_list, 0));
        assertEquals("Lecture notes and videos in a shared folder.", text(activity, R.id.description));
        assertEquals("₹299", text(activity, R.id.price));
        click(activity, R.id.request_demo);
        // The empty number and the 9-digit number are refused. The 10-digit one is accepted, the
        // request submitted and the dialog closed, with no OTP step on this screen.
        for (String number : new String[]{"", "987654321", "9876543210"}) {
            ((EditText) dialog().findViewById(R.id.number)).setText(number);
            clickIn(dialog(), R.id.submit_request);
        }
        assertEquals("Your Request is successfully Submitted", toast());
        assertTrue(!dialog().isShowing());
        click(activity, R.id.buy_course);
        // A failed Drive purchase logs a lead of item_type "6".
        clickIn(dialog(), R.id.razorpay_layout);
        assertLead("Payment Gateway Error", "1", "6");

        // Back leaves the details for the list again, so row 1 can be bought from it.
        activity.onBackPressed();
        backend.settle();
        Checkout.succeedNextPayment();
        buy(activity, R.id.course_list, 1);
        clickIn(dialog(), R.id.razorpay_layout);
        assertEquals("6", last("purchases").get("item_type").getAsString());
        assertEquals("Transaction Successful", toast());

        // A new screen lists only the bought Drive course under My Courses, and tapping it opens
        // the course and not its details.
        Activity again = start(GoogleDriveCourseActivity.class);
        click(again, R.id.my_courses);
        assertEquals("Banking Awareness (Drive) ₹199\n", rows(again, R.id.course_list));
        click(row(again, R.id.course_list, 0));
        assertEquals("2", next(again, MyCourseActivity.class).getStringExtra("courseid"));
    }

    @Test
    public void courseScreensFromSearchKeepOneDetailWhenTurned() {
        // For both search screens, recreating the activity, as on a turn of the device, keeps
        // exactly one detail fragment and one back stack entry.
        for (Class<? extends FragmentActivity> screen : Arrays.asList(GoogleDriveCourseActivity.class, CategorizedCourseActivity.class)) {
            ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(screen,
                    new Intent(TestApp.app(), screen).putExtra("screenName", "SEARCH")).setup();
            backend.settle();
            controller.recreate();
            backend.settle();
            FragmentManager fragments = controller.get().getSupportFragmentManager();
            int details = 0;
            for (Fragment fragment : fragments.getFragments()) if (fragment instanceof GoogleDriveCourseDetailFragment || fragment instanceof CourseDetailFragment) details++;
            assertEquals(1, details);
            assertEquals(1, fragments.getBackStackEntryCount());
        }
    }

    @Test
    public void anInstructorsCoursesOfBothKindsBuyAndTakeDemoRequestsAndBooksOpenTheStore() throws Exception {
        as("1325");
        // Row 0 of the instructors opens the instructor's details in the course screen. Books
        // opens the store and courses opens that teacher's screen, both with teacher id "1".
        FitAppSliderCourseActivity course = course("1");
        click(row(course, R.id.instructor_recycler, 0));
        assertEquals("Meera Iyer", text(course, R.id.instructor_name));
        click(course, R.id.instructor_books);
        assertEquals("1", next(course, StoreActivity.class).getStringExtra("teacher_id"));
        click(course, R.id.instructor_courses);
        Activity activity = start(TeacherDetailsActivity.class, next(course, TeacherDetailsActivity.class));
        // The teacher screen has regular courses in one list and Drive courses in the second. The
        // free course shows no Buy.
        assertEquals("SSC CGL Complete Course ₹499 Buy\nReasoning Crash Course ₹0\n", rows(activity, R.id.course_list));
        assertEquals("English Grammar Notes (Drive) ₹299 Buy\n", rows(activity, R.id.second_course_list));

        buy(activity, R.id.course_list, 0);
        clickIn(dialog(), R.id.razorpay_layout);
        // The lead's item_type, "1" or "6", tells which list's course failed.
        assertLead("Payment Gateway Error", "1", "1");
        buy(activity, R.id.second_course_list, 0);
        clickIn(dialog(), R.id.razorpay_layout);
        assertLead("Payment Gateway Error", "1", "6");

        // A regular course's details also take a demo request straight away, with no OTP.
        click(row(activity, R.id.course_list, 0));
        click(activity, R.id.request_demo);
        ((EditText) dialog().findViewById(R.id.number)).setText("9876543210");
        clickIn(dialog(), R.id.submit_request);
        assertEquals("Your Request is successfully Submitted", toast());
    }

    @Test
    public void aCourseByIdShowsItsDetailsDemoAndInstructorNoDemoOnceLeftAndAnUnknownIdShowsNothing() {
        // On open, the demo video plays at once from the course's file.
        FitAppSliderCourseActivity activity = course("1");
        assertEquals("SSC CGL Complete Course", text(activity, R.id.name));
        assertEquals("999", text(activity, R.id.mrp));
        assertEquals("50% off", text(activity, R.id.discount_range));
        assertEquals("120 recorded classes", text(activity, R.id.feature_1));
        assertEquals(activity.getString(R.string.buy_now), text(activity, R.id.buy_now_tv));
        Player demo = ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
        assertTrue(demo.getCurrentMediaItem().playbackProperties.uri.toString().endsWith("/files/lecture.mp4"));
        assertTrue(demo.getPlayWhenReady());

        // Opening the instructor stops the player to idle and hides the course. Back shows the
        // course again with a new player, and the screen stays open.
        click(row(activity, R.id.instructor_recycler, 0));
        assertEquals(Player.STATE_IDLE, demo.getPlaybackState());
        assertEquals(View.GONE, activity.findViewById(R.id.main_layout).getVisibility());
        activity.onBackPressed();
        backend.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_layout).getVisibility());
        assertNotSame(demo, ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer());
        assertTrue(!activity.isFinishing());

        // Created and destroyed without resuming, so the player is already gone.
        FitAppSliderCourseActivity left = Robolectric.buildActivity(FitAppSliderCourseActivity.class,
                new Intent(TestApp.app(), FitAppSliderCourseActivity.class).putExtra("id", "1")).create().destroy().get();
        backend.settle();
        assertNull(((PlayerView) left.findViewById(R.id.player_view)).getPlayer());

        // An unknown id leaves the name empty.
        assertEquals("", text(course("99"), R.id.name));

        // Opened from a notification, back starts the splash screen and finishes.
        FitAppSliderCourseActivity notified = start(FitAppSliderCourseActivity.class, new Intent(TestApp.app(), FitAppSliderCourseActivity.class)
                .putExtra("id", "1").putExtra("is_notification", true));
        notified.onBackPressed();
        next(notified, SplashActivity.class);
        assertTrue(notified.isFinishing());
    }

    @Test
    public void aCourseByIdFailsUnpaidThenMadeToSucceedViewCourseOpensIt() throws Exception {
        as("1326");
        FitAppSliderCourseActivity activity = course("1");
        click(activity, R.id.buy_course);
        clickIn(dialog(), R.id.razorpay_layout);
        assertEquals("Transaction Failed", toast());
        assertLead("Payment Gateway Error", "1", "1");

        Checkout.succeedNextPayment();
        click(activity, R.id.buy_course);
        clickIn(dialog(), R.id.razorpay_layout);
        // The ₹499 course is stored as 49900.0.
        assertEquals("49900.0", last("purchases").get("amount").getAsString());
        assertEquals(activity.getString(R.string.transaction_successful), toast());

        FitAppSliderCourseActivity again = course("1");
        // After buying, the button reads view_course and opens the course with its test series id
        // "1".
        assertEquals(again.getString(R.string.view_course), text(again, R.id.buy_now_tv));
        click(again, R.id.buy_course);
        Intent myCourse = next(again, MyCourseActivity.class);
        assertEquals("1", myCourse.getStringExtra("courseid"));
        assertEquals("1", myCourse.getStringExtra("testid"));
    }

    @Test
    public void aDemoIsRequestedByPhoneAndStoredOnceTheRightOtpComesBack() throws Exception {
        as("1327");
        FitAppSliderCourseActivity activity = course("1");
        click(activity, R.id.request_demo);
        Dialog request = dialog();
        // An empty number and a 5-digit number each give their own toast, and neither opens the
        // OTP dialog.
        clickIn(request, R.id.submit_request);
        assertEquals(activity.getString(R.string.please_enter_your_phone_number_to_continue), toast());
        ((EditText) request.findViewById(R.id.number)).setText("98765");
        clickIn(request, R.id.submit_request);
        assertEquals(activity.getString(R.string.please_enter_10_digit_number), toast());
        ((EditText) request.findViewById(R.id.number)).setText("9876501307");
        clickIn(request, R.id.submit_request);

        Dialog otp = dialog();
        assertTrue(otp.isShowing());
        // The backend's otpOutbox holds the code sent to the number. The wrong code is "1111" if
        // the real one is "0000" and "0000" otherwise, so it never matches.
        String code = backend.otpOutbox.get("9876501307");
        ((EditText) otp.findViewById(R.id.otp_view)).setText("0000".equals(code) ? "1111" : "0000");
        clickIn(otp, R.id.otp_submit);
        assertEquals(activity.getString(R.string.invalid_otp), toast());
        assertTrue(!activity.isFinishing());

        ((EditText) otp.findViewById(R.id.otp_view)).setText(code);
        // The right code stores a demo request with the course id and phone and closes the screen.
        clickIn(otp, R.id.otp_submit);
        JsonObject demo = last("demo_requests");
        assertEquals("1", demo.get("course_id").getAsString());
        assertEquals("9876501307", demo.get("phone").getAsString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theGateOpensABoughtOrFreeCourseOnlyAndAnInitiatedPurchaseIsNotBought() throws Exception {
        // A purchase row with payment_id "0" is only initiated. Buying must still show the payment
        // sheet and must not open the course.
        as("1328");
        JsonObject initiated = new JsonObject();
        for (String[] field : new String[][]{{"user_id", "1328"}, {"item_id", "2"}, {"item_type", "1"}, {"payment_id", "0"}}) {
            initiated.addProperty(field[0], field[1]);
        }
        backend.list("purchases").add(initiated);
        CategorizedCourseActivity unpaid = courseDetails(0);
        click(unpaid, R.id.buy_course);
        assertNull(shadowOf(unpaid).getNextStartedActivity());
        assertTrue(dialog().findViewById(R.id.razorpay_layout) != null);

        // deepCopy keeps the first row as it was, so both rows are in the list. The paid one then
        // opens the course.
        JsonObject bought = initiated.deepCopy();
        bought.addProperty("payment_id", "pay_gate");
        backend.list("purchases").add(bought);
        CategorizedCourseActivity paid = courseDetails(0);
        click(paid, R.id.buy_course);
        assertEquals("2", next(paid, MyCourseActivity.class).getStringExtra("courseid"));
    }

    @Test
    public void aComboCouponAppliesToTheComboInEachList() {
        // The same combo coupon gives 15% off from the combo list of all three host screens.
        startWithCoupons(true);
        Intent teacher = new Intent(TestApp.app(), TeacherDetailsActivity.class).putExtra("teacher_id", "1");
        Activity[] hosts = {start(CategorizedCourseActivity.class), start(GoogleDriveCourseActivity.class), start(TeacherDetailsActivity.class, teacher)};
        for (Activity host : hosts) {
            buy(host, R.id.combo_list, 0);
            assertEquals(host.getString(R.string.coupon_applied_successfully) + " 15% Off", coupon(dialog(), "COMBO15"));
        }
    }
}
