/*
 * Hosts the test-series screens: it fetches series through the view model, keeps a wait dialog up
 * until a callback arrives, and then swaps the title, series or CTET fragment into the single
 * layout container. It also drives purchases: startPayment stores the item id, type and amount in
 * fields that the gateway callbacks onPaymentSuccess and onPaymentError later read, so those
 * callbacks only carry the right item after startPayment has run. A successful payment is saved in
 * the view model, posted to the server and then closes the screen. A gateway or server failure
 * records a lead and shows the failed-payment dialog. When the intent carries the deep-link flag,
 * the series id stored under "test" in the deep-link preferences is fetched as well.
 */
package com.tornevo.core.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.communication.PaymentResponse;
import com.tornevo.core.fragment.CtetFragment;
import com.tornevo.core.fragment.HorizontalHomeFragment;
import com.tornevo.core.fragment.TestSeriesFragment;
import com.tornevo.core.fragment.TestTitleFragment;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.listener.TestSeriesFragmentListener;
import com.tornevo.core.listener.TestSeriesListener;
import com.tornevo.core.model.NewQuizDataItem;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.PaymentFailedDialog;
import com.tornevo.core.viewmodel.PaymentViewModel;
import com.tornevo.core.viewmodel.TestSeriesViewModel;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TestSeriesActivity extends CustomAppCompatActivity implements TestSeriesFragmentListener,
        TestSeriesListener, PaymentResultListener,
        PaymentListener {

    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private TestSeriesFragment testSeriesFragment;
    private TestTitleFragment testTitleFragment;
    private LoginManager loginManager;
    private TestSeriesViewModel testSeriesViewModel;
    private Map<String, String> headers;
    /**
     * Item being bought, set by startPayment and sent with both the purchase post and any lead.
     */
    private int itemId;
    private int itemType;
    private FrameLayout layout;
    /**
     * Shared by showDialog and hideDialog; the pause, stop and destroy callbacks dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Price multiplied by 100, set by startPayment and sent as text in the purchase post.
     */
    private Double purchaseAmount;
    /**
     * Reference to this activity for use inside anonymous callbacks, where this names the callback
     * object.
     */
    private TestSeriesActivity testSeriesActivity;
    private String purchaseTitle;
    private PaymentViewModel paymentViewModel;
    /**
     * Read from the CTET extra; selects CtetFragment instead of TestSeriesFragment once data or
     * the no-connection signal arrives.
     */
    private boolean isCtet;
    private boolean isDeepLink;
    private static final String TAG = "TestSeriesActivity";
    /**
     * Launch extras, null when the intent had none; onBackPressed uses that null to decide whether
     * the screen restarts itself.
     */
    private Bundle bundle;
    private PaymentFailedDialog failedDialog;

    /**
     * Holds the deep-link test id under "test" and a separate "isdeeplink" string flag that the
     * purchase callbacks reset.
     */
    private SharedPreferences deepLinkSharedPrefs;

    /**
     * Handles a new intent delivered to the existing instance: only that intent's flag is read,
     * and a true flag fetches the stored test id with this activity as listener. The stored id
     * must parse as an integer, or parseInt throws.
     */
    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        try {
            isDeepLink = intent.getBooleanExtra("isdeeplink",false);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (isDeepLink){
            String testId = deepLinkSharedPrefs.getString("test", "");
            showPleaseWaitDialog();
            testSeriesViewModel.fetchTestSeriesById(null,Integer.parseInt(testId),this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        testSeriesActivity = this;
        progressDialog = new ProgressDialog(this);
        setContentView(R.layout.activity_test_series);
        layout = findViewById(R.id.layout);
        Toolbar toolbar = findViewById(R.id.maintoolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        } else {
            Log.e("TOOLBAR", "NULL");
        }

        deepLinkSharedPrefs = getSharedPreferences("IS_DEEP_LINK",MODE_PRIVATE);
        try {
            isDeepLink=getIntent().getBooleanExtra("isdeeplink",false);
        }catch (Exception e){
            e.printStackTrace();
        }

        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);

        testSeriesViewModel = ViewModelProviders.of(this).get(TestSeriesViewModel.class);
        // The wait dialog stays up until moveToTestTitleFragment, setTestSeries or
        // setLayoutForNoConnection dismisses it.
        showPleaseWaitDialog();
        fragmentManager = getSupportFragmentManager();
        testSeriesFragment = new TestSeriesFragment();
        testTitleFragment = new TestTitleFragment();
        isCtet = getIntent().getBooleanExtra("CTET", false);
        loginManager = new LoginManager(this);
        // Auth headers are built once from the stored login and reused by the purchase and lead
        // calls.
        headers = new HashMap<>();
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());

        bundle = getIntent().getExtras();
        if (bundle != null) {
            // Arrivals from search or the horizontal home list go straight to the title list
            // without fetching. Every other launch, including one with no extras, requests my, all
            // and live series. Only the first of those requests passes this activity as listener,
            // so its reply is what picks the fragment.
            if ("SEARCH".equals(bundle.getString("screenName")) || HorizontalHomeFragment.TAG.equals(bundle.getString("screenName")))
                moveToTestTitleFragment();
            else {
                testSeriesViewModel.fetchMyTestSeries(this);
                testSeriesViewModel.fetchAllTestSeries(null);
                testSeriesViewModel.fetchLiveTestSeries(null);
            }
        } else {
            testSeriesViewModel.fetchMyTestSeries(this);
            testSeriesViewModel.fetchAllTestSeries(null);
            testSeriesViewModel.fetchLiveTestSeries(null);
        }
        // Runs after the normal fetches, so a deep-link fetch is issued in addition to them.
        if (isDeepLink){
            String testId = deepLinkSharedPrefs.getString("test", "");
            showPleaseWaitDialog();
            testSeriesViewModel.fetchTestSeriesById(null,Integer.parseInt(testId),this);
        }
    }

    /**
     * Gateway callback with the payment id in s. The purchase is kept in the view model before
     * posting, and only a successful post clears it.
     */
    @Override
    public void onPaymentSuccess(String s) {
        Timber.e("onPaymentSuccess");
        PurchaseModel purchaseModel = new PurchaseModel(Integer.parseInt(loginManager.getuserid()), itemId, s, itemType, String.valueOf(purchaseAmount));
        testSeriesViewModel.savePurchaseModel(purchaseModel);
        callPurchaseApi(s);
    }

    /**
     * Records a completed gateway payment on the server. A network failure, like an error status,
     * hides the dialog and records a lead.
     */
    public void callPurchaseApi(String s) {
        // The blocking dialog is dismissed first thing in either callback.
        showDialog();
        Timber.e("Purchase Amount : " + purchaseAmount);

        RetrofitClient.getInstance().getApi()
                .postPurchase(headers, Integer.parseInt(loginManager.getuserid()), itemId, s, itemType, String.valueOf(purchaseAmount))
                .enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                        hideDialog();
                        if (response.isSuccessful()) {
                            // Resets the preference flag, which is separate from the intent extra;
                            // the network-failure path below does the same.
                            if ("true".equalsIgnoreCase(deepLinkSharedPrefs.getString("isdeeplink", "false"))) {
                                deepLinkSharedPrefs.edit().putString("isdeeplink","false").apply();
                            }
                            testSeriesViewModel.resetPurchaseModel();
                            Toast.makeText(testSeriesActivity, getResources().getString(R.string.transaction_successful), Toast.LENGTH_LONG).show();
                            // The screen closes only after the server accepted the purchase.
                            finish();
                        } else {
                            insertLead("Purchase Table not Updated");
                        }
                    }

                    @Override
                    public void onFailure(Call<PaymentResponse> call, Throwable t) {
                        Timber.e("onFailure : onPaymentSuccess");
                        if ("true".equalsIgnoreCase(deepLinkSharedPrefs.getString("isdeeplink", "false"))) {
                            deepLinkSharedPrefs.edit().putString("isdeeplink","false").apply();
                        }
                        hideDialog();
                        insertLead("Purchase Table not Updated");
                    }
                });
    }

    /**
     * Gateway failure: the code i is not used; the user gets a toast, and the lead call also shows
     * the failed-payment dialog.
     */
    @Override
    public void onPaymentError(int i, String s) {
        Timber.e("onPaymentError :" + s);
        Toast.makeText(this, getResources().getString(R.string.transaction_failed), Toast.LENGTH_LONG).show();
        insertLead("Payment Gateway Error");
    }

    /**
     * replace drops whichever fragment the container held. Each swap uses the tag that
     * onBackPressed looks up.
     */
    @Override
    public void moveToTestTitleFragment() {
        dismissPleaseWaitDialog();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layout, testTitleFragment, "TEST_TITLE");
        fragmentTransaction.commit();
    }

    @Override
    public void moveToTestSeriesFragment() {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layout, testSeriesFragment, "TEST_SERIES");
        fragmentTransaction.commit();
    }

    /**
     * Unlike the other two screens, a new CtetFragment is created on every call.
     */
    public void moveToCtetFragment() {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layout, new CtetFragment(), "CTET CHAMPION");
        fragmentTransaction.commit();
    }

    /**
     * The list is not used here; its arrival only ends the wait and picks the fragment.
     */
    @Override
    public void setTestSeries(List<TestSeriesModel> testSeries) {
        dismissPleaseWaitDialog();
        if (isCtet)
            moveToCtetFragment();
        else
            moveToTestSeriesFragment();
    }

    /**
     * The selection, quiz, my-test and purchase-id callbacks are not acted on by this activity.
     */
    @Override
    public void setSelectedTestSeries(TestSeriesModel testSeries) {
    }

    @Override
    public void setSelectedTestSeries(NewQuizDataItem testSeries) {
    }

    @Override
    public void setQuizTestSeries(List<NewQuizDataItem> testSeries) {

    }

    @Override
    public void setMyTest() {

    }

    @Override
    public void setPurchaseId(int purchaseId) {
    }

    /**
     * Same routing as setTestSeries, so the chosen fragment is shown even when nothing was loaded.
     */
    @Override
    public void setLayoutForNoConnection() {
        dismissPleaseWaitDialog();
        if (isCtet)
            moveToCtetFragment();
        else
            moveToTestSeriesFragment();
    }


    /**
     * Shows the failed-payment dialog at once, then posts the item and reason. A successful reply
     * does nothing further, and a network failure toasts the throwable's message.
     */
    public void insertLead(String reason) {
        showTransactionFailedDialog();
        RetrofitClient.getInstance().getApi().insertLeads(headers, loginManager.getuserid(), itemId, itemType, reason)
                .enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                        if (response.isSuccessful()) {

                        }
                    }

                    @Override
                    public void onFailure(Call<PaymentResponse> call, Throwable t) {
                        Toast.makeText(testSeriesActivity, t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void startPayment(int itemId, int itemType, String title, String price) {
        this.itemId = itemId;
        this.itemType = itemType;
        purchaseTitle = "Buying a Test Series : " + title;
        // The price string must parse as a double; for "149.50" this stores 14950.0, which is
        // later sent as "14950.0".
        purchaseAmount = Double.parseDouble(price) * 100;
        // Hands off to the five-argument overload; the gateway answers through onPaymentSuccess or
        // onPaymentError.
        startPayment(testSeriesActivity, itemId, itemType, purchaseTitle, purchaseAmount);
    }

    @Override
    public void startTransaction(int itemId, int itemType, String title, String price, int mode) {
        // Leaves the payment call to the view model, passing this activity along with the mode.
        testSeriesViewModel.callPaymentApi(this, itemId, itemType, title, price, mode);
    }

    @Override
    public void showDialog() {
        progressDialog.setMessage(this.getResources().getString(R.string.please_wait_));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideDialog() {
        // Dismisses only while showing, so the repeated calls from the lifecycle methods have no
        // further effect.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is closed as soon as the screen leaves the foreground.
        hideDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideDialog();
    }

    @Override
    public void startPayTMTransaction(int itemId, String amount) {
        // Delegates PayTM checksum generation to the payment view model, passing this activity for
        // both of the first two arguments.
        paymentViewModel.generateChecksum(this, this, amount, itemId, 3, 0);
    }

    /**
     * Only one fragment fills the container, so at most one branch applies. On the title list the
     * activity finishes, and if it was launched with no extras it restarts with the same intent.
     * On the series or CTET screen the normal back behaviour runs.
     */
    @Override
    public void onBackPressed() {
        TestTitleFragment testTitleFragment = (TestTitleFragment) fragmentManager.findFragmentByTag("TEST_TITLE");
        if (testTitleFragment != null && testTitleFragment.isVisible()) {
            finish();
            if (bundle == null)
                startActivity(getIntent());
        }
        TestSeriesFragment testSeriesFragment = (TestSeriesFragment) fragmentManager.findFragmentByTag("TEST_SERIES");
        if (testSeriesFragment != null && testSeriesFragment.isVisible()) {
            super.onBackPressed();
        }
        CtetFragment ctetFragment = (CtetFragment) fragmentManager.findFragmentByTag("CTET CHAMPION");
        if (ctetFragment != null && ctetFragment.isVisible()) {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so all menu clicks are consumed here.
        return true;
    }

    @Override
    public void showTransactionFailedDialog(){
        // A new dialog is built on each call. It is shown after 200 ms through a Handler on the
        // calling thread's looper, and back presses and outside touches cannot cancel it.
        failedDialog = new PaymentFailedDialog(this,this);
        failedDialog.setCancelable(false);
        failedDialog.setCanceledOnTouchOutside(false);
        new Handler().postDelayed(
                () -> failedDialog.show(),
                200);
    }
}
