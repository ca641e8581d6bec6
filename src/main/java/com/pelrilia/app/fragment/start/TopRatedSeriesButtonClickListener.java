/*
 * Handles a click on the top-rated-series button by passing the fragment and filter of the
 * TopRatedSeriesCallback that created it to SeriesFragment.triggerOpenFilteredList.
 */
package com.pelrilia.app.fragment.start;

import android.view.View;

class TopRatedSeriesButtonClickListener implements View.OnClickListener {
    final TopRatedSeriesCallback callback;

    TopRatedSeriesButtonClickListener(TopRatedSeriesCallback topRatedSeriesCallback) {
        this.callback = topRatedSeriesCallback;
    }

    @Override
    public void onClick(View view) {
        SeriesFragment.triggerOpenFilteredList(this.callback.fragment, this.callback.filter);
    }
}
