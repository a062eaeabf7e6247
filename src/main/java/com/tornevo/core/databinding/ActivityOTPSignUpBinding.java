/*
 * Gives typed, non-null access to the six views of the profile screen shown after a code sign-in.
 * inflate builds the tree from the layout resource and passes its root to bind. bind finds each
 * view by id in a fixed order and builds the holder only if all are present. Otherwise it throws
 * with the first missing id.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tornevo.core.R;

/**
 * Binding for R.layout.activity_o_t_p_sign_up, the profile after an OTP sign-in: name and state.
 */
public final class ActivityOTPSignUpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backLayout;

  /**
   * An EditText like name; this class sets no content, so filling or locking it is left to the
   * caller.
   */
  @NonNull
  public final EditText number;

  @NonNull
  public final EditText name;

  @NonNull
  public final Spinner stateSpinner;

  @NonNull
  public final Button register;

  /**
   * A required lookup whose visibility is not set here.
   */
  @NonNull
  public final ProgressBar progressBar;

  private ActivityOTPSignUpBinding(@NonNull LinearLayout rootView, @NonNull TextView backLayout, @NonNull EditText number, @NonNull EditText name, @NonNull Spinner stateSpinner, @NonNull Button register, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.backLayout = backLayout;
    this.number = number;
    this.name = name;
    this.stateSpinner = stateSpinner;
    this.register = register;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOTPSignUpBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOTPSignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params; attaching happens below, only on request.
    View root = inflater.inflate(R.layout.activity_o_t_p_sign_up, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOTPSignUpBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still names the view that was not found.
    int id;
    missingId: {
      id = R.id.backLayout;
      TextView backLayout = rootView.findViewById(id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.number;
      EditText number = rootView.findViewById(id);
      if (number == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.stateSpinner;
      Spinner stateSpinner = rootView.findViewById(id);
      if (stateSpinner == null) {
        break missingId;
      }

      id = R.id.register;
      Button register = rootView.findViewById(id);
      if (register == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout.
      return new ActivityOTPSignUpBinding((LinearLayout) rootView, backLayout, number, name, stateSpinner, register, progressBar);
    }
    // For example, if stateSpinner is absent, the first three lookups succeed, id is
    // R.id.stateSpinner, and the message names that id.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
