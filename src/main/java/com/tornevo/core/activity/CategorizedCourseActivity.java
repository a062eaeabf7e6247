/*
 * Hosts a course list fragment and a course detail fragment and runs purchases started from them.
 * It builds a bottom sheet of payment options with an optional coupon field, starts the gateway
 * payment, and on success posts the purchase to the server. The fields itemId, itemType and
 * purchaseAmount are shared purchase state: startPayment and the bottom sheet write them, and
 * onPaymentSuccess, callPurchaseApi and insertLead read them later, so a gateway callback reports
 * whichever item was set last. When the purchase cannot be recorded, or the gateway reports an
 * error, a lead is posted and a failed-payment dialog is shown.
 */
package com.tornevo.core.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.communication.PaymentResponse;
import com.tornevo.core.fragment.CategorizedCategorizedCourseFragment;
import com.tornevo.core.fragment.CourseDetailFragment;
import com.tornevo.core.listener.CourseListener;
import com.tornevo.core.listener.PaymentDiscountListener;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.DiscountRequestModel;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.PaymentFailedDialog;
import com.tornevo.core.viewmodel.ComboViewModel;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.PaymentViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Receives callbacks from the fragments and view models through the three app listener interfaces,
 * and Razorpay payment results through PaymentResultListener.
 */
public class CategorizedCourseActivity extends CustomAppCompatActivity implements CourseListener, PaymentResultListener, PaymentListener, PaymentDiscountListener{
    private static final String TAG = "CCActivity";
    /**
     * Used inside anonymous listeners, where a plain this would refer to the listener object
     * instead of the activity.
     */
    private CategorizedCourseActivity thisActivity;
    private BottomSheetDialog bottomSheetDialog;
    private PaymentFailedDialog failedDialog;
    private CategorizedCategorizedCourseFragment courseFragment;
    private CourseDetailFragment courseDetailFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private SharedPreferences sharedPreferences;
    private Bundle bundle;
    private Map<String, String> headers;
    private LoginManager loginManager;
    private PaymentViewModel paymentViewModel;
    private CourseViewModel courseViewModel;
    private ComboViewModel comboViewModel;
    /**
     * Set before a payment starts and read again when the gateway answers, so both must describe
     * the item being paid for.
     */
    private int itemType, itemId;
    private String purchaseTitle;
    /**
     * Held in the smallest currency unit, for example "499.50" becomes 49950.0 in startPayment,
     * and sent as a string when the purchase is recorded.
     */
    private Double purchaseAmount;

    private TextView applyCoupon;
    private LinearLayout couponLayout;
    private EditText couponText;
    private LinearLayout submitCoupon;
    private LinearLayout couponMessageLayout;
    private ImageView couponIcon;
    private TextView couponMessage;
    /**
     * One progress dialog is shared by the coupon check and the purchase post, so dismissDialog
     * and hideDialog both act on it.
     */
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's contents out of screenshots and screen recordings.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_categorized_courses);
        progressDialog = new ProgressDialog(this);
        thisActivity = this;
        Toolbar toolbar = findViewById(R.id.maintoolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        } else{
            Log.e("TOOLBAR", "NULL");
        }

