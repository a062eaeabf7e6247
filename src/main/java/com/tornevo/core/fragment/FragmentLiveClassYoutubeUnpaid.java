/*
 * Shows the screen for a live class the user has not paid for. It reads a link, remaining free
 * seconds, a class id and two serializable models from the fragment arguments. It fills in the
 * title, course name, five feature lines, a progress bar and a free-time label, and wires a buy
 * button that starts a payment for the course. On pause and on stop it cancels any countdown timer
 * and posts the remaining seconds for the class to the server. The payment callbacks are passed on
 * to the PaymentHelper that the buy click created.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tornevo.core.R;
import com.tornevo.core.model.ModelAllCourseData;
import com.tornevo.core.model.ModelLiveClassesData;
import com.tornevo.core.model.ModelPostTimeRemainingLiveClassResponse;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.PaymentHelper;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class FragmentLiveClassYoutubeUnpaid extends Fragment implements PaymentResultListener {

    private static final String TAG = "=LiveClassYoutubeUnpaid";

    /**
     * These three are static, so every instance of this fragment shares them. Each onCreateView
     * overwrites them from its own arguments, and the server post sends whatever was written last.
     */
    private static String YOUTUBE_VIDEO_LINK;
    private static int TIME_REMAINING;
    private static int CLASS_ID;
    /**
     * The full free allowance in seconds and the denominator for the progress bar: 300 seconds is
     * shown as 5:00.
     */
    private static final int TOTAL_TIME_ALLOWED = 300;
    private CountDownTimer mCountDownTimer;

    private View fragmentView;
    private TextView mTextViewLiveVideoUnpaidTimeLeft;
    private ProgressBar mProgressBarTimeLeft;
    private ModelAllCourseData mModelAllCourseData;
    private PaymentHelper mPaymentHelper;
    private LoginManager loginManager;

    private ImageView coverImage;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_live_class_youtube_unpaid, container, false);
        coverImage = fragmentView.findViewById(R.id.cover_image);
        // This runs after inflation because setFragmentData looks up its views inside
        // fragmentView.
        getFragmentArguments();
        setBuyCourseButton();
        return fragmentView;
    }

    private void setBuyCourseButton() {
        LinearLayout buy_course_youtube_unpaid = fragmentView.findViewById(R.id.buy_course_youtube_unpaid);
        buy_course_youtube_unpaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The price must be an integer string. For example, "499" becomes 49900, which
                // goes to the helper as a string and to startPayment as an int. The helper is kept
                // in a field so that the payment callbacks can reach it.
                mPaymentHelper = new PaymentHelper(getContext(),String.valueOf(Integer.parseInt(mModelAllCourseData.getPrice())*100));
                mPaymentHelper.startPayment(Integer.parseInt(mModelAllCourseData.getId()),1,mModelAllCourseData.getCourse_name(),Integer.parseInt(mModelAllCourseData.getPrice())*100,getActivity());
            }
        });
    }

    private void getFragmentArguments() {
        loginManager = new LoginManager(getContext());
        // This needs non-null arguments. A missing "time" or "classId" key reads as 0, as
        // Bundle.getInt does by default.
        YOUTUBE_VIDEO_LINK = getArguments().getString("link");
        TIME_REMAINING = getArguments().getInt("time");
        CLASS_ID = getArguments().getInt("classId");
        Timber.e("Time :" + TIME_REMAINING);

        ModelAllCourseData modelAllCourseData = (ModelAllCourseData) getArguments().getSerializable("modelAllCourseData");
        ModelLiveClassesData modelLiveClassesData = (ModelLiveClassesData) getArguments().getSerializable("modelLiveClassesData");

        // Views are filled only when both models are present. Otherwise the time label field stays
        // null, so updateTimeTextView does nothing. mModelAllCourseData is still assigned below,
        // even when it is null.
        if(modelAllCourseData != null && modelLiveClassesData != null) {
            setFragmentData(modelLiveClassesData, modelAllCourseData);
        }

        mModelAllCourseData = modelAllCourseData;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Android calls onPause before onStop, so a fragment going to the background normally
        // sends this post twice with the same value.
        stopCoundownTimer();
        setRemaingTimeToServer();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopCoundownTimer();
        setRemaingTimeToServer();
    }

    private void setRemaingTimeToServer() {
        Map<String, String> headers = new HashMap<>();
        // The user id goes both in the User-ID header and as a request field. The token is sent as
        // the Authorization header.
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());
        Timber.e("setRemaingTimeToServer : "+TIME_REMAINING);
        // The call is enqueued asynchronously. Both callbacks are empty, so neither success nor
        // failure changes anything on screen.
        RetrofitClient.getInstance().getApi().postTimeRemainingLiveClass(headers, loginManager.getuserid(), CLASS_ID, TIME_REMAINING).enqueue(new Callback<ModelPostTimeRemainingLiveClassResponse>() {
            @Override
            public void onResponse(Call<ModelPostTimeRemainingLiveClassResponse> call, Response<ModelPostTimeRemainingLiveClassResponse> response) {

            }

            @Override
            public void onFailure(Call<ModelPostTimeRemainingLiveClassResponse> call, Throwable t) {

            }
        });
    }

    private void stopCoundownTimer() {
        // And cancel the timer
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void setFragmentData(ModelLiveClassesData modelLiveClassesData, ModelAllCourseData modelAllCourseData) {

        mProgressBarTimeLeft = fragmentView.findViewById(R.id.progressbar_live_video_play_unpaid);

        // The integer division happens before the cast, so the result is truncated. For example,
        // 150 seconds gives 15000 / 300 = 50, and 299 seconds gives 29900 / 300 = 99.
        double progressStatus = (double) ((TIME_REMAINING * 100) / (TOTAL_TIME_ALLOWED));
        mProgressBarTimeLeft.setProgress((int) progressStatus);

        mTextViewLiveVideoUnpaidTimeLeft = fragmentView.findViewById(R.id.text_view_live_video_unpaid_time_left);

        TextView textViewVideoTitle = fragmentView.findViewById(R.id.text_view_live_video_unpaid_video_title);
        TextView textViewLiveVideoUnpaidCourseName = fragmentView.findViewById(R.id.text_view_live_video_unpaid_course_name);
        TextView text_view_live_video_unpaid_course_feature_1 = fragmentView.findViewById(R.id.text_view_live_video_unpaid_course_feature_1);
        TextView text_view_live_video_unpaid_course_feature_2 = fragmentView.findViewById(R.id.text_view_live_video_unpaid_course_feature_2);
        TextView text_view_live_video_unpaid_course_feature_3 = fragmentView.findViewById(R.id.text_view_live_video_unpaid_course_feature_3);
        TextView text_view_live_video_unpaid_course_feature_4 = fragmentView.findViewById(R.id.text_view_live_video_unpaid_course_feature_4);
        TextView text_view_live_video_unpaid_course_feature_5 = fragmentView.findViewById(R.id.text_view_live_video_unpaid_course_feature_5);

        // The time label field was assigned just above, so this call sets the text rather than
        // being skipped.
        updateTimeTextView(TIME_REMAINING);
        // The title and exam are joined with " | ".
        textViewVideoTitle.setText(modelLiveClassesData.getTitle() + " | " + modelLiveClassesData.getExam());
        textViewLiveVideoUnpaidCourseName.setText(modelAllCourseData.getCourse_name());
        text_view_live_video_unpaid_course_feature_1.setText(modelAllCourseData.getCourse_feature_1());
        text_view_live_video_unpaid_course_feature_2.setText(modelAllCourseData.getCourse_feature_2());
        text_view_live_video_unpaid_course_feature_3.setText(modelAllCourseData.getCourse_feature_3());
        text_view_live_video_unpaid_course_feature_4.setText(modelAllCourseData.getCourse_feature_4());
        text_view_live_video_unpaid_course_feature_5.setText(modelAllCourseData.getCourse_feature_5());
    }

    private void updateTimeTextView(int time) {
        // The time is in seconds. For example, 125 gives 2 minutes and 5 seconds, padded to
        // "2:05".
        int minutes = time / 60;
        int seconds = (time % 60);
        String timeLeft = minutes + ":" + seconds;
        if(seconds < 10) { timeLeft = minutes + ":0" + seconds; }
        // The label is built as free_, the time, then min_left, and it requires an attached
        // activity for getActivity().
        if(mTextViewLiveVideoUnpaidTimeLeft != null) { mTextViewLiveVideoUnpaidTimeLeft.setText(getActivity().getResources().getString(R.string.free_) + " " + timeLeft + " " + getActivity().getResources().getString(R.string.min_left)); }
    }


    @Override
    public void onPaymentSuccess(String s) {
        // A success toast is shown before handing off. This relies on mPaymentHelper having been
        // created by a buy click before the callback arrives.
        Toast.makeText(getContext(), getActivity().getResources().getString(R.string.payment_successful), Toast.LENGTH_SHORT).show();
        mPaymentHelper.onPaymentSuccess(s);
    }

    @Override
    public void onPaymentError(int i, String s) {
        // The error code and message are passed through unchanged, and no toast is shown here.
        mPaymentHelper.onPaymentError(i, s);

    }
}
