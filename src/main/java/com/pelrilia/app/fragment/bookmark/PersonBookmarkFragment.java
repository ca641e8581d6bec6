/*
 * Shows the signed-in user's bookmarked people in a scrolling grid, fetched from the API one page
 * at a time with the token held by the hosting BookmarkActivity. onCreate sets the page counter
 * and builds the authenticated service, and onCreateView sets up the grid and asks for the first
 * page. Later pages come from loadNextPage, triggered by scrolling down near the end of the list
 * or by the fragment becoming visible while it has no items. The canLoadMore flag is shared by
 * those triggers and the response callbacks: it is cleared while a request is out and set again
 * when the request ends. Tapping a cell opens PersonActivity for that person.
 */
package com.pelrilia.app.fragment.bookmark;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import com.pelrilia.app.adapter.person.PersonListAdapter;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.Device.PosterSize;
import com.pelrilia.app.model.movie.MovieCasts;
import com.pelrilia.app.oauth.LoginRegisterActivity;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.RestProgress;
import com.pelrilia.app.view.bookmark.BookmarkActivity;
import com.pelrilia.app.view.person.PersonActivity;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host must be a BookmarkActivity, because loadNextPage casts getActivity() to it to read the
 * token.
 */
public class PersonBookmarkFragment extends Fragment {

    private View rootView;
    private RestApiController apiController;
    private Preferences prefs;
    private IApiService apiService;
    /**
     * Next page number to request, starting at 1; it only advances after a successful response.
     */
    private int page;
    /**
     * Upper bound for page, checked in loadNextPage; nothing in this class changes it after
     * initState.
     */
    private int totalPages;
    private RecyclerView recyclerView;
    private PersonListAdapter adapter;
    private GridLayoutManager layoutManager;
    private int screenWidthDp;
    private int posterHeight;
    /**
     * Null until the first successful response, which becomes this list; later pages are appended
     * to it, and the click listener reads positions from it.
     */
    private List<MovieCasts> items;
    /**
     * True when no request is pending; loadNextPage clears it and both callbacks set it back.
     */
    private boolean canLoadMore = true;
    /**
     * Snapshot taken by the scroll listener on each downward scroll, used only for the near-end
     * check.
     */
    private int visibleCount;
    private int totalCount;
    private int firstVisibleItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If either step throws, the exception is only printed and the fields it would have
            // set stay null.
            initState();
            initApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initState() {
        try {
            page = 1;
            // Fixed cap, so requests stop once page reaches 11, which is at most ten pages.
            totalPages = 10;
            prefs = new Preferences(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initApi() {
        try {
            apiController = new RestApiController(getActivity());
            apiService = apiController.getAuthRetrofitAlt().create(IApiService.class);
        } catch (Exception e) {
            e.printStackTrace();;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.h0, container, false);

            recyclerView = rootView.findViewById(R.id.D4);
            Resources resources = getActivity().getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // Converts the pixel width to dp; for example 1080 px at density 3.0 gives 360, and
            // posterHeight below is then 540.
            screenWidthDp = (int) (metrics.widthPixels / metrics.density);
            posterHeight = (int) (screenWidthDp * 1.5f);
            // Column count comes from Config.getColumn for the movie poster size;
            // onConfigurationChanged recomputes it with the same call.
            layoutManager = new GridLayoutManager(getActivity(), Config.getColumn(getActivity(), PosterSize.MovieSize), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setItemViewCacheSize(50);
            // When the view is rebuilt but the fragment instance kept its adapter, reattaching it
            // shows the items already loaded.
            if (adapter != null) {
                recyclerView.setAdapter(adapter);
            }
            // Requests the page currently held in page without checking canLoadMore.
            loadNextPage();
            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the fragment gets no view.
            return null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (layoutManager != null) {
                // Only the span count changes on rotation; the adapter and loaded items stay as
                // they are.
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
                // An empty or never-filled list triggers a fetch on becoming visible. The rootView
                // check skips the call when the hint arrives before onCreateView, since
                // recyclerView would not exist yet; canLoadMore is false while a request is out.
                if (items == null || items.size() == 0) {
                    if (rootView != null && canLoadMore) {
                        loadNextPage();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the tapped position in items, so positions must match the adapter's order, which
     * holds because pages are only appended.
     */
    PersonListAdapter.onItemClickListener itemClickListener = new PersonListAdapter.onItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent i = new Intent(getActivity(), PersonActivity.class);
                // PersonActivity receives the person's id and name under the keys "id" and "name".
                i.putExtra("id", items.get(position).getId());
                i.putExtra("name", items.get(position).getName());
                getActivity().startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Does nothing once page has passed totalPages, and then leaves canLoadMore unchanged.
     * Otherwise it marks a request in flight, shows progress and enqueues an asynchronous call for
     * the current page.
     */
    public void loadNextPage() {
        try {
            if (page <= totalPages) {
                canLoadMore = false;
                RestProgress.showProgress(RestProgress.Step.start, getActivity());
                apiService.getUserPersonList(((BookmarkActivity) getActivity()).getToken(), page).enqueue(new Callback<List<MovieCasts>>() {
                    @Override
                    public void onResponse(Call<List<MovieCasts>> call, Response<List<MovieCasts>> response) {
                        try {
                            RestProgress.showProgress(RestProgress.Step.response, getActivity());
                            // Not authorized: offer the login screen
                            if (response.code() == 401) {
                                // The indefinite Snackbar stays until dismissed; its action opens
                                // LoginRegisterActivity. A 401 is not successful, so the else
                                // branch below also re-enables loading.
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
                                // Only an empty first page shows the s6 TextView, and nothing here
                                // hides it again.
                                if (page == 1) {
                                    if (response.body().size() == 0) {
                                        TextView textEmpty = rootView.findViewById(R.id.s6);
                                        textEmpty.setVisibility(View.VISIBLE);
                                    }
                                }

                                // The first successful response creates the adapter around items.
                                // Later ones append one item at a time and notify each insertion
                                // at the end; for example 20 items plus 20 new notify positions 20
                                // through 39.
                                if (items == null) {
                                    items = response.body();
                                    adapter = new PersonListAdapter(prefs.readText44(), items, screenWidthDp, posterHeight);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    for (MovieCasts tvSeries : response.body()) {
                                        items.add(tvSeries);
                                        adapter.notifyItemInserted(items.size() - 1);
                                    }
                                }

                                // Set again after every page so a newly created adapter also gets
                                // the listener.
                                adapter.setOnItemClickListener(itemClickListener);
                                canLoadMore = true;
                                // A scroll listener is added after each successful page. On
                                // downward scrolls it loads more when the last visible position is
                                // within four of the end; for example first visible 28 plus 8
                                // visible plus 4 gives 40, which meets a total of 40.
                                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                        if (dy > 0) {
                                            try {
                                                visibleCount = layoutManager.getChildCount();
                                                totalCount = layoutManager.getItemCount();
                                                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                                                // Load the next page when close to the end of the list
                                                if (canLoadMore && ((visibleCount + firstVisibleItem) + 4) >= totalCount) {
                                                    // Cleared before the request so further scroll
                                                    // events do not fire duplicate loads. It is set back
                                                    // when the request ends.
                                                    canLoadMore = false;
                                                    loadNextPage();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                // Advanced only here, so a failed or rejected request leaves page
                                // as it was.
                                page++;
                            } else {
                                // Non-success answers, including 401, allow a retry, which asks
                                // for the same page again.
                                canLoadMore = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<MovieCasts>> call, Throwable t) {
                        // A network failure also allows the same page to be requested again on the
                        // next trigger.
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
