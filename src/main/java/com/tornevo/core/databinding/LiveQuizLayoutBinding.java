/*
 * Holds typed references to a live quiz screen: a scroll view around the quiz content, a message
 * text, the question as text and image, a choose-option label, and a holder for five numbered
 * options. Each option is a triple of a LinearLayout button, an ImageView and a TextView, so code
 * can treat options 1 to 5 alike by number. inflate creates the layout detached and delegates to
 * bind, which checks all 22 child ids in field order and builds the binding only when each is
 * found. A missing view stops the lookup at once and throws with that view's resource name.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.tornevo.core.R;

/** Binding for R.layout.live_quiz_layout: a live quiz's question and its five options. */
public final class LiveQuizLayoutBinding implements ViewBinding {
  /**
   * The root LinearLayout; only getRoot exposes it, typed so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScrollView liveQuizScrollView;

  @NonNull
  public final LinearLayout quizContent;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView questionText;

  @NonNull
  public final ImageView questionImage;

  @NonNull
  public final TextView chooseOption;

  /**
   * The option triples follow in order 1 to 5: optionNButton, optionImageN, then optionN.
   */
  @NonNull
  public final LinearLayout optionsHolder;

  @NonNull
  public final LinearLayout option1Button;

  @NonNull
  public final ImageView optionImage1;

  @NonNull
  public final TextView option1;

  @NonNull
  public final LinearLayout option2Button;

  @NonNull
  public final ImageView optionImage2;

  @NonNull
  public final TextView option2;

  @NonNull
  public final LinearLayout option3Button;

  @NonNull
  public final ImageView optionImage3;

  @NonNull
  public final TextView option3;

  @NonNull
  public final LinearLayout option4Button;

  @NonNull
  public final ImageView optionImage4;

  @NonNull
  public final TextView option4;

  @NonNull
  public final LinearLayout option5Button;

  @NonNull
  public final ImageView optionImage5;

  @NonNull
  public final TextView option5;

