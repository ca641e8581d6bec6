package com.pelrilia.app.fragment.start;

import android.view.View;

/**
 * Tapping the row layout opens the same list as the drama button.
 */
class DramaSeriesLayoutClickListener implements View.OnClickListener {
    final DramaSeriesCallback callback;

    DramaSeriesLayoutClickListener(DramaSeriesCallback dramaSeriesCallback) {
        this.callback = dramaSeriesCallback;
    }

    @Override
    public void onClick(View view) {
        SeriesFragment.triggerOpenFilteredList(this.callback.fragment, this.callback.filter);
    }
}
