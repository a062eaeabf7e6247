/*
 * Lists ExamSpecialModel videos by title, one row each. Each row has a Watch button that passes
 * the row's video to an optional OnWatchClickListener. The adapter keeps the caller's list rather
 * than a copy, so the caller must notify it after changing that list.
 */
package com.tornevo.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.model.ExamSpecialModel;

import java.util.List;

/** Exam special videos by title, each with a Watch button that reports the video. */
public class EPSpecialPreviousAdapter extends RecyclerView.Adapter<EPSpecialPreviousAdapter.ViewHolder> {

    /**
     * Implemented by the hosting screen to act on a Watch tap; it receives the video bound to the
     * tapped row.
     */
    public interface OnWatchClickListener {
        void onWatchClick(ExamSpecialModel examSpecialModel);
    }

    /**
     * The caller's list itself, read at bind time and for the count.
     */
    final List<ExamSpecialModel> videos;
    private OnWatchClickListener onWatchClickListener;

    public EPSpecialPreviousAdapter(List<ExamSpecialModel> videos) {
        this.videos = videos;
    }

    /**
     * Can be set or replaced at any time; click handlers read this field when tapped, so rows
     * bound earlier also use the new listener.
     */
    public void setOnWatchClickListener(OnWatchClickListener onWatchClickListener) {
        this.onWatchClickListener = onWatchClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam_special_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ExamSpecialModel video = videos.get(position);
        holder.title.setText(video.getTitle());
        holder.watch.setOnClickListener(v -> {
            // With no listener set, Watch taps do nothing.
            if (onWatchClickListener != null) {
                onWatchClickListener.onWatchClick(video);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final Button watch;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            watch = itemView.findViewById(R.id.watch);
        }
    }
}
