/*
 * Gives typed, non-null access to the views of the help request screen, whose root is a
 * RelativeLayout. inflate builds the tree from the layout resource and passes the root to bind.
 * bind finds the fragment container, the floating action button, the header, the empty-state
 * views, the list and the toolbar section by id, then builds the holder. The first missing view
 * stops it with an exception that names that id.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tornevo.core.R;

/**
 * Binding for R.layout.activity_my_help: the request list, its empty state and the form's container.
 */
public final class ActivityMyHelpBinding implements ViewBinding {
  /**
   * bind casts its argument to RelativeLayout, so a layout whose top element is another type fails
   * with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FloatingActionButton myHelpFAB;

  @NonNull
  public final TextView myHelpHeader;

  /**
   * The empty-state group and its text are both required lookups, whether or not the list has
   * items.
   */
  @NonNull
  public final LinearLayout myHelpNoItemLayout;

  @NonNull
  public final TextView myHelpNoItemText;

  @NonNull
  public final RecyclerView myHelpRecycler;

  /**
   * Nested binding of the included toolbar section; its id here is toolBar with a capital B, while
   * the other bindings shown use toolbar.
   */
  @NonNull
  public final ToolbarBinding toolBar;

  private ActivityMyHelpBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull FloatingActionButton myHelpFAB,
      @NonNull TextView myHelpHeader, @NonNull LinearLayout myHelpNoItemLayout,
      @NonNull TextView myHelpNoItemText, @NonNull RecyclerView myHelpRecycler,
      @NonNull ToolbarBinding toolBar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.myHelpFAB = myHelpFAB;
    this.myHelpHeader = myHelpHeader;
    this.myHelpNoItemLayout = myHelpNoItemLayout;
    this.myHelpNoItemText = myHelpNoItemText;
    this.myHelpRecycler = myHelpRecycler;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params here; attaching happens below, and only on
    // request.
    View root = inflater.inflate(R.layout.activity_my_help, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyHelpBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the throw can report which id failed.
    int id;
    missingId: {
      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.myHelpFAB;
      FloatingActionButton myHelpFAB = rootView.findViewById(id);
      if (myHelpFAB == null) {
        break missingId;
      }

      id = R.id.myHelpHeader;
      TextView myHelpHeader = rootView.findViewById(id);
      if (myHelpHeader == null) {
        break missingId;
      }

      id = R.id.myHelpNoItemLayout;
      LinearLayout myHelpNoItemLayout = rootView.findViewById(id);
      if (myHelpNoItemLayout == null) {
        break missingId;
      }

      id = R.id.myHelpNoItemText;
      TextView myHelpNoItemText = rootView.findViewById(id);
      if (myHelpNoItemText == null) {
        break missingId;
      }

      id = R.id.myHelpRecycler;
      RecyclerView myHelpRecycler = rootView.findViewById(id);
      if (myHelpRecycler == null) {
        break missingId;
      }

      id = R.id.toolBar;
      View toolBar = rootView.findViewById(id);
      if (toolBar == null) {
        break missingId;
      }
      // The toolbar section is looked up last, so its nested binding is made only after all the
      // other views are found.
      ToolbarBinding binding_toolBar = ToolbarBinding.bind(toolBar);

      return new ActivityMyHelpBinding((RelativeLayout) rootView, fragmentContainer, myHelpFAB,
          myHelpHeader, myHelpNoItemLayout, myHelpNoItemText, myHelpRecycler, binding_toolBar);
    }
    // For example, if myHelpRecycler is absent, the first five lookups succeed, id is
    // R.id.myHelpRecycler, and the message names that id.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
