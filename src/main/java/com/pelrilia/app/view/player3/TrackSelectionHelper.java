/*
 * Lists the tracks one renderer can handle in a single-choice dialog and writes the chosen entry
 * back into the selector's parameters. Two fixed items come first. A parallel list then keeps the
 * group index and track index of each listed track, so a chosen item can be turned back into an
 * override.
 */
package com.pelrilia.app.view.player3;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider;
import com.google.android.exoplayer2.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Track dialog for one renderer: off, automatic, or one playable track. The adaptive factory is
 * the one the selector was built with, so automatic selection adapts on its own.
 */
class TrackSelectionHelper {
    private final DefaultTrackSelector selector;

    TrackSelectionHelper(DefaultTrackSelector selector, ExoTrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.selector = selector;
    }

    void showSelectionDialog(Activity activity, CharSequence title, MappedTrackInfo trackInfo, int rendererIndex) {
        TrackGroupArray groups = trackInfo.getTrackGroups(rendererIndex);
        DefaultTrackSelector.Parameters parameters = selector.getParameters();
        DefaultTrackSelector.SelectionOverride override = parameters.getSelectionOverride(rendererIndex, groups);
        DefaultTrackNameProvider names = new DefaultTrackNameProvider(activity.getResources());
        List<CharSequence> items = new ArrayList<>();
        List<int[]> tracks = new ArrayList<>();
        items.add(activity.getString(R.string.exo_track_selection_none));
        items.add(activity.getString(R.string.exo_track_selection_auto));
        // The preselected item is 0 when the renderer is disabled and 1 otherwise. It is raised
        // below to the item of the first listed track inside the current override.
        int checked = parameters.getRendererDisabled(rendererIndex) ? 0 : 1;
        for (int g = 0; g < groups.length; g++) {
            for (int t = 0; t < groups.get(g).length; t++) {
                if (trackInfo.getTrackSupport(rendererIndex, g, t) != C.FORMAT_HANDLED) continue;
                // Example: an override on group 0 that contains track 1, where both tracks of
                // group 0 are handled, gives the items none, auto, track 0 and track 1, so checked
                // becomes 3.
                if (checked == 1 && override != null && override.groupIndex == g && override.containsTrack(t)) checked = items.size();
                items.add(names.getTrackName(groups.get(g).getFormat(t)));
                tracks.add(new int[] {g, t});
            }
        }
        new AlertDialog.Builder(activity).setTitle(title).setSingleChoiceItems(items.toArray(new CharSequence[0]), checked, (dialog, which) -> {
            // Every choice clears this renderer's overrides. Choice 0 also disables the renderer.
            // Choice 1 leaves it enabled with no override, which means automatic selection.
            DefaultTrackSelector.ParametersBuilder builder = selector.buildUponParameters().setRendererDisabled(rendererIndex, which == 0).clearSelectionOverrides(rendererIndex);
            // Item number which maps to tracks entry which - 2, because the two fixed items come
            // first.
            if (which > 1) builder.setSelectionOverride(rendererIndex, groups, new DefaultTrackSelector.SelectionOverride(tracks.get(which - 2)[0], tracks.get(which - 2)[1]));
            selector.setParameters(builder);
            dialog.dismiss();
        }).show();
    }
}
