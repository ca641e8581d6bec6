/*
 * Fills the popular row of SeriesFragment from a Retrofit series response, then calls
 * triggerScheduleInitialLoad. A non-empty successful body is stored in the fragment, bound through
 * LatestSeriesAdapter to a horizontal RecyclerView, and revealed. Any successful response wires
 * the "view more" button and header to open the filtered list for the constructor's filter. Only
 * after that does it call triggerScheduleInitialLoad, so that call depends on this request
 * succeeding.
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

class SeriesFragment$28 implements Callback<List<LatestSeries>> {
    final SeriesFragment fragment;
    /**
     * Handed unchanged to triggerOpenFilteredList by both click targets.
     */
    final MovieFilter filter;

    SeriesFragment$28(SeriesFragment fragment, MovieFilter movieFilter) {
        this.fragment = fragment;
        filter = movieFilter;
    }

    @Override
    public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
        try {
            if (response.isSuccessful()) {
                // A null body throws into the catch, which also skips triggerScheduleInitialLoad;
                // an empty list skips only the row.
                if (((List) response.body()).size() > 0) {
                    SeriesFragment.setPopularSeries(this.fragment, (List) response.body());
                    // The adapter reads the list back via getPopularSeries, so it shows exactly
                    // what was just stored.
                    LatestSeriesAdapter adapter = new LatestSeriesAdapter(this.fragment.getActivity(), SeriesFragment.getPreferences(this.fragment).getImageBaseUrl(), SeriesFragment.getPopularSeries(this.fragment), SeriesFragment.getPosterWidth(this.fragment), SeriesFragment.getPosterHeight(this.fragment));
                    RecyclerView recyclerView = (RecyclerView) SeriesFragment.getRootView(this.fragment).findViewById(R.id.K9);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setItemViewCacheSize(((List) response.body()).size());
                    recyclerView.setDrawingCacheEnabled(true);
                    recyclerView.setDrawingCacheQuality(1048576);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    recyclerView.setNestedScrollingEnabled(false);
                    // Orientation 0 with reverseLayout true lays the row out horizontally from the
                    // end side.
                    recyclerView.setLayoutManager(new LinearLayoutManager(this.fragment.getActivity(), 0, true));
                    adapter.setOnItemClickListener(this.fragment.popularClickListener);
                    // The container becomes visible only once the adapter and listener are
                    // attached.
                    SeriesFragment.getRootView(this.fragment).findViewById(R.id.J9).setVisibility(0);
                }
                // Runs for every successful response, including an empty one.
                Button viewMoreBtn = (Button) SeriesFragment.getRootView(this.fragment).findViewById(R.id.H9);
                viewMoreBtn.setTypeface(SeriesFragment.getBoldTypeface(this.fragment));
                viewMoreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SeriesFragment.triggerOpenFilteredList(SeriesFragment$28.this.fragment, SeriesFragment$28.this.filter);
                    }
                });
                ((RelativeLayout) SeriesFragment.getRootView(this.fragment).findViewById(R.id.I9)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SeriesFragment.triggerOpenFilteredList(SeriesFragment$28.this.fragment, SeriesFragment$28.this.filter);
                    }
                });
                // Called after the row and click targets are wired, and only for a successful
                // response. Any exception thrown earlier in the block skips it.
                SeriesFragment.triggerScheduleInitialLoad(this.fragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed call neither fills the row nor calls triggerScheduleInitialLoad.
     */
    @Override
    public void onFailure(Call<List<LatestSeries>> call, Throwable th) {
    }
}
