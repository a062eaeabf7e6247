/*
 * Startup screen that prepares shared settings and then routes the user to the next screen.
 * onCreate caches the language, starts a video fetch, resets the deep-link flag, injects
 * dependencies, calls sendToken and asks Play services to update the security provider. sendToken
 * starts the version check and schedules launchNextActivity, which runs 50 ms later. There, a
 * signed-in user gets the last session's length posted and a new start time saved. That user then
 * goes either to the notification's target screen, via getNotificationData, or to MainActivity. A
 * user who must sign in goes to OpeningActivity.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.Appx;
import com.tornevo.core.R;
import com.tornevo.core.constant.Constants;
import com.tornevo.core.db.entity.NotificationEntity;
import com.tornevo.core.db.sqlite.TinyDb;
import com.tornevo.core.firebase.MyFirebaseMessagingService;
import com.tornevo.core.model.SliderModel;
import com.tornevo.core.network.UserApiInterface;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.DashboardViewModel;
import com.tornevo.core.viewmodel.NotificationViewModel;
import com.tornevo.core.viewmodel.SettingViewModel;
import com.tornevo.core.viewmodel.UserSessionViewModel;
import com.tornevo.core.viewmodel.YoutubeChannelViewModel;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.android.gms.security.ProviderInstaller;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

public class SplashActivity extends CustomAppCompatActivity {
    private static final String TAG = "SplashActivity";
    public int width;
    /**
     * sharedpreferences holds the USER_START_SESSION and USER_END_SESSION times as millisecond
     * strings; deepLinkSharedPrefs is a separate file named "IS_DEEP_LINK".
     */
    SharedPreferences sharedpreferences, deepLinkSharedPrefs;
    UserSessionViewModel userSessionViewModel;
    SharedPreferences.Editor editor;
    LoginManager loginManager;
    /**
     * Filled by the injection call in onCreate and null before that line runs.
     */
    @Inject
    UserApiInterface mUserApiInterface;

    private DashboardViewModel dashboardViewModel;
    private SettingViewModel settingViewModel;
    private SplashActivity splashActivity;
    private YoutubeChannelViewModel youtubeChannelViewModel;
    private TinyDb tinyDb;
    private NotificationViewModel notificationViewModel;
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and hides the window content in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        splashActivity = SplashActivity.this;
        setContentView(R.layout.activity_splashscreen);
        MyFirebaseMessagingService.getToken();
        settingViewModel = ViewModelProviders.of(SplashActivity.this).get(SettingViewModel.class);
        // Copied once here into the static Constants.language, where other code can read it
        // without the view model.
        Constants.language = settingViewModel.getLanguage();
        notificationViewModel = ViewModelProviders.of(this).get(NotificationViewModel.class);
        dashboardViewModel = ViewModelProviders.of(SplashActivity.this).get(DashboardViewModel.class);
        userSessionViewModel = ViewModelProviders.of(SplashActivity.this).get(UserSessionViewModel.class);
        youtubeChannelViewModel = ViewModelProviders.of(this).get(YoutubeChannelViewModel.class);
        tinyDb = new TinyDb(splashActivity);
        youtubeChannelViewModel.getYoutubeVideos();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        // initialise sharedPreference.
        sharedpreferences = AppUtil.getAppPreferences(SplashActivity.this.getApplication());
        editor = sharedpreferences.edit();

        deepLinkSharedPrefs = getSharedPreferences("IS_DEEP_LINK", MODE_PRIVATE);
        // The deep-link flag is reset to "false" on every launch of this screen.
        deepLinkSharedPrefs.edit().putString("isdeeplink", "false").apply();
        // get loginManager
        loginManager = new LoginManager(SplashActivity.this);

        ((Appx) getApplication()).getUserComponent().Inject(this);

        // launchNextActivity is scheduled right after versionCheck returns; the delayed navigation
        // does not wait on any result of it.
        sendToken();

        upgradeSecurityProvider();
    }

    /**
     * Copies the notification's intent extras into a NotificationEntity, stores it through the
     * view model, then opens the screen that matches its item type.
     */
    private void getNotificationData() {
        Timber.e("getNotificationData");
        NotificationEntity model = new NotificationEntity();
        // A present but non-int notification_id yields the default -1.
        if (getIntent().hasExtra("notification_id"))
            model.setId(getIntent().getIntExtra("notification_id", -1));
        if (getIntent().hasExtra("title"))
            model.setTitle(getIntent().getStringExtra("title"));
        String notificationTitle = null;
        if (getIntent().hasExtra("notification_title")) {
            notificationTitle = getIntent().getStringExtra("notification_title");
        }
        if (getIntent().hasExtra("body"))
            model.setMessage(getIntent().getStringExtra("body"));
        // When both "body" and "textmsg" are present, "textmsg" wins because it is set last.
        if (getIntent().hasExtra("textmsg"))
            model.setMessage(getIntent().getStringExtra("textmsg"));
        // Without an "itemtype" extra the type stays "0", which parses to 0 and falls to the
        // MainActivity default.
        String type = "0";
        if (getIntent().hasExtra("itemtype")) {
            type = getIntent().getStringExtra("itemtype");
            model.setItemtype(type);
        }
        String id = "";
        if (getIntent().hasExtra("itemid")) {
            id = getIntent().getStringExtra("itemid");
            model.setItemid(id);
        }
        String url = "";
        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
            model.setUrl(url);
        }
        if (getIntent().hasExtra("image"))
            getIntent().getStringExtra("image");
        model.setTime(String.valueOf(System.currentTimeMillis()));
        // An empty or absent notification_title falls back to the "title" extra for type "0", and
        // to "Demo Classes" for any other type.
        if (notificationTitle == null || notificationTitle.isEmpty()) {
            if (type.equals("0")) {
                notificationTitle = model.getTitle();
            } else {
                notificationTitle = "Demo Classes";
            }
        }
        model.setNotification_title(notificationTitle);
        notificationViewModel.addNotifications(model);
        SliderModel sliderModel = new SliderModel(id, "", type, id, model.getTitle(), url);
        Intent intent;
        // The type is parsed as an int: 1 opens FitAppSliderCourseActivity, 2
        // SliderTestSeriesActivity, 3 YoutubePlayerActivity, 4 WebViewActivity, and any other
        // number MainActivity.
        switch (Integer.parseInt(sliderModel.getTypeflag())) {
            case 1:
                intent = new Intent(this, FitAppSliderCourseActivity.class);
                intent.putExtra("type", sliderModel.getTypeflag());
                intent.putExtra("id", sliderModel.getItemid());
                intent.putExtra("url", sliderModel.getUrl());
                // Each target gets is_notification true; SliderTestSeriesActivity, for one, uses
                // it to return to this splash screen on back.
                intent.putExtra("is_notification", true);
                break;
            case 2:
                intent = new Intent(this, SliderTestSeriesActivity.class);
                intent.putExtra("type", sliderModel.getTypeflag());
                intent.putExtra("id", sliderModel.getItemid());
                intent.putExtra("is_notification", true);
                break;
            case 3:
                intent = new Intent(this, YoutubePlayerActivity.class);
                intent.putExtra("title", sliderModel.getTitle());
                intent.putExtra("url", sliderModel.getUrl());
                intent.putExtra("is_slider", true);
                intent.putExtra("is_notification", true);
                break;
            case 4:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", sliderModel.getUrl());
                intent.putExtra("is_notification", true);
                break;
            default:
                intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
    }

    void sendToken() {
        dashboardViewModel.versionCheck(SplashActivity.this);
        launchNextActivity();
    }

    private void upgradeSecurityProvider() {
        // Ask Google Play services to update the security provider
        try {
            // Runs asynchronously and its outcome is only logged, so a failed update does not stop
            // startup.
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
        } catch (Exception e) {
            Log.e("SSLFix", "Unknown issue trying to install a new security provider", e);
        }
    }

    @Override
    public void logoutFromFacebook() {
        // No-op when there is no current access token.
        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }
        // A Graph API DELETE on /me/permissions revokes the app's permissions; the local logout
        // runs in the callback whatever the response holds.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                com.facebook.login.LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }

    void launchNextActivity() {
        // Runs 50 ms later on the main thread's handler.
        new Handler().postDelayed(() -> {
            if (!loginManager.isSignInRequired()) {
                // A session length is posted only when both times exist, e.g. start "1000" and end
                // "91000" give 90000 ms, posted as "90" seconds.
                if ((sharedpreferences.getString("USER_END_SESSION", null) != null) && (sharedpreferences.getString("USER_START_SESSION", null) != null)) {
                    long Session_Diff = Long.parseLong(sharedpreferences.getString("USER_END_SESSION", "0")) - Long.parseLong(sharedpreferences.getString("USER_START_SESSION", "0"));
                    String session_diff_sec = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(Session_Diff));
                    userSessionViewModel.postUserSession(session_diff_sec);
                    // The start time is overwritten, but USER_END_SESSION is left as is here.
                    editor.putString("USER_START_SESSION", String.valueOf(System.currentTimeMillis()));
                    Timber.e("run: Starting new session for existing user at " + System.currentTimeMillis());
                } else {
                    editor.putString("USER_START_SESSION", String.valueOf(System.currentTimeMillis()));
                    Timber.e("run: No End Session. Starting new session at " + System.currentTimeMillis());
                }
                // commit writes synchronously, so the new start time is stored before the next
                // screen opens.
                editor.commit();
                // An "itemid" extra marks a launch from a notification.
                if (getIntent() != null && getIntent().hasExtra("itemid")) {
                    getNotificationData();
                } else {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                }
            } else {
                editor.putString("USER_START_SESSION", String.valueOf(System.currentTimeMillis()));
                Timber.e("run: New User Session Starting at " + System.currentTimeMillis());
                editor.commit();
                startActivity(new Intent(SplashActivity.this, OpeningActivity.class));
            }
            // The splash screen finishes in every branch, so back never returns to it.
            finish();
        }, 50);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the dashboard view model's version listener as the screen is destroyed.
        dashboardViewModel.removeVersionListener();
    }
}
