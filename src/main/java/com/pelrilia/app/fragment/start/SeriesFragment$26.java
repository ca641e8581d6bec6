/*
 * Fills the anime row of SeriesFragment from a Retrofit response of series. On a successful,
 * non-empty response, it stores the list in the fragment, trims it to at most 25 entries and
 * shuffles them. It then binds the stored list to a horizontal RecyclerView through
 * LatestSeriesAdapter and reveals the row. Any successful response also wires the "view more"
 * button and the row header to open the filtered list with the constructor's filter. Failed calls
 * are ignored, and exceptions are printed and swallowed.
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

class SeriesFragment$26 implements Callback<List<LatestSeries>> {
    final SeriesFragment fragment;
    /**
     * Passed unchanged to triggerOpenFilteredList by both click targets.
     */
    final MovieFilter filter;

    SeriesFragment$26(SeriesFragment fragment, MovieFilter movieFilter) {
        this.fragment = fragment;
        filter = movieFilter;
    }

    @Override
    public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
        try {
            if (response.isSuccessful()) {
                // A null body throws into the catch below and skips all setup, click targets
                // included.
                if (((List) response.body()).size() > 0) {
                    // The body is stored first so the next line can trim it through the fragment's
                    // getter and setter.
                    SeriesFragment.setAnimeFilters(this.fragment, (List) response.body());
                    // keep at most 25 items, shown in random order
                    SeriesFragment.setAnimeFilters(this.fragment, SeriesFragment.getAnimeFilters(this.fragment).subList(0, Math.min(25, SeriesFragment.getAnimeFilters(this.fragment).size())));
                    // subList returns a view backed by the response list, so shuffling it reorders
                    // only the kept leading items. For example, 40 results keep the first 25 and
                    // shuffle them, while 10 results keep and shuffle all 10.
                    Collections.shuffle(SeriesFragment.getAnimeFilters(this.fragment));
                    LatestSeriesAdapter adapter = new LatestSeriesAdapter(this.fragment.getActivity(), SeriesFragment.getPreferences(this.fragment).getImageBaseUrl(), SeriesFragment.getAnimeFilters(this.fragment), SeriesFragment.getPosterWidth(this.fragment), SeriesFragment.getPosterHeight(this.fragment));
                    RecyclerView recyclerView = (RecyclerView) SeriesFragment.getRootView(this.fragment).findViewById(R.id.Na);
                    recyclerView.setHasFixedSize(true);
                    // The cache size comes from the full response count, so with 40 results it is
                    // 40 even though at most 25 items are bound.
                    recyclerView.setItemViewCacheSize(((List) response.body()).size());
                    recyclerView.setDrawingCacheEnabled(true);
                    recyclerView.setDrawingCacheQuality(1048576);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    recyclerView.setNestedScrollingEnabled(false);
                    // Orientation 0 with reverseLayout true lays the row out horizontally from the
                    // end side.
                    recyclerView.setLayoutManager(new LinearLayoutManager(this.fragment.getActivity(), 0, true));
                    adapter.setOnItemClickListener(this.fragment.animeClickListener);
                    // The container is made visible only after the adapter and listener are
                    // attached.
                    SeriesFragment.getRootView(this.fragment).findViewById(R.id.Ma).setVisibility(0);
                }
                // Reached on every successful response, including an empty one, so the links are
                // active even while the row stays hidden.
                Button viewMoreBtn = (Button) SeriesFragment.getRootView(this.fragment).findViewById(R.id.Ka);
                viewMoreBtn.setTypeface(SeriesFragment.getBoldTypeface(this.fragment));
                viewMoreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SeriesFragment.triggerOpenFilteredList(SeriesFragment$26.this.fragment, SeriesFragment$26.this.filter);
                    }
                });
                ((RelativeLayout) SeriesFragment.getRootView(this.fragment).findViewById(R.id.La)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SeriesFragment.triggerOpenFilteredList(SeriesFragment$26.this.fragment, SeriesFragment$26.this.filter);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed call leaves the row hidden or as it was, without logging.
     */
    @Override
    public void onFailure(Call<List<LatestSeries>> call, Throwable th) {
    }
}
