/*
 * Fetches the user's TV series wishlist page by page from the API and shows it in a grid whose
 * column count comes from Config.getColumn. onCreate prepares the page counters and the service,
 * and onCreateView builds the grid and requests the current page. Each successful response adds
 * its items to one list behind the adapter, reads the page count from a header and advances
 * currentPage. A scroll listener then asks for further pages near the end of the list, and
 * canLoadMore keeps requests one at a time. A 401 reply offers a link to the login screen, and
 * tapping an item opens its details screen.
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
import com.pelrilia.app.adapter.tvseries.AllSeriesListAdapter;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.Device.PosterSize;
import com.pelrilia.app.model.tvseries.LatestSeries;
import com.pelrilia.app.oauth.LoginRegisterActivity;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.RestProgress;
import com.pelrilia.app.view.series.SeriesDetailsActivity;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeriesWishListFragment extends Fragment {

    private View rootView;
    private int totalItemCount;
    private int visibleItemCount;
    private int currentPage;
    /**
     * Page count from the TotalPage response header. It starts at 1 so the first request is
     * allowed, and loadPage stops sending once currentPage passes it.
     */
    private int totalPages;
    private Preferences preferences;
    private RecyclerView recyclerView;

    private int firstVisibleItem;

    private RestApiController apiController;
    private IApiService apiService;
    /**
     * Null until the first successful page arrives. Later pages are appended here, so list
     * positions match the adapter positions used by the click listener.
     */
    private List<LatestSeries> seriesList;
    /**
     * Column width in pixels and the poster size derived from it. Both are set in onCreateView
     * before any response arrives, then handed to the adapter when it is created.
     */
    private int columnWidth, posterWidth;
    private GridLayoutManager layoutManager;

    /**
     * Cleared before a next-page request and set again when the request ends, so scrolling
     * sends only one request at a time.
     */
    private boolean canLoadMore = true;
    private AllSeriesListAdapter adapter;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (layoutManager != null) {
                layoutManager.setSpanCount(Config.getColumn(getActivity(), PosterSize.MovieSize));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initFields();
            initApiService();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            rootView = inflater.inflate(R.layout.h0, container, false);
            recyclerView = rootView.findViewById(R.id.D4);

            layoutManager = new GridLayoutManager(getActivity(), Config.getColumn(getActivity(), PosterSize.MovieSize), GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // Example: a 1080-pixel-wide screen with 3 columns gives columnWidth 360 and
            // posterWidth 540.
            columnWidth = getActivity().getResources().getDisplayMetrics().widthPixels / Config.getColumn(getActivity(), PosterSize.MovieSize);
            posterWidth = (int) ((columnWidth) * 1.5f);
            // When the view is rebuilt but the fragment instance lives on, the adapter from
            // earlier pages is attached to the new grid.
            if (adapter != null) {
                recyclerView.setAdapter(adapter);
            }

            // Requests currentPage, which is 1 on first creation or the next unread page after
            // earlier loads.
            loadPage();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;
    }

    /**
     * Requests one page asynchronously and does nothing once currentPage exceeds totalPages. All
     * list, adapter and counter updates happen in the callbacks.
     */
    private void loadPage() {

        try {

            if (currentPage <= totalPages) {
                RestProgress.showProgress(RestProgress.Step.start, this.getActivity());
                Call<List<LatestSeries>> call = apiService.getUserTvShowWishlist(currentPage);
                call.enqueue(new Callback<List<LatestSeries>>() {
                    @Override
                    public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                        if (!isAdded()) return; // the user has left the screen

                        RestProgress.showProgress(RestProgress.Step.response, SeriesWishListFragment.this.getActivity());

                        // A 401 shows an indefinite snackbar whose action opens the login screen.
                        // That reply is also unsuccessful, so the else branch below re-enables
                        // loading.
                        if (response.code() == 401) {
                            String message = getActivity().getResources().getString(R.string.X0);
                            Snackbar.make(recyclerView, message, Snackbar.LENGTH_INDEFINITE)
                                    .setAction(getResources().getString(R.string.Y0), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
                                        startActivity(intent);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }).show();
                        }

                        if (response.isSuccessful()) {

                            // The empty-state text appears only when the first page comes back
                            // empty. An empty later page leaves it hidden.
                            if (currentPage == 1 && response.body().size() == 0) {
                                TextView txt = rootView.findViewById(R.id.s6);
                                txt.setVisibility(View.VISIBLE);
                            }

                            // Without a numeric TotalPage header this page is taken as the last.
                            try {
                                totalPages = Integer.parseInt(response.headers().get("TotalPage"));
                            } catch (NumberFormatException ex) {
                                // For example, with no header after page 1, totalPages becomes 1,
                                // so the increment below makes currentPage 2 and ends loading.
                                totalPages = currentPage;
                            }
                            if (seriesList == null) {
                                seriesList = response.body();
                                // The adapter is created only here, from the first page's list.
                                // Later pages go into seriesList and reach the adapter through
                                // notify calls.
                                adapter = new AllSeriesListAdapter(getActivity(), preferences.readText44(), seriesList, columnWidth, posterWidth);
                                recyclerView.setAdapter(adapter);
                            } else {
                                for (LatestSeries rep : response.body()) {
                                    seriesList.add(rep);
                                    adapter.notifyItemInserted(seriesList.size() - 1);
                                }
                                adapter.notifyDataSetChanged();
                            }

                            adapter.setOnItemClickListener(itemClickListener);
                            // Sets the cache to the current item count so item views already built
                            // are kept while scrolling.
                            recyclerView.setItemViewCacheSize(seriesList.size());
                            // Loading is re-enabled only after the new items are in place, so the
                            // scroll check measures the enlarged list.
                            canLoadMore = true;

                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    // Only downward scrolls (positive dy) can start a load.
                                    if (dy > 0) {
                                        visibleItemCount = layoutManager.getChildCount();
                                        totalItemCount = layoutManager.getItemCount();
                                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                                        // Request the next page once the user scrolls within 6 items of the end
                                        if (canLoadMore) {
                                            if ((visibleItemCount + firstVisibleItem + 6) >= totalItemCount) {
                                                // Example: 8 visible items, the first visible at 20
                                                // and 34 items in total give 8+20+6 = 34 ≥ 34, so a
                                                // load starts. The flag then blocks further starts
                                                // until a callback resets it.
                                                canLoadMore = false;
                                                loadPage();
                                            }
                                        }
                                    }
                                }
                            });
                            // currentPage advances only on success, so a rejected page is
                            // requested again on the next trigger. With TotalPage 3, after page 3
                            // it becomes 4 and loadPage stops sending.
                            currentPage++;
                        } else {
                            canLoadMore = true;
                        }
                    }

                    @Override
                    public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
                        // A network failure leaves currentPage unchanged and re-enables loading,
                        // so the next qualifying scroll retries the same page.
                        canLoadMore = true;
                        try {
                            RestProgress.showProgress(RestProgress.Step.failure, SeriesWishListFragment.this.getActivity());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Opens the details screen for the tapped item, passing its id, poster and name as extras. The
     * position indexes seriesList, which holds items in adapter order.
     */
    AllSeriesListAdapter.OnItemClickListener itemClickListener = new AllSeriesListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent in = new Intent(getActivity(), SeriesDetailsActivity.class);
            in.putExtra("id", seriesList.get(position).getTvShowId());
            in.putExtra("pic", seriesList.get(position).getPoster());
            in.putExtra("name", seriesList.get(position).getName());
            getActivity().startActivity(in);
        }
    };

    /**
     * Both counters start at 1, so loadPage's currentPage <= totalPages check lets the first
     * request through before any TotalPage header is known.
     */
    private void initFields() {
        currentPage = 1;
        totalPages = 1;
        preferences = new Preferences(getActivity());
    }

    /**
     * Builds the service from getAuthRetrofitAlt. The wishlist requests in loadPage go through it,
     * and a 401 from them leads to the login prompt.
     */
    private void initApiService() {
        apiController = new RestApiController(getActivity());
        apiService = apiController.getAuthRetrofitAlt().create(IApiService.class);
    }

}
