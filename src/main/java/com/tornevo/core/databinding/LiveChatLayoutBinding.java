/*
 * Holds typed references to a live chat panel: a header text, the RecyclerView of messages between
 * two margin views, and a bottom row with an overlay text, the comment EditText and the send icon.
 * inflate builds the layout detached, optionally adds it to the given parent, and passes it to
 * bind. bind resolves all nine child views by id and builds the binding only when every one is
 * found; otherwise it throws with the first missing id's resource name. The root is cast to
 * LinearLayout, so bind needs a view whose root is one.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.tornevo.core.R;

/** Binding for R.layout.live_chat_layout: a live class's chat list and comment box (one include in each player). */
public final class LiveChatLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it already typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout chatLayout;

  @NonNull
  public final TextView liveChatText;

  @NonNull
  public final View simpleMarginView1;

  @NonNull
  public final RecyclerView chatList;

  @NonNull
  public final View simpleMarginView2;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView overlayText;

  @NonNull
  public final EditText commentBox;

  @NonNull
  public final ImageView send;

  /**
   * Private, so bind is the only way to build a binding, which is what guarantees every field is
   * non-null.
   */
  private LiveChatLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout chatLayout, @NonNull TextView liveChatText, @NonNull View simpleMarginView1, @NonNull RecyclerView chatList, @NonNull View simpleMarginView2, @NonNull LinearLayout bottomLayout, @NonNull TextView overlayText, @NonNull EditText commentBox, @NonNull ImageView send) {
    this.rootView = rootView;
    this.chatLayout = chatLayout;
    this.liveChatText = liveChatText;
    this.simpleMarginView1 = simpleMarginView1;
    this.chatList = chatList;
    this.simpleMarginView2 = simpleMarginView2;
    this.bottomLayout = bottomLayout;
    this.overlayText = overlayText;
    this.commentBox = commentBox;
    this.send = send;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveChatLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveChatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied here rather than passed to the inflater, so the returned root is
    // the layout's own view and not the parent; a null parent with attachToParent true throws on
    // addView.
    View root = inflater.inflate(R.layout.live_chat_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveChatLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first miss: if chatList were absent, id would
    // still hold R.id.chatList when the block is left, and the exception would name it even if
    // later views were also missing.
    missingId: {
      id = R.id.chatLayout;
      LinearLayout chatLayout = rootView.findViewById(id);
      if (chatLayout == null) {
        break missingId;
      }

      id = R.id.liveChatText;
      TextView liveChatText = rootView.findViewById(id);
      if (liveChatText == null) {
        break missingId;
      }

      id = R.id.simpleMarginView1;
      View simpleMarginView1 = rootView.findViewById(id);
      if (simpleMarginView1 == null) {
        break missingId;
      }

      id = R.id.chatList;
      RecyclerView chatList = rootView.findViewById(id);
      if (chatList == null) {
        break missingId;
      }

      id = R.id.simpleMarginView2;
      View simpleMarginView2 = rootView.findViewById(id);
      if (simpleMarginView2 == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      LinearLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.overlayText;
      TextView overlayText = rootView.findViewById(id);
      if (overlayText == null) {
        break missingId;
      }

      id = R.id.commentBox;
      EditText commentBox = rootView.findViewById(id);
      if (commentBox == null) {
        break missingId;
      }

      id = R.id.send;
      ImageView send = rootView.findViewById(id);
      if (send == null) {
        break missingId;
      }

      // The cast throws ClassCastException, not the NullPointerException below, when the view
      // given to bind is not a LinearLayout.
      return new LiveChatLayoutBinding((LinearLayout) rootView, chatLayout, liveChatText, simpleMarginView1, chatList, simpleMarginView2, bottomLayout, overlayText, commentBox, send);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // shows a readable name instead of a raw integer.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
