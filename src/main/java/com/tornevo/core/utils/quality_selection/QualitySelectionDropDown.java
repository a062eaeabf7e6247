/*
 * Builds the player's video quality picker from the track selector's current mapping and turns
 * each pick into a selection override. initializeSpinner returns without touching the spinner
 * while getCurrentMappedTrackInfo is null, so it has to run after the selector has mapped tracks.
 * It fills two parallel lists, display names and {renderer, group, track} triples, so one spinner
 * position indexes both. The listener closes over those lists and over the mappedTrackInfo
 * captured at setup, so a later remapping shows up only after the spinner is initialized again.
 */
package com.tornevo.core.utils.quality_selection;

import android.app.Activity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.tornevo.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's quality list (the activity's qualitySelection spinner): "Auto", then each video
 * track the selector mapped; a pick overrides the video renderer's selection ("Auto" clears it).
 */
public class QualitySelectionDropDown {

    /** Whether the renderer plays video tracks, and has some. */
    public static boolean showTabForRenderer(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int rendererIndex) {
        return mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_VIDEO && mappedTrackInfo.getTrackGroups(rendererIndex).length > 0;
    }

    public static void initializeSpinner(DefaultTrackSelector trackSelector, Activity activity) {
        MaterialSpinner spinner = activity.findViewById(R.id.qualitySelection);
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) return;
        List<String> names = new ArrayList<>();
        List<int[]> tracks = new ArrayList<>();
        // Position 0 is "Auto" with a null triple. The listener reads that as clearing the
        // overrides and setting none.
        names.add("Auto");
        tracks.add(null);
        DefaultTrackNameProvider nameProvider = new DefaultTrackNameProvider(activity.getResources());
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (!showTabForRenderer(mappedTrackInfo, i)) continue;
            TrackGroupArray groups = mappedTrackInfo.getTrackGroups(i);
            for (int j = 0; j < groups.length; j++) {
                for (int k = 0; k < groups.get(j).length; k++) {
                    names.add(nameProvider.getTrackName(groups.get(j).getFormat(k)));
                    // Example: the second format of the first group on renderer 0 is stored as {0,
                    // 0, 1}, at the same position as its name.
                    tracks.add(new int[]{i, j, k});
                }
            }
        }
        spinner.setItems(names);
        spinner.setOnItemSelectedListener((view, position, id, item) -> {
            int[] track = tracks.get(position);
            DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
            // Every video renderer is cleared first so that only one override is in force. Picking
            // a new quality, or Auto, drops any earlier pick.
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                if (showTabForRenderer(mappedTrackInfo, i)) builder.clearSelectionOverrides(i);
            }
            if (track != null) builder.setSelectionOverride(track[0], mappedTrackInfo.getTrackGroups(track[0]),
                    new DefaultTrackSelector.SelectionOverride(track[1], track[2]));
            trackSelector.setParameters(builder);
        });
    }
}
