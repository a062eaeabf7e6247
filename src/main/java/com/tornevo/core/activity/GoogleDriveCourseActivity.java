/*
 * Runs the screen for browsing Google Drive courses and buying them. onCreate starts loading both
 * course lists, attaches the list fragment and reads the auth headers. A detail fragment can be
 * stacked on top of the list. One of three showBottomPaymentDialog overloads builds a payment
 * sheet with an optional coupon row, then hands the chosen mode (0 or 1) to a view model. Razorpay
 * reports the result back to onPaymentSuccess or onPaymentError. These call either the purchase
 * API or the lead API through fields such as itemId, itemType and purchaseAmount, which the
 * earlier steps set.
 */
package com.tornevo.core.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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
import com.tornevo.core.fragment.GoogleDriveCourseDetailFragment;
import com.tornevo.core.fragment.GoogleDriveCourseFragment;
import com.tornevo.core.listener.GoogleDriveCourseListener;
import com.tornevo.core.listener.PaymentDiscountListener;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.DiscountRequestModel;
import com.tornevo.core.model.GoogleDriveCourseModel;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.PaymentFailedDialog;
import com.tornevo.core.viewmodel.ComboViewModel;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.PaymentViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class GoogleDriveCourseActivity extends CustomAppCompatActivity implements GoogleDriveCourseListener, PaymentResultListener, PaymentListener,  PaymentDiscountListener {

    /**
     * One Dialog is reused by every OpenPopup call; each call resets its content view, so earlier
     * views and listeners are dropped.
     */
    Dialog requestDialog ;
    private static final String TAG = "GDCourseActivity";
    private GoogleDriveCourseFragment courseFragment;
    private GoogleDriveCourseDetailFragment courseDetailFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Set only by the two-argument-price startPayment, as the price times 100, and it stays 0.0
     * until then. onPaymentSuccess and callPurchaseApi send it cast to int.
     */
    private double purchaseAmount;
    private String purchaseTitle;
    /**
     * itemId and itemType describe the purchase in progress and are read by the success, purchase
     * and lead paths. Each sheet builder overwrites itemType (6 for courses, 4 for combos), and
     * startPayment overwrites it again; the combo sheet leaves itemId unchanged.
     */
    private int itemId;
    private int itemType;
    /**
     * Holds only the most recently built payment sheet; hideDialog can close only that one.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * These coupon views are rebound to the newest sheet each time a sheet is built.
     * showCouponMessage writes into them, so it needs a sheet to have been built first.
     */
    private LinearLayout submitCoupon, couponLayout, couponMessageLayout;
    private TextView applyCoupon, couponMessage;
    private EditText couponText;
    private ImageView couponIcon;
    private Bundle bundle;
    /**
     * Same object as this; anonymous listeners use it where this would mean the listener itself.
     */
    private GoogleDriveCourseActivity courseActivity;
    private PaymentViewModel paymentViewModel;
    private CourseViewModel courseViewModel;
    private PaymentFailedDialog failedDialog;
    private ProgressDialog progressDialog;
    private LoginManager loginManager;
    /**
     * Filled once at the end of onCreate and sent with both the purchase call and the lead call.
     */
    private Map<String, String> headers;
    private ComboViewModel comboViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots, screen recordings and the recent-apps
        // thumbnail.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_course);

        requestDialog = new Dialog(this) ;

        progressDialog = new ProgressDialog(this);
        courseActivity = this;
        Toolbar toolbar = findViewById(R.id.maintoolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        } else
            Log.e("TOOLBAR", "NULL");

        // ViewModelProviders.of(this) scopes these view models to the activity, so they outlive
        // configuration changes and a fragment asking with this activity gets the same instances.
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);
        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);
        comboViewModel = ViewModelProviders.of(this).get(ComboViewModel.class);

        // Loading starts on every creation, recreation included, before any fragment is attached.
        courseViewModel.fetchAllGDCourses(null);
        courseViewModel.fetchMyCourses(null);

        fragmentManager = getSupportFragmentManager();
        // New fragment objects are made even on recreation. The courseDetailFragment field then
        // points to a fresh instance, not the restored one, and moveToCourseDetailFragment adds
        // that fresh instance.
        courseFragment = new GoogleDriveCourseFragment();
        courseDetailFragment = new GoogleDriveCourseDetailFragment();
        // A recreated activity keeps the list and detail fragments it restored.
        if (savedInstanceState == null) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.layout, courseFragment, "GOOGLE_DRIVE");
            fragmentTransaction.commit();
        }

        // getExtras() may return null, and the equals call is written as "SEARCH".equals so a
        // missing screenName does not throw.
        bundle = getIntent().getExtras();

        // Only on a fresh start, so recreating the activity does not stack a second detail
        // fragment over the restored one. A search launch therefore opens with the detail page
        // above the list.
        if (savedInstanceState == null && bundle != null && "SEARCH".equals(bundle.getString("screenName"))) {
            moveToCourseDetailFragment();
        }

        loginManager = new LoginManager(courseActivity);
        headers = new HashMap<>();
        // Both values are read once here; if the stored user id or token change later, these
        // headers still carry the old strings.
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());
    }



    /**
     * Shows the request dialog and checks the typed number. Empty input asks for a number. Exactly
     * 10 characters shows the success toast and closes the dialog. Any other length, for example
     * 5, asks for 10 digits. The number is not passed anywhere else, and the View argument is
     * unused.
     */
    public void OpenPopup(View view) {
        requestDialog.setContentView(R.layout.dialog_request_demo) ;
        EditText number = requestDialog.findViewById(R.id.number) ;
        Button submit = requestDialog.findViewById(R.id.submit_request) ;
        Button cancel = requestDialog.findViewById(R.id.cancel_request) ;

        // requireNonNull throws if the dialog has no window; the transparent background lets the
        // layout's own shape show through.
        Objects.requireNonNull(requestDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestDialog.show();

        cancel.setOnClickListener(v -> requestDialog.dismiss());
        submit.setOnClickListener(v -> {

            String mobile_number = number.getText().toString() ;
            if(mobile_number.isEmpty()){
                Toast.makeText(getApplicationContext(), "Please Enter your phone number to continue", Toast.LENGTH_LONG).show();
            }
            else {
                if(number.getText().toString().length()==10){
                    Toast.makeText(getApplicationContext(), "Your Request is successfully Submitted", Toast.LENGTH_LONG).show();
                    requestDialog.dismiss() ;
                }
                else{
                    Toast.makeText(getApplicationContext(), "Please Enter 10 digit number", Toast.LENGTH_LONG).show();
                }


            }

        });
    }

    @Override
    public void showCouponMessage(DiscountModel model) {
        // Closes any progress dialog first, leaving the payment sheet open so the user can still
        // pick a mode.
        dismissDialog();
        if(model==null){
            couponLayout.setVisibility(View.GONE);
            couponMessageLayout.setVisibility(View.VISIBLE);
            couponIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_clear_red));
            couponMessage.setTextColor(getResources().getColor(R.color.red_900));
            couponMessage.setText(getResources().getString(R.string.invalid_coupon));
        }
        else{
            couponLayout.setVisibility(View.GONE);
            couponMessageLayout.setVisibility(View.VISIBLE);
            couponIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_green));
            couponMessage.setTextColor(getResources().getColor(R.color.success));
            couponMessage.setText(getResources().getString(R.string.coupon_applied_successfully)+" "+model.getPercentOff()+"% Off");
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
        if (progressDialog!=null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void hideDialog() {
        if (progressDialog!=null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (bottomSheetDialog!=null && bottomSheetDialog.isShowing())
            bottomSheetDialog.dismiss();
    }

    @Override
    protected void onPause() {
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
    public void moveToCourseDetailFragment() {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.layout, courseDetailFragment, "GOOGLE_DRIVE_COURSE_DETAIL");
        fragmentTransaction.addToBackStack("GOOGLE_DRIVE_COURSE_DETAIL");
        fragmentTransaction.commit();
    }

    /**
     * Opens MyCourseActivity with the course and test ids as "courseid" and "testid" extras.
     */
    public void nextActivity(String courseId, String testId) {
        Intent intent = new Intent(this, MyCourseActivity.class);
        intent.putExtra("courseid", courseId);
        intent.putExtra("testid", testId);
        startActivity(intent);
    }

    @Override
    public void startPayment(int itemId, int itemType, String itemName, String price, Activity activity) {
        this.itemId = itemId;
        this.itemType = itemType;
        this.purchaseTitle = "Buying a Course : " + itemName;
        this.purchaseAmount = Double.parseDouble(price) * 100;
        // Passes the stored values on to the five-argument startPayment overload, with this
        // activity as the first argument.
        startPayment(courseActivity, itemId, itemType, purchaseTitle, purchaseAmount);
    }

    @Override
    public void startPayTMTransaction(int itemId, String txnAmount, int mode) {
        paymentViewModel.generateChecksum(this, this, txnAmount, itemId, itemType, mode);
    }

    @Override
    public void setPurchaseId(int purchaseId) {

    }

    /**
     * Course sheet: the price is taken from the course model when a mode is tapped, not when the
     * sheet is built.
     */
    public void showBottomPaymentDialog(int itemId, int itemType, String cardName, GoogleDriveCourseModel course, Activity activity) {
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.dialog_payments);
        bottomSheetDialog.setCanceledOnTouchOutside(true);


        Timber.e("ItemType: %s", itemType);
        // Only the field becomes 6. Inside the listeners below, itemType names this method's
        // parameter, which shadows the field, so the payment call and the coupon request send the
        // value passed in.
        this.itemType = 6;
        LinearLayout paytmLayout = bottomSheetDialog.findViewById(R.id.paytm_layout);
        LinearLayout razorpayLayout = bottomSheetDialog.findViewById(R.id.razorpay_layout);
        razorpayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // The Razorpay row passes mode 0 and the other row mode 1. The price goes through
                // getTransactionPrice at tap time, after any coupon the user submitted.
                courseViewModel.callPaymentApi(courseActivity, itemId, itemType, cardName, paymentViewModel.getTransactionPrice(getCourseAmount(course)), activity, 0);
            }
        });
        paytmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                courseViewModel.callPaymentApi(courseActivity, itemId, itemType, cardName, paymentViewModel.getTransactionPrice(getCourseAmount(course)), activity, 1);
            }
        });
        // Rebinds the shared coupon fields to this sheet's views so showCouponMessage updates the
        // sheet now on screen.
        applyCoupon = bottomSheetDialog.findViewById(R.id.apply_coupon);
        couponLayout = bottomSheetDialog.findViewById(R.id.coupon_layout);
        couponText = bottomSheetDialog.findViewById(R.id.coupon_text);
        submitCoupon = bottomSheetDialog.findViewById(R.id.submit_coupon);
        couponMessageLayout = bottomSheetDialog.findViewById(R.id.coupon_message_layout);
        couponIcon = bottomSheetDialog.findViewById(R.id.coupon_icon);
        couponMessage = bottomSheetDialog.findViewById(R.id.coupon_message);

        // The apply-coupon link appears only when the view model reports discounts as enabled.
        if(paymentViewModel.isDiscountEnabled()){
            applyCoupon.setVisibility(View.VISIBLE);
        }
        else{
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
                // An empty code only shows a toast. Otherwise the code, an empty second value, the
                // type and the item id go out as strings. This activity is passed as well; it
                // implements PaymentDiscountListener, whose showCouponMessage shows the result.
                if(couponText.getText().toString().isEmpty()){
                    Toast.makeText(courseActivity, getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
                }
                else{
                    paymentViewModel.discount(courseActivity, new DiscountRequestModel(couponText.getText().toString(), "", String.valueOf(itemType), String.valueOf(itemId)));
                }
            }
        });

        // A freshly built sheet is never already showing, so this always shows it.
        if (!bottomSheetDialog.isShowing())
            bottomSheetDialog.show();
    }

    /**
     * Same sheet as the course overload, but the caller passes the price string directly instead
     * of a course model.
     */
    public void showBottomPaymentDialog(int itemId, int itemType, String cardName, String price, Activity activity) {
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.dialog_payments);
        bottomSheetDialog.setCanceledOnTouchOutside(true);


        Timber.e("ItemType: %s", itemType);
        this.itemType = 6;
        LinearLayout paytmLayout = bottomSheetDialog.findViewById(R.id.paytm_layout);
        LinearLayout razorpayLayout = bottomSheetDialog.findViewById(R.id.razorpay_layout);
        razorpayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                courseViewModel.callPaymentApi(courseActivity, itemId, itemType, cardName, paymentViewModel.getTransactionPrice(price), activity, 0);
            }
        });
        paytmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                courseViewModel.callPaymentApi(courseActivity, itemId, itemType, cardName, paymentViewModel.getTransactionPrice(price), activity, 1);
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
        }
        else{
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
                    Toast.makeText(courseActivity, getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
                }
                else{
                    paymentViewModel.discount(courseActivity, new DiscountRequestModel(couponText.getText().toString(), "", String.valueOf(itemType), String.valueOf(itemId)));
                }
            }
        });

        if (!bottomSheetDialog.isShowing())
            bottomSheetDialog.show();
    }

    /**
     * Combo sheet: payment goes through comboViewModel with comboId. There is no itemType
     * parameter here, so the coupon request reads the field and sends "4".
     */
    public void showBottomPaymentDialog(int comboId, String price, Activity activity) {
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.dialog_payments);
        bottomSheetDialog.setCanceledOnTouchOutside(true);


        this.itemType = 4;
        LinearLayout paytmLayout = bottomSheetDialog.findViewById(R.id.paytm_layout);
        LinearLayout razorpayLayout = bottomSheetDialog.findViewById(R.id.razorpay_layout);
        razorpayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                comboViewModel.callPaymentApi(courseActivity, comboId, paymentViewModel.getTransactionPrice(price), activity, 0);
            }
        });
        paytmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                comboViewModel.callPaymentApi(courseActivity, comboId, paymentViewModel.getTransactionPrice(price), activity, 1);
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
        }
        else{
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
                    Toast.makeText(courseActivity, getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
                }
                else{
                    paymentViewModel.discount(courseActivity, new DiscountRequestModel(couponText.getText().toString(), "", String.valueOf(itemType), String.valueOf(comboId)));
                }
            }
        });

        if (!bottomSheetDialog.isShowing())
            bottomSheetDialog.show();
    }

    @Override
    public void onPaymentSuccess(String s) {
        String razorPayPaymentID = s;

        // Integer.parseInt on the user id throws NumberFormatException if the stored id is not
        // numeric; this log line runs before the purchase model is built.
        Timber.e( Integer.parseInt(loginManager.getuserid()) + " " + itemId + " " + razorPayPaymentID + " " + itemType);

        if(paymentViewModel.getDiscount()!=null){
            razorPayPaymentID = razorPayPaymentID+"_"+paymentViewModel.getDiscount().getCouponCode();
        }
        // The amount is cast to int before becoming a string, so 49950.0 is sent as "49950".
        PurchaseModel purchaseModel = new PurchaseModel(Integer.parseInt(loginManager.getuserid()), itemId, razorPayPaymentID, itemType, String.valueOf((int) purchaseAmount));
        // The purchase is stored in the view model before the network call, and callPurchaseApi
        // clears it only after a 2xx response.
        courseViewModel.savePurchaseModel(purchaseModel);
        callPurchaseApi(razorPayPaymentID);
    }

    public void callPurchaseApi(String razorPayPaymentID) {
        // Both callbacks below close this through hideDialog, which also closes any payment sheet
        // still showing.
        showDialog();
        Timber.e("callPurchaseApi : " + razorPayPaymentID + " " + itemType);

        // The amount is sent in the same truncated smallest-unit form as the saved PurchaseModel,
        // so a stored model can be matched against this call.
        RetrofitClient.getInstance().getApi().postPurchase(headers, Integer.parseInt(loginManager.getuserid()), itemId, razorPayPaymentID, itemType, String.valueOf((int) purchaseAmount)).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                hideDialog();
                Timber.e("postPurchase");
                if (response.isSuccessful()) {
                    courseViewModel.resetPurchaseModel();
                    Toast.makeText(GoogleDriveCourseActivity.this, "Transaction Successful", Toast.LENGTH_LONG).show();
                } else {
                    // A non-2xx response, like a network failure, is not retried. Only a lead is
                    // recorded, and the failed dialog is shown.
                    insertLead("Purchase Table not Updated");
                }
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                Timber.e("onFailure : "+"onPaymentSuccess");
                // The purchase could not be recorded: keep it as a lead
                hideDialog();
                insertLead("Purchase Table not Updated");
            }
        });
    }


    /**
     * Shows the failed-payment dialog at once, whatever the lead call returns, then posts the
     * cause with the current user id, itemId and itemType. Here the user id is sent as a string
     * and is not parsed.
     */
    public void insertLead(String cause) {
        Timber.e("insertLead : " + loginManager.getuserid() + " " + itemId + " " + itemType + " " + cause);
        showTransactionFailedDialog();
        RetrofitClient.getInstance().getApi().insertLeads(headers, loginManager.getuserid(), itemId, itemType, cause).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                Timber.e("insertLead onResponse " + response.code());
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                Timber.e("insertLead onFailure " + t.getMessage());
                // A failed lead call only shows the throwable's message in a toast; it is not
                // retried.
                Toast.makeText(courseActivity, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onPaymentError(int i, String s) {
        try {
            Timber.e("onPaymentError : " + s + " - i " + i);
            Toast.makeText(courseActivity, getResources().getString(R.string.transaction_failed), Toast.LENGTH_LONG).show();
            insertLead("Payment Gateway Error");
        } catch (Exception e) {
            Timber.e("onPaymentError : " + e.getMessage());
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paymentViewModel.resetDiscountModel();
    }

    @Override
    public void showTransactionFailedDialog(){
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

    /**
     * Returns the course's listed price; a stored discount only adds a log line here.
     * course.toString() throws if course is null.
     */
    public String getCourseAmount(GoogleDriveCourseModel course){
        Timber.e("getCourseAmount :"+course.toString());
        if(paymentViewModel.getDiscount()==null){
            Timber.e("getCourseAmount : ok");
            return course.getPrice();
        }
        else {
            Timber.e("getCourseAmount :"+paymentViewModel.getDiscount().toString());
            return course.getPrice();
        }
    }
}
