/*
 * Connects SearchActivity's annotated view fields and its click handler to the views of the
 * inflated layout, and undoes that on unbind. Each required view is looked up by id under the
 * given root and cast to the field's type. The back and search views also get a debouncing click
 * listener that forwards to onViewClicked. Those two views are kept in their own fields so unbind
 * can detach the listeners after the activity's fields are cleared.
 */
package com.tornevo.core.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.core.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  private View view7f0a0077;

  private View view7f0a0439;

  /**
   * Uses the window's decor view as the root, so the content view must already be set, as onCreate
   * does before it binds.
   */
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing under source, and the error names the field
    // and method from this description string.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", FrameLayout.class);
    view7f0a0077 = view;
    // The debouncing listener ignores a click that arrives before it has re-enabled itself, so
    // rapid taps run onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.searchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'searchText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'onViewClicked'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", FrameLayout.class);
    view7f0a0439 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.freeRecordList = Utils.findRequiredViewAsType(source, R.id.free_record_list, "field 'freeRecordList'", RecyclerView.class);
    target.paidRecordList = Utils.findRequiredViewAsType(source, R.id.paid_record_list, "field 'paidRecordList'", RecyclerView.class);
    target.noDataImage = Utils.findRequiredViewAsType(source, R.id.no_data_image, "field 'noDataImage'", ImageView.class);
    target.noDataText = Utils.findRequiredViewAsType(source, R.id.no_data_text, "field 'noDataText'", TextView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", LinearLayout.class);
    target.courseList = Utils.findRequiredViewAsType(source, R.id.course_list, "field 'courseList'", RecyclerView.class);
    target.testSeriesList = Utils.findRequiredViewAsType(source, R.id.test_series_list, "field 'testSeriesList'", RecyclerView.class);
    target.testSeriesLayout = Utils.findRequiredViewAsType(source, R.id.test_series_layout, "field 'testSeriesLayout'", LinearLayout.class);
    target.courseLayout = Utils.findRequiredViewAsType(source, R.id.course_layout, "field 'courseLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // A second call throws because the first one set target to null.
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.searchText = null;
    target.search = null;
    target.freeRecordList = null;
    target.paidRecordList = null;
    target.noDataImage = null;
    target.noDataText = null;
    target.noDataLayout = null;
    target.courseList = null;
    target.testSeriesList = null;
    target.testSeriesLayout = null;
    target.courseLayout = null;

    // Listeners are removed through the stored views rather than the activity's fields, because
    // those fields were just set to null.
    view7f0a0077.setOnClickListener(null);
    view7f0a0077 = null;
    view7f0a0439.setOnClickListener(null);
    view7f0a0439 = null;
  }
}
