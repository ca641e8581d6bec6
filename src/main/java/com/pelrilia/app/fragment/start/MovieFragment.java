/*
 * Builds the movie home tab. The first time the tab becomes visible, it fires several Retrofit
 * requests, and each callback fills one horizontal row: recently visited, recommended, most
 * popular, and three fixed filters. It also passes movie sliders to the host StartBoyActivity and
 * sets up a floating announcement card. List definitions stored as JSON in Preferences are split
 * by parseMovieLists into slider, keyword and title lists, which drive the keyword buttons, the
 * mini slider and an endless scroll loader. The scroll loader appends title rows two at a time,
 * tracked by currentPage, loadedCount, pendingRequests and loadingBatch, and starts only after the
 * second fixed filter answers. The click listeners turn a tapped position into an intent for a
 * detail, list or person screen.
 */
package com.pelrilia.app.fragment.start;

import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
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
import com.pelrilia.app.adapter.movie.LatestMovieListAdapter;
import com.pelrilia.app.adapter.movie.LatestMovieListBigViewAdapter;
import com.pelrilia.app.adapter.movie.MovieCastsListAdapter;
import com.pelrilia.app.adapter.recommended.RecommendedMovieListAdapter;
import com.pelrilia.app.adapter.slider.MiniSliderMovieAdapter;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.Device.DeviceType;
import com.pelrilia.app.model.announcement.AnnouncementModel;
import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.model.movie.CandidateMovieImage;
import com.pelrilia.app.model.movie.LatestMovie;
import com.pelrilia.app.model.movie.MovieCasts;
import com.pelrilia.app.model.movie.MovieFilter;
import com.pelrilia.app.model.movie.MovieList;
import com.pelrilia.app.model.recommended.RecommendedDimension;
import com.pelrilia.app.model.slider.SliderModel;
import com.pelrilia.app.model.slider.SliderType;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.RandomBoy;
import com.pelrilia.app.util.RecyclerPaddingDecoration;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.view.movie.AllMovieActivity;
import com.pelrilia.app.view.movie.MovieDetailsActivity;
import com.pelrilia.app.view.notification.NotificationPageActivity;
import com.pelrilia.app.view.person.PersonActivity;
import com.pelrilia.app.view.start.StartBoyActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on StartBoyActivity as its host: the static StartBoyActivity.deviceType sizes the
 * recommended rows and decides snapping, and showSliders receives the movie sliders.
 */
public class MovieFragment extends Fragment
{


    /**
     * Both fields point at the same inflated layout; showAnnouncement searches contentView for the
     * floating card, and everything else searches rootView.
     */
    private View rootView , contentView;
    /**
     * Built by initApi from the authenticated Retrofit instance; every request in this class goes
     * through it, so it must exist before loadAllSections runs.
     */
    private IApiService apiService;
    private RestApiController apiController;
    /**
     * Hold the recommended row (latestRecycler) and the most-popular row (newRecycler); the filter
     * rows and scroll rows use locals of the same names instead.
     */
    private RecyclerView latestRecycler , newRecycler;
    private GridLayoutManager latestLayoutManager , newLayoutManager;
    private Preferences preferences;
    /**
     * Row data that click listeners index by adapter position: newMovies backs the recommended
     * row, latestMovies the most-popular row, recentMovies the recently visited row; initViews
     * starts seven of these as empty lists.
     */
    private List<LatestMovie> sectionMovies, popularMovies, latestMovies, newMovies,bigViewMovies, featuredMovies, recentMovies,recentLatestMovies,categoryMovies,pickedMovies;
    /**
     * Adapters of the recommended and most-popular rows, created anew on each non-empty response.
     */
    private RecommendedMovieListAdapter recommendedAdapter,newMoviesAdapter;
    /**
     * View R.id.G4, hidden 10 s after loading starts by scheduleVisibilityUpdates, or 1 s after
     * hideSectionLayoutDelayed is called.
     */
    private RelativeLayout sectionLayout;
    /**
     * Bold font loaded once from assets in initViews and applied to the see-all buttons and
     * keyword buttons.
     */
    private Typeface typeface;
    /**
     * Poster pixel sizes for the small-row adapters, plus half the screen width, which big-view
     * rows use for their padding decoration; initViews sets all three.
     */
    private int posterWidth,posterHeight,halfWidth;

