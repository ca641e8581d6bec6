/*
 * Handles a click on the featured-series button by passing the fragment and filter of the
 * FeaturedSeriesCallback that created it to SeriesFragment.triggerOpenFilteredList.
 */
package com.pelrilia.app.fragment.start;

import android.view.View;

class FeaturedSeriesButtonClickListener implements View.OnClickListener {
    final FeaturedSeriesCallback callback;

    FeaturedSeriesButtonClickListener(FeaturedSeriesCallback featuredSeriesCallback) {
        this.callback = featuredSeriesCallback;
    }

    @Override
    public void onClick(View view) {
        SeriesFragment.triggerOpenFilteredList(this.callback.fragment, this.callback.filter);
    }
}
