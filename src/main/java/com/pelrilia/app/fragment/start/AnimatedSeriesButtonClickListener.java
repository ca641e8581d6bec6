/*
 * Handles a click on the animated-series button by passing the fragment and filter of the
 * AnimatedSeriesCallback that created it to SeriesFragment.triggerOpenFilteredList.
 */
package com.pelrilia.app.fragment.start;

import android.view.View;

class AnimatedSeriesButtonClickListener implements View.OnClickListener {
    final AnimatedSeriesCallback callback;

    AnimatedSeriesButtonClickListener(AnimatedSeriesCallback animatedSeriesCallback) {
        this.callback = animatedSeriesCallback;
    }

    @Override
    public void onClick(View view) {
        SeriesFragment.triggerOpenFilteredList(this.callback.fragment, this.callback.filter);
    }
}
