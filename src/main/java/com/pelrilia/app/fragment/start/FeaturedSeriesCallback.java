/*
 * Handles the Retrofit result of the featured-series request. A successful reply with entries is
 * stored on the fragment as received, with no trimming or shuffling, bound to the horizontal
 * featured_series_list, and its section is made visible. Any successful reply, even an empty one,
 * then gets its button styled bold, the button and layout wired to open the filtered list with
 * this callback's fragment and filter, and SeriesFragment.triggerHideOverlay called last.
 * Unsuccessful replies and failures skip all of this, including the overlay call.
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

class FeaturedSeriesCallback implements Callback<List<LatestSeries>> {
    /**
     * Both fields are read on click by FeaturedSeriesButtonClickListener and
     * FeaturedSeriesLayoutClickListener.
     */
    final SeriesFragment fragment;
    final MovieFilter filter;

    FeaturedSeriesCallback(SeriesFragment seriesFragment, MovieFilter movieFilter) {
        this.fragment = seriesFragment;
        this.filter = movieFilter;
    }

    @Override
    public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
        try {
            // Everything, including the overlay call, sits inside this check, so a reply outside
            // the 2xx range does nothing at all.
            if (response.isSuccessful()) {
                if (response.body().size() > 0) {
                    // The list is kept whole: a 40-entry reply is stored and bound as 40 entries,
                    // in the order received.
                    SeriesFragment.setFeaturedSeries(this.fragment, response.body());
                    LatestSeriesAdapter dataAdapter = new LatestSeriesAdapter(this.fragment.getActivity(), SeriesFragment.getPreferences(this.fragment).getAdapterSetting(), SeriesFragment.getFeaturedSeries(this.fragment), SeriesFragment.getPosterWidth(this.fragment), SeriesFragment.getPosterHeight(this.fragment));
                    RecyclerView recyclerView = (RecyclerView) SeriesFragment.getRootView(this.fragment).findViewById(R.id.featured_series_list);
                    recyclerView.setHasFixedSize(true);
                    // The cache size here equals the number of bound entries, since the list is
                    // not trimmed.
                    recyclerView.setItemViewCacheSize(response.body().size());
                    recyclerView.setDrawingCacheEnabled(true);
                    recyclerView.setDrawingCacheQuality(1048576);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(dataAdapter);
                    recyclerView.setNestedScrollingEnabled(false);
                    // The true third argument reverses the layout, placing the first entry at the
                    // far end of the row.
                    recyclerView.setLayoutManager(new LinearLayoutManager(this.fragment.getActivity(), LinearLayoutManager.HORIZONTAL, true));
                    dataAdapter.setOnItemClickListener(this.fragment.featuredClickListener);
                    SeriesFragment.getRootView(this.fragment).findViewById(R.id.featured_series_section).setVisibility(View.VISIBLE);
                }
                Button btnGoJoke = (Button) SeriesFragment.getRootView(this.fragment).findViewById(R.id.featured_series_button);
                btnGoJoke.setTypeface(SeriesFragment.getBoldTypeface(this.fragment));
                btnGoJoke.setOnClickListener(new FeaturedSeriesButtonClickListener(this));

                RelativeLayout relLytBottom = (RelativeLayout) SeriesFragment.getRootView(this.fragment).findViewById(R.id.featured_series_layout);
                relLytBottom.setOnClickListener(new FeaturedSeriesLayoutClickListener(this));

                // This runs only after both listeners are set. An exception earlier in the block,
                // such as a null body or a missing view, jumps to the catch and skips this call.
                SeriesFragment.triggerHideOverlay(this.fragment);
            }
        } catch (Exception e) {
            // The exception is only printed; the views already configured stay as they are.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<List<LatestSeries>> call, Throwable throwable) {
    }
}
