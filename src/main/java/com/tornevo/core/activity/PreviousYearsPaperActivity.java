/*
 * Runs the previous-year papers screen and its purchase flow. onCreate hosts
 * FreeTestSeriesFragment, and moveToTestTitleFragment swaps in TestTitleFragment on the back
 * stack. startPayment records the item id, type and scaled amount in fields, then hands off to the
 * gateway. The gateway's success callback reads those same fields to save a PurchaseModel and post
 * the purchase. A gateway error or a rejected or failed post goes through insertLead, which shows
 * the failure dialog. The headers map built in onCreate is sent with both network calls, so
 * startPayment must run before any gateway callback.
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
import com.tornevo.core.fragment.FreeTestSeriesFragment;
import com.tornevo.core.fragment.TestTitleFragment;
import com.tornevo.core.listener.PaymentDiscountListener;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.listener.TestSeriesListener;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.PaymentFailedDialog;
import com.tornevo.core.viewmodel.PaymentViewModel;
import com.tornevo.core.viewmodel.StudyMaterialViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class PreviousYearsPaperActivity extends CustomAppCompatActivity implements PaymentResultListener,
        TestSeriesListener, PaymentListener, PaymentDiscountListener {

    private static final String TAG = "StudyMaterialActivity";
    private ProgressDialog progressDialog;
    private TextView heading;
    private StudyMaterialViewModel studyMaterialViewModel;
    private PreviousYearsPaperActivity previousYearsPaperActivity;
    private LoginManager loginManager;
    private Double purchaseAmount;
    private int itemId;
    private String purchaseTitle;
    private int itemType;
    private PaymentViewModel paymentViewModel;
    private LinearLayout couponMessageLayout;
    private TextView couponMessage;
    private ImageView couponIcon;
    private LinearLayout couponLayout;
    private PaymentFailedDialog failedDialog;
    private BottomSheetDialog bottomSheetDialog;
    private Map<String, String> headers;
    private EditText couponText;
    private TextView applyCoupon;
    private LinearLayout submitCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE makes the system block screenshots and keeps the window content out of
        // non-secure displays.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );
        // The activity keeps a reference to itself so startPayment can pass it to the
        // five-argument overload.
        previousYearsPaperActivity = this;
        progressDialog = new ProgressDialog(this);
        paymentViewModel = ViewModelProviders.of(this)
                .get(PaymentViewModel.class);
        setContentView(R.layout.activity_previous_years_paper);
        Toolbar toolbar = findViewById(R.id.maintoolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } else {
            Log.e("TOOLBAR", "NULL");
        }

        studyMaterialViewModel = ViewModelProviders.of(this).get(StudyMaterialViewModel.class);

        heading = findViewById(R.id.textStudyMaterial);
        heading.setVisibility(View.VISIBLE);

        heading.setText("Previous Year Papers");
        // Uses replace without a back stack entry, so this fragment is the base of the screen and
        // Back from it finishes the activity.
        addFragment(new FreeTestSeriesFragment());
        Timber.e("onCreate: CAlling fragment");

        // The user id and token are read once here, so a later change in LoginManager is not
        // reflected in the headers.
        loginManager=new LoginManager(this);
        headers = new HashMap<>();
        headers.put("User-ID",loginManager.getuserid());
        headers.put("Authorization",loginManager.gettoken());
    }


    private void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home arrow is handled, and it goes through onBackPressed so the heading
        // restore logic there also applies. The method returns false even then.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

        }
        return false;
    }


    @Override
    public void onPaymentSuccess(String s) {
        // Integer.parseInt throws NumberFormatException if the stored user id is not numeric, and
        // that exception escapes the gateway callback.
        Timber.e(Integer.parseInt(loginManager.getuserid())+" "+itemId+" "+s+" "+itemType);
        // The amount string is String.valueOf of the scaled Double. For example, price "49" gives
        // 4900.0, which is sent as "4900.0".
        PurchaseModel purchaseModel =  new PurchaseModel(Integer.parseInt(loginManager.getuserid()), itemId, s,itemType,String.valueOf(purchaseAmount));
        Timber.e(purchaseModel.toString());
        // The purchase is saved through the view model before the server post. It is cleared only
        // when callPurchaseApi gets a successful response.
        studyMaterialViewModel.savePurchaseModel(purchaseModel);
        callPurchaseApi(s);
    }

    /**
     * The failure dialog is shown before the lead is posted, so the user sees it regardless of the
     * request's outcome.
     */
    public void insertLead(String reason){
        showTransactionFailedDialog();
        RetrofitClient.getInstance().getApi().insertLeads(headers,loginManager.getuserid(), itemId,2,reason)
                .enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                        // The HTTP result is ignored in both branches. Only a transport failure
                        // gives visible feedback, as a toast.
                        if(response.isSuccessful()){

                        }else{

                        }
                    }

                    @Override
                    public void onFailure(Call<PaymentResponse> call, Throwable t) {
                        Toast.makeText(PreviousYearsPaperActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }


    @Override
    public void onPaymentError(int i, String s) {
        Toast.makeText(this, "Transaction Failed", Toast.LENGTH_LONG).show();
        insertLead("Payment Gateway Error");
    }

    @Override
    public void moveToTestTitleFragment() {
        // Adding to the back stack lets Back return to the free series list, and onBackPressed
        // shows the heading again when this entry is popped.
        getSupportFragmentManager().beginTransaction().addToBackStack("TestTitleFragment")
                .replace(R.id.fragment_container, new TestTitleFragment())
                .commit();
        heading.setVisibility(View.GONE);
    }

    @Override
    public void startPayment(int itemId, int itemType, String title, String price) {
        this.itemId = itemId;
        this.itemType = itemType;
        purchaseTitle = "Buying a PDF : " + title;
        // The price is multiplied by 100 before the gateway sees it. For example, "49.5" becomes
        // 4950.0. A non-numeric price makes Double.parseDouble throw.
        purchaseAmount = Double.parseDouble(price) * 100;
        startPayment(previousYearsPaperActivity, itemId, itemType, purchaseTitle, purchaseAmount.doubleValue());
    }

    @Override
    public void startTransaction(int itemId, int itemType, String itemTitle, String itemPrice, int mode) {
        // The raw price string is converted by PaymentViewModel.getTransactionPrice before the
        // payment API call, and the mode is passed through unchanged.
        studyMaterialViewModel.callPaymentApi(this, itemId, itemType, itemTitle,
                paymentViewModel.getTransactionPrice(itemPrice), mode);
    }

    @Override
    public void showCouponMessage(DiscountModel discountModel) {
        // Any progress dialog is closed first. A null model means the coupon was rejected,
        // otherwise its percentage is shown. Both branches hide the coupon entry row in favour of
        // the message row.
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
            couponMessage.setText(getResources().getString(R.string.coupon_applied_successfully) + " "
                    + discountModel.getPercentOff() + "% Off");
        }
    }

    @Override
    public void showDialog() {
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void dismissDialog() {
        // The null and isShowing checks make this safe to call when no dialog is up.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    public void showBottomPaymentDialog(int itemId, int itemType, String itemTitle, String itemPrice) {
        // Mode 0 is passed as a fixed value, and the work is delegated to startTransaction.
        startTransaction(itemId, itemType, itemTitle, itemPrice, 0);
    }

    @Override
    protected void onPause() {
        // Dialogs are closed in onPause, onStop and onDestroy so none stays attached to a window
        // that is going away.
        super.onPause();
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
    protected void onResume() {
        // The discount is reset on every resume, so a coupon applied before leaving the screen
        // does not carry into the next payment.
        super.onResume();
        paymentViewModel.resetDiscountModel();
    }

    /**
     * Called once the gateway reports success. A dialog is shown and hidden when a response or a
     * failure arrives.
     */
    public void callPurchaseApi(String s) {
        showDialog();
        RetrofitClient.getInstance().getApi()
                .postPurchase(headers,Integer.parseInt(loginManager.getuserid()),itemId,s,itemType,String.valueOf(purchaseAmount)).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                 hideDialog();
                 // On success the saved purchase is cleared and finish closes the activity. A
                 // non-2xx reply is treated like a failed update.
                 if(response.isSuccessful()){
                     studyMaterialViewModel.resetPurchaseModel();
                     Toast.makeText(PreviousYearsPaperActivity.this, "Transaction Successful", Toast.LENGTH_LONG).show();
                     finish();
                 }else{
                     insertLead("Purchase Table not Updated");
                 }
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                Timber.e("onFailure : onPaymentSuccess");
                // On transport failure the request is not sent again: it is logged as a lead and
                // the failure dialog is shown.
                hideDialog();
                insertLead("Purchase Table not Updated");
            }
        });
    }

    @Override
    public void startPayTMTransaction(int itemId, String title) {
        // The title and item id are forwarded with the constant arguments 2 and 0. The activity is
        // passed both as the context and as the listener.
        paymentViewModel.generateChecksum(this,this,title,itemId,2,0);
    }

    @Override
    public void showTransactionFailedDialog() {
        // A new dialog is built on each call, and it cannot be dismissed by back or an outside
        // touch. Showing it 200 ms later through a Handler lets any dismissal already in progress
        // finish first.
        failedDialog = new PaymentFailedDialog(this, this);
        failedDialog.setCancelable(false);
        failedDialog.setCanceledOnTouchOutside(false);
        new Handler().postDelayed(() -> failedDialog.show(), 200);
    }

    @Override
    public void onBackPressed() {
        // With exactly one entry left, the pop returns to the base fragment, so the heading hidden
        // by moveToTestTitleFragment is made visible again.
        if(getSupportFragmentManager().getBackStackEntryCount()>0) {
            if(getSupportFragmentManager().getBackStackEntryCount()==1)
                heading.setVisibility(View.VISIBLE);
            getSupportFragmentManager().popBackStack();
        }
        else
            super.onBackPressed();
    }

    @Override
    public void setPurchaseId(int purchaseId) {

    }

    @Override
    public void moveToTestSeriesFragment() {

    }
}
