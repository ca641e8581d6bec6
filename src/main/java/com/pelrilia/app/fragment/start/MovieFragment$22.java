/*
 * Fills a section-movies row of a MovieFragment from a Retrofit response. The class has no
 * constructor, so its fragment and filter fields are set after creation and read when the response
 * arrives. A successful, non-empty list is stored in the fragment, shown in a reversed horizontal
 * RecyclerView, and its section is revealed with two tap targets that open the filter screen.
 * Empty lists and failures leave the section untouched.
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

class MovieFragment$22 implements Callback<List<LatestMovie>> {
  /**
   * Filter used by both tap targets. It is null unless assigned before a tap.
   */
  MovieFilter filter;
  /**
   * Owning fragment. It is null unless assigned before the response arrives; if null, the first
   * use throws and the inner catch prints it.
   */
  MovieFragment  fragment;

    @Override
    public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
        try {
            if (response.isSuccessful()) {
                try {
                    // A null body on a successful response throws here and is caught by the inner
                    // catch. An empty list does nothing at all.
                    if (((List) response.body()).size() > 0) {
                        // Stores the list so the adapter can read it back through
                        // getSectionMovies.
                        fragment.setSectionMovies(fragment, (List) response.body());
                        LatestMovieListAdapter latestMovieListAdapter = new LatestMovieListAdapter(fragment.getActivity(), MovieFragment.getPreferences(fragment).getBaseUrl(), MovieFragment.getSectionMovies(fragment), MovieFragment.getPosterWidth(fragment), MovieFragment.getPosterHeight(fragment));
                        RecyclerView recyclerView = (RecyclerView) MovieFragment.getRootView(fragment).findViewById(R.id.H3);
                        recyclerView.setHasFixedSize(true);
                        // Caches every item view, so 8 movies keep 8 views cached for scrolling
                        // back.
                        recyclerView.setItemViewCacheSize(((List) response.body()).size());
                        recyclerView.setDrawingCacheEnabled(true);
                        recyclerView.setDrawingCacheQuality(1048576);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(latestMovieListAdapter);
                        // Horizontal (orientation 0) and reversed, so items are laid out from the
                        // end edge.
                        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), 0, true));
                        recyclerView.setNestedScrollingEnabled(false);
                        latestMovieListAdapter.setListener(fragment.sectionMoviesListener);
                        MovieFragment.getRootView(fragment).findViewById(R.id.G3).setVisibility(View.VISIBLE);
                        Button button = (Button) MovieFragment.getRootView(fragment).findViewById(R.id.E3);
                        RelativeLayout relativeLayout = (RelativeLayout) MovieFragment.getRootView(fragment).findViewById(R.id.F3);
                        button.setTypeface(MovieFragment.getTypeface(fragment));
                        // The button and its container both open the filter screen with the same
                        // filter field, read at tap time.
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
                        // Called only after the row has been filled and shown. No delayed setup
                        // follows here.
                        MovieFragment.hideSectionLater(fragment);
                    }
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
