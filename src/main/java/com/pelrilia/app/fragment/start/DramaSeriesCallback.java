/*
 * Handles the Retrofit result of the drama-series request. A successful, non-empty reply is stored
 * on the fragment, cut to at most 25 entries in random order, bound to the horizontal
 * drama_series_list, and its section is made visible. After any successful reply, even an empty
 * one, the section button is styled bold, and both the button and the layout get listeners that
 * reuse this callback's fragment and filter. Unsuccessful replies and failures leave the screen as
 * it was.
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

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DramaSeriesCallback implements Callback<List<LatestSeries>> {
    /**
     * Both fields are read at click time by DramaSeriesButtonClickListener and
     * DramaSeriesLayoutClickListener.
     */
    final SeriesFragment fragment;
    final MovieFilter filter;

    DramaSeriesCallback(SeriesFragment seriesFragment, MovieFilter movieFilter) {
        this.fragment = seriesFragment;
        this.filter = movieFilter;
    }

    @Override
    public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
        try {
            // A reply outside the 2xx range exits before touching any view, so no list is bound
            // and the button and layout get no listeners.
            if (!response.isSuccessful()) {
                return;
            }
            // If a successful reply has a null body, this line throws and only the catch runs. An
            // empty list skips straight to the button wiring.
            if (response.body().size() > 0) {
                SeriesFragment.setDramaSeries(this.fragment, response.body());
                // keep at most 25 entries, in random order
                SeriesFragment.setDramaSeries(this.fragment, SeriesFragment.getDramaSeries(this.fragment).subList(0, Math.min(25, SeriesFragment.getDramaSeries(this.fragment).size())));
                // Shuffling after the trim reorders only the entries already kept. For example, 30
                // received leaves the first 25 in random order.
                Collections.shuffle(SeriesFragment.getDramaSeries(this.fragment));
                LatestSeriesAdapter dataAdapter = new LatestSeriesAdapter(this.fragment.getActivity(), SeriesFragment.getPreferences(this.fragment).getAdapterSetting(), SeriesFragment.getDramaSeries(this.fragment), SeriesFragment.getPosterWidth(this.fragment), SeriesFragment.getPosterHeight(this.fragment));
                RecyclerView recyclerView = (RecyclerView) SeriesFragment.getRootView(this.fragment).findViewById(R.id.drama_series_list);
                recyclerView.setHasFixedSize(true);
                // The cache uses the reply size before trimming, so 30 received sets 30 even
                // though 25 are shown.
                recyclerView.setItemViewCacheSize(response.body().size());
                recyclerView.setDrawingCacheEnabled(true);
                recyclerView.setDrawingCacheQuality(1048576);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(dataAdapter);
                recyclerView.setNestedScrollingEnabled(false);
                // With reverseLayout set to true, the first entry is laid out at the far end of
                // the horizontal row.
                recyclerView.setLayoutManager(new LinearLayoutManager(this.fragment.getActivity(), LinearLayoutManager.HORIZONTAL, true));
                dataAdapter.setOnItemClickListener(this.fragment.dramaClickListener);
                // The section is shown only when entries arrived; with an empty reply its
                // visibility is left unchanged.
                SeriesFragment.getRootView(this.fragment).findViewById(R.id.drama_series_section).setVisibility(View.VISIBLE);
            }
            Button btnGoJoke = (Button) SeriesFragment.getRootView(this.fragment).findViewById(R.id.drama_series_button);
            btnGoJoke.setTypeface(SeriesFragment.getBoldTypeface(this.fragment));
            btnGoJoke.setOnClickListener(new DramaSeriesButtonClickListener(this));

            RelativeLayout relLytBottom = (RelativeLayout) SeriesFragment.getRootView(this.fragment).findViewById(R.id.drama_series_layout);
            relLytBottom.setOnClickListener(new DramaSeriesLayoutClickListener(this));
        } catch (Exception e) {
            // An exception partway through, such as a missing view, leaves the earlier steps in
            // place and skips the rest.
            e.printStackTrace();
        }
    }

    /**
     * Failures are ignored, so the drama section stays as it was.
     */
    @Override
    public void onFailure(Call<List<LatestSeries>> call, Throwable throwable) {
    }
}
