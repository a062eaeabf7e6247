/*
 * Hosts a teacher's course list and runs the purchase flow for the courses, Google Drive courses
 * and combos picked from it. onCreate puts the list fragment in R.id.layout and, for a launch from
 * search, stacks the course detail fragment above it. A buy action opens a bottom sheet where the
 * user picks a gateway and may submit a coupon; the tap is passed to a view model, and the
 * gateway's result returns through onPaymentSuccess or onPaymentError. A success is saved locally
 * and posted to the server; a server or gateway failure records a lead and shows the
 * failed-payment dialog. The fields itemId, itemType and purchaseAmount are set before checkout
 * and read again by these result callbacks, so each buy flow must set them first.
 */
package com.tornevo.core.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.tornevo.core.fragment.TeacherCourseDetailFragment;
import com.tornevo.core.fragment.TeacherCoursesFragment;
import com.tornevo.core.listener.CourseListener;
import com.tornevo.core.listener.PaymentDiscountListener;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.DiscountRequestModel;
import com.tornevo.core.model.GoogleDriveCourseModel;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.model.TeacherPaidCourseModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.PaymentFailedDialog;
import com.tornevo.core.viewmodel.ComboViewModel;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.PaymentViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Fragments and view models call back into this class through the four listener interfaces it
 * implements: course navigation, payment start, gateway result and coupon result.
 */
public class TeacherDetailsActivity extends CustomAppCompatActivity implements CourseListener, PaymentResultListener, PaymentListener, PaymentDiscountListener{

    private static final String TAG = "TeacherDetailsActivity";
    private FrameLayout fragmentLayout;
    private Dialog requestDialog;
    /**
     * Teacher id read from the "teacher_id" extra and handed to TeacherCoursesFragment; it is null
     * when the launching intent omits that extra.
     */
    private String id;
    private Bundle bundle;
    private ProgressDialog progressDialog;
    /**
     * Reference to this activity for use inside anonymous listener classes, where `this` would
     * mean the listener itself.
     */
    private TeacherDetailsActivity teacherDetailsActivity;
    private LoginManager loginManager;

    /**
     * Built once in onCreate; every call to moveToCourseDetailFragment adds this same instance.
     */
    private TeacherCourseDetailFragment courseDetailFragment;
    private TeacherCoursesFragment teacherCoursesFragment;

    private FragmentManager fragmentManager;
    @SuppressWarnings("unused")
    private FragmentTransaction fragmentTransaction;

    private BottomSheetDialog bottomSheetDialog;

    /**
     * Price in hundredths of the currency unit, e.g. an amount of "249.50" becomes 24950.0. Among
     * the shown methods only startPayment(int, ...) assigns it. Purchase records receive it cast
     * to int.
     */
    private double purchaseAmount;
    private String purchaseTitle;
    /**
     * Item id and type for the purchase in progress. onPaymentSuccess, callPurchaseApi and
     * insertLead read them after the gateway returns, so they must hold the current item before
     * checkout starts.
     */
    private int itemId;
    private int itemType;
    private Resources res;

