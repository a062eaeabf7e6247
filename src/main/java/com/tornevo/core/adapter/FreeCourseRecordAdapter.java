/*
 * Shows free recordings by title. A row tap first reports the record's id and current position to
 * the context, cast to VideoRecordListener, to count the view. It then starts
 * VideoDownloadActivity with the YouTube id, both urls, the title and the quiz title id as extras.
 */
package com.tornevo.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.activity.VideoDownloadActivity;
import com.tornevo.core.listener.VideoRecordListener;
import com.tornevo.core.model.AllRecordYoutubeClassModel;

import java.util.List;

/** Free recordings; a click counts the view and plays the recording in VideoDownloadActivity. */
public class FreeCourseRecordAdapter extends RecyclerView.Adapter<FreeCourseRecordAdapter.ViewHolder> {

    /**
     * Used both to start the player and as the view-count receiver, so it must implement
     * VideoRecordListener; otherwise the cast throws ClassCastException on the first tap.
     */
    private final Context context;
    private final List<AllRecordYoutubeClassModel> records;

    public FreeCourseRecordAdapter(Context context, List<AllRecordYoutubeClassModel> records) {
        this.context = context;
        this.records = records;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AllRecordYoutubeClassModel record = records.get(position);
        holder.text.setText(record.getTitle());
        holder.itemView.setOnClickListener(v -> {
            ((VideoRecordListener) context).updateVideoView(record.getId(), holder.getAdapterPosition());
            context.startActivity(new Intent(context, VideoDownloadActivity.class)
                    .putExtra("youtube", record.getYoutubeId())
                    .putExtra("url", record.getUrl())
                    .putExtra("url2", record.getUrl2())
                    .putExtra("title", record.getTitle())
                    .putExtra("quizTitleId", record.getQuizTitleId()));
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.search_row_text);
        }
    }
}
