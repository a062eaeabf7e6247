/*
 * Robolectric tests that drive the app's start-up, notification, deep-link, share and purchase
 * paths against the StubBackend returned by TestApp.signedIn, on the w400dp-h1000dp screen set by
 * Config. Before each test, startBackend takes that backend and empties FileProvider's path cache.
 * Tests start activities through start, launch or open, which settle the backend and, for launch
 * and open, return the intents the app started. started drains Robolectric's queue of started
 * activities, so draining before a start leaves only that start's intents. Results are read from
 * those intents, the app's SharedPreferences, TinyDb's notifications table, the backend's lists
 * and the activities' views.
 */
package com.tornevo.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;
import com.tornevo.core.activity.CategorizedCourseActivity;
import com.tornevo.core.activity.CheckActivity;
import com.tornevo.core.activity.DynamicLinksActivity;
import com.tornevo.core.activity.SliderTestSeriesActivity;
import com.tornevo.core.activity.SplashActivity;
import com.tornevo.core.activity.StoreActivity;
import com.tornevo.core.activity.TestSeriesActivity;
import com.tornevo.core.activity.WebViewActivity;
import com.tornevo.core.activity.YoutubePlayerActivity;
import com.tornevo.core.db.sqlite.TinyDb;
import com.tornevo.core.model.YoutubeDataApiModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.PaymentFailedDialog;
import com.tornevo.core.viewmodel.DashboardViewModel;
import com.tornevo.core.viewmodel.DynamicLinksViewModel;
import com.tornevo.core.viewmodel.YoutubeChannelViewModel;
import com.tornevo.stub.StubBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up, notifications, deep links and sharing, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class StartUpTest {

    /**
     * User id passed to TestApp.signedIn; mine compares it with each backend row's user_id string.
     */
    private static final String USER = "12";
    /**
     * Replaced in startBackend before every test, and again inside the purchase test, which signs
     * in its own buyer.
     */
    private StubBackend backend;

    @Before
    public void startBackend() throws Exception {
        // The returned backend is what mine, setting and settle act on for the rest of the test.
        backend = TestApp.signedIn(USER);
        // FileProvider keeps the first test's files folder; each test has a new one.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is not public, so setAccessible is needed before get(null) can read the static
        // map.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * SetLoginStatus(false) puts the app in the state these tests treat as signed in; the deep
     * link test passes true and is then sent to OpeningActivity.
     */
    private static void signIn() {
        new LoginManager(TestApp.app()).SetLoginStatus(false);
    }

    private static SharedPreferences prefs() {
        return AppUtil.getAppPreferences(TestApp.app());
    }

    private static SharedPreferences deepLinks() {
        return TestApp.app().getSharedPreferences("IS_DEEP_LINK", Context.MODE_PRIVATE);
    }

    /**
     * setup runs the activity through create, start and resume, and settle runs before returning
     * so assertions see the backend's effects of that start.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        backend.settle();
        return activity;
    }

    /** The activities started since the last call, in order. */
    private static List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns and gives null once the queue is
        // empty, which ends the loop.
        for (Intent next; (next = shadowOf(TestApp.app()).getNextStartedActivity()) != null; ) intents.add(next);
        return intents;
    }

    /** The started screens' names, sorted (the version check's answer and the next screen race). */
    private static String names(List<Intent> intents) {
        List<String> names = new ArrayList<>();
        // For an app class the short name keeps the path under the package, so
        // ".activity.MainActivity" becomes "MainActivity".
        for (Intent intent : intents) names.add(intent.getComponent().getShortClassName().replace(".activity.", ""));
        // Sorting with natural order makes the result independent of start order, so CheckActivity
        // and MainActivity always read "CheckActivity MainActivity".
        names.sort(null);
        return String.join(" ", names);
    }

    private static Intent check(List<Intent> intents) {
        // Matches on the full class name and returns the first CheckActivity intent; with none
        // present the test fails here.
        for (Intent intent : intents) if (intent.getComponent().getClassName().equals(CheckActivity.class.getName())) return intent;
        throw new AssertionError("no CheckActivity");
    }

    private static Intent splash(String... extras) {
        Intent intent = new Intent(TestApp.app(), SplashActivity.class);
        // Extras come in key, value pairs, so splash("itemid", "1", "itemtype", "2") puts two
        // string extras; an odd count throws on extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    private List<Intent> launch(Intent intent) {
        // Discards earlier starts so the returned list holds only what this splash start launched.
        started();
        start(SplashActivity.class, intent);
        return started();
    }

    private List<Intent> open(String link) {
        started();
        // setClass makes the VIEW intent explicit, so it reaches DynamicLinksActivity without
        // intent resolution.
        start(DynamicLinksActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(TestApp.app(), DynamicLinksActivity.class));
        return started();
    }

    private static Intent slider(String id) {
        // Reproduces the extras a type 2 notification gives SliderTestSeriesActivity, including
        // is_notification, which the back test relies on.
        return new Intent(TestApp.app(), SliderTestSeriesActivity.class).putExtra("type", "2").putExtra("id", id).putExtra("is_notification", true);
    }

    /** The stored notifications: notification_title|message|itemtype|itemid. */
    private static List<String> notifications() {
        List<String> rows = new ArrayList<>();
        // try-with-resources closes the cursor, then the database, even when an assertion fails.
        try (SQLiteDatabase db = new TinyDb(TestApp.app()).getReadableDatabase();
             Cursor cursor = db.rawQuery("SELECT notification_title, message, itemtype, itemid FROM notifications", null)) {
            while (cursor.moveToNext()) rows.add(cursor.getString(0) + "|" + cursor.getString(1) + "|" + cursor.getString(2) + "|" + cursor.getString(3));
        }
        return rows;
    }

    private List<JsonObject> mine(String list, String user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : backend.list(list)) {
            // Rows are kept when user_id equals user as strings; the order of backend.list is
            // kept, so index arithmetic in the tests points at rows added later.
            if (row.getAsJsonObject().get("user_id").getAsString().equals(user)) rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String rows(Activity activity) {
        StringBuilder text = new StringBuilder();
        RecyclerView list = activity.findViewById(R.id.test_titles);
        // Only child views that are laid out are read, so the rows seen depend on the screen size
        // from the Config qualifiers.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            text.append(((TextView) row.findViewById(R.id.test_name)).getText()).append(' ').append(((TextView) row.findViewById(R.id.test_status)).getText()).append('\n');
        }
        return text.toString();
    }

    /** The share chooser's message, after checking the chooser and its image. */
    private static String shared() {
        // The share must be the first activity started since the last drain; callers settle the
        // backend before this.
        Intent chooser = started().get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri logo = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.tornevo.core.provider/shared/i_cube_share.png", logo.toString());
        // The PNG must have been written under the current test's files folder, which holds only
        // because startBackend empties the provider cache.
        assertTrue(new File(TestApp.app().getFilesDir(), "shared/i_cube_share.png").length() > 0);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    private void setting(String name, String value) {
        // Edits the backend's settings object in place; tests that change maintenance or
        // minimum_version restore both in a finally block.
        backend.data.getAsJsonObject("settings").addProperty(name, value);
    }

    @Test
    public void coldStartSignedOutOpensTheOpeningScreenAndIgnoresTheNotification() {
        // Preset to "true" so the later assertion shows this start wrote "false".
        deepLinks().edit().putString("isdeeplink", "true").commit();
        // Notification extras on a signed-out start; the empty notifications table shows they were
        // not stored.
        List<Intent> next = launch(splash("itemid", "1", "itemtype", "2", "title", "Offer"));

        assertEquals("OpeningActivity", names(next));
        // A signed-out start still records a session start time.
        assertNotNull(prefs().getString("USER_START_SESSION", null));
        assertEquals("false", deepLinks().getString("isdeeplink", null));
        assertEquals(0, notifications().size());
    }

    @Test
    public void coldStartSignedInOpensHomeAndKeepsTheChannelsFirstPage() {
        signIn();
        assertEquals("MainActivity", names(launch(splash())));

        YoutubeDataApiModel page = new YoutubeChannelViewModel(TestApp.app()).getFromSharedPreferences();
        // The first page of channel videos is saved to preferences during start-up; five items and
        // a non-empty next token show that page was kept.
        assertEquals(5, page.getYoutubeChannelVideoItemModels().size());
        assertFalse(page.getNextPageToken().isEmpty());
    }

    @Test
    public void sessionSendsTheLastSessionsWholeSecondsAndAFirstStartSendsNothing() {
        signIn();
        // Rows already present for USER; get(sent) below is the first row this test adds.
        int sent = mine("user_sessions", USER).size();
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class, splash()).setup();
        backend.settle();
        // A first start with no stored end time adds no session row.
        assertEquals(sent, mine("user_sessions", USER).size());
        // Stopping the activity is what writes USER_END_SESSION.
        first.pause().stop();
        assertNotNull(prefs().getString("USER_END_SESSION", null));

        // Start 940000 and end 1000000 differ by 60000; the row below reads "60", so the
        // difference is sent as whole seconds of milliseconds.
        prefs().edit().putString("USER_START_SESSION", "940000").putString("USER_END_SESSION", "1000000").commit();
        launch(splash());
        backend.settle();
        assertEquals("60", mine("user_sessions", USER).get(sent).get("seconds").getAsString());
        // The new start time is later than the stored end, so the session stamp was replaced
        // during the launch.
        assertTrue(Long.parseLong(prefs().getString("USER_START_SESSION", "0")) > 1000000);
    }

    @Test
    public void notificationOpensTheScreenOfItsItemTypeAndIsStored() {
        signIn();
        // The video URL is base_url plus "watch?v=abc123", and the player is expected to receive
        // the id "abc123" from it.
        String video = TestApp.app().getString(R.string.base_url) + "watch?v=abc123", page = TestApp.app().getString(R.string.wisom_ca_sell_with_us);

        // Item type 1 opens FitAppSliderCourseActivity and forwards type, id, url and
        // is_notification=true.
        Intent course = launch(splash("itemid", "1", "itemtype", "1", "url", page)).get(0);
        assertEquals("FitAppSliderCourseActivity", names(Arrays.asList(course)));
        assertEquals("1 1 " + page + " true", course.getStringExtra("type") + " " + course.getStringExtra("id") + " "
                + course.getStringExtra("url") + " " + course.getBooleanExtra("is_notification", false));

        Intent series = launch(splash("itemid", "3", "itemtype", "2")).get(0);
        assertEquals("SliderTestSeriesActivity", names(Arrays.asList(series)));
        assertEquals("2 3 true", series.getStringExtra("type") + " " + series.getStringExtra("id") + " " + series.getBooleanExtra("is_notification", false));

        // Type 3 starts YoutubePlayerActivity; starting that intent lets the test read the video
        // id shown in the player fragment's view.
        Intent player = launch(splash("itemid", "9", "itemtype", "3", "url", video)).get(0);
        AppCompatActivity playing = start(YoutubePlayerActivity.class, player);
        assertEquals("abc123", ((TextView) playing.getSupportFragmentManager().findFragmentById(R.id.youtube_player_view).getView()).getText().toString());

        Intent web = launch(splash("itemid", "9", "itemtype", "4", "url", page)).get(0);
        // The WebView is the first child of the content view, and its last loaded URL must be the
        // notification's url extra.
        WebView webView = (WebView) ((ViewGroup) start(WebViewActivity.class, web).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // An unknown item type, here 7, and a missing item type both fall back to MainActivity.
        assertEquals("MainActivity", names(launch(splash("itemid", "9", "itemtype", "7"))));
        assertEquals("MainActivity", names(launch(splash("itemid", "9"))));
        // Every launch is stored, in launch order; the untitled typed ones get "Demo Classes",
        // while the one without itemtype keeps a null title and type.
        assertEquals(Arrays.asList("Demo Classes|null|1|1", "Demo Classes|null|2|3", "Demo Classes|null|3|9", "Demo Classes|null|4|9",
                "Demo Classes|null|7|9", "null|null|null|9"), notifications());
    }

    @Test
    public void securityProviderIsAskedItsFailureLoggedAndStartGoesOn() {
        signIn();
        assertEquals("MainActivity", names(launch(splash())));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SSLFix")) {
            // |= keeps the flag once any SSLFix entry starts with the failure text, whatever
            // entries follow it.
            logged |= item.msg.startsWith("New security provider install failed.");
        }
        // The install failure is logged, yet the start above still reached MainActivity.
        assertTrue(logged);
    }

    @Test
    public void versionCheckShowsMaintenanceOrUpdateAndNothingWhenCurrentOrOffline() {
        signIn();
        try {
            setting("maintenance", "1");
            List<Intent> next = launch(splash());
            // Maintenance starts CheckActivity alongside MainActivity; names sorts them because
            // their order is a race.
            assertEquals("CheckActivity MainActivity", names(next));
            assertEquals(TestApp.app().getString(R.string.maintenance_break), check(next).getStringExtra("title"));
            start(CheckActivity.class, check(next));
            // Under maintenance the dialog's positive button reads exit.
            assertEquals(TestApp.app().getString(R.string.exit), ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

            setting("maintenance", "0");
            // A minimum of 1.1 above the app's version asks for an update instead.
            setting("minimum_version", "1.1");
            next = launch(splash());
            assertEquals(TestApp.app().getString(R.string.update_to_latest_version), check(next).getStringExtra("message"));
            start(CheckActivity.class, check(next));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The click's start is posted, so the main looper is idled before the market intent
            // can be read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("market://details?id=com.tornevo.core", started().get(0).getDataString());

            // With minimum 1.0 the app counts as current and only MainActivity starts.
            setting("minimum_version", "1.0");
            assertEquals("MainActivity", names(launch(splash())));

            setting("maintenance", "1");
            // Offline, even maintenance "1" gives no check screen.
            TestApp.offline();
            assertEquals("MainActivity", names(launch(splash())));
        } finally {
            setting("maintenance", "0");
            setting("minimum_version", "1.0");
        }
    }

    @Test
    public void deepLinkOpensTheLinkedSeriesAfterASecondWhenSignedIn() {
        signIn();
        Activity links = Robolectric.buildActivity(DynamicLinksActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://share.example/test-series/3")).setClass(TestApp.app(), DynamicLinksActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling the main looper the link has been stored as deep link flag, type and id,
        // but no screen has started yet.
        assertEquals("true|test-series|3", deepLinks().getString("isdeeplink", "") + "|" + deepLinks().getString("type", "") + "|" + deepLinks().getString("test", ""));
        assertEquals(0, started().size());

        // The series screen starts only once the backend settles.
        backend.settle();
        Intent next = started().get(0);
        assertEquals("TestSeriesActivity", names(Arrays.asList(next)));
        assertTrue(next.getBooleanExtra("isdeeplink", false));
        // The links activity finishes after handing on the intent.
        assertTrue(links.isFinishing());
        // Starting the handed-on intent shows the linked series, id 3, by name.
        assertEquals("CTET Paper 1 Practice", text(start(TestSeriesActivity.class, next), R.id.series_name));

        // With login status true the same kind of link goes to OpeningActivity.
        new LoginManager(TestApp.app()).SetLoginStatus(true);
        assertEquals("OpeningActivity", names(open("http://share.example/books/1")));
    }

    @Test
    public void shareSendsTheSeriesWithTheLogoAndALinkThatOpensIt() {
        signIn();
        start(SliderTestSeriesActivity.class, slider("3")).findViewById(R.id.share).performClick();
        backend.settle();

        String[] text = shared().split("\n");
        assertEquals(TestApp.app().getString(R.string.test_series_get) + " \"CTET Paper 1 Practice\" " + TestApp.app().getString(R.string.test_series_from), text[0]);
        assertTrue(text[1].startsWith("https://links.example/?link="));
        // Cleared so the stored test id below can come only from opening the shared link.
        deepLinks().edit().clear().commit();
        assertEquals("TestSeriesActivity", names(open(text[1])));
        assertEquals("3", deepLinks().getString("test", ""));
    }

    @Test
    public void notificationsSeriesShowsItsPriceCouponAndTestsLockedUnlessFree() {
        signIn();
        // Series 1 as reached from a notification, through slider.
        Activity activity = start(SliderTestSeriesActivity.class, slider("1"));

        assertEquals("SSC CGL Mock Series", text(activity, R.id.series_name));
        assertEquals(TestApp.app().getString(R.string.price, "499"), text(activity, R.id.series_price));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buy_layout).getVisibility());
        assertTrue(activity.findViewById(R.id.coupon_text).isShown());
        // endsWith because earlier rows may be out of view; the last two show a free test as Start
        // and a paid one as Locked.
        assertTrue(rows(activity).endsWith("\nCGL Mock 2 Start\nCGL Mock 3 Locked\n"));
    }

    @Test
    public void buyingTheNotificationsSeriesFailsUnpaidAndSucceedsWhenMadeTo() throws Exception {
        String buyer = "1201";
        // A distinct buyer keeps this test's leads and purchases apart from USER's rows.
        backend = TestApp.signedIn(buyer);
        signIn();
        Activity activity = start(SliderTestSeriesActivity.class, slider("2"));
        // An unpaid Razorpay attempt fails with a toast, a PaymentFailedDialog and a lead.
        activity.findViewById(R.id.buy_razorpay).performClick();
        backend.settle();
        assertEquals("Transaction Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PaymentFailedDialog);
        // leads - 1 is the lead the failed Razorpay attempt just added; the Paytm lead lands at
        // index leads.
        int leads = mine("leads", buyer).size();
        assertEquals("Payment Gateway Error", mine("leads", buyer).get(leads - 1).get("reason").getAsString());

        activity.findViewById(R.id.buy_paytm).performClick();
        backend.settle();
        assertEquals("PayTM Transaction - Response Unsuccessful", mine("leads", buyer).get(leads).get("reason").getAsString());

        // After this call the next Razorpay click succeeds.
        Checkout.succeedNextPayment();
        activity.findViewById(R.id.buy_razorpay).performClick();
        backend.settle();
        assertEquals("Transaction Successful", ShadowToast.getTextOfLatestToast());
        // Success finishes the screen and records a purchase whose payment id starts with "pay_".
        assertTrue(activity.isFinishing());
        assertTrue(mine("purchases", buyer).get(mine("purchases", buyer).size() - 1).get("payment_id").getAsString().startsWith("pay_"));

        Activity again = start(SliderTestSeriesActivity.class, slider("2"));
        // Once bought, the series lists its one test as Start and hides the buy layout.
        assertEquals("PO Prelims 1 Start\n", rows(again));
        assertEquals(View.GONE, again.findViewById(R.id.buy_layout).getVisibility());
    }

    @Test
    public void backFromANotificationsScreenRestartsTheApp() {
        signIn();
        Activity series = start(SliderTestSeriesActivity.class, slider("3"));
        // Drains the series start so only what back pressing starts is read.
        started();
        series.onBackPressed();
        // Back from a notification screen starts SplashActivity and finishes the screen.
        assertEquals("SplashActivity", names(started()));
        assertTrue(series.isFinishing());

        Activity web = start(WebViewActivity.class, new Intent(TestApp.app(), WebViewActivity.class)
                .putExtra("url", TestApp.app().getString(R.string.wisom_ca_sell_with_us)).putExtra("is_notification", true));
        web.onBackPressed();
        assertEquals("SplashActivity", names(started()));
    }

    @Test
    public void notificationTitleAndMessageFallBack() {
        signIn();
        // notification_title beats title and textmsg beats body, giving "New series|Text|2|3".
        launch(splash("itemid", "3", "itemtype", "2", "notification_title", "New series", "title", "Ignored", "body", "Body", "textmsg", "Text"));
        // An empty notification_title falls back to "Demo Classes", and the message falls back to
        // body.
        launch(splash("itemid", "3", "itemtype", "2", "notification_title", "", "body", "Body"));
        // Without itemtype the plain title is kept and the type is stored as null.
        launch(splash("itemid", "4", "title", "Hello", "body", "Body"));
        assertEquals(Arrays.asList("New series|Text|2|3", "Demo Classes|Body|2|3", "Hello|Body|null|4"), notifications());
    }

    @Test
    public void pathAndQueryLinksStoreTheirItemAndOpenItsScreen() {
        signIn();
        // Columns: link, expected screen, stored type, key holding the id, id; path links and
        // query links give the same results.
        String[][] links = {
                {"http://share.example/courses/2", "CategorizedCourseActivity", "courses", "course", "2"},
                {"http://share.example/?type=course&course=1", "CategorizedCourseActivity", "courses", "course", "1"},
                {"http://share.example/books/1", "StoreActivity", "books", "book", "1"},
                {"http://share.example/?type=test&test=2", "TestSeriesActivity", "test-series", "test", "2"},
        };
        for (String[] link : links) {
            deepLinks().edit().clear().commit();
            List<Intent> next = open(link[0]);
            // Link as the failure message, so a failing case names its link.
            assertEquals(link[0], link[1], names(next));
            assertTrue(next.get(0).getBooleanExtra("isdeeplink", false));
            // The stored type can differ from the link's word, e.g. test becomes "test-series".
            assertEquals(link[0], "true " + link[2] + " " + link[4], deepLinks().getString("isdeeplink", "") + " " + deepLinks().getString("type", "") + " " + deepLinks().getString(link[3], ""));
        }
        Activity store = start(StoreActivity.class, open("http://share.example/?type=book&book=1").get(0));
        // A query book link opens the store on book 1.
        assertEquals("Quantitative Aptitude Workbook", text(store, R.id.product_title));

        // Videos, a path without an id and an intent with no data go to MainActivity and store
        // nothing.
        for (String link : new String[]{"http://share.example/videos/3", "http://share.example/?type=video&video=3", "http://share.example/courses", null}) {
            deepLinks().edit().clear().commit();
            Intent intent = new Intent(TestApp.app(), DynamicLinksActivity.class);
            start(DynamicLinksActivity.class, link == null ? intent : intent.setData(Uri.parse(link)));
            // String.valueOf turns the null case into the message "null" instead of failing on it.
            assertEquals(String.valueOf(link), "MainActivity", names(started()));
            assertTrue(deepLinks().getAll().isEmpty());
        }
    }

    @Test
    public void shareWordsPreviousPapersBooksAndCourses() {
        signIn();
        // A series whose name says previous papers is shared with the prev_paper_from wording.
        new DynamicLinksViewModel(TestApp.app()).generateDynamicLink("11", "CGL PREVIOUS PAPERS", "test-series");
        backend.settle();
        assertTrue(shared().startsWith(TestApp.app().getString(R.string.test_series_get) + " \"CGL PREVIOUS PAPERS\" " + TestApp.app().getString(R.string.prev_paper_from) + "\n"));

        // The book screen is reached through a book link so its share has a product to name.
        Activity store = start(StoreActivity.class, open("http://share.example/books/1").get(0));
        store.findViewById(R.id.share).performClick();
        backend.settle();
        String[] book = shared().split("\n");
        assertEquals(TestApp.app().getString(R.string.get) + " \"Quantitative Aptitude Workbook\" " + TestApp.app().getString(R.string.book_get_from), book[0]);
        // The shared book link leads back to StoreActivity.
        assertEquals("StoreActivity", names(open(book[1])));

        Activity courses = start(CategorizedCourseActivity.class, new Intent(TestApp.app(), CategorizedCourseActivity.class));
        ((RecyclerView) courses.findViewById(R.id.course_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        backend.settle();
        String name = text(courses, R.id.name);
        courses.findViewById(R.id.share).performClick();
        backend.settle();
        String[] course = shared().split("\n");
        assertEquals(TestApp.app().getString(R.string.course_get) + " \"" + name + "\" " + TestApp.app().getString(R.string.course_get_from), course[0]);
        assertEquals("CategorizedCourseActivity", names(open(course[1])));
    }

    @Test
    public void versionCheckPutsMaintenanceFirstAndARemovedListenerGetsNothing() {
        signIn();
        try {
            setting("maintenance", "1");
            setting("minimum_version", "1.1");
            List<Intent> next = launch(splash());
            assertEquals("CheckActivity MainActivity", names(next));
            // With both maintenance and an update due, the check intent carries type 0, the
            // maintenance case.
            assertEquals(0, check(next).getIntExtra("type", -1));

            SplashActivity splash = start(SplashActivity.class, splash());
            // Drains the starts of this splash so only the listener's effect is counted.
            started();
            DashboardViewModel dashboard = ViewModelProviders.of(splash).get(DashboardViewModel.class);
            dashboard.versionCheck(splash);
            // Removed before settle, so the version answer arriving later starts nothing.
            dashboard.removeVersionListener();
            backend.settle();
            assertEquals(0, started().size());
        } finally {
            // Restores both settings even when an assertion above fails.
            setting("maintenance", "0");
            setting("minimum_version", "1.0");
        }
    }
}
