/*
 * Runs a network check, then posts the trimmed name, e-mail and phone plus the raw password to the
 * sign-up API behind a wait dialog. Status 200 opens VerifyPhoneNumberActivity for a result and
 * passes it the e-mail. Codes 101 and 102 map to fixed messages for a taken e-mail or phone, and
 * any other code shows the server's own message. When verification returns an intent, its result
 * code and data are passed up unchanged and this screen closes, so the original caller sees the
 * verification outcome directly.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.tornevo.core.R;
import com.tornevo.core.communication.SignUpResponse;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-up with name, e-mail, phone and password; the code sent to the phone is then confirmed in
 * VerifyPhoneNumberActivity, whose result is handed on to the screen that started this one.
 */
public class SignUpActivity extends CustomAppCompatActivity {

    /**
     * Request code that lets onActivityResult pick out the answer from the verification screen.
     */
    private static final int VERIFY = 1;
    private EditText name, email, phone, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        phone = findViewById(R.id.phone);
        password = findViewById(R.id.password);
        findViewById(R.id.sign_up).setOnClickListener(v -> signUp());
    }

    private void signUp() {
        if (!AppUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        // Captured before the call so the e-mail handed to verification is the one that was sent,
        // even if the field is edited while the request is in flight.
        String userEmail = email.getText().toString().trim();
        showPleaseWaitDialog();
        // Name, e-mail and phone are trimmed, but the password is sent exactly as typed.
        RetrofitClient.getInstance().getApi().signUp(name.getText().toString().trim(), userEmail, phone.getText().toString().trim(), password.getText().toString())
                .enqueue(new Callback<SignUpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                        dismissPleaseWaitDialog();
                        SignUpResponse body = response.body();
                        if (body == null) {
                            Toast.makeText(SignUpActivity.this, R.string.no_response_from_server_try_again_later, Toast.LENGTH_SHORT).show();
                        } else if (body.getError() == 200) {
                            startActivityForResult(new Intent(SignUpActivity.this, VerifyPhoneNumberActivity.class)
                                    .putExtra("Email", userEmail), VERIFY);
                        } else if (body.getError() == 101) {
                            Toast.makeText(SignUpActivity.this, R.string.email_already_registered, Toast.LENGTH_SHORT).show();
                        } else if (body.getError() == 102) {
                            Toast.makeText(SignUpActivity.this, R.string.phone_number_already_registered, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SignUpActivity.this, body.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<SignUpResponse> call, Throwable t) {
                        dismissPleaseWaitDialog();
                        Toast.makeText(SignUpActivity.this, R.string.server_response_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return with no intent, as when verification is backed out of, leaves this screen open
        // so the user can edit the form and try again.
        if (requestCode == VERIFY && data != null) {
            // The result code and extras are forwarded as they are, with no check of their value.
            setResult(resultCode, data);
            finish();
        }
    }
}
