/*
 * Data binding for the exam special watch screen. bind finds the download button and title view,
 * and the binding holds one nullable title. setTitle stores the value and marks the binding dirty,
 * and the rebind that follows runs executeBindings, which clears the flag and writes the title
 * into tvTitle. setVariable accepts no variables, so setTitle is the only way to set the title.
 */
package com.tornevo.core.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tornevo.core.R;

/** Data binding of activity_ep_special_watch: its variable title shows in tv_title. */
public final class ActivityEpSpecialWatchBinding extends ViewDataBinding {
  /**
   * Found by bind but never written by executeBindings; callers set its behavior themselves.
   */
  @NonNull
  public final Button btnDownload;

  @NonNull
  public final TextView tvTitle;

  @Nullable
  private String mTitle;

  private boolean dirty;

  private ActivityEpSpecialWatchBinding(@NonNull View root, @NonNull Button btnDownload,
      @NonNull TextView tvTitle) {
    // Passes no binding component and 0 observable local fields, which matches onFieldChange never
    // reacting to a change.
    super((Object) null, root, 0);
    this.btnDownload = btnDownload;
    this.tvTitle = tvTitle;
    setRootTag(root);
    invalidateAll();
  }

  public void setTitle(@Nullable String title) {
    mTitle = title;
    invalidateAll();
  }

  @Override
  public synchronized void invalidateAll() {
    dirty = true;
    requestRebind();
  }

  @Override
  public synchronized boolean hasPendingBindings() {
    return dirty;
  }

  @Override
  protected void executeBindings() {
    // The flag is cleared under the lock before the view is written. A setTitle that races with
    // this pass marks the binding dirty again and gets another rebind.
    synchronized (this) {
      dirty = false;
    }
    tvTitle.setText(mTitle);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @NonNull
  public static ActivityEpSpecialWatchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_download;
      Button btnDownload = rootView.findViewById(id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityEpSpecialWatchBinding(rootView, btnDownload, tvTitle);
    }
    // Reached only through a break, with id holding the first lookup that failed; its resource
    // name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
