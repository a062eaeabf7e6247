/*
 * Fills the course detail layout from the course selected in the activity-scoped CourseViewModel
 * and hides the sections this screen does not use. It shows the name and price, a struck-through
 * MRP with a discount range, and up to five features. One button either opens the course through
 * CategorizedCourseActivity or shows the payment sheet, and Share asks DynamicLinksViewModel for a
 * "courses" link.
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
import com.tornevo.core.activity.CategorizedCourseActivity;
import com.tornevo.core.databinding.FragmentFitappCourseDetailBinding;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.DynamicLinksViewModel;

/**
 * The selected course: name, price, struck MRP with the discount, features; Buy, or View once
 * bought or when free (opens the bought course); Share sends its link.
 */
public class CourseDetailFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentFitappCourseDetailBinding binding = FragmentFitappCourseDetailBinding.inflate(inflater, container, false);
        CourseModel course = ViewModelProviders.of(requireActivity()).get(CourseViewModel.class).getSelectedCourse();
        binding.headerView.setVisibility(View.GONE);
        binding.duration.setVisibility(View.GONE);
        binding.requestDemo.setVisibility(View.GONE);
        binding.instructor.setVisibility(View.GONE);
        binding.instructorRecycler.setVisibility(View.GONE);
        binding.description.setVisibility(View.GONE);
        // With no selected course, only the hidden sections have been set and no click listeners
        // are attached.
        if (course == null) return binding.getRoot();
        binding.name.setText(course.getCourseName());
        binding.price.setText(course.getPrice());
        // MRP must be non-empty, and it and price must parse as integers. Example: MRP "999" and
        // price "499" show a struck 999 and the discount; MRP "499" with price "499" hides the
        // MRP, rupee sign and discount.
        if (!course.getMrp().isEmpty() && Integer.parseInt(course.getMrp()) > Integer.parseInt(course.getPrice())) {
            binding.mrp.setText(course.getMrp());
            binding.mrp.setPaintFlags(binding.mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            binding.discountRange.setText(AppUtil.getDiscountRange(course.getMrp(), course.getPrice()));
        } else {
            binding.mrp.setVisibility(View.GONE);
            binding.rupeeMrp.setVisibility(View.GONE);
            binding.discountRange.setVisibility(View.GONE);
        }
        TextView[] features = {binding.feature1, binding.feature2, binding.feature3, binding.feature4, binding.feature5};
        String[] texts = {course.getCourseFeature1(), course.getCourseFeature2(), course.getCourseFeature3(), course.getCourseFeature4(), course.getCourseFeature5()};
        for (int i = 0; i < features.length; i++) {
            features[i].setText(texts[i]);
            // A null or empty feature text hides its row, so only filled features take up space.
            features[i].setVisibility(texts[i] == null || texts[i].isEmpty() ? View.GONE : View.VISIBLE);
        }
        // The course opens directly when it is bought (isPaid "1") or free (price "0"); otherwise
        // the button reads Buy.
        boolean open = "1".equals(course.getIsPaid()) || "0".equals(course.getPrice());
        ((TextView) binding.buyCourse.getChildAt(0)).setText(open ? R.string.view_course : R.string.buy_now);
        binding.buyCourse.setOnClickListener(v -> {
            CategorizedCourseActivity host = (CategorizedCourseActivity) requireActivity();
            // The course id must be numeric, since the payment branch parses it with parseInt.
            if (open) host.nextActivity(course, course.getId(), course.getTest_series_id(), course.getIsPaid());
            else host.showBottomPaymentDialog(Integer.parseInt(course.getId()), 1, course.getCourseName(), course, host);
        });
        // This view model is scoped to the fragment, not the activity.
        binding.getRoot().findViewById(R.id.share).setOnClickListener(v -> ViewModelProviders.of(this).get(DynamicLinksViewModel.class)
                .generateDynamicLink(course.getId(), course.getCourseName(), "courses"));
        return binding.getRoot();
    }
}
