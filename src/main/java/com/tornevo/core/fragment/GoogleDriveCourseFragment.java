/*
 * Lists either all Drive courses or only the user's in one adapter, using the list scaffolding of
 * CourseListFragment. The adapter gets three functions: the row's name, price and paid strings; a
 * row tap, which opens a bought or free course and otherwise stores it as selected and shows the
 * details; and Buy, which opens the payment sheet for item type 6. The two tab buttons call
 * showMine, which switches the LiveData feeding the adapter. Combos are bought through the host's
 * separate combo payment overload.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tornevo.core.R;
import com.tornevo.core.activity.GoogleDriveCourseActivity;
import com.tornevo.core.adapter.CourseAdapter;
import com.tornevo.core.model.ComboModel;
import com.tornevo.core.model.GoogleDriveCourseModel;

/** All Drive courses or the user's, each with Buy; a bought one opens, others show details; the combos. */
public class GoogleDriveCourseFragment extends CourseListFragment {

    /** The preference key of the Drive course a list selected. */
    public static final String SELECTED_GD_COURSE = "SELECTED_GD_COURSE";

    /**
     * One adapter serves both tabs; showMine changes only which list feeds it.
     */
    private CourseAdapter<GoogleDriveCourseModel> adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateList(inflater, container);
        adapter = new CourseAdapter<>(c -> new String[]{c.getCourseName(), c.getPrice(), c.getIsPaid()}, c -> {
            // Uses the same open rule as the detail screen: bought ("1") or priced "0".
            if ("1".equals(c.getIsPaid()) || "0".equals(c.getPrice())) {
                host().nextActivity(c.getId(), c.getTestSeriesId());
            } else {
                // Stored under the key that GoogleDriveCourseDetailFragment reads back.
                courseViewModel.setSelected(SELECTED_GD_COURSE, c);
                host().moveToCourseDetailFragment();
            }
        }, c -> host().showBottomPaymentDialog(Integer.parseInt(c.getId()), 6, c.getCourseName(), c.getPrice(), host()));
        show(view, R.id.course_list, adapter);
        view.findViewById(R.id.course_tabs).setVisibility(View.VISIBLE);
        view.findViewById(R.id.all_courses).setOnClickListener(v -> showMine(false));
        view.findViewById(R.id.my_courses).setOnClickListener(v -> showMine(true));
        // All courses is the first tab shown.
        showMine(false);
        return view;
    }

    /**
     * Clears both sources before observing one. Otherwise a late update from the hidden tab would
     * overwrite the rows of the visible one.
     */
    private void showMine(boolean mine) {
        // removeObservers with this owner removes every observer the view lifecycle registered on
        // that LiveData, not only the adapter's.
        courseViewModel.allGDCourses.removeObservers(getViewLifecycleOwner());
        courseViewModel.myGDCourses.removeObservers(getViewLifecycleOwner());
        observe(mine ? courseViewModel.myGDCourses : courseViewModel.allGDCourses, adapter);
    }

    private GoogleDriveCourseActivity host() {
        return (GoogleDriveCourseActivity) requireActivity();
    }

    @Override
    protected void buyCombo(ComboModel combo) {
        // Combos use the overload without an item type and pass the combo's price directly.
        host().showBottomPaymentDialog(Integer.parseInt(combo.getId()), combo.getPrice(), host());
    }
}
