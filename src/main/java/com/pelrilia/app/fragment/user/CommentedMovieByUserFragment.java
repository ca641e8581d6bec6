/*
 * Shows the movies or series a user has commented on as a vertically scrolling list that loads one
 * page at a time. The "type" argument selects which endpoint to call and which detail screen to
 * open. onCreateView reads the arguments and calls initViews, which builds the API service and the
 * list, then requests page one through loadComments. Each successful non-empty page is appended to
 * the shared comments list, moves currentPage and totalPages forward together, and installs a
 * scroll listener that calls loadComments again near the end of the list. The canLoadMore flag and
 * the page counters are shared by the response callbacks and the scroll listener, and together
 * they keep loads one at a time and stop paging.
 */
package com.pelrilia.app.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.adapter.movie.MovieCommentedByUserAdapter;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.model.comment.UserCommented;
import com.pelrilia.app.model.user.UserActivityType;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.view.movie.MovieDetailsActivity;
import com.pelrilia.app.view.series.SeriesDetailsActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentedMovieByUserFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private UserActivityType activityType;
    private Preferences preferences;
    private RestApiController apiController;
    private IApiService apiService;

    private GridLayoutManager layoutManager;

    private String userId;

    /**
     * currentPage is the next page to request. totalPages starts equal to it and grows in step
     * with it, so currentPage <= totalPages holds while pages keep arriving. An empty page sets
     * totalPages to 0, which makes that check in loadComments fail for every later call.
     */
    private int currentPage, totalPages;
    private MovieCommentedByUserAdapter adapter;
    /**
     * Null until the first non-empty page arrives. That response's list becomes this list and also
     * the adapter's data, and later pages are added to it.
     */
    private List<UserCommented> comments;
    private boolean canLoadMore = true;
    /**
     * Scratch values written by the scroll listener on each downward scroll. Going by the code,
     * firstVisibleItem holds the layout's child count and visibleCount holds the first visible
     * position.
     */
    private int firstVisibleItem,visibleCount,totalCount;


    /**
     * Opens the detail screen for the tapped row. The position is used as an index into comments,
     * so it relies on the adapter showing that same list in the same order. Any activityType other
     * than the two commented types does nothing.
     */
    MovieCommentedByUserAdapter.onItemClickListener itemClickListener = new MovieCommentedByUserAdapter.onItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = null;
            switch (activityType) {
                case CommentedMovie:
                    intent = new Intent(getActivity(), MovieDetailsActivity.class);
                    // The id is passed as a String extra, not in its numeric form, alongside the
                    // poster and title.
                    intent.putExtra("id", String.valueOf(comments.get(position).getId()));
                    intent.putExtra("pic", comments.get(position).getPoster());
                    intent.putExtra("name", comments.get(position).getTitle());
                    startActivity(intent);
                    break;
                case CommentedSeries:
                    intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                    intent.putExtra("id", String.valueOf(comments.get(position).getId()));
                    intent.putExtra("pic", comments.get(position).getPoster());
                    intent.putExtra("name", comments.get(position).getTitle());
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.f0, container, false);
            // The arguments must carry "type" as a UserActivityType and a "userId". If there are
            // no arguments, the exception is caught and null is returned, so the fragment gets no
            // view.
            activityType = (UserActivityType) getArguments().getSerializable("type");
            userId = getArguments().getString("userId");
            initViews();
            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asynchronously requests page currentPage for activityType. It does nothing once totalPages
     * has dropped below currentPage. Results are handled in the Retrofit callbacks, which update
     * the list, the counters and canLoadMore.
     */
    private void loadComments() {
        try {
            if (currentPage <= totalPages) {
                switch (activityType) {
                    case CommentedMovie:
                        apiService.getUserCommentedMovies(userId, currentPage).enqueue(new Callback<List<UserCommented>>() {
                            @Override
                            public void onResponse(Call<List<UserCommented>> call, Response<List<UserCommented>> response) {
                                try {
                                    // The progress bar is hidden on every response, whether or not
                                    // it succeeded.
                                    progressBar.setVisibility(View.GONE);
                                    if (response.isSuccessful()) {
                                        // On page one, any earlier list is emptied and dropped, so
                                        // the branch below builds a fresh adapter instead of
                                        // appending.
                                        if (currentPage == 1) {
                                            if (comments != null) {
                                                comments.clear();
                                                adapter.notifyDataSetChanged();
                                                comments = null;
                                            }
                                        }
                                        if (response.body().size() > 0) {
                                            if (comments == null) {
                                                // The response's own list is kept, and later pages
                                                // are appended to it with add, so the fragment and
                                                // the adapter work on one shared list.
                                                comments = response.body();
                                                adapter = new MovieCommentedByUserAdapter(getActivity(), comments, preferences.readText44());
                                                recyclerView.setAdapter(adapter);
                                            } else {

                                                for (UserCommented comment: response.body()) {
                                                    comments.add(comment);
                                                    // Each appended item is announced at its new last
                                                    // index. For example, adding 10 items to a list of
                                                    // 20 notifies positions 20 through 29, one at a
                                                    // time.
                                                    adapter.notifyItemInserted(comments.size() - 1);
                                                }

                                            }
                                            adapter.setOnItemClickListener(itemClickListener);
                                            // Sets the offscreen view cache to the current item
                                            // count, so rows scrolled out of view are kept rather
                                            // than rebound.
                                            recyclerView.setItemViewCacheSize(comments.size());
                                            // Reopening loading here releases the flag that the
                                            // scroll listener cleared before this request.
                                            canLoadMore = true;
                                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                                @Override
                                                public void onScrolled(RecyclerView recyclerView, int offsetX, int offsetY) {
                                                    // Only downward scrolls, with a positive vertical
                                                    // offset, can trigger a load.
                                                    if (offsetY > 0) {
                                                        try {
                                                            // Worked case: with 20 items, 8 attached children
                                                            // and first visible position 7, the sum 8 + 7 + 6 =
                                                            // 21 reaches 20 and a load starts. At first visible
                                                            // position 5 the sum is 19, and nothing happens.
                                                            firstVisibleItem = layoutManager.getChildCount();
                                                            totalCount = layoutManager.getItemCount();
                                                            visibleCount = layoutManager.findFirstVisibleItemPosition();
                                                            // Request the next page when close to the end of the list
                                                            if (canLoadMore && (firstVisibleItem + visibleCount + 6 >= totalCount)) {
                                                                // This is cleared before the request so later scroll
                                                                // events cannot start a second load of the same
                                                                // page. A successful non-empty response or a failed
                                                                // request sets it back to true. An empty response
                                                                // leaves it false.
                                                                canLoadMore = false;
                                                                loadComments();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            });
                                            // Both counters advance together. After page 1 they
                                            // are both 2, so the next call requests page 2 and
                                            // still passes the currentPage <= totalPages check.
                                            totalPages += 1;
                                            currentPage += 1;
                                        } else {
                                            // An empty page stops further paging. The list is
                                            // replaced by the empty-state text only when nothing
                                            // was loaded.
                                            totalPages = 0;
                                            if (comments == null) {
                                                // The empty-state view is looked up only here and
                                                // shown only when no page has loaded yet.
                                                TextView textView = rootView.findViewById(R.id.M1);
                                                recyclerView.setVisibility(View.GONE);
                                                textView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<List<UserCommented>> call, Throwable t) {
                                // A failure leaves currentPage unchanged, so the next qualifying
                                // scroll asks for the same page again.
                                progressBar.setVisibility(View.GONE);
                                canLoadMore = true;
                            }
                        });
                        break;
                    case CommentedSeries:
                        // Same flow as the movie branch, but against the TV show endpoint. Both
                        // branches write the same fields, so a fragment instance only ever uses
                        // one of them.
                        apiService.getUserCommentedTvShows(userId, currentPage).enqueue(new Callback<List<UserCommented>>() {
                            @Override
                            public void onResponse(Call<List<UserCommented>> call, Response<List<UserCommented>> response) {
                                try {
                                    progressBar.setVisibility(View.GONE);
                                    if (response.isSuccessful()) {
                                        if (currentPage == 1) {
                                            if (comments != null) {
                                                comments.clear();
                                                adapter.notifyDataSetChanged();
                                                comments = null;
                                            }
                                        }
                                        if (response.body().size() > 0) {
                                            if (comments == null) {
                                                comments = response.body();
                                                adapter = new MovieCommentedByUserAdapter(getActivity(), comments, preferences.readText44());
                                                recyclerView.setAdapter(adapter);
                                            } else {

                                                for (UserCommented comment: response.body()) {
                                                    comments.add(comment);
                                                    adapter.notifyItemInserted(comments.size() - 1);
                                                }

                                            }
                                            adapter.setOnItemClickListener(itemClickListener);
                                            recyclerView.setItemViewCacheSize(comments.size());
                                            // Same reset as in the movie branch, which ends the
                                            // pause the scroll listener started.
                                            canLoadMore = true;
                                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                                @Override
                                                public void onScrolled(RecyclerView recyclerView, int offsetX, int offsetY) {
                                                    if (offsetY > 0) {
                                                        try {
                                                            firstVisibleItem = layoutManager.getChildCount();
                                                            totalCount = layoutManager.getItemCount();
                                                            visibleCount = layoutManager.findFirstVisibleItemPosition();
                                                            // Request the next page when close to the end of the list
                                                            if (canLoadMore && (firstVisibleItem + visibleCount + 6 >= totalCount)) {
                                                                // Cleared before the request for the same reason as
                                                                // in the movie branch.
                                                                canLoadMore = false;
                                                                loadComments();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            });
                                            totalPages += 1;
                                            currentPage += 1;
                                        } else {
                                            // Same as the movie branch: an empty page stops paging,
                                            // and the empty-state text shows only when nothing was
                                            // loaded.
                                            totalPages = 0;
                                            if (comments == null) {
                                                TextView textView = rootView.findViewById(R.id.M1);
                                                recyclerView.setVisibility(View.GONE);
                                                textView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<List<UserCommented>> call, Throwable t) {
                                progressBar.setVisibility(View.GONE);
                                // Reopening loading lets a later scroll retry the page that
                                // failed.
                                canLoadMore = true;
                            }
                        });
                        break;

                    default:
                        break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets paging to page 1 of 1 before the first request. It must run after rootView is
     * inflated, because every view lookup goes through it. An exception at any step skips the
     * remaining steps, including wiring the back button.
     */
    private void initViews() {
        try {
            currentPage = 1;
            totalPages = 1;
            preferences = new Preferences(getActivity());
            apiController = new RestApiController(getActivity());


            // The service comes from the authenticated Retrofit instance. loadComments uses it, so
            // it must be set before the first load below.
            apiService = apiController.getAuthRetrofitAlt().create(IApiService.class);
            recyclerView = rootView.findViewById(R.id.D4);
            progressBar = rootView.findViewById(R.id.H4);
            // A one-column GridLayoutManager lays the items out as a vertical list. The scroll
            // listener reads its child count, item count and first visible position.
            layoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The first request is sent only after the layout manager is attached, because the
            // callbacks set the adapter on this RecyclerView.
            loadComments();


            ImageView img_back = rootView.findViewById(R.id.G0);
            img_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popBackStack();

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pops from the parent fragment manager if it has entries, otherwise from the activity's
     * manager. If both are empty, nothing happens. Exceptions are caught, such as the one
     * requireActivity throws when the fragment is detached.
     */
    private void popBackStack() {
        try {
            if (getParentFragmentManager().getBackStackEntryCount() > 0)
                getParentFragmentManager().popBackStack();
            else if (requireActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
                requireActivity().getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
