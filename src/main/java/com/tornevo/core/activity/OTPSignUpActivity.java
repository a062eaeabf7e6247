/*
 * Completes a profile after OTP login by showing the verified phone number read-only and asking
 * for a name and a state. The name, the chosen state and the stored user id go to
 * DashboardViewModel.updateProfileThroughOTP. When profileUpdated arrives, the name is saved in
 * LoginManager and the main screen opens in a fresh task. The state spinner's first entry is a
 * placeholder that cannot be picked from the dropdown, and submission is blocked until another
 * entry is selected.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.communication.OTPSignInResponse;
import com.tornevo.core.databinding.ActivityOTPSignUpBinding;
import com.tornevo.core.listener.OTPListener;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.NetworkCheck;
import com.tornevo.core.viewmodel.DashboardViewModel;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;

public class OTPSignUpActivity extends CustomAppCompatActivity implements  OTPListener{

    private String phone;
    private ActivityOTPSignUpBinding binding;
    private LoginManager loginManager;
    private DashboardViewModel viewModel;
    private ArrayList<String> stateList = new ArrayList<>();
    private ArrayAdapter<String> stateAdapter;

    @Override protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.binding = ActivityOTPSignUpBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        // The number comes from OTPAuthenticationActivity and has already been verified.
        this.phone = this.getIntent().getExtras().getString("phone");
        this.viewModel = ViewModelProviders.of(this).get(DashboardViewModel.class);
        this.loginManager = new LoginManager(this);
        this.initStateSpinner();
        this.binding.register.setOnClickListener(v -> this.signUpFull());
        this.binding.backLayout.setOnClickListener(v -> this.onBackPressed());
        this.binding.number.setText(this.phone);
        // Disabled and made non-clickable so the verified number cannot be edited.
        this.binding.number.setEnabled(false);
        this.binding.number.setClickable(false);
    }

    private void initStateSpinner() {
        // The placeholder sits at index 0, so the state at array index i appears at spinner
        // position i + 1.
        this.stateList.add("State");
        this.stateList.addAll(Arrays.asList(this.getResources().getStringArray(R.array.india_states)));
        stateAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, this.stateList) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    // The placeholder uses the hint colour and real states the dark blue, so the
                    // placeholder reads as a prompt.
                    tv.setTextColor(OTPSignUpActivity.this.getResources().getColor(R.color.hint_color));
                } else {
                    tv.setTextColor(OTPSignUpActivity.this.getResources().getColor(R.color.dark_blue));
                }
                return view;
            }
        };
        // The dropdown rows use the same layout as the collapsed spinner.
        this.stateAdapter.setDropDownViewResource(R.layout.spinner_item);
        this.binding.stateSpinner.setAdapter(stateAdapter);
    }

    private void signUpFull() {
        // Checks run in order (connection, name, state), and the first failure shows its snackbar
        // and stops.
        if (NetworkCheck.isConnect(this)) {
            // The name is trimmed first, so an entry of only spaces counts as empty.
            if (!this.binding.name.getText().toString().trim().equalsIgnoreCase("")) {
                if (this.binding.stateSpinner.getSelectedItemPosition() != 0) {
                    // Showing progress and disabling the button blocks repeat submissions; nothing
                    // in this class hides or re-enables them.
                    this.binding.progressBar.setVisibility(View.VISIBLE);
                    this.binding.register.setEnabled(false);
                    this.binding.register.setClickable(false);
                    // The user id was stored by OTPAuthenticationActivity after verification, and
                    // the state is sent as its display text.
                    this.viewModel.updateProfileThroughOTP(this.loginManager.getuserid(), this.phone, this.binding.name.getText().toString().trim(),
                            this.binding.stateSpinner.getSelectedItem().toString(), this);
                } else
                    Snackbar.make(this.binding.getRoot(), this.getResources().getString(R.string.please_select_state), Snackbar.LENGTH_SHORT).show();
            } else
                Snackbar.make(this.binding.getRoot(), this.getResources().getString(R.string.enter_your_name), Snackbar.LENGTH_SHORT).show();
        } else
            Snackbar.make(this.binding.getRoot(), this.getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * This screen only reacts to profileUpdated; the other OTPListener callbacks do nothing here.
     */
    @Override public void OTPSentSuccessfully(String smsId){

    }

    @Override public void verifiedSuccessfully(OTPSignInResponse response){

    }

    @Override public void profileUpdated(String name){
        // Saves the trimmed name from the field, not the value passed to the callback.
        this.loginManager.setname(this.binding.name.getText().toString().trim());
        Intent intent = new Intent(this, MainActivity.class);
        // A fresh task keeps back presses from returning to the sign-up and OTP screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
    }

    @Override public void inCorrectOTP(){

    }
}
