/*
 * Lists a course's instructors by name; each row is the inflated TextView itself. A tap first
 * stores the instructor on FitAppSliderCourseActivity, then asks the activity to show details for
 * that instructor's id.
 */
package com.tornevo.core.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.activity.FitAppSliderCourseActivity;
import com.tornevo.core.model.InstructorDataItem;

import java.util.ArrayList;

/** A course's instructors by name; a row selects its instructor and opens the instructor's details. */
public class InstructorAdapter extends RecyclerView.Adapter<InstructorAdapter.Holder> {

    /**
     * Receives both tap calls, so taps act directly on this activity.
     */
    private final FitAppSliderCourseActivity activity;
    private final ArrayList<InstructorDataItem> instructors;

    public InstructorAdapter(FitAppSliderCourseActivity activity, ArrayList<InstructorDataItem> instructors, boolean isCourseScreen) {
        this.activity = activity;
        this.instructors = instructors;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of item_instructor must be a TextView, or this cast throws.
        return new Holder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_instructor, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        InstructorDataItem instructor = instructors.get(position);
        holder.name.setText(instructor.getName());
        holder.name.setOnClickListener(v -> {
            // The selection is stored before the move, so it is already in place when
            // moveToInstructorDetailsFragment runs.
            activity.setSelectedInstructor(instructor);
            activity.moveToInstructorDetailsFragment(instructor.getId());
        });
    }

    @Override
    public int getItemCount() {
        return instructors.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