    private PaymentViewModel paymentViewModel;
    private CourseViewModel courseViewModel;
    private ComboViewModel comboViewModel;
    /**
     * Replaced by a new dialog on every showTransactionFailedDialog call.
     */
    private PaymentFailedDialog failedDialog;
    /**
     * User-ID and Authorization headers taken from LoginManager once in onCreate and sent with the
     * purchase and lead requests.
     */
    private Map<String, String> headers;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_details);

        // FLAG_SECURE stops screenshots and screen recording of this window and blanks it in the
        // recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        id = getIntent().getStringExtra("teacher_id");
        res = getResources();

        fragmentLayout = findViewById(R.id.layout);
        fragmentLayout.setVisibility(View.VISIBLE);

        requestDialog = new Dialog(this);
        progressDialog = new ProgressDialog(this);
        teacherDetailsActivity = this;

        Toolbar toolbar = findViewById(R.id.maintoolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        } else {
            Log.e("TOOLBAR", "NULL");
        }

        // Warms up the Razorpay checkout ahead of time so that opening it after a gateway tap is
        // faster.
        Checkout.preload(this);
        
        // The wait dialog stays up for a fixed one second, whether or not anything has loaded. The
        // Handler is created on the main thread and posts to its looper.
        showPleaseWaitDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissPleaseWaitDialog();
            }
        },1000);

        // These view models are scoped to this activity, so they survive configuration changes
        // along with it.
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);
        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);
        comboViewModel = ViewModelProviders.of(this).get(ComboViewModel.class);

        fragmentManager = getSupportFragmentManager();
        // The detail fragment is only created here; it goes on screen later, when
        // moveToCourseDetailFragment runs.
        this.courseDetailFragment = new TeacherCourseDetailFragment(true);
        this.teacherCoursesFragment = new TeacherCoursesFragment(id);
        // The course list is the base fragment in R.id.layout, and detail fragments are added
        // above it.
        fragmentManager.beginTransaction().replace(R.id.layout,teacherCoursesFragment).commit();

        this.bundle = getIntent().getExtras();
        // "SEARCH".equals(...) also copes with a missing screenName. A search launch pushes the
        // detail fragment at once, so Back goes to the teacher's list.
        if(bundle != null && "SEARCH".equals(bundle.getString("screenName"))){
            moveToCourseDetailFragment();
        }

        loginManager = new LoginManager(teacherDetailsActivity);
        headers = new HashMap<>();
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());
    }

    /**
     * Public and taking a View so that a layout onClick attribute can call it. It shows the
     * request-a-demo dialog.
     */
    public void OpenPopup(View v) {
        // setContentView inflates a new layout on every call, so the number field starts empty
        // each time the popup opens.
        requestDialog.setContentView(R.layout.dialog_request_demo);
        EditText number = requestDialog.findViewById(R.id.number);
        Button submitRequest = requestDialog.findViewById(R.id.submit_request);
        Button cancelRequest = requestDialog.findViewById(R.id.cancel_request);
        // A transparent window background lets the layout's own shape and corners show instead of
        // the default dialog frame.
        Objects.requireNonNull(requestDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        requestDialog.show();

        cancelRequest.setOnClickListener(view -> requestDialog.dismiss());
        submitRequest.setOnClickListener(view -> {
            // The check uses only the text length: an empty field asks for a number, exactly 10
            // characters shows success and closes the dialog, and any other length asks for 10
            // digits.
            if(number.getText().toString().isEmpty()){
                Toast.makeText(getApplicationContext(),"Please Enter your phone number to continue",Toast.LENGTH_LONG).show();
            }
            else if(number.getText().toString().length() == 10){
                Toast.makeText(getApplicationContext(),"Your Request is successfully Submitted",Toast.LENGTH_LONG).show();
                requestDialog.dismiss();
            }
            else{
                Toast.makeText(getApplicationContext(),"Please Enter 10 digit number",Toast.LENGTH_LONG).show();
            }
        });
    }

    //BOTTOM_SHEET
    private LinearLayout couponLayout, submitCoupon, couponMessageLayout;
    /**
     * These coupon views belong to whichever bottom sheet was built most recently.
     * showCouponMessage reads them, so a sheet must have been built before a coupon result
     * arrives.
     */
    private TextView applyCoupon, couponMessage;
    private ImageView couponIcon;
    private EditText couponText;

    /**
     * Coupon result callback. It first clears the progress dialog. A null model means the coupon
     * was rejected and shows a red cross and an error text. A non-null model shows a green check
     * and the percentage, e.g. percentOff 15 gives "... 15% Off". Both cases hide the entry row,
     * so another code needs a new tap on applyCoupon.
     */
    @Override
    public void showCouponMessage(DiscountModel model) {
        dismissDialog();
        if(model == null){
            couponLayout.setVisibility(View.GONE);
            couponMessageLayout.setVisibility(View.VISIBLE);
            couponIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_clear_red));
            couponMessage.setTextColor(getResources().getColor(R.color.red_900));
            couponMessage.setText(getResources().getString(R.string.invalid_coupon));
        }else{
            couponLayout.setVisibility(View.GONE);
            couponMessageLayout.setVisibility(View.VISIBLE);
            couponIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_green));
            couponMessage.setTextColor(getResources().getColor(R.color.success));
            couponMessage.setText(getResources().getString(R.string.coupon_applied_successfully) + " " + model.getPercentOff() + "% Off");
        }
    }

    /**
     * Non-cancelable, so Back cannot dismiss the wait dialog while a purchase request is running.
     */
    @Override
    public void showDialog() {
        progressDialog.setMessage(getResources().getString(R.string.please_wait_));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Dismisses only the progress dialog and leaves the payment sheet open, unlike hideDialog.
     */
    @Override
    public void dismissDialog() {
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Dismisses both the progress dialog and the payment sheet. The isShowing checks make repeated
     * calls harmless.
     */
    @Override
    public void hideDialog() {
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if(bottomSheetDialog != null && bottomSheetDialog.isShowing()){
            bottomSheetDialog.dismiss();
        }
    }

    /**
     * onPause, onStop and onDestroy all call hideDialog so that no dialog stays attached to a
     * window that is going away.
     */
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

    /**
     * add keeps the course list underneath, and addToBackStack makes Back pop the detail fragment
     * to show the list again.
     */
    @Override
    public void moveToCourseDetailFragment() {
        getSupportFragmentManager().beginTransaction()
        .add(R.id.layout,courseDetailFragment,"COURSE_DETAIL")
        .addToBackStack("COURSE_DETAIL")
        .commit();
    }
    /**
     * A new Google Drive detail fragment is created on each call and stacked the same way as the
     * course detail, under the same tag and back-stack name.
     */
    public void moveToGDCourseDetailFragment() {
        GoogleDriveCourseDetailFragment courseDetailFragment = new GoogleDriveCourseDetailFragment(true);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.layout, courseDetailFragment, "COURSE_DETAIL")
                .addToBackStack("COURSE_DETAIL")
                .commit();
    }
    @Override
    public void setPurchaseId(int purchaseId) {
    }
    /**
     * Opens MyCourseActivity with the course id and test id as the "courseid" and "testid" extras.
     */
    public void nextActivity(String id, String testId) {
        Intent intent = new Intent(this, MyCourseActivity.class);
        intent.putExtra("courseid", id);
        intent.putExtra("testid", testId);
        startActivity(intent);
    }
    /**
     * Saves the item and a title, then converts the amount string to hundredths: "299" becomes
     * 29900.0. Double.parseDouble throws on text that is not a number. The stored values then go
     * to the startPayment overload that takes the activity first.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void startPayment(int id, int itemType, String courseTitle, String amount, Activity activity) {
        this.itemId = id;
        this.itemType = itemType;
        this.purchaseTitle = "Buying a Course : "+ courseTitle;
        this.purchaseAmount = Double.parseDouble(amount)*100;
        startPayment(teacherDetailsActivity, itemId, itemType, purchaseTitle, purchaseAmount);
    }
    /**
     * itemType comes from the field set by the last bottom sheet, not from a parameter; mode is
     * passed through unchanged to checksum generation.
     */
    @Override
    public void startPayTMTransaction(int itemId, String amount, int mode) {
        paymentViewModel.generateChecksum(this, this, amount, itemId, itemType, mode);
    }
    /**
     * Payment sheet for a Google Drive course. The itemType field is set to 6 for the result
     * callbacks, while the gateway and coupon listeners capture the itemType parameter, so the two
     * values can differ.
     */
    @SuppressLint("SetTextI18n")
    public void showBottomPaymentDialog(int itemId, int itemType,
                                        String courseTitle, GoogleDriveCourseModel courseModel, Activity activity){
        // A new sheet is built on every call and replaces the earlier reference, so hideDialog
        // reaches only the latest one.
        bottomSheetDialog = new BottomSheetDialog(teacherDetailsActivity);
        bottomSheetDialog.setContentView(R.layout.dialog_payments);
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        Timber.e("ItemType: %s", itemType);
        this.itemType = 6;

        // Both gateway rows call callPaymentApi and differ only in the last argument.
        LinearLayout paytmLayout = bottomSheetDialog.findViewById(R.id.paytm_layout);
        LinearLayout razorPayLayout = bottomSheetDialog.findViewById(R.id.razorpay_layout);
        // last argument is the payment type: 0 for Razorpay, 1 for Paytm
        razorPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // The price is worked out when the row is tapped rather than when the sheet is
                // built, so a coupon submitted in between is already stored on paymentViewModel.
                courseViewModel.callPaymentApi(teacherDetailsActivity, itemId, itemType, courseTitle, paymentViewModel.getTransactionPrice(getCourseAmount(courseModel)), activity,0);
            }
        });
        paytmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                courseViewModel.callPaymentApi(teacherDetailsActivity, itemId, itemType, courseTitle, paymentViewModel.getTransactionPrice(getCourseAmount(courseModel)), activity,1);
            }
        });
        applyCoupon = bottomSheetDialog.findViewById(R.id.apply_coupon);
        couponLayout = bottomSheetDialog.findViewById(R.id.coupon_layout);
        couponText = bottomSheetDialog.findViewById(R.id.coupon_text);
        submitCoupon = bottomSheetDialog.findViewById(R.id.submit_coupon);
        couponMessageLayout = bottomSheetDialog.findViewById(R.id.coupon_message_layout);
        couponIcon = bottomSheetDialog.findViewById(R.id.coupon_icon);
        couponMessage = bottomSheetDialog.findViewById(R.id.coupon_message);
        // Coupon entry is offered only when the payment view model reports discounts as enabled.
        if(paymentViewModel.isDiscountEnabled()){
            applyCoupon.setVisibility(View.VISIBLE);
        } else {
            applyCoupon.setVisibility(View.GONE);
        }
        applyCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponLayout.setVisibility(View.VISIBLE);
            }
        });
        // An empty code only shows a toast. Any other code sends a discount request with the item
        // type and id as strings, and the result comes back through showCouponMessage.
        submitCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(couponText.getText().toString().isEmpty()){
                    Toast.makeText(teacherDetailsActivity, getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
                }else{
                    paymentViewModel.discount(teacherDetailsActivity,
                            new DiscountRequestModel(couponText.getText().toString(),"",String.valueOf(itemType), String.valueOf(itemId)));
                }
            }
        });
        if(!bottomSheetDialog.isShowing()){
            bottomSheetDialog.show();
        }
    }
    /**
     * Payment sheet for a paid teacher course. The itemType field is set to 1, and the price comes
     * from getCourseAmount(TeacherPaidCourseModel) at tap time.
     */
    @SuppressLint("SetTextI18n")
    public void showBottomPaymentDialog(int itemId, int itemType,
                                        String courseTitle, TeacherPaidCourseModel courseModel, Activity activity){
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.dialog_payments);
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        Timber.e("ItemType: %s", itemType);
        this.itemType = 1;

        LinearLayout paytmLayout = bottomSheetDialog.findViewById(R.id.paytm_layout);
        LinearLayout razorPayLayout = bottomSheetDialog.findViewById(R.id.razorpay_layout);
        razorPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // Gateway 0; the Paytm row below sends the same call with 1.
                courseViewModel.callPaymentApi(teacherDetailsActivity, itemId, itemType, courseTitle,
                        paymentViewModel.getTransactionPrice(getCourseAmount(courseModel)), activity,0);
            }
        });
        paytmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                courseViewModel.callPaymentApi(teacherDetailsActivity, itemId, itemType, courseTitle,
                        paymentViewModel.getTransactionPrice(getCourseAmount(courseModel)), activity,1);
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
        } else {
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
                    Toast.makeText(teacherDetailsActivity, getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
                }else{
                    paymentViewModel.discount(teacherDetailsActivity,
                            new DiscountRequestModel(couponText.getText().toString(),"",String.valueOf(itemType), String.valueOf(itemId)));
                }
            }
        });
        if(!bottomSheetDialog.isShowing()){
            bottomSheetDialog.show();
        }
    }
    /**
     * Payment sheet for an item whose amount is already known as a string. That string goes to
     * getTransactionPrice unchanged, with no model lookup, and the itemType field is set to 1.
     */
    @SuppressLint("SetTextI18n")
    public void showBottomPaymentDialog(int itemId, int itemType,
                                        String courseTitle, String amount, Activity activity){
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.dialog_payments);
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        Timber.e("ItemType: %s", itemType);
        this.itemType = 1;

        LinearLayout paytmLayout = bottomSheetDialog.findViewById(R.id.paytm_layout);
        LinearLayout razorPayLayout = bottomSheetDialog.findViewById(R.id.razorpay_layout);
        razorPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                courseViewModel.callPaymentApi(teacherDetailsActivity, itemId, itemType, courseTitle,
                        paymentViewModel.getTransactionPrice(amount), activity,0);
            }
        });
        paytmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                courseViewModel.callPaymentApi(teacherDetailsActivity, itemId, itemType, courseTitle,
                        paymentViewModel.getTransactionPrice(amount), activity,1);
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
        } else {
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
                    Toast.makeText(teacherDetailsActivity, getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
                }else{
                    paymentViewModel.discount(teacherDetailsActivity,
                            new DiscountRequestModel(couponText.getText().toString(),"",String.valueOf(itemType), String.valueOf(itemId)));
                }
            }
        });
        if(!bottomSheetDialog.isShowing()){
            bottomSheetDialog.show();
        }
    }

    /**
     * Payment sheet for a combo. It has no itemType parameter and sets the field to 4, and payment
     * goes through comboViewModel with only the combo id and price.
     */
    public void showBottomPaymentDialog(int comboId, String amount, Activity activity) {
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.dialog_payments);
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        this.itemType = 4;

        LinearLayout paytmLayout = bottomSheetDialog.findViewById(R.id.paytm_layout);
        LinearLayout razorPayLayout = bottomSheetDialog.findViewById(R.id.razorpay_layout);
        razorPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                comboViewModel.callPaymentApi(teacherDetailsActivity, comboId, paymentViewModel.getTransactionPrice(amount), activity,0);
            }
        });
        paytmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                comboViewModel.callPaymentApi(teacherDetailsActivity, comboId, paymentViewModel.getTransactionPrice(amount), activity,1);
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
        } else {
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
                    Toast.makeText(teacherDetailsActivity, getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
                }else{
                    // Without an itemType parameter, itemType here is the field as it stands at
                    // click time: 4, unless another sheet has changed it since.
                    paymentViewModel.discount(teacherDetailsActivity,
                            new DiscountRequestModel(couponText.getText().toString(),"",String.valueOf(itemType), String.valueOf(comboId)));
                }
            }
        });
        if(!bottomSheetDialog.isShowing()){
            bottomSheetDialog.show();
        }
    }

    /**
     * With no stored discount it returns the selling price; with a discount it returns the MRP.
     * For example, with price "399" and MRP "599", it returns "399" before a coupon is applied and
     * "599" after. A null model throws in the first log line.
     */
    public String getCourseAmount(TeacherPaidCourseModel model ) {
        Timber.e("getCourseAmount :" + model.toString());
        String amount;
        if (paymentViewModel.getDiscount() == null) {
            Timber.e("getCourseAmount : ok");
            amount = model.getPrice();
        } else {
            Timber.e("getCourseAmount :" + paymentViewModel.getDiscount().toString());
            amount = model.getMrp();
        }
        return amount;
    }

    /**
     * Returns getPrice() in both branches; the discount check changes only what is logged.
     */
    public String getCourseAmount(GoogleDriveCourseModel model ) {
        Timber.e("getCourseAmount :" + model.toString());
        String amount;
        if (paymentViewModel.getDiscount() == null) {
            Timber.e("getCourseAmount : ok");
            amount = model.getPrice();
        } else {
            Timber.e("getCourseAmount :" + paymentViewModel.getDiscount().toString());
            amount = model.getPrice();
        }
        return amount;
    }

    /**
     * Gateway success callback; s is the payment id returned by the gateway. When a coupon is
     * stored, its code is appended, e.g. "abc" with coupon "NEW10" becomes "abc_NEW10". The
     * purchase is saved through courseViewModel before the network call and reset only once the
     * server accepts it.
     */
    @Override
    public void onPaymentSuccess(String s) {
        Timber.e(Integer.parseInt(loginManager.getuserid()) + " " + itemId + " "+ s + " " + itemType);
        if(paymentViewModel.getDiscount() != null) {
            s = s + "_" + paymentViewModel.getDiscount().getCouponCode();
        }
        // Integer.parseInt throws if the stored user id is not numeric. The amount is sent
        // truncated to an int.
        PurchaseModel purchaseModel = new PurchaseModel(Integer.parseInt(loginManager.getuserid()), itemId, s, itemType, String.valueOf((int)purchaseAmount));
        courseViewModel.savePurchaseModel(purchaseModel);
        callPurchaseApi(s);
    }
    @SuppressLint("TimberArgCount")
    public void callPurchaseApi(String s){
        showDialog();
        Timber.e("callPurchaseApi : " + s +" " + itemType);
        RetrofitClient.getInstance().getApi().postPurchase(headers,Integer.parseInt(loginManager.getuserid()), itemId, s, itemType, String.valueOf((int)purchaseAmount)).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                hideDialog();
                Timber.e("postPurchase");
                if (response.isSuccessful()){
                    courseViewModel.resetPurchaseModel();
                    Toast.makeText(TeacherDetailsActivity.this, "Transaction Successful", Toast.LENGTH_LONG).show();
                }else{
                    insertLead("Purchase Table not Updated");
                }
            }
            @SuppressLint("TimberArgCount")
            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                Timber.e("onFailure : onPaymentSuccess");
                hideDialog();
                insertLead("Purchase Table not Updated");
            }
        });
    }
    /**
     * Shows the failed-payment dialog first, then records a lead with the user, item and reason. A
     * server response is only logged, while a network failure also shows its message in a toast.
     */
    public void insertLead(String msg){
        Timber.e("insertLead : " + loginManager.getuserid() + " " + itemId + " "+ itemType + " " + msg);
        showTransactionFailedDialog();
        RetrofitClient.getInstance().getApi().insertLeads(headers, loginManager.getuserid(), itemId, itemType, msg).enqueue(new Callback<PaymentResponse>() {
            @SuppressLint("TimberArgCount")
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                Timber.e("insertLead onResponse " + response.code());
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                Timber.e("insertLead onFailure " + t.getMessage());
                Toast.makeText(teacherDetailsActivity, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Gateway error callback with the gateway's code and description. The try/catch only logs
     * exceptions from the toast or the lead request, so the callback never throws.
     */
    @Override
    public void onPaymentError(int i, String s) {
        try {
            Timber.e("onPaymentError : " + s + " - i " + i);
            Toast.makeText(teacherDetailsActivity, getResources().getString(R.string.transaction_failed), Toast.LENGTH_LONG).show();
            insertLead("Payment Gateway Error");
        } catch (Exception e){
            Timber.e("onPaymentError : " + e.getMessage());
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like Back: it pops a stacked detail fragment first, and with
        // none left it leaves the activity.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Clears any stored coupon each time the activity returns to the foreground, so a newly
        // opened sheet starts without a discount.
        paymentViewModel.resetDiscountModel();
    }
    /**
     * Builds a new failed-payment dialog that Back and outside touches cannot dismiss, and shows
     * it after a 200 ms delay.
     */
    @Override
    public void showTransactionFailedDialog() {
        failedDialog = new PaymentFailedDialog(TeacherDetailsActivity.this, this);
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
