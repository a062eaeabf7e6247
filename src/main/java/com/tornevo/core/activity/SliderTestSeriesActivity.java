/*
 * Hosts a slider fragment for the test series item named by the "id" extra, and runs the purchase
 * of that item for it. The fragment calls back through the listener methods, and startPayment
 * records the item's id, type, title and amount before opening checkout. The gateway then calls
 * onPaymentSuccess, which saves the purchase in the view model and posts it to the server, or
 * onPaymentError. A gateway error, a server error or a network failure each record a lead with a
 * reason and show the failure dialog. The headers built in onCreate carry the user id and token on
 * every server call.
 */
package com.tornevo.core.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.communication.PaymentResponse;
import com.tornevo.core.fragment.TestSeriesSliderFragment;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.listener.TestSeriesListener;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.PaymentFailedDialog;
import com.tornevo.core.viewmodel.PaymentViewModel;
import com.tornevo.core.viewmodel.TestSeriesViewModel;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class SliderTestSeriesActivity extends CustomAppCompatActivity
        implements TestSeriesListener, PaymentResultListener,
        PaymentListener {

    private static final String TAG = "TestSeriesActivity";
    /**
     * Set by startPayment and read again by onPaymentSuccess, callPurchaseApi and insertLead, so
     * they stay 0 if a payment callback arrives before startPayment has run.
     */
    private int itemId;
    private int itemType;
    private SliderTestSeriesActivity sliderTestSeriesActivity;
    /**
     * Amount in hundredths of the currency unit, as startPayment stores it, and sent as text with
     * String.valueOf.
     */
    private Double purchaseAmount;
    private TestSeriesViewModel testSeriesViewModel;
    private PaymentViewModel paymentViewModel;
    private ProgressDialog progressDialog;
    private Map<String, String> headers;
    private LoginManager loginManager;
    private String purchaseTitle;
    /**
     * Decides where back navigation goes; see onBackPressed.
     */
    private boolean isNotification;
    private PaymentFailedDialog failedDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and hides the window content in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        this.sliderTestSeriesActivity = this;
        this.testSeriesViewModel = ViewModelProviders.of(SliderTestSeriesActivity.this).get(TestSeriesViewModel.class);
        this.paymentViewModel = ViewModelProviders.of(SliderTestSeriesActivity.this).get(PaymentViewModel.class);
        setContentView(R.layout.activity_slider_test_series);

        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        isNotification = intent.getBooleanExtra("is_notification", false);

        progressDialog = new ProgressDialog(this);
        loginManager = new LoginManager(this);
        Bundle bundle = new Bundle();
        // The fragment reads the test id under "testid"; a missing "id" extra passes null.
        bundle.putString("testid", id);

        headers = new HashMap<>();
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());

        TestSeriesSliderFragment fragment = new TestSeriesSliderFragment();
        fragment.setArguments(bundle);
        addFragment(fragment);
    }

    private void addFragment(Fragment newFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace rather than add, so the container holds only this one fragment.
        transaction.replace(R.id.setting_fragment_container, newFragment).commit();
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        Timber.e("onPaymentSuccess");
        // Built from the same values that callPurchaseApi posts, and kept in the view model until
        // the server accepts the purchase and resetPurchaseModel clears it.
        PurchaseModel model = new PurchaseModel(Integer.parseInt(loginManager.getuserid()), itemId, razorpayPaymentID, itemType, String.valueOf(purchaseAmount));
        testSeriesViewModel.savePurchaseModel(model);
        callPurchaseApi(razorpayPaymentID);
    }

    /**
     * Shows the failure dialog first and then records the lead with the given reason; the reply is
     * ignored, and only a network failure is reported, as a toast with the throwable's message.
     */
    public void insertLead(String message){
        showTransactionFailedDialog();
        RetrofitClient.getInstance().getApi().insertLeads(headers, loginManager.getuserid(), itemId, itemType, message).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                // The response is not used.
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                Toast.makeText(SliderTestSeriesActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onPaymentError(int i, String s) {
        // The gateway's error code and text are not used; the lead always gets this fixed reason.
        Toast.makeText(this, "Transaction Failed", Toast.LENGTH_LONG).show();
        insertLead("Payment Gateway Error");
    }

    @Override
    public void setPurchaseId(int purchaseId) {

    }

    @Override
    public void startPayment(int id, int type, String title, String amount) {
        this.itemId = id;
        this.itemType = type;
        this.purchaseTitle = "Buying a Test Series : " + title;
        // Converted to hundredths, e.g. "499" gives 499 × 100.0 = 49900.0; a non-numeric amount
        // makes parseDouble throw before any state is used.
        this.purchaseAmount = Double.parseDouble(amount) * 100.0;
        // Calls the inherited overload that takes the activity and opens checkout with the stored
        // values.
        startPayment(sliderTestSeriesActivity, id, type, purchaseTitle, purchaseAmount);
    }

    @Override
    public void moveToTestSeriesFragment() {

    }

    public void callPurchaseApi(String razorpayPaymentId) {
        // The blocking dialog stays up until either callback hides it.
        showDialog();
        RetrofitClient.getInstance().getApi().postPurchase(headers,
                Integer.parseInt(loginManager.getuserid()), itemId, razorpayPaymentId, itemType, String.valueOf(purchaseAmount)
        ).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                hideDialog();
                // Only a 2xx reply counts as recorded; the screen then closes, while any other
                // code is treated like a failure and records a lead.
                if (response.isSuccessful()) {
                    testSeriesViewModel.resetPurchaseModel();
                    Toast.makeText(SliderTestSeriesActivity.this, "Transaction Successful", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    insertLead("Purchase Table not Updated");
                }
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                Timber.e("onFailure : onPaymentSuccess");
                // A network failure is not retried either: the dialog is hidden, a lead is
                // recorded and the failure dialog is shown.
                hideDialog();
                insertLead("Purchase Table not Updated");
            }
        });
    }

    @Override
    public void moveToTestTitleFragment() {

    }

    @Override
    public void startTransaction(int id, int type, String amount, String totalAmount, int isRazorpay) {
        this.testSeriesViewModel.callPaymentApi(sliderTestSeriesActivity, id, type, amount, totalAmount, isRazorpay);
    }

    @Override
    public void startPayTMTransaction(int orderId, String txnAmount) {
        paymentViewModel.generateChecksum(this, SliderTestSeriesActivity.this, txnAmount, orderId, 3, 0);

    }

    @Override
    public void showDialog() {
        progressDialog.setMessage(getResources().getString(R.string.please_wait_));
        // Not cancelable, so the user cannot dismiss it while a request is running.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideDialog() {
        // Guarded because it is called from lifecycle methods and callbacks when no dialog may be
        // showing.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed on pause, stop and destroy so the dialog is not left attached to a window that
        // is going away.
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
    public void onBackPressed() {
        // Back from a notification launch restarts at the splash screen; otherwise a "previous"
        // extra equal to "Eligibility" uses the default back, and anything else opens
        // MainActivity. finish runs in all three cases.
        if (isNotification) {
            Intent startIntent = new Intent(SliderTestSeriesActivity.this, SplashActivity.class);
            startActivity(startIntent);
        } else {
            /* Getting previous activity path*/
            Bundle extras = getIntent().getExtras();
            Objects.requireNonNull(extras);
            if (Objects.equals(extras.get("previous"), "Eligibility")) {
                super.onBackPressed();
            } else {
                Intent startIntent = new Intent(SliderTestSeriesActivity.this, MainActivity.class);
                startActivity(startIntent);
            }
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, not only home.
        return true;
    }

    @Override
    public void showTransactionFailedDialog() {
        // A new dialog is made on each call and cannot be dismissed by back or an outside touch,
        // so the user must use its own controls.
        failedDialog = new PaymentFailedDialog(this, this);
        failedDialog.setCancelable(false);
        failedDialog.setCanceledOnTouchOutside(false);
        // Shown 200 ms later on the main thread's handler rather than at once.
        new Handler().postDelayed(() -> {
            failedDialog.show();
        }, 200);
    }
}
