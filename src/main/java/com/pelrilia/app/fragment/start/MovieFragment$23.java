/*
 * Fills the category-movies row of a MovieFragment from a Retrofit response. The fragment and
 * filter fields are assigned after creation, since there is no constructor. A successful,
 * non-empty list is stored, shown in a reversed horizontal RecyclerView and its section made
 * visible. Any successful response whose body can be read then wires the button and its container
 * to open the filter screen. Failures are ignored.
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

class MovieFragment$23 implements Callback<List<LatestMovie>> {
  /**
   * Owning fragment. It must be assigned before the response arrives, or the first use throws and
   * the catch prints it.
   */
  MovieFragment  fragment;
  /**
   * Filter read when either tap target is clicked, so its value at tap time is what runFilterOpen
   * receives.
   */
  MovieFilter filter;

    @Override
    public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
        try {
            if (response.isSuccessful()) {
                // A null body throws here and is caught below, skipping the button wiring too. An
                // empty list skips only the row setup.
                if (((List) response.body()).size() > 0) {
                    // Stored first because the adapter is built from the list read back through
                    // getCategoryMovies.
                    fragment.setCategoryMovies(fragment, (List) response.body());
                    LatestMovieListAdapter latestMovieListAdapter = new LatestMovieListAdapter(fragment.getActivity(), MovieFragment.getPreferences(fragment).getBaseUrl(), MovieFragment.getCategoryMovies(fragment), MovieFragment.getPosterWidth(fragment), MovieFragment.getPosterHeight(fragment));
                    RecyclerView recyclerView = (RecyclerView) MovieFragment.getRootView(fragment).findViewById(R.id.B5);
                    recyclerView.setHasFixedSize(true);
                    // Caches one view per item, so 10 movies keep 10 item views cached.
                    recyclerView.setItemViewCacheSize(((List) response.body()).size());
                    recyclerView.setDrawingCacheEnabled(true);
                    recyclerView.setDrawingCacheQuality(1048576);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(latestMovieListAdapter);
                    recyclerView.setNestedScrollingEnabled(false);
                    // Orientation 0 is horizontal, and true reverses the order so items start at
                    // the end edge.
                    recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), 0, true));
                    latestMovieListAdapter.setListener(fragment.categoryMoviesListener);
                    MovieFragment.getRootView(fragment).findViewById(R.id.A5).setVisibility(View.VISIBLE);
                }
                // Sits outside the size check, so the tap targets are wired even when the list is
                // empty.
                Button button = (Button) MovieFragment.getRootView(fragment).findViewById(R.id.y5);
                RelativeLayout relativeLayout = (RelativeLayout) MovieFragment.getRootView(fragment).findViewById(R.id.z5);
                button.setTypeface(MovieFragment.getTypeface(fragment));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MovieFragment.runFilterOpen(fragment, filter);
                    }
                });
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MovieFragment.runFilterOpen(fragment, filter);
                    }
                });
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Request failures are ignored, so neither the row nor the tap targets are set up.
     */
    @Override
    public void onFailure(Call<List<LatestMovie>> call, Throwable th) {
    }
}