        sharedPreferences = AppUtil.getAppPreferences(this);
        // The view models are scoped to this activity, so the same instances survive configuration
        // changes.
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);
        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);
        comboViewModel = ViewModelProviders.of(this).get(ComboViewModel.class);
        // Course loading starts here, before either fragment is attached.
        courseViewModel.fetchAllCourses(null);
        bundle = getIntent().getExtras();

        fragmentManager = getSupportFragmentManager();
        courseFragment = new CategorizedCategorizedCourseFragment();
        courseDetailFragment = new CourseDetailFragment();
        // A recreated activity keeps the list and detail fragments it restored.
        if (savedInstanceState == null) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.layout,courseFragment, "COURSE");
            fragmentTransaction.commit();
        }
        // Opening from search skips straight to the detail fragment, which goes on the back stack
        // so Back returns to the list; on recreation it is not pushed a second time.
        if(savedInstanceState == null && bundle != null){
            if("SEARCH".equals(bundle.getString("screenName"))){
                moveToCourseDetailFragment();
            }
        }

        loginManager = new LoginManager(thisActivity);
        // Built once from the stored login and reused by callPurchaseApi and insertLead.
        headers = new HashMap<>();
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());
    }

    /**
     * A null model means the coupon was rejected. Either way the entry row is hidden and the
     * message row shown; the coupon views used here are only bound once showBottomPaymentDialog
     * has run.
     */
    @Override
    public void showCouponMessage(DiscountModel discountModel) {
        dismissDialog();
        if(discountModel == null){
            couponLayout.setVisibility(View.GONE);
            couponMessageLayout.setVisibility(View.VISIBLE);
            couponIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_clear_red));
            couponMessage.setTextColor(getResources().getColor(R.color.red_900));
            couponMessage.setText(getResources().getString(R.string.invalid_coupon));
        } else{
            couponLayout.setVisibility(View.GONE);
            couponMessageLayout.setVisibility(View.VISIBLE);
            couponIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_green));
            couponMessage.setTextColor(getResources().getColor(R.color.success));
            // For a percentOff of 10 the text ends with " 10% Off".
            couponMessage.setText(getResources().getString(R.string.coupon_applied_successfully) + " " + discountModel.getPercentOff() + "% Off");
        }
    }

    @Override
    public void showDialog() {
        progressDialog.setMessage(getResources().getString(R.string.please_wait_));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void dismissDialog() {
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Unlike dismissDialog, this also closes the payment bottom sheet.
     */
    @Override
    public void hideDialog() {
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if(bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dialogs are closed at each of these lifecycle steps so none stays attached to a window
        // that is going away.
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
        // Back first pops the detail fragment back to the list and only leaves the activity when
        // nothing is stacked.
        if(fragmentManager.getBackStackEntryCount() > 0){
            fragmentManager.popBackStackImmediate();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void moveToCourseDetailFragment() {
        // Reuses the single detail fragment created in onCreate, so its instance carries over
        // between visits.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layout,courseDetailFragment, "COURSE_DETAIL");
        fragmentTransaction.addToBackStack("COURSE_DETAIL");
        fragmentTransaction.commit();
    }

    /**
     * Stores the chosen course in the view model before opening MyCourseActivity; the
     * three-argument overload below passes the same extras but leaves the selection unchanged.
     */
    public void nextActivity(CourseModel courseModel, String courseId, String testId, String isPurchased) {
        courseViewModel.setSelectedCourse(courseModel);
        Intent intent = new Intent(this, MyCourseActivity.class);
        intent.putExtra("courseid", courseId);
        intent.putExtra("testid", testId);
        intent.putExtra("isPurchased", isPurchased);
        startActivity(intent);
    }

    public void nextActivity(String courseId, String testId, String isPurchased) {
        Intent intent = new Intent(this, MyCourseActivity.class);
        intent.putExtra("courseid", courseId);
        intent.putExtra("testid", testId);
        intent.putExtra("isPurchased", isPurchased);
        startActivity(intent);
    }

    @Override
    public void setPurchaseId(int id) {

    }

    @Override
    public void startPayment(int courseId, int itemType, String courseTitle, String coursePrice, Activity activity) {
        this.itemId = courseId;
        this.itemType = itemType;
        this.purchaseTitle = "Buying a Course : " + courseTitle;
        this.purchaseAmount = Double.parseDouble(coursePrice);
        this.purchaseAmount = this.purchaseAmount*100;
        startPayment(thisActivity, courseId, itemType, purchaseTitle, purchaseAmount);
    }

    @Override
    public void startPayTMTransaction(int courseId, String coursePrice, int mode) {
        // The item type comes from the field set by the last bottom sheet or startPayment, not
        // from a parameter.
        paymentViewModel.generateChecksum(this, this, coursePrice, courseId, itemType, mode);
    }

    /**
     * Course variant: the itemType field is set to 1 for the later callbacks, while the listeners
     * below capture the itemType parameter, which shadows the field inside them.
     */
    public void showBottomPaymentDialog(int courseId, int itemType, String courseTitle, CourseModel courseModel, Activity activity) {
        this.itemType = 1;
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.dialog_payments);
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        LinearLayout paytmLayout = bottomSheetDialog.findViewById(R.id.paytm_layout);
        LinearLayout razorpayLayout = bottomSheetDialog.findViewById(R.id.razorpay_layout);

        // Both payment rows dismiss the sheet and call the same API with the price passed through
        // getTransactionPrice; they differ only in the last argument, 0 here and 1 for the other
        // row.
        razorpayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                courseViewModel.callPaymentApi(thisActivity, courseId, itemType, courseTitle, paymentViewModel.getTransactionPrice(getCourseAmount(courseModel)), activity, 0);
            }
        });

        paytmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                courseViewModel.callPaymentApi(thisActivity, courseId, itemType, courseTitle, paymentViewModel.getTransactionPrice(getCourseAmount(courseModel)), activity, 1);
            }
        });

        // The coupon views are rebound each time a sheet is built, so showCouponMessage always
        // writes into the newest sheet.
        applyCoupon = bottomSheetDialog.findViewById(R.id.apply_coupon);
        couponLayout = bottomSheetDialog.findViewById(R.id.coupon_layout);
        couponText = bottomSheetDialog.findViewById(R.id.coupon_text);
        submitCoupon = bottomSheetDialog.findViewById(R.id.submit_coupon);
        couponMessageLayout = bottomSheetDialog.findViewById(R.id.coupon_message_layout);
        couponIcon = bottomSheetDialog.findViewById(R.id.coupon_icon);
        couponMessage = bottomSheetDialog.findViewById(R.id.coupon_message);

        // The coupon entry is offered only when the payment view model reports discounts as
        // enabled.
        if(paymentViewModel.isDiscountEnabled()){
            applyCoupon.setVisibility(View.VISIBLE);
        } else{
            applyCoupon.setVisibility(View.GONE);
        }

        applyCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponLayout.setVisibility(View.VISIBLE);
            }
        });
        submitCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code only shows a toast; no discount request is sent.
                if(couponText.getText().toString().isEmpty()){
                    Toast.makeText(thisActivity, getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
                } else{
                    paymentViewModel.discount(thisActivity, new DiscountRequestModel(couponText.getText().toString(), "", String.valueOf(itemType), String.valueOf(courseId)));
                }
            }
        });
        // Guards against calling show on a sheet that is already visible.
        if(!bottomSheetDialog.isShowing()) {
            bottomSheetDialog.show();
        }
    }

    /**
     * Test series variant: sets itemType 4 and pays through the combo view model, passing the
     * given price string straight to getTransactionPrice rather than reading it from a course
     * model.
     */
    public void showBottomPaymentDialog(int testSeriesId, String testSeriesPrice, Activity activity) {
        this.itemType = 4;
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.dialog_payments);
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        LinearLayout paytmLayout = bottomSheetDialog.findViewById(R.id.paytm_layout);
        LinearLayout razorpayLayout = bottomSheetDialog.findViewById(R.id.razorpay_layout);

        razorpayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                comboViewModel.callPaymentApi(thisActivity, testSeriesId, paymentViewModel.getTransactionPrice(testSeriesPrice), activity, 0);
            }
        });

        paytmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                comboViewModel.callPaymentApi(thisActivity, testSeriesId, paymentViewModel.getTransactionPrice(testSeriesPrice), activity, 1);
            }
        });

        applyCoupon = bottomSheetDialog.findViewById(R.id.apply_coupon);
        couponLayout = bottomSheetDialog.findViewById(R.id.coupon_layout);
        couponText = bottomSheetDialog.findViewById(R.id.coupon_text);
        submitCoupon = bottomSheetDialog.findViewById(R.id.submit_coupon);
        couponMessageLayout = bottomSheetDialog.findViewById(R.id.coupon_message_layout);
        couponIcon = bottomSheetDialog.findViewById(R.id.coupon_icon);
        couponMessage = bottomSheetDialog.findViewById(R.id.coupon_message);

        if(paymentViewModel.isDiscountEnabled()){
            applyCoupon.setVisibility(View.VISIBLE);
        } else{
            applyCoupon.setVisibility(View.GONE);
        }

        applyCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponLayout.setVisibility(View.VISIBLE);
            }
        });
        submitCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(couponText.getText().toString().isEmpty()){
                    Toast.makeText(thisActivity, getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
                } else{
                    paymentViewModel.discount(thisActivity, new DiscountRequestModel(couponText.getText().toString(), "", String.valueOf(itemType), String.valueOf(testSeriesId)));
                }
            }
        });
        if(!bottomSheetDialog.isShowing()) {
            bottomSheetDialog.show();
        }
    }

    @Override
    public void onPaymentSuccess(String key) {
        Timber.e(Integer.parseInt(loginManager.getuserid()) + " " + itemId + " " + key + " " + itemType);
        PurchaseModel purchaseModel = new PurchaseModel(Integer.parseInt(loginManager.getuserid()), itemId, key, itemType, String.valueOf(purchaseAmount));
        Timber.e(purchaseModel.toString());
        courseViewModel.savePurchaseModel(purchaseModel);
        callPurchaseApi(key);
    }

    /**
     * Both branches return the course's own price; a discount that is present only changes what
     * gets logged.
     */
    public String getCourseAmount(CourseModel courseModel){
        Timber.e("getCourseAmount :" + courseModel.toString());
        String amount;
        if(paymentViewModel.getDiscount() == null){
            Timber.e("getCourseAmount : ok");
            amount = courseModel.getPrice();
        } else{
            Timber.e("getCourseAmount :" + paymentViewModel.getDiscount().toString());
            amount = courseModel.getPrice();
        }
        return amount;
    }

    /**
     * A successful response clears the saved purchase, returns RESULT_OK with a navigateToMyCourse
     * extra and finishes the activity. A non-success HTTP code and a network failure both end in
     * insertLead with the same reason.
     */
    public void callPurchaseApi(String key){
        showDialog();
        Timber.e("callPurchaseApi : " + key + " " + itemType + " " + purchaseAmount);
        RetrofitClient.getInstance().getApi()
                .postPurchase(headers, Integer.parseInt(loginManager.getuserid()), itemId,key,itemType,String.valueOf(purchaseAmount))
                .enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                        hideDialog();
                        Timber.e("postPurchase");
                        if(response.isSuccessful()) {
                            courseViewModel.resetPurchaseModel();
                            Toast.makeText(CategorizedCourseActivity.this, "Transaction Successful", Toast.LENGTH_LONG).show();
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("navigateToMyCourse","navigateToMyCourse");
                            setResult(Activity.RESULT_OK,returnIntent);
                            finish();
                        } else{
                            insertLead("Purchase Table not Updated");
                        }
                    }
                    @Override
                    public void onFailure(Call<PaymentResponse> call, Throwable t) {
                        Timber.e("onFailure : onPaymentSuccess");
                        // A completed payment that could not be recorded is kept as a lead
                        hideDialog();
                        insertLead("Purchase Table not Updated");
                    }
                });
    }

    /**
     * The failed-payment dialog is scheduled before the lead is posted, so the user sees it
     * whatever the lead call returns; a lead failure only adds a toast.
     */
    public void insertLead(String reason){
        Timber.e("insertLead : " + loginManager.getuserid() + " " + itemId + " " + itemType + " " + reason);
        showTransactionFailedDialog();
        RetrofitClient.getInstance().getApi().insertLeads(headers,loginManager.getuserid(),itemId,itemType,reason).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                Timber.e("insertLead onResponse " + response.code());
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                Timber.e("insertLead onFailure " + t.getMessage());
                Toast.makeText(thisActivity, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onPaymentError(int i, String s) {
        // Wrapped so an error while building the toast or posting the lead is logged instead of
        // escaping the gateway callback.
        try {
            Timber.e("onPaymentError : " + s + " - i " + i);
            Toast.makeText(thisActivity,getResources().getString(R.string.transaction_failed), Toast.LENGTH_LONG).show();
            insertLead("Payment Gateway Error");
        } catch (Exception e){
            Timber.e("onPaymentError : " + e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu home item finishes the activity outright, while the toolbar's navigation click
        // goes through onBackPressed and pops the detail fragment first.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any applied discount whenever the activity comes back to the foreground, so a
        // coupon from an earlier sheet does not carry over.
        paymentViewModel.resetDiscountModel();
    }

    @Override
    public void showTransactionFailedDialog() {
        // A new non-cancelable dialog is built on every call and shown after a 200 ms delay on the
        // current thread's looper.
        failedDialog = new PaymentFailedDialog(this, this);
        failedDialog.setCancelable(false);
        failedDialog.setCanceledOnTouchOutside(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                failedDialog.show();
            }
        }, 200);
    }
}
