/*
 * Shows the signed-in user's movie wishlist as a grid, loading it page by page from the API and
 * appending rows as the user scrolls down. onCreate sets paging to page 1 of 1 and builds the
 * service. onCreateView builds the grid, sizes items from screen width and column count,
 * reattaches any existing adapter and calls loadMovies. Each successful page either creates the
 * adapter or appends to it, reads the page total from a TotalPage header and advances currentPage.
 * A scroll listener asks for more near the end of the list, with hasMore preventing overlapping
 * requests, and tapping an item opens the movie's details.
 */
package com.pelrilia.app.fragment.wishlist;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.adapter.movie.AllMovieListAdapter;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.Device.PosterSize;
import com.pelrilia.app.model.movie.LatestMovie;
import com.pelrilia.app.oauth.LoginRegisterActivity;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.RestProgress;
import com.pelrilia.app.view.movie.MovieDetailsActivity;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieWishListFragment extends Fragment {
    private RestApiController apiController;
    private IApiService apiService;
    private RecyclerView recyclerView;
    private AllMovieListAdapter adapter;
    /**
     * Null until the first successful page, which becomes the adapter's list. Later pages are
     * appended here and announced one item at a time.
     */
    private List movies;
    private View view;
    /**
     * Screen width divided by the column count, and preloadDistance is 1.5 times that. For
     * example, 1080 px over 3 columns gives 360 and 540.
     */
    private int itemWidth;
    private int preloadDistance;
    /**
     * loadMovies only sends a request while currentPage <= totalPages, and both start at 1 so the
     * first page is always requested.
     */
    private int currentPage;
    private int totalPages;
    private boolean hasMore = true;
    private GridLayoutManager layoutManager;
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    private Preferences preferences;

    /**
     * Reads the tapped movie from movies by adapter position and passes its id, poster and name to
     * the details screen.
     */
    AllMovieListAdapter.OnItemClickListener itemClickListener = new AllMovieListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent i = new Intent(getActivity(), MovieDetailsActivity.class);
            i.putExtra("id", ((LatestMovie) movies.get(position)).getMovieId());
            i.putExtra("pic", ((LatestMovie) movies.get(position)).getPoster());
            i.putExtra("name", ((LatestMovie) movies.get(position)).getName());
            getActivity().startActivity(i);
        }
    };

    private void loadMovies() {
        try {
            // Once the last page has loaded, this check ends paging. For example, after page 3
            // with a TotalPage of 3, currentPage becomes 4 and later calls do nothing.
            if (currentPage <= totalPages) {
                RestProgress.showProgress(RestProgress.Step.start, getActivity());
                apiService.getUserMovieWishlist(currentPage).enqueue(new Callback<List<LatestMovie>>() {
                    @Override
                    public void onResponse(Call call, final Response response) {
                        if (!isAdded()) return; // the user has left the screen
                        RestProgress.showProgress(RestProgress.Step.response, getActivity());
                        // A 401 does not return early: isSuccessful() is false for it, so the else
                        // branch below resets hasMore and the page is not advanced.
                        if (response.code() == 401) {
                            Snackbar.make(recyclerView, getActivity().getResources().getString(R.string.X0), Snackbar.LENGTH_INDEFINITE)
                                    .setAction(getResources().getString(R.string.Y0), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                startActivity(new Intent(getActivity(), LoginRegisterActivity.class));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).show();
                        }
                        if (response.isSuccessful()) {
                            // The empty message is shown only when the first page comes back with
                            // no items. An empty later page shows nothing.
                            if (currentPage == 1) {
                                if (((List) response.body()).size() == 0) {
                                    TextView emptyView=(TextView)view.findViewById(R.id.s6);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                            // Without a numeric TotalPage header this page is taken as the last.
                            try {
                                // A missing header makes get return null, and parseInt(null) also
                                // throws NumberFormatException, so it lands in the catch too.
                                totalPages = Integer.parseInt(response.headers().get("TotalPage"));
                            } catch (NumberFormatException e) {
                                totalPages = currentPage;
                            }
                            // The first successful response creates the adapter. Later pages
                            // append items, each followed by notifyItemInserted at the new last
                            // index.
                            if (movies == null) {
                                movies = (List) response.body();
                                adapter = new AllMovieListAdapter(getActivity(), preferences.readText44(), movies, itemWidth, preloadDistance);
                                recyclerView.setAdapter(adapter);
                            } else {
                                for (LatestMovie latestMovie : (List<LatestMovie>) response.body()) {
                                    movies.add(latestMovie);
                                    adapter.notifyItemInserted(movies.size() - 1);
                                }
                            }
                            adapter.setOnItemClickListener(itemClickListener);
                            // The view cache grows with the list, so every loaded poster can stay
                            // cached.
                            recyclerView.setItemViewCacheSize(movies.size());
                            hasMore = true;
                            // Another listener is added after each successful page. They all read
                            // and clear the same hasMore, so within one scroll event only the
                            // first listener to pass the check starts a request.
                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    // Only downward scrolling can trigger a load.
                                    if (dy > 0) {
                                        visibleItemCount = layoutManager.getChildCount();
                                        totalItemCount = layoutManager.getItemCount();
                                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                                        // request the next page when close to the end of the list
                                        if (hasMore && (visibleItemCount + firstVisibleItem + 6) >= totalItemCount) {
                                            // hasMore is cleared before the request so further
                                            // scrolling cannot start a second request. It is set
                                            // again when the request ends.
                                            hasMore = false;
                                            loadMovies();
                                        }
                                    }
                                }
                            });
                            // The page advances only on success, so a failed page is retried on
                            // the next scroll trigger.
                            currentPage++;
                        } else {
                            // Any unsuccessful response, 401 included, re-enables loading without
                            // advancing the page.
                            hasMore = true;
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // A network failure likewise re-enables loading and keeps currentPage, so
                        // the same page is requested again.
                        hasMore = true;
                        try {
                            RestProgress.showProgress(RestProgress.Step.failure, getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreate, so paging resets once per fragment instance rather than on each view
     * recreation.
     */
    private void initState() {
        currentPage = 1;
        totalPages = 1;
        preferences = new Preferences(getActivity());
    }

    private void initApi() {
        apiController = new RestApiController(getActivity());
        apiService = apiController.getAuthRetrofitAlt().create(IApiService.class);
    }

    /**
     * Only the span count follows the new configuration. itemWidth and preloadDistance keep the
     * values computed in onCreateView.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (layoutManager != null) {
                layoutManager.setSpanCount(Config.getColumn(getActivity(), PosterSize.MovieSize));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initState();
            initApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            view = inflater.inflate(R.layout.h0, container, false);
            recyclerView = (RecyclerView) view.findViewById(R.id.D4);
            layoutManager = new GridLayoutManager(getActivity(), Config.getColumn(getActivity(), PosterSize.MovieSize), GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            itemWidth = getActivity().getResources().getDisplayMetrics().widthPixels / Config.getColumn(getActivity(), PosterSize.MovieSize);
            preloadDistance = (int) (itemWidth * 1.5f);
            // An adapter that survived a view recreation is reattached to the new RecyclerView.
            // loadMovies then requests currentPage, which is the page after the last one loaded.
            if (adapter != null) {
                recyclerView.setAdapter(adapter);
            }
            loadMovies();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
