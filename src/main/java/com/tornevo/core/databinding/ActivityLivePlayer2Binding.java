/*
 * Gives typed, non-null access to the views of the second live player layout: a toolbar section, a
 * frame for the player, a controller row of play, pause, seek and fullscreen images with elapsed
 * and duration text and a SeekBar, a title, and the chat and quiz sections. inflate creates the
 * tree from the layout resource and passes its root to bind. bind looks up all seventeen child
 * views in the order the constructor takes them, turning the four included sections into nested
 * bindings as it goes. It throws with the first missing id, and no holder exists unless every
 * lookup succeeds.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.tornevo.core.R;

/** Binding for R.layout.activity_live_player2: the YouTube live player with its own controls, chat and quiz. */
public final class ActivityLivePlayer2Binding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts its argument to LinearLayout, so the layout's top element must
   * be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding of the included toolbar section, built from the view whose id is toolbar.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final FrameLayout playerLayout;

  @NonNull
  public final LinearLayout controller;

  /**
   * play and pause are separate required ImageViews; this class only looks them up and sets no
   * visibility on either.
   */
  @NonNull
  public final ImageView play;

  @NonNull
  public final ImageView pause;

  @NonNull
  public final ImageView seekBack;

  @NonNull
  public final ImageView seekFwd;

  @NonNull
  public final TextView elapsed;

  /**
   * Only looked up here; its range and progress stay as the layout defines them until the caller
   * changes them.
   */
  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView duration;

  @NonNull
  public final ImageView fullscreen;

  @NonNull
  public final ImageView exitFullscreen;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final LiveChatLayoutBinding chat;

  @NonNull
  public final LiveQuizLayoutBinding liveQuiz;

  @NonNull
  public final LiveQuizResultLayoutBinding liveQuizResult;

  private ActivityLivePlayer2Binding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding toolbar, @NonNull LinearLayout mainLayout, @NonNull FrameLayout playerLayout, @NonNull LinearLayout controller, @NonNull ImageView play, @NonNull ImageView pause, @NonNull ImageView seekBack, @NonNull ImageView seekFwd, @NonNull TextView elapsed, @NonNull SeekBar seekBar, @NonNull TextView duration, @NonNull ImageView fullscreen, @NonNull ImageView exitFullscreen, @NonNull TextView titleTv, @NonNull LiveChatLayoutBinding chat, @NonNull LiveQuizLayoutBinding liveQuiz, @NonNull LiveQuizResultLayoutBinding liveQuizResult) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.mainLayout = mainLayout;
    this.playerLayout = playerLayout;
    this.controller = controller;
    this.play = play;
    this.pause = pause;
    this.seekBack = seekBack;
    this.seekFwd = seekFwd;
    this.elapsed = elapsed;
    this.seekBar = seekBar;
    this.duration = duration;
    this.fullscreen = fullscreen;
    this.exitFullscreen = exitFullscreen;
    this.titleTv = titleTv;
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
  public static ActivityLivePlayer2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLivePlayer2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params for the root here; passing false lets the lines
    // below decide about attaching.
    View root = inflater.inflate(R.layout.activity_live_player2, parent, false);
    if (attachToParent) {
      // Called only when attachToParent is true, so a parent is needed in that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLivePlayer2Binding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the throw after the block can name the view that
    // caused the break.
    int id;
    // Any null lookup jumps past the return to the throw, and the views already found are dropped.
    missingId: {
      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar section is bound as soon as its view is found, before the other lookups, so a
      // later missing view still throws after this nested binding was made.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.mainLayout;
      LinearLayout mainLayout = rootView.findViewById(id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.playerLayout;
      FrameLayout playerLayout = rootView.findViewById(id);
      if (playerLayout == null) {
        break missingId;
      }

      id = R.id.controller;
      LinearLayout controller = rootView.findViewById(id);
      if (controller == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = rootView.findViewById(id);
      if (play == null) {
        break missingId;
      }

      id = R.id.pause;
      ImageView pause = rootView.findViewById(id);
      if (pause == null) {
        break missingId;
      }

      id = R.id.seekBack;
      ImageView seekBack = rootView.findViewById(id);
      if (seekBack == null) {
        break missingId;
      }

      id = R.id.seekFwd;
      ImageView seekFwd = rootView.findViewById(id);
      if (seekFwd == null) {
        break missingId;
      }

      id = R.id.elapsed;
      TextView elapsed = rootView.findViewById(id);
      if (elapsed == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = rootView.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = rootView.findViewById(id);
      if (duration == null) {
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

      id = R.id.titleTv;
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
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

      // Arguments follow the constructor's parameter order, and all are non-null by the time this
      // line runs.
      return new ActivityLivePlayer2Binding((LinearLayout) rootView, binding_toolbar, mainLayout, playerLayout, controller, play, pause, seekBack, seekFwd, elapsed, seekBar, duration, fullscreen, exitFullscreen, titleTv, binding_chat, binding_liveQuiz, binding_liveQuizResult);
    }
    // For example, with every view present except exitFullscreen, the twelve earlier lookups
    // succeed, id is R.id.exitFullscreen when its lookup returns null, and the message names that
    // id.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
