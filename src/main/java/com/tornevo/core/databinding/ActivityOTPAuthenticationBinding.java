/*
 * Gives typed, non-null access to the views of the one-time code screen. inflate builds the tree
 * from the layout resource and passes the root to bind. bind finds eight views by id in a fixed
 * order and builds the holder only if none is missing. Otherwise it throws with the missing id's
 * resource name.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tornevo.core.R;

import in.aabhasjindal.otptextview.OtpTextView;

/**
 * Binding for R.layout.activity_o_t_p_authentication, the OTP check: the code box, confirm, and the resend countdown.
 */
public final class ActivityOTPAuthenticationBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as a TextView, so the view under this id must be a TextView or a subclass of it.
   */
  @NonNull
  public final TextView backLayout;

  @NonNull
  public final TextView confirmText;

  /**
   * Assigned through the generic findViewById, so a view of another type under this id fails here
   * with ClassCastException rather than returning null.
   */
  @NonNull
  public final OtpTextView otpView;

  @NonNull
  public final Button confirmOtp;

  @NonNull
  public final LinearLayout counterLayout;

  @NonNull
  public final TextView counter;

  @NonNull
  public final LinearLayout resendLayout;

  @NonNull
  public final TextView resend;

  private ActivityOTPAuthenticationBinding(@NonNull LinearLayout rootView, @NonNull TextView backLayout, @NonNull TextView confirmText, @NonNull OtpTextView otpView, @NonNull Button confirmOtp, @NonNull LinearLayout counterLayout, @NonNull TextView counter, @NonNull LinearLayout resendLayout, @NonNull TextView resend) {
    this.rootView = rootView;
    this.backLayout = backLayout;
    this.confirmText = confirmText;
    this.otpView = otpView;
    this.confirmOtp = confirmOtp;
    this.counterLayout = counterLayout;
    this.counter = counter;
    this.resendLayout = resendLayout;
    this.resend = resend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOTPAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOTPAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params; passing false keeps attaching under this
    // method's control.
    View root = inflater.inflate(R.layout.activity_o_t_p_authentication, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOTPAuthenticationBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still names the view that was not found.
    int id;
    missingId: {
      id = R.id.backLayout;
      TextView backLayout = rootView.findViewById(id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.confirmText;
      TextView confirmText = rootView.findViewById(id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.otpView;
      OtpTextView otpView = rootView.findViewById(id);
      if (otpView == null) {
        break missingId;
      }

      id = R.id.confirmOtp;
      Button confirmOtp = rootView.findViewById(id);
      if (confirmOtp == null) {
        break missingId;
      }

      id = R.id.counterLayout;
      LinearLayout counterLayout = rootView.findViewById(id);
      if (counterLayout == null) {
        break missingId;
      }

      id = R.id.counter;
      TextView counter = rootView.findViewById(id);
      if (counter == null) {
        break missingId;
      }

      id = R.id.resendLayout;
      LinearLayout resendLayout = rootView.findViewById(id);
      if (resendLayout == null) {
        break missingId;
      }

      id = R.id.resend;
      TextView resend = rootView.findViewById(id);
      if (resend == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null views.
      return new ActivityOTPAuthenticationBinding((LinearLayout) rootView, backLayout, confirmText, otpView, confirmOtp, counterLayout, counter, resendLayout, resend);
    }
    // For example, if resend is absent, seven lookups succeed, id is R.id.resend, and the message
    // names that id.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
