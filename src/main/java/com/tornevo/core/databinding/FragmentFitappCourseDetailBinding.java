/*
 * Gives typed access to every named view in the fragment_fitapp_course_detail layout, whose root
 * is a ScrollView. The views are a header with a video player and thumbnail, text fields for name,
 * pricing, duration and five feature lines, an instructor list, and two action rows. Callers
 * either inflate the layout through an inflate method or pass an already inflated view to bind.
 * bind resolves all twenty-one children in a fixed order before calling the constructor, so a
 * built binding never holds a null view.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.tornevo.core.R;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

/**
 * Instances can only come from bind, because the constructor is private. Callers read the public
 * final fields and call getRoot for the view to place in the fragment or screen.
 */
public final class FragmentFitappCourseDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout buyCourse;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout details;

  @NonNull
  public final TextView discountRange;

  @NonNull
  public final TextView duration;

  /**
   * The five feature views are separate fields, one per ID feature_1 to feature_5. Showing more
   * features means adding an ID to the layout along with a field, a constructor parameter and a
   * lookup in bind.
   */
  @NonNull
  public final TextView feature1;

  @NonNull
  public final TextView feature2;

  @NonNull
  public final TextView feature3;

  @NonNull
  public final TextView feature4;

  @NonNull
  public final TextView feature5;

  @NonNull
  public final TextView features;

  @NonNull
  public final RelativeLayout headerView;

  @NonNull
  public final TextView instructor;

  /**
   * Only the RecyclerView itself is bound here. Its adapter and layout manager must be set by the
   * caller before it shows anything.
   */
  @NonNull
  public final RecyclerView instructorRecycler;

  @NonNull
  public final TextView mrp;

  @NonNull
  public final TextView name;

  /**
   * This is the ExoPlayer UI view from the layout. The binding only holds the reference, and
   * attaching and releasing a player is left to the caller.
   */
  @NonNull
  public final SimpleExoPlayerView playerView;

  @NonNull
  public final TextView price;

  @NonNull
  public final LinearLayout requestDemo;

  @NonNull
  public final TextView rupeeMrp;

  @NonNull
  public final ImageView thumbnail;

  /**
   * Parameter order must match the argument order in the call at the end of bind. Many of the
   * parameters share the type TextView, so swapping two of them still compiles but binds the wrong
   * view.
   */
  private FragmentFitappCourseDetailBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout buyCourse, @NonNull TextView description, @NonNull LinearLayout details,
      @NonNull TextView discountRange, @NonNull TextView duration, @NonNull TextView feature1,
      @NonNull TextView feature2, @NonNull TextView feature3, @NonNull TextView feature4,
      @NonNull TextView feature5, @NonNull TextView features, @NonNull RelativeLayout headerView,
      @NonNull TextView instructor, @NonNull RecyclerView instructorRecycler,
      @NonNull TextView mrp, @NonNull TextView name, @NonNull SimpleExoPlayerView playerView,
      @NonNull TextView price, @NonNull LinearLayout requestDemo, @NonNull TextView rupeeMrp,
      @NonNull ImageView thumbnail) {
    this.rootView = rootView;
    this.buyCourse = buyCourse;
    this.description = description;
    this.details = details;
    this.discountRange = discountRange;
    this.duration = duration;
    this.feature1 = feature1;
    this.feature2 = feature2;
    this.feature3 = feature3;
    this.feature4 = feature4;
    this.feature5 = feature5;
    this.features = features;
    this.headerView = headerView;
    this.instructor = instructor;
    this.instructorRecycler = instructorRecycler;
    this.mrp = mrp;
    this.name = name;
    this.playerView = playerView;
    this.price = price;
    this.requestDemo = requestDemo;
    this.rupeeMrp = rupeeMrp;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * This is the same as inflating with no parent and no attachment. The root then gets no layout
   * params from a parent until it is added somewhere.
   */
  @NonNull
  public static FragmentFitappCourseDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFitappCourseDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView lets the method return a binding
    // for the inflated root, whichever way attachment is chosen.
    View root = inflater.inflate(R.layout.fragment_fitapp_course_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFitappCourseDetailBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first miss, leaving id set to that view's ID. If
    // buy_course exists but description does not, id is R.id.description when the block is left.
    missingId: {
      id = R.id.buy_course;
      LinearLayout buyCourse = rootView.findViewById(id);
      if (buyCourse == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.details;
      LinearLayout details = rootView.findViewById(id);
      if (details == null) {
        break missingId;
      }

      id = R.id.discount_range;
      TextView discountRange = rootView.findViewById(id);
      if (discountRange == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = rootView.findViewById(id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.feature_1;
      TextView feature1 = rootView.findViewById(id);
      if (feature1 == null) {
        break missingId;
      }

      id = R.id.feature_2;
      TextView feature2 = rootView.findViewById(id);
      if (feature2 == null) {
        break missingId;
      }

      id = R.id.feature_3;
      TextView feature3 = rootView.findViewById(id);
      if (feature3 == null) {
        break missingId;
      }

      id = R.id.feature_4;
      TextView feature4 = rootView.findViewById(id);
      if (feature4 == null) {
        break missingId;
      }

      id = R.id.feature_5;
      TextView feature5 = rootView.findViewById(id);
      if (feature5 == null) {
        break missingId;
      }

      id = R.id.features;
      TextView features = rootView.findViewById(id);
      if (features == null) {
        break missingId;
      }

      id = R.id.header_view;
      RelativeLayout headerView = rootView.findViewById(id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.instructor;
      TextView instructor = rootView.findViewById(id);
      if (instructor == null) {
        break missingId;
      }

      id = R.id.instructor_recycler;
      RecyclerView instructorRecycler = rootView.findViewById(id);
      if (instructorRecycler == null) {
        break missingId;
      }

      id = R.id.mrp;
      TextView mrp = rootView.findViewById(id);
      if (mrp == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.player_view;
      SimpleExoPlayerView playerView = rootView.findViewById(id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = rootView.findViewById(id);
      if (price == null) {
        break missingId;
      }

      id = R.id.request_demo;
      LinearLayout requestDemo = rootView.findViewById(id);
      if (requestDemo == null) {
        break missingId;
      }

      id = R.id.rupee_mrp;
      TextView rupeeMrp = rootView.findViewById(id);
      if (rupeeMrp == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = rootView.findViewById(id);
      if (thumbnail == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a ScrollView; otherwise a
      // ClassCastException is thrown instead of the missing-view exception.
      return new FragmentFitappCourseDetailBinding((ScrollView) rootView, buyCourse, description,
          details, discountRange, duration, feature1, feature2, feature3, feature4, feature5,
          features, headerView, instructor, instructorRecycler, mrp, name, playerView, price,
          requestDemo, rupeeMrp, thumbnail);
    }
    // getResourceName turns the numeric ID into a package:type/entry name, so the message names
    // the missing view in readable form. The resource must exist, or this call throws instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
