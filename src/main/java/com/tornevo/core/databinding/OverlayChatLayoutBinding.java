/*
 * Holds typed references to the full-screen chat overlay: an inner layout with a close icon, a
 * RecyclerView of messages, and a comment row made of an EditText and a send icon. Callers inflate
 * it through inflate, which creates the view detached, adds it to the parent only when asked, and
 * hands it to bind. bind resolves the six children by id in a fixed order, building the binding
 * when all exist and otherwise throwing with the first missing view's resource name.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.tornevo.core.R;

/** Binding for R.layout.overlay_chat_layout: the chat over the full-screen video. */
public final class OverlayChatLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The LinearLayout found under R.id.layout, distinct from rootView, which getRoot returns.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ImageView closeOverlay;

  @NonNull
  public final RecyclerView overLayRecycler;

  @NonNull
  public final LinearLayout overlayCommentBoxLayout;

  @NonNull
  public final EditText overlayEditText;

  @NonNull
  public final ImageView overlaySendButton;

  /**
   * Private: bind is the only caller, which is why every field can be marked non-null.
   */
  private OverlayChatLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout, @NonNull ImageView closeOverlay, @NonNull RecyclerView overLayRecycler, @NonNull LinearLayout overlayCommentBoxLayout, @NonNull EditText overlayEditText, @NonNull ImageView overlaySendButton) {
    this.rootView = rootView;
    this.layout = layout;
    this.closeOverlay = closeOverlay;
    this.overLayRecycler = overLayRecycler;
    this.overlayCommentBoxLayout = overlayCommentBoxLayout;
    this.overlayEditText = overlayEditText;
    this.overlaySendButton = overlaySendButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayChatLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayChatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned root is always the layout's own view; with attachToParent
    // true a null parent throws on addView.
    View root = inflater.inflate(R.layout.overlay_chat_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayChatLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup; on a miss the jump to the throw keeps that id, e.g. a
    // missing overlayEditText is reported even if overlaySendButton is missing too.
    missingId: {
      id = R.id.layout;
      LinearLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.closeOverlay;
      ImageView closeOverlay = rootView.findViewById(id);
      if (closeOverlay == null) {
        break missingId;
      }

      id = R.id.overLayRecycler;
      RecyclerView overLayRecycler = rootView.findViewById(id);
      if (overLayRecycler == null) {
        break missingId;
      }

      id = R.id.overlayCommentBoxLayout;
      LinearLayout overlayCommentBoxLayout = rootView.findViewById(id);
      if (overlayCommentBoxLayout == null) {
        break missingId;
      }

      id = R.id.overlayEditText;
      EditText overlayEditText = rootView.findViewById(id);
      if (overlayEditText == null) {
        break missingId;
      }

      id = R.id.overlaySendButton;
      ImageView overlaySendButton = rootView.findViewById(id);
      if (overlaySendButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another root type fails this cast with
      // ClassCastException.
      return new OverlayChatLayoutBinding((LinearLayout) rootView, layout, closeOverlay, overLayRecycler, overlayCommentBoxLayout, overlayEditText, overlaySendButton);
    }
    // getResourceName maps the stored id to its readable resource name for the exception text.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
