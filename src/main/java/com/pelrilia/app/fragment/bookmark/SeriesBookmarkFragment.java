/*
 * Shows the signed-in user's liked TV series in a grid, fetched page by page from the API with the
 * token from the hosting BookmarkActivity. onCreate sets the page counters and the authenticated
 * service, onCreateView builds the grid and requests the first page, and loadPage fetches further
 * pages when a downward scroll nears the end or when the fragment becomes visible with no items.
 * The total page count starts at one and is replaced by the TotalPage header of each successful
 * response. The canLoadMore flag, shared by these triggers and the callbacks, is cleared while a
 * request is out. Tapping a cell opens SeriesDetailsActivity.
 */
package com.pelrilia.app.fragment.bookmark;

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
import com.pelrilia.app.adapter.tvseries.AllSeriesListAdapter;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.Device.PosterSize;
import com.pelrilia.app.model.tvseries.LatestSeries;
import com.pelrilia.app.oauth.LoginRegisterActivity;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.RestProgress;
import com.pelrilia.app.view.bookmark.BookmarkActivity;
import com.pelrilia.app.view.series.SeriesDetailsActivity;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host must be a BookmarkActivity, since loadPage casts getActivity() to it for the token.
 */
public class SeriesBookmarkFragment extends Fragment {

    private View rootView;
    private RestApiController apiController;
    private Preferences prefs;
    private IApiService apiService;
    private int page;
    /**
     * Starts at 1, so only the first page may load until a response header raises it.
     */
    private int totalPages;
    private RecyclerView recyclerView;
    private AllSeriesListAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Holds the screen's pixel width divided by the column count; for example 1080 px over 3
     * columns gives 360, and posterHeight becomes 540.
     */
    private int screenWidthDp;
    private int posterHeight;
    /**
     * Null until the first successful page; later pages are appended to it and the click listener
     * indexes into it.
     */
    private List<LatestSeries> items;
    private boolean canLoadMore = true;
    private int visibleCount;
    private int totalCount;
    private int firstVisibleItem;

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

    /**
     * Has no try block of its own; anything thrown here reaches the catch in onCreate.
     */
    private void initState() {
        page = 1;
        totalPages = 1;
        prefs = new Preferences(getActivity());
    }

    private void initApi() {
        apiController = new RestApiController(getActivity());
        apiService = apiController.getAuthRetrofitAlt().create(IApiService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.h0, container, false);
            recyclerView = rootView.findViewById(R.id.D4);
            layoutManager = new GridLayoutManager(getActivity(), Config.getColumn(getActivity(), PosterSize.MovieSize), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Calls Config.getColumn again, so the cell width matches the span count set just
            // above.
            screenWidthDp = (int) (getActivity().getResources().getDisplayMetrics().widthPixels / Config.getColumn(getActivity(), PosterSize.MovieSize));
            posterHeight = (int) (screenWidthDp * 1.5f);
            // Reattaches the adapter kept from an earlier view so loaded series reappear at once.
            if (adapter != null) {
                recyclerView.setAdapter(adapter);
            }
            // Requests the current page without checking canLoadMore.
            loadPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned even after a caught failure, so it can be null if inflation failed or a partly
        // set-up view otherwise.
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (layoutManager != null) {
                // Only the span count is updated; the stored cell width and height are not
                // recomputed.
                layoutManager.setSpanCount(Config.getColumn(getActivity(), PosterSize.MovieSize));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                // Fetches when the tab becomes visible with no data yet and no request in flight.
                // It requires the view to exist so recyclerView is set.
                if (items == null || items.size() == 0) {
                    if (rootView != null && canLoadMore) {
                        loadPage();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the tapped series' id, poster and name under "id", "pic" and "name"; positions match
     * items because pages are only appended.
     */
    AllSeriesListAdapter.OnItemClickListener itemClickListener = new AllSeriesListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent i = new Intent(getActivity(), SeriesDetailsActivity.class);
            i.putExtra("id", items.get(position).getTvShowId());
            i.putExtra("pic", items.get(position).getPoster());
            i.putExtra("name", items.get(position).getName());
            getActivity().startActivity(i);
        }
    };

    /**
     * Fetches the next page if page has not passed totalPages. The page counter only advances on
     * success; canLoadMore is cleared while the request is in flight.
     */
    private void loadPage() {
        try {
            if (page <= totalPages) {
                canLoadMore = false;
                RestProgress.showProgress(RestProgress.Step.start, getActivity());
                apiService.getLikedTvShows(((BookmarkActivity) getActivity()).getToken(), page).enqueue(new Callback<List<LatestSeries>>() {
                    @Override
                    public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                        // Returns before any getActivity() call, which yields null once the
                        // fragment is detached.
                        if (!isAdded()) return; // the user has left the screen
                        RestProgress.showProgress(RestProgress.Step.response, getActivity());
                        // Not authorized: offer the login screen
                        if (response.code() == 401) {
                            // The Snackbar stays until dismissed and its action opens
                            // LoginRegisterActivity; a 401 also falls through to the non-success
                            // branch.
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
                            // An empty first page shows the s6 TextView; later pages never hide
                            // it.
                            if (page == 1) {
                                if (response.body().size() == 0) {
                                    TextView textEmpty = rootView.findViewById(R.id.s6);
                                    textEmpty.setVisibility(View.VISIBLE);
                                }
                            }

                            // Without a numeric TotalPage header this page is taken as the last.
                            try {
                                // Integer.parseInt(null) also throws NumberFormatException, so a
                                // missing header falls back as well. For example a header of "3"
                                // read on page 1 lets pages 2 and 3 load.
                                totalPages = Integer.parseInt(response.headers().get("TotalPage"));
                            } catch (NumberFormatException e) {
                                totalPages = page;
                            }

                            // The first page creates the adapter; later ones append and notify
                            // each insertion, then notifyDataSetChanged also rebinds every row.
                            if (items == null) {
                                items = response.body();
                                adapter = new AllSeriesListAdapter(getActivity(), prefs.readText44(), items, screenWidthDp, posterHeight);
                                recyclerView.setAdapter(adapter);
                            } else {
                                for (LatestSeries tvSeries : response.body()) {
                                    items.add(tvSeries);
                                    adapter.notifyItemInserted(items.size() - 1);
                                }
                                adapter.notifyDataSetChanged();
                            }

                            adapter.setOnItemClickListener(itemClickListener);
                            // The view cache grows with the list, for example to 40 after two
                            // pages of 20.
                            recyclerView.setItemViewCacheSize(items.size());
                            canLoadMore = true;
                            // Another listener is added on each successful page. It triggers when
                            // the last visible position is within six of the end; for example
                            // first visible 30 plus 9 visible plus 6 gives 45, which meets a total
                            // of 45.
                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    if (dy > 0) {
                                        visibleCount = layoutManager.getChildCount();
                                        totalCount = layoutManager.getItemCount();
                                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                                        // Load the next page when close to the end of the list
                                        if (canLoadMore && ((visibleCount + firstVisibleItem) + 6) >= totalCount) {
                                            // Cleared before the call so further scroll events do
                                            // not start a second request; the callbacks set it
                                            // back.
                                            canLoadMore = false;
                                            loadPage();
                                        }
                                    }
                                }
                            });
                            // The page counter moves on only after success, so failures retry the
                            // same page.
                            page = page + 1;
                        } else {
                            // Non-success answers, 401 included, re-enable loading without moving
                            // the page.
                            canLoadMore = true;
                        }
                    }

                    @Override
                    public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
                        // Set before the progress call so loading can resume even if that call
                        // throws.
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
}
