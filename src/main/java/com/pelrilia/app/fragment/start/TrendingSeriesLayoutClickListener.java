/*
 * Handles a click on the trending-series section layout the same way as the button: it hands the
 * owning callback's fragment and filter to SeriesFragment.triggerOpenFilteredList.
 */
package com.pelrilia.app.fragment.start;

import android.view.View;

class TrendingSeriesLayoutClickListener implements View.OnClickListener {
    final TrendingSeriesCallback callback;

    TrendingSeriesLayoutClickListener(TrendingSeriesCallback trendingSeriesCallback) {
        this.callback = trendingSeriesCallback;
    }

    @Override
    public void onClick(View view) {
        SeriesFragment.triggerOpenFilteredList(this.callback.fragment, this.callback.filter);
    }
}
