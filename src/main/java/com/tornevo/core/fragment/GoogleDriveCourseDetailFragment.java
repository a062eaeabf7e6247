/*
 * Shows the Drive course selected in the activity-scoped CourseViewModel, using the shared course
 * detail layout with the MRP hidden. A course that is bought, or whose price is "0", gets a View
 * button that asks the host to open it; any other course gets Buy, which opens the host's payment
 * sheet for item type 6. The hosting activity is chosen by the constructor flag, and each branch
 * casts to that activity.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.activity.GoogleDriveCourseActivity;
import com.tornevo.core.activity.TeacherDetailsActivity;
import com.tornevo.core.model.GoogleDriveCourseModel;
import com.tornevo.core.viewmodel.CourseViewModel;

/**
 * The selected Drive course: name, description, price; Buy, or View once bought. In
 * TeacherDetailsActivity (true) or GoogleDriveCourseActivity; Request a demo is the host's OpenPopup.
 */
public class GoogleDriveCourseDetailFragment extends Fragment {

    /**
     * Chooses the host cast in the Buy/View handler: true means TeacherDetailsActivity, false
     * means GoogleDriveCourseActivity.
     */
    private final boolean inTeacherDetails;

    /**
     * The no-argument form is the one the framework can use to recreate the fragment. It assumes
     * the GoogleDriveCourseActivity host.
     */
    public GoogleDriveCourseDetailFragment() {
        this(false);
    }

    public GoogleDriveCourseDetailFragment(boolean inTeacherDetails) {
        this.inTeacherDetails = inTeacherDetails;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail, container, false);
        // Reads the course stored under the key that GoogleDriveCourseFragment writes when a
        // course is picked from its list.
        GoogleDriveCourseModel course = ViewModelProviders.of(requireActivity()).get(CourseViewModel.class)
                .getSelected(GoogleDriveCourseFragment.SELECTED_GD_COURSE, GoogleDriveCourseModel.class);
        // With no selection the layout stays blank and the button gets no listener.
        if (course == null) return view;
        ((TextView) view.findViewById(R.id.name)).setText(course.getCourseName());
        ((TextView) view.findViewById(R.id.description)).setText(course.getDescription());
        ((TextView) view.findViewById(R.id.price)).setText(getString(R.string.price, course.getPrice()));
        view.findViewById(R.id.mrp).setVisibility(View.GONE);
        // For example, isPaid "0" with price "0" counts as open, so the button shows View, not
        // Buy.
        boolean open = "1".equals(course.getIsPaid()) || "0".equals(course.getPrice());
        TextView buy = view.findViewById(R.id.buy_course);
        buy.setText(open ? R.string.view_course : R.string.buy_now);
        buy.setOnClickListener(v -> {
            // The id is parsed before the branch, so it must be a decimal integer string even when
            // the course only opens.
            int id = Integer.parseInt(course.getId());
            // Both hosts expose nextActivity and showBottomPaymentDialog with the same arguments.
            // The flag must match the real host, or the cast throws.
            if (inTeacherDetails) {
                TeacherDetailsActivity host = (TeacherDetailsActivity) requireActivity();
                if (open) host.nextActivity(course.getId(), course.getTestSeriesId());
                else host.showBottomPaymentDialog(id, 6, course.getCourseName(), course, host);
            } else {
                GoogleDriveCourseActivity host = (GoogleDriveCourseActivity) requireActivity();
                if (open) host.nextActivity(course.getId(), course.getTestSeriesId());
                else host.showBottomPaymentDialog(id, 6, course.getCourseName(), course, host);
            }
        });
        return view;
    }
}
