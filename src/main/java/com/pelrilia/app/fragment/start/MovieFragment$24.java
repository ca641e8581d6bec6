/*
 * Fills the picked-movies row of a MovieFragment from a Retrofit response. With no constructor,
 * its fragment and filter fields must be assigned before the response is handled. On success a
 * non-empty list is stored in the fragment, shown in a reversed horizontal RecyclerView, and its
 * section made visible. The button and its container are then wired to open the filter screen,
 * empty list or not. Failures do nothing.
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

class MovieFragment$24 implements Callback<List<LatestMovie>> {
/**
 * Filter passed to runFilterOpen from either tap target, read at tap time.
 */
MovieFilter filter;
/**
 * Owning fragment. It is null until assigned, in which case the first use throws and the catch
 * prints it.
 */
MovieFragment fragment;

    @Override
    public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
        try {
            if (response.isSuccessful()) {
                // A null body on a successful response throws here and is caught below. An empty
                // list skips only the row.
                if (((List) response.body()).size() > 0) {
                    // Stored before the adapter is built, because the adapter reads it back
                    // through getPickedMovies.
                    fragment.setPickedMovies(fragment, (List) response.body());
                    LatestMovieListAdapter latestMovieListAdapter = new LatestMovieListAdapter(fragment.getActivity(), MovieFragment.getPreferences(fragment).getBaseUrl(), MovieFragment.getPickedMovies(fragment), MovieFragment.getPosterWidth(fragment), MovieFragment.getPosterHeight(fragment));
                    RecyclerView recyclerView = (RecyclerView) MovieFragment.getRootView(fragment).findViewById(R.id.H5);
                    recyclerView.setHasFixedSize(true);
                    // Keeps one cached view per item, so 6 movies keep 6 views ready.
                    recyclerView.setItemViewCacheSize(((List) response.body()).size());
                    recyclerView.setDrawingCacheEnabled(true);
                    recyclerView.setDrawingCacheQuality(1048576);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(latestMovieListAdapter);
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), 0, true));
                    latestMovieListAdapter.setListener(fragment.pickedMoviesListener);
                    MovieFragment.getRootView(fragment).findViewById(R.id.G5).setVisibility(View.VISIBLE);
                }
                // Outside the size check, so the tap targets are wired after any successful
                // response whose body could be read.
                Button button = (Button) MovieFragment.getRootView(fragment).findViewById(R.id.E5);
                RelativeLayout relativeLayout = (RelativeLayout) MovieFragment.getRootView(fragment).findViewById(R.id.F5);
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
     * Request failures are ignored, so the row and its tap targets stay as they were.
     */
    @Override
    public void onFailure(Call<List<LatestMovie>> call, Throwable th) {
    }
}
