/*
 * Forwards a click to SeriesFragment.triggerOpenFilteredList, using the fragment and filter taken
 * from the FilterSeriesCallback it was built with.
 */
package com.pelrilia.app.fragment.start;

import android.view.View;

class FilterSeriesLayoutClickListener implements View.OnClickListener {
    final FilterSeriesCallback callback;

    FilterSeriesLayoutClickListener(FilterSeriesCallback filterSeriesCallback) {
        this.callback = filterSeriesCallback;
    }

    @Override
    public void onClick(View view) {
        SeriesFragment.triggerOpenFilteredList(this.callback.fragment, this.callback.filter);
    }
}
