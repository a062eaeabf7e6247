/*
 * Gives typed, non-null access to the four views of the phone sign-in screen. inflate builds the
 * tree from the layout resource and passes its root to bind. bind finds each view by id in turn
 * and throws with the first missing id.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tornevo.core.R;

/**
 * Binding for R.layout.activity_o_t_p_sign_in, the OTP sign-in screen: the phone number and its send button.
 */
public final class ActivityOTPSignInBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backLayout;

  /**
   * Only looked up here; no input type or check on the number is applied by this class.
   */
  @NonNull
  public final EditText phoneNumber;

  @NonNull
  public final Button sendOtp;

  @NonNull
  public final TextView loginUsingPassword;

  private ActivityOTPSignInBinding(@NonNull LinearLayout rootView, @NonNull TextView backLayout, @NonNull EditText phoneNumber, @NonNull Button sendOtp, @NonNull TextView loginUsingPassword) {
    this.rootView = rootView;
    this.backLayout = backLayout;
    this.phoneNumber = phoneNumber;
    this.sendOtp = sendOtp;
    this.loginUsingPassword = loginUsingPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOTPSignInBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOTPSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params; attaching is decided below.
    View root = inflater.inflate(R.layout.activity_o_t_p_sign_in, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOTPSignInBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the throw can name the one that failed.
    int id;
    missingId: {
      id = R.id.backLayout;
      TextView backLayout = rootView.findViewById(id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.phoneNumber;
      EditText phoneNumber = rootView.findViewById(id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.sendOtp;
      Button sendOtp = rootView.findViewById(id);
      if (sendOtp == null) {
        break missingId;
      }

      id = R.id.loginUsingPassword;
      TextView loginUsingPassword = rootView.findViewById(id);
      if (loginUsingPassword == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout.
      return new ActivityOTPSignInBinding((LinearLayout) rootView, backLayout, phoneNumber, sendOtp, loginUsingPassword);
    }
    // For example, if sendOtp is absent, backLayout and phoneNumber are found, id is R.id.sendOtp,
    // and the message names that id.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
