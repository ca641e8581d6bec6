/*
 * Handles a click on the trending-series button by passing the fragment and filter of the
 * TrendingSeriesCallback that created it to SeriesFragment.triggerOpenFilteredList.
 */
package com.pelrilia.app.fragment.start;

import android.view.View;

class TrendingSeriesButtonClickListener implements View.OnClickListener {
    final TrendingSeriesCallback callback;

    TrendingSeriesButtonClickListener(TrendingSeriesCallback trendingSeriesCallback) {
        this.callback = trendingSeriesCallback;
    }

    @Override
    public void onClick(View view) {
        SeriesFragment.triggerOpenFilteredList(this.callback.fragment, this.callback.filter);
    }
}
