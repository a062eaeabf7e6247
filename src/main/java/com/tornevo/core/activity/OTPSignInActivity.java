/*
 * Collects a ten-digit phone number and asks DashboardViewModel to send an OTP, showing a progress
 * dialog until OTPSentSuccessfully arrives. It then opens OTPAuthenticationActivity with the
 * number and the caller's "activity" extra. That extra, compared with SignUpActivity's simple
 * name, also decides whether the password-login link is shown.
 */
package com.tornevo.core.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.communication.OTPSignInResponse;
import com.tornevo.core.databinding.ActivityOTPSignInBinding;
import com.tornevo.core.listener.OTPListener;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.DashboardViewModel;

public class OTPSignInActivity extends CustomAppCompatActivity implements OTPListener{

    private String phone;
    private ActivityOTPSignInBinding binding;
    private ProgressDialog progressDialog;
    private DashboardViewModel viewModel;
    private String activity;

    @Override protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.binding = ActivityOTPSignInBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        this.viewModel = ViewModelProviders.of(this).get(DashboardViewModel.class);
        this.progressDialog = new ProgressDialog(this);
        // The launching intent must set "activity"; the comparison below calls equals on it
        // directly.
        this.activity = this.getIntent().getExtras().getString("activity");
        this.binding.sendOtp.setOnClickListener(v -> {
            this.phone = this.binding.phoneNumber.getText().toString();
            // Only emptiness and length are checked: "98765" is rejected, while any ten characters
            // are sent.
            if(AppUtil.isNullOrEmpty(this.phone) || this.phone.length() != 10)
                Toast.makeText(this, "Invalid Phone Number", Toast.LENGTH_SHORT).show();
            else{
                this.viewModel.getOTP(this.phone, this);
                this.progressDialog.setMessage("Sending OTP...");
                // Touching outside cannot close the dialog; in this class only OTPSentSuccessfully
                // dismisses it.
                this.progressDialog.setCanceledOnTouchOutside(false);
                this.progressDialog.show();
            }
        });
        this.binding.backLayout.setOnClickListener(v -> this.onBackPressed());
        if(this.activity.equals(SignUpActivity.class.getSimpleName()))
            this.binding.loginUsingPassword.setVisibility(View.GONE);
        else
            this.binding.loginUsingPassword.setVisibility(View.VISIBLE);
        this.binding.loginUsingPassword.setOnClickListener(v -> {
                Intent intent = new Intent(this, SignInActivity.class);
                intent.putExtra("otp", true);
                this.startActivity(intent);
        });
    }

    @Override public void OTPSentSuccessfully(String smsId){
        // Guarded so that a callback arriving after the dialog has closed does not dismiss it
        // twice.
        if(this.progressDialog.isShowing()){
            this.progressDialog.dismiss();
        }
        Intent intent = new Intent(this, OTPAuthenticationActivity.class);
        intent.putExtra("phone", this.phone);
        // Passes the original caller name on to the verification screen unchanged.
        intent.putExtra("activity", this.activity);
        this.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The remaining OTPListener callbacks belong to later steps of the flow and do nothing on this
     * screen.
     */
    @Override public void verifiedSuccessfully(OTPSignInResponse response){

    }

    @Override public void profileUpdated(String name){

    }

    @Override public void inCorrectOTP(){

    }
}
