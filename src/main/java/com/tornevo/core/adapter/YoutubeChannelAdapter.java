/*
 * Lists a channel's videos by their snippet title. A tap starts YoutubePlayerActivity with the
 * video id and the same title as extras. The caller's context and list are kept as passed, each
 * item's snippet and id models are read at bind and click time, and no method replaces the list
 * after construction.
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
import com.tornevo.core.activity.YoutubePlayerActivity;
import com.tornevo.core.model.YoutubeChannelVideoItemModel;

import java.util.List;

/** The channel's videos by title; a tap plays the video ("videoId", "title"). */
public class YoutubeChannelAdapter extends RecyclerView.Adapter<YoutubeChannelAdapter.ViewHolder> {

    /**
     * Used only to start the player activity; view holders are inflated from the parent's context
     * instead.
     */
    private final Context context;
    private final List<YoutubeChannelVideoItemModel> videos;

    public YoutubeChannelAdapter(Context context, List<YoutubeChannelVideoItemModel> videos) {
        this.context = context;
        this.videos = videos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_youtube_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        YoutubeChannelVideoItemModel video = videos.get(position);
        holder.title.setText(video.getYoutubeChannelVideoSnippetModel().getTitle());
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the stored context is not an
        // Activity, such as an application context.
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, YoutubePlayerActivity.class)
                .putExtra("videoId", video.getId().getVideoId())
                .putExtra("title", video.getYoutubeChannelVideoSnippetModel().getTitle())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }
}
