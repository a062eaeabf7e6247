/*
 * Gives typed, non-null access to the views of the first live player layout. inflate builds the
 * view tree from the layout resource and hands its root to bind. bind finds each required view in
 * a fixed order and wraps the chat, quiz and quiz result sections in their own bindings. The
 * holder is built only when all nine lookups succeed; otherwise bind throws with the id it could
 * not find.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import com.tornevo.core.R;
import com.tornevo.core.youtube.YTubePlayerView;

/** Binding for R.layout.activity_live_player1: the embedded live video, its chat and quiz. */
public final class ActivityLivePlayer1Binding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayout, so the layout's top element must be a
   * LinearLayout or a subclass of it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final Toolbar maintoolbar;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final YTubePlayerView youtubePlayerView;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final LiveChatLayoutBinding chat;

  @NonNull
  public final LiveQuizLayoutBinding liveQuiz;

  @NonNull
  public final LiveQuizResultLayoutBinding liveQuizResult;

  private ActivityLivePlayer1Binding(@NonNull LinearLayout rootView, @NonNull LinearLayout parentLayout, @NonNull Toolbar maintoolbar, @NonNull LinearLayout linearLayout, @NonNull YTubePlayerView youtubePlayerView, @NonNull TextView titleTv, @NonNull LinearLayout bottomLayout, @NonNull LiveChatLayoutBinding chat, @NonNull LiveQuizLayoutBinding liveQuiz, @NonNull LiveQuizResultLayoutBinding liveQuizResult) {
    this.rootView = rootView;
    this.parentLayout = parentLayout;
    this.maintoolbar = maintoolbar;
    this.linearLayout = linearLayout;
    this.youtubePlayerView = youtubePlayerView;
    this.titleTv = titleTv;
    this.bottomLayout = bottomLayout;
    this.chat = chat;
    this.liveQuiz = liveQuiz;
    this.liveQuizResult = liveQuizResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLivePlayer1Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere; the caller places getRoot() itself, for example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLivePlayer1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so a given parent only supplies layout params for the root; attaching
    // happens below, and bind runs on the same root either way.
    View root = inflater.inflate(R.layout.activity_live_player1, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, so a parent must be given in that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLivePlayer1Binding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id that was not found.
    int id;
    missingId: {
      id = R.id.parentLayout;
      LinearLayout parentLayout = rootView.findViewById(id);
      if (parentLayout == null) {
        break missingId;
      }

      id = R.id.maintoolbar;
      Toolbar maintoolbar = rootView.findViewById(id);
      if (maintoolbar == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.youtubePlayerView;
      YTubePlayerView youtubePlayerView = rootView.findViewById(id);
      if (youtubePlayerView == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      LinearLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.chat;
      View chat = rootView.findViewById(id);
      if (chat == null) {
        break missingId;
      }
      // The included layout is bound as a whole; its inner views are reached through this nested
      // binding, not through fields of this class.
      LiveChatLayoutBinding binding_chat = LiveChatLayoutBinding.bind(chat);

      id = R.id.liveQuiz;
      View liveQuiz = rootView.findViewById(id);
      if (liveQuiz == null) {
        break missingId;
      }
      LiveQuizLayoutBinding binding_liveQuiz = LiveQuizLayoutBinding.bind(liveQuiz);

      id = R.id.liveQuizResult;
      View liveQuizResult = rootView.findViewById(id);
      if (liveQuizResult == null) {
        break missingId;
      }
      LiveQuizResultLayoutBinding binding_liveQuizResult = LiveQuizResultLayoutBinding.bind(liveQuizResult);

      return new ActivityLivePlayer1Binding((LinearLayout) rootView, parentLayout, maintoolbar, linearLayout, youtubePlayerView, titleTv, bottomLayout, binding_chat, binding_liveQuiz, binding_liveQuizResult);
    }
    // For example, if maintoolbar is absent, parentLayout is found, id becomes R.id.maintoolbar,
    // that lookup returns null, and the message ends with the full resource name of that id.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
