/*
 * Loads one course by id from the server and fills the screen with it: a demo video in an
 * ExoPlayer, the price with a struck-through MRP and a discount range, up to five feature lines
 * and a one-item instructor list. The buy button has two paths: a paid or free course opens the
 * course contents, and any other course opens a bottom-sheet payment chooser with an optional
 * coupon. Payment, coupon and demo-request results come back through the listener interfaces this
 * activity implements. A successful payment is saved in the course view model and posted to the
 * purchase API. A gateway error or a failed post is recorded as a lead and shows a failure dialog.
 * courseModel stays null until the fetch succeeds. The player is rebuilt on resume and when
 * returning from the instructor view, and released on pause and destroy.
 */
package com.tornevo.core.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.adapter.InstructorAdapter;
import com.tornevo.core.communication.MySpannable;
import com.tornevo.core.communication.PaymentResponse;
import com.tornevo.core.communication.SliderCourseResponse;
import com.tornevo.core.fragment.InstructorFragment;
import com.tornevo.core.listener.CourseDetailListener;
import com.tornevo.core.listener.PaymentDiscountListener;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.DiscountRequestModel;
import com.tornevo.core.model.InstructorDataItem;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.NetworkCheck;
import com.tornevo.core.utils.PaymentFailedDialog;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.PaymentViewModel;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.razorpay.PaymentResultListener;

import in.aabhasjindal.otptextview.OtpTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * The activity passes itself wherever one of these listeners is needed, so view-model and gateway
 * callbacks land on the methods below.
 */
public class FitAppSliderCourseActivity extends CustomAppCompatActivity implements PaymentResultListener, CourseDetailListener, PaymentListener, PaymentDiscountListener {
    /**
     * Used only as the log tag in initializePlayer.
     */
    private static final String TAG = FitAppSliderCourseActivity.class.getSimpleName();
    /**
     * A new instance is created on each showTransactionFailedDialog call.
     */
    private PaymentFailedDialog failedDialog;
    private LinearLayout videoLayout, requestDemo;
    private LinearLayout pdfLayout;
    private LinearLayout testLayout;
    /**
     * Bound to R.id.player_view in onCreate; each new player from initializePlayer is attached to
     * it.
     */
    private PlayerView simpleExoPlayerView;
    private FrameLayout layout;
    /**
     * Set to null after release in onPause and onDestroy, so a later initializePlayer always
     * builds a fresh instance.
     */
    private SimpleExoPlayer player;
    private TextView video, pdf, test, price, mrp, rupeeMrp, duration, feature1, feature2, feature3, feature4, feature5;
    private TextView discountRange;
    private ImageView thumbnail;
    private TextView name;
    private TextView buyNowTv;
    private ImageButton playVideo;
    private String url;
    // Course
    private int itemId;
    /**
     * Sent as the item type with the payment start, the purchase post and the lead insert;
     * getSelectedCourse sets it to 1 again.
     */
    private int itemType = 1; // 1 for a course

    /**
     * Supplies the user id and token. The user id is also parsed with Integer.parseInt for
     * purchases, so it must be a numeric string on those paths.
     */
    private LoginManager loginManager;

    private ProgressDialog progressDialog;
    /**
     * Built once in onCreate from the login values at that moment. It is shared by the course
     * fetch, the purchase post and the lead insert.
     */
    private Map<String, String> headers;

    private CourseViewModel courseViewModel;
    /**
     * Null until the first successful course fetch; the buy button and the demo request check for
     * that before using it.
     */
    private CourseModel courseModel;
    /**
     * Holds this activity so anonymous listeners and the instructor adapter can reach it as a
     * context and listener.
     */
    private FitAppSliderCourseActivity fitAppSliderCourseActivity;
    /**
     * Set to this activity and passed to the course view model's demo request and OTP verification
     * calls as their listener.
     */
    private CourseDetailListener courseDetailListener;
    private PaymentViewModel paymentViewModel;
    private LinearLayout buyCourse;

