/*
 * Receives a movie's cast and shows it as a horizontal strip. On a successful, non-empty response
 * the list is stored on the fragment, wrapped in an adapter that reads it back from the fragment,
 * and bound to castList, after which the casts section is made visible; any other response leaves
 * the section as it was.
 */
package com.pelrilia.app.fragment.start;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.adapter.movie.MovieCastsListAdapter;
import com.pelrilia.app.model.movie.MovieCasts;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both fields have to be set before the response arrives; castList is the strip that receives the
 * adapter.
 */
class MovieFragment$9 implements Callback<List<MovieCasts>> {
    RecyclerView castList;
    MovieFragment fragment;

    @Override
    public void onResponse(Call<List<MovieCasts>> call, Response<List<MovieCasts>> response) {
        try {
            if (response.isSuccessful() && ((List) response.body()).size() > 0) {
                MovieFragment.setCastList(this.fragment, (List) response.body());
                // The adapter gets the list through getCastList, so it sees whatever the fragment
                // holds.
                MovieCastsListAdapter adapter = new MovieCastsListAdapter(this.fragment.getActivity(), MovieFragment.getCastList(this.fragment), MovieFragment.getPreferences(this.fragment).getBaseUrl());
                this.castList.setHasFixedSize(true);
                // One retained offscreen view per cast member.
                this.castList.setItemViewCacheSize(((List) response.body()).size());
                this.castList.setDrawingCacheEnabled(true);
                this.castList.setDrawingCacheQuality(1048576);
                this.castList.setItemAnimator(new DefaultItemAnimator());
                this.castList.setAdapter(adapter);
                this.castList.setNestedScrollingEnabled(false);
                this.castList.setLayoutManager(new LinearLayoutManager(this.fragment.getActivity(), 0, true));
                // Taps go to the listener held by the fragment.
                adapter.setOnItemClickListener(this.fragment.castClickListener);
                // The section becomes visible only here, so it stays hidden when the response is
                // empty or fails.
                MovieFragment.getRootView(this.fragment).findViewById(R.id.casts_layout).setVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<List<MovieCasts>> call, Throwable t) {
    }
}
