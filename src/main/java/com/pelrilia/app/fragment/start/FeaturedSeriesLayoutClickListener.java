/*
 * Handles a click on the featured-series section layout the same way as the button: it hands the
 * owning callback's fragment and filter to SeriesFragment.triggerOpenFilteredList.
 */
package com.pelrilia.app.fragment.start;

import android.view.View;

class FeaturedSeriesLayoutClickListener implements View.OnClickListener {
    final FeaturedSeriesCallback callback;

    FeaturedSeriesLayoutClickListener(FeaturedSeriesCallback featuredSeriesCallback) {
        this.callback = featuredSeriesCallback;
    }

    @Override
    public void onClick(View view) {
        SeriesFragment.triggerOpenFilteredList(this.callback.fragment, this.callback.filter);
    }
}
