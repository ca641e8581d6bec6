/*
 * Handles a click on the animated-series section layout the same way as the button: it hands the
 * owning callback's fragment and filter to SeriesFragment.triggerOpenFilteredList.
 */
package com.pelrilia.app.fragment.start;

import android.view.View;

class AnimatedSeriesLayoutClickListener implements View.OnClickListener {
    final AnimatedSeriesCallback callback;

    AnimatedSeriesLayoutClickListener(AnimatedSeriesCallback animatedSeriesCallback) {
        this.callback = animatedSeriesCallback;
    }

    @Override
    public void onClick(View view) {
        SeriesFragment.triggerOpenFilteredList(this.callback.fragment, this.callback.filter);
    }
}
