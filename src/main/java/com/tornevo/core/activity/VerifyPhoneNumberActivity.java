/*
 * Lets a newly signed-up user confirm the account with an OTP: the email from the "Email" extra
 * and the typed code go to the sign-up verification call. A reply whose body carries 200 in its
 * error field stores the token and profile fields in LoginManager, clears the TinyDb store, posts
 * a welcome notification and returns to the caller. Other replies and network failures only
 * dismiss the progress dialog and show a toast. Skip returns the same result without verifying.
 */
package com.tornevo.core.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tornevo.core.R;
import com.tornevo.core.communication.SignUpResponse;
import com.tornevo.core.db.sqlite.TinyDb;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyPhoneNumberActivity extends CustomAppCompatActivity {

    Button verifyOTP;
    TextView skip;
    EditText otp;
    private String userEmail;
    private LoginManager loginManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_verify_phone_number);
        // Sent unchanged with every verification attempt.
        userEmail = getIntent().getStringExtra("Email");

        loginManager = new LoginManager(this);
        verifyOTP = findViewById(R.id.verify_otp);
        skip = findViewById(R.id.skip);
        otp = findViewById(R.id.otp);

        findViewById(R.id.verify_pass_back_Layout).setOnClickListener(view ->  finish());

        verifyOTP.setOnClickListener(view -> {
            String val_otp = otp.getText().toString();
            // Only the empty string is rejected here; the text is not trimmed, so a code of spaces
            // still reaches the server.
            if(val_otp.isEmpty()){
                Toast.makeText(this, getResources().getString(R.string.please_enter_otp_you_received), Toast.LENGTH_SHORT).show();
            }
            else{
                verifyOTPFunc(val_otp);
            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToNextActivity();
            }
        });
    }

    /**
     * Checks only that an active network exists; the request can still fail later and land in
     * onFailure.
     */
    private Boolean isInternet()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null;
    }

    private void verifyOTPFunc(String val_otp){
        // Without a network nothing is sent and only a toast appears.
        if(isInternet()) {
            // A new non-cancelable dialog for each attempt, dismissed on every reply path.
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(getResources().getString(R.string.please_wait_));
            progressDialog.setMessage(getResources().getString(R.string.verifying_otp));
            progressDialog.setCancelable(false);
            progressDialog.show();

            RetrofitClient.getInstance()
                    .getApi()
                    .verifySignUp(userEmail, val_otp)
                    .enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                            if(response.isSuccessful()){
                                // Success is signalled in the body's error field: 200 means
                                // verified, and any other value is treated as a wrong OTP.
                                if (response.body().getError() == 200){
                                    progressDialog.dismiss();
                                    SignUpResponse signUpResponse = response.body();
                                    AppUtil.CreateNotification(VerifyPhoneNumberActivity.this, "Welcome to Sample Academy", "Sample Academy parivaar mein aapka swagat hai");
                                    loginManager.SetLoginStatus(false);
                                    // The session fields come from the reply's data object and
                                    // replace the stored token and user details.
                                    loginManager.settoken(signUpResponse.getData().getToken());
                                    loginManager.setuserid(signUpResponse.getData().getId());
                                    loginManager.setEmailid(signUpResponse.getData().getEmail());
                                    loginManager.setname(signUpResponse.getData().getName());
                                    loginManager.setNumber(signUpResponse.getData().getPhone());
                                    loginManager.setusername(signUpResponse.getData().getUsername());


                                    // Clears the local TinyDb store after the new login has been
                                    // saved.
                                    new TinyDb(VerifyPhoneNumberActivity.this).deleteAll();

                                    moveToNextActivity();
                                }
                                else{
                                    progressDialog.dismiss();
                                    Toast.makeText(VerifyPhoneNumberActivity.this, getResources().getString(R.string.incorrect_otp), Toast.LENGTH_SHORT).show();
                                }
                            }
                            else{
                                progressDialog.dismiss();
                                Toast.makeText(VerifyPhoneNumberActivity.this, getResources().getString(R.string.no_response_from_server_try_again_later), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<SignUpResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(VerifyPhoneNumberActivity.this, getResources().getString(R.string.server_response_failed), Toast.LENGTH_LONG).show();
                        }
                    });
        }
        else {
            Toast.makeText(this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both a verified OTP and skip end here with the same result code and Login flag, so the
     * caller cannot tell them apart.
     */
    public void moveToNextActivity(){
        Intent intent = new Intent();
        intent.putExtra("Login", true);
        setResult(OpeningActivity.LoginResultCode, intent);
        finish();
    }
}
