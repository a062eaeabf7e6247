package io.github.kamaravichow.shelftabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for shelftabs' VerticalTabLayout (io.github.kamaravichow shelftabs, served by no
 * registry): a vertical strip of the tabs a TabAdapter gives; a tap or setTabSelected selects one
 * and tells the listeners.
 */
public class VerticalTabLayout extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }

    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int selected;

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows the adapter's tabs, the first one selected. */
    public void setTabAdapter(TabAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            TabView tab = new TabView(getContext(), adapter.getTitle(i));
            tab.setBackgroundColor(adapter.getBackground(i));
            int position = i;
            tab.setOnClickListener(v -> setTabSelected(position));
            addView(tab, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        selected = 0;
        if (getChildCount() > 0) {
            ((TabView) getChildAt(0)).setChecked(true);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    public void setTabSelected(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        TabView tab = (TabView) getChildAt(position);
        boolean reselected = position == selected;
        ((TabView) getChildAt(selected)).setChecked(false);
        tab.setChecked(true);
        selected = position;
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            if (reselected) {
                listener.onTabReselected(tab, position);
            } else {
                listener.onTabSelected(tab, position);
            }
        }
    }
}
