/*
 * View binding for the live-video screen. It inflates the layout or takes an existing root, looks
 * up each required view by id, and passes them to a private constructor so callers reach them as
 * typed final fields. Five lookups are included layouts, wrapped by their own binding classes:
 * toolbar, overlay chat, chat, live quiz and quiz result. Lookups run in a fixed order and stop at
 * the first missing id, which bind reports in a NullPointerException naming that id's resource.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.google.android.exoplayer2.ui.PlayerView;
import com.tornevo.core.R;
import com.tornevo.core.utils.quality_selection.QualitySelectionSpinner;

/** Binding for R.layout.activity_exo_live: the live player, its chat, quiz and special-class banner. */
public final class ActivityExoLiveBinding implements ViewBinding {
  /**
   * bind casts the passed root to LinearLayout, so a root of any other type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Wraps the view found under the toolbar id through ToolbarBinding.bind, not the raw view.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final FrameLayout playerLayout;

  /**
   * ExoPlayer's PlayerView inside playerLayout's screen.
   */
  @NonNull
  public final PlayerView simpleExoPlayerView;

  @NonNull
  public final TextView liveText;

  @NonNull
  public final QualitySelectionSpinner qualitySelection;

  @NonNull
  public final ImageView selectTracks;

  /**
   * Both the enter-fullscreen and exit-fullscreen icons are always bound, whichever one the screen
   * currently shows.
   */
  @NonNull
  public final ImageView fullscreen;

  @NonNull
  public final ImageView exitFullscreen;

  /**
   * Binding of the included overlay chat layout, separate from the chat binding.
   */
  @NonNull
  public final OverlayChatLayoutBinding overlayChat;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView videoTitle;

  @NonNull
  public final LinearLayout specialClassContainer;

  @NonNull
  public final ImageView courseImage;

  @NonNull
  public final TextView courseTitle;

  @NonNull
  public final TextView viewDetails;

  /**
   * Binding of the included live chat layout, wrapped by LiveChatLayoutBinding.bind.
   */
  @NonNull
  public final LiveChatLayoutBinding chat;

  /**
   * Binding of the included live quiz layout.
   */
  @NonNull
  public final LiveQuizLayoutBinding liveQuiz;

  /**
   * Binding of the included quiz result layout.
   */
  @NonNull
  public final LiveQuizResultLayoutBinding liveQuizResult;

  /**
   * Only bind calls this, after every lookup has succeeded, so every argument is non-null.
   */
  private ActivityExoLiveBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding toolbar, @NonNull FrameLayout playerLayout, @NonNull PlayerView simpleExoPlayerView, @NonNull TextView liveText, @NonNull QualitySelectionSpinner qualitySelection, @NonNull ImageView selectTracks, @NonNull ImageView fullscreen, @NonNull ImageView exitFullscreen, @NonNull OverlayChatLayoutBinding overlayChat, @NonNull TextView titleTv, @NonNull TextView videoTitle, @NonNull LinearLayout specialClassContainer, @NonNull ImageView courseImage, @NonNull TextView courseTitle, @NonNull TextView viewDetails, @NonNull LiveChatLayoutBinding chat, @NonNull LiveQuizLayoutBinding liveQuiz, @NonNull LiveQuizResultLayoutBinding liveQuizResult) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.playerLayout = playerLayout;
    this.simpleExoPlayerView = simpleExoPlayerView;
    this.liveText = liveText;
    this.qualitySelection = qualitySelection;
    this.selectTracks = selectTracks;
    this.fullscreen = fullscreen;
    this.exitFullscreen = exitFullscreen;
    this.overlayChat = overlayChat;
    this.titleTv = titleTv;
    this.videoTitle = videoTitle;
    this.specialClassContainer = specialClassContainer;
    this.courseImage = courseImage;
    this.courseTitle = courseTitle;
    this.viewDetails = viewDetails;
    this.chat = chat;
    this.liveQuiz = liveQuiz;
    this.liveQuizResult = liveQuizResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout root's layout_ parameters are not resolved against any
   * parent.
   */
  @NonNull
  public static ActivityExoLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExoLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and then adds the view by hand, so bind sees the layout's own
    // root either way. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_exo_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExoLiveBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each step sets id before its lookup, so a break leaves id naming the view
    // that was missing.
    missingId: {
      id = R.id.toolbar;
      // Looked up as a plain View because it is an included layout; its binding class wraps it
      // next.
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.playerLayout;
      FrameLayout playerLayout = rootView.findViewById(id);
      if (playerLayout == null) {
        break missingId;
      }

      id = R.id.simpleExoPlayerView;
      PlayerView simpleExoPlayerView = rootView.findViewById(id);
      if (simpleExoPlayerView == null) {
        break missingId;
      }

      id = R.id.liveText;
      TextView liveText = rootView.findViewById(id);
      if (liveText == null) {
        break missingId;
      }

      id = R.id.qualitySelection;
      QualitySelectionSpinner qualitySelection = rootView.findViewById(id);
      if (qualitySelection == null) {
        break missingId;
      }

      id = R.id.selectTracks;
      ImageView selectTracks = rootView.findViewById(id);
      if (selectTracks == null) {
        break missingId;
      }

      id = R.id.fullscreen;
      ImageView fullscreen = rootView.findViewById(id);
      if (fullscreen == null) {
        break missingId;
      }

      id = R.id.exitFullscreen;
      ImageView exitFullscreen = rootView.findViewById(id);
      if (exitFullscreen == null) {
        break missingId;
      }

      id = R.id.overlayChat;
      View overlayChat = rootView.findViewById(id);
      if (overlayChat == null) {
        break missingId;
      }
      // Each nested bind runs as soon as its root is found, so any failure inside it surfaces
      // before the later lookups here.
      OverlayChatLayoutBinding binding_overlayChat = OverlayChatLayoutBinding.bind(overlayChat);

      id = R.id.titleTv;
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.videoTitle;
      TextView videoTitle = rootView.findViewById(id);
      if (videoTitle == null) {
        break missingId;
      }

      id = R.id.specialClassContainer;
      LinearLayout specialClassContainer = rootView.findViewById(id);
      if (specialClassContainer == null) {
        break missingId;
      }

      id = R.id.courseImage;
      ImageView courseImage = rootView.findViewById(id);
      if (courseImage == null) {
        break missingId;
      }

      id = R.id.courseTitle;
      TextView courseTitle = rootView.findViewById(id);
      if (courseTitle == null) {
        break missingId;
      }

      id = R.id.viewDetails;
      TextView viewDetails = rootView.findViewById(id);
      if (viewDetails == null) {
        break missingId;
      }

      id = R.id.chat;
      View chat = rootView.findViewById(id);
      if (chat == null) {
        break missingId;
      }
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

      // Passes the root plus the 18 looked-up parts, with includes as their bindings, in the same
      // order as the constructor's parameters.
      return new ActivityExoLiveBinding((LinearLayout) rootView, binding_toolbar, playerLayout, simpleExoPlayerView, liveText, qualitySelection, selectTracks, fullscreen, exitFullscreen, binding_overlayChat, titleTv, videoTitle, specialClassContainer, courseImage, courseTitle, viewDetails, binding_chat, binding_liveQuiz, binding_liveQuizResult);
    }
    // Reached only through a break. getResourceName turns the failing id into its
    // package:type/name form for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
