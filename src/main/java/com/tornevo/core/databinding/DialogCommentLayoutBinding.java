/*
 * Holds typed references to the comment dialog's text box and send icon under a LinearLayout root.
 * A caller either inflates the layout through inflate, which passes the new view to bind, or hands
 * an already inflated view straight to bind. bind looks up each child by id and throws at once
 * when one is absent, so a built binding always holds both views.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.tornevo.core.R;

/** Binding for R.layout.dialog_comment_layout: the bottom dialog that sends a chat comment. */
public final class DialogCommentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText dialogCommentBox;

  @NonNull
  public final ImageView dialogSend;

  private DialogCommentLayoutBinding(@NonNull LinearLayout rootView, @NonNull EditText dialogCommentBox, @NonNull ImageView dialogSend) {
    this.rootView = rootView;
    this.dialogCommentBox = dialogCommentBox;
    this.dialogSend = dialogSend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that bind runs on the layout's own root; when attachToParent is true
    // the parent must be non-null, since it is dereferenced to add the view.
    View root = inflater.inflate(R.layout.dialog_comment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommentLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to the single throw; id keeps the last id
    // tried, so the message names the first missing view, e.g. dialogSend when only the text box
    // was found.
    missingId: {
      id = R.id.dialogCommentBox;
      EditText dialogCommentBox = rootView.findViewById(id);
      if (dialogCommentBox == null) {
        break missingId;
      }

      id = R.id.dialogSend;
      ImageView dialogSend = rootView.findViewById(id);
      if (dialogSend == null) {
        break missingId;
      }

      return new DialogCommentLayoutBinding((LinearLayout) rootView, dialogCommentBox, dialogSend);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
