/*
 * Flattens the search results into one row list: each section adds its exam category and then its
 * courses, and both kinds of row use the same text item layout. A category row is bold and takes
 * no click. A course row is normal weight. Clicking it either opens the paid-course screen or
 * selects the course and moves to its detail screen. Both paths go through the hosting context,
 * cast to SearchListener when the adapter is built.
 */
package com.tornevo.core.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.listener.SearchListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.MyCourseModel;

import java.util.ArrayList;
import java.util.List;

/** Courses found by search: a header per exam category, its courses under it; a click opens the course. */
public class SearchCourseSectionAdapter extends RecyclerView.Adapter<SearchCourseSectionAdapter.ViewHolder> {

    /**
     * The context passed to the constructor must implement SearchListener, or the cast throws
     * ClassCastException at construction.
     */
    private final SearchListener listener;
    /**
     * Holds category objects and CourseModel items in section order. For example, two sections
     * with 2 and 3 courses give 7 rows: category, 2 courses, category, 3 courses.
     */
    private final List<Object> rows = new ArrayList<>();

    public SearchCourseSectionAdapter(Context context, List<MyCourseModel> sections) {
        listener = (SearchListener) context;
        for (MyCourseModel section : sections) {
            rows.add(section.getExamCategory());
            rows.addAll(section.getCourses());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Object row = rows.get(position);
        // Anything that is not a CourseModel is shown as a category through String.valueOf, so a
        // null category shows as "null".
        if (!(row instanceof CourseModel)) {
            holder.text.setText(String.valueOf(row));
            // Typeface and click listener are reset on every bind because a recycled holder may
            // last have shown the other kind of row.
            holder.text.setTypeface(null, Typeface.BOLD);
            holder.itemView.setOnClickListener(null);
            return;
        }
        CourseModel course = (CourseModel) row;
        holder.text.setText(course.getCourseName());
        holder.text.setTypeface(null, Typeface.NORMAL);
        holder.itemView.setOnClickListener(v -> {
            // Only isPaid exactly "1" takes the paid path. Any other value, including null,
            // selects the course before asking for the detail screen.
            if ("1".equals(course.getIsPaid())) {
                listener.paidCourseActivity(course.getId(), course.getTest_series_id(), course.getIsPaid());
            } else {
                listener.setSelectedCourse(course);
                listener.moveToCourseDetailFragment();
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.search_row_text);
        }
    }
}
