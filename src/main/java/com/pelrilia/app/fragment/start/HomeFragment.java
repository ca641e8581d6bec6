/*
 * Drives the home screen. onCreateView inflates the layout, initLayout sizes the banner rows from
 * display metrics and the device type, initApi builds the Retrofit service, and loadAll then fires
 * independent requests whose callbacks each fill one horizontal row and reveal its card. Which
 * rows are requested depends on preference flags, the admin config flag and whether a session is
 * valid, and recommended series are requested only after a successful recommended-movies response.
 * The loading overlay goes when the free-movie or latest-series request completes, or at once when
 * readFlag05 is set. Meanwhile showWelcomeMessage hides the loading layout after 500 ms, and
 * showAnnouncementPopup may show a JSON-driven card 5 s after that.
 */
package com.pelrilia.app.fragment.start;

import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.pelrilia.app.R;
import com.pelrilia.app.adapter.list.UserListBigAdapter;
import com.pelrilia.app.adapter.movie.LatestMovieListAdapter;
import com.pelrilia.app.adapter.movie.NewTrailerListAdapter;
import com.pelrilia.app.adapter.recommended.RecommendedMovieListAdapter;
import com.pelrilia.app.adapter.recommended.RecommendedSeriesListAdapter;
import com.pelrilia.app.adapter.tvseries.LatestSeriesAdapter;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.download.DownloadType;
import com.pelrilia.app.model.Device.DeviceType;
import com.pelrilia.app.model.announcement.AnnouncementModel;
import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.model.movie.LatestMovie;
import com.pelrilia.app.model.movie.MovieFilter;
import com.pelrilia.app.model.player.VideoPlayer;
import com.pelrilia.app.model.recommended.RecommendedDimension;
import com.pelrilia.app.model.trailer.TrailerFilter;
import com.pelrilia.app.model.trailer.TrailerItems;
import com.pelrilia.app.model.trailer.TrailerType;
import com.pelrilia.app.model.tvseries.LatestSeries;
import com.pelrilia.app.model.userlist.ListFilter;
import com.pelrilia.app.model.userlist.ListOrderType;
import com.pelrilia.app.model.userlist.UserList;
import com.pelrilia.app.oauth.LoginRegisterActivity;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.RandomBoy;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.view.movie.AllMovieActivity;
import com.pelrilia.app.view.movie.MovieDetailsActivity;
import com.pelrilia.app.view.notification.NotificationPageActivity;
import com.pelrilia.app.view.player.PlayerActivity;
import com.pelrilia.app.view.series.SeriesDetailsActivity;
import com.pelrilia.app.view.start.StartBoyActivity;
import com.pelrilia.app.view.user.TaskPageActivity;
import com.pelrilia.app.view.userlist.UserListDetailsActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {
    /**
     * Root of the inflated layout. It is package-visible so DiscountCallback can look up its
     * views, and every async callback here searches it for its row, so it must be assigned before
     * any request is enqueued.
     */
    View view;
    /**
     * Created in onCreateView from the host activity. DiscountCallback also reads its readText44
     * base for coupon images.
     */
    Preferences preferences;
    private RestApiController apiController;
    private IApiService apiService;
    private RecyclerView recommendedMovieListRecyclerView;
    private RecyclerView recommendedSeriesListRecyclerView;
    private RecyclerView usersListRecyclerView;
    private GridLayoutManager gridLayoutManager;
    Typeface boldFont;
    Typeface lightFont;
    /**
     * Each list is the same instance handed to its row's adapter, so the click listeners can index
     * it with the adapter position. A list stays null until its request returns a non-empty body,
     * except recommendedMovies, which initLayout starts as an empty list.
     */
    private List<LatestMovie> latestMovies, freeMovies, recommendedMovies;
    private List<LatestSeries> latestSeries, freeSeries, recommendedSeries;
    private List pendingMovies, pendingSeries;
    private List<UserList> userLists;
    private List<TrailerItems> trailerItems;
    private UserListBigAdapter userListBigAdapter;
    private RecommendedMovieListAdapter recommendedMovieListAdapter;
    private RecommendedSeriesListAdapter recommendedSeriesListAdapter;
    /**
     * Pixel poster size computed once in initLayout from dp constants and the screen's xdpi. Only
     * the latest and free rows use it.
     */
    private int posterWidth, posterHeight;
    /**
     * Guards showWelcomeMessage so its delayed work is scheduled once per created view.
     * onCreateView resets it to false.
     */
    private boolean announcementShown = false;
    private LinearLayout loadingLayout;
    /**
     * Points at the same view as the field view. showAnnouncementPopup searches it for the
     * announcement card.
     */
    private View announcementView;
    private NestedScrollView nestedScrollView;
    private LinearLayout homeLayoutMi;
    private RelativeLayout mainOverlayMi;
    private CardView cardView;
    /**
     * Row and image sizes chosen in initLayout by device type and orientation. They are shared by
     * the recommended movie, recommended series and user list adapters, and the value stays null
     * if initLayout throws before its switch.
     */
    private RecommendedDimension recommendedDimension;

    /**
     * Each listener reads its list field at click time and opens a screen for that position. An
     * index past the end or a null list throws inside the try and is only printed.
     */
    UserListBigAdapter.OnItemClickListener onUserListClickListener = new UserListBigAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), UserListDetailsActivity.class);
                intent.putExtra("id", userLists.get(position).getId());
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };
    /**
     * Passes the id, poster and name extras. The trailer row's detail click further down passes
     * only the id.
     */
    RecommendedMovieListAdapter.OnItemClickListener onRecommendedMovieClickListener = new RecommendedMovieListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", recommendedMovies.get(position).getMovieId());
                intent.putExtra("pic", recommendedMovies.get(position).getPoster());
                intent.putExtra("name", recommendedMovies.get(position).getName());
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    /**
     * Same pattern for recommended series, using getTvShowId as the id extra.
     */
    RecommendedSeriesListAdapter.OnItemClickListener onRecommendedSeriesClickListener = new RecommendedSeriesListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                intent.putExtra("id", recommendedSeries.get(position).getTvShowId());
                intent.putExtra("pic", recommendedSeries.get(position).getPoster());
                intent.putExtra("name", recommendedSeries.get(position).getName());
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };
    /**
     * Starts the activity through the host activity rather than the fragment. A null getActivity()
     * after detach throws and is caught.
     */
    LatestMovieListAdapter.OnItemClickListener onLatestMovieClickListener = new LatestMovieListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", latestMovies.get(position).getMovieId());
                intent.putExtra("pic", latestMovies.get(position).getPoster());
                intent.putExtra("name", latestMovies.get(position).getName());
                getActivity().startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * The free movie row reuses the latest movie adapter type, so this listener has the same shape
     * but indexes freeMovies.
     */
    LatestMovieListAdapter.OnItemClickListener onFreeMovieClickListener = new LatestMovieListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", freeMovies.get(position).getMovieId());
                intent.putExtra("pic", freeMovies.get(position).getPoster());
                intent.putExtra("name", freeMovies.get(position).getName());
                getActivity().startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    LatestSeriesAdapter.OnItemClickListener onFreeSeriesClickListener = new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                intent.putExtra("id", freeSeries.get(position).getTvShowId());
                intent.putExtra("pic", freeSeries.get(position).getPoster());
                intent.putExtra("name", freeSeries.get(position).getName());
                getActivity().startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Indexes latestSeries, which is filled only for a valid session, and starts through the
     * fragment.
     */
    LatestSeriesAdapter.OnItemClickListener onLatestSeriesClickListener = new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                intent.putExtra("id", latestSeries.get(position).getTvShowId());
                intent.putExtra("pic", latestSeries.get(position).getPoster());
                intent.putExtra("name", latestSeries.get(position).getName());
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    boolean isFirstLoad = false;

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay even
     * though it is empty.
     */
    public HomeFragment() {
    }

    /**
     * Only forwards to the base class; visibility changes do not trigger any loading here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Any exception during setup is printed and null is returned, which leaves the fragment
     * without a view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // The same inflated root goes into both fields.
            announcementView = view = inflater.inflate(R.layout.c0, container, false);
            // Resetting here lets a recreated view schedule its welcome and announcement steps
            // again.
            announcementShown = false;
            preferences = new Preferences(getActivity());
            // initLayout must come before loadAll because the adapters read posterWidth,
            // posterHeight and recommendedDimension. initApi must too, since every load uses
            // apiService.
            initLayout();
            initApi();
            // Without a valid session the login card is shown and its button opens
            // LoginRegisterActivity. With a valid session the card keeps its layout visibility.
            if (!preferences.hasValidSession()) {
                ((CardView) view.findViewById(R.id.u6)).setVisibility(View.VISIBLE);
                LinearLayout login = view.findViewById(R.id.P2);
                login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            startActivity(new Intent(getActivity(), LoginRegisterActivity.class));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            }
            // These four views are looked up before loadAll because its synchronous
            // hideOverlayView call and showWelcomeMessage's null check read them. If loadingLayout
            // or cardView were still null, the welcome step would be skipped.
            nestedScrollView = view.findViewById(R.id.k6);
            homeLayoutMi = view.findViewById(R.id.f4);
            mainOverlayMi = view.findViewById(R.id.G4);
            loadingLayout = view.findViewById(R.id.E7);

            cardView = view.findViewById(R.id.f5);
            loadAll();
            TextView menuBut = view.findViewById(R.id.B7);
            TextView toMovieButton = view.findViewById(R.id.F7);
            TextView toSeriesButton = view.findViewById(R.id.I7);
            TextView toRadioButton = view.findViewById(R.id.G7);
            TextView toBookButton = view.findViewById(R.id.H7);
            TextView toAudio = view.findViewById(R.id.C7);
            TextView toIOS = view.findViewById(R.id.D7);
            TextView toLinux = view.findViewById(R.id.L7);
            TextView toSoftware = view.findViewById(R.id.K7);
            TextView toServices = view.findViewById(R.id.J7);
            // These three entries are hidden on every load, whatever the session or device.
            toAudio.setVisibility(View.GONE);
            toBookButton.setVisibility(View.GONE);
            toRadioButton.setVisibility(View.GONE);
            menuBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The drawer is opened through the host activity. A host of another type
                    // causes a ClassCastException that is only printed.
                    try {
                        ((StartBoyActivity) getActivity()).openDrawer();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
            // The movie and series buttons send the same fixed text filter to AllMovieActivity and
            // differ only in the media type extra. Unlike openAllMediaList, they do not set the
            // free flag.
            toMovieButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MovieFilter filter = new MovieFilter();
                    filter.setFilter("\u0628\u0631\u0648\u0632 \u0634\u062f\u0647");
                    Intent intent = new Intent(getActivity(), AllMovieActivity.class);
                    intent.putExtra("type", TypeOfMedia.Movie);
                    intent.putExtra("filter", filter);
                    startActivity(intent);
                }
            });
            toSeriesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MovieFilter filter = new MovieFilter();
                    filter.setFilter("\u0628\u0631\u0648\u0632 \u0634\u062f\u0647");
                    Intent intent = new Intent(getActivity(), AllMovieActivity.class);
                    intent.putExtra("type", TypeOfMedia.Series);
                    intent.putExtra("filter", filter);
                    startActivity(intent);
                }
            });
            // These four buttons open the readText26 address in an external viewer, each with a
            // src query. For example, a base of B becomes B?src=android_quickview_ios here, and
            // the software and services buttons share the tv suffix. A device with nothing to
            // handle the intent throws, and the catch prints it.
            toIOS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(preferences.readText26() + "?src=android_quickview_ios"));
                        startActivity(i);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            toLinux.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(preferences.readText26() + "?src=android_quickview_web"));
                        startActivity(i);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            toSoftware.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(preferences.readText26() + "?src=android_quickview_tv"));
                        startActivity(i);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            toServices.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(preferences.readText26() + "?src=android_quickview_tv"));
                        startActivity(i);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            return view;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Called only from loadRecommendedMovies after a successful response, so the series row is
     * requested only once the movie row's request has returned.
     */
    private void loadRecommendedSeries() {
        LottieAnimationView progressBar = view.findViewById(R.id.x8);
        recommendedSeriesListRecyclerView = view.findViewById(R.id.A8);
        // One span, horizontal and reversed, so the row is laid out from the end side. This
        // replaces the shared gridLayoutManager field, but the RecyclerView keeps the instance it
        // was given.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, true);
        recommendedSeriesListRecyclerView.setDrawingCacheEnabled(true);
        recommendedSeriesListRecyclerView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
        recommendedSeriesListRecyclerView.setLayoutManager(gridLayoutManager);
        recommendedSeriesListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        recommendedSeriesListRecyclerView.setNestedScrollingEnabled(false);
        // On phones the row snaps one card per fling; other device types scroll freely.
        if (StartBoyActivity.deviceType == DeviceType.MOBILE) {
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(recommendedSeriesListRecyclerView);
        }
        apiService.getUserRecommendedTvShows().enqueue(new Callback<List<LatestSeries>>() {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                try {
                    // An empty or failed response leaves the card hidden and the progress
                    // animation running. A null body throws and is printed.
                    if (response.isSuccessful() && response.body().size() > 0) {
                        recommendedSeries = response.body();
                        recommendedSeriesListRecyclerView.setHasFixedSize(true);
                        recommendedSeriesListRecyclerView.setItemViewCacheSize(response.body().size());
                        recommendedSeriesListAdapter = new RecommendedSeriesListAdapter(getActivity(), preferences.readText44(), (List<LatestSeries>) response.body(), recommendedDimension);
                        recommendedSeriesListRecyclerView.setAdapter(recommendedSeriesListAdapter);
                        recommendedSeriesListAdapter.setOnItemClickListener(onRecommendedSeriesClickListener);
                        recommendedSeriesListRecyclerView.setItemViewCacheSize(recommendedSeries.size());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    progressBar.setVisibility(View.GONE);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        }, 100);
                        // The more button opens the info dialog rather than a list screen.
                        Button moreB = (Button) view.findViewById(R.id.o8);
                        moreB.setTypeface(boldFont);
                        moreB.setVisibility(View.VISIBLE);
                        moreB.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    showInfoDialog();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        });
                        CardView card = view.findViewById(R.id.q8);
                        card.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // A null failure message makes requireNonNull throw, so that case prints a stack trace
            // instead of logging.
            @Override
            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
                try {
                    if (TextValidation.isNotEmpty(t.toString())) {
                        Log.d("emi", Objects.requireNonNull(t.getMessage()));
                    } else
                        Log.d("emi", "onFailure getSeriesRecommended");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Only runs for a valid session. It also removes the loading overlay once the request completes.
     */
    private void loadLatestSeries() {
        // Fills the recently visited series row; card z9 is revealed only for a non-empty body.
        apiService.getLatestVisitedTvShows().enqueue(new Callback<List<LatestSeries>>() {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                try {
                    if (response.isSuccessful() && response.body().size() > 0) {
                        latestSeries = response.body();
                        // posterWidth and posterHeight come from initLayout, so they are zero if
                        // it threw before computing them.
                        LatestSeriesAdapter seriesAdapter = new LatestSeriesAdapter(getActivity(), preferences.readText44(), latestSeries, posterWidth, posterHeight);
                        RecyclerView recyclerView = view.findViewById(R.id.A9);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setItemViewCacheSize(response.body().size());
                        recyclerView.setDrawingCacheEnabled(true);
                        recyclerView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(seriesAdapter);
                        recyclerView.setNestedScrollingEnabled(false);
                        // Reversed horizontal layout like the other rows, so the first item sits
                        // at the end side.
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, true);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        seriesAdapter.setOnItemClickListener(onLatestSeriesClickListener);
                        View v = view.findViewById(R.id.z9);
                        v.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Placed after the try, so the overlay also goes on an error status, an empty list
                // or an exception while building the row.
                hideOverlayView();
            }

            @Override
            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
                hideOverlayView();
            }
        });
    }

    /**
     * Requests page 1 of up to 16 trailers of all types, with the ourVideo flag and a fixed text
     * filter. Failures are ignored and the trailer card keeps its layout visibility.
     */
    private void loadTrailers() {
        try {
            TrailerFilter trailerFilter = new TrailerFilter();
            trailerFilter.setFilter("\u062c\u062f\u06cc\u062f");
            trailerFilter.setOurVideo(true);
            trailerFilter.setPage(1);
            trailerFilter.setPageSize(16);
            trailerFilter.setTrailerType(TrailerType.All);
            apiService.filterTrailers(trailerFilter).enqueue(new Callback<List<TrailerItems>>() {
                @Override
                public void onResponse(Call<List<TrailerItems>> call, Response<List<TrailerItems>> response) {
                    try {
                        if (response.isSuccessful() && response.body().size() > 0) {
                            trailerItems = response.body();
                            RecyclerView recyclerView = view.findViewById(R.id.p6);
                            // readText25 is the prefix for playable trailer files below; both
                            // endpoints are also passed to the adapter.
                            String endPoint = preferences.readText25();
                            String endPoint1 = preferences.readText24();
                            NewTrailerListAdapter trailerListAdapter = new NewTrailerListAdapter(getActivity(), trailerItems, endPoint, endPoint1);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            // Caching as many off-screen views as there are items lets a
                            // scrolled-back trailer reuse its view without rebinding.
                            recyclerView.setItemViewCacheSize(trailerItems.size());
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setAdapter(trailerListAdapter);
                            recyclerView.setNestedScrollingEnabled(false);
                            recyclerView.setFocusable(false);
                            // One listener serves two views in each item, told apart by the
                            // clicked view's id: e1 plays the trailer and ya opens the title it
                            // belongs to.
                            trailerListAdapter.setOnVideoTrailerClickListener(new NewTrailerListAdapter.onVideoTrailerClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    try {
                                        if (view.getId() == R.id.e1) {
                                            Intent intent = new Intent(getActivity(), PlayerActivity.class);
                                            // The download category defaults to movie and becomes
                                            // series only for Tv trailers. For example, a Tv
                                            // trailer with file x.mp4 plays from readText25 plus
                                            // x.mp4, with the series category and the trailer
                                            // download type.
                                            DownloadType type = DownloadType.movie;
                                            if (trailerItems.get(position).getTrailerType() == TrailerType.Tv) {
                                                type = DownloadType.series;
                                            }
                                            intent.putExtra("videoPlayer", new VideoPlayer(trailerItems.get(position).getName(), endPoint + trailerItems.get(position).getFile(), trailerItems.get(position).getCover(), DownloadType.trailer, type, false, trailerItems.get(position).getId()));
                                            getActivity().startActivity(intent);
                                        }
                                        if (view.getId() == R.id.ya) {
                                            // Only Movie and Tv trailers open a details screen;
                                            // any other type does nothing. Both cases send the
                                            // trailer's movie id as the id extra.
                                            switch (trailerItems.get(position).getTrailerType()) {
                                                case Movie:
                                                    Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                                                    intent.putExtra("id", trailerItems.get(position).getMovieId());
                                                    startActivity(intent);
                                                    break;
                                                case Tv:
                                                    intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                                                    intent.putExtra("id", trailerItems.get(position).getMovieId());
                                                    startActivity(intent);
                                                    break;
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            });
                            CardView card = view.findViewById(R.id.o6);
                            card.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<List<TrailerItems>> call, Throwable t) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Recently visited movies, requested only with a valid session. Unlike the series request it
     * does not hide the overlay, and failures are ignored.
     */
    private void loadLatestMovies() {
        apiService.getLatestVisitedMovies().enqueue(new Callback<List<LatestMovie>>() {
            @Override
            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                try {
                    if (response.isSuccessful() && response.body().size() > 0) {
                        latestMovies = response.body();
                        LatestMovieListAdapter movieAdapter = new LatestMovieListAdapter(getActivity(), preferences.readText44(), latestMovies, posterWidth, posterHeight);
                        RecyclerView recyclerView = view.findViewById(R.id.e4);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setItemViewCacheSize(response.body().size());
                        recyclerView.setDrawingCacheEnabled(true);
                        recyclerView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(movieAdapter);
                        recyclerView.setNestedScrollingEnabled(false);
                        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, true);
                        recyclerView.setLayoutManager(linearLayoutManager2);
                        movieAdapter.setOnItemClickListener(onLatestMovieClickListener);
                        View v = view.findViewById(R.id.d4);
                        v.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<LatestMovie>> call, Throwable t) {

            }
        });
    }

    /**
     * Requests up to 50 free movies. loadAll calls this only when readFlag05 is off and either the
     * admin config flag is set or the user is not authenticated.
     */
    private void loadFreeMovies() {
        final MovieFilter filter = new MovieFilter();
        filter.setFree(true);
        filter.setPageSize(50);
        apiService.filterMovies(filter).enqueue(new Callback<List<LatestMovie>>() {
            @Override
            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                try {
                    if (response.isSuccessful() && response.body().size() > 0) {
                        freeMovies = response.body();
                        LatestMovieListAdapter movieAdapter = new LatestMovieListAdapter(getActivity(), preferences.readText44(), freeMovies, posterWidth, posterHeight);
                        RecyclerView recyclerView = view.findViewById(R.id.B2);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setItemViewCacheSize(response.body().size());
                        recyclerView.setDrawingCacheEnabled(true);
                        recyclerView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(movieAdapter);
                        recyclerView.setNestedScrollingEnabled(false);
                        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, true);
                        recyclerView.setLayoutManager(linearLayoutManager2);
                        movieAdapter.setOnItemClickListener(onFreeMovieClickListener);
                        Button freeMovieMore = (Button) view.findViewById(R.id.C2);
                        freeMovieMore.setTypeface(boldFont);
                        // The more button opens the full list filtered to free movies through
                        // openAllMediaList.
                        freeMovieMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    MovieFilter filter = new MovieFilter();
                                    openAllMediaList(TypeOfMedia.Movie);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                        View v = view.findViewById(R.id.A2);
                        v.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Like loadLatestSeries, the loading overlay goes once the request completes.
                hideOverlayView();
            }

            @Override
            public void onFailure(Call<List<LatestMovie>> call, Throwable t) {
                hideOverlayView();
            }
        });
    }

    /**
     * Sets up the recommended movie row before the request, so the layout manager and snapping
     * exist when the adapter arrives. The progress animation is found now and captured by the
     * callback.
     */
    private void loadRecommendedMovies() {
        LottieAnimationView progressBar = view.findViewById(R.id.s8);
        recommendedMovieListRecyclerView = (RecyclerView) view.findViewById(R.id.v8);
        gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, true);
        recommendedMovieListRecyclerView.setDrawingCacheEnabled(true);
        recommendedMovieListRecyclerView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
        recommendedMovieListRecyclerView.setLayoutManager(gridLayoutManager);
        recommendedMovieListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        recommendedMovieListRecyclerView.setNestedScrollingEnabled(false);
        if (StartBoyActivity.deviceType == DeviceType.MOBILE) {
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(recommendedMovieListRecyclerView);
        }
        apiService.getUserRecommendedMovies().enqueue(new Callback<List<LatestMovie>>() {
            @Override
            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                try {
                    // Success and non-empty are checked separately, so loadRecommendedSeries runs
                    // on any successful response, even an empty one. A failed status or a network
                    // failure means the series row is never requested.
                    if (response.isSuccessful()) {
                        if (response.body().size() > 0) {
                            recommendedMovies = response.body();
                            recommendedMovieListRecyclerView.setHasFixedSize(true);
                            recommendedMovieListRecyclerView.setItemViewCacheSize(response.body().size());
                            recommendedMovieListAdapter = new RecommendedMovieListAdapter(getActivity(), preferences.readText44(), (List<LatestMovie>) response.body(), recommendedDimension);
                            recommendedMovieListRecyclerView.setAdapter(recommendedMovieListAdapter);
                            recommendedMovieListAdapter.setOnItemClickListener(onRecommendedMovieClickListener);
                            recommendedMovieListRecyclerView.setItemViewCacheSize(recommendedMovies.size());
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        progressBar.setVisibility(View.GONE);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            }, 100);
                            // Button k8 is also configured by loadUserLists, so whichever response
                            // comes later sets it again with the same listener.
                            Button moreB = (Button) view.findViewById(R.id.k8);
                            moreB.setTypeface(boldFont);
                            moreB.setVisibility(View.VISIBLE);
                            moreB.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        showInfoDialog();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            });
                            CardView card = view.findViewById(R.id.m8);
                            card.setVisibility(View.VISIBLE);
                        }
                        loadRecommendedSeries();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<LatestMovie>> call, Throwable t) {

            }
        });
    }

    /**
     * Requests up to 50 free series under the same loadAll condition as loadFreeMovies; unlike
     * that request, this one does not touch the overlay.
     */
    private void loadFreeSeries() {
        final MovieFilter filter = new MovieFilter();
        filter.setFree(true);
        filter.setPageSize(50);
        apiService.filterTvShows(filter).enqueue(new Callback<List<LatestSeries>>() {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                try {
                    if (response.isSuccessful() && response.body().size() > 0) {
                        freeSeries = response.body();
                        LatestSeriesAdapter seriesAdapter = new LatestSeriesAdapter(getActivity(), preferences.readText44(), freeSeries, posterWidth, posterHeight);
                        RecyclerView recyclerView = view.findViewById(R.id.F2);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setItemViewCacheSize(response.body().size());
                        recyclerView.setDrawingCacheEnabled(true);
                        recyclerView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(seriesAdapter);
                        recyclerView.setNestedScrollingEnabled(false);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, true);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        seriesAdapter.setOnItemClickListener(onFreeSeriesClickListener);
                        Button freeSeriesMore = (Button) view.findViewById(R.id.D2);
                        freeSeriesMore.setTypeface(boldFont);
                        freeSeriesMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    MovieFilter filter = new MovieFilter();
                                    openAllMediaList(TypeOfMedia.Series);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        });
                        View v = view.findViewById(R.id.E2);
                        v.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {

            }
        });
    }

    /**
     * If building the service throws, apiService stays null and each load that uses it throws in
     * turn.
     */
    private void initApi() {
        try {
            apiController = new RestApiController(getActivity());
            apiService = apiController.getAuthRetrofitAlt().create(IApiService.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The loads without their own try block (free, latest and recommended) share this one. An
     * exception in one of them skips every step after it, including the welcome message.
     */
    private void loadAll() {
        try {
            // Example: with readFlag05 off, a non-admin build and a signed-out user, both free
            // rows load. A signed-in non-admin user gets neither.
            if (!preferences.readFlag05() && (Config.IS_ADMIN || !preferences.isAuthenticated())) {
                loadFreeMovies();
                loadFreeSeries();
            }
            if (preferences.hasValidSession()) {
                loadLatestSeries();
                loadLatestMovies();
                loadRecommendedMovies();
            }
            // The featured user lists, and the trailers when the link config allows them, load for
            // every visitor.
            loadUserLists();
            if (preferences.getLinkConfig().isTrailer())
                loadTrailers();
            showWelcomeMessage();
            // With readFlag05 set, the free rows are skipped, and their movie request would have
            // hidden the overlay, so it is removed here straight away. Otherwise it waits for
            // loadFreeMovies or loadLatestSeries to complete.
            if (preferences.readFlag05()) {
                hideOverlayView();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void initLayout() {
        try {
            // Missing font assets throw, and the catch then skips everything below, leaving
            // recommendedDimension null and the poster size at zero.
            boldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iransansbold.ttf");
            lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Vazirmatn-Light.ttf");
            pendingMovies = new ArrayList<>();
            pendingSeries = new ArrayList<>();
            recommendedMovies = new ArrayList<>();
            DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
            final float drawableWidth = Config.POSTER_WIDTH_IN_DP;
            final float drawableHeight = Config.POSTER_HEIGHT_IN_DP;
            // Poster size uses the horizontal dpi over the 160 dpi baseline. At 320 xdpi the scale
            // is 2, so a 100 dp constant becomes 200 px.
            float scale = metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT;
            posterWidth = Math.round(drawableWidth * scale);
            posterHeight = Math.round(drawableHeight * scale);
            RelativeLayout imageLayoutMi = (RelativeLayout) view.findViewById(R.id.u8);
            RelativeLayout posterLayout = (RelativeLayout) view.findViewById(R.id.z8);
            float pixelScale = getResources().getDisplayMetrics().density;
            // xdpi was read above, before this call refills metrics from the default display; the
            // refilled widthPixels then drives the row sizes.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int widthPixels = metrics.widthPixels;
            int orientation = getResources().getConfiguration().orientation;

            // Banner height is the truncated 0.564 image height plus 70dp
            switch (StartBoyActivity.deviceType) {
                // Phones keep 90% of the width in portrait and half in landscape. Example: 1080 px
                // in portrait gives 972, and the image height is (int)(972 × 0.5641) = 548. The
                // smaller values are 972 / 4.5 = 216 and 216 × 1.5 = 324, and with density 3 each
                // banner is 548 + 210 = 758 px tall.
                case MOBILE:
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        widthPixels = (int) (widthPixels - widthPixels * 0.1f);
                    } else {
                        widthPixels = widthPixels / 2;
                    }
                    recommendedDimension = new RecommendedDimension(widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, widthPixels, (int) ((widthPixels) * 0.5641025641025641f), (int) (((widthPixels) / 4.5f)), (int) (((widthPixels) / 4.5f) * 1.5f));
                    // Both banner layouts get the same height; they differ only in the view they
                    // sit below, y4 or z4.
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((int) ((widthPixels) * 0.5641025641025641f) + pixelScale * 70));
                    params1.addRule(RelativeLayout.BELOW, R.id.y4);
                    imageLayoutMi.setLayoutParams(params1);
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((int) ((widthPixels) * 0.5641025641025641f) + pixelScale * 70));
                    params2.addRule(RelativeLayout.BELOW, R.id.z4);
                    posterLayout.setLayoutParams(params2);
                    break;
                // 7-inch tablets use half the width in portrait and a third in landscape.
                case TABLET7:
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        widthPixels = widthPixels / 2;
                    } else {
                        widthPixels = widthPixels / 3;
                    }
                    recommendedDimension = new RecommendedDimension(widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, widthPixels, (int) ((widthPixels) * 0.5641025641025641f), (int) (((widthPixels) / 4.5f)), (int) (((widthPixels) / 4.5f) * 1.5f));
                    RelativeLayout.LayoutParams chan = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((int) ((widthPixels) * 0.5641025641025641f) + pixelScale * 70));
                    chan.addRule(RelativeLayout.BELOW, R.id.y4);
                    imageLayoutMi.setLayoutParams(chan);
                    RelativeLayout.LayoutParams chan1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((int) ((widthPixels) * 0.5641025641025641f) + pixelScale * 70));
                    chan1.addRule(RelativeLayout.BELOW, R.id.z4);
                    posterLayout.setLayoutParams(chan1);
                    break;
                // 10-inch tablets use a third in portrait and a quarter in landscape. For example,
                // 2560 px in landscape gives 640, an image height of 361, then 142 and 213.
                case TABLET10:
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        widthPixels = widthPixels / 3;
                    } else {
                        widthPixels = widthPixels / 4;
                    }
                    recommendedDimension = new RecommendedDimension(widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, widthPixels, (int) ((widthPixels) * 0.5641025641025641f), (int) (((widthPixels) / 4.5f)), (int) (((widthPixels) / 4.5f) * 1.5f));
                    RelativeLayout.LayoutParams chan2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((int) ((widthPixels) * 0.5641025641025641f) + pixelScale * 70));
                    chan2.addRule(RelativeLayout.BELOW, R.id.y4);
                    imageLayoutMi.setLayoutParams(chan2);
                    RelativeLayout.LayoutParams chan3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((int) ((widthPixels) * 0.5641025641025641f) + pixelScale * 70));
                    chan3.addRule(RelativeLayout.BELOW, R.id.z4);
                    posterLayout.setLayoutParams(chan3);
                    break;
                // TVs use a quarter of the width regardless of orientation.
                case TV:
                    widthPixels = widthPixels / 4;
                    recommendedDimension = new RecommendedDimension(widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, widthPixels, (int) ((widthPixels) * 0.5641025641025641f), (int) (((widthPixels) / 4.5f)), (int) (((widthPixels) / 4.5f) * 1.5f));
                    RelativeLayout.LayoutParams chan4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((int) ((widthPixels) * 0.5641025641025641f) + pixelScale * 70));
                    chan4.addRule(RelativeLayout.BELOW, R.id.y4);
                    imageLayoutMi.setLayoutParams(chan4);
                    RelativeLayout.LayoutParams chan5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((int) ((widthPixels) * 0.5641025641025641f) + pixelScale * 70));
                    chan5.addRule(RelativeLayout.BELOW, R.id.z4);
                    posterLayout.setLayoutParams(chan5);
                    break;
                // Any other device type is sized like a portrait phone, at 90% of the width
                // whatever the orientation.
                default:
                    widthPixels = (int) (widthPixels - widthPixels * 0.1f);
                    recommendedDimension = new RecommendedDimension(widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, widthPixels, (int) ((widthPixels) * 0.5641025641025641f), (int) (((widthPixels) / 4.5f)), (int) (((widthPixels) / 4.5f) * 1.5f));
                    RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((int) ((widthPixels) * 0.5641025641025641f) + pixelScale * 70));
                    params11.addRule(RelativeLayout.BELOW, R.id.y4);
                    imageLayoutMi.setLayoutParams(params11);
                    RelativeLayout.LayoutParams params22 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((int) ((widthPixels) * 0.5641025641025641f) + pixelScale * 70));
                    params22.addRule(RelativeLayout.BELOW, R.id.z4);
                    posterLayout.setLayoutParams(params22);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds a one-button dialog from layout Z with its texts taken from string resources; the
     * button only dismisses it.
     */
    private void showInfoDialog() {
        try {
            final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.Z, null);
            final AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
            // The window background is made transparent so only the inflated layout's own
            // background shows. getWindow can return null, so it is checked first.
            if (builder.getWindow() != null) {
                ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                builder.getWindow().setBackgroundDrawable(colorDrawable);
            }
            builder.setView(dialogView);
            TextView header = dialogView.findViewById(R.id.Ca), body = dialogView.findViewById(R.id.l1);
            TextView yes = dialogView.findViewById(R.id.U);
            header.setVisibility(View.VISIBLE);
            body.setVisibility(View.VISIBLE);
            yes.setVisibility(View.VISIBLE);
            header.setText(getResources().getString(R.string.c1));
            body.setText(getResources().getString(R.string.b1));
            yes.setText(getResources().getString(R.string.f));
            builder.show();
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        builder.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Requests page 1 of up to 50 featured user lists, ordered by featured status, and fills row
     * k2 using the shared recommendedDimension.
     */
    private void loadUserLists() {
        try {
            ListFilter listFilter = new ListFilter();
            listFilter.setFeatured(true);
            listFilter.setPageSize(50);
            listFilter.setPage(1);
            listFilter.setOrderType(ListOrderType.IsFeatured);
            usersListRecyclerView = (RecyclerView) view.findViewById(R.id.k2);
            gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, true);
            usersListRecyclerView.setDrawingCacheEnabled(true);
            usersListRecyclerView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
            usersListRecyclerView.setLayoutManager(gridLayoutManager);
            usersListRecyclerView.setItemAnimator(new DefaultItemAnimator());
            usersListRecyclerView.setNestedScrollingEnabled(false);
            if (StartBoyActivity.deviceType == DeviceType.MOBILE) {
                PagerSnapHelper snapHelper = new PagerSnapHelper();
                snapHelper.attachToRecyclerView(usersListRecyclerView);
            }
            apiService.filterUserLists(listFilter).enqueue(new Callback<List<UserList>>() {
                @Override
                public void onResponse(Call<List<UserList>> call, Response<List<UserList>> response) {
                    try {
                        // Unlike the other rows, this one is shown on any successful response,
                        // even an empty list. A null body throws before the card is revealed.
                        if (response.isSuccessful()) {
                            userLists = response.body();
                            usersListRecyclerView.setHasFixedSize(true);
                            usersListRecyclerView.setItemViewCacheSize(response.body().size());
                            userListBigAdapter = new UserListBigAdapter(getActivity(), preferences.readText44(), (List<UserList>) response.body(), recommendedDimension);
                            usersListRecyclerView.setAdapter(userListBigAdapter);
                            userListBigAdapter.setClickListener(onUserListClickListener);
                            usersListRecyclerView.setItemViewCacheSize(userLists.size());
                            // k8 is the recommended movies' more button, so it is made visible
                            // here even when there are no recommendations.
                            Button moreB2 = (Button) view.findViewById(R.id.k8);
                            moreB2.setTypeface(boldFont);
                            moreB2.setVisibility(View.VISIBLE);
                            moreB2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        showInfoDialog();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            });

                            CardView card = view.findViewById(R.id.j2);
                            card.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<List<UserList>> call, Throwable t) {
                    try {
                        Log.d("emi", "onFailure: GetUserList " + t.getMessage());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Does its work once per view thanks to announcementShown. Without loadingLayout and cardView
     * it schedules nothing and leaves the flag false, though the gallery text is still set.
     */
    private void showWelcomeMessage() {
        try {
            if (!announcementShown) {
                if (loadingLayout != null && cardView != null) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Whatever this branch does, the next statement hides the loading
                                // layout, so after the 500 ms delay it always ends GONE.
                                if (loadingLayout.getVisibility() == View.GONE) {
                                    loadingLayout.setVisibility(View.VISIBLE);
                                    if (preferences.readFlag06()) {
                                        loadingLayout.setVisibility(View.GONE);
                                    }
                                }
                                loadingLayout.setVisibility(View.GONE);
                                if (cardView.getVisibility() != View.GONE) {
                                    cardView.setVisibility(View.GONE);
                                }
                                // The announcement waits a further 5000 ms, so it can appear about
                                // 5.5 s after the view is created.
                                showAnnouncementPopup();
                                // The activity's static handler is replaced with one whose
                                // callback returns false, so messages fall through to
                                // Handler.handleMessage, which does nothing by default.
                                StartBoyActivity.handler = new Handler(new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message msg) {
                                        return false;
                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    }, 500);
                    // The flag is set as soon as the work is scheduled, so a second call before
                    // the 500 ms delay ends does nothing.
                    announcementShown = true;
                } else {
                    announcementShown = false;
                }
                TextView galleryTextView = (TextView) view.findViewById(R.id.z3);
                // The HTML is rendered in compact mode so its line break and its font, bold and
                // big tags take effect; the text is then shown in the light font.
                galleryTextView.setText(Html.fromHtml("\u0647\u0648\u0627\u06cc \u0645\u0627 \u0631\u0648 \u062a\u0648 \u0634\u0628\u06a9\u0647\u200c\u0647\u0627\u06cc \u0627\u062c\u062a\u0645\u0627\u0639\u06cc \u062f\u0627\u0634\u062a\u0647 \u0628\u0627\u0634! \u2764\ufe0f<br>\u0627\u06af\u0647 \u0686\u06cc\u0632\u06cc \u062f\u06cc\u062f\u06cc \u06a9\u0647 \u062f\u0648\u0633\u062a \u062f\u0627\u0634\u062a\u06cc\u060c \u0628\u0627 \u0647\u0634\u062a\u06af <font color=\"#FFD700\"><b><big>examplecinema#</big></b></font> \u06cc\u0627 <font color=\"#FFD700\"><b><big>#examplecinema</big></b></font> \u0627\u0632\u0645\u0648\u0646 \u062d\u0645\u0627\u06cc\u062a \u06a9\u0646.", Html.FROM_HTML_MODE_COMPACT));
                galleryTextView.setTypeface(lightFont);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Acts only while the overlay is visible, so whichever of the completing requests comes second
     * finds nothing to do. homeLayoutMi's alpha is set back to fully opaque.
     */
    private void hideOverlayView() {
        try {
            if (mainOverlayMi.getVisibility() == View.VISIBLE) {
                mainOverlayMi.setVisibility(View.GONE);
                homeLayoutMi.setAlpha(1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Everything runs after 5000 ms on the calling thread's looper, which is the main one when
     * this is called from showWelcomeMessage.
     */
    private void showAnnouncementPopup() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (StartBoyActivity.hasDiscount) {
                            ((UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType();
                        }
                        // The popup can show only when readFlag06 is off, the device is not in
                        // television UI mode and readText30 holds something other than notSet.
                        boolean shouldShow = !preferences.readFlag06();
                        // Announcements are never shown on TV devices
                        UiModeManager uiModeManager = (UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE);
                        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                            shouldShow = false;
                        }
                        // readText30 is parsed as a JSON array of AnnouncementModel. A malformed
                        // value throws and the whole popup is skipped.
                        if (!preferences.readText30().equals("notSet") && shouldShow) {
                            // This local cardView shadows the field and refers to the announcement
                            // card inside announcementView.
                            final CardView cardView = announcementView.findViewById(R.id.w);
                            TextView msg = (TextView) announcementView.findViewById(R.id.s);
                            LinearLayout closeBn = (LinearLayout) announcementView.findViewById(R.id.v);
                            LinearLayout actionBn = (LinearLayout) announcementView.findViewById(R.id.t);
                            TextView actionTv = (TextView) announcementView.findViewById(R.id.u);
                            String message = preferences.readText30();
                            Gson gson = new Gson();
                            Type listType = new TypeToken<Collection<AnnouncementModel>>() {
                            }.getType();
                            List<AnnouncementModel> models = gson.fromJson(message, listType);
                            boolean ghd = preferences.isAuthenticated();
                            int index;
                            // Signed-in users read entry 2 and others entry 1, so the array needs
                            // at least three entries for signed-in users and two otherwise. A
                            // shorter array throws and nothing is shown. Entry 0 is not read here.
                            if (ghd)
                                index = 2;
                            else index = 1;
                            if (ghd) {
                                // A message is used only when it is longer than five characters.
                                // HTML messages are rendered compactly and others are shown as
                                // plain text, and the card becomes visible only when
                                // RandomBoy.isRandomWithinBound(0, 100, chance) returns true.
                                if (TextValidation.isNotEmpty(models.get(index).getMessage()) && models.get(index).getMessage().length() > 5) {
                                    if (TextValidation.isHtml(models.get(index).getMessage())) {
                                        Spanned formattedText = Html.fromHtml(models.get(index).getMessage(), Html.FROM_HTML_MODE_COMPACT);
                                        msg.setText(formattedText);
                                    } else msg.setText(models.get(index).getMessage());
                                    if (RandomBoy.isRandomWithinBound(0, 100, models.get(index).getChance())) {
                                        cardView.setVisibility(View.VISIBLE);
                                    }
                                }
                                // The button text is set independently of the message check, so
                                // the action button can turn visible inside a card that stays
                                // hidden.
                                if (TextValidation.isNotEmpty(models.get(index).getBtnText())) {
                                    actionTv.setText(models.get(index).getBtnText());
                                    actionBn.setVisibility(View.VISIBLE);
                                }
                                // A click handler is attached only when both the link and the type
                                // name are non-empty. A null type throws here, and the rest of the
                                // popup setup, including the close button, is skipped.
                                if (TextValidation.isNotEmpty(models.get(index).getLink()) && TextValidation.isNotEmpty(models.get(index).getType().name())) {
                                    actionBn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                Map<String, String> params = new HashMap<>();
                                                // The link is read according to the type. TASK opens
                                                // the task page, Link and Ads open it as a URI,
                                                // Activity treats it as a class name, Page passes it
                                                // to NotificationPageActivity as the extra, and
                                                // Method calls a fragment method by that name.
                                                switch (models.get(index).getType()) {
                                                    case TASK:
                                                        startActivity(new Intent(getActivity(), TaskPageActivity.class));
                                                        break;
                                                    // Example: a link of showInfoDialog would open the
                                                    // info dialog. A name matching no parameterless
                                                    // method throws NoSuchMethodException, which is
                                                    // printed.
                                                    case Method:
                                                        try {
                                                            // The method named by the link is looked up on the
                                                            // fragment. It must take no parameters.
                                                            Method method = HomeFragment.class.getDeclaredMethod(models.get(index).getLink());
                                                            method.setAccessible(true);
                                                            method.invoke(HomeFragment.this);
                                                        } catch (SecurityException | InvocationTargetException | IllegalAccessException | IllegalArgumentException
                                                                | NoSuchMethodException ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        break;
                                                    case Link:
                                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                                        i.setData(Uri.parse(models.get(index).getLink()));
                                                        startActivity(i);
                                                        break;
                                                    case Ads:
                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.setData(Uri.parse(models.get(index).getLink()));
                                                        startActivity(intent);
                                                        break;
                                                    case Activity:
                                                        // Class.forName needs the fully qualified class
                                                        // name; an unknown name throws and is caught by the
                                                        // surrounding try.
                                                        intent = new Intent(getActivity(), Class.forName(models.get(index).getLink()));
                                                        startActivity(intent);
                                                        break;
                                                    case Page:
                                                        intent = new Intent(getActivity(), NotificationPageActivity.class);
                                                        intent.putExtra("extra", models.get(index).getLink());
                                                        intent.putExtra("name", getResources().getString(R.string.a));
                                                        // The slide transition is requested on the host
                                                        // activity before the page is started.
                                                        getActivity().overridePendingTransition(
                                                                android.R.anim.slide_in_left,
                                                                android.R.anim.slide_out_right
                                                        );
                                                        startActivity(intent);
                                                        break;
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                        }
                                    });
                                }
                            } else {
                                // Same handling as the signed-in branch, except that a TASK type
                                // does nothing here.
                                if (TextValidation.isNotEmpty(models.get(index).getMessage()) && models.get(index).getMessage().length() > 5) {
                                    if (TextValidation.isHtml(models.get(index).getMessage())) {
                                        Spanned formattedText = Html.fromHtml(models.get(index).getMessage(), Html.FROM_HTML_MODE_COMPACT);
                                        msg.setText(formattedText);
                                    } else msg.setText(models.get(index).getMessage());
                                    if (RandomBoy.isRandomWithinBound(0, 100, models.get(index).getChance())) {
                                        cardView.setVisibility(View.VISIBLE);
                                    }
                                }
                                if (TextValidation.isNotEmpty(models.get(index).getBtnText())) {
                                    actionTv.setText(models.get(index).getBtnText());
                                    actionBn.setVisibility(View.VISIBLE);
                                }
                                if (TextValidation.isNotEmpty(models.get(index).getLink()) && TextValidation.isNotEmpty(models.get(index).getType().name())) {
                                    actionBn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                Map<String, String> params = new HashMap<>();
                                                switch (models.get(index).getType()) {
                                                    case Method:
                                                        try {
                                                            Method method = HomeFragment.class.getDeclaredMethod(models.get(index).getLink());
                                                            method.setAccessible(true);
                                                            method.invoke(HomeFragment.this);
                                                        } catch (SecurityException | InvocationTargetException | IllegalAccessException | IllegalArgumentException
                                                                | NoSuchMethodException ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        break;
                                                    case Link:
                                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                                        i.setData(Uri.parse(models.get(index).getLink()));
                                                        startActivity(i);
                                                        break;
                                                    case Ads:
                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.setData(Uri.parse(models.get(index).getLink()));
                                                        startActivity(intent);
                                                        break;
                                                    case Activity:
                                                        intent = new Intent(getActivity(), Class.forName(models.get(index).getLink()));
                                                        startActivity(intent);
                                                        break;
                                                    case Page:
                                                        intent = new Intent(getActivity(), NotificationPageActivity.class);
                                                        intent.putExtra("extra", models.get(index).getLink());
                                                        intent.putExtra("name", getResources().getString(R.string.a));
                                                        getActivity().overridePendingTransition(
                                                                android.R.anim.slide_in_left,
                                                                android.R.anim.slide_out_right
                                                        );
                                                        startActivity(intent);
                                                        break;
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                        }
                                    });
                                }
                            }
                            // Closing slides the card out over 300 ms and then sets it GONE, so it
                            // stops taking layout space once the animation ends.
                            closeBn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        YoYo.with(Techniques.SlideOutRight).duration(300).playOn(cardView);
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    cardView.setVisibility(View.GONE);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }

                                            }
                                        }, 300);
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
            }, 5000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Opens the full list for the given media type with only the free flag set, unlike the text
     * filter the top buttons send.
     */
    private void openAllMediaList(TypeOfMedia type) {
        try {
            Intent intent = new Intent(getActivity(), AllMovieActivity.class);
            MovieFilter filter = new MovieFilter();
            filter.setFree(true);
            intent.putExtra("type", type);
            intent.putExtra("filter", filter);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
