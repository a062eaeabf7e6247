/*
 * Reuses the parent list adapter's row binding, then hides the Watch button on the one row whose
 * title matches the playing title and shows it on every other row.
 */
package com.tornevo.core.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.tornevo.core.model.ExamSpecialModel;

import java.util.List;

/** Recommended exam special videos; the one playing now (by title) has no Watch button. */
public class RecommendedVideosAdapter extends EPSpecialPreviousAdapter {

    private final String playing;

    public RecommendedVideosAdapter(Context context, List<ExamSpecialModel> videos, String playing) {
        super(videos);
        this.playing = playing;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The match is exact and case-sensitive. A null playing title matches nothing, so every
        // Watch button stays visible.
        holder.watch.setVisibility(videos.get(position).getTitle().equals(playing) ? View.GONE : View.VISIBLE);
    }
}
