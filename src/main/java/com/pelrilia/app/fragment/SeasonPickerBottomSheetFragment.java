/*
 * Shows a bottom sheet with one row per season from the list given to the constructor. Each row
 * gives the season number as an ordinal from PersianText and, when it is not zero, the episode
 * count. The row at selectedIndex gets the highlighted background. Tapping a row hands that season
 * and its index to the listener.
 */
package com.pelrilia.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrilia.app.R;
import com.pelrilia.app.interfaces.OnSeasonSelectedListener;
import com.pelrilia.app.model.tvseries.SeriesSeason;
import com.pelrilia.app.util.PersianText;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

public class SeasonPickerBottomSheetFragment extends BottomSheetDialogFragment {
    /**
     * Elements are cast to SeriesSeason when rows are built; null here, as from the no-argument
     * constructor, makes onCreateView dismiss at once.
     */
    private List seasons;
    /**
     * Compared with each row position; -1 highlights no row.
     */
    private int selectedIndex;
    private OnSeasonSelectedListener listener;

    public SeasonPickerBottomSheetFragment(List seasons, int selectedIndex, OnSeasonSelectedListener listener) {
        this.seasons = seasons;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
    }

    /** Used when the system recreates the sheet; it has no seasons then, so it closes. */
    public SeasonPickerBottomSheetFragment() {
        this(null, -1, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (seasons == null) {
            dismissAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(
                R.layout.k0,
                container,
                false
        );
        LinearLayout seasonsLayout = view.findViewById(R.id.n9);
        for (int i = 0; i < this.seasons.size(); i++) {
            SeriesSeason season = (SeriesSeason) this.seasons.get(i);


            View seasonView = LayoutInflater.from(getContext())
                    .inflate(R.layout.A0, seasonsLayout, false);

            TextView seasonTitle = seasonView.findViewById(R.id.p9);
            TextView episodeCount = seasonView.findViewById(R.id.o9);

            seasonTitle.setText(
                    String.format(
                            "فصل %s",
                            PersianText.toPersianOrdinal(season.getSeasonNumber())
                    )
            );

            episodeCount.setText(
                    !season.getEpisodeCount().equals("0") ? "(" + season.getEpisodeCount() + " قسمت)" : ""
            );

            if (i == this.selectedIndex) {
                seasonView.setBackgroundResource(R.drawable.Y);
            } else {
                seasonView.setBackgroundResource(R.drawable.Z);
            }

            final int index = i;
            // Reports the season and its position in the list passed in, then runs dismiss().
            seasonView.setOnClickListener(v -> {
                this.listener.onSeasonSelected(season, index);
                dismiss();
            });
            seasonsLayout.addView(seasonView);
        }
        return view;
    }
}
