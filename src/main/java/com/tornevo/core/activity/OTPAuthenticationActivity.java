/*
 * Verifies a four-digit OTP for the phone number passed in the intent, with DashboardViewModel
 * reporting back through OTPListener. On success it stores the returned user details in
 * LoginManager and clears TinyDb. It then opens the main screen, or opens OTPSignUpActivity when
 * the returned name is empty or "user". A 30-second animated countdown labels the retry wait, and
 * a delayed handler then swaps it for the resend option.
 */
package com.tornevo.core.activity;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.communication.OTPSignInResponse;
import com.tornevo.core.databinding.ActivityOTPAuthenticationBinding;
import com.tornevo.core.db.sqlite.TinyDb;
import com.tornevo.core.listener.OTPListener;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.DashboardViewModel;

public class OTPAuthenticationActivity extends CustomAppCompatActivity implements OTPListener{

  private String phone;
  private String activity;
  private ActivityOTPAuthenticationBinding binding;
  private LoginManager loginManager;
  private DashboardViewModel viewModel;

  @Override protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    this.binding = ActivityOTPAuthenticationBinding.inflate(this.getLayoutInflater());
    this.setContentView(this.binding.getRoot());
    // Requires the launching intent to carry extras; OTPSignInActivity supplies both "phone" and
    // "activity".
    this.phone = this.getIntent().getExtras().getString("phone");
    this.activity = this.getIntent().getExtras().getString("activity");
    this.loginManager = new LoginManager(this);
    this.viewModel = ViewModelProviders.of(this).get(DashboardViewModel.class);
    // Only the last four digits of the number are shown in the confirmation text.
    this.binding.confirmText.setText(String.format("%s",
            "OTP has been successfully sent to " + AppUtil.getLastFourDigits(this.phone)));
    this.binding.confirmOtp.setOnClickListener(v -> {
      String otp = this.binding.otpView.getOTP();
      // Anything but exactly four characters, such as "123", shows the error state without a
      // network call.
      if(AppUtil.isNullOrEmpty(otp) || otp.length() != 4)
        this.binding.otpView.showError();
      else{
          // The wait dialog is dismissed by verifiedSuccessfully on a 200 status or by
          // inCorrectOTP.
          this.showPleaseWaitDialog();
          this.viewModel.verifyOTP(this.phone, otp, this);
      }
    });
    this.binding.backLayout.setOnClickListener(v -> this.onBackPressed());
    this.binding.resend.setOnClickListener(v->{
        // Disabled to stop repeated requests; nothing in this class enables it again.
        this.binding.resend.setEnabled(false);
        this.viewModel.getOTP(this.phone, this);
    });
    // Fires on the main thread after 30000 ms, the same length as the countdown animation, so the
    // resend option appears when the label reaches zero.
    new Handler().postDelayed(()->{
        this.binding.counterLayout.setVisibility(View.GONE);
        this.binding.resendLayout.setVisibility(View.VISIBLE);
    }, 30000);
    ValueAnimator valueAnimator = new ValueAnimator();
    valueAnimator.setObjectValues(30, 0);
    valueAnimator.addUpdateListener(animation ->
            this.binding.counter.setText(String.format("%s","Retry in " + animation.getAnimatedValue() + "s")));
    // Rounds the interpolated value to a whole number; at fraction 0.5 it gives round(30 + (0 -
    // 30) * 0.5) = 15, so the label reads "Retry in 15s". The default accelerate-decelerate
    // interpolator makes the fraction non-linear in time.
    valueAnimator.setEvaluator((TypeEvaluator<Integer>) (fraction, startValue, endValue) -> Math.round(startValue + (endValue - startValue) * fraction));
    valueAnimator.setDuration(30000);
    valueAnimator.start();
  }

  @Override public void OTPSentSuccessfully(String smsId){
      Toast.makeText(this, "OTP Sent successfully", Toast.LENGTH_SHORT).show();
  }

  @Override public void verifiedSuccessfully(OTPSignInResponse response){
      // Only status 200 counts as a verified login; the other statuses below only show a message.
      if(response != null && response.getStatus() == 200){
        this.binding.otpView.showSuccess();
        this.loginManager.SetLoginStatus(false);
        this.loginManager.settoken(response.getData().getToken());
          this.loginManager.setuserid(response.getData().getId());
          this.loginManager.setEmailid(response.getData().getEmail());
          this.loginManager.setname(response.getData().getName());
          this.loginManager.setNumber(response.getData().getPhone());
          this.loginManager.setusername(response.getData().getUsername());
          this.loginManager.setIsTester(response.getData().getIsTester());
        // Clears data held in TinyDb before any follow-on screen opens.
        new TinyDb(this).deleteAll();
        this.dismissPleaseWaitDialog();
        // The name is trimmed and lowercased before the check, so "  USER " goes to sign-up, while
        // any other non-empty name goes straight to the home screen.
        if(!AppUtil.isNullOrEmpty(response.getData().getName()) && !response.getData().getName().trim().toLowerCase().equals("user"))
          this.redirectToHome();
        else{
          Intent intent = new Intent(this, OTPSignUpActivity.class);
          intent.putExtra("phone", this.phone);
          this.startActivity(intent);
        }
      }else if(response != null && response.getStatus() == 101)
          Toast.makeText(this,this.getResources().getString(R.string.email_already_registered),Toast.LENGTH_SHORT).show();
      else if(response != null && response.getStatus() == 102)
          Toast.makeText(this,this.getResources().getString(R.string.phone_number_already_registered),Toast.LENGTH_SHORT).show();
      else if(response != null && response.getStatus() == 103)
          Toast.makeText(this,this.getResources().getString(R.string.username_already_registered),Toast.LENGTH_SHORT).show();
      else if(response != null && response.getMessage()!=null)
          Toast.makeText(this,response.getMessage(),Toast.LENGTH_SHORT).show();
        // Runs for every outcome, including a null response, so an error returns the user to the
        // previous screen instead of letting them retry here.
        this.finish();
  }

  private void redirectToHome(){
      Intent intent = new Intent(this, MainActivity.class);
      // Clearing the task means back from the main screen does not return to the login screens.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
  }

  @Override public void profileUpdated(String name){

  }

  /**
   * Keeps the screen open and shows the error state so another code can be entered.
   */
  @Override public void inCorrectOTP(){
    this.dismissPleaseWaitDialog();
    this.binding.otpView.showError();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }
}