  /**
   * Takes the 23 views in the same order bind finds them; being private, it can only be reached
   * through bind, so no field is ever null.
   */
  private LiveQuizLayoutBinding(@NonNull LinearLayout rootView, @NonNull ScrollView liveQuizScrollView, @NonNull LinearLayout quizContent, @NonNull TextView message, @NonNull TextView questionText, @NonNull ImageView questionImage, @NonNull TextView chooseOption, @NonNull LinearLayout optionsHolder, @NonNull LinearLayout option1Button, @NonNull ImageView optionImage1, @NonNull TextView option1, @NonNull LinearLayout option2Button, @NonNull ImageView optionImage2, @NonNull TextView option2, @NonNull LinearLayout option3Button, @NonNull ImageView optionImage3, @NonNull TextView option3, @NonNull LinearLayout option4Button, @NonNull ImageView optionImage4, @NonNull TextView option4, @NonNull LinearLayout option5Button, @NonNull ImageView optionImage5, @NonNull TextView option5) {
    this.rootView = rootView;
    this.liveQuizScrollView = liveQuizScrollView;
    this.quizContent = quizContent;
    this.message = message;
    this.questionText = questionText;
    this.questionImage = questionImage;
    this.chooseOption = chooseOption;
    this.optionsHolder = optionsHolder;
    this.option1Button = option1Button;
    this.optionImage1 = optionImage1;
    this.option1 = option1;
    this.option2Button = option2Button;
    this.optionImage2 = optionImage2;
    this.option2 = option2;
    this.option3Button = option3Button;
    this.optionImage3 = optionImage3;
    this.option3 = option3;
    this.option4Button = option4Button;
    this.optionImage4 = optionImage4;
    this.option4 = option4;
    this.option5Button = option5Button;
    this.optionImage5 = optionImage5;
    this.option5 = option5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveQuizLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent; the root view gets no layout params from a parent and must be added
    // by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveQuizLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false and attached by hand afterwards, so bind
    // always receives the layout's root and never the parent; attachToParent true with a null
    // parent throws on addView.
    View root = inflater.inflate(R.layout.live_quiz_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveQuizLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so on a miss the throw below can report which
    // view was absent; e.g. if optionImage3 is missing, id holds R.id.optionImage3 and the eight
    // views after it are never looked up.
    missingId: {
      id = R.id.liveQuizScrollView;
      ScrollView liveQuizScrollView = rootView.findViewById(id);
      if (liveQuizScrollView == null) {
        break missingId;
      }

      id = R.id.quizContent;
      LinearLayout quizContent = rootView.findViewById(id);
      if (quizContent == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.questionText;
      TextView questionText = rootView.findViewById(id);
      if (questionText == null) {
        break missingId;
      }

      id = R.id.questionImage;
      ImageView questionImage = rootView.findViewById(id);
      if (questionImage == null) {
        break missingId;
      }

      id = R.id.chooseOption;
      TextView chooseOption = rootView.findViewById(id);
      if (chooseOption == null) {
        break missingId;
      }

      id = R.id.optionsHolder;
      LinearLayout optionsHolder = rootView.findViewById(id);
      if (optionsHolder == null) {
        break missingId;
      }

      // Option lookups go button, image, text for each number, so a layout that drops option 5
      // fails at option5Button even when its image and text exist.
      id = R.id.option1Button;
      LinearLayout option1Button = rootView.findViewById(id);
      if (option1Button == null) {
        break missingId;
      }

      id = R.id.optionImage1;
      ImageView optionImage1 = rootView.findViewById(id);
      if (optionImage1 == null) {
        break missingId;
      }

      id = R.id.option1;
      TextView option1 = rootView.findViewById(id);
      if (option1 == null) {
        break missingId;
      }

      id = R.id.option2Button;
      LinearLayout option2Button = rootView.findViewById(id);
      if (option2Button == null) {
        break missingId;
      }

      id = R.id.optionImage2;
      ImageView optionImage2 = rootView.findViewById(id);
      if (optionImage2 == null) {
        break missingId;
      }

      id = R.id.option2;
      TextView option2 = rootView.findViewById(id);
      if (option2 == null) {
        break missingId;
      }

      id = R.id.option3Button;
      LinearLayout option3Button = rootView.findViewById(id);
      if (option3Button == null) {
        break missingId;
      }

      id = R.id.optionImage3;
      ImageView optionImage3 = rootView.findViewById(id);
      if (optionImage3 == null) {
        break missingId;
      }

      id = R.id.option3;
      TextView option3 = rootView.findViewById(id);
      if (option3 == null) {
        break missingId;
      }

      id = R.id.option4Button;
      LinearLayout option4Button = rootView.findViewById(id);
      if (option4Button == null) {
        break missingId;
      }

      id = R.id.optionImage4;
      ImageView optionImage4 = rootView.findViewById(id);
      if (optionImage4 == null) {
        break missingId;
      }

      id = R.id.option4;
      TextView option4 = rootView.findViewById(id);
      if (option4 == null) {
        break missingId;
      }

      id = R.id.option5Button;
      LinearLayout option5Button = rootView.findViewById(id);
      if (option5Button == null) {
        break missingId;
      }

      id = R.id.optionImage5;
      ImageView optionImage5 = rootView.findViewById(id);
      if (optionImage5 == null) {
        break missingId;
      }

      id = R.id.option5;
      TextView option5 = rootView.findViewById(id);
      if (option5 == null) {
        break missingId;
      }

      // The cast requires the root of the given view to be a LinearLayout; any other root throws
      // ClassCastException here instead of the missing-view exception.
      return new LiveQuizLayoutBinding((LinearLayout) rootView, liveQuizScrollView, quizContent, message, questionText, questionImage, chooseOption, optionsHolder, option1Button, optionImage1, option1, option2Button, optionImage2, option2, option3Button, optionImage3, option3, option4Button, optionImage4, option4, option5Button, optionImage5, option5);
    }
    // Only reached by breaking out of the block; getResourceName converts the stored id into its
    // readable resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
