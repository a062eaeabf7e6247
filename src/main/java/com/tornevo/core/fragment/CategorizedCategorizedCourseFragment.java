/*
 * A CourseListFragment listing every course sorted by exam category. Each row shows "category:
 * name", price and paid flag. Tapping a course stores it as selected in CourseViewModel, then asks
 * CategorizedCourseActivity to open the detail screen. Combos come from the base class and are
 * paid for through the host's payment sheet.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Transformations;

import com.tornevo.core.R;
import com.tornevo.core.activity.CategorizedCourseActivity;
import com.tornevo.core.adapter.CourseAdapter;
import com.tornevo.core.model.ComboModel;
import com.tornevo.core.model.CourseModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** All courses by exam category, a course opens its details; the combos with Buy. */
public class CategorizedCategorizedCourseFragment extends CourseListFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateList(inflater, container);
        // The third argument is null, so course rows have no buy action; buying happens on the
        // detail screen.
        CourseAdapter<CourseModel> adapter = new CourseAdapter<>(c -> new String[]{c.getExamCategory() + ": " + c.getCourseName(), c.getPrice(), c.getIsPaid()}, c -> {
            courseViewModel.setSelectedCourse(c);
            host().moveToCourseDetailFragment();
        }, null);
        show(view, R.id.course_list, adapter);
        // The sort works on a copy on every update, so the view model's own list order stays
        // unchanged.
        observe(Transformations.map(courseViewModel.allCourses, courses -> {
            List<CourseModel> byCategory = new ArrayList<>(courses);
            // Null categories sort first: "SSC", null, "Bank" becomes null, "Bank", "SSC".
            byCategory.sort(Comparator.comparing(CourseModel::getExamCategory, Comparator.nullsFirst(Comparator.naturalOrder())));
            return byCategory;
        }), adapter);
        return view;
    }

    private CategorizedCourseActivity host() {
        return (CategorizedCourseActivity) requireActivity();
    }

    @Override
    protected void buyCombo(ComboModel combo) {
        // The combo id must be numeric text, or parseInt throws NumberFormatException.
        host().showBottomPaymentDialog(Integer.parseInt(combo.getId()), combo.getPrice(), host());
    }
}
