/*
 * Fills the movie start screen with user-list rows through a chain of Retrofit callbacks. The
 * user-list response is stored on the fragment and shuffled, then one details request is enqueued
 * per list. Each details response turns its items into LatestMovie objects and appends one
 * inflated row to the fragment's listContainer. A row is either a compact horizontal strip or a
 * big strip with a cover image, picked at random per list, and the big strip fires a third request
 * whose returned path is loaded into the cover. Each callback catches and prints its own
 * exceptions, so a failure in one list's callback does not stop the others.
 */
package com.pelrilia.app.fragment.start;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.adapter.movie.LatestMovieListAdapter;
import com.pelrilia.app.adapter.movie.LatestMovieListBigViewAdapter;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.movie.CandidateMovieImage;
import com.pelrilia.app.model.movie.LatestMovie;
import com.pelrilia.app.model.userlist.MovieUserListItems;
import com.pelrilia.app.model.userlist.UserList;
import com.pelrilia.app.model.userlist.UserListDetails;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.RecyclerPaddingDecoration;
import com.pelrilia.app.view.movie.MovieDetailsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for the request that fetches user lists; the fragment field is read on every path, so
 * it has to be set before the response arrives.
 */
class MovieFragment$6 implements Callback<List<UserList>> {
    MovieFragment fragment;

