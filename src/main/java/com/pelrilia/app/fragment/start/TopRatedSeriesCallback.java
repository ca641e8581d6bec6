/*
 * Handles the Retrofit result of the top-rated-series request. A successful reply with entries is
 * stored on the fragment as received, bound to the horizontal top_rated_series_list, and its
 * section is made visible. Any successful reply, even an empty one, then gets its button styled
 * bold, and the button and layout are wired to listeners that use this callback's fragment and
 * filter. Replies outside the 2xx range and failures leave the screen unchanged.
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

class TopRatedSeriesCallback implements Callback<List<LatestSeries>> {
    /**
     * Both fields are read at click time by TopRatedSeriesButtonClickListener and
     * TopRatedSeriesLayoutClickListener.
     */
    final SeriesFragment fragment;
    final MovieFilter filter;

    TopRatedSeriesCallback(SeriesFragment seriesFragment, MovieFilter movieFilter) {
        this.fragment = seriesFragment;
        this.filter = movieFilter;
    }

    @Override
    public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
        try {
            // Returning early here means no view is looked up, so the button keeps no click
            // listener from this callback.
            if (!response.isSuccessful()) {
                return;
            }
            // A null body on a successful reply throws here and is only printed, so nothing below
            // runs. An empty list skips to the button wiring.
            if (response.body().size() > 0) {
                // The list is stored whole, with no trim or shuffle; a 40-entry reply stores and
                // shows 40 entries.
                SeriesFragment.setTopRatedSeries(this.fragment, response.body());
                // The adapter is fed the same list that was stored just above.
                LatestSeriesAdapter dataAdapter = new LatestSeriesAdapter(this.fragment.getActivity(), SeriesFragment.getPreferences(this.fragment).getAdapterSetting(), response.body(), SeriesFragment.getPosterWidth(this.fragment), SeriesFragment.getPosterHeight(this.fragment));
                RecyclerView recyclerView = (RecyclerView) SeriesFragment.getRootView(this.fragment).findViewById(R.id.top_rated_series_list);
                recyclerView.setHasFixedSize(true);
                recyclerView.setItemViewCacheSize(response.body().size());
                recyclerView.setDrawingCacheEnabled(true);
                recyclerView.setDrawingCacheQuality(1048576);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(dataAdapter);
                recyclerView.setNestedScrollingEnabled(false);
                // The true third argument reverses the layout, putting the first entry at the far
                // end of the row.
                recyclerView.setLayoutManager(new LinearLayoutManager(this.fragment.getActivity(), LinearLayoutManager.HORIZONTAL, true));
                dataAdapter.setOnItemClickListener(this.fragment.topRatedClickListener);
                // The section is made visible only when at least one entry came back.
                SeriesFragment.getRootView(this.fragment).findViewById(R.id.top_rated_series_section).setVisibility(View.VISIBLE);
            }
            Button btnGoJoke = (Button) SeriesFragment.getRootView(this.fragment).findViewById(R.id.top_rated_series_button);
            btnGoJoke.setTypeface(SeriesFragment.getBoldTypeface(this.fragment));
            btnGoJoke.setOnClickListener(new TopRatedSeriesButtonClickListener(this));

            RelativeLayout relLytBottom = (RelativeLayout) SeriesFragment.getRootView(this.fragment).findViewById(R.id.top_rated_series_layout);
            relLytBottom.setOnClickListener(new TopRatedSeriesLayoutClickListener(this));
        } catch (Exception e) {
            // An exception partway through keeps the steps already done and skips the rest.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<List<LatestSeries>> call, Throwable throwable) {
    }
}
