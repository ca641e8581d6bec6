/*
 * Handles a click on the slider-series section layout the same way as the button: it hands the
 * owning callback's fragment and filter to SeriesFragment.triggerOpenFilteredList.
 */
package com.pelrilia.app.fragment.start;

import android.view.View;

class SliderSeriesLayoutClickListener implements View.OnClickListener {
    final SliderSeriesCallback callback;

    SliderSeriesLayoutClickListener(SliderSeriesCallback sliderSeriesCallback) {
        this.callback = sliderSeriesCallback;
    }

    @Override
    public void onClick(View view) {
        SeriesFragment.triggerOpenFilteredList(this.callback.fragment, this.callback.filter);
    }
}
