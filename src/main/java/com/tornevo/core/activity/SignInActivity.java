/*
 * Runs a network check, then sends the trimmed e-mail and the password to the sign-in API through
 * RetrofitClient while a wait dialog is shown. The answer is split three ways: no body, a status
 * other than 200 shown with the server's message, or success. On success signedIn stores the
 * returned user data in LoginManager and clears TinyDb. It then leaves either to MainActivity or
 * back to the calling screen with a result.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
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

/**
 * Sign-in with e-mail and password. Signed in, it returns to the screen that started it, or, opened
 * from the OTP screen ("otp"), opens home.
 */
public class SignInActivity extends CustomAppCompatActivity {

    private EditText email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        findViewById(R.id.sign_in).setOnClickListener(v -> signIn());
    }

    private void signIn() {
        // The check returns before the dialog is shown, so this path has no dialog to dismiss.
        if (!AppUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        showPleaseWaitDialog();
        // Only the e-mail is trimmed, so spaces at either end of the password are sent as part of
        // it.
        RetrofitClient.getInstance().getApi().signIn(email.getText().toString().trim(), password.getText().toString())
                .enqueue(new Callback<SignUpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                        // Dismissed first in both callbacks so the dialog never outlives the call,
                        // whichever branch follows.
                        dismissPleaseWaitDialog();
                        SignUpResponse body = response.body();
                        // Retrofit's body() is null for a non-2xx HTTP response or an empty body,
                        // and both cases get the same generic message.
                        if (body == null) {
                            Toast.makeText(SignInActivity.this, R.string.no_response_from_server_try_again_later, Toast.LENGTH_SHORT).show();
                        } else if (body.getError() != 200) {
                            Toast.makeText(SignInActivity.this, body.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            signedIn(body);
                        }
                    }

                    @Override
                    public void onFailure(Call<SignUpResponse> call, Throwable t) {
                        dismissPleaseWaitDialog();
                        Toast.makeText(SignInActivity.this, R.string.server_response_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Every stored value is read from response.getData(), so a 200 answer has to carry that data
     * object.
     */
    private void signedIn(SignUpResponse response) {
        LoginManager loginManager = new LoginManager(this);
        loginManager.SetLoginStatus(false);
        loginManager.settoken(response.getData().getToken());
        loginManager.setuserid(response.getData().getId());
        loginManager.setEmailid(response.getData().getEmail());
        loginManager.setname(response.getData().getName());
        loginManager.setNumber(response.getData().getPhone());
        loginManager.setusername(response.getData().getUsername());
        // The local store is wiped after the new user's details are saved, so entries cached
        // before this sign-in do not carry over.
        new TinyDb(this).deleteAll();
        // Opened from the OTP screen there is no earlier screen to go back to, so NEW_TASK with
        // CLEAR_TASK makes MainActivity the root of a fresh task.
        if (getIntent().getBooleanExtra("otp", false)) {
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            // The "Login" extra lets the starting screen tell a completed sign-in apart from a
            // plain back press.
            setResult(RESULT_OK, new Intent().putExtra("Login", true));
        }
        finish();
    }
}
