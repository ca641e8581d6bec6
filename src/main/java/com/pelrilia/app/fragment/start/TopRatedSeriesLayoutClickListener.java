/*
 * Handles a click on the top-rated-series section layout the same way as the button: it hands the
 * owning callback's fragment and filter to SeriesFragment.triggerOpenFilteredList.
 */
package com.pelrilia.app.fragment.start;

import android.view.View;

class TopRatedSeriesLayoutClickListener implements View.OnClickListener {
    final TopRatedSeriesCallback callback;

    TopRatedSeriesLayoutClickListener(TopRatedSeriesCallback topRatedSeriesCallback) {
        this.callback = topRatedSeriesCallback;
    }

    @Override
    public void onClick(View view) {
        SeriesFragment.triggerOpenFilteredList(this.callback.fragment, this.callback.filter);
    }
}
