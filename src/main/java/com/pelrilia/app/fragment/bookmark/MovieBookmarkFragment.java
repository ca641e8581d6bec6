/*
 * Lists the user's liked movies in a grid, fetching them page by page from the authenticated API
 * and opening MovieDetailsActivity on a tap. loadMovies requests currentPage with the token from
 * the host, which it casts to BookmarkActivity on each call. On success it either builds the
 * adapter or appends to the shared movies list, reads totalPage from a response header and
 * advances currentPage. The canLoadMore flag is cleared while a request is pending and set again
 * when it ends, and both setUserVisibleHint and the scroll listener check it before loading.
 */
package com.pelrilia.app.fragment.bookmark;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.pelrilia.app.view.bookmark.BookmarkActivity;
import com.pelrilia.app.view.movie.MovieDetailsActivity;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieBookmarkFragment extends Fragment {

    private RecyclerView recyclerView;
    private AllMovieListAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * currentPage is the next page to request, starting at 1; totalPage is the last page the
     * server reported, and loadMovies does nothing once currentPage passes it.
     */
    private int currentPage, totalPage;
    private Preferences preferences;
    /**
     * Null until the first successful response of a view, whose body becomes this list; later
     * pages are appended to it.
     */
    private List movies;
    private View rootView;
    private RestApiController apiController;
    private IApiService apiService;
    /**
     * True when no request is pending; cleared at the start of each request and set again on
     * success, on an error status and on failure.
     */
    private boolean canLoadMore = true;
    /**
     * itemWidth and itemHeight are the cell size worked out in onCreateView; the other three are
     * working values for the scroll listener.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItem, itemWidth, itemHeight;

    /**
     * The clicked position indexes movies directly, so adapter positions must follow the order of
     * that list.
     */
    AllMovieListAdapter.OnItemClickListener itemClickListener = new AllMovieListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
            intent.putExtra("id", ((LatestMovie) movies.get(position)).getMovieId());
            intent.putExtra("pic", ((LatestMovie) movies.get(position)).getPoster());
            intent.putExtra("name", ((LatestMovie) movies.get(position)).getName());
            getActivity().startActivity(intent);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (layoutManager != null) {
                // Only the column count follows the new configuration; itemWidth and itemHeight
                // keep the values from onCreateView.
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
            initApiService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Re-creating the view resets paging to page 1 and drops the old list, so the first
            // response builds a new adapter instead of appending to a stale one.
            initState();
            movies = null;
            initApiService();
            rootView = inflater.inflate(R.layout.h0, container, false);
            recyclerView = rootView.findViewById(R.id.D4);
            layoutManager = new GridLayoutManager(getActivity(), Config.getColumn(getActivity(), PosterSize.MovieSize), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            final DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
            final int screenWidth = displayMetrics.widthPixels;

            // For example, a 1080 px wide screen with 3 columns gives 360 px cells, and the 1.5
            // factor makes them 540 px tall; integer division drops any remainder.
            itemWidth = screenWidth / Config.getColumn(getActivity(), PosterSize.MovieSize);
            itemHeight = (int) (itemWidth * 1.5f);
            loadMovies();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);
        try {
            if (isFragmentVisible_) {
                // Loading on becoming visible only happens when the view exists, nothing is
                // loaded yet and no request is in flight, which avoids a second first page.
                if (movies == null || movies.size() == 0) {
                    if (rootView != null && canLoadMore) {
                        loadMovies();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadMovies() {
        try {
            // Both counters start at 1, so the first call always sends a request; if the header
            // reported 4 pages, the call made once currentPage is 5 sends nothing and leaves
            // canLoadMore as it was.
            if (currentPage <= totalPage) {
                canLoadMore = false;
                RestProgress.showProgress(RestProgress.Step.start, getActivity());
                Call<List<LatestMovie>> call = apiService.getLikedMovies(((BookmarkActivity) getActivity()).getToken(), currentPage);
                call.enqueue(new Callback<List<LatestMovie>>() {
                    @Override
                    public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                        if (!isAdded()) return; // the user has left the screen
                        RestProgress.showProgress(RestProgress.Step.response, getActivity());
                        // A 401 shows a snackbar that stays until dismissed, with an action
                        // opening LoginRegisterActivity; a 401 is not successful, so the else
                        // branch below re-enables loading.
                        if (response.code() == 401) {
                            Snackbar.make(recyclerView, getActivity().getResources().getString(R.string.X0), Snackbar.LENGTH_INDEFINITE).setAction(getResources().getString(R.string.Y0), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        startActivity(new Intent(getActivity(), LoginRegisterActivity.class));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
                        }
                        if (response.isSuccessful()) {
                            // Only an empty first page makes this view visible; an empty later
                            // page changes nothing on screen.
                            if (currentPage == 1) {
                                if (response.body().size() == 0) {
                                    TextView tvInfo = rootView.findViewById(R.id.s6);
                                    tvInfo.setVisibility(View.VISIBLE);
                                }
                            }
                            // Without a numeric TotalPage header this page is taken as the last.
                            try {
                                // A header of "3" gives totalPage 3; a missing header makes get
                                // return null, and parseInt(null) throws the NumberFormatException
                                // handled below.
                                totalPage = Integer.parseInt(response.headers().get("TotalPage"));
                            } catch (NumberFormatException e) {
                                totalPage = currentPage;
                            }
                            if (movies == null) {
                                movies = response.body();
                                // Built once per view, with the cell size from onCreateView.
                                adapter = new AllMovieListAdapter(getActivity(), preferences.readText44(), movies, itemWidth, itemHeight);
                                recyclerView.setAdapter(adapter);
                            } else {
                                for (LatestMovie movie : response.body()) {
                                    movies.add(movie);
                                    // Each movie is announced at its own index; for example, 20
                                    // movies plus a page of 20 notifies positions 20 through 39
                                    // one at a time.
                                    adapter.notifyItemInserted(movies.size() - 1);
                                }
                            }
                            adapter.setOnItemClickListener(itemClickListener);
                            recyclerView.setItemViewCacheSize(movies.size());
                            canLoadMore = true;
                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    // Only downward scrolls (positive dy) can trigger a load.
                                    if (dy > 0) {
                                        visibleItemCount = layoutManager.getChildCount();
                                        totalItemCount = layoutManager.getItemCount();
                                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                                        // request the next page when close to the end of the list
                                        if (canLoadMore) {
                                            // Loads when the last visible item is within six of
                                            // the end: 8 visible children, first visible 26 and 40
                                            // items give 8 + 26 + 6 = 40 ≥ 40, so the next page is
                                            // requested.
                                            if ((visibleItemCount + firstVisibleItem + 6) >= totalItemCount) {
                                                // This is cleared before the request and set again
                                                // when it ends, so one scroll sends one request.
                                                canLoadMore = false;
                                                loadMovies();
                                            }
                                        }
                                    }
                                }
                            });
                            // Advanced only after a successful page, so after an error status or
                            // failure the same page is requested again on the next load.
                            currentPage++;
                        } else {
                            canLoadMore = true;
                        }
                    }

                    @Override
                    public void onFailure(Call<List<LatestMovie>> call, Throwable t) {
                        // Re-enabling here lets a later scroll or a change of visibility retry the
                        // same page.
                        canLoadMore = true;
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
     * Paging starts from page 1 with totalPage also 1, which is enough for the first request to
     * pass the check in loadMovies.
     */
    private void initState() {
        currentPage = 1;
        totalPage = 1;
        preferences = new Preferences(getActivity());
    }

    private void initApiService() {
        apiController = new RestApiController(getActivity());
        // The service comes from the authenticated Retrofit instance and is rebuilt in both
        // onCreate and onCreateView.
        apiService = apiController.getAuthRetrofitAlt().create(IApiService.class);
    }
}
