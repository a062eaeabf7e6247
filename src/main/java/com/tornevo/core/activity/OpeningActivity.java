/*
 * Serves as the entry screen that sends users to sign-up, sign-in or OTP sign-in, then, when
 * sign-up or sign-in returns with the user signed in, routes them to the main screen or to the
 * section named by a stored deep link. onCreate binds the views, secures the window, requests a
 * Firebase messaging token when none is stored and wires the buttons. onActivityResult then checks
 * LoginManager and the IS_DEEP_LINK preferences to pick the next activity. socialContacts and
 * getFacebookPageURL build social-link handlers, and sellWithUs opens a web page in
 * WebViewActivity.
 */
package com.tornevo.core.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornevo.core.R;
import com.tornevo.core.firebase.MyFirebaseMessagingService;
import com.tornevo.core.utils.LoginManager;

public class OpeningActivity extends CustomAppCompatActivity {

    /**
     * Read by getFacebookPageURL both as the plain web address and as the href wrapped for the
     * Facebook app.
     */
    public static String FACEBOOK_URL = "";

    public static String FACEBOOK_PAGE_ID = "";

    /**
     * Request code shared by the sign-up and sign-in launches, so onActivityResult handles a
     * return from either screen the same way.
     */
    public static int LoginResultCode = 111;

    private static final String TAG = "OpeningActivity";

    private LinearLayout callUsLayout, socialsLayout;
    private ImageView instagram, facebook, youtube, telegram, telephone, twitter, email;
    private TextView otpRegister, socialText;
    private RelativeLayout otpRegisterLayout;
    private SharedPreferences deepLinkSharedPrefs;
    LoginManager loginManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and screen recording of this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_opening);
        loginManager = new LoginManager(this);
        // onActivityResult reads the "isdeeplink" and "type" keys from this preferences file to
        // choose where to go after login.
        deepLinkSharedPrefs = getSharedPreferences("IS_DEEP_LINK", MODE_PRIVATE);

        callUsLayout = findViewById(R.id.callUsLayout);
        socialsLayout = findViewById(R.id.socialsLayout);
        instagram = findViewById(R.id.instagram);
        facebook = findViewById(R.id.facebook);
        youtube = findViewById(R.id.youtube);
        telegram = findViewById(R.id.telegram);
        telephone = findViewById(R.id.telephone);
        twitter = findViewById(R.id.twitter);
        email = findViewById(R.id.socialEmail);
        socialText = findViewById(R.id.follow_us_text);
        otpRegister = findViewById(R.id.otp_login);
        otpRegisterLayout = findViewById(R.id.otp_login_layout);
        callUsLayout.setVisibility(View.GONE);
        String fcmToken = LoginManager.getInstance().getFireBaseToken();
        // A null or empty stored token triggers a new token request; an existing token is left
        // alone.
        if (fcmToken == null || fcmToken.isEmpty()) {
            MyFirebaseMessagingService.getToken();
        }

        // Launched for a result so that onActivityResult runs when the sign-up screen closes.
        findViewById(R.id.button).setOnClickListener(v -> {
            startActivityForResult(new Intent(this, SignUpActivity.class), LoginResultCode);
        });

        findViewById(R.id.button1).setOnClickListener(v -> {
            startActivityForResult(new Intent(this, SignInActivity.class), LoginResultCode);
        });

        findViewById(R.id.call_us).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"));
            startActivity(intent);
        });

        // The OTP screen is started without a request code, so closing it does not reach
        // onActivityResult here; the "activity" extra passes the simple name of SignUpActivity.
        otpRegister.setOnClickListener(v -> {
            Intent intent = new Intent(this, OTPSignInActivity.class);
            intent.putExtra("activity",
                    SignUpActivity.class.getSimpleName());
            startActivity(intent);
        });
    }

    /**
     * Hides the social container and every icon, then attaches a handler to each icon that opens
     * its link, an email or the dialer.
     */
    private void socialContacts() {
        socialsLayout.setVisibility(View.GONE);
        facebook.setVisibility(View.GONE);
        instagram.setVisibility(View.GONE);
        telegram.setVisibility(View.GONE);
        youtube.setVisibility(View.GONE);
        twitter.setVisibility(View.GONE);
        email.setVisibility(View.GONE);
        telephone.setVisibility(View.GONE);

        facebook.setOnClickListener(view -> openSocialLinks(getFacebookPageURL(OpeningActivity.this)));

        instagram.setOnClickListener(view -> openSocialLinks(""));

        youtube.setOnClickListener(view -> openSocialLinks(""));

        telegram.setOnClickListener(view -> openSocialLinks(""));

        twitter.setOnClickListener(view -> openSocialLinks(""));

        email.setOnClickListener(view -> openEmail(""));

        telephone.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"));
            startActivity(intent);
        });
    }

    private void openEmail(String email) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + email)));
    }

    /**
     * The link depends on the Facebook app: if the package is installed and its versionCode is at
     * or above the threshold, a facewebmodal link wrapping FACEBOOK_URL is returned. An installed
     * build below the threshold gets the page-id link. If the package is missing,
     * NameNotFoundException makes it fall back to the web URL.
     */
    public String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();

        try {
            if (packageManager.getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }

    private void openSocialLinks(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the shared login request code is handled, and only when LoginManager reports that
        // sign-in is no longer required; otherwise this screen stays open.
        if (requestCode == LoginResultCode) {
            if (!loginManager.isSignInRequired()) {
                // The flag is stored as a string, and a missing key counts as "false", so without
                // a deep link MainActivity opens.
                if ("false".equalsIgnoreCase(deepLinkSharedPrefs.getString("isdeeplink", "false"))) {
                    startActivity(new Intent(this, MainActivity.class));
                } else {
                    deepLinkSharedPrefs = getSharedPreferences("IS_DEEP_LINK", MODE_PRIVATE);
                    // Types are compared ignoring case. If no type is stored, the default "course"
                    // matches none of "courses", "test-series" or "books", so the last branch
                    // opens MainActivity.
                    String type = deepLinkSharedPrefs.getString("type", "course");
                    if ("courses".equalsIgnoreCase(type)) {
                        Intent intent = new Intent(this, CategorizedCourseActivity.class);
                        intent.putExtra("isdeeplink", true);
                        finish();
                        startActivity(intent);
                    } else if ("test-series".equalsIgnoreCase(type)) {
                        Intent intent = new Intent(this, TestSeriesActivity.class);
                        intent.putExtra("isdeeplink", true);
                        finish();
                        startActivity(intent);
                    } else if ("books".equalsIgnoreCase(type)) {
                        Intent intent = new Intent(this, StoreActivity.class);
                        intent.putExtra("isdeeplink", true);
                        finish();
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, MainActivity.class);
                        finish();
                        startActivity(intent);
                    }
                }
                // Runs on every signed-in path, so the opening screen also closes after the first
                // branch, which starts MainActivity without finishing.
                finish();
            }
        }
    }

    /**
     * Opens the sell-with-us page from a string resource in WebViewActivity, with is_notification
     * set to true.
     */
    public void sellWithUs(View view) {
        Intent intent = new Intent(this,WebViewActivity.class);
        intent.putExtra("url",getResources().getString(R.string.wisom_ca_sell_with_us));
        intent.putExtra("is_notification",true);
        startActivity(intent);
    }
}
