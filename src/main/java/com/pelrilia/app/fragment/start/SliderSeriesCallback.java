/*
 * Handles the Retrofit result of the slider-series request. A successful, non-empty reply is
 * stored on the fragment unchanged, bound to the horizontal slider_series_list, and its section is
 * made visible. Every successful reply, even an empty one, then has its button styled bold, and
 * the button and section layout are wired to open the filtered list with this callback's fragment
 * and filter. Unsuccessful replies and failures change nothing.
 */
package com.pelrilia.app.fragment.start;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.adapter.tvseries.LatestSeriesAdapter;
import com.pelrilia.app.model.movie.MovieFilter;
import com.pelrilia.app.model.tvseries.LatestSeries;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SliderSeriesCallback implements Callback<List<LatestSeries>> {
    /**
     * Both fields are read on click by SliderSeriesButtonClickListener and
     * SliderSeriesLayoutClickListener.
     */
    final SeriesFragment fragment;
    final MovieFilter filter;

    SliderSeriesCallback(SeriesFragment seriesFragment, MovieFilter movieFilter) {
        this.fragment = seriesFragment;
        this.filter = movieFilter;
    }

    @Override
    public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
        try {
            // The whole setup sits inside this check, so a reply outside the 2xx range leaves the
            // section and its button untouched.
            if (response.isSuccessful()) {
                // A null body on a successful reply throws here and is only printed, so the button
                // is not wired. An empty list goes straight to the button wiring.
                if (response.body().size() > 0) {
                    // The list is stored and bound in full, with no 25-entry cap and no shuffle.
                    SeriesFragment.setSliderSeries(this.fragment, response.body());
                    LatestSeriesAdapter dataAdapter = new LatestSeriesAdapter(this.fragment.getActivity(), SeriesFragment.getPreferences(this.fragment).getAdapterSetting(), SeriesFragment.getSliderSeries(this.fragment), SeriesFragment.getPosterWidth(this.fragment), SeriesFragment.getPosterHeight(this.fragment));
                    RecyclerView recyclerView = (RecyclerView) SeriesFragment.getRootView(this.fragment).findViewById(R.id.slider_series_list);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setItemViewCacheSize(response.body().size());
                    recyclerView.setDrawingCacheEnabled(true);
                    recyclerView.setDrawingCacheQuality(1048576);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(dataAdapter);
                    recyclerView.setNestedScrollingEnabled(false);
                    // With reverseLayout set to true, the first entry ends up at the far end of
                    // the horizontal row.
                    recyclerView.setLayoutManager(new LinearLayoutManager(this.fragment.getActivity(), LinearLayoutManager.HORIZONTAL, true));
                    dataAdapter.setOnItemClickListener(this.fragment.sliderClickListener);
                    // The section becomes visible only when entries arrived.
                    SeriesFragment.getRootView(this.fragment).findViewById(R.id.slider_series_section).setVisibility(View.VISIBLE);
                }

                Button btnGoJoke = (Button) SeriesFragment.getRootView(this.fragment).findViewById(R.id.slider_series_button);
                btnGoJoke.setTypeface(SeriesFragment.getBoldTypeface(this.fragment));
                btnGoJoke.setOnClickListener(new SliderSeriesButtonClickListener(this));

                RelativeLayout relLytBottom = (RelativeLayout) SeriesFragment.getRootView(this.fragment).findViewById(R.id.slider_series_layout);
                relLytBottom.setOnClickListener(new SliderSeriesLayoutClickListener(this));
            }
        } catch (Exception e) {
            // Steps completed before an exception stay in effect; the rest are skipped.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<List<LatestSeries>> call, Throwable throwable) {
    }
}
