/*
 * Shows the teacher course stored under SELECTED_TEACHER_COURSE in the activity-scoped
 * CourseViewModel, with its price and a struck-through MRP. A course that is bought, or whose
 * price is "0", gets View, which asks TeacherDetailsActivity to open it; any other course gets
 * Buy, which opens the payment sheet for item type 1.
 */
package com.tornevo.core.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.activity.TeacherDetailsActivity;
import com.tornevo.core.model.TeacherPaidCourseModel;
import com.tornevo.core.viewmodel.CourseViewModel;

/**
 * The selected course of a teacher: name, price and struck MRP; Buy, or View once bought.
 * Request a demo is the host's OpenPopup.
 */
public class TeacherCourseDetailFragment extends Fragment {

    private final boolean inTeacherDetails;

    public TeacherCourseDetailFragment(boolean inTeacherDetails) {
        this.inTeacherDetails = inTeacherDetails;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail, container, false);
        // Reads the course stored under the key that TeacherCoursesFragment defines.
        TeacherPaidCourseModel course = ViewModelProviders.of(requireActivity()).get(CourseViewModel.class)
                .getSelected(TeacherCoursesFragment.SELECTED_TEACHER_COURSE, TeacherPaidCourseModel.class);
        // With no selection the layout stays blank and the button gets no listener.
        if (course == null) return view;
        ((TextView) view.findViewById(R.id.name)).setText(course.getCourseName());
        ((TextView) view.findViewById(R.id.price)).setText(getString(R.string.price, course.getPrice()));
        TextView mrp = view.findViewById(R.id.mrp);
        mrp.setText(getString(R.string.price, course.getMrp()));
        // The OR keeps the view's existing paint flags and adds only the strike-through.
        mrp.setPaintFlags(mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // For example, isPaid "1" with price "499" is open, so the button shows View.
        boolean open = "1".equals(course.getIsPaid()) || "0".equals(course.getPrice());
        TextView buy = view.findViewById(R.id.buy_course);
        buy.setText(open ? R.string.view_course : R.string.buy_now);
        buy.setOnClickListener(v -> {
            // The host must be TeacherDetailsActivity whichever value the constructor received. On
            // Buy, the id must parse as an integer.
            TeacherDetailsActivity host = (TeacherDetailsActivity) requireActivity();
            if (open) host.nextActivity(course.getId(), course.getTestSeriesId());
            else host.showBottomPaymentDialog(Integer.parseInt(course.getId()), 1, course.getCourseName(), course, host);
        });
        return view;
    }
}
