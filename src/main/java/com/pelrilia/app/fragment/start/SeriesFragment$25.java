/*
 * Fills the kids row of SeriesFragment when its series request returns, as a Retrofit callback. On
 * a successful response with a non-empty body, it stores the list in the fragment and builds a
 * LatestSeriesAdapter over it. It attaches that adapter to a horizontal RecyclerView and then
 * shows the row's container. On any successful response, it also wires the "view more" button and
 * the row header to open the filtered list for the filter passed to the constructor. Failures are
 * dropped silently, and any exception during setup is printed and swallowed, which can leave the
 * row partly configured.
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

class SeriesFragment$25 implements Callback<List<LatestSeries>> {
    final SeriesFragment fragment;
    /**
     * Filter that both click targets pass to triggerOpenFilteredList, so every later tap reuses
     * the filter captured when the callback was created.
     */
    final MovieFilter filter;

    SeriesFragment$25(SeriesFragment fragment, MovieFilter movieFilter) {
        this.fragment = fragment;
        filter = movieFilter;
    }

    @Override
    public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
        try {
            if (response.isSuccessful()) {
                // A null body throws here and lands in the catch below, so neither the row nor the
                // click targets are set up. An empty list skips only the row setup and leaves the
                // container's visibility as it was.
                if (((List) response.body()).size() > 0) {
                    SeriesFragment.setKidsSeries(this.fragment, (List) response.body());
                    // The adapter reads the list back through getKidsSeries, so it shows what the
                    // fragment now holds. Each poster is sized by the fragment's poster width and
                    // height.
                    LatestSeriesAdapter adapter = new LatestSeriesAdapter(this.fragment.getActivity(), SeriesFragment.getPreferences(this.fragment).getImageBaseUrl(), SeriesFragment.getKidsSeries(this.fragment), SeriesFragment.getPosterWidth(this.fragment), SeriesFragment.getPosterHeight(this.fragment));
                    RecyclerView recyclerView = (RecyclerView) SeriesFragment.getRootView(this.fragment).findViewById(R.id.D3);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setItemViewCacheSize(((List) response.body()).size());
                    recyclerView.setDrawingCacheEnabled(true);
                    recyclerView.setDrawingCacheQuality(1048576);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    recyclerView.setNestedScrollingEnabled(false);
                    // Orientation 0 with reverseLayout true gives a horizontal row laid out from
                    // the end side.
                    recyclerView.setLayoutManager(new LinearLayoutManager(this.fragment.getActivity(), 0, true));
                    adapter.setOnItemClickListener(this.fragment.kidsClickListener);
                    // The container is made visible (0) only after the adapter, layout manager and
                    // click listener are all in place.
                    SeriesFragment.getRootView(this.fragment).findViewById(R.id.C3).setVisibility(0);
                }
                // Reached for every successful response, even an empty one, so the links work
                // while the row itself stays hidden.
                Button viewMoreBtn = (Button) SeriesFragment.getRootView(this.fragment).findViewById(R.id.A3);
                viewMoreBtn.setTypeface(SeriesFragment.getBoldTypeface(this.fragment));
                viewMoreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SeriesFragment.triggerOpenFilteredList(SeriesFragment$25.this.fragment, SeriesFragment$25.this.filter);
                    }
                });
                ((RelativeLayout) SeriesFragment.getRootView(this.fragment).findViewById(R.id.B3)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SeriesFragment.triggerOpenFilteredList(SeriesFragment$25.this.fragment, SeriesFragment$25.this.filter);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Network failures leave the row untouched, with nothing logged or retried.
     */
    @Override
    public void onFailure(Call<List<LatestSeries>> call, Throwable th) {
    }
}
