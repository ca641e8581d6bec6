/*
 * Fills the country row of SeriesFragment when its series request succeeds, as a Retrofit
 * callback. A non-empty body is stored in the fragment, bound through LatestSeriesAdapter to a
 * horizontal RecyclerView, and its container is revealed. Every successful response wires the
 * "view more" button and the row header to open the filtered list for the held filter. Failures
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

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SeriesFragment$27 implements Callback<List<LatestSeries>> {
    /**
     * Neither field is assigned in this class, so both must be set before a response arrives.
     * Every step below dereferences fragment, and both click targets pass filter.
     */
    MovieFilter filter;
    SeriesFragment fragment;

    @Override
    public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
        try {
            if (response.isSuccessful()) {
                // A null body throws into the catch and nothing below is set up; an empty list
                // skips only the row.
                if (((List) response.body()).size() > 0) {
                    SeriesFragment.setCountrySeries(this.fragment, (List) response.body());
                    // The adapter takes the list back from getCountrySeries, so it shows what the
                    // fragment stored on the line above.
                    LatestSeriesAdapter adapter = new LatestSeriesAdapter(this.fragment.getActivity(), SeriesFragment.getPreferences(this.fragment).getImageBaseUrl(), SeriesFragment.getCountrySeries(this.fragment), SeriesFragment.getPosterWidth(this.fragment), SeriesFragment.getPosterHeight(this.fragment));
                    RecyclerView recyclerView = (RecyclerView) SeriesFragment.getRootView(this.fragment).findViewById(R.id.G9);
                    recyclerView.setHasFixedSize(true);
                    // The item view cache is sized to the whole response, so every fetched item
                    // can stay cached without rebinding.
                    recyclerView.setItemViewCacheSize(((List) response.body()).size());
                    recyclerView.setDrawingCacheEnabled(true);
                    recyclerView.setDrawingCacheQuality(1048576);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    recyclerView.setNestedScrollingEnabled(false);
                    // Orientation 0 with reverseLayout true makes a horizontal row laid out from
                    // the end side.
                    recyclerView.setLayoutManager(new LinearLayoutManager(this.fragment.getActivity(), 0, true));
                    adapter.setOnItemClickListener(this.fragment.countryClickListener);
                    // The container is made visible last, once the list is fully bound.
                    SeriesFragment.getRootView(this.fragment).findViewById(R.id.F9).setVisibility(0);
                }
                // Wired for any successful response, even an empty one, so the links work while
                // the row stays hidden.
                Button viewMoreBtn = (Button) SeriesFragment.getRootView(this.fragment).findViewById(R.id.D9);
                viewMoreBtn.setTypeface(SeriesFragment.getBoldTypeface(this.fragment));
                viewMoreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SeriesFragment.triggerOpenFilteredList(SeriesFragment$27.this.fragment, SeriesFragment$27.this.filter);
                    }
                });
                ((RelativeLayout) SeriesFragment.getRootView(this.fragment).findViewById(R.id.E9)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SeriesFragment.triggerOpenFilteredList(SeriesFragment$27.this.fragment, SeriesFragment$27.this.filter);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Network failures leave the row unchanged, with no log or retry.
     */
    @Override
    public void onFailure(Call<List<LatestSeries>> call, Throwable th) {
    }
}
