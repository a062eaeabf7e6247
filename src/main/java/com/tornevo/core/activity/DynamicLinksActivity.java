/*
 * Serves as a launch screen that reads a Firebase Dynamic Link from the starting intent, saves its
 * type and id in the IS_DEEP_LINK preferences, and then routes to the next screen. onCreate starts
 * the link lookup first, and the lookup's completion listener calls LaunchNextActivity. After a
 * one-second delay, LaunchNextActivity records session timestamps in the app preferences and opens
 * MainActivity, a catalogue screen or OpeningActivity. The deep-link preferences are the state
 * shared between the lookup and the router. onCreate also fetches the push token and asks Play
 * services to update the security provider.
 */
package com.tornevo.core.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.Appx;
import com.tornevo.core.R;
import com.tornevo.core.constant.Constants;
import com.tornevo.core.firebase.MyFirebaseMessagingService;
import com.tornevo.core.model.AppDetail;
import com.tornevo.core.network.UserApiInterface;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.DashboardViewModel;
import com.tornevo.core.viewmodel.SettingViewModel;
import com.tornevo.core.viewmodel.TestSeriesViewModel;
import com.tornevo.core.viewmodel.UserSessionViewModel;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

public class DynamicLinksActivity extends CustomAppCompatActivity {

    private static final String TAG = "DynamicLinksActivity";
    /**
     * Screen width in pixels, read from the display metrics in onCreate.
     */
    public int width;
    /**
     * Push token: taken from LoginManager in sendToken, or replaced later by each value the
     * observed messaging-service token delivers.
     */
    String token;
    UserSessionViewModel userSessionViewModel;
    private TestSeriesViewModel testSeriesViewModel;
    private DashboardViewModel dashboardViewModel;
    /**
     * App preference file holding the USER_START_SESSION and USER_END_SESSION timestamps, stored
     * as strings of milliseconds.
     */
    SharedPreferences sharedpreferences;
    /**
     * Single editor kept for the session timestamps; LaunchNextActivity commits it before starting
     * the next screen.
     */
    SharedPreferences.Editor editor;
    private CourseViewModel courseViewModel;
    /**
     * Preference file named IS_DEEP_LINK; catchDeepLink writes the flag, type, link and id into
     * it, and LaunchNextActivity reads the flag and type.
     */
    SharedPreferences deepLinkSharedPrefs;
    LoginManager loginManager;
    /**
     * Null until the user component injects it near the end of onCreate.
     */
    @Inject
    UserApiInterface mUserApiInterface;
    private SettingViewModel settingViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);
        testSeriesViewModel = ViewModelProviders.of(this).get(TestSeriesViewModel.class);
        Timber.e("DynamicLinksActivity ");
        // The lookup only starts here, and its listeners run later on the main thread.
        // LaunchNextActivity reads loginManager and both preference fields, which are assigned
        // further down in onCreate, so it depends on running after onCreate ends.
        catchDeepLink();

        setContentView(com.tornevo.core.R.layout.activity_splashscreen);

        MyFirebaseMessagingService.getToken();

        settingViewModel = ViewModelProviders.of(this).get(SettingViewModel.class);

        // Stores the saved language in a global that other code reads.
        Constants.language = settingViewModel.getLanguage();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        userSessionViewModel = ViewModelProviders.of(this).get(UserSessionViewModel.class);

        dashboardViewModel = ViewModelProviders.of(this).get(DashboardViewModel.class);

        sharedpreferences = AppUtil.getAppPreferences(getApplication());

        editor = sharedpreferences.edit();

        // Same file name that catchDeepLink writes to, so the router sees what the lookup saved.
        deepLinkSharedPrefs = getSharedPreferences("IS_DEEP_LINK", Context.MODE_PRIVATE);

        loginManager = new LoginManager(this);

        ((Appx) getApplication()).getUserComponent().Inject(this);

        sendToken();
        upgradeSecurityProvider();
    }

    /**
     * Uses "NA" as the user id when LoginManager reports no signed-in user. When the stored token
     * is null or empty, it observes the messaging service's token for this activity's lifecycle
     * and keeps the latest value in token.
     */
    void sendToken()
    {
        String uid = "NA";
        if(!loginManager.getuserid().equals("NA"))
        {
            uid = loginManager.getuserid();
        }
        String version = AppUtil.getVersion(this);
        token = loginManager.getFireBaseToken();
        if (token == null || token.isEmpty()) {
            MyFirebaseMessagingService.getToken().observe(this, t -> token = t);
        }
    }

    /**
     * Asks Google Play services to update the platform security provider without blocking. Success
     * and failure are only logged, and an exception from the call itself is caught, so startup
     * continues either way.
     */
    private void upgradeSecurityProvider() {
        try {
            ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
                @Override
                public void onProviderInstalled() {
                    Log.e("SSLFix", "New security provider installed.");
                }

                @Override
                public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                    Log.e("SSLFix", "New security provider install failed." + errorCode);
                }
            });
        } catch (Exception ex) {
            Log.e("SSLFix", "Unknown issue trying to install a new security provider", ex);
        }
    }

    /**
     * Returns at once for a null response or null data. A maintenance value of "1" shows a toast
     * and a non-cancelable Exit dialog. Otherwise, a devicematch of 0 clears the saved login
     * before the version check runs.
     */
    void CheckUpdateData(AppDetail response) {
        if (response == null) return;
        if (response.getData() == null) return;
        if (response.getData().getMaintenance().equals("1")) {
            Toast.makeText(DynamicLinksActivity.this,
                    getResources().getString(R.string.app_is_under_maintenance), Toast.LENGTH_LONG).show();
            ShowAlert(getResources().getString(R.string.maintenance_break),
                    getResources().getString(R.string.app_is_under_maintenance_try_again), 0);
        } else {
            if (response.getData().getDevicematch() == 0) {
                loginManager.ClearSharedPrefs();
                Toast.makeText(DynamicLinksActivity.this,
                        getResources().getString(R.string.id_has_been_logged_into_another_device), Toast.LENGTH_SHORT).show();
            }
            try {
                // For example, a versionmatch of "0" shows the Update dialog, while "1" clears the
                // token-changed flag. A value such as "abc" makes parseInt throw, and the catch
                // treats it like a match.
                if (Integer.parseInt(response.getData().getVersionmatch()) == 0) {
                    Toast.makeText(DynamicLinksActivity.this,
                            getResources().getString(R.string.please_update_the_application), Toast.LENGTH_LONG).show();
                    ShowAlert(getResources().getString(R.string.update_required),
                            getResources().getString(R.string.update_to_latest_version), 1);
                } else {
                    loginManager.setIsTokenChanged(false);
                }
            } catch (Exception e) {
                loginManager.setIsTokenChanged(false);
            }
        }
    }

    /**
     * The Handler is bound to the calling thread's looper; here that is the main thread, because
     * the completion listener calls this method. The one-second delay keeps the splash layout on
     * screen.
     */
    void LaunchNextActivity() {
        new Handler().postDelayed(() -> {
            if (!loginManager.isSignInRequired()) {

                // A previous session is reported only when both timestamps exist; otherwise a new
                // start time is simply recorded.
                if (sharedpreferences.getString("USER_END_SESSION", null) != null
                        && sharedpreferences.getString("USER_START_SESSION", null) != null) {
                    // For example, a start of "1000" and an end of "61000" give a timeDiff of
                    // 60000 ms and a duration of "60" seconds. The "0" defaults are not reached
                    // here because both keys were checked for null.
                    long timeDiff = Long.parseLong(sharedpreferences.getString("USER_END_SESSION", "0"))
                            - Long.parseLong(sharedpreferences.getString("USER_START_SESSION", "0"));
                    String duration = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(timeDiff));
                    Timber.e("run: Existing User Session starting at " + sharedpreferences.getString("USER_START_SESSION", "0")
                            + "\n Ending at " + sharedpreferences.getString("USER_END_SESSION", "0")
                            + "\n Total Duration is " + duration
                    );

                    // The previous session's length is posted first; the start time is then
                    // overwritten with now, so the next launch measures from this moment.
                    userSessionViewModel.postUserSession(duration);
                    editor.putString("USER_START_SESSION", String.valueOf(System.currentTimeMillis()));
                    Timber.e("run: Starting new session for existing user at " + System.currentTimeMillis());
                } else {
                    editor.putString("USER_START_SESSION", String.valueOf(System.currentTimeMillis()));
                    Timber.e("run: No End Session. Starting new session at " + System.currentTimeMillis());
                }
                // commit writes synchronously, so the new start time is on disk before the next
                // activity runs.
                editor.commit();

                // No stored flag reads as "false", so a first launch without any link goes to
                // MainActivity.
                if ("false".equalsIgnoreCase(deepLinkSharedPrefs.getString("isdeeplink", "false"))) {
                    // continue with the default launch

                    Intent intent = new Intent(DynamicLinksActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {

                    // we got a url, start the corresponding activity
                    String type = deepLinkSharedPrefs.getString("type", "");
                    // The types matched here are the normalized ones catchDeepLink stores. Each
                    // target screen gets the isdeeplink extra, and any other stored type falls
                    // back to MainActivity.
                    if ("courses".equalsIgnoreCase(type)) {
                        Intent intent = new Intent(DynamicLinksActivity.this, CategorizedCourseActivity.class);
                        intent.putExtra("isdeeplink", true);
                        startActivity(intent);
                    } else if ("test-series".equalsIgnoreCase(type)) {
                        Intent intent = new Intent(DynamicLinksActivity.this, TestSeriesActivity.class);
                        intent.putExtra("isdeeplink", true);
                        startActivity(intent);
                    } else if ("books".equalsIgnoreCase(type)) {
                        Intent intent = new Intent(DynamicLinksActivity.this, StoreActivity.class);
                        intent.putExtra("isdeeplink", true);
                        startActivity(intent);
                    } else {

                        Intent intent = new Intent(DynamicLinksActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }
            } else {
                // Sign-in is required here: only the signed-in branch above reads
                // deep-link data. The signed-out branch always opens OpeningActivity.
                editor.putString("USER_START_SESSION", String.valueOf(System.currentTimeMillis()));
                Timber.e("run: New User Session Starting at " + System.currentTimeMillis());
                editor.commit();
                startActivity(new Intent(DynamicLinksActivity.this, OpeningActivity.class));
            }
            // Removes the splash screen from the back stack on both branches.
            finish();
        }, 1000);
    }

    /**
     * An isupdate of 0 gives an Exit button that only finishes. Any other value gives an Update
     * button that opens the Play Store and then finishes. The dialog is non-cancelable, so that
     * button is the only way to close it.
     */
    void ShowAlert(String title, String message, int isupdate) {
        String positiveButtonText = getResources().getString(R.string.exit);
        if (isupdate != 0)
            positiveButtonText = getResources().getString(R.string.update);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final int update = isupdate;
        alertDialogBuilder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, (dialog, which) -> {
                    dialog.dismiss();
                    if (update == 0) finish();
                    else {
                        AppUtil.OpenPlayStore(this);
                        finish();
                    }
                });

        alertDialogBuilder.setCancelable(false);
        final AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Resolves the dynamic link, if any, carried by the launch intent. On success it stores the
     * parsed type and id, and on completion it always hands control to LaunchNextActivity.
     */
    private void catchDeepLink() {
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, pendingDynamicLinkData -> {
                    // Get deep link from result (may be null if no link is found)
                    Timber.e("DeepLink:dynamic link caught");
                    Uri deepLink = null;
                    if (pendingDynamicLinkData != null) {
                        deepLink = pendingDynamicLinkData.getLink();
                    }
                    if (deepLink != null) {
                        Timber.e("DeepLink:URL:" + deepLink.toString());
                        String potentialId = "";
                        String type = "";
                        String courseId = "";
                        String testId = "";
                        String bookId = "";
                        List<String> pathSegments = deepLink.getPathSegments();
                        // Paths with at least two segments use the path form. Anything shorter,
                        // such as "/books" alone, falls to the query form.
                        if (pathSegments != null && pathSegments.size() > 1) {
                            type = pathSegments.get(0);
                            // The path form is /<type>/<id>, for example /courses/12. An unknown
                            // first segment returns without saving anything; the default screen
                            // opens.
                            switch (type) {
                                case "courses":
                                    courseId = pathSegments.get(1);
                                    break;
                                case "test-series":
                                    testId = pathSegments.get(1);
                                    break;
                                case "books":
                                    bookId = pathSegments.get(1);
                                    break;
                                default:
                                    return;
                            }
                        } else {
                            // The query form is ?type=<t>&<t>=<id>. For example,
                            // ?type=test&test=42 becomes type "test-series" with id "42". A
                            // missing or unknown type returns without saving anything; the
                            // default screen opens.
                            type = deepLink.getQueryParameter("type");
                            if (type == null) {
                                return;
                            }
                            switch (type) {
                                case "course":
                                    courseId = deepLink.getQueryParameter("course");
                                    type = "courses";
                                    break;
                                case "test":
                                    testId = deepLink.getQueryParameter("test");
                                    type = "test-series";
                                    break;
                                case "book":
                                    bookId = deepLink.getQueryParameter("book");
                                    type = "books";
                                    break;
                                default:
                                    return;
                            }
                        }
                        // Logs each path segment. In the query form this list can be empty, and
                        // then nothing is logged.
                        for (String path : pathSegments
                                ) {
                            Timber.e("path: %s", path);
                        }
                        // The file is fetched again here instead of relying on the field assigned
                        // in onCreate.
                        deepLinkSharedPrefs = getSharedPreferences("IS_DEEP_LINK", Context.MODE_PRIVATE);
                        // Each apply updates the in-memory preferences at once and writes to disk
                        // in the background, so LaunchNextActivity sees these values right after
                        // the lookup completes.
                        deepLinkSharedPrefs.edit().putString("isdeeplink", "true").apply();
                        deepLinkSharedPrefs.edit().putString("DEEP_LINK", deepLink.toString()).apply();
                        deepLinkSharedPrefs.edit().putString("type", type).apply();
                        // The id is stored under the key matching its type: "course", "test" or
                        // "book". In the query form, a missing id parameter leaves the id null.
                        if ("courses".equalsIgnoreCase(type)) {
                            deepLinkSharedPrefs.edit().putString("course", courseId).apply();
                        } else if ("test-series".equalsIgnoreCase(type)) {
                            deepLinkSharedPrefs.edit().putString("test", testId).apply();
                        } else if ("books".equalsIgnoreCase(type)) {
                            deepLinkSharedPrefs.edit().putString("book", bookId).apply();
                        }
                    }
                }).addOnFailureListener(e -> Timber.e("DeepLinkCouldn't read dynamic link data"))
                // The next screen is launched after every lookup: a parsed link, none, or a failure.
                .addOnCompleteListener(this, task -> LaunchNextActivity());
    }
}
