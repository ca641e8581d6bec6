/*
 * Handles a click on the drama-series button by passing the fragment and filter of the
 * DramaSeriesCallback that created it to SeriesFragment.triggerOpenFilteredList.
 */
package com.pelrilia.app.fragment.start;

import android.view.View;

class DramaSeriesButtonClickListener implements View.OnClickListener {
    final DramaSeriesCallback callback;

    DramaSeriesButtonClickListener(DramaSeriesCallback dramaSeriesCallback) {
        this.callback = dramaSeriesCallback;
    }

    @Override
    public void onClick(View view) {
        SeriesFragment.triggerOpenFilteredList(this.callback.fragment, this.callback.filter);
    }
}
