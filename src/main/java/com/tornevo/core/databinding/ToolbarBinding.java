/*
 * Holds a typed reference to the app bar's Toolbar, with the AppBarLayout as root. There is only
 * the three-argument inflate, so callers always choose a parent and whether to attach; it inflates
 * detached, attaches when asked, and calls bind, which throws when maintoolbar is absent.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.tornevo.core.R;

/**
 * Binding for R.layout.toolbar, the app bar that screens include; maintoolbar is its only view.
 */
public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final Toolbar maintoolbar;

  private ToolbarBinding(@NonNull AppBarLayout rootView, @NonNull Toolbar maintoolbar) {
    this.rootView = rootView;
    this.maintoolbar = maintoolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws on addView; the inflater itself never
    // attaches.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.maintoolbar;
      Toolbar maintoolbar = rootView.findViewById(id);
      if (maintoolbar == null) {
        break missingId;
      }

      // The root must be an AppBarLayout; any other type throws ClassCastException.
      return new ToolbarBinding((AppBarLayout) rootView, maintoolbar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
