/*
 * Holds typed references to the 24 required views of the activity_fit_app_slider_course layout
 * under a ScrollView root. The inflate overloads build the view tree, attach it to a parent only
 * when asked, and then call bind. bind looks up each view by id in field order and stops at the
 * first one it cannot find. Only when every view is found does it call the private constructor.
 * The resulting object keeps nothing but final references, and the views themselves stay owned by
 * the view tree.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class ActivityFitAppSliderCourseBinding implements ViewBinding {
  /**
   * This is the top view of the layout. bind casts the root it is given to ScrollView, so a root
   * of any other type fails there.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout buyCourse;

  @NonNull
  public final TextView buyNowTv;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout details;

  @NonNull
  public final TextView discountRange;

  @NonNull
  public final TextView duration;

  /**
   * The five feature text views are separate fields, each found by its own id rather than kept in
   * a list.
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

  @NonNull
  public final RecyclerView instructorRecycler;

  @NonNull
  public final FrameLayout layout;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final TextView mrp;

  @NonNull
  public final TextView name;

  /**
   * This view comes from the ExoPlayer UI library. The binding only holds the reference; nothing
   * here connects a player to it.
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
   * Instances come only from bind, which supplies every argument non-null and in this order.
   */
  private ActivityFitAppSliderCourseBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout buyCourse, @NonNull TextView buyNowTv, @NonNull TextView description,
      @NonNull LinearLayout details, @NonNull TextView discountRange, @NonNull TextView duration,
      @NonNull TextView feature1, @NonNull TextView feature2, @NonNull TextView feature3,
      @NonNull TextView feature4, @NonNull TextView feature5, @NonNull TextView features,
      @NonNull RelativeLayout headerView, @NonNull TextView instructor,
      @NonNull RecyclerView instructorRecycler, @NonNull FrameLayout layout,
      @NonNull LinearLayout mainLayout, @NonNull TextView mrp, @NonNull TextView name,
      @NonNull SimpleExoPlayerView playerView, @NonNull TextView price,
      @NonNull LinearLayout requestDemo, @NonNull TextView rupeeMrp, @NonNull ImageView thumbnail) {
    this.rootView = rootView;
    this.buyCourse = buyCourse;
    this.buyNowTv = buyNowTv;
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
    this.layout = layout;
    this.mainLayout = mainLayout;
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

  @NonNull
  public static ActivityFitAppSliderCourseBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form, with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFitAppSliderCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only shapes the layout parameters here. The false flag keeps the
    // inflater from attaching, so the check below decides.
    View root = inflater.inflate(R.layout.activity_fit_app_slider_course, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; otherwise addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    // Binding runs after any attaching, so a failed lookup still leaves the view added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityFitAppSliderCourseBinding bind(@NonNull View rootView) {
    // The first view that is not found ends the lookup; its id is reported.
    int id;
    // Each lookup stores its id in id before the call, so a break leaves id naming the missing
    // view. Example: if the layout has no feature_3, the first eight lookups succeed, the ninth
    // returns null, and the exception names feature_3.
    missingId: {
      id = R.id.buy_course;
      LinearLayout buyCourse = rootView.findViewById(id);
      if (buyCourse == null) {
        break missingId;
      }

      id = R.id.buy_now_tv;
      TextView buyNowTv = rootView.findViewById(id);
      if (buyNowTv == null) {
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

      // findViewById searches the whole subtree below rootView, so these views may sit at any
      // depth, not only as direct children.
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

      id = R.id.layout;
      FrameLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = rootView.findViewById(id);
      if (mainLayout == null) {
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
      // findViewById is generic, so a view with this id but another class fails here with
      // ClassCastException instead of being reported as missing.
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

      // Runs only when all 24 lookups found a view. The arguments must follow the constructor's
      // parameter order, because many share the type TextView and a swap would still compile.
      return new ActivityFitAppSliderCourseBinding((ScrollView) rootView, buyCourse, buyNowTv,
          description, details, discountRange, duration, feature1, feature2, feature3, feature4,
          feature5, features, headerView, instructor, instructorRecycler, layout, mainLayout, mrp,
          name, playerView, price, requestDemo, rupeeMrp, thumbnail);
    }
    // getResourceName turns the numeric id into its resource name for the message, and it throws
    // Resources.NotFoundException if the id has no name.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
