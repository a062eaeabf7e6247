/*
 * Shows the name of the selected instructor from the activity-scoped CourseViewModel, and two
 * buttons that open that teacher's courses or books. Both buttons pass the Teacher_ID argument on
 * unchanged as teacher_id.
 */
package com.tornevo.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.activity.StoreActivity;
import com.tornevo.core.activity.TeacherDetailsActivity;
import com.tornevo.core.model.InstructorDataItem;
import com.tornevo.core.viewmodel.CourseViewModel;

/** The instructor "Teacher_ID": the name of the selected instructor; Courses and Books open that teacher's. */
public class InstructorFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instructor, container, false);
        // requireArguments throws if no arguments were set. A missing Teacher_ID becomes null and
        // is passed on as it is.
        String teacherId = requireArguments().getString("Teacher_ID");
        // With no instructor selected the name shows empty, but the buttons still work with the id
        // from the arguments.
        InstructorDataItem instructor = ViewModelProviders.of(requireActivity()).get(CourseViewModel.class).getSelectedInstructor();
        ((TextView) view.findViewById(R.id.instructor_name)).setText(instructor != null ? instructor.getName() : "");
        // The id captured when the view was created is the one sent on every tap.
        view.findViewById(R.id.instructor_courses).setOnClickListener(v ->
                startActivity(new Intent(getContext(), TeacherDetailsActivity.class).putExtra("teacher_id", teacherId)));
        view.findViewById(R.id.instructor_books).setOnClickListener(v ->
                startActivity(new Intent(getContext(), StoreActivity.class).putExtra("teacher_id", teacherId)));
        return view;
    }
}
