/*
 * Completes the purchased-course screen by reading course id, test id, purchase flag and deep-link
 * flag from the launching intent and loading one course fragment into the content container. Which
 * fragment loads depends on whether the test id is "0". The loaded fragment is kept in
 * purchasedCourseFragment2 so that an image picked with PICK_IMAGE_REQUEST can be passed to a
 * doubts fragment. The "CURRENT_FRAGMENT" and "IS_MY_DOUBT" preference values choose that
 * fragment. Back navigation restarts from the splash screen when opened by deep link, and
 * otherwise pops fragments before closing.
 */
package com.tornevo.core.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.tornevo.core.R;
import com.tornevo.core.fragment.DoubtExpandedFragment;
import com.tornevo.core.fragment.DoubtFragment;
import com.tornevo.core.fragment.FitAppPurchasedCourseFragment;
import com.tornevo.core.fragment.PurchasedCourseFragment;
import com.tornevo.core.fragment.PurchasedCourseFragment2;
import com.tornevo.core.fragment.PurchasedCourseWOTestSeriesFragment;
import com.tornevo.core.utils.AppUtil;

public class MyCourseActivity extends CustomAppCompatActivity {

    /**
     * Raw intent extras; any of them may be null when the launching intent omits it.
     */
    String  courseid, isPurchased,testid;
    /**
     * Holds whichever course fragment onCreate attached, so onActivityResult can reach its doubts
     * child fragments.
     */
    private PurchasedCourseFragment2 purchasedCourseFragment2;
    private FitAppPurchasedCourseFragment purchasedCourseFragment3;

    private boolean isDeepLink;
    private SharedPreferences deepLinkSharedPrefs;
    private SharedPreferences sPref;

    public static final int PICK_IMAGE_REQUEST = 22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_my_course);
        ButterKnife.bind(this);
        deepLinkSharedPrefs = getSharedPreferences("IS_DEEP_LINK", Context.MODE_PRIVATE);
        sPref = AppUtil.getAppPreferences(this);
            // Reset to false on each creation; onActivityResult sets it to true only after a
            // successful image pick.
            sPref.edit().putBoolean("IS_IMAGE", false).apply();

        Toolbar toolbar = findViewById(R.id.maintoolbar);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        }

        Intent intent = getIntent();
        courseid = intent.getStringExtra("courseid");
        testid = intent.getStringExtra("testid");
        isPurchased = intent.getStringExtra("isPurchased");
        // If reading the extra throws, the flag falls back to false and back navigation behaves as
        // for a normal launch.
        try {
            isDeepLink = intent.getBooleanExtra("isdeeplink", false);
        } catch (Exception e) {
            isDeepLink = false;
        }

        // The same three extras are passed to whichever fragment is chosen below, null values
        // included.
        Bundle args = new Bundle();
        args.putString("courseid", courseid);
        args.putString("testid", testid);
        args.putString("isPurchased", isPurchased);
        // With a null test id no fragment is attached, the content area stays empty and
        // purchasedCourseFragment2 stays null.
        if(testid != null){
            // For example, "0" loads the variant without a test series, while "15" loads
            // PurchasedCourseFragment; both are stored in the same field.
            if ("0".equalsIgnoreCase(testid)) {
                PurchasedCourseWOTestSeriesFragment withoutTestSeriesFragment = new PurchasedCourseWOTestSeriesFragment();
                withoutTestSeriesFragment.setArguments(args);
                purchasedCourseFragment2 = withoutTestSeriesFragment;
                replaceFragment(withoutTestSeriesFragment);
            } else {
                PurchasedCourseFragment withTestSeriesFragment = new PurchasedCourseFragment();
                withTestSeriesFragment.setArguments(args);
                purchasedCourseFragment2 = withTestSeriesFragment;
                replaceFragment(withTestSeriesFragment);
            }
        }
    }

    /**
     * The transaction is not added to the back stack, so a back press never returns to an empty
     * container.
     */
    private void replaceFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, fragment)
                .commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes the toolbar up arrow through onBackPressed so that it follows the same deep-link
        // and back-stack rules.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // On a deep-link launch, finishAffinity closes this task's activities and the splash
        // screen starts the app flow again.
        if (isDeepLink) {
            finishAffinity();
            startActivity(new Intent(this, SplashActivity.class));
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, or results without a URI, are ignored, and IS_IMAGE stays false.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            sPref.edit().putBoolean("IS_IMAGE", true).apply();
            Uri filePath = data.getData();
            // The stored tag of the fragment that started the pick decides who receives the URI;
            // it defaults to an empty string when unset.
            String fragmentTag = sPref.getString("CURRENT_FRAGMENT","");

            // Looked up in the activity's fragment manager and cast only when the stored tag
            // matches DoubtExpandedFragment.TAG.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(DoubtExpandedFragment.TAG);
            if (fragmentTag.equals(DoubtExpandedFragment.TAG)) {
                ((DoubtExpandedFragment) fragment).onUriUpdate(filePath, this);
            }else if(fragmentTag.equals(DoubtFragment.TAG)){
               // Both test-id branches route the same way: IS_MY_DOUBT picks the my-doubts child
               // fragment, otherwise the all-doubts one receives the URI.
               if("0".equals(testid)){
                   if (this.sPref.getBoolean("IS_MY_DOUBT", false))
                       purchasedCourseFragment2.getMyDoubtsFragment().onUriUpdate(filePath, this);
                   else
                       purchasedCourseFragment2.getAllDoubtsFragment().onUriUpdate(filePath, this);
               }else{
                   if (this.sPref.getBoolean("IS_MY_DOUBT", false))
                       purchasedCourseFragment2.getMyDoubtsFragment().onUriUpdate(filePath, this);
                   else
                       purchasedCourseFragment2.getAllDoubtsFragment().onUriUpdate(filePath, this);
               }

            }
        }
    }

}
