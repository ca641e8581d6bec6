/*
 * Forwards a click to SeriesFragment.triggerOpenFilteredList, using the fragment and filter read
 * from the FilterSeriesCallback given to its constructor.
 */
package com.pelrilia.app.fragment.start;

import android.view.View;

class FilterSeriesButtonClickListener implements View.OnClickListener {
    final FilterSeriesCallback callback;

    FilterSeriesButtonClickListener(FilterSeriesCallback filterSeriesCallback) {
        this.callback = filterSeriesCallback;
    }

    @Override
    public void onClick(View view) {
        SeriesFragment.triggerOpenFilteredList(this.callback.fragment, this.callback.filter);
    }
}
