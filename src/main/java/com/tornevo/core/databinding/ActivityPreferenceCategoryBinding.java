/*
 * Gives typed, non-null access to the views of the category choice screen. inflate builds the tree
 * from the layout resource and passes its root to bind. bind first finds the toolbar section and
 * wraps it in its own binding, then finds the main layout, search box, close view, list, save
 * button and no-data layout. The holder is built only when all seven lookups succeed; otherwise
 * bind throws with the missing id.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.tornevo.core.R;

/**
 * Binding for R.layout.activity_preference_category, the category choice: search, the grid, save, and the empty state.
 */
public final class ActivityPreferenceCategoryBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding of the included toolbar section, made from the view whose id is toolbar.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final LinearLayout preferenceCategoryMainLayout;

  @NonNull
  public final EditText preferenceCategorySearchBox;

  /**
   * Held as a TextView, so the view under this id must be a TextView or a subclass of it.
   */
  @NonNull
  public final TextView preferenceCategoryClose;

  @NonNull
  public final RecyclerView preferenceCategoryRecycler;

  @NonNull
  public final Button preferenceCategorySave;

  /**
   * Required alongside the list; this class sets neither one's visibility.
   */
  @NonNull
  public final LinearLayout preferenceCategoryNoDataLayout;

  private ActivityPreferenceCategoryBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding toolbar, @NonNull LinearLayout preferenceCategoryMainLayout, @NonNull EditText preferenceCategorySearchBox, @NonNull TextView preferenceCategoryClose, @NonNull RecyclerView preferenceCategoryRecycler, @NonNull Button preferenceCategorySave, @NonNull LinearLayout preferenceCategoryNoDataLayout) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.preferenceCategoryMainLayout = preferenceCategoryMainLayout;
    this.preferenceCategorySearchBox = preferenceCategorySearchBox;
    this.preferenceCategoryClose = preferenceCategoryClose;
    this.preferenceCategoryRecycler = preferenceCategoryRecycler;
    this.preferenceCategorySave = preferenceCategorySave;
    this.preferenceCategoryNoDataLayout = preferenceCategoryNoDataLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreferenceCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreferenceCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params for the root; passing false leaves attaching to
    // the check below.
    View root = inflater.inflate(R.layout.activity_preference_category, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreferenceCategoryBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the throw after the block names the view that failed.
    int id;
    missingId: {
      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // Bound right after its view is found, so a later missing view still throws after this
      // nested binding was made.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.preferenceCategoryMainLayout;
      LinearLayout preferenceCategoryMainLayout = rootView.findViewById(id);
      if (preferenceCategoryMainLayout == null) {
        break missingId;
      }

      id = R.id.preferenceCategorySearchBox;
      EditText preferenceCategorySearchBox = rootView.findViewById(id);
      if (preferenceCategorySearchBox == null) {
        break missingId;
      }

      id = R.id.preferenceCategoryClose;
      TextView preferenceCategoryClose = rootView.findViewById(id);
      if (preferenceCategoryClose == null) {
        break missingId;
      }

      id = R.id.preferenceCategoryRecycler;
      RecyclerView preferenceCategoryRecycler = rootView.findViewById(id);
      if (preferenceCategoryRecycler == null) {
        break missingId;
      }

      id = R.id.preferenceCategorySave;
      Button preferenceCategorySave = rootView.findViewById(id);
      if (preferenceCategorySave == null) {
        break missingId;
      }

      id = R.id.preferenceCategoryNoDataLayout;
      LinearLayout preferenceCategoryNoDataLayout = rootView.findViewById(id);
      if (preferenceCategoryNoDataLayout == null) {
        break missingId;
      }

      // Reached only with all seven views found; arguments follow the constructor's parameter
      // order.
      return new ActivityPreferenceCategoryBinding((LinearLayout) rootView, binding_toolbar, preferenceCategoryMainLayout, preferenceCategorySearchBox, preferenceCategoryClose, preferenceCategoryRecycler, preferenceCategorySave, preferenceCategoryNoDataLayout);
    }
    // For example, if preferenceCategorySave is absent, the first five lookups succeed, id is
    // R.id.preferenceCategorySave, and the message names that id.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
