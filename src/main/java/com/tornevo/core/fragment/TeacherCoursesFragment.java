/*
 * Shows a teacher's paid courses and Drive courses in two lists that courseViewModel fills once
 * fetchTeacherCourses runs for the id given to the constructor. A click opens the course through
 * the host when it is bought ("1" in isPaid) or free ("0" in price). Any other click stores the
 * course as selected in the shared view model and moves to the matching detail fragment. Buy and
 * combo purchases open the host's bottom payment dialog, so the fragment must sit in a
 * TeacherDetailsActivity.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tornevo.core.R;
import com.tornevo.core.activity.TeacherDetailsActivity;
import com.tornevo.core.adapter.CourseAdapter;
import com.tornevo.core.model.ComboModel;
import com.tornevo.core.model.GoogleDriveCourseModel;
import com.tornevo.core.model.TeacherPaidCourseModel;

/** A teacher's paid and Drive courses, each with Buy; a bought one opens, others show details; the combos. */
public class TeacherCoursesFragment extends CourseListFragment {

    /** The preference key of the teacher's course a list selected. */
    public static final String SELECTED_TEACHER_COURSE = "SELECTED_TEACHER_COURSE";

    /**
     * Used only to fetch this teacher's courses once the view is built.
     */
    private final String teacherId;

    public TeacherCoursesFragment(String teacherId) {
        this.teacherId = teacherId;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateList(inflater, container);
        // Each row gets {name, price, isPaid}. For example, price "0" with isPaid "0" still opens
        // directly, because either test is enough.
        CourseAdapter<TeacherPaidCourseModel> courses = new CourseAdapter<>(c -> new String[]{c.getCourseName(), c.getPrice(), c.getIsPaid()}, c -> {
            if ("1".equals(c.getIsPaid()) || "0".equals(c.getPrice())) {
                host().nextActivity(c.getId(), c.getTestSeriesId());
            } else {
                courseViewModel.setSelected(SELECTED_TEACHER_COURSE, c);
                host().moveToCourseDetailFragment();
            }
        }, c -> host().showBottomPaymentDialog(Integer.parseInt(c.getId()), 1, c.getCourseName(), c.getPrice(), host()));
        CourseAdapter<GoogleDriveCourseModel> driveCourses = new CourseAdapter<>(c -> new String[]{c.getCourseName(), c.getPrice(), c.getIsPaid()}, c -> {
            if ("1".equals(c.getIsPaid()) || "0".equals(c.getPrice())) {
                host().nextActivity(c.getId(), c.getTestSeriesId());
            } else {
                courseViewModel.setSelected(GoogleDriveCourseFragment.SELECTED_GD_COURSE, c);
                host().moveToGDCourseDetailFragment();
            }
        }, c -> host().showBottomPaymentDialog(Integer.parseInt(c.getId()), 6, c.getCourseName(), c, host()));
        show(view, R.id.course_list, courses);
        show(view, R.id.second_course_list, driveCourses);
        observe(courseViewModel.teacherCourses, courses);
        // The Drive list is observed directly and bound to setList, instead of going through
        // observe().
        courseViewModel.teacherGDCourses.observe(getViewLifecycleOwner(), driveCourses::setList);
        // Runs after both observers are attached, so the results reach both adapters.
        courseViewModel.fetchTeacherCourses(teacherId);
        return view;
    }

    /**
     * Throws if the fragment is detached (requireActivity) or hosted by any other activity (the
     * cast).
     */
    private TeacherDetailsActivity host() {
        return (TeacherDetailsActivity) requireActivity();
    }

    @Override
    protected void buyCombo(ComboModel combo) {
        // Combos use the overload without a type argument and pass the combo's price.
        host().showBottomPaymentDialog(Integer.parseInt(combo.getId()), combo.getPrice(), host());
    }
}
