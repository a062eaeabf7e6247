/*
 * Adds a Tests button to the bought-course screen that opens CourseTestSeriesActivity with the
 * same courseid and testid extras as the other buttons.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tornevo.core.R;
import com.tornevo.core.activity.CourseTestSeriesActivity;

/** A bought course that comes with a test series: Tests opens it too. */
public class PurchasedCourseFragment extends PurchasedCourseFragment2 {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base screen does not wire this button; here it is made visible and given its target.
        view.findViewById(R.id.tests).setVisibility(View.VISIBLE);
        open(view, R.id.tests, CourseTestSeriesActivity.class);
        return view;
    }
}
