/*
 * Fills the popular-movies row and its header image from a Retrofit response. On a successful,
 * non-empty list it stores the movies in the fragment and shows them in a reversed horizontal
 * RecyclerView with a LatestMovieListBigViewAdapter and a padding decoration. It then sends a
 * second request built from three movie ids and loads the returned image path into a header
 * ImageView through GlideMi. Last, it wires a button and its container to open the filter screen.
 * Failures of either request are ignored.
 */
package com.pelrilia.app.fragment.start;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.adapter.movie.LatestMovieListBigViewAdapter;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.movie.CandidateMovieImage;
import com.pelrilia.app.model.movie.LatestMovie;
import com.pelrilia.app.model.movie.MovieFilter;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.RecyclerPaddingDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MovieFragment$20 implements Callback<List<LatestMovie>> {
  /**
   * Filter captured at creation and handed to runFilterOpen on either tap target.
   */
  final  MovieFilter val$filter;
   /**
    * Owning fragment, also read by the nested image callback and the click listeners.
    */
   final MovieFragment val$fragment;

    MovieFragment$20(MovieFragment movieFragment, MovieFilter movieFilter) {
        val$fragment = movieFragment;
        val$filter = movieFilter;
    }

    @Override
    public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
        try {
            // Success is checked before size, so an unsuccessful response never reads the body. A
            // null body on success throws and is caught at the end, skipping everything below.
            if (response.isSuccessful() && ((List) response.body()).size() > 0) {
                // Stored first so that the adapter and the id loop below read the same list back
                // through getPopularMovies.
                val$fragment.setPopularMovies(val$fragment, (List) response.body());
                LatestMovieListBigViewAdapter latestMovieListBigViewAdapter = new LatestMovieListBigViewAdapter(val$fragment.getActivity(), MovieFragment.getPreferences(val$fragment).getBaseUrl(), MovieFragment.getPopularMovies(val$fragment), MovieFragment.getPosterWidth(val$fragment), MovieFragment.getPosterHeight(val$fragment));
                RecyclerView recyclerView = (RecyclerView) MovieFragment.getRootView(val$fragment).findViewById(R.id.v5);
                recyclerView.setHasFixedSize(true);
                recyclerView.setItemViewCacheSize(((List) response.body()).size());
                recyclerView.setDrawingCacheEnabled(true);
                recyclerView.setDrawingCacheQuality(1048576);
                // The decoration is sized from the item count and the fragment's half width.
                recyclerView.addItemDecoration(new RecyclerPaddingDecoration(((List) response.body()).size(), MovieFragment.getHalfWidth(val$fragment)));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(latestMovieListBigViewAdapter);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setLayoutManager(new LinearLayoutManager(val$fragment.getActivity(), 0, true));
                latestMovieListBigViewAdapter.setListener(val$fragment.popularMoviesListener);
                MovieFragment.getRootView(val$fragment).findViewById(R.id.u5).setVisibility(View.VISIBLE);
                // Holds the three movie ids sent to getCandidateImage. Both branches fill indices
                // 0, 1 and 2 in order.
                List arrayList = new ArrayList();
                int i;
                // With more than four popular movies, the first three ids are used, so getMovieId
                // values 12, 40 and 9 become 12, 40, 9. A non-numeric id throws
                // NumberFormatException, caught at the end, which skips the image request and the
                // button wiring.
                if (MovieFragment.getPopularMovies(val$fragment).size() > 4) {
                    for (i = 0; i <= 2; i++) {
                        arrayList.add(i, Integer.valueOf(Integer.parseInt(((LatestMovie) MovieFragment.getPopularMovies(val$fragment).get(i)).getMovieId())));
                    }
                } else {
                    // With one to four movies, all three entries are the constant 7 rather than
                    // real ids.
                    for (i = 0; i <= 2; i++) {
                        arrayList.add(i, Integer.valueOf(7));
                    }
                }
                CandidateMovieImage candidateMovieImage = new CandidateMovieImage();
                candidateMovieImage.setMovieList(arrayList);
                // Enqueued asynchronously, so the button wiring below runs at once without waiting
                // for this result.
                MovieFragment.getApiService(val$fragment).getCandidateImage(candidateMovieImage).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            if (response.isSuccessful()) {
                                ImageView imageView = (ImageView) MovieFragment.getRootView(val$fragment).findViewById(R.id.r5);
                                // The URL is the base URL, the returned path and the slider size
                                // value joined with no separator. The two drawable ids and the
                                // trailing null and true are GlideMi options passed as they stand.
                                GlideMi.getInstance().loadImage(MovieFragment.getRootView(val$fragment).getContext(), String.format("%s%s%s", new Object[]{MovieFragment.getPreferences(val$fragment).getBaseUrl(), (String) response.body(), Config.getSliderImageSize(val$fragment.getActivity())}), imageView, (int) R.drawable.F, (int) R.drawable.G, null, true);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    // Image request failures are ignored, leaving the ImageView as it was.
                    @Override
                    public void onFailure(Call<String> call, Throwable th) {
                    }
                });
                // Reached only for a successful non-empty response when the id parsing above did
                // not throw.
                Button button2 = (Button) MovieFragment.getRootView(val$fragment).findViewById(R.id.s5);
                RelativeLayout relativeLayout2 = (RelativeLayout) MovieFragment.getRootView(val$fragment).findViewById(R.id.t5);
                button2.setTypeface(MovieFragment.getTypeface(val$fragment));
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
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * List request failures are ignored, so this row is not made visible.
     */
    @Override
    public void onFailure(Call<List<LatestMovie>> call, Throwable th) {
    }
}
