/*
 * Fills one horizontal movie row of a MovieFragment when a Retrofit movie-list request returns. On
 * a successful, non-empty response it stores the list in the fragment and builds a
 * LatestMovieListAdapter over that stored list. It then configures the RecyclerView, reveals the
 * section and wires two tap targets to open the filter screen with the captured MovieFilter. After
 * any successful response, empty or not, it triggers the fragment's delayed setup. Request
 * failures do nothing.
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

class MovieFragment$19 implements Callback<List<LatestMovie>> {

   /**
    * Filter captured at creation and passed to runFilterOpen when the row's button or its
    * container is tapped.
    */
   final  MovieFilter val$filter;
  /**
   * Owning fragment. Every stored list, preference, size and view lookup below is read through it.
   */
  final  MovieFragment val$fragment;

    MovieFragment$19(MovieFragment movieFragment, MovieFilter movieFilter) {
        val$fragment = movieFragment;
        val$filter = movieFilter;
    }

    @Override
    public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
        // The outer catch covers anything escaping the inner block. Both catches only print the
        // stack trace, so an error leaves the section as it already was.
        try {
            if (response.isSuccessful()) {
                try {
                    // A successful response with a null body throws here and is caught below,
                    // which also skips runDelayedSetup. An empty list skips the row but still
                    // reaches runDelayedSetup.
                    if (((List) response.body()).size() > 0) {
                        // The list is stored first because the adapter is built from the
                        // fragment's stored list, read back through getBigViewMovies.
                        val$fragment.setBigViewMovies(val$fragment, (List) response.body());
                        LatestMovieListAdapter latestMovieListAdapter = new LatestMovieListAdapter(val$fragment.getActivity(), MovieFragment.getPreferences(val$fragment).getBaseUrl(), MovieFragment.getBigViewMovies(val$fragment), MovieFragment.getPosterWidth(val$fragment), MovieFragment.getPosterHeight(val$fragment));
                        RecyclerView recyclerView = (RecyclerView) MovieFragment.getRootView(val$fragment).findViewById(R.id.Q3);
                        recyclerView.setHasFixedSize(true);
                        // Caches one view per item, so with 15 movies 15 item views stay cached
                        // and scrolling back does not need to rebind them.
                        recyclerView.setItemViewCacheSize(((List) response.body()).size());
                        recyclerView.setDrawingCacheEnabled(true);
                        recyclerView.setDrawingCacheQuality(1048576);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(latestMovieListAdapter);
                        // Orientation 0 is horizontal, and the true flag reverses the layout, so
                        // items are laid out from the end edge.
                        recyclerView.setLayoutManager(new LinearLayoutManager(val$fragment.getActivity(), 0, true));
                        recyclerView.setNestedScrollingEnabled(false);
                        latestMovieListAdapter.setListener(val$fragment.bigViewMoviesListener);
                        MovieFragment.getRootView(val$fragment).findViewById(R.id.P3).setVisibility(View.VISIBLE);
                        Button button2 = (Button) MovieFragment.getRootView(val$fragment).findViewById(R.id.N3);
                        RelativeLayout relativeLayout2 = (RelativeLayout) MovieFragment.getRootView(val$fragment).findViewById(R.id.O3);
                        button2.setTypeface(MovieFragment.getTypeface(val$fragment));
                        // The button and its surrounding layout both open the filter with the same
                        // captured MovieFilter, giving the row two tap targets.
                        button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view2) {
                                MovieFragment.runFilterOpen(val$fragment, val$filter);
                            }
                        });
                        relativeLayout2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view2) {
                                MovieFragment.runFilterOpen(val$fragment, val$filter);
                            }
                        });
                        MovieFragment.hideSectionLater(val$fragment);
                    }
                    // Runs after every successful response whose body could be read, whether or
                    // not any movies came back.
                    MovieFragment.runDelayedSetup(val$fragment);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } catch (Exception exception2) {
            exception2.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<List<LatestMovie>> call, Throwable th) {
    }
}
