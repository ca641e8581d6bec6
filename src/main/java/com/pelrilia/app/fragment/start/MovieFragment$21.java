/*
 * Fills the featured-movies row of a MovieFragment from a Retrofit response. A successful,
 * non-empty list is stored in the fragment and shown in a reversed horizontal RecyclerView through
 * a LatestMovieListAdapter. Its section is then made visible, and a button and its container are
 * wired to open the filter screen. Every successful response then triggers the fragment's delayed
 * setup. Failures are ignored.
 */
package com.pelrilia.app.fragment.start;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.adapter.movie.LatestMovieListAdapter;
import com.pelrilia.app.model.movie.LatestMovie;
import com.pelrilia.app.model.movie.MovieFilter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MovieFragment$21 implements Callback<List<LatestMovie>> {
    /**
     * Filter captured at creation and handed to runFilterOpen from either tap target.
     */
    final  MovieFilter val$filter;
    /**
     * Owning fragment through which the stored list, preferences, sizes and root view are read.
     */
    final  MovieFragment val$fragment;

    MovieFragment$21(MovieFragment movieFragment, MovieFilter movieFilter) {
        val$fragment = movieFragment;
        val$filter = movieFilter;
    }

    @Override
    public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
        try {
            if (response.isSuccessful()) {

                // A null body on a successful response throws here and is caught below, skipping
                // runDelayedSetup. An empty list skips only the row setup.
                if (((List) response.body()).size() > 0) {
                    // Stored before building the adapter, which reads the list back through
                    // getFeaturedMovies.
                    val$fragment.setFeaturedMovies(val$fragment, (List) response.body());

                    LatestMovieListAdapter  latestMovieListAdapter = new LatestMovieListAdapter(val$fragment.getActivity(), MovieFragment.getPreferences(val$fragment).getBaseUrl(), MovieFragment.getFeaturedMovies(val$fragment), MovieFragment.getPosterWidth(val$fragment), MovieFragment.getPosterHeight(val$fragment));
                    RecyclerView  recyclerView = (RecyclerView) MovieFragment.getRootView(val$fragment).findViewById(R.id.N5);
                    recyclerView.setHasFixedSize(true);
                    // One cached view per item, so a 12-movie list keeps 12 item views ready
                    // without rebinding.
                    recyclerView.setItemViewCacheSize(((List) response.body()).size());
                    recyclerView.setDrawingCacheEnabled(true);
                    recyclerView.setDrawingCacheQuality(1048576);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(latestMovieListAdapter);
                    recyclerView.setNestedScrollingEnabled(false);
                    // Orientation 0 makes the row horizontal, and the true flag reverses it so
                    // items start at the end edge.
                    recyclerView.setLayoutManager(new LinearLayoutManager(val$fragment.getActivity(), 0, true));
                    latestMovieListAdapter.setListener(val$fragment.featuredMoviesListener);
                    MovieFragment.getRootView(val$fragment).findViewById(R.id.M5).setVisibility(View.VISIBLE);
                    Button  button2 = (Button) MovieFragment.getRootView(val$fragment).findViewById(R.id.K5);
                    RelativeLayout  relativeLayout2 = (RelativeLayout) MovieFragment.getRootView(val$fragment).findViewById(R.id.L5);
                    button2.setTypeface(MovieFragment.getTypeface(val$fragment));
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view2) {
                            MovieFragment.runFilterOpen(val$fragment, val$filter);
                        }
                    });
                    // The container opens the same filter as the button, so a tap anywhere on the
                    // header works.
                    relativeLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view2) {
                            MovieFragment.runFilterOpen(val$fragment, val$filter);
                        }
                    });
                }
                // Runs for empty and non-empty successful lists alike, unlike in the callback for
                // sectioned movies.
                MovieFragment.runDelayedSetup(val$fragment);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<List<LatestMovie>>  call, Throwable th) {
    }
}
