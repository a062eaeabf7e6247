/*
 * Shows one card per section. Each card gets the section's header title and then one freshly built
 * TextView per exam inside the card's exams LinearLayout. Each exam line is formatted from the
 * exam_video_count string with the exam name and its total number of videos. The exam rows are
 * rebuilt on every bind rather than being managed by a nested adapter.
 */
package com.tornevo.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.model.SectionModel;
import com.tornevo.core.model.YoutubeClassExamListModel;

import java.util.List;

/** One section per exam category: its name, then each exam with its number of videos. */
public class SectionRecyclerViewAdapter extends RecyclerView.Adapter<SectionRecyclerViewAdapter.ViewHolder> {

    private final Context context;
    private final List<SectionModel> sections;

    public SectionRecyclerViewAdapter(Context context, List<SectionModel> sections) {
        this.context = context;
        this.sections = sections;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_section, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SectionModel section = sections.get(position);
        holder.title.setText(section.getHeaderTitle());
        // Keeps the first child of exams and removes the rest, so exam rows left by an earlier
        // bind of a recycled holder are gone before new ones are added.
        holder.exams.removeViews(1, holder.exams.getChildCount() - 1);
        for (YoutubeClassExamListModel exam : section.getItemArrayList()) {
            TextView row = new TextView(context);
            // setPadding takes raw pixels, so this spacing does not scale with screen density.
            row.setPadding(0, 8, 0, 8);
            // The format arguments are the exam name and then the total video count, in that
            // order.
            row.setText(context.getString(R.string.exam_video_count, exam.getExam_name(), exam.getTotalvideos()));
            holder.exams.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout exams;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            exams = itemView.findViewById(R.id.exams);
            title = itemView.findViewById(R.id.section_title);
        }
    }
}
