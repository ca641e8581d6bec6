/*
 * Handles the Retrofit result of the animated-series request. On a successful reply with entries,
 * it stores them on the fragment, cuts them to at most 25 in random order, binds them to the
 * horizontal animated_series_list and makes the section visible. Any successful reply, even an
 * empty one, then gets its button styled bold, and both the button and the section layout are
 * wired to listeners that read this callback's fragment and filter. Unsuccessful replies and
 * failures change nothing on screen.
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

class AnimatedSeriesCallback implements Callback<List<LatestSeries>> {
    /**
     * The button and layout listeners read both fields on each click, so they must stay reachable
     * from within the package.
     */
    final SeriesFragment fragment;
    final MovieFilter filter;

    AnimatedSeriesCallback(SeriesFragment seriesFragment, MovieFilter movieFilter) {
        this.fragment = seriesFragment;
        this.filter = movieFilter;
    }

    @Override
    public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
        try {
            // A reply outside the 2xx range returns before any view lookup. The section keeps its
            // current visibility and the button gets no click listener.
            if (!response.isSuccessful()) {
                return;
            }
            // A null body on a successful reply throws here, and the catch only prints it, so
            // nothing below runs. An empty list skips the list setup but still wires the button
            // and layout.
            if (response.body().size() > 0) {
                SeriesFragment.setAnimatedSeries(this.fragment, response.body());
                // keep at most 25 entries, in random order
                SeriesFragment.setAnimatedSeries(this.fragment, SeriesFragment.getAnimatedSeries(this.fragment).subList(0, Math.min(25, SeriesFragment.getAnimatedSeries(this.fragment).size())));
                // The trim comes before the shuffle, so only the order of the kept entries
                // changes. A 40-entry reply keeps the first 25 and shuffles them, while a 10-entry
                // reply keeps and shuffles all 10.
                Collections.shuffle(SeriesFragment.getAnimatedSeries(this.fragment));
                LatestSeriesAdapter dataAdapter = new LatestSeriesAdapter(this.fragment.getActivity(), SeriesFragment.getPreferences(this.fragment).getAdapterSetting(), SeriesFragment.getAnimatedSeries(this.fragment), SeriesFragment.getPosterWidth(this.fragment), SeriesFragment.getPosterHeight(this.fragment));
                RecyclerView recyclerView = (RecyclerView) SeriesFragment.getRootView(this.fragment).findViewById(R.id.animated_series_list);
                recyclerView.setHasFixedSize(true);
                // The cache is sized from the untrimmed reply: 40 entries received gives a cache
                // of 40 even though only 25 are bound.
                recyclerView.setItemViewCacheSize(response.body().size());
                recyclerView.setDrawingCacheEnabled(true);
                recyclerView.setDrawingCacheQuality(1048576);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(dataAdapter);
                recyclerView.setNestedScrollingEnabled(false);
                // The true third argument reverses the layout, so the first entry sits at the far
                // end of the horizontal row.
                recyclerView.setLayoutManager(new LinearLayoutManager(this.fragment.getActivity(), LinearLayoutManager.HORIZONTAL, true));
                dataAdapter.setOnItemClickListener(this.fragment.animatedClickListener);
                // The section is made visible only when at least one entry arrived; otherwise its
                // visibility is left as it was set elsewhere.
                SeriesFragment.getRootView(this.fragment).findViewById(R.id.animated_series_section).setVisibility(View.VISIBLE);
            }
            Button btnGoJoke = (Button) SeriesFragment.getRootView(this.fragment).findViewById(R.id.animated_series_button);
            btnGoJoke.setTypeface(SeriesFragment.getBoldTypeface(this.fragment));
            btnGoJoke.setOnClickListener(new AnimatedSeriesButtonClickListener(this));

            RelativeLayout relLytBottom = (RelativeLayout) SeriesFragment.getRootView(this.fragment).findViewById(R.id.animated_series_layout);
            relLytBottom.setOnClickListener(new AnimatedSeriesLayoutClickListener(this));
        } catch (Exception e) {
            // Any exception, such as a missing view, stops setup at that point, and the steps
            // already done stay in effect.
            e.printStackTrace();
        }
    }

    /**
     * Network and conversion failures are ignored, leaving the section untouched.
     */
    @Override
    public void onFailure(Call<List<LatestSeries>> call, Throwable throwable) {
    }
}
