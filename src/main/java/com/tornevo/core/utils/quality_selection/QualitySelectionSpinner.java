/*
 * A MaterialSpinner that lists the video tracks of one ExoPlayer renderer that the device handles,
 * and turns a picked entry into track selection overrides. init stores the mapped track info,
 * renderer index and listener, seeds the overrides, and calls updateViews, which fills the display
 * names and the position-to-track map and sets the adapter. A selection flows from
 * ComponentListener through onClick to onTrackViewClicked, which edits the per-group overrides,
 * and only then to the TrackSelectionListener with a fresh list. init must run before any
 * selection.
 */
package com.tornevo.core.utils.quality_selection;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider;
import com.google.android.exoplayer2.ui.TrackNameProvider;
import com.google.android.exoplayer2.util.Assertions;
import com.google.gson.Gson;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.jaredrummler.materialspinner.MaterialSpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class QualitySelectionSpinner extends MaterialSpinner {

    private static final String TAG = QualitySelectionSpinner.class.getSimpleName();

    private final ComponentListener componentListener;

    private MappingTrackSelector.MappedTrackInfo mappedTrackInfo;
    private TrackNameProvider trackNameProvider;
    private TrackSelectionListener listener;
    private String[] resoName= new String[]{"Low", "Medium", "High", "HD"};
    private String[] resoNameInitial= new String[]{"Low", "Med", "High", "HD"};

    private TrackGroupArray trackGroups;
    private boolean allowAdaptiveSelections;
    private boolean allowMultipleOverrides;

    // State variables.
    private int rendererIndex;
    /**
     * Maps a position in videoQualities to its (track group index, track index) pair, so that list
     * entries can be traced back to tracks.
     */
    private HashMap<Integer, Pair<Integer, Integer>> tag;
    private List<String> videoQualities;

    /**
     * Holds at most one override per track group, keyed by group index.
     */
    private final SparseArray<SelectionOverride> overrides = new SparseArray<>();

    public QualitySelectionSpinner(Context context) {
        this(context, null);
    }

    public QualitySelectionSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QualitySelectionSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The parent's save and restore pass skips this view, so the framework does not restore a
        // chosen quality; init rebuilds the list instead.
        setSaveFromParentEnabled(false);

        TypedArray attributeArray = context.getTheme().obtainStyledAttributes(new int[] {
                android.R.attr.selectableItemBackground });
        attributeArray.recycle();

        componentListener = new ComponentListener();
        trackNameProvider = new DefaultTrackNameProvider(getResources());

        trackGroups = TrackGroupArray.EMPTY;
    }

    /**
     * Each call replaces videoQualities and tag with fresh lists, but the overrides array is not
     * cleared, so entries from an earlier call remain; a null overrides list throws at size().
     */
    public void init(
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo,
            int rendererIndex,
            List<SelectionOverride> overrides,
            TrackSelectionListener listener) {
        this.mappedTrackInfo = mappedTrackInfo;
        this.rendererIndex = rendererIndex;
        this.listener = listener;

        // Only the first given override is copied: three overrides give a count of 1, and an empty
        // list gives 0 and leaves nothing seeded.
        int count = Math.min(overrides.size(), 1);
        videoQualities = new ArrayList<>();
        tag = new HashMap<>();
        for (int i = 0; i < count; i++) {
            SelectionOverride override = overrides.get(i);
            this.overrides.put(override.groupIndex, override);
        }

        // updating all views
        updateViews();
    }

    /**
     * Returns a new list in ascending group-index order, built from the current contents of the
     * array.
     */
    public List<SelectionOverride> getOverrides() {
        List<SelectionOverride> overridesList = new ArrayList<>(overrides.size());
        for (int i = 0; i < overrides.size(); i++) {
            overridesList.add(overrides.valueAt(i));
        }
        return overridesList;
    }

    /**
     * Appends to videoQualities and tag, so it relies on init having just replaced them.
     */
    private void updateViews() {
        trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
        for (int i = 0; i < trackGroups.length; i++) {
            TrackGroup group = trackGroups.get(i);

            for (int j = 0; j < group.length; j++) {
                boolean trackViewEnabled = mappedTrackInfo.getTrackSupport(rendererIndex, i, j) == RendererCapabilities.FORMAT_HANDLED;
                // Only the tracks the device plays are listed, each tagged with its position in the list
                if (trackViewEnabled) {
                    // Keep only the part of the track name before the first comma, if any
                    videoQualities.add(trackNameProvider.getTrackName(group.getFormat(j)).split(",")[0]);
                    setFocusable(true);
                    // Example: if group 0 handles tracks 0 and 1 and group 1 handles track 0, the
                    // tag becomes 0→(0,0), 1→(0,1), 2→(1,0).
                    tag.put(videoQualities.size() - 1, Pair.create(i, j));
                    // The listener is only attached when a track qualifies, so an empty list never
                    // gets a selection listener.
                    setOnItemSelectedListener(componentListener);
                }
            }
        }
        // With no track the device plays, there is nothing to choose
        if (videoQualities.isEmpty()) {
            setFocusable(false);
            setEnabled(false);
        }

        setAdapter(new MaterialSpinnerAdapter(getContext(), videoQualities));

    }

    /**
     * The overrides are updated before the listener runs, so the list it receives already includes
     * this selection.
     */
    private void onClick(View view, int position, long id, String item) {
        onTrackViewClicked(view, position);
        TrackSelectionListener listener = this.listener;
        if (listener != null) {
            listener.onTrackSelectionChanged(view, position, id, item, getOverrides());
        }
    }

    private void onTrackViewClicked(View view, int clickedPosition) {
        // Positions must be keys of tag; an unknown position gives a null pair, and reading first
        // from it throws NullPointerException.
        Pair<Integer, Integer> tagValue = tag.get(clickedPosition);
        int groupIndex = tagValue.first;
        int trackIndex = tagValue.second;

        SelectionOverride override = overrides.get(groupIndex);
        // This is the selected state of the spinner view itself, passed in from ComponentListener,
        // not the state of a list row.
        boolean isCurrentlySelected = view.isSelected();

        Assertions.checkNotNull(mappedTrackInfo);
        if (override == null) {
            // Start new override.
            // For this, previously saved overrides are removed for renderer if given MultipleOverrides is not enabled
            if (!allowMultipleOverrides && overrides.size() > 0) {
                // The array is keyed by group, so an empty slot here means the overrides being
                // cleared belong to other groups.
                overrides.clear();
            }
            overrides.put(groupIndex, new SelectionOverride(groupIndex, trackIndex));
        } else {
            // An existing override for this type group.
            int overrideLength = override.length;
            int[] overrideTracks = override.tracks;

            boolean isAdaptiveAllowed = shouldEnableAdaptiveSelection(groupIndex);
            // True when the group can adapt across several tracks, or when several groups may each
            // hold an override.
            boolean isTrackGroupOverridableToNewTrack = isAdaptiveAllowed || shouldEnableMultiGroupSelection();

            // Worked case with both flags off: this condition is false, so a spinner that is
            // already selected leaves the override unchanged, while an unselected one falls
            // through to the single-track replacement below.
            if (isCurrentlySelected && isTrackGroupOverridableToNewTrack) {
                if (overrideLength == 1) {
                    // This group has only once override e.g one video quality override.
                    // As it's last so this has to be removed.
                    overrides.remove(groupIndex);
                } else {
                    // This group has more than one overrides e.g. two override
                    // So remove that one which is currently called to be removed
                    int[] tracks = getTracksRemoving(overrideTracks, trackIndex);
                    // Example: tracks {0, 2, 3} with track 2 removed give {0, 3}.
                    overrides.put(groupIndex, new SelectionOverride(groupIndex, tracks));
                }
            } else if (!isCurrentlySelected) {
                // add this track to current overrides
                if (isAdaptiveAllowed) {
                    // Example: tracks {1, 2} with track 3 added give {1, 2, 3}; a track that is
                    // already present is appended again.
                    int[] tracks = getTracksAdding(overrideTracks, trackIndex);
                    overrides.put(groupIndex, new SelectionOverride(groupIndex, tracks));
                } else {
                    // Replace this group's override with this track
                    overrides.put(groupIndex, new SelectionOverride(groupIndex, trackIndex));
                }
            }
        }

        Gson gson = new Gson();
        // SparseArray.get(0) looks up group key 0, not the first entry, so this logs null when
        // group 0 has no override.
        Log.e(TAG, "onTrackViewClicked: Selected Override Tag = " + tagValue.toString() + " Override = " + gson.toJson(overrides.get(0)));
    }

    private boolean shouldEnableAdaptiveSelection(int groupIndex) {
        // Requires the flag, more than one track in the group, and renderer adaptive support other
        // than ADAPTIVE_NOT_SUPPORTED.
        return allowAdaptiveSelections && trackGroups.get(groupIndex).length > 1
                && mappedTrackInfo.getAdaptiveSupport(rendererIndex, groupIndex, false)
                != RendererCapabilities.ADAPTIVE_NOT_SUPPORTED;
    }

    private boolean shouldEnableMultiGroupSelection() {
        return allowMultipleOverrides && trackGroups.length > 1;
    }

    private static int[] getTracksAdding(int[] tracks, int addedTrack) {
        tracks = Arrays.copyOf(tracks, tracks.length + 1);
        tracks[tracks.length - 1] = addedTrack;
        return tracks;
    }

    /**
     * Expects removedTrack to appear exactly once: if it is absent, every track is copied into an
     * array one shorter and the loop throws ArrayIndexOutOfBoundsException; if it repeats, the
     * tail stays 0.
     */
    private static int[] getTracksRemoving(int[] tracks, int removedTrack) {
        int[] newTracks = new int[tracks.length - 1];
        int trackCount = 0;
        for (int track : tracks) {
            if (track != removedTrack) {
                newTracks[trackCount++] = track;
            }
        }
        return newTracks;
    }


    /** Listener which is invoked when the override changes. */
    public interface TrackSelectionListener {

        /** Called when an option has changed. */
        void onTrackSelectionChanged(View spinnerView, int position, long id, String item, List<DefaultTrackSelector.SelectionOverride> overrides);
    }

    // implemented Component listener for single and multiple selections
    private class ComponentListener implements OnItemSelectedListener<String> {

        /**
         * Forwards the spinner's item selection, passing the spinner itself as the view.
         */
        @Override
        public void onItemSelected(MaterialSpinner spinnerView, int position, long id, String item) {
            onClick(spinnerView, position, id, item);
        }
    }
}