    /**
     * Card sizes for the recommended and most-popular rows, chosen in initViews per device type
     * and orientation.
     */
    private RecommendedDimension recommendedDimension;
    /**
     * Guards scheduleVisibilityUpdates so its two delayed tasks are posted only once per fragment
     * instance.
     */
    private  boolean hintShown = false;
    /**
     * Filled by parseMovieLists from stored JSON; they stay null when the stored text is missing
     * or too short, and each consumer checks for null before use.
     */
    private List<MovieList> movieLists, sliderLists ,keywordLists,titleLists;
    /**
     * Upper bound on keyword buttons; buildKeywordButtons lowers it to the keyword count when
     * fewer exist, and the lowered value persists in the field.
     */
    private int maxKeywordButtons= 9;
    /**
     * Position inside the current page of the next title to load; loadNextBatch sets it to the
     * batch end and resets it to 0 when moving to the next page.
     */
    private int loadedCount = 0;  // تعداد کسایی که از قبل اضافه کردیم
    /**
     * One-based page of titleLists being loaded; setupScrollLoader sets it to 1 and only
     * loadNextBatch advances it.
     */
    private int currentPage;
    /**
     * Highest page loadNextBatch may load; once currentPage exceeds it, scroll events add nothing.
     */
    private int totalPages;
    /**
     * So one scroll trigger starts at most two filterMovies requests and adds at most two rows.
     */
    private final int batchSize = 2; // تعداد بار در هر اسکرول


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, caches views and sizes, then builds the API service; no data is
     * requested here, because loading waits for setUserVisibleHint. If any step throws, the
     * exception is printed and null is returned, so the fragment ends up with no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        try {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.g0, container, false);
            contentView = rootView;
            // This card (R.id.f5) is the one setupSliderList reveals and scheduleVisibilityUpdates
            // toggles.
            headerCard = rootView.findViewById(R.id.f5);
            // initViews creates preferences and finds the containers that every loader writes
            // into, and initApi creates apiService; both must finish before loadAllSections runs.
            initViews();
            initApi();
            return rootView;
        }catch (Exception e){e.printStackTrace();}
        return null;
    }
    /**
     * Only the f5 card is stored here; the locals named headerCard inside the loaders shadow this
     * field and refer to each row's own card.
     */
    private CardView headerCard;
    /**
     * Starts loading the first time the tab is reported visible; tipShown makes every later
     * visibility change do nothing, so revisiting the tab never reloads. The load is posted to the
     * main looper with zero delay, so it runs after the current message rather than inside this
     * callback.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            try {
                if(!tipShown){
                    tipShown = true;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadAllSections();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0L);

                }
            } catch (Exception e) {e.printStackTrace();}
        }

    }

    private boolean loadedFlag = false;
    /**
     * Set on the first visible call so setUserVisibleHint triggers loadAllSections at most once.
     */
    boolean tipShown;

    /**
     * Starts every section in a fixed order, but each network call is asynchronous, so rows appear
     * in the order their responses arrive. Recently visited and recommended rows need a valid
     * session and are skipped without one. parseMovieLists runs synchronously before
     * buildKeywordButtons, which reads keywordLists, and before any callback can reach
     * runInitialResources, which reads sliderLists and titleLists. The first exception stops the
     * remaining steps.
     */
    private void loadAllSections(){

        try {
            // Only posts a task, so the announcement card is configured after this method returns.
            showAnnouncement();
            if(preferences.hasValidSession()) {
                loadLatestMovies();
                loadPopularSection();
            }
            // Also requests the movie sliders for the host activity.
            loadLatestSections();

            parseMovieLists();
            buildKeywordButtons();
            loadFilterListOne();
            // Its callback, whether success or failure, is what starts the mini slider and the
            // scroll loader through runInitialResources.
            loadFilterListTwo();
            loadFilterListThree();
            scheduleVisibilityUpdates();
        }
        catch (Exception e){e.printStackTrace();}

    }

    /**
     * Raw list read by castClickListener, which casts each entry to MovieCasts.
     */
    private List castList;

    /**
     * Fills the recommended row from getUserRecommendedMovies. On a non-empty success, the list is
     * kept in newMovies for recommendedClickListener, the loading animation is hidden after 100
     * ms, and the see-all button and the row's card R.id.n8 are shown. An empty list or a failed
     * call leaves the card and the animation in their layout-defined state.
     */
    private void loadPopularSection() {
        // Get and prepare latest recycler view
        LottieAnimationView lottieAnimationView =  rootView.findViewById(R.id.t8);
        latestRecycler = rootView.findViewById(R.id.w8);
        // Span count 1 with HORIZONTAL gives a single row; the last argument turns on
        // reverseLayout, so item 0 sits at the far end of the row.
        latestLayoutManager = new GridLayoutManager(getActivity(),1,GridLayoutManager.HORIZONTAL,true);
        latestRecycler.setDrawingCacheEnabled(true);
        latestRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        latestRecycler.setLayoutManager(latestLayoutManager);
        latestRecycler.setItemAnimator(new DefaultItemAnimator());
        // Turned off so the row does not dispatch nested scroll events to the enclosing vertical
        // scroll view.
        latestRecycler.setNestedScrollingEnabled(false);
        // Only on phones does a PagerSnapHelper snap the row to one card per fling; tablets and TV
        // scroll freely.
        if(StartBoyActivity.deviceType == DeviceType.MOBILE){
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(latestRecycler);
        }

        // Build request to retrieve recommended movies
        Call<List<LatestMovie>> latestCall = apiService.getUserRecommendedMovies();

        // Execute request
        latestCall.enqueue(new Callback<List<LatestMovie>>() {
            @Override
            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response)
            {
                try {
                    if(response.isSuccessful() && response.body().size() >0) {
                        // Keep recommended movies
                        newMovies = response.body();

                        // Setup and show adapter
                        latestRecycler.setHasFixedSize(true);
                        // Caching as many item views as there are items keeps every scrolled-past
                        // card bound, trading memory for no rebinding.
                        latestRecycler.setItemViewCacheSize(response.body().size());
                        // readText44 is the same prefix string every adapter in this class
                        // receives; recommendedDimension carries the card sizes computed in
                        // initViews.
                        recommendedAdapter = new RecommendedMovieListAdapter(getActivity(), preferences.readText44(), response.body(),recommendedDimension);
                        latestRecycler.setAdapter(recommendedAdapter);
                        // The listener reads newMovies by position, and newMovies is the very list
                        // given to this adapter, so positions line up.
                        recommendedAdapter.setOnItemClickListener(recommendedClickListener);
                        latestRecycler.setItemViewCacheSize(newMovies.size());
                        // Handler() binds to the calling thread's looper; Retrofit on Android
                        // delivers callbacks on the main thread, so this delay runs on the UI
                        // thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    lottieAnimationView.setVisibility(View.GONE);
                                } catch (Exception e) {e.printStackTrace();}
                            }
                        }, 100);
                        // Set typeface on see all button
                        Button linkToAllLatest = rootView.findViewById(R.id.l8);
                        linkToAllLatest.setTypeface(typeface);
                        linkToAllLatest.setVisibility(View.VISIBLE);
                        linkToAllLatest.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    showInfoDialog();
                                }catch (Exception e){e.printStackTrace();}
                            }
                        });
                        // Local headerCard shadows the field; this is the recommended row's own
                        // card.
                        CardView headerCard = rootView.findViewById(R.id.n8);
                        headerCard .setVisibility(View.VISIBLE);
                    }


                }catch (Exception e){e.printStackTrace();}
            }

            // Failures are ignored: the animation keeps running and the row's card stays in its
            // layout-defined state.
            @Override
            public void onFailure(Call<List<LatestMovie>> call, Throwable t)
            {

            }
        });
    }


    /**
     * Fills the most-popular row from getImdbMostPopularMovies into newRecycler, built the same
     * way as the recommended row, and separately requests movie sliders. The row's list goes to
     * latestMovies, which newClickListener indexes. The sliders are handed to
     * StartBoyActivity.showSliders with SliderType.Movie, so the host must be StartBoyActivity;
     * any other host makes the cast throw, which is caught and printed.
     */
    private void loadLatestSections() {
        // Get and prepare latest recycler view
        LottieAnimationView lottieAnimationView =  rootView.findViewById(R.id.s8);
        newRecycler = rootView.findViewById(R.id.v8);
        newLayoutManager = new GridLayoutManager(getActivity(),1,GridLayoutManager.HORIZONTAL,true);
        newRecycler.setDrawingCacheEnabled(true);
        newRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        newRecycler.setLayoutManager(newLayoutManager);
        newRecycler.setItemAnimator(new DefaultItemAnimator());
        newRecycler.setNestedScrollingEnabled(false);

        if(StartBoyActivity.deviceType == DeviceType.MOBILE){
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(newRecycler);
        }

        // Build request to retrieve most popular movies
        Call<List<LatestMovie>> latestCall = apiService.getImdbMostPopularMovies();

        // Execute request
        latestCall.enqueue(new Callback<List<LatestMovie>>() {
            @Override
            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response)
            {
                try {
                    if(response.body().size() >0) {
                        // Add latest movies
                        latestMovies = response.body();
                        // Setup and show adapter
                        newRecycler.setHasFixedSize(true);
                        // One cached view per item, as in the recommended row.
                        newRecycler.setItemViewCacheSize(latestMovies.size());
                        newMoviesAdapter = new RecommendedMovieListAdapter(getActivity(),preferences.readText44(),
                                latestMovies,recommendedDimension);
                        newRecycler.setAdapter(newMoviesAdapter);
                        newMoviesAdapter.setOnItemClickListener(newClickListener);
                        newRecycler.setItemViewCacheSize(latestMovies.size());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    lottieAnimationView.setVisibility(View.GONE);
                                } catch (Exception e) {e.printStackTrace();}
                            }
                        }, 100);

                        // Local shadowing again; R.id.m8 is the most-popular row's card.
                        CardView headerCard = rootView.findViewById(R.id.m8);
                        headerCard .setVisibility(View.VISIBLE);
                    }


                }catch (Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(Call<List<LatestMovie>> call, Throwable t)
            {

            }
        });
        // Sent right after the most-popular request; neither callback depends on the other.
        apiService.getMovieSliders().enqueue(new Callback<List<SliderModel>>() {
            @Override
            public void onResponse(Call<List<SliderModel>> call, Response<List<SliderModel>> response) {
                try {
                    // Empty or unsuccessful slider responses are dropped, so showSliders never
                    // receives an empty list from here.
                    if(response.isSuccessful() && response.body().size() >0) {
                        ((StartBoyActivity)getActivity()).showSliders(response.body(), SliderType.Movie);
                    }
                }catch (Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(Call<List<SliderModel>> call, Throwable t) {

            }
        });
    }

    /**
     * Shows a one-button dialog from layout R.layout.Z with its title, message and confirm text
     * taken from string resources. The window background is made transparent so only the inflated
     * layout's own drawing shows. Tapping the confirm text dismisses it. Any exception, for
     * example when the fragment is detached and getActivity returns null, is caught and printed.
     */
    private void showInfoDialog() {
        try {
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.Z, null);
            AlertDialog infoDialog = new AlertDialog.Builder(getActivity()).create();
            if (infoDialog.getWindow() != null) {
                infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            infoDialog.setView(dialogView);
            TextView titleTxt = dialogView.findViewById(R.id.Ca);
            TextView messageTxt = dialogView.findViewById(R.id.l1);
            TextView confirmTxt = dialogView.findViewById(R.id.U);
            titleTxt.setVisibility(View.VISIBLE);
            messageTxt.setVisibility(View.VISIBLE);
            confirmTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(getResources().getString(R.string.c1));
            messageTxt.setText(getResources().getString(R.string.b1));
            confirmTxt.setText(getResources().getString(R.string.f));
            infoDialog.show();
            confirmTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        infoDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Titles per page, used by paginate in loadNextBatch and by the page count in
     * setupScrollLoader.
     */
    private final int pageSize = 24;
    /**
     * Requests the first fixed filter. On a non-empty success it inflates one row from
     * R.layout.s0, shuffles the returned movies and appends the row to bottomContainer. The same
     * MovieFilter object is captured for the see-all button, so openMovieFilter receives exactly
     * the label sent to the server. Rows from the three fixed filters land in bottomContainer in
     * whatever order their responses arrive.
     */
    private void loadFilterListOne() {
        MovieFilter filter = new MovieFilter();
        filter.setFilter("آپدیت شده");
        Call<List<LatestMovie>> sectionCall = apiService.filterMovies(filter);
        sectionCall.enqueue(new Callback<List<LatestMovie>>()
        {
            @Override
            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response)
            {
                try {
                    if(response.isSuccessful()){
                        if(response.body().size()>0){
                            // topContainer (R.id.k3) is passed only so the inflater can build
                            // layout params; attachToRoot false means the row is not added to it.
                            View inflatedLayout= ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.s0, rootView.findViewById(R.id.k3), false);
                            TextView titleTxt = inflatedLayout.findViewById(R.id.Ca);
                            titleTxt.setText("فیلم های آپدیت شده");

                            TextView descriptionTxt = inflatedLayout.findViewById(R.id.o1);
                            descriptionTxt.setText(("آخرین فیلم های آپدیت شده"));

                            RecyclerView latestRecycler = inflatedLayout.findViewById(R.id.a);
                            RelativeLayout headerLayout = inflatedLayout.findViewById(R.id.S2);
                            Button showAllButton = inflatedLayout.findViewById(R.id.R);
                            CardView headerCard = inflatedLayout.findViewById(R.id.h0);
                            ImageView headerImg = inflatedLayout.findViewById(R.id.G);

                            // Add latest movies
                            List<LatestMovie> movieList = response.body();

                            // The shuffle happens in place before the adapter is built, so each
                            // load shows the same movies in a new order.
                            Collections.shuffle(movieList);

                            // Setup and show adapter
                            LatestMovieListAdapter adapter = new LatestMovieListAdapter(getActivity(), preferences.readText44()
                                    , movieList,posterWidth,posterHeight);
                            latestRecycler.setHasFixedSize(true);
                            latestRecycler.setItemViewCacheSize(movieList.size());
                            latestRecycler.setDrawingCacheEnabled(true);
                            latestRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            latestRecycler.setItemAnimator(new DefaultItemAnimator());
                            latestRecycler.setAdapter(adapter);
                            latestRecycler.setNestedScrollingEnabled(false);

                            // reverseLayout true puts item 0 at the far end of the row, the same
                            // as the recommended rows.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()
                                    ,RecyclerView.HORIZONTAL,true);

                            latestRecycler.setLayoutManager(layoutManager);
                            // The WithList listener receives the row's own list from the adapter,
                            // which lets one shared listener serve every filter row.
                            adapter.setOnItemClickListenerWithList(latestListClickListener);


                            // Set typeface on see all button
                            showAllButton.setTypeface(typeface);
                            showAllButton.setVisibility(View.VISIBLE);

                            // Only big-view scroll rows fill the header image, so the fixed filter
                            // rows hide it.
                            headerImg.setVisibility(View.GONE);

                            // Bind see more listener
                            showAllButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openMovieFilter(filter);

                                }
                            });

                            // Finally add view to layout
                            if(topContainer.getChildCount() == 1){
                                if(inflatedLayout.getParent()!=null){
                                    ((ViewGroup)inflatedLayout.getParent()).removeView(inflatedLayout);
                                }
                                bottomContainer.addView(inflatedLayout);
                            }
                            else {
                                if(inflatedLayout.getParent()!=null){
                                    ((ViewGroup)inflatedLayout.getParent()).removeView(inflatedLayout);
                                }
                                bottomContainer.addView(inflatedLayout);
                            }

                        }

                    }
                }catch (Exception e){e.printStackTrace();}        }

            @Override
            public void onFailure(Call<List<LatestMovie>> call, Throwable t)
            {

            }
        });

    }
    /**
     * Same steps as loadFilterListOne for the second fixed filter. After its callback it also
     * starts runInitialResources, whether the list was empty, the response unsuccessful or the
     * call failed. An exception thrown while building the row skips that call.
     */
    private void loadFilterListTwo() {
        MovieFilter filter = new MovieFilter();
        filter.setFilter("پربازدید ماه");
        Call<List<LatestMovie>> sectionCall = apiService.filterMovies( filter );
        sectionCall.enqueue(new Callback<List<LatestMovie>>()
        {
            @Override
            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response)
            {
                try {
                    if(response.isSuccessful()){
                        if(response.body().size()>0){
                            View inflatedLayout= ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.s0, rootView.findViewById(R.id.k3), false);
                            TextView titleTxt = inflatedLayout.findViewById(R.id.Ca);
                            titleTxt.setText("فیلم های پرباز دید ماه");

                            TextView descriptionTxt = inflatedLayout.findViewById(R.id.o1);
                            descriptionTxt.setText(("فیلم های پرطرفدار در این ماه"));

                            RecyclerView latestRecycler = inflatedLayout.findViewById(R.id.a);
                            RelativeLayout headerLayout = inflatedLayout.findViewById(R.id.S2);
                            Button showAllButton = inflatedLayout.findViewById(R.id.R);
                            CardView headerCard = inflatedLayout.findViewById(R.id.h0);
                            ImageView headerImg = inflatedLayout.findViewById(R.id.G);

                            // Add latest movies
                            List<LatestMovie> movieList = response.body();

                            Collections.shuffle(movieList);

                            // Setup and show adapter
                            LatestMovieListAdapter adapter = new LatestMovieListAdapter(getActivity(), preferences.readText44()
                                    , movieList,posterWidth,posterHeight);
                            latestRecycler.setHasFixedSize(true);
                            latestRecycler.setItemViewCacheSize(movieList.size());
                            latestRecycler.setDrawingCacheEnabled(true);
                            latestRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            latestRecycler.setItemAnimator(new DefaultItemAnimator());
                            latestRecycler.setAdapter(adapter);
                            latestRecycler.setNestedScrollingEnabled(false);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()
                                    ,RecyclerView.HORIZONTAL,true);

                            latestRecycler.setLayoutManager(layoutManager);
                            adapter.setOnItemClickListenerWithList(latestListClickListener);


                            // Set typeface on see all button
                            showAllButton.setTypeface(typeface);
                            showAllButton.setVisibility(View.VISIBLE);

                            headerImg.setVisibility(View.GONE);

                            // Bind see more listener
                            showAllButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openMovieFilter(filter);

                                }
                            });

                            // Finally add view to layout
                            if(topContainer.getChildCount() == 1){
                                if(inflatedLayout.getParent()!=null){
                                    ((ViewGroup)inflatedLayout.getParent()).removeView(inflatedLayout);
                                }
                                bottomContainer.addView(inflatedLayout);
                            }
                            else {
                                if(inflatedLayout.getParent()!=null){
                                    ((ViewGroup)inflatedLayout.getParent()).removeView(inflatedLayout);
                                }
                                bottomContainer.addView(inflatedLayout);
                            }

                        }

                    }
                    // the titled rows and the mini sliders start after this response, as the series tab does after its most-viewed row
                    runInitialResources();
                }catch (Exception e){e.printStackTrace();}        }

            @Override
            public void onFailure(Call<List<LatestMovie>> call, Throwable t)
            {
                // The failure path also starts the mini slider and the scroll loader, so a network
                // error here does not leave them unbuilt.
                runInitialResources();
            }
        });

    }

    /**
     * Third fixed filter, built exactly like the first; it starts nothing else, so its row may
     * land before or after the other two.
     */
    private void loadFilterListThree() {
        MovieFilter filter = new MovieFilter();
        filter.setFilter("منتخب");
        Call<List<LatestMovie>> sectionCall = apiService.filterMovies( filter );
        sectionCall.enqueue(new Callback<List<LatestMovie>>()
        {
            @Override
            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response)
            {
                try {
                    if(response.isSuccessful()){
                        if(response.body().size()>0){
                            View inflatedLayout= ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.s0, rootView.findViewById(R.id.k3), false);
                            TextView titleTxt = inflatedLayout.findViewById(R.id.Ca);
                            titleTxt.setText("فیلم های منتخب شما");

                            TextView descriptionTxt = inflatedLayout.findViewById(R.id.o1);
                            descriptionTxt.setText(("فیلم های منتخب شما"));

                            RecyclerView latestRecycler = inflatedLayout.findViewById(R.id.a);
                            RelativeLayout headerLayout = inflatedLayout.findViewById(R.id.S2);
                            Button showAllButton = inflatedLayout.findViewById(R.id.R);
                            CardView headerCard = inflatedLayout.findViewById(R.id.h0);
                            ImageView headerImg = inflatedLayout.findViewById(R.id.G);

                            // Add latest movies
                            List<LatestMovie> movieList = response.body();

                            Collections.shuffle(movieList);

                            // Setup and show adapter
                            LatestMovieListAdapter adapter = new LatestMovieListAdapter(getActivity(), preferences.readText44()
                                    , movieList,posterWidth,posterHeight);
                            latestRecycler.setHasFixedSize(true);
                            latestRecycler.setItemViewCacheSize(movieList.size());
                            latestRecycler.setDrawingCacheEnabled(true);
                            latestRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            latestRecycler.setItemAnimator(new DefaultItemAnimator());
                            latestRecycler.setAdapter(adapter);
                            latestRecycler.setNestedScrollingEnabled(false);

                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()
                                    ,RecyclerView.HORIZONTAL,true);

                            latestRecycler.setLayoutManager(layoutManager);
                            adapter.setOnItemClickListenerWithList(latestListClickListener);


                            // Set typeface on see all button
                            showAllButton.setTypeface(typeface);
                            showAllButton.setVisibility(View.VISIBLE);

                            headerImg.setVisibility(View.GONE);

                            // Bind see more listener
                            showAllButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openMovieFilter(filter);

                                }
                            });

                            // Finally add view to layout
                            if(topContainer.getChildCount() == 1){
                                if(inflatedLayout.getParent()!=null){
                                    ((ViewGroup)inflatedLayout.getParent()).removeView(inflatedLayout);
                                }
                                bottomContainer.addView(inflatedLayout);
                            }
                            else {
                                if(inflatedLayout.getParent()!=null){
                                    ((ViewGroup)inflatedLayout.getParent()).removeView(inflatedLayout);
                                }
                                bottomContainer.addView(inflatedLayout);
                            }

                        }

                    }
                }catch (Exception e){e.printStackTrace();}        }

            @Override
            public void onFailure(Call<List<LatestMovie>> call, Throwable t)
            {

            }
        });

    }

    /**
     * Returns page number page (one-based) of items as a subList view over the original list. For
     * 50 items and pageSize 24, page 1 gives indexes 0–23, page 3 gives 48–49, and page 4 starts
     * at 72, past the size, so it returns an empty list. A page or pageSize of 0 or less throws
     * inside the method, is caught, and the whole items list is returned unchanged.
     */
    public  static <T> List<T> paginate(List<T> items, int page, int pageSize) {
        try {
            if (pageSize <= 0 || page <= 0) {
                throw new IllegalArgumentException("invalid page size: " + pageSize);}
            int startIndex = (page - 1) * pageSize;

            // The strict less-than lets startIndex equal the size, where subList(start, start)
            // yields an empty view; a null items list also gives an empty list.
            if (items == null || items.size() < startIndex) {return Collections.emptyList();}
            // Math.min clips the last page: start 48 with 50 items ends at 50, not 72.
            return items.subList(startIndex, Math.min(startIndex + pageSize, items.size()));
        }catch (IllegalArgumentException ex){ex.printStackTrace();}
       return items;
    }

    /**
     * Creates preferences, the typeface and the poster sizes, allocates the row lists, finds the
     * containers, and sizes the recommended rows for the device type and orientation. Card width
     * is 90% of the screen on phones in portrait and half in landscape; half or a third on 7-inch
     * tablets; a third or a quarter on 10-inch tablets; a quarter on TV; and 90% for any other
     * type. Any exception is printed, and the fields after it stay unset.
     */
    private void initViews()
    {
        try {
            preferences = new Preferences(getActivity());
            typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iransansbold.ttf");
            DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
            // Dividing xdpi by 160 converts dp to pixels using the horizontal physical density:
            // with xdpi 320 the factor is 2, so 100 dp becomes 200 px; the height uses the same
            // horizontal factor.
            posterWidth = Math.round(metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT * Config.POSTER_WIDTH_IN_DP);
            posterHeight = Math.round(metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT * Config.POSTER_HEIGHT_IN_DP);
            // Half the screen width, later given to RecyclerPaddingDecoration in big-view scroll
            // rows.
            halfWidth  = metrics.widthPixels /2;
            sectionLayout = rootView.findViewById(R.id.G4);
            sectionMovies = new ArrayList<>();
            latestMovies = new ArrayList<>();
            bigViewMovies = new ArrayList<>();
            featuredMovies = new ArrayList<>();
            recentMovies = new ArrayList<>();
            categoryMovies = new ArrayList<>();
            pickedMovies= new ArrayList<>();
            scrollContainer = rootView.findViewById(R.id.j6);
            mainScroll = rootView.findViewById(R.id.g9);
            listContainer = rootView.findViewById(R.id.v2);
            topContainer = rootView.findViewById(R.id.k3);
            bottomContainer = rootView.findViewById(R.id.k4);
            RelativeLayout latestRelativeLayout = rootView.findViewById(R.id.u8);
            final float density = getResources().getDisplayMetrics().density;
            // Refreshes metrics from the default display before screenWidth is read; the poster
            // sizes above were already computed from the earlier resource metrics.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int orientation = getResources().getConfiguration().orientation;
            switch (StartBoyActivity.deviceType){
                case MOBILE:;
                    int SectionWidth;
                    if (orientation ==Configuration.ORIENTATION_PORTRAIT)
                    {
                        // Phone in portrait: a 1080 px screen gives 1080 − 108 = 972 px cards.
                        SectionWidth = (int) (screenWidth - screenWidth*0.1f);
                    }
                    else {
                        SectionWidth = screenWidth/2;
                    }

                    // For width 972: the height argument is WRAP_CONTENT, the image is 972 ×
                    // 0.5641026 ≈ 548 px, then 972 / 4.5 = 216 and 216 × 1.5 = 324 px, each cast
                    // to int.
                    recommendedDimension = new RecommendedDimension(SectionWidth,ViewGroup.LayoutParams.WRAP_CONTENT,
                            SectionWidth,
                            (int) (SectionWidth*0.5641026f), (int) (SectionWidth/4.5f), (int) ((SectionWidth/4.5f)*1.5f));
                    // Row height is the image height plus 70 dp: 548 px + 70 × 3.0 density = 758
                    // px; the inner cast drops the image fraction before the sum, the outer one
                    // drops the sum's fraction.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((int) (SectionWidth*0.5641026f)+(70*density)));
                    // Each case anchors the row below R.id.y4, because new layout params carry
                    // none of the rules set in XML.
                    lp.addRule(RelativeLayout.BELOW, R.id.y4);
                    latestRelativeLayout.setLayoutParams(lp);
                    break;

                case TABLET7:
                    int SectionWidth2;
                    if (orientation ==Configuration.ORIENTATION_PORTRAIT)
                    {
                        // A 7-inch tablet 1200 px wide in portrait gets 600 px cards; in landscape
                        // it gets a third of the width.
                        SectionWidth2 = screenWidth/2;
                    }
                    else {
                        SectionWidth2 = screenWidth/3;
                    }

                    recommendedDimension = new RecommendedDimension(SectionWidth2,ViewGroup.LayoutParams.WRAP_CONTENT,
                            SectionWidth2,
                            (int) (SectionWidth2*0.5641026f), (int) (SectionWidth2/4.5f), (int) ((SectionWidth2/4.5f)*1.5f));
                    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((int) (SectionWidth2*0.5641026f)+(70*density)));
                    lp2.addRule(RelativeLayout.BELOW, R.id.y4);
                    latestRelativeLayout.setLayoutParams(lp2);
                    break;

                case TABLET10:
                    int SectionWidth3;
                    if (orientation ==Configuration.ORIENTATION_PORTRAIT)
                    {
                        // A 10-inch tablet 1600 px wide in portrait gets 533 px cards after
                        // integer division.
                        SectionWidth3 = screenWidth/3;
                    }
                    else {
                        SectionWidth3 = screenWidth/4;
                    }

                    recommendedDimension = new RecommendedDimension(SectionWidth3,ViewGroup.LayoutParams.WRAP_CONTENT,
                            SectionWidth3,
                            (int) (SectionWidth3*0.5641026f), (int) (SectionWidth3/4.5f), (int) ((SectionWidth3/4.5f)*1.5f));
                    RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((int) (SectionWidth3*0.5641026f)+(70*density)));
                    lp3.addRule(RelativeLayout.BELOW, R.id.y4);
                    latestRelativeLayout.setLayoutParams(lp3);
                    break;

                // TV ignores orientation and always uses a quarter of the width: 1920 px gives 480
                // px.
                case TV:
                    int TvSectionWidth;
                    TvSectionWidth = screenWidth/4;

                    recommendedDimension = new RecommendedDimension(TvSectionWidth,ViewGroup.LayoutParams.WRAP_CONTENT,
                            TvSectionWidth,
                            (int) (TvSectionWidth*0.5641026f), (int) (TvSectionWidth/4.5f), (int) ((TvSectionWidth/4.5f)*1.5f));
                    RelativeLayout.LayoutParams TvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((int) (TvSectionWidth*0.5641026f)+(70*density)));
                    TvLp.addRule(RelativeLayout.BELOW, R.id.y4);
                    latestRelativeLayout.setLayoutParams(TvLp);
                    break;

                // Any other device type falls back to 90% of the width regardless of orientation.
                default:
                    int SectionWidth6 = (int) (screenWidth - screenWidth*0.1f);
                    recommendedDimension = new RecommendedDimension(SectionWidth6,ViewGroup.LayoutParams.WRAP_CONTENT,
                            SectionWidth6,
                            (int) (SectionWidth6*0.5641026f), (int) (SectionWidth6/4.5f), (int) ((SectionWidth6/4.5f)*1.5f));
                    RelativeLayout.LayoutParams LpDefault = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((int) (SectionWidth6*0.5641026f)+(70*density)));
                    LpDefault.addRule(RelativeLayout.BELOW, R.id.y4);
                    latestRelativeLayout.setLayoutParams(LpDefault);
            }


        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Builds IApiService from getAuthRetrofitAlt on a new RestApiController. On failure apiService
     * stays null, and the first request in loadAllSections then throws, which stops the remaining
     * sections.
     */
    private void initApi()
    {
        try {
            apiController = new RestApiController(getActivity());
            apiService = this.apiController.getAuthRetrofitAlt().create(IApiService.class);
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Posts two one-shot tasks on the main looper, guarded by hintShown. At 4 s, the card held in
     * the headerCard field is made visible if it was gone, then hidden again if sliderLists was
     * parsed but is empty. At 10 s, sectionLayout is hidden. Both delays count from the first
     * visible load.
     */
    private  void scheduleVisibilityUpdates() {
        try {
            if (!hintShown) {
                Handler handler = new Handler(Looper.getMainLooper());

                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    sectionLayout.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        10000L
                );

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(headerCard!=null){
                            if(headerCard.getVisibility() == View.GONE){
                                headerCard .setVisibility(View.VISIBLE);
                            }
                        }
                        // A null sliderLists means no stored text was parsed, and the card stays
                        // visible; only a parsed but empty list hides it.
                        if(sliderLists!=null){
                            if(sliderLists.size() == 0){
                                headerCard.setVisibility(View.GONE);
                            }
                        }
                    }
                },4000L);
                // Set only after both posts succeed, so an exception while posting leaves it false
                // and a later call may post again.
                hintShown = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * topContainer (R.id.k3) is counted when rows are placed, bottomContainer receives the fixed
     * filter rows, and listContainer the paged title rows.
     */
    LinearLayout listContainer,topContainer,bottomContainer;
    /**
     * The NestedScrollView whose scrollY the scroll loader compares against the container heights.
     */
    NestedScrollView scrollContainer;
    ScrollView mainScroll;
   /**
    * Requests of the current batch still awaiting a callback; each callback, whether success or
    * failure, decrements it before calling checkBatchComplete.
    */
   private int pendingRequests = 0;
    /**
     * True from the start of a batch until its last request answers; loadNextBatch refuses to
     * start another batch while this is true or pendingRequests is above zero.
     */
    private boolean loadingBatch = false;
    /**
     * A random global title index from 0 to 48, chosen in setupScrollLoader; loadNextBatch sets it
     * back to -1 when that index is loaded.
     */
    int highlightIndex = -1;
    /**
     * Adds one styled button per keyword item, up to maxKeywordButtons, to a new horizontal
     * LinearLayout inside the HorizontalScrollView R.id.f9. With 5 keywords and the default of 9
     * it builds 5 buttons; with 12 it builds the first 9 of the shuffled list. A
     * HorizontalScrollView holds a single child, so this may run only once per view.
     */
    private void buildKeywordButtons() {
        try {
            if (keywordLists != null && keywordLists.size() > 0) {
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                if (keywordLists.size() <= maxKeywordButtons) {
                    maxKeywordButtons = keywordLists.size();
                }
                for (int i = 0; i < maxKeywordButtons; i++) {

                    Button button = new Button(getActivity());
                    button.setText(keywordLists.get(i).getKeyword());
                    button.setTextColor(Color.parseColor("#FFFFFF"));
                    // For margins
                    final float scale = getActivity().getResources().getDisplayMetrics().density;
                    int mergeDp =(int) (15 * scale);
                    int mergeButtonDp = (int) (5 * scale);
                    button.setPadding(mergeDp,0,mergeDp,0);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            (int) (30 * scale * 1)
                    );
                    params.setMargins(
                            mergeButtonDp, // Left
                            0, // Top
                            mergeButtonDp, // Right
                            mergeDp // Bottom
                    );
                    button.setLayoutParams(params);
                    button.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.c));
                    button.setTypeface(typeface);
                    MovieFilter filter = keywordLists.get(i).getQuery();
                    // The loop index is copied because an anonymous listener can capture only
                    // effectively final locals; the query is looked up again at click time and
                    // sent with the extra frm set to true.
                    int finalI = i;
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), AllMovieActivity.class);
                            intent.putExtra("type", TypeOfMedia.Movie);
                            intent.putExtra("filter", keywordLists.get(finalI).getQuery());
                            intent.putExtra("frm", true);
                            startActivity(intent);
                        }
                    });
                    linearLayout.addView(button);
                }
                HorizontalScrollView horizontalScrollView = rootView.findViewById(R.id.f9);;
                horizontalScrollView.addView(linearLayout);
            }
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Builds the mini slider row from sliderLists, which holds the items that have an image, and
     * makes card R.id.f5 visible. With no slider items nothing is built, and the card keeps its
     * current visibility.
     */
    private void setupSliderList() {
        if(sliderLists != null && sliderLists.size() > 0){
            MiniSliderMovieAdapter miniSliderAdapter = new MiniSliderMovieAdapter(getActivity(),sliderLists);
            RecyclerView sliderRecycler = rootView.findViewById(R.id.g5);

            sliderRecycler.setHasFixedSize(true);
            sliderRecycler.setItemViewCacheSize(sliderLists.size());
            sliderRecycler.setDrawingCacheEnabled(true);
            sliderRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            sliderRecycler.setItemAnimator(new DefaultItemAnimator());
            sliderRecycler.setNestedScrollingEnabled(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()
                    ,RecyclerView.HORIZONTAL,true);

            sliderRecycler.setLayoutManager(layoutManager);
            sliderRecycler.setAdapter(miniSliderAdapter);
            miniSliderAdapter.setOnItemClickListener(miniSliderClickListener);
            rootView.findViewById(R.id.f5).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Prepares paging over titleLists and registers a scroll listener on listContainer's view tree
     * that calls loadNextBatch once the NestedScrollView passes a threshold. Nothing loads until
     * the first scroll event past that threshold. runInitialResources is the only caller, and each
     * call adds one more listener.
     */
    private void setupScrollLoader() {


        try {

            if(titleLists!=null && titleLists.size() > 0){
                currentPage = 1;
                if(pageSize <= titleLists.size()) {
                    // 50 titles with pageSize 24 give ceil(50 / 24.0) = 3 pages; the double
                    // division keeps the remainder so the ceiling works.
                    totalPages = (int)Math.ceil(titleLists.size() / (double) pageSize);
                }
                else {
                    // With 10 titles this sets totalPages to 10, but only page 1 holds titles;
                    // later pages paginate to empty and add no rows.
                    totalPages = titleLists.size();
                }
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int height = size.y;
                highlightIndex = new Random().nextInt(49);
                // Threshold example: a 2000 px tall screen gives offset 2400, so with
                // bottomContainer 1500 px and listContainer 3000 px tall, loading triggers once
                // scrollY exceeds 1500 + 3000 − 2400 = 2100; each added row raises the threshold.
                final int offset = (int) (height * 1.2);
                // Scroll-changed events fire many times during a fling; loadingBatch and the early
                // returns in loadNextBatch keep them from starting overlapping batches.
                listContainer.getViewTreeObserver().addOnScrollChangedListener(
                        new ViewTreeObserver.OnScrollChangedListener() {
                            public void onScrollChanged() {

                                try {
                                    if (scrollContainer.getScrollY() > (bottomContainer.getHeight() + listContainer.getHeight() - offset)) {
                                        if(!loadingBatch){
                                            Log.d("emi", "Scroll threshold reached, attempting to load more items...");
                                            loadNextBatch();
                                        }
                                        else {
                                            Log.d("emi", "Scroll threshold reached but already loading items");
                                        }
                                    }
                                }catch (Exception e){e.printStackTrace();}
                            }
                        }
                );
            }
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Appends up to batchSize title rows from the current page to listContainer and starts one
     * filterMovies request per row. It returns early while a batch is in flight, after the last
     * page, and when it moves to the next page; a page move only updates counters, so the next
     * scroll event loads the new page. Example: a page of 24 titles loads indexes 0–1, 2–3 … 22–23
     * over twelve batches, and the thirteenth call sees loadedCount 24, moves to page 2 and
     * returns.
     */
    private void loadNextBatch(){

        try {
           if(loadingBatch || pendingRequests > 0) {
                Log.d("emi", "Already loading or waiting for previous load. Counter: " + pendingRequests);
                return;
            }
            if(currentPage > totalPages)
            {
                Log.d("emi", "Reached total pages or conditions not met. Page: " + currentPage + "/" + totalPages);
                return;
            }


            // Recomputed on every call from titleLists; the slice is a view over that list.
            List<MovieList> currentPageTitles = paginate(titleLists,currentPage,pageSize);
            if (currentPageTitles.size() > 0) {
                if(loadedCount >=currentPageTitles.size()){
                    currentPage++;
                    loadedCount = 0;
                    Log.d("emi", "Moving to next page: " + currentPage);
                    return;
                }
                // With 24 titles on the page and loadedCount 22, end = min(24, 24) = 24; with 5
                // titles and loadedCount 4, end = 5, so the batch holds a single request.
                int end = Math.min(loadedCount + batchSize,  currentPageTitles.size());
                loadingBatch = true;
                // Set before the loop so the callbacks, which run later on the main thread, count
                // down from the full batch size.
                pendingRequests = end - loadedCount;
                Log.d("emi", "Loading items from " + loadedCount + " to " + end + " of page " + currentPage);
                for (int i = loadedCount; i < end;  i++) {

                    // Compares the global title index (page − 1) × 24 + i; page 2 with i = 3 is
                    // index 27.
                    if(highlightIndex != -1 && highlightIndex == ((currentPage-1)*pageSize)+i) {
                        highlightIndex = -1;
                    }
                    // nextInt(11) yields 0–10. Values 0–7 (8 of 11) choose a plain poster row from
                    // R.layout.r0; values 8–10 (3 of 11) choose a big-view row from R.layout.s0
                    // with a server-built backdrop.
                    Random r = new Random();
                    int randomNumber = r.nextInt(11);
                    if(randomNumber <=7){
                        View inflatedLayout= ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.r0, rootView.findViewById(R.id.k3), false);
                        // Row id is 100 plus the global index, so page 2 with i = 3 gives 127; ids
                        // differ per title within one load.
                        inflatedLayout.setId(100+((currentPage-1)*pageSize)+i);
                        TextView titleTxt = inflatedLayout.findViewById(R.id.Ca);
                        TextView descriptionTxt = inflatedLayout.findViewById(R.id.o1);
                        RecyclerView justRecycler = inflatedLayout.findViewById(R.id.a);
                        RelativeLayout headerLayout = inflatedLayout.findViewById(R.id.S2);
                        Button showAllButton = inflatedLayout.findViewById(R.id.R);
                        CardView headerCard = inflatedLayout.findViewById(R.id.h0);
                        // The row was inflated unattached, so either branch just appends it to
                        // listContainer.
                        if(topContainer.getChildCount() == 1){
                            if(inflatedLayout.getParent()!=null){
                                ((ViewGroup)inflatedLayout.getParent()).removeView(inflatedLayout);
                            }
                            listContainer.addView(inflatedLayout);
                        }
                        else {
                            listContainer.addView(inflatedLayout);
                        }
                        // The row is added with its title and description before its movies
                        // arrive, so the header shows above an empty recycler until the callback
                        // fills it.
                        titleTxt.setText(currentPageTitles.get(i).getTitle());
                        descriptionTxt.setText(currentPageTitles.get(i).getDescription());
                        apiService.filterMovies(currentPageTitles.get(i).getQuery()).enqueue(new Callback<List<LatestMovie>>() {
                            @Override
                            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                                try {
                                    // The counter drops before the row is built, so an exception
                                    // while building still frees the batch.
                                    Log.d("emi", "ONE FETCH COMPLETED (Default). Remaining: " + (pendingRequests - 1));
                                    pendingRequests--;
                                    checkBatchComplete();
                                    // Shuffled in place before the adapter receives the list.
                                    Collections.shuffle(response.body());
                                    LatestMovieListAdapter adapter = new LatestMovieListAdapter(getActivity(),preferences.readText44(),response.body()
                                            ,posterWidth,posterHeight);
                                    justRecycler.setHasFixedSize(true);
                                    justRecycler.setItemViewCacheSize(response.body().size());
                                    justRecycler.setDrawingCacheEnabled(true);
                                    justRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                    justRecycler.setItemAnimator(new DefaultItemAnimator());
                                    justRecycler.setAdapter(adapter);
                                    justRecycler.setNestedScrollingEnabled(false);


                                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()
                                            ,RecyclerView.HORIZONTAL,true);
                                    justRecycler.setLayoutManager(layoutManager);
                                    adapter.setOnItemClickListenerWithList(latestListClickListener);

                                    showAllButton.setTypeface(typeface);
                                } catch (Exception e){e.printStackTrace();}
                            }

                            @Override
                            public void onFailure(Call<List<LatestMovie>> call, Throwable t) {
                                // A failed request still counts as answered; without this
                                // decrement loadingBatch would stay true and no further batch
                                // could load.
                                try {
                                    Log.d("emi", "ONE FETCH FAILED (Default). Remaining: " + (pendingRequests - 1));
                                    pendingRequests--;
                                    checkBatchComplete();
                                } catch (Exception e){e.printStackTrace();}
                            }
                        });
                    }
                    else {
                        View inflatedLayout= ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.s0, rootView.findViewById(R.id.k3), false);
                        inflatedLayout.setId(100+((currentPage-1)*pageSize)+i);
                        TextView titleTxt = inflatedLayout.findViewById(R.id.Ca);
                        TextView descriptionTxt = inflatedLayout.findViewById(R.id.o1);
                        RecyclerView justRecycler = inflatedLayout.findViewById(R.id.a);
                        RelativeLayout headerLayout = inflatedLayout.findViewById(R.id.S2);
                        Button showAllButton = inflatedLayout.findViewById(R.id.R);
                        CardView headerCard = inflatedLayout.findViewById(R.id.h0);
                        ImageView headerImg = inflatedLayout.findViewById(R.id.G);

                        if(topContainer.getChildCount() == 1){
                            if(inflatedLayout.getParent()!=null){
                                ((ViewGroup)inflatedLayout.getParent()).removeView(inflatedLayout);
                            }
                            listContainer.addView(inflatedLayout);
                        }
                        else {
                            listContainer.addView(inflatedLayout);
                        }
                        titleTxt.setText(currentPageTitles.get(i).getTitle());
                        descriptionTxt.setText(currentPageTitles.get(i).getDescription());
                        apiService.filterMovies(currentPageTitles.get(i).getQuery()).enqueue(new Callback<List<LatestMovie>>() {
                            @Override
                            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                                try {
                                    // Same counting as the plain row: decrement first, then build.
                                    Log.d("emi", "ONE FETCH COMPLETED (With BG). Remaining: " + (pendingRequests - 1));
                                    pendingRequests--;
                                    checkBatchComplete();

                                    Collections.shuffle(response.body());
                                    LatestMovieListBigViewAdapter adapter = new LatestMovieListBigViewAdapter(getActivity(),preferences.readText44(),response.body()
                                            ,posterWidth,posterHeight);
                                    justRecycler.setHasFixedSize(true);
                                    justRecycler.setItemViewCacheSize(response.body().size());
                                    justRecycler.setDrawingCacheEnabled(true);
                                    justRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                    justRecycler.setItemAnimator(new DefaultItemAnimator());
                                    justRecycler.setAdapter(adapter);
                                    justRecycler.setNestedScrollingEnabled(false);


                                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()
                                            ,RecyclerView.HORIZONTAL,true);
                                    justRecycler.setLayoutManager(layoutManager);
                                    // The padding decoration receives the item count and half the
                                    // screen width; it is added once, on this row's new recycler.
                                    justRecycler.addItemDecoration(new RecyclerPaddingDecoration(response.body().size(),halfWidth));
                                    // bigViewListClickListener also receives the row's list from
                                    // the adapter, so one listener serves every big-view row.
                                    adapter.setOnItemClickListenerWithList(bigViewListClickListener);

                                    showAllButton.setTypeface(typeface);
                                    // Ask the server for a backdrop built from the first movies of the list
                                    List<Integer> movieIds = new ArrayList<>();
                                    // With more than four movies, the first three ids of the
                                    // shuffled list are parsed with Integer.parseInt, and a
                                    // non-numeric id throws, which skips the backdrop request;
                                    // four or fewer movies send three copies of 7.
                                    if(response.body().size()>4) {
                                        for (int mi=0 ;mi<=2 ;mi++ ){
                                            movieIds.add(Integer.parseInt(response.body().get(mi).getMovieId()));
                                        }
                                    }
                                    else {
                                        for (int mi=0 ;mi<=2 ;mi++ ) {
                                            // add(index, value) with index 0, 1, 2 on a growing
                                            // list appends, giving [7, 7, 7].
                                            movieIds.add(mi,7);
                                        }
                                    }
                                    CandidateMovieImage movieLists = new CandidateMovieImage();
                                    movieLists.setMovieList(movieIds);
                                    // Nested request: the server returns a string, which is placed
                                    // between the readText44 prefix and Config.getSliderImageSize
                                    // to form the image URL loaded into this row's header image.
                                    apiService.uploadMovieBackdrop(movieLists).enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            try {
                                                if(response.isSuccessful()) {
                                                    GlideMi.getInstance().loadImage(
                                                            rootView.getContext(), preferences.readText44()+response.body()+ Config.getSliderImageSize(getActivity())
                                                            , headerImg, R.drawable.F
                                                            , R.drawable.G, null, true);
                                                }
                                            }catch (Exception e){e.printStackTrace();}
                                        }

                                        // A backdrop failure leaves the header image as inflated.
                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {

                                        }
                                    });
                                }catch (Exception e){e.printStackTrace();}
                            }

                            @Override
                            public void onFailure(Call<List<LatestMovie>> call, Throwable t) {
                                try {
                                    Log.d("emi", "ONE FETCH FAILED (With BG). Remaining: " + (pendingRequests - 1));
                                    pendingRequests--;
                                    checkBatchComplete();
                                } catch (Exception e){e.printStackTrace();}
                            }
                        });
                    }
                }
                // Advanced right after sending, not on response, so the next batch starts from the
                // following title even if some requests fail.
                loadedCount = end;
            }
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Clears loadingBatch once every request of the batch has answered, which re-enables
     * loadNextBatch on the next scroll event.
     */
    private void checkBatchComplete() {
        if(pendingRequests <= 0) {
            loadingBatch = false;
            Log.d("emi", "✓ Batch loading complete! Ready for next batch.");

        }
    }

    /**
     * Fills the recently visited row (recycler R.id.e4) from getLatestVisitedMovies and reveals
     * its container R.id.d4. The list is kept in recentMovies, which latestClickListener indexes
     * by position. An empty list or a failed call leaves the container in its layout-defined
     * state.
     */
    private void loadLatestMovies() {
        Call<List<LatestMovie>> recentCall = apiService.getLatestVisitedMovies();
        recentCall.enqueue(new Callback<List<LatestMovie>>() {
            @Override
            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                try {
                    if(response.isSuccessful() && response.body().size()>0) {
                        recentMovies = response.body();

                        // Uses the poster sizes from initViews; this row takes the position-only
                        // listener, so its clicks resolve against recentMovies.
                        LatestMovieListAdapter adapter = new LatestMovieListAdapter(getActivity(),preferences.readText44(),recentMovies,posterWidth,posterHeight);

                        View rootBottomLayout = rootView;
                        RecyclerView justRecycler = rootBottomLayout.findViewById(R.id.e4);
                        justRecycler.setHasFixedSize(true);
                        justRecycler.setItemViewCacheSize(response.body().size());
                        justRecycler.setDrawingCacheEnabled(true);
                        justRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        justRecycler.setItemAnimator(new DefaultItemAnimator());
                        justRecycler.setAdapter(adapter);
                        justRecycler.setNestedScrollingEnabled(false);


                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()
                                ,RecyclerView.HORIZONTAL,true);
                        justRecycler.setLayoutManager(layoutManager);

                        adapter.setOnItemClickListener(latestClickListener);

                        View rootLayout = rootView;
                        rootLayout.findViewById(R.id.d4).setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(Call<List<LatestMovie>> call, Throwable t) {

            }
        });
    }

    /**
     * Maps a tap to an index in sliderLists: R.id.g4 gives 2 × position and R.id.j4 gives 2 ×
     * position + 1, so row 3 covers items 6 and 7, while any other view keeps the position as is.
     * Then opens AllMovieActivity with that item's query as the filter.
     */
    MiniSliderMovieAdapter.OnItemClickListener miniSliderClickListener = new MiniSliderMovieAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
          try {
              // Each slider row shows two lists side by side
              if (view.getId() == R.id.g4) {
                  position *= 2;

              } else if (view.getId() == R.id.j4) {
                  position = 1 + (position * 2);
              }
              Intent intent = new Intent(getActivity(), AllMovieActivity.class);
              intent.putExtra("type", TypeOfMedia.Movie);
              // sliderLists is the same shuffled list given to MiniSliderMovieAdapter, so the
              // computed index matches what was shown.
              intent.putExtra("filter", sliderLists.get(position).getQuery());
              startActivity(intent);
          }catch (Exception e){e.printStackTrace();}
        }
    };
    /**
     * Opens PersonActivity with the id and name of the castList entry at the tapped position.
     */
    MovieCastsListAdapter.onCastClickListener castClickListener = new MovieCastsListAdapter.onCastClickListener()
    {
        @Override
        public void onCastClick(View view, int position)
        {
            try {
                Intent intent = new Intent(getActivity(), PersonActivity.class);
                intent.putExtra("id", ((MovieCasts) castList.get(position)).getId());
                intent.putExtra("name", ((MovieCasts) castList.get(position)).getName());
                getActivity().startActivity(intent);
            }catch (Exception e){e.printStackTrace();}
        }
    };
    /**
     * Recently visited row: the position indexes recentMovies; id, pic and name are the extras
     * that every detail listener below passes to MovieDetailsActivity.
     */
    LatestMovieListAdapter.OnItemClickListener latestClickListener = new LatestMovieListAdapter.OnItemClickListener()
    {
        @Override
        public void onItemClick(View view, int position)
        {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", recentMovies.get(position).getMovieId());
                intent.putExtra("pic", recentMovies.get(position).getPoster());
                intent.putExtra("name", recentMovies.get(position).getName());
                getActivity().startActivity(intent);
            }catch (Exception e){e.printStackTrace();}

        }
    };
    /**
     * Recommended row: reads newMovies, which loadPopularSection assigns together with the
     * adapter.
     */
    RecommendedMovieListAdapter.OnItemClickListener recommendedClickListener = new RecommendedMovieListAdapter.OnItemClickListener()
    {
        @Override
        public void onItemClick(View view, int position)
        {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", newMovies.get(position).getMovieId());
                intent.putExtra("pic", newMovies.get(position).getPoster());
                intent.putExtra("name", newMovies.get(position).getName());
                startActivity(intent);
            }catch (Exception e){e.printStackTrace();}

        } };
    /**
     * Most-popular row: reads latestMovies, which loadLatestSections replaces with the response
     * list.
     */
    RecommendedMovieListAdapter.OnItemClickListener newClickListener = new RecommendedMovieListAdapter.OnItemClickListener()
    {
        @Override
        public void onItemClick(View view, int position)
        {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", latestMovies.get(position).getMovieId());
                intent.putExtra("pic", latestMovies.get(position).getPoster());
                intent.putExtra("name", latestMovies.get(position).getName());
                startActivity(intent);
            }catch (Exception e){e.printStackTrace();}

        } };
    /**
     * Indexes bigViewMovies by position.
     */
    LatestMovieListBigViewAdapter.OnItemClickListener bigViewClickListener = new LatestMovieListBigViewAdapter.OnItemClickListener()
    {
        @Override
        public void onItemClick(View view, int position)
        {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", bigViewMovies.get(position).getMovieId());
                intent.putExtra("pic", bigViewMovies.get(position).getPoster());
                intent.putExtra("name", bigViewMovies.get(position).getName());
                getActivity().startActivity(intent);
            }catch (Exception e){e.printStackTrace();}

        } };
    /**
     * Shared by the three fixed filter rows and every plain scroll row; the list comes from the
     * tapped row's adapter, so the position always matches that row.
     */
    LatestMovieListAdapter.OnItemClickListenerWithList latestListClickListener = new LatestMovieListAdapter.OnItemClickListenerWithList()
    {
        @Override
        public void onItemClickWithList(View view, int position,List<LatestMovie> newMovieList)
        {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", newMovieList.get(position).getMovieId());
                intent.putExtra("pic", newMovieList.get(position).getPoster());
                intent.putExtra("name", newMovieList.get(position).getName());
                startActivity(intent);
            }catch (Exception e){e.printStackTrace();}

        } };

    /**
     * Same behaviour for big-view scroll rows, with the list supplied by
     * LatestMovieListBigViewAdapter.
     */
    LatestMovieListBigViewAdapter.OnItemClickListenerWithList bigViewListClickListener = new LatestMovieListBigViewAdapter.OnItemClickListenerWithList()
    {
        @Override
        public void onItemClickWithList(View view, int position,List<LatestMovie> newMovieList)
        {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", newMovieList.get(position).getMovieId());
                intent.putExtra("pic", newMovieList.get(position).getPoster());
                intent.putExtra("name", newMovieList.get(position).getName());
                startActivity(intent);
            }catch (Exception e){e.printStackTrace();}

        } };
    /**
     * Indexes featuredMovies by position.
     */
    LatestMovieListAdapter.OnItemClickListener featuredClickListener = new LatestMovieListAdapter.OnItemClickListener()
    {
        @Override
        public void onItemClick(View view, int position)
        {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", featuredMovies.get(position).getMovieId());
                intent.putExtra("pic", featuredMovies.get(position).getPoster());
                intent.putExtra("name", featuredMovies.get(position).getName());
                getActivity().startActivity(intent);
            }catch (Exception e){e.printStackTrace();}

        } };
    /**
     * Indexes popularMovies by position.
     */
    LatestMovieListBigViewAdapter.OnItemClickListener bigViewFeaturedClickListener = new LatestMovieListBigViewAdapter.OnItemClickListener()
    {
        @Override
        public void onItemClick(View view, int position)
        {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", popularMovies.get(position).getMovieId());
                intent.putExtra("pic", popularMovies.get(position).getPoster());
                intent.putExtra("name", popularMovies.get(position).getName());
                getActivity().startActivity(intent);
            }catch (Exception e){e.printStackTrace();}

        } };
    /**
     * Indexes sectionMovies by position.
     */
    LatestMovieListAdapter.OnItemClickListener pickedClickListener = new LatestMovieListAdapter.OnItemClickListener()
    {
        @Override
        public void onItemClick(View view, int position)
        {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", sectionMovies.get(position).getMovieId());
                intent.putExtra("pic", sectionMovies.get(position).getPoster());
                intent.putExtra("name", sectionMovies.get(position).getName());
                getActivity().startActivity(intent);
            }catch (Exception e){e.printStackTrace();}

        } };
    /**
     * Indexes bigViewMovies, like bigViewClickListener, but is typed for LatestMovieListAdapter.
     */
    LatestMovieListAdapter.OnItemClickListener sliderClickListener = new LatestMovieListAdapter.OnItemClickListener()
    {
        @Override
        public void onItemClick(View view, int position)
        {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", bigViewMovies.get(position).getMovieId());
                intent.putExtra("pic", bigViewMovies.get(position).getPoster());
                intent.putExtra("name", bigViewMovies.get(position).getName());
                getActivity().startActivity(intent);
            }catch (Exception e){e.printStackTrace();}

        } };
    /**
     * Indexes categoryMovies by position.
     */
    LatestMovieListAdapter.OnItemClickListener categoryClickListener = new LatestMovieListAdapter.OnItemClickListener()
    {
        @Override
        public void onItemClick(View view, int position)
        {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", categoryMovies.get(position).getMovieId());
                intent.putExtra("pic", categoryMovies.get(position).getPoster());
                intent.putExtra("name", categoryMovies.get(position).getName());
                getActivity().startActivity(intent);
            }catch (Exception e){e.printStackTrace();}

        } };

    /**
     * Indexes pickedMovies by position.
     */
    LatestMovieListAdapter.OnItemClickListener titleClickListener = new LatestMovieListAdapter.OnItemClickListener()
    {
        @Override
        public void onItemClick(View view, int position)
        {
            try {
                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                intent.putExtra("id", pickedMovies.get(position).getMovieId());
                intent.putExtra("pic", pickedMovies.get(position).getPoster());
                intent.putExtra("name", pickedMovies.get(position).getName());
                getActivity().startActivity(intent);
            }catch (Exception e){e.printStackTrace();}

        } };

    /**
     * Configures the floating announcement card from JSON stored in preferences under readText30,
     * posted with zero delay on the current looper. The card is configured only when the stored
     * text is not the literal notSet and readFlag06 is false, and never in television UI mode.
     * Authenticated users get entry 2 of the parsed list and others entry 1, so a list with too
     * few entries throws and nothing is configured.
     */
    private void showAnnouncement() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // yek bar namayesh dade shode bashad
                        boolean hasShownAnnouncement = !preferences.readFlag06();

                        // UI Mode (Android TV or Mobile)
                        UiModeManager uiModeManager = (UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE);
                        int modeType = uiModeManager.getCurrentModeType();
                        // Forces the check off on TV, so the card is never configured there.
                        if (modeType == Configuration.UI_MODE_TYPE_TELEVISION) {
                            hasShownAnnouncement = false;
                        }
                        if (!preferences.readText30().equals("notSet") &&
                                hasShownAnnouncement) {

                            CardView floatingAnnounce = contentView.findViewById(R.id.w);
                            TextView announceMessage = contentView.findViewById(R.id.s);
                            LinearLayout announceDismiss = contentView.findViewById(R.id.v);
                            LinearLayout announceAction = contentView.findViewById(R.id.t);
                            TextView announceTxtAction = contentView.findViewById(R.id.u);


                            String mediaListString = preferences.readText30();
                            Gson gson = new Gson();
                            Type subscriberListType = new TypeToken<Collection<AnnouncementModel>>() {
                            }.getType();

                            List<AnnouncementModel> announceModel;
                            // Gson fills a Collection type with an ArrayList by default, which is
                            // why the result can be held as a List.
                            announceModel = gson.fromJson(mediaListString, subscriberListType);
                            if (preferences.isAuthenticated())
                            {
                                // Messages of five characters or fewer are ignored. HTML, as
                                // detected by TextValidation.isHtml, is rendered in compact mode.
                                // The card becomes visible only when
                                // RandomBoy.isRandomWithinBound(0, 100, chance) returns true.
                                if (TextValidation.hasText(announceModel.get(2).getMessage()) && announceModel.get(2).getMessage().length() > 5) {

                                    if (TextValidation.isHtml(announceModel.get(2).getMessage())) {
                                        announceMessage.setText(Html.fromHtml(announceModel.get(2).getMessage(), Html.FROM_HTML_MODE_COMPACT));
                                    } else {
                                        announceMessage.setText(announceModel.get(2).getMessage());
                                    }

                                    if (RandomBoy.isRandomWithinBound(0, 100, announceModel.get(2).getChance())) {
                                        floatingAnnounce.setVisibility(View.VISIBLE);
                                    }

                                }
                                // The action button appears whenever button text exists, even if
                                // the message check above failed and the card stays hidden.
                                if (TextValidation.hasText(announceModel.get(2).getBtnText())) {
                                    announceTxtAction.setText(announceModel.get(2).getBtnText());
                                    announceAction.setVisibility(View.VISIBLE);
                                }


                                // A click handler is attached only when both a link and a type are
                                // present; the type then decides how the link is used.
                                if (TextValidation.hasText(announceModel.get(2).getLink()) && TextValidation.hasText(announceModel.get(2).getType().name())) {
                                    announceAction.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                Intent intent = null;
                                                Map<String, String> parameters = new HashMap<>();
                                                switch (announceModel.get(2).getType()) {


                                                    // Page opens NotificationPageActivity with the link
                                                    // as the extra value and R.string.a as the name.
                                                    case Page: {

                                                        intent = new Intent(getActivity(), NotificationPageActivity.class);
                                                        intent.putExtra("extra", announceModel.get(2).getLink());
                                                        intent.putExtra("name", getResources().getString(R.string.a));
                                                        getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                        startActivity(intent);
                                                        break;
                                                    }
                                                    // Method treats the link as the name of a
                                                    // no-argument method declared in MovieFragment,
                                                    // private ones included through setAccessible, and
                                                    // invokes it on this fragment; an unknown name ends
                                                    // in NoSuchMethodException, which is printed.
                                                    case Method: {
                                                        try {
                                                            Method method = MovieFragment.class.getDeclaredMethod(announceModel.get(2).getLink());
                                                            method.setAccessible(true);
                                                            method.invoke(MovieFragment.this);
                                                        } catch (SecurityException | InvocationTargetException | IllegalAccessException | IllegalArgumentException | NoSuchMethodException exception) {
                                                            exception.printStackTrace();
                                                        }
                                                        break;
                                                    }
                                                    // Activity loads the link as a fully qualified class
                                                    // name; an unknown name throws
                                                    // ClassNotFoundException, which the surrounding
                                                    // handler catches.
                                                    case Activity: {
                                                        intent = new Intent(getActivity(), Class.forName(announceModel.get(2).getLink()));
                                                        startActivity(intent);
                                                        break;
                                                    }
                                                    // Ads and Link both open the link as a URI with
                                                    // ACTION_VIEW, leaving the system to choose the
                                                    // handling app.
                                                    case Ads: {
                                                        intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.setData(Uri.parse(announceModel.get(2).getLink()));
                                                        startActivity(intent);
                                                        break;
                                                    }
                                                    case Link: {
                                                        intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.setData(Uri.parse(announceModel.get(2).getLink()));
                                                        startActivity(intent);
                                                        break;
                                                    }

                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                        }

                                    });
                                }

                            } else {
                                // Users who are not authenticated get entry 1 under the same rules
                                // as entry 2.
                                if (TextValidation.hasText(announceModel.get(1).getMessage()) && announceModel.get(1).getMessage().length() > 5) {
                                    if (TextValidation.isHtml(announceModel.get(1).getMessage())) {
                                        announceMessage.setText(Html.fromHtml(announceModel.get(1).getMessage(), Html.FROM_HTML_MODE_COMPACT));
                                    } else {
                                        announceMessage.setText(announceModel.get(1).getMessage());
                                    }

                                    if (RandomBoy.isRandomWithinBound(0, 100, announceModel.get(1).getChance())) {
                                        floatingAnnounce.setVisibility(View.VISIBLE);
                                    }

                                }
                                if (TextValidation.hasText(announceModel.get(1).getBtnText())) {
                                    announceTxtAction.setText(announceModel.get(1).getBtnText());
                                    announceAction.setVisibility(View.VISIBLE);
                                }


                                if (TextValidation.hasText(announceModel.get(1).getLink()) && TextValidation.hasText(announceModel.get(1).getType().name())) {
                                    announceAction.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                Intent intent = null;
                                                Map<String, String> parameters = new HashMap<>();
                                                switch (announceModel.get(1).getType()) {

                                                    case Page: {

                                                        intent = new Intent(getActivity(), NotificationPageActivity.class);
                                                        intent.putExtra("extra", announceModel.get(1).getLink());
                                                        intent.putExtra("name", getResources().getString(R.string.a));
                                                        getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                        startActivity(intent);
                                                        break;
                                                    }
                                                    case Method: {
                                                        try {
                                                            Method method = MovieFragment.class.getDeclaredMethod(announceModel.get(1).getLink());
                                                            method.setAccessible(true);
                                                            method.invoke(MovieFragment.this);
                                                        } catch (SecurityException | InvocationTargetException | IllegalAccessException | IllegalArgumentException | NoSuchMethodException exception) {
                                                            exception.printStackTrace();
                                                        }
                                                        break;
                                                    }
                                                    case Activity: {
                                                        intent = new Intent(getActivity(), Class.forName(announceModel.get(1).getLink()));
                                                        startActivity(intent);
                                                        break;
                                                    }
                                                    case Ads: {
                                                        intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.setData(Uri.parse(announceModel.get(1).getLink()));
                                                        startActivity(intent);
                                                        break;
                                                    }
                                                    case Link: {
                                                        intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.setData(Uri.parse(announceModel.get(1).getLink()));
                                                        startActivity(intent);
                                                        break;
                                                    }

                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                        }

                                    });
                                }
                            }

                            // Slides the card out over 300 ms, then sets it to GONE after the same
                            // 300 ms, so the animation finishes before the view leaves the layout.
                            announceDismiss.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    try {
                                        YoYo.with(Techniques.SlideOutRight)
                                                .duration(300)
                                                .playOn((floatingAnnounce));
                                        final Handler handler = new Handler(Looper.getMainLooper());
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                try {
                                                    floatingAnnounce.setVisibility(View.GONE);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 300);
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
            }, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Opens AllMovieActivity for movies and passes the given filter only if its label appears in
     * the string array stored as JSON under readText40; an unknown label opens the list
     * unfiltered. If the stored text is missing or not a string array, parsing or the loop throws
     * and nothing opens.
     */
    private void openMovieFilter(MovieFilter filterType){
        try {
            Gson gson = new Gson();
            String txtFilterList = preferences.readText40();
            Type type = new TypeToken<String[]>() {}.getType();
            String[] filters = gson.fromJson(txtFilterList, type);
            Intent intent = new Intent(getActivity(), AllMovieActivity.class);
            intent.putExtra("type", TypeOfMedia.Movie);
            int foundIndex = -1;
            for (int i = 0; i < filters.length; i++) {
                if (filters[i].equals(filterType.getFilter())) {
                    foundIndex = i;
                    break;
                }
            }
            if(foundIndex==-1){
                startActivity(intent);
            }
            else {
                intent.putExtra("filter", filterType);
                startActivity(intent);
            }
        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Parses the stored list definitions from readText45 when that text is longer than 15
     * characters, shuffles them, and sorts each item. An item with an image goes to sliderLists;
     * otherwise a keyword of three or more characters puts it in keywordLists and a title of three
     * or more characters puts it in titleLists, so one item can land in both. Each list is
     * shuffled again, so button, slider and row order change on every load.
     */
    private void parseMovieLists(){
        try {
            if(TextValidation.hasText(preferences.readText45()) && preferences.readText45().length()>15){

                movieLists = new ArrayList<>();
                sliderLists = new ArrayList<>();
                keywordLists = new ArrayList<>();
                titleLists = new ArrayList<>();
                Gson gson = new Gson();
                Type type = new TypeToken<List<MovieList>>() {}.getType();
                // Replaces the empty list just created; malformed JSON throws here and leaves
                // sliderLists, keywordLists and titleLists empty but non-null.
                movieLists = gson.fromJson(preferences.readText45(), type);
                Collections.shuffle(movieLists);


                for (MovieList item : movieLists) {
                    if(TextValidation.hasText(item.getImage())) {
                        //image exist
                        sliderLists.add(item);

                    }
                    else {
                        //search
                        if(TextValidation.hasText(item.getKeyword()) && item.getKeyword().length() >2)
                        {
                            keywordLists.add(item);
                        }

                        if(TextValidation.hasText(item.getTitle()) && item.getTitle().length() >2){
                            titleLists.add(item);
                        }
                    }
                }
                Collections.shuffle(keywordLists);
                Collections.shuffle(titleLists);
                Collections.shuffle(sliderLists);

            }

        }catch (Exception ex){ex.printStackTrace();}
    }
    /**
     * Waits 1 s on the main looper, then builds the mini slider and starts the scroll loader;
     * loadFilterListTwo calls it once per request, from either its response or its failure path.
     */
    private void runInitialResources(){

        try {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupSliderList();
                    if (!loadedFlag) {
                        loadedFlag = true;
                    }
                    setupScrollLoader();
                }
            }, 1000);
        }catch (Exception e){e.printStackTrace();}


    }

    /**
     * Hides sectionLayout one second after the call, on the main looper; the 10 s task in
     * scheduleVisibilityUpdates hides the same view.
     */
    private void hideSectionLayoutDelayed() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    sectionLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000L);
    }

}
