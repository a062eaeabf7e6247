/*
 * Runs the store screen: it shows StoreFragment on start, takes purchase requests from fragments
 * through the listener interfaces, and runs checkout. A purchase request stores itemId, itemType
 * and a scaled amount in fields. The gateway then answers through onPaymentSuccess or
 * onPaymentError. Success hands the purchase to the view model and posts it to the server, and any
 * failure shows a failure dialog and reports a lead. Coupon checks go through a bottom sheet whose
 * views are kept in fields, so showCouponMessage can update them when PaymentViewModel replies.
 */
package com.tornevo.core.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.communication.PaymentResponse;
import com.tornevo.core.fragment.StoreFragment;
import com.tornevo.core.fragment.TestTitleFragment;
import com.tornevo.core.listener.PaymentDiscountListener;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.listener.TestSeriesListener;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.DiscountRequestModel;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.PaymentFailedDialog;
import com.tornevo.core.viewmodel.PaymentViewModel;
import com.tornevo.core.viewmodel.StudyMaterialViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class HomeStoreActivity extends CustomAppCompatActivity implements PaymentResultListener,
        TestSeriesListener, PaymentListener, PaymentDiscountListener {

    private static final String TAG = "HomeStoreActivity";
    private ProgressDialog progressDialog;
    private StudyMaterialViewModel studyMaterialViewModel;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Self reference used inside anonymous click listeners, where this would point at the listener
     * instead of the activity.
     */
    private HomeStoreActivity homeStoreActivity;
    private PaymentViewModel paymentViewModel;
    /**
     * Coupon views are bound each time showBottomPaymentDialog runs and stay null until then, so
     * showCouponMessage relies on that sheet having been built.
     */
    private TextView applyCoupon;
    private LinearLayout couponLayout;
    private EditText couponText;
    private LinearLayout submitCoupon;
    private LinearLayout couponMessageLayout;
    private ImageView couponIcon;
    private TextView couponMessage;
    private String purchaseTitle;
    /**
     * Holds the amount after startPayment multiplies it by 100; it is sent as text with the
     * purchase record.
     */
    private Double purchaseAmount;
    private PaymentFailedDialog failedDialog;
    /**
     * Set by startPayment and read later by the payment callbacks, so a payment must be started
     * here before those callbacks run for the right item.
     */
    private int itemId, itemType;
    private LoginManager loginManager;
    /**
     * Filled once in onCreate from the stored login and reused by every server call in this
     * activity.
     */
    private Map<String, String> headers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // stopping screenshots
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        homeStoreActivity = this;

        progressDialog = new ProgressDialog(this);
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);

        setContentView(R.layout.activity_home_store);

        Toolbar mToolbar = findViewById(R.id.maintoolbar);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        } else
            Log.e("TOOLBAR", "NULL");

        studyMaterialViewModel = ViewModelProviders.of(this).get(StudyMaterialViewModel.class);
        // Preloads the Razorpay checkout so the payment screen opens faster once a payment starts.
        Checkout.preload(this);

        addFragment(new StoreFragment());
        loginManager = new LoginManager(this);

        // Each server call here sends the same user id and token headers.
        headers = new HashMap<>();
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());
    }

    private void addFragment(Fragment fragment) {
        // replace keeps one fragment in the container at a time, and with no back stack entry Back
        // leaves the activity rather than returning to the previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPaymentSuccess(String s) {

        // The stored user id must parse as an int, or NumberFormatException is thrown here before
        // anything is saved or posted.
        Timber.e(headers.toString()+" "+Integer.parseInt(loginManager.getuserid())+" "+itemId+" "+s+" "+itemType);
        PurchaseModel purchaseModel = new PurchaseModel(Integer.parseInt(loginManager.getuserid()),
                itemId, s, itemType, String.valueOf(purchaseAmount));
        // The purchase goes to the view model before the server call, and callPurchaseApi calls
        // resetPurchaseModel only when the server accepts it.
        studyMaterialViewModel.savePurchaseModel(purchaseModel);
        callPurchaseApi(s);
    }

    // reports the failed transaction attempt to the server
    public void insertLead(String message) {
        // The failure dialog is queued before the network call, so the user sees it whether or not
        // the report gets through. Responses, even error codes, are ignored, and only a transport
        // failure shows a toast.
        showTransactionFailedDialog();
        RetrofitClient.getInstance().getApi()
                .insertLeads(headers, loginManager.getuserid(), itemId, 2, message)
                .enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                    }
                    @Override
                    public void onFailure(Call<PaymentResponse> call, Throwable t) {
                        Toast.makeText(HomeStoreActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onPaymentError(int errorCode, String response) {
        Toast.makeText(this, "Transaction Failed", Toast.LENGTH_LONG).show();
        // errorCode and the gateway response are not forwarded, so the lead carries only a fixed
        // message.
        insertLead("Payment Gateway Error");
    }

    @Override
    public void moveToTestTitleFragment() {
        addFragment(new TestTitleFragment());
    }

    @Override
    public void startPayment(int itemId, int itemType, String title, String amount) {
        this.itemId = itemId;
        this.itemType = itemType;
        // Title and amount are saved for the later purchase record. For example, amount "499"
        // becomes 49900.0. A non-numeric amount throws NumberFormatException after itemId,
        // itemType and the title are already set.
        purchaseTitle = "Buying a PDF : " + title;
        purchaseAmount = 100 * Double.parseDouble(amount);
        // Hands the stored values to the five-argument startPayment overload.
        startPayment(homeStoreActivity, itemId, itemType, purchaseTitle, purchaseAmount);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause, stop and destroy all call hideDialog so neither the progress dialog nor the
        // bottom sheet is left on screen. The isShowing checks make repeated calls harmless.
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
    public void startTransaction(int testId, int type, String title, String amount, int gateway) {
        // gateway picks the provider: the bottom sheet passes 0 from the Razorpay row and 1 from
        // the Paytm row. The amount goes through getTransactionPrice first.
        studyMaterialViewModel.callPaymentApi(this, testId, type,
                title, paymentViewModel.getTransactionPrice(amount), gateway);
    }

    @Override
    public void showCouponMessage(DiscountModel discountModel) {
        // A null model is treated as an invalid coupon. Otherwise percentOff is appended, so 20
        // shows the success text followed by "20% Off". Either way the entry row is hidden and the
        // message row shown.
        dismissDialog();
        if (discountModel == null) {
            couponLayout.setVisibility(View.GONE);
            couponMessageLayout.setVisibility(View.VISIBLE);
            couponIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_clear_red));
            couponMessage.setTextColor(getResources().getColor(R.color.red_900));
            couponMessage.setText(getResources().getString(R.string.invalid_coupon));
        } else {
            couponLayout.setVisibility(View.GONE);
            couponMessageLayout.setVisibility(View.VISIBLE);
            couponIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_green));
            couponMessage.setTextColor(getResources().getColor(R.color.success));
            couponMessage.setText(
                    getResources().getString(R.string.coupon_applied_successfully) + " " +
                            discountModel.getPercentOff() + "% Off");
        }
    }

    @Override
    public void showDialog() {
        progressDialog.setMessage(getResources().getString(R.string.please_wait_));
        // Not cancelable, so Back cannot dismiss the wait dialog while a request is running.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void dismissDialog() {
        // Closes only the progress dialog, while hideDialog also closes the bottom sheet.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing())
            bottomSheetDialog.dismiss();
    }

    @Override
    public void setPurchaseId(int purchaseId) {
    }

    public void showBottomPaymentDialog(final int testId, final int type, final String title, final String amount) {
        // A new sheet is created on each call and the coupon fields are rebound to its views, so
        // coupon replies update the latest sheet.
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.dialog_payments);
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        LinearLayout paytm_layout = bottomSheetDialog.findViewById(R.id.paytm_layout);
        LinearLayout razorpay_layout = bottomSheetDialog.findViewById(R.id.razorpay_layout);
        applyCoupon = bottomSheetDialog.findViewById(R.id.apply_coupon);
        couponLayout = bottomSheetDialog.findViewById(R.id.coupon_layout);
        couponText = bottomSheetDialog.findViewById(R.id.coupon_text);
        submitCoupon = bottomSheetDialog.findViewById(R.id.submit_coupon);
        couponMessageLayout = bottomSheetDialog.findViewById(R.id.coupon_message_layout);
        couponIcon = bottomSheetDialog.findViewById(R.id.coupon_icon);
        couponMessage = bottomSheetDialog.findViewById(R.id.coupon_message);

        // The coupon entry link appears only when the view model reports discounts as enabled.
        if(paymentViewModel.isDiscountEnabled())
            applyCoupon.setVisibility(View.VISIBLE);
        else applyCoupon.setVisibility(View.GONE);

        applyCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                couponLayout.setVisibility(View.VISIBLE);
            }
        });

        submitCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty code shows an alert and sends nothing. Text made only of spaces is not
                // empty and is sent.
                if (couponText.getText().toString().isEmpty()) {
                    Toast.makeText(homeStoreActivity, getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
                } else {
                    DiscountRequestModel discountModel = new DiscountRequestModel(
                            couponText.getText().toString(), //coupon code
                            "",
                            String.valueOf(type),
                            String.valueOf(testId)
                    );
                    paymentViewModel.discount(homeStoreActivity, discountModel);
                }
            }
        });

        razorpay_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each gateway row closes the sheet before starting the transaction with the
                // values captured when the sheet was built.
                bottomSheetDialog.dismiss();
                startTransaction(testId, type, title, amount, 0);
            }
        });

        paytm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                startTransaction(testId, type, title, amount, 1);
            }
        });

        if (!bottomSheetDialog.isShowing())
            bottomSheetDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The discount state is reset each time the activity comes back to the foreground.
        paymentViewModel.resetDiscountModel();
    }

    public void callPurchaseApi(String paymentId) {
        showDialog();

        RetrofitClient.getInstance().getApi()
                .postPurchase(headers,
                        Integer.parseInt(loginManager.getuserid()),
                        itemId, paymentId,
                        2, String.valueOf(purchaseAmount))
                .enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                        // The progress dialog is hidden on both outcomes before branching. Only a
                        // 2xx response ends the activity, and a non-2xx response or a network
                        // failure is reported through insertLead with the same message.
                        hideDialog();
                        if (response.isSuccessful()) {
                            studyMaterialViewModel.resetPurchaseModel();
                            Toast.makeText(HomeStoreActivity.this, getResources().getString(R.string.transaction_successful), Toast.LENGTH_LONG).show();
                            // On success the store screen closes after the confirmation toast.
                            finish();
                        } else insertLead("Purchase Table not Updated");
                    }
                    @Override
                    public void onFailure(Call<PaymentResponse> call, Throwable t) {
                        Timber.e("onFailure : onPaymentSuccess");
                        hideDialog();
                        insertLead("Purchase Table not Updated");
                    }
                });
    }

    @Override
    public void moveToTestSeriesFragment() {

    }

    @Override
    public void startPayTMTransaction(int itemId, String amount) {
        paymentViewModel.generateChecksum(this, this, amount, itemId, 2, 0);
    }

    @Override
    public void showTransactionFailedDialog() {
        // A fresh dialog is built on each call and cannot be closed by Back or by an outside
        // touch. show runs 200 ms later through a Handler on the calling thread's looper.
        failedDialog = new PaymentFailedDialog(HomeStoreActivity.this, this);
        failedDialog.setCancelable(false);
        failedDialog.setCanceledOnTouchOutside(false);
        new Handler().postDelayed(() -> failedDialog.show(), 200);
    }
}
