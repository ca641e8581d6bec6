/*
 * Handles a click on the slider-series button by passing the fragment and filter of the
 * SliderSeriesCallback that created it to SeriesFragment.triggerOpenFilteredList.
 */
package com.pelrilia.app.fragment.start;

import android.view.View;

class SliderSeriesButtonClickListener implements View.OnClickListener {
    final SliderSeriesCallback callback;

    SliderSeriesButtonClickListener(SliderSeriesCallback sliderSeriesCallback) {
        this.callback = sliderSeriesCallback;
    }

    @Override
    public void onClick(View view) {
        SeriesFragment.triggerOpenFilteredList(this.callback.fragment, this.callback.filter);
    }
}
