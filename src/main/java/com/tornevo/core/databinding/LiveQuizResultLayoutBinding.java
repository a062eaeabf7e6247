/*
 * Holds typed references to the quiz result view: an inner main layout holding an overview image,
 * a score text and a review text. inflate creates the layout detached, optionally adds it to the
 * parent, then calls bind; bind finds the four views by id and builds the binding only when all
 * are present, otherwise it throws naming the first one missing.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.tornevo.core.R;

/** Binding for R.layout.live_quiz_result_layout: a finished live quiz's score. */
public final class LiveQuizResultLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final ImageView overviewImage;

  @NonNull
  public final TextView score;

  @NonNull
  public final TextView review;

  private LiveQuizResultLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout mainLayout, @NonNull ImageView overviewImage, @NonNull TextView score, @NonNull TextView review) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
    this.overviewImage = overviewImage;
    this.score = score;
    this.review = review;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveQuizResultLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveQuizResultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so the root handed to bind is the layout's own LinearLayout; a
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.live_quiz_result_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveQuizResultLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go mainLayout, overviewImage, score, review; the first null one ends the search and
    // leaves its id in id for the message.
    missingId: {
      id = R.id.mainLayout;
      LinearLayout mainLayout = rootView.findViewById(id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.overviewImage;
      ImageView overviewImage = rootView.findViewById(id);
      if (overviewImage == null) {
        break missingId;
      }

      id = R.id.score;
      TextView score = rootView.findViewById(id);
      if (score == null) {
        break missingId;
      }

      id = R.id.review;
      TextView review = rootView.findViewById(id);
      if (review == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind throws ClassCastException for any other root
      // type.
      return new LiveQuizResultLayoutBinding((LinearLayout) rootView, mainLayout, overviewImage, score, review);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