    private LinearLayout mainLayout;
    // DIALOG FOR OTP VERIFICATION
    private Dialog checkOTPDialog;
    private Button cancel;
    private Button submit;
    /**
     * Rebuilt on every openRequestDemoDialog call, together with the phone, submit and cancel
     * views taken from it.
     */
    private Dialog requestDialog;
    private TextView otpSubmit, cancelOtpDialog, txtOTPNumber;
    private OtpTextView otpTextView;
    private EditText phoneNumber;

    /**
     * Read from the "is_notification" extra. In onBackPressed it sends the user to SplashActivity
     * before this screen finishes.
     */
    private boolean isNotification;
    /**
     * These coupon fields point into the payment bottom sheet. They stay null until
     * showBottomPaymentDialog runs, and showCouponMessage relies on them.
     */
    private LinearLayout couponLayout;
    private BottomSheetDialog bottomSheetDialog;
    private EditText couponText;
    private TextView applyCoupon;
    private LinearLayout submitCoupon;
    private LinearLayout couponMessageLayout;
    private TextView couponMessage;
    private ImageView couponIcon;

    private RecyclerView instructors_recycler;
    private TextView buyBtnText;
    /**
     * Read from the "isSpecial" extra; onBackPressed uses it to decide whether to run the default
     * back handling before finishing.
     */
    private boolean isSpecial;
    private InstructorAdapter instructorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots, screen recordings and non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        loginManager = new LoginManager(this);
        // Scoped to this activity, so the same view model instance is kept across configuration
        // changes.
        courseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);

        setContentView(R.layout.activity_fit_app_slider_course);
        fitAppSliderCourseActivity = FitAppSliderCourseActivity.this;
        courseDetailListener = this;

        requestDemo = findViewById(R.id.request_demo);

        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);
        progressDialog = new ProgressDialog(this);

        headers = new HashMap<>();
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());

        Intent intent = getIntent();
        // The id must be a numeric string, because getSelectedCourse parses it with
        // Integer.parseInt and throws NumberFormatException otherwise.
        String id = intent.getStringExtra("id");
        url = intent.getStringExtra("url");
        isSpecial = intent.getBooleanExtra("isSpecial", false);

        Timber.e("ID : " + id + " URL : " + url);

        // The fetch starts before the views below are looked up. This works because Retrofit
        // delivers enqueue callbacks on the main thread after onCreate has returned, so every view
        // field is set by then.
        getSelectedCourse(id);
        // Clears any instructor chosen earlier so this course starts with no selection.
        AppUtil.getAppPreferences(this).edit().putString("SELECTED_INSTRUCTOR", "").apply();

        layout = findViewById(R.id.layout);
        buyNowTv = findViewById(R.id.buy_now_tv);
        playVideo = findViewById(R.id.playVideo);
        mainLayout = findViewById(R.id.main_layout);
        videoLayout = findViewById(R.id.video_layout);
        pdfLayout = findViewById(R.id.pdf_layout);
        testLayout = findViewById(R.id.test_layout);
        simpleExoPlayerView = new SimpleExoPlayerView(this);
        simpleExoPlayerView = findViewById(R.id.player_view);
        instructors_recycler = findViewById(R.id.instructor_recycler);
        name = findViewById(R.id.name);
        video = findViewById(R.id.video);
        pdf = findViewById(R.id.pdf);
        buyBtnText = findViewById(R.id.buyBtnText);
        test = findViewById(R.id.test);
        price = findViewById(R.id.price);
        mrp = findViewById(R.id.mrp);
        rupeeMrp = findViewById(R.id.rupee_mrp);
        discountRange = findViewById(R.id.discount_range);
        buyCourse = findViewById(R.id.buy_course);
        duration = findViewById(R.id.duration);
        feature1 = findViewById(R.id.feature_1);
        feature2 = findViewById(R.id.feature_2);
        feature3 = findViewById(R.id.feature_3);
        feature4 = findViewById(R.id.feature_4);
        feature5 = findViewById(R.id.feature_5);
        // All five feature lines start hidden; the fetch callback shows only the ones with
        // non-empty text.
        feature1.setVisibility(View.GONE);
        feature2.setVisibility(View.GONE);
        feature3.setVisibility(View.GONE);
        feature4.setVisibility(View.GONE);
        feature5.setVisibility(View.GONE);
        thumbnail = findViewById(R.id.thumbnail);
        isNotification = intent.getBooleanExtra("is_notification", false);

        requestDemo.setOnClickListener(v -> openRequestDemoDialog());

        // A tap does nothing until the course has loaded.
        buyCourse.setOnClickListener(v -> {
            if (courseModel != null) {
                Timber.e(courseModel.toString());
                // The course counts as owned when isPaid is "1" or the price is "0", and then
                // opens its contents. Any other course goes to payment. Example: price "499" with
                // isPaid "0" opens the payment sheet.
                if ("1".equals(courseModel.getIsPaid()) || "0".equals(courseModel.getPrice())) {
                    Intent courseIntent = new Intent(FitAppSliderCourseActivity.this, MyCourseActivity.class);
                    courseIntent.putExtra("courseid", courseModel.getId());
                    courseIntent.putExtra("testid", courseModel.getTest_series_id());
                    courseIntent.putExtra("isPurchased", courseModel.getIsPaid());
                    startActivity(courseIntent);

                } else {
                    // The price is multiplied by 100 as an integer, so "499" becomes 49900. A
                    // price that is not a whole number makes Integer.parseInt throw here.
                    showBottomPaymentDialog(Integer.parseInt(courseModel.getId()), 1, courseModel.getCourseName(), (Integer.parseInt(courseModel.getPrice()) * 100) , this);
                }
            }
        });
    }


    public void openRequestDemoDialog() {

        // With no course loaded there is no id to request a demo for, so only an error toast is
        // shown.
        if (courseModel == null || courseModel.getId() == null) {
            Toast.makeText(FitAppSliderCourseActivity.this, getString(R.string.error_request_demo), Toast.LENGTH_SHORT).show();
        } else {
            requestDialog = new Dialog(this);
            requestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            requestDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            requestDialog.setContentView(R.layout.dialog_request_demo);

            phoneNumber = requestDialog.findViewById(R.id.number);
            submit = requestDialog.findViewById(R.id.submit_request);
            cancel = requestDialog.findViewById(R.id.cancel_request);

            requestDialog.show();

            cancel.setOnClickListener(v -> requestDialog.dismiss());

            submit.setOnClickListener(v -> {
                // The checks run in order: first an empty field, then a length other than 10. Only
                // the length is checked at this point, not which characters were typed.
                if (phoneNumber.getText().toString().isEmpty()) {
                    Toast.makeText(FitAppSliderCourseActivity.this, fitAppSliderCourseActivity.getResources().getString(R.string.please_enter_your_phone_number_to_continue), Toast.LENGTH_LONG).show();
                } else if (phoneNumber.getText().toString().length() != 10) {
                    Toast.makeText(FitAppSliderCourseActivity.this, fitAppSliderCourseActivity.getResources().getString(R.string.please_enter_10_digit_number), Toast.LENGTH_LONG).show();
                } else {
                    requestDialog.dismiss();
                    // The dialog is dismissed before the request is sent, so a second tap cannot
                    // send the same number twice.
                    courseViewModel.requestDemo(courseDetailListener, courseModel.getId(), phoneNumber.getText().toString());
                }
            });
        }
    }

    @Override
    public void openOTPDialog() {
        // A new dialog is created on every call. It is not cancelable, so back presses and outside
        // touches cannot close it; only the cancel view or hideOTPDialog can.
        checkOTPDialog = new Dialog(this);
        checkOTPDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        checkOTPDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        checkOTPDialog.setContentView(R.layout.dialog_otp_check);
        checkOTPDialog.setCancelable(false);
        otpSubmit = checkOTPDialog.findViewById(R.id.otp_submit);
        otpTextView = checkOTPDialog.findViewById(R.id.otp_view);
        cancelOtpDialog = checkOTPDialog.findViewById(R.id.cancel);
        txtOTPNumber = checkOTPDialog.findViewById(R.id.txt_otp_number);

        txtOTPNumber.setText(getResources().getString(R.string.otp_message));

        checkOTPDialog.show();

        // Sends the digits typed into the OTP view, together with the loaded course id, for
        // verification.
        otpSubmit.setOnClickListener(v -> courseViewModel.requestDemoVerification(courseDetailListener, courseModel.getId(), otpTextView.getOTP()));
        cancelOtpDialog.setOnClickListener(v -> checkOTPDialog.dismiss());
    }


    /**
     * Swaps the course screen for the instructor fragment. The main layout is hidden, playback
     * stops, and the fragment container is shown. onBackPressed reverses each of these steps.
     */
    public void moveToInstructorDetailsFragment(String id) {
        // Stop the demo video while the instructor details are shown
        mainLayout.setVisibility(View.GONE);
        player.stop();

        layout.setVisibility(View.VISIBLE);
        Fragment fragment = new InstructorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Teacher_ID", id);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is added under the tag and back-stack name "INSTRUCTOR_DETAIL", so
        // popBackStackImmediate in onBackPressed removes it.
        fragmentTransaction.replace(R.id.layout, fragment, "INSTRUCTOR_DETAIL");
        fragmentTransaction.addToBackStack("INSTRUCTOR_DETAIL");
        fragmentTransaction.commit();
    }

    @Override
    public void hideOTPDialog() {
        // Verification is done at this point, so the activity is closed as well as the dialog.
        checkOTPDialog.dismiss();
        finish();
    }

    /**
     * This screen does nothing with a purchase id.
     */
    @Override
    public void setPurchaseId(int purchaseId) {

    }

    /**
     * This screen does nothing with a course model passed to it here.
     */
    @Override
    public void setView(CourseModel model) {

    }

    // Get course which is selected by user
    private void getSelectedCourse(String id) {

        // itemId is set before the connectivity check, so the payment paths have it even when no
        // fetch is made.
        itemId = Integer.parseInt(id);
        itemType = 1;

        // When offline, no request is sent and no message is shown; courseModel stays null and the
        // buy and demo buttons stay inert.
        if (NetworkCheck.isConnect(this)) {
            Map<String, String> body = new HashMap<>();
            body.put("id", id);
            Timber.e(headers.toString() + " " + body.toString());
            RetrofitClient.getInstance().getApi()
                    .getCourseByid(headers, body)
                    .enqueue(new Callback<SliderCourseResponse>() {
                        @Override
                        public void onResponse(@Nullable Call<SliderCourseResponse> call, @NonNull Response<SliderCourseResponse> response) {
                            // Both a successful status and a code below 300 are required before
                            // the body is read.
                            if (response.isSuccessful() && response.code() < 300) {
                                if (response.body().getData() != null) {
                                    // Only the first course in the returned data list is used.
                                    courseModel = response.body().getData().get(0);
                                    // A screen already destroyed gets no player, as none would release it.
                                    if (!isDestroyed())
                                        initializePlayer(courseModel.getCourseDemoVideo());

                                    name.setText(courseModel.getCourseName());
                                    duration.setVisibility(View.GONE);

                                    // Only an isPaid value of "1" shows the view-course label; a
                                    // null or any other value shows buy now.
                                    if (courseModel.getIsPaid() != null && "1".equals(courseModel.getIsPaid())) {
                                        buyNowTv.setText(getResources().getString(R.string.view_course));
                                    } else {
                                        buyNowTv.setText(getResources().getString(R.string.buy_now));
                                    }

                                    // The instructor list always has exactly one entry, built from
                                    // the course's own teacher fields.
                                    ArrayList<InstructorDataItem> list = new ArrayList<>();
                                    InstructorDataItem item = new InstructorDataItem(courseModel.getTeacherName(), courseModel.getTeacherId(), courseModel.getTeacherImage());
                                    list.add(item);
                                    instructorAdapter = new InstructorAdapter(fitAppSliderCourseActivity, list, true);
                                    instructors_recycler.setHasFixedSize(true);
                                    instructors_recycler.setLayoutManager(new LinearLayoutManager(fitAppSliderCourseActivity));
                                    instructors_recycler.setAdapter(instructorAdapter);

                                    price.setText(courseModel.getPrice());
                                    // The MRP row appears only when both strings are non-empty and
                                    // the MRP is larger as an integer. Example: MRP "999" and
                                    // price "499" shows a struck-through 999 and a discount range;
                                    // MRP "499" and price "499" hides the row.
                                    if (!courseModel.getMrp().isEmpty() && !courseModel.getPrice().isEmpty() && Integer.parseInt(courseModel.getMrp()) > Integer.parseInt(courseModel.getPrice())) {
                                        mrp.setVisibility(View.VISIBLE);
                                        rupeeMrp.setVisibility(View.VISIBLE);
                                        discountRange.setVisibility(View.VISIBLE);

                                        final StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
                                        // Setting the text with BufferType.SPANNABLE makes getText
                                        // return a Spannable, which the cast on the next line
                                        // needs.
                                        mrp.setText(courseModel.getMrp(), TextView.BufferType.SPANNABLE);
                                        Spannable spannable = (Spannable) mrp.getText();
                                        // The strike-through covers the whole MRP text, from 0 to
                                        // its length.
                                        spannable.setSpan(
                                                STRIKE_THROUGH_SPAN, 0, courseModel.getMrp().length(),
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                        discountRange.setText(
                                                AppUtil.getDiscountRange(
                                                        courseModel.getMrp(),
                                                        courseModel.getPrice()));
                                    } else {
                                        mrp.setVisibility(View.GONE);
                                        rupeeMrp.setVisibility(View.GONE);
                                        discountRange.setVisibility(View.GONE);
                                    }

                                    // Course Features
                                    if (courseModel.getCourseFeature1() != null && !courseModel.getCourseFeature1().isEmpty()) {
                                        feature1.setVisibility(View.VISIBLE);
                                        feature1.setText(courseModel.getCourseFeature1());
                                    }
                                    if (courseModel.getCourseFeature2() != null && !courseModel.getCourseFeature2().isEmpty()) {
                                        feature2.setVisibility(View.VISIBLE);
                                        feature2.setText(courseModel.getCourseFeature2());
                                    }
                                    if (courseModel.getCourseFeature3() != null && !courseModel.getCourseFeature3().isEmpty()) {
                                        feature3.setVisibility(View.VISIBLE);
                                        feature3.setText(courseModel.getCourseFeature3());
                                    }
                                    if (courseModel.getCourseFeature4() != null && !courseModel.getCourseFeature4().isEmpty()) {
                                        feature4.setVisibility(View.VISIBLE);
                                        feature4.setText(courseModel.getCourseFeature4());
                                    }
                                    if (courseModel.getCourseFeature5() != null && !courseModel.getCourseFeature5().isEmpty()) {
                                        feature5.setVisibility(View.VISIBLE);
                                        feature5.setText(courseModel.getCourseFeature5());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<SliderCourseResponse> call, @NonNull Throwable t) {
                            // Any network failure shows the generic server-error toast; the screen
                            // stays empty and courseModel stays null.
                            Log.e("TAG", "Slider Failure : " + t.toString());
                            Toast.makeText(FitAppSliderCourseActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Any existing player is released before a new one is made, so repeated calls never leave two
     * players decoding. The new player is attached to the view and starts playing as soon as it is
     * prepared.
     */
    private void initializePlayer(String url) {
        Log.e(TAG, "initializePlayer : " + url);
        if (player != null) {
            player.release();
        }
        player = ExoPlayerFactory.newSimpleInstance(this);
        simpleExoPlayerView.setPlayer(player);
        Uri uri = Uri.parse(url);
        MediaSource mediaSource = buildMediaSource(uri);
        player.setPlayWhenReady(true);
        simpleExoPlayerView.setUseController(true);
        // Both flags are false, so neither the position nor the state is reset. On a new player
        // this simply starts from the beginning.
        player.prepare(mediaSource, false, false);
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }


    /**
     * Builds a progressive (single-file, non-adaptive) source. The default data source factory
     * opens the URI by its scheme, such as http, file or asset.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this, "exoplayer-codelab");
        return new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(uri);
    }

    /**
     * s is the payment id returned by the gateway. The amount string is the transaction price
     * times 100 as a double: "499" becomes 49900.0 and is sent as "49900.0". The model is saved in
     * the view model before the post, and callPurchaseApi resets it only on a successful response.
     */
    @Override
    public void onPaymentSuccess(String s) {
        Timber.e(headers.toString() + " " + Integer.parseInt(loginManager.getuserid()) + " " + itemId + " " + s + " " + itemType);

        PurchaseModel purchaseModel = new PurchaseModel(Integer.parseInt(loginManager.getuserid()), itemId, s, itemType, String.valueOf(Double.parseDouble(paymentViewModel.getTransactionPrice(courseModel.getPrice())) * 100));
        courseViewModel.savePurchaseModel(purchaseModel);
        callPurchaseApi(s);
    }

    /**
     * A gateway error shows a toast, then insertLead records the attempt and shows the failure
     * dialog.
     */
    @Override
    public void onPaymentError(int i, String s) {
        Toast.makeText(this, "Transaction Failed", Toast.LENGTH_LONG).show();
        Timber.e("onPaymentError");
        insertLead("Payment Gateway Error");
    }

    // Razorpay Payment
    @Override
    public void startPayment() {
        // The amount is the transaction price as a double times 100, for example "499" becomes
        // 49900.0.
        startPayment(fitAppSliderCourseActivity, itemId, itemType, "Buying a Course : " + courseModel.getCourseName(), Double.parseDouble(paymentViewModel.getTransactionPrice(courseModel.getPrice())) * 100);
    }

    // PayTM Payment

    @Override
    public void startPayTMTransaction() {
        // Unlike the other payment path, this passes the transaction price string as it is,
        // without multiplying it by 100.
        paymentViewModel.generateChecksum(this, this, paymentViewModel.getTransactionPrice(courseModel.getPrice()), Integer.parseInt(courseModel.getId()), 1, 0);
    }

    // Records the purchase on the server; a failure is kept as a lead
    public void callPurchaseApi(String paymentId) {
        // The progress dialog is closed in both callbacks through hideDialog, which also closes
        // the payment sheet if it is open.
        showDialog();
        RetrofitClient.getInstance().getApi()
                .postPurchase(headers, Integer.parseInt(loginManager.getuserid()), itemId, paymentId, itemType, String.valueOf(Double.parseDouble(paymentViewModel.getTransactionPrice(courseModel.getPrice())) * 100))
                .enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(@Nullable Call<PaymentResponse> call, @NonNull Response<PaymentResponse> response) {
                        hideDialog();
                        if (response.isSuccessful()) {
                            // The saved purchase model is cleared only when the server accepts the
                            // purchase. A rejected response or a network failure keeps it and
                            // records a lead instead.
                            courseViewModel.resetPurchaseModel();
                            Toast.makeText(FitAppSliderCourseActivity.this, getResources().getString(R.string.transaction_successful), Toast.LENGTH_LONG).show();
                        } else {
                            insertLead("Purchase Table not Updated");
                        }
                    }

                    @Override
                    public void onFailure(Call<PaymentResponse> call, @NonNull Throwable t) {
                        Timber.e("onFailure : onPaymentSuccess");
                        hideDialog();
                        insertLead("Purchase Table not Updated");
                    }
                });
    }

    /**
     * The full text is stored in the view's tag the first time it is seen, so later toggles can
     * restore it. The cut waits for the next layout pass, because line ends exist only after
     * layout.
     */
    public static void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {

        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = tv.getViewTreeObserver();
                // The listener removes itself on its first call, so each makeTextViewResizable
                // call does its work exactly once.
                obs.removeOnGlobalLayoutListener(this);
                if (maxLine == 0) {
                    int lineEndIndex = tv.getLayout().getLineEnd(0);
                    // maxLine 0 keeps only the first line. The cut point leaves room for
                    // expandText, which is then appended after a space.
                    String text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    // The text is set twice: first as plain text, then parsed with Html.fromHtml
                    // and given the clickable span. LinkMovementMethod lets taps reach that span.
                    tv.setText(addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine, expandText, viewMore), TextView.BufferType.SPANNABLE);
                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                    int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    // Worked example: maxLine 3, the third line ends at index 120, and expandText
                    // "... View Full Description" is 25 characters. The text is cut at 120 - 25 +
                    // 1 = 96, then " " and expandText are appended.
                    String text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine, expandText, viewMore), TextView.BufferType.SPANNABLE);
                } else {
                    // Reached for -1 (the "See Less" state) and for text shorter than maxLine. The
                    // whole text is kept, with expandText appended after it.
                    int lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                    String text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, lineEndIndex, expandText, viewMore), TextView.BufferType.SPANNABLE);
                }
            }
        });
    }

    /**
     * Marks the first occurrence of spanableText as clickable. If the text does not contain it,
     * the text is returned with no span. maxLine is not read here.
     */
    private static SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv, final int maxLine, final String spanableText, final boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        if (str.contains(spanableText)) {

            ssb.setSpan(new MySpannable(false) {
                @Override
                public void onClick(View widget) {
                    // A "view more" tap restores the full text and offers "See Less" with -1. The
                    // opposite tap cuts the text back to three lines with the
                    // view-full-description marker.
                    if (viewMore) {
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                        tv.invalidate();
                        makeTextViewResizable(tv, -1, "See Less", false);
                    } else {
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                        tv.invalidate();
                        makeTextViewResizable(tv, 3, "... View Full Description", true);
                    }
                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);

        }
        return ssb;

    }

    @Override
    public void showCouponMessage(DiscountModel discountModel) {
        // The progress dialog is closed first in both cases. The coupon input row is hidden and
        // the message row shown. Example: percentOff 20 shows the success text followed by " 20%
        // Off".
        dismissDialog();
        // A null model means the coupon was rejected, so the red invalid-coupon message is shown.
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
            couponMessage.setText(getResources().getString(R.string.coupon_applied_successfully) + " " + discountModel.getPercentOff() + "% Off");
        }
    }

    @Override
    public void showDialog() {
        progressDialog.setMessage(getResources().getString(R.string.please_wait_));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Closes only the progress dialog, unlike hideDialog, which also closes the payment sheet.
     */
    @Override
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void hideDialog() {
        // Each dialog is checked for null and for being shown, so calling this from several
        // lifecycle methods in a row is harmless.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing())
            bottomSheetDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Always comes back to the course view with the fragment container hidden, whatever was
        // showing before.
        mainLayout.setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);

        AppUtil.getAppPreferences(this).edit().putString("SELECTED_INSTRUCTOR", "").apply();
        // On the first resume after onCreate the course is usually not loaded yet; in that case
        // the fetch callback starts the player instead.
        if (courseModel != null)
            initializePlayer(courseModel.getCourseDemoVideo());

        // resetDiscountModel runs on every resume, not only the first one.
        paymentViewModel.resetDiscountModel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog or payment sheet, so neither is left attached when the
        // activity leaves the foreground.
        hideDialog();
        if (player != null) {
            // The player is released and nulled, so onResume builds a new one rather than reusing
            // a released instance.
            player.release();
            player = null;
        }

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
        AppUtil.getAppPreferences(this).edit().putString("SELECTED_INSTRUCTOR", "").apply();

        // Releases the player again in case onPause did not already do so.
        if (player != null) {
            player.release();
            player = null;
        }
    }


    // Show Dialog for Selecting Payment Mode

    public void showBottomPaymentDialog(int itemId, int itemType, String itemName, Integer itemPrice, Activity activity) {
        // Builds a new payment sheet on each call and points the coupon fields at its views,
        // replacing earlier ones. The coupon entry is shown only when the payment view model
        // reports discounts as enabled, and then any old message and code are cleared.
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.dialog_payments);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        applyCoupon = bottomSheetDialog.findViewById(R.id.apply_coupon);
        couponLayout = bottomSheetDialog.findViewById(R.id.coupon_layout);
        couponText = bottomSheetDialog.findViewById(R.id.coupon_text);
        submitCoupon = bottomSheetDialog.findViewById(R.id.submit_coupon);
        couponMessageLayout = bottomSheetDialog.findViewById(R.id.coupon_message_layout);
        couponIcon = bottomSheetDialog.findViewById(R.id.coupon_icon);
        couponMessage = bottomSheetDialog.findViewById(R.id.coupon_message);
        if (paymentViewModel.isDiscountEnabled()) {
            couponMessage.setText("");
            couponText.setText("");
            couponMessageLayout.setVisibility(View.GONE);
            applyCoupon.setVisibility(View.VISIBLE);
        } else {
            applyCoupon.setVisibility(View.GONE);
        }

        applyCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coupon input row appears only after tapping apply-coupon.
                couponLayout.setVisibility(View.VISIBLE);
            }
        });
        submitCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code only shows a toast. Otherwise the code and the loaded course id
                // are sent, with this activity passed as the listener.
                if (couponText.getText().toString().isEmpty()) {
                    Toast.makeText(fitAppSliderCourseActivity, getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
                } else {
                    paymentViewModel.discount(fitAppSliderCourseActivity,new DiscountRequestModel(couponText.getText().toString(),"","1",courseModel.getId()));
                }
            }
        });

        LinearLayout paytm_layout = bottomSheetDialog.findViewById(R.id.paytm_layout);
        LinearLayout razorpayLayout = bottomSheetDialog.findViewById(R.id.razorpay_layout);
        razorpayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // The sheet is dismissed before the payment call; this option passes 0 as the last
                // argument and the other option passes 1.
                courseViewModel.callPaymentApi(fitAppSliderCourseActivity, courseModel, 0);
            }
        });

        paytm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                courseViewModel.callPaymentApi(fitAppSliderCourseActivity, courseModel, 1);
            }
        });

        // Shown only if it is not already on screen.
        if (!bottomSheetDialog.isShowing())
            bottomSheetDialog.show();

    }

    // Insert Lead for unfulfillment Transactions
    public void insertLead(String remarks) {

        // The failure dialog is shown before the lead request is sent, so the user sees it
        // whatever the lead call returns. A server response is only logged; a network failure also
        // shows its message in a toast.
        Timber.e(headers.toString() + " " + loginManager.getuserid() + " " + itemId + " " + itemType + " " + remarks);

        // Show Transaction Failed Dialog
        showTransactionFailedDialog();

        RetrofitClient.getInstance().getApi()
                .insertLeads(headers, loginManager.getuserid(), itemId, itemType, remarks)
                .enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                        Timber.e("insertLead onResponse " + response.code());
                    }

                    @Override
                    public void onFailure(Call<PaymentResponse> call, Throwable t) {
                        Timber.e("insertLead onFailure " + t.getMessage());
                        Toast.makeText(FitAppSliderCourseActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    public void setSelectedInstructor(InstructorDataItem selectedInstructor) {
        // This writes CURRENT_INSTRUCTOR, a different key from the SELECTED_INSTRUCTOR key that
        // other methods clear. The selection is also passed on to the course view model.
        AppUtil.getAppPreferences(this).edit().putString("CURRENT_INSTRUCTOR", selectedInstructor.getId()).apply();
        courseViewModel.setSelectedInstructor(selectedInstructor);
    }

    @Override
    public void onBackPressed() {
        // While the instructor view is open, back pops the fragment, shows the course again,
        // clears the selection and rebuilds the player. The activity does not finish in this case.
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
            getSupportFragmentManager().popBackStackImmediate();
            mainLayout.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);

            AppUtil.getAppPreferences(this).edit().putString("SELECTED_INSTRUCTOR", "").apply();
            initializePlayer(courseModel.getCourseDemoVideo());
        } else {
            if (isNotification) {
                Intent intent = new Intent(this, SplashActivity.class);
                startActivity(intent);
            } else {
                // The intent extras must be present on this path, because Objects.requireNonNull
                // throws when they are missing.
                Bundle bundle = getIntent().getExtras();
                // Default back handling runs only when "previous" is "Eligibility" or isSpecial is
                // set.
                if (Objects.equals(Objects.requireNonNull(bundle).get("previous"), "Eligibility")) {
                    super.onBackPressed();
                } else if (isSpecial) {
                    super.onBackPressed();
                }
            }
            // Reached on every path except the instructor-view one, so the activity closes after
            // any of the navigation above.
            this.finish();
        }
    }

    public void showMainLayout() {
        mainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTransactionFailedDialog() {
        // A new dialog is created for each failure. It cannot be closed by back or by an outside
        // touch.
        failedDialog = new PaymentFailedDialog(this, this);
        failedDialog.setCancelable(false);
        failedDialog.setCanceledOnTouchOutside(false);
        // Handler with no arguments uses the current thread's looper, here the main thread, and
        // shows the dialog 200 ms later.
        new Handler().postDelayed(() -> failedDialog.show(), 200);
    }
}
