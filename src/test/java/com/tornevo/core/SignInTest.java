/*
 * Exercises the welcome, password, OTP, sign-up and category-preference screens under Robolectric
 * against a stub backend. Tests usually clear the stored session first, build each screen from the
 * intent the previous screen started, type and click, and call settle before asserting. Results
 * travel back between screens through receiveResult, which copies the finished screen's result
 * code and intent. Codes are taken from the backend's otpOutbox rather than written into the
 * tests. A fresh LoginManager after each step shows what sign-in stored. OpeningActivity's routing
 * is driven by the IS_DEEP_LINK preferences written before it receives its result.
 */
package com.tornevo.core;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tornevo.core.activity.CategorizedCourseActivity;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.OTPAuthenticationActivity;
import com.tornevo.core.activity.OTPSignInActivity;
import com.tornevo.core.activity.OTPSignUpActivity;
import com.tornevo.core.activity.OpeningActivity;
import com.tornevo.core.activity.PreferenceCategoryActivity;
import com.tornevo.core.activity.SignInActivity;
import com.tornevo.core.activity.SignUpActivity;
import com.tornevo.core.activity.SplashActivity;
import com.tornevo.core.activity.StoreActivity;
import com.tornevo.core.activity.TestSeriesActivity;
import com.tornevo.core.activity.VerifyPhoneNumberActivity;
import com.tornevo.core.activity.WebViewActivity;
import com.tornevo.core.communication.OTPSignInResponse;
import com.tornevo.core.model.ClearCache;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** The backend with nobody signed in on this install. */
    private StubBackend unsigned() throws Exception {
        // signedIn is called with no user, then the LOGIN preferences are cleared. commit writes
        // synchronously, so the next screen built sees no stored session.
        StubBackend backend = TestApp.signedIn();
        TestApp.app().getSharedPreferences("LOGIN", Context.MODE_PRIVATE).edit().clear().commit();
        return backend;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Depth-first search of the view tree for any TextView whose text equals text exactly. It
     * finds a validation message without knowing which view draws it.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private OpeningActivity opening() {
        return Robolectric.buildActivity(OpeningActivity.class).setup().get();
    }

    /**
     * Opens the OTP screen straight from an intent carrying the phone, skipping the send step.
     * Tests that use it either create the code with newOtp or feed a response to the screen
     * directly.
     */
    private OTPAuthenticationActivity otpScreen(String phone) {
        return Robolectric.buildActivity(OTPAuthenticationActivity.class, new Intent(TestApp.app(), OTPAuthenticationActivity.class)
                .putExtra("phone", phone).putExtra("activity", "SignUpActivity")).setup().get();
    }

    /** Sends the phone a code from OTPSignInActivity and opens the OTP screen it starts. */
    private OTPAuthenticationActivity sendCode(StubBackend backend, String phone) {
        OTPSignInActivity signIn = Robolectric.buildActivity(OTPSignInActivity.class,
                new Intent(TestApp.app(), OTPSignInActivity.class).putExtra("activity", "SignUpActivity")).setup().get();
        type(signIn, R.id.phoneNumber, phone);
        click(signIn, R.id.sendOtp);
        backend.settle();
        // Fails here when the send did not start the OTP screen, for example when the phone number
        // is rejected before any request.
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(OTPAuthenticationActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(OTPAuthenticationActivity.class, next).setup().get();
    }

    private void enterCode(StubBackend backend, Activity activity, String code) {
        type(activity, R.id.otpView, code);
        click(activity, R.id.confirmOtp);
        backend.settle();
    }

    /**
     * Tests compare this colour with Color.RED to see that a code was rejected.
     */
    private static int codeColour(Activity activity) {
        return ((TextView) activity.findViewById(R.id.otpView)).getCurrentTextColor();
    }

    /**
     * Returns a four-digit code that cannot equal code: "1234" unless code is "1234", in which
     * case it returns "4321".
     */
    private static String wrong(String code) {
        return code.equals("1234") ? "4321" : "1234";
    }

    private static void assertStarted(Class<?> screen, Intent intent) {
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Returns the first users row whose phone matches, or null. A row without a phone field would
     * make getAsString throw.
     */
    private JsonElement user(StubBackend backend, String phone) {
        for (JsonElement user : backend.list("users")) {
            if (phone.equals(user.getAsJsonObject().get("phone").getAsString())) return user;
        }
        return null;
    }

    private static SharedPreferences deepLink() {
        return TestApp.app().getSharedPreferences("IS_DEEP_LINK", Context.MODE_PRIVATE);
    }

    /** What OpeningActivity does when SignIn/SignUp hands back after a sign-in. */
    private Intent returnSignedIn(OpeningActivity opening) {
        click(opening, R.id.button1);
        Intent signIn = shadowOf(opening).getNextStartedActivity();
        // The status is reset to false before the result arrives.
        // welcomeRoutesByTheDeepLinkAndStaysWhenUnsigned sets it to true instead and sees no next
        // screen.
        new LoginManager(TestApp.app()).SetLoginStatus(false);
        shadowOf(opening).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("Login", true));
        // The screen OpeningActivity routed to, or null when it started nothing.
        return shadowOf(opening).getNextStartedActivity();
    }

    @Test
    public void freshInstallWelcomesWithSignUpSignInOtpAndSellWithUs() throws Exception {
        unsigned();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the main looper 100 ms lets the splash's posted work run before the started
        // screen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertStarted(OpeningActivity.class, shadowOf(splash).getNextStartedActivity());

        OpeningActivity opening = opening();
        click(opening, R.id.button);
        ShadowActivity.IntentForResult signUp = shadowOf(opening).getNextStartedActivityForResult();
        assertStarted(SignUpActivity.class, signUp.intent);
        // Sign up and sign in are started for a result with LoginResultCode, whereas OTP login and
        // sell with us are plain starts.
        assertEquals(OpeningActivity.LoginResultCode, signUp.requestCode);
        click(opening, R.id.button1);
        ShadowActivity.IntentForResult signIn = shadowOf(opening).getNextStartedActivityForResult();
        assertStarted(SignInActivity.class, signIn.intent);
        assertEquals(OpeningActivity.LoginResultCode, signIn.requestCode);
        click(opening, R.id.otp_login);
        Intent otp = shadowOf(opening).getNextStartedActivity();
        assertStarted(OTPSignInActivity.class, otp);
        // OTP login is entered with activity=SignUpActivity, the same extra the helpers above
        // pass.
        assertEquals("SignUpActivity", otp.getStringExtra("activity"));
        click(opening, R.id.sell_with_us);
        assertStarted(WebViewActivity.class, shadowOf(opening).getNextStartedActivity());
    }

    @Test
    public void knownPhoneSignsInByOtpAfterAWrongCode() throws Exception {
        StubBackend backend = unsigned();
        OTPAuthenticationActivity screen = sendCode(backend, "9000000001");
        // The confirmation shows only the last four digits of the phone, so 9000000001 appears as
        // 0001.
        assertEquals("OTP has been successfully sent to 0001", ((TextView) screen.findViewById(R.id.confirmText)).getText().toString());
        // otpOutbox maps each phone to the code the backend last sent it.
        String code = backend.otpOutbox.get("9000000001");

        // A wrong code turns the field red, keeps the screen open and leaves sign-in still
        // required.
        enterCode(backend, screen, wrong(code));
        assertEquals(Color.RED, codeColour(screen));
        assertFalse(screen.isFinishing());
        assertTrue(new LoginManager(TestApp.app()).isSignInRequired());

        enterCode(backend, screen, code);
        LoginManager login = new LoginManager(TestApp.app());
        assertFalse(login.isSignInRequired());
        assertEquals("1", login.getuserid());
        assertEquals("Asha Verma", login.getname());
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertStarted(MainActivity.class, home);
        // FLAG_ACTIVITY_CLEAR_TASK on the home intent means the sign-in screens do not remain
        // behind it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void newPhoneCompletesItsProfileAfterTheCode() throws Exception {
        StubBackend backend = unsigned();
        OTPAuthenticationActivity screen = sendCode(backend, "9000001103");
        enterCode(backend, screen, backend.otpOutbox.get("9000001103"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertStarted(OTPSignUpActivity.class, next);

        OTPSignUpActivity profile = Robolectric.buildActivity(OTPSignUpActivity.class, next).setup().get();
        EditText number = profile.findViewById(R.id.number);
        assertEquals("9000001103", number.getText().toString());
        // The profile form arrives with the verified phone filled in and locked.
        assertFalse(number.isEnabled());
        type(profile, R.id.name, "Meera Nair");
        ((Spinner) profile.findViewById(R.id.stateSpinner)).setSelection(3);
        String state = ((Spinner) profile.findViewById(R.id.stateSpinner)).getSelectedItem().toString();
        click(profile, R.id.register);
        backend.settle();

        assertEquals("Meera Nair", user(backend, "9000001103").getAsJsonObject().get("name").getAsString());
        assertEquals(state, user(backend, "9000001103").getAsJsonObject().get("state").getAsString());
        assertEquals("Meera Nair", new LoginManager(TestApp.app()).getname());
        assertStarted(MainActivity.class, shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void resendAfterTheCountdownSendsOneNewCode() throws Exception {
        StubBackend backend = unsigned();
        // newOtp issues a code without the send screen, which is why the OTP screen can be opened
        // directly.
        String old = backend.newOtp("9000001104");
        ShadowChoreographer.setPaused(true);
        OTPAuthenticationActivity screen = otpScreen("9000001104");
        assertEquals(View.GONE, screen.findViewById(R.id.resendLayout).getVisibility());
        // After 30 seconds of main-looper time the countdown has finished and the resend row is
        // visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.resendLayout).getVisibility());

        click(screen, R.id.resend);
        backend.settle();
        assertEquals("OTP Sent successfully", ShadowToast.getTextOfLatestToast());
        // After a resend, the resend button is disabled.
        assertFalse(screen.findViewById(R.id.resend).isEnabled());
        String fresh = backend.otpOutbox.get("9000001104");
        // The stub may send the same code again, so the old code is checked as rejected only when
        // the two differ.
        if (!fresh.equals(old)) {
            enterCode(backend, screen, old);
            assertEquals(Color.RED, codeColour(screen));
        }
        enterCode(backend, screen, fresh);
        assertStarted(OTPSignUpActivity.class, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void signUpWithTheCodeSignsInAndOpensHome() throws Exception {
        StubBackend backend = unsigned();
        OpeningActivity opening = opening();
        click(opening, R.id.button);
        Intent signUpIntent = shadowOf(opening).getNextStartedActivity();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, signUpIntent).setup().get();
        type(signUp, R.id.name, "Kiran Rao");
        type(signUp, R.id.email, "kiran@example.com");
        type(signUp, R.id.phone, "9000001105");
        type(signUp, R.id.password, "kiran-pass");
        click(signUp, R.id.sign_up);
        backend.settle();
        Intent verifyIntent = shadowOf(signUp).getNextStartedActivity();
        assertStarted(VerifyPhoneNumberActivity.class, verifyIntent);
        // The e-mail typed at sign-up is passed on to phone verification.
        assertEquals("kiran@example.com", verifyIntent.getStringExtra("Email"));

        VerifyPhoneNumberActivity verify = Robolectric.buildActivity(VerifyPhoneNumberActivity.class, verifyIntent).setup().get();
        // A wrong code shows the incorrect-OTP toast, and the second attempt with the real code
        // follows on the same screen.
        type(verify, R.id.otp, wrong(backend.otpOutbox.get("9000001105")));
        click(verify, R.id.verify_otp);
        backend.settle();
        assertEquals(TestApp.app().getString(R.string.incorrect_otp), ShadowToast.getTextOfLatestToast());
        type(verify, R.id.otp, backend.otpOutbox.get("9000001105"));
        click(verify, R.id.verify_otp);
        backend.settle();

        LoginManager login = new LoginManager(TestApp.app());
        assertFalse(login.isSignInRequired());
        assertEquals("Kiran Rao", login.getname());
        NotificationManager notifications = (NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A correct verification posts exactly one notification.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertTrue(verify.isFinishing());
        // Results are handed back manually, first from verify to sign-up and then from sign-up to
        // opening, each with the finished screen's own result code and intent.
        shadowOf(signUp).receiveResult(verifyIntent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        assertTrue(signUp.isFinishing());
        shadowOf(opening).receiveResult(signUpIntent, shadowOf(signUp).getResultCode(), shadowOf(signUp).getResultIntent());
        assertStarted(MainActivity.class, shadowOf(opening).getNextStartedActivity());
    }

    @Test
    public void signUpRefusesATakenEmailOrPhone() throws Exception {
        StubBackend backend = unsigned();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.name, "Asha Two");
        // The upper-case address is still refused as already registered.
        type(signUp, R.id.email, "ASHA@example.com");
        type(signUp, R.id.phone, "9000001106");
        type(signUp, R.id.password, "x");
        click(signUp, R.id.sign_up);
        backend.settle();
        assertEquals(TestApp.app().getString(R.string.email_already_registered), ShadowToast.getTextOfLatestToast());
        type(signUp, R.id.email, "asha2@example.com");
        // 9000000001 is the phone that signs in by OTP in knownPhoneSignsInByOtpAfterAWrongCode,
        // so it is already taken.
        type(signUp, R.id.phone, "9000000001");
        click(signUp, R.id.sign_up);
        backend.settle();
        assertEquals(TestApp.app().getString(R.string.phone_number_already_registered), ShadowToast.getTextOfLatestToast());
        // Neither refusal starts another screen.
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void passwordSignInReturnsToTheWelcomeWhichOpensHome() throws Exception {
        StubBackend backend = unsigned();
        OpeningActivity opening = opening();
        click(opening, R.id.button1);
        Intent signInIntent = shadowOf(opening).getNextStartedActivity();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, signInIntent).setup().get();
        type(signIn, R.id.email, "ravi@example.com");
        type(signIn, R.id.password, "wrong");
        click(signIn, R.id.sign_in);
        backend.settle();
        assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        // A wrong password shows the backend's message and leaves the sign-in screen open.
        assertFalse(signIn.isFinishing());

        type(signIn, R.id.password, "ravi-pass-2");
        click(signIn, R.id.sign_in);
        backend.settle();
        assertEquals("2", new LoginManager(TestApp.app()).getuserid());
        assertTrue(signIn.isFinishing());
        shadowOf(opening).receiveResult(signInIntent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        assertStarted(MainActivity.class, shadowOf(opening).getNextStartedActivity());
    }

    @Test
    public void deepLinkAfterSignInOpensTheLinkedSeries() throws Exception {
        unsigned();
        // apply writes asynchronously, but reads in the same process see the new values at once.
        deepLink().edit().putString("isdeeplink", "true").putString("type", "test-series").putString("test", "2").apply();
        OpeningActivity opening = opening();
        Intent next = returnSignedIn(opening);
        assertStarted(TestSeriesActivity.class, next);
        assertTrue(next.getBooleanExtra("isdeeplink", false));
        // Routing leaves the stored test id in place.
        assertEquals("2", deepLink().getString("test", ""));
        assertTrue(opening.isFinishing());
    }

    @Test
    public void sellWithUsOpensTheServedPage() throws Exception {
        unsigned();
        OpeningActivity opening = opening();
        click(opening, R.id.sell_with_us);
        Intent page = shadowOf(opening).getNextStartedActivity();
        String url = TestApp.app().getString(R.string.wisom_ca_sell_with_us);
        assertEquals(url, page.getStringExtra("url"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The WebView is taken as the first child of the content frame.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // Opens a real connection to the same URL and expects HTTP 200.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    private List<CheckBox> boxes(Activity activity) {
        RecyclerView recycler = activity.findViewById(R.id.preferenceCategoryRecycler);
        // measure and layout force the RecyclerView to attach its rows, so getChildCount counts
        // them. Without this an unlaid list yields no boxes.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 5000);
        List<CheckBox> boxes = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            boxes.add(recycler.getChildAt(i).findViewById(R.id.categoryCheck));
        }
        return boxes;
    }

    /**
     * Returns the first checkbox labelled name, or null when none is attached.
     */
    private CheckBox box(Activity activity, String name) {
        for (CheckBox box : boxes(activity)) {
            if (name.equals(box.getText().toString())) return box;
        }
        return null;
    }

    @Test
    public void savedCategoriesAreStoredAndOpenHome() throws Exception {
        StubBackend backend = TestApp.signedIn("2");
        SharedPreferences cache = AppUtil.getAppPreferences(TestApp.app());
        // Every ClearCache key is given a value first, so the check after saving shows that the
        // save removed all of them.
        for (ClearCache key : ClearCache.values()) cache.edit().putString(key.getKey(), "cached").apply();
        PreferenceCategoryActivity screen = Robolectric.buildActivity(PreferenceCategoryActivity.class).setup().get();
        backend.settle();
        assertEquals(4, boxes(screen).size());
        box(screen, "Banking").performClick();
        box(screen, "Railways").performClick();
        click(screen, R.id.preferenceCategorySave);
        backend.settle();

        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        for (ClearCache key : ClearCache.values()) assertFalse(cache.contains(key.getKey()));
        // Banking and Railways are stored as ids 1 and 3, in that order, both locally and on the
        // backend user row.
        assertEquals("[1,3]", new LoginManager(TestApp.app()).getAppCategory());
        assertEquals("[1,3]", user(backend, "9000000002").getAsJsonObject().get("categories").getAsString());
        assertStarted(MainActivity.class, shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noCategoriesShowTheNoDataLayoutAndBackOnlyCloses() throws Exception {
        StubBackend backend = TestApp.signedIn("2");
        // Offline, the categories never load, so the screen shows its no-data layout, and back
        // closes it without opening home.
        TestApp.offline();
        PreferenceCategoryActivity screen = Robolectric.buildActivity(PreferenceCategoryActivity.class).setup().get();
        backend.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.preferenceCategoryNoDataLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.preferenceCategoryMainLayout).getVisibility());
        screen.onBackPressed();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void welcomeRoutesByTheDeepLinkAndStaysWhenUnsigned() throws Exception {
        unsigned();
        // Each pair is a deep-link type and the screen it should open. notes opens home without
        // the isdeeplink flag.
        String[][] routes = {{"courses", CategorizedCourseActivity.class.getName()}, {"books", StoreActivity.class.getName()},
                {"notes", MainActivity.class.getName()}};
        for (String[] route : routes) {
            // "TRUE" in upper case is still taken as a deep link.
            deepLink().edit().putString("isdeeplink", "TRUE").putString("type", route[0]).apply();
            Intent next = returnSignedIn(opening());
            assertEquals(route[1], next.getComponent().getClassName());
            assertEquals(!route[0].equals("notes"), next.getBooleanExtra("isdeeplink", false));
        }
        // With the deep link turned off, a sign-in result opens home.
        deepLink().edit().putString("isdeeplink", "false").apply();
        assertStarted(MainActivity.class, returnSignedIn(opening()));

        new LoginManager(TestApp.app()).SetLoginStatus(true);
        OpeningActivity opening = opening();
        click(opening, R.id.button);
        Intent signUp = shadowOf(opening).getNextStartedActivity();
        // With login status true and LoginResultCode passed as the result code, the welcome screen
        // starts nothing and stays open.
        shadowOf(opening).receiveResult(signUp, OpeningActivity.LoginResultCode, new Intent().putExtra("Login", true));
        assertNull(shadowOf(opening).getNextStartedActivity());
        assertFalse(opening.isFinishing());
    }

    /**
     * Feeds a parsed response straight into verifiedSuccessfully, skipping the network. Gson's
     * fromJson reads leniently, so unquoted names and single quotes parse.
     */
    private OTPAuthenticationActivity answer(String json) {
        OTPAuthenticationActivity screen = otpScreen("9000001107");
        screen.verifiedSuccessfully(new Gson().fromJson(json, OTPSignInResponse.class));
        return screen;
    }

    @Test
    public void otpAnswersRouteByNameAndToastTheTakenCodes() throws Exception {
        unsigned();
        OTPAuthenticationActivity named = answer("{status:200,data:{id:'7',name:'Devi',token:'t7',phone:'9000001107',is_tester:true}}");
        assertStarted(MainActivity.class, shadowOf(named).getNextStartedActivity());
        assertEquals("7", new LoginManager(TestApp.app()).getuserid());
        assertTrue(named.isFinishing());
        // A name of only blanks, here ' User ', and an answer with no name both lead to the
        // profile form, which receives the phone.
        Intent profile = shadowOf(answer("{status:200,data:{id:'8',name:' User ',token:'t8'}}")).getNextStartedActivity();
        assertStarted(OTPSignUpActivity.class, profile);
        assertEquals("9000001107", profile.getStringExtra("phone"));
        assertStarted(OTPSignUpActivity.class, shadowOf(answer("{status:200,data:{id:'9',token:'t9'}}")).getNextStartedActivity());

        int[] messages = {R.string.email_already_registered, R.string.phone_number_already_registered, R.string.username_already_registered};
        // Status 101, 102 and 103 select messages[status - 101]. For example, 102 shows
        // phone_number_already_registered. Each of these closes the screen without starting
        // anything and without turning the code green.
        for (int status = 101; status <= 103; status++) {
            OTPAuthenticationActivity taken = answer("{status:" + status + "}");
            assertEquals(TestApp.app().getString(messages[status - 101]), ShadowToast.getTextOfLatestToast());
            assertNotEquals(Color.GREEN, codeColour(taken));
            assertNull(shadowOf(taken).getNextStartedActivity());
            assertTrue(taken.isFinishing());
        }
    }

    @Test
    public void localChecksStopBadInputBeforeTheServer() throws Exception {
        StubBackend backend = unsigned();
        OTPSignInActivity signIn = Robolectric.buildActivity(OTPSignInActivity.class,
                new Intent(TestApp.app(), OTPSignInActivity.class).putExtra("activity", "SignUpActivity")).setup().get();
        // A nine-digit number is refused locally, and no code is issued for it.
        type(signIn, R.id.phoneNumber, "900000001");
        click(signIn, R.id.sendOtp);
        assertEquals("Invalid Phone Number", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.otpOutbox.containsKey("900000001"));

        OTPAuthenticationActivity screen = otpScreen("9000001108");
        // A three-digit code is rejected locally in red, and the screen stays open.
        enterCode(backend, screen, "123");
        assertEquals(Color.RED, codeColour(screen));
        assertFalse(screen.isFinishing());

        OTPSignUpActivity profile = Robolectric.buildActivity(OTPSignUpActivity.class,
                new Intent(TestApp.app(), OTPSignUpActivity.class).putExtra("phone", "9000001108")).setup().get();
        click(profile, R.id.register);
        // The main looper is idled so the validation message is drawn before the view tree is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(profile.getWindow().getDecorView(), TestApp.app().getString(R.string.enter_your_name)));
        type(profile, R.id.name, "Noor");
        click(profile, R.id.register);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(profile.getWindow().getDecorView(), TestApp.app().getString(R.string.please_select_state)));
        // After a failed validation the register button stays enabled for another try.
        assertTrue(profile.findViewById(R.id.register).isEnabled());

        VerifyPhoneNumberActivity verify = Robolectric.buildActivity(VerifyPhoneNumberActivity.class,
                new Intent(TestApp.app(), VerifyPhoneNumberActivity.class).putExtra("Email", "none@example.com")).setup().get();
        click(verify, R.id.verify_otp);
        assertEquals(TestApp.app().getString(R.string.please_enter_otp_you_received), ShadowToast.getTextOfLatestToast());
        // Skip finishes with Login=true in the result, yet sign-in is still required.
        click(verify, R.id.skip);
        assertTrue(verify.isFinishing());
        assertTrue(shadowOf(verify).getResultIntent().getBooleanExtra("Login", false));
        assertTrue(new LoginManager(TestApp.app()).isSignInRequired());
    }

    @Test
    public void categoryChoiceSeedsBackKeepsNoDuplicatesUnchecksAndSearches() throws Exception {
        StubBackend backend = TestApp.signedIn("2");
        // Seeds the stored choice [2,4], which checks SSC and Teaching when the screen loads.
        new LoginManager(TestApp.app()).setAppCategory("[2,4]");
        PreferenceCategoryActivity screen = Robolectric.buildActivity(PreferenceCategoryActivity.class).setup().get();
        backend.settle();
        assertTrue(box(screen, "SSC").isChecked());
        assertTrue(box(screen, "Teaching").isChecked());
        assertFalse(box(screen, "Banking").isChecked());

        // Adding 2 again does not duplicate it. Unchecking Teaching removes 4 and checking Banking
        // appends 1, leaving [2, 1].
        screen.setSelectedCategories(2);
        box(screen, "Teaching").performClick();
        box(screen, "Banking").performClick();
        assertEquals(List.of(2, 1), screen.getSelectedCategories());

        // "cgl" does not appear in the label SSC, yet it filters the list down to SSC, which keeps
        // its check.
        type(screen, R.id.preferenceCategorySearchBox, "cgl");
        assertEquals(1, boxes(screen).size());
        assertTrue(box(screen, "SSC").isChecked());
        // The upper-case "RAIL" still finds Railways.
        type(screen, R.id.preferenceCategorySearchBox, "RAIL");
        assertEquals(1, boxes(screen).size());
        assertNotNull(box(screen, "Railways"));
    }
}