    @Override
    public void onResponse(Call<List<UserList>> call, Response<List<UserList>> response) {
        try {
            // A null body throws here and is caught at the bottom of the method; an empty list or
            // an unsuccessful response leaves the screen untouched.
            if (response.isSuccessful() && ((List) response.body()).size() > 0) {
                Log.d("MovieFragment", "onResponse: GetUserList " + ((List) response.body()).size());
                // Shuffling what getRecentLatestMovies returns and then iterating it sends the
                // detail requests out in random order; rows are appended as responses arrive, so
                // the order on screen follows arrival, not the shuffle.
                MovieFragment.setRecentLatestMovies(this.fragment, (List) response.body());
                Collections.shuffle(MovieFragment.getRecentLatestMovies(this.fragment));
                for (final UserList userList : (List<UserList>) MovieFragment.getRecentLatestMovies(this.fragment)) {
                    // One callback per list, capturing userList so its id can be used for the
                    // row's view id.
                    Callback<UserListDetails> detailsCallback = new Callback<UserListDetails>() {
                        @Override
                        public void onResponse(Call<UserListDetails> call, Response<UserListDetails> response) {
                            Exception e;
                            try {
                                List<LatestMovie> movies;
                                View scWrapper;
                                TextView title;
                                TextView description;
                                RecyclerView cardView;
                                RelativeLayout viewAll;
                                TextView posterOfTheWeek;
                                CardView top;
                                ImageView imageView;
                                // An unsuccessful details response adds no row and does not hide
                                // the container.
                                if (response.isSuccessful()) {
                                    UserListDetails details = (UserListDetails) response.body();
                                    // A list with null or no movie items hides the whole
                                    // user_lists_container only while no other list has added a row.
                                    if (((UserListDetails) response.body()).getMovieItems() == null || ((UserListDetails) response.body()).getMovieItems().size() <= 0) {
                                        if (MovieFragment$6.this.fragment.listContainer.getChildCount() == 0) {
                                            MovieFragment.getRootView(MovieFragment$6.this.fragment).findViewById(R.id.user_lists_container).setVisibility(8);
                                        }
                                    } else {
                                        // Each MovieUserListItems is copied field by field into a
                                        // LatestMovie; its entity id becomes the movie id, which
                                        // the click handler and the cover-image request read
                                        // later.
                                        movies = new ArrayList();
                                        for (MovieUserListItems items : details.getMovieItems()) {
                                            LatestMovie movie = new LatestMovie();
                                            movie.setMovieId(items.getEntityId());
                                            movie.setPoster(items.getPoster());
                                            movie.setName(items.getName());
                                            movie.setFaName(items.getFaName());
                                            movie.setGenres(items.getGenres());
                                            movie.setYear(items.getYear());
                                            movies.add(movie);
                                        }
                                        // Mostly the compact row, otherwise the big row with a cover image
                                        if (new Random().nextInt(11) <= 7) {
                                            // Inflated against user_lists_container for its layout
                                            // params but not attached, because attachToRoot is
                                            // false; it is added to listContainer below.
                                            scWrapper = ((LayoutInflater) MovieFragment$6.this.fragment.getActivity().getSystemService("layout_inflater")).inflate(R.layout.user_list_row, (ViewGroup) MovieFragment.getRootView(MovieFragment$6.this.fragment).findViewById(R.id.user_lists_container), false);
                                            // The row id is the list id plus 100, e.g. list 12
                                            // gives view id 112.
                                            scWrapper.setId(userList.getId() + 100);
                                            title = (TextView) scWrapper.findViewById(R.id.list_title);
                                            description = (TextView) scWrapper.findViewById(R.id.list_description);
                                            cardView = (RecyclerView) scWrapper.findViewById(R.id.list_movies);
                                            viewAll = (RelativeLayout) scWrapper.findViewById(R.id.list_view_all);
                                            posterOfTheWeek = (Button) scWrapper.findViewById(R.id.list_view_all_button);
                                            top = (CardView) scWrapper.findViewById(R.id.list_top_card);
                                            // Detaches the row from any earlier parent before
                                            // addView, which throws if the view already has one;
                                            // the check only applies when topContainer has exactly
                                            // one child.
                                            if (!(scWrapper.getParent() == null || MovieFragment$6.this.fragment.topContainer.getChildCount() != 1 || scWrapper.getParent() == null)) {
                                                ((ViewGroup) scWrapper.getParent()).removeView(scWrapper);
                                            }
                                            MovieFragment$6.this.fragment.listContainer.addView(scWrapper);
                                            // Shows the container again, undoing a hide caused by
                                            // an empty list whose response arrived first.
                                            MovieFragment.getRootView(MovieFragment$6.this.fragment).findViewById(R.id.user_lists_container).setVisibility(0);
                                            title.setText(details.getUserList().getName());
                                            description.setText(details.getUserList().getDescription());
                                            LatestMovieListAdapter adapter = new LatestMovieListAdapter(MovieFragment$6.this.fragment.getActivity(), MovieFragment.getPreferences(MovieFragment$6.this.fragment).getBaseUrl(), movies, MovieFragment.getPosterWidth(MovieFragment$6.this.fragment), MovieFragment.getPosterHeight(MovieFragment$6.this.fragment));
                                            cardView.setHasFixedSize(true);
                                            // Keeps as many offscreen item views as there are
                                            // movies, so a 10-movie list retains all 10 once
                                            // bound.
                                            cardView.setItemViewCacheSize(movies.size());
                                            cardView.setDrawingCacheEnabled(true);
                                            // 1048576 is View.DRAWING_CACHE_QUALITY_HIGH.
                                            cardView.setDrawingCacheQuality(1048576);
                                            cardView.setItemAnimator(new DefaultItemAnimator());
                                            cardView.setAdapter(adapter);
                                            cardView.setNestedScrollingEnabled(false);
                                            // Orientation 0 is horizontal and reverseLayout is
                                            // true, so items are laid out starting from the end of
                                            // the strip.
                                            cardView.setLayoutManager(new LinearLayoutManager(MovieFragment$6.this.fragment.getActivity(), 0, true));
                                            adapter.setOnItemClickListenerWithList(new LatestMovieListAdapter.OnItemClickListenerWithList() {
                                                @Override
                                                public void onItemClickWithList(View view, int position, List list) {
                                                    try {
                                                        Intent intent = new Intent(MovieFragment$6.this.fragment.getActivity(), MovieDetailsActivity.class);
                                                        // Opens the details screen for the tapped item,
                                                        // passing its movie id, poster and name under the
                                                        // keys id, pic and name; a bad position or cast is
                                                        // caught and only printed.
                                                        intent.putExtra("id", ((LatestMovie) list.get(position)).getMovieId());
                                                        intent.putExtra("pic", ((LatestMovie) list.get(position)).getPoster());
                                                        intent.putExtra("name", ((LatestMovie) list.get(position)).getName());
                                                        MovieFragment$6.this.fragment.startActivity(intent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            posterOfTheWeek.setTypeface(MovieFragment.getTypeface(MovieFragment$6.this.fragment));
                                            // Ends the callback so the big-row code below runs
                                            // only when the roll was above 7.
                                            return;
                                        }
                                        // Big-row branch: the same setup as the compact row, plus
                                        // a cover image, a padding decoration and a cover-image
                                        // request.
                                        scWrapper = ((LayoutInflater) MovieFragment$6.this.fragment.getActivity().getSystemService("layout_inflater")).inflate(R.layout.user_list_row_big, (ViewGroup) MovieFragment.getRootView(MovieFragment$6.this.fragment).findViewById(R.id.user_lists_container), false);
                                        scWrapper.setId(userList.getId() + 100);
                                        title = (TextView) scWrapper.findViewById(R.id.list_title);
                                        description = (TextView) scWrapper.findViewById(R.id.list_description);
                                        cardView = (RecyclerView) scWrapper.findViewById(R.id.list_movies);
                                        viewAll = (RelativeLayout) scWrapper.findViewById(R.id.list_view_all);
                                        posterOfTheWeek = (Button) scWrapper.findViewById(R.id.list_view_all_button);
                                        top = (CardView) scWrapper.findViewById(R.id.list_top_card);
                                        imageView = (ImageView) scWrapper.findViewById(R.id.list_cover_image);
                                        if (!(scWrapper.getParent() == null || MovieFragment$6.this.fragment.topContainer.getChildCount() != 1 || scWrapper.getParent() == null)) {
                                            ((ViewGroup) scWrapper.getParent()).removeView(scWrapper);
                                        }
                                        MovieFragment$6.this.fragment.listContainer.addView(scWrapper);
                                        MovieFragment.getRootView(MovieFragment$6.this.fragment).findViewById(R.id.user_lists_container).setVisibility(0);
                                        title.setText(details.getUserList().getName());
                                        description.setText(details.getUserList().getDescription());
                                        // Takes the same inputs as the compact adapter; only the
                                        // adapter class and its row layout differ.
                                        LatestMovieListBigViewAdapter adapter = new LatestMovieListBigViewAdapter(MovieFragment$6.this.fragment.getActivity(), MovieFragment.getPreferences(MovieFragment$6.this.fragment).getBaseUrl(), movies, MovieFragment.getPosterWidth(MovieFragment$6.this.fragment), MovieFragment.getPosterHeight(MovieFragment$6.this.fragment));
                                        cardView.setHasFixedSize(true);
                                        cardView.setItemViewCacheSize(movies.size());
                                        cardView.setDrawingCacheEnabled(true);
                                        cardView.setDrawingCacheQuality(1048576);
                                        cardView.setItemAnimator(new DefaultItemAnimator());
                                        cardView.setAdapter(adapter);
                                        cardView.setNestedScrollingEnabled(false);
                                        cardView.setLayoutManager(new LinearLayoutManager(MovieFragment$6.this.fragment.getActivity(), 0, true));
                                        // Only the big row adds this decoration, built from the
                                        // movie count and the fragment's half width.
                                        cardView.addItemDecoration(new RecyclerPaddingDecoration(movies.size(), MovieFragment.getHalfWidth(MovieFragment$6.this.fragment)));
                                        adapter.setOnItemClickListenerWithList(new LatestMovieListBigViewAdapter.OnItemClickListenerWithList() {
                                            @Override
                                            public void onItemClickWithList(View view, int position, List list) {
                                                try {
                                                    Intent intent = new Intent(MovieFragment$6.this.fragment.getActivity(), MovieDetailsActivity.class);
                                                    intent.putExtra("id", ((LatestMovie) list.get(position)).getMovieId());
                                                    intent.putExtra("pic", ((LatestMovie) list.get(position)).getPoster());
                                                    intent.putExtra("name", ((LatestMovie) list.get(position)).getName());
                                                    MovieFragment$6.this.fragment.startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        posterOfTheWeek.setTypeface(MovieFragment.getTypeface(MovieFragment$6.this.fragment));
                                        // Ids of the first three movies, or a fixed fallback for short lists
                                        List<Integer> randomMovieList = new ArrayList();
                                        int i;
                                        // With 5 or more movies, indices 0, 1 and 2 are used, so a
                                        // list of 3 or 4 still takes the fallback; parseInt throws
                                        // on a non-numeric id, which the outer catch prints,
                                        // leaving the row shown without a cover request.
                                        if (movies.size() > 4) {
                                            for (i = 0; i <= 2; i++) {
                                                randomMovieList.add(Integer.valueOf(Integer.parseInt(((LatestMovie) movies.get(i)).getMovieId())));
                                            }
                                        } else {
                                            for (i = 0; i <= 2; i++) {
                                                randomMovieList.add(i, Integer.valueOf(7));
                                            }
                                        }
                                        // The three ids are sent as the body of the cover-image
                                        // request.
                                        CandidateMovieImage imageResponse = new CandidateMovieImage();
                                        imageResponse.setMovieList(randomMovieList);
                                        // Final locals so the nested callback can capture the
                                        // fragment and the cover view.
                                        final MovieFragment movieFragment = MovieFragment$6.this.fragment;
                                        final ImageView imageView2 = imageView;
                                        // The cover request starts only after the row is already
                                        // on screen; a failed or unsuccessful response leaves the
                                        // cover unloaded while the row stays.
                                        MovieFragment.getApiService(MovieFragment$6.this.fragment).getCandidateMovieImage(imageResponse).enqueue(new Callback<String>() {
                                            @Override
                                            public void onResponse(Call<String> call, Response<String> response) {
                                                try {
                                                    if (response.isSuccessful()) {
                                                        // The image URL is the base URL, then the path
                                                        // returned in the body, then the slider size suffix
                                                        // from Config; placeholder and fallback drawables
                                                        // are passed along with the target view.
                                                        GlideMi.getInstance().loadImage(MovieFragment.getRootView(movieFragment).getContext(), MovieFragment.getPreferences(movieFragment).getBaseUrl() + ((String) response.body()) + Config.getSliderImageSize(MovieFragment$6.this.fragment.getActivity()), imageView2, R.drawable.image_placeholder, R.drawable.image_fallback, null, true);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<String> call, Throwable t) {
                                            }
                                        });
                                        // Returns right after enqueuing; the cover is filled in
                                        // later, when the request completes.
                                        return;
                                    }
                                }
                            } catch (Exception e2) {
                                e = e2;
                                e.printStackTrace();
                            }
                        }

                        // A failed details request adds no row for that list and leaves the other
                        // lists unaffected.
                        @Override
                        public void onFailure(Call<UserListDetails> call, Throwable t) {
                        }
                    };
                    // Requests for all lists are enqueued at once without waiting on each other,
                    // so their callbacks can run in any order.
                    MovieFragment.getApiService(this.fragment).getUserListDetails(userList.getId()).enqueue(detailsCallback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed user-list request changes nothing on screen.
     */
    @Override
    public void onFailure(Call<List<UserList>> call, Throwable t) {
    }
}
