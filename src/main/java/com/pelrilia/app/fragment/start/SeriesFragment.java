/*
 * Builds a scrolling page of TV-series rows from Retrofit fetches, which start only the first time
 * the page becomes visible. loadAllSections enqueues independent requests. Each successful,
 * non-empty reply is stored in its own list field and added as a horizontal row, and a matching
 * click listener reads that field to open SeriesDetailsActivity. The most-viewed reply, whether it
 * succeeds or fails, arms scroll loading a second later. Past a scroll threshold, loadNextBatch
 * adds up to two rows at a time from titleMovies, using pendingLoads and batchLoading so only one
 * batch runs at a time.
 */
package com.pelrilia.app.fragment.start;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.pelrilia.app.R;
import com.pelrilia.app.adapter.recommended.RecommendedSeriesListAdapter;
import com.pelrilia.app.adapter.slider.MiniSliderMovieAdapter;
import com.pelrilia.app.adapter.tvseries.LatestSeriesAdapter;
import com.pelrilia.app.adapter.tvseries.LatestSeriesBigViewAdapter;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.Device.DeviceType;
import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.model.movie.CandidateMovieImage;
import com.pelrilia.app.model.movie.MovieFilter;
import com.pelrilia.app.model.movie.MovieList;
import com.pelrilia.app.model.recommended.RecommendedDimension;
import com.pelrilia.app.model.slider.SliderModel;
import com.pelrilia.app.model.slider.SliderType;
import com.pelrilia.app.model.tvseries.LatestSeries;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.RecyclerPaddingDecoration;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.view.movie.AllMovieActivity;
import com.pelrilia.app.view.series.SeriesDetailsActivity;
import com.pelrilia.app.view.start.StartBoyActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeriesFragment extends Fragment
{
    /**
     * Inflated in onCreateView and searched by id from initViews, the section loaders and the
     * fetch callbacks; every findViewById in this class assumes it is already set.
     */
    private View rootView;
    /**
     * Created in initViews. It supplies the session check, the JSON parsed into the movie groups,
     * the saved filter names and the readText44 string passed to every adapter.
     */
    private Preferences preferences;
    private RestApiController restApiController;
    /**
     * Built once in initApiService from the controller's getAuthRetrofitAlt Retrofit instance;
     * every request in this class goes through it.
     */
    private IApiService apiService;
    private CardView cardview_featured;
    /**
     * Featured and recommended carousels; each loader gives its carousel a one-span horizontal
     * grid manager before any reply arrives.
     */
    private RecyclerView recyclerview_recommended,recyclerview_latest;
    private GridLayoutManager itsltgrdlm,itsrcmgrdlm;
    /**
     * Card and poster sizes worked out in initViews for the device type. Both carousel adapters
     * receive this same object, so initViews must have run before either reply is handled.
     */
    private RecommendedDimension recommendedDimension;
    /**
     * posterWidth and posterHeight are pixel sizes handed to the row adapters; halfScreenWidth
     * feeds the padding decoration of backdrop rows.
     */
    private int posterWidth,posterHeight,halfScreenWidth;
    /**
     * Loaded once in initViews and applied to every button this class styles.
     */
    private Typeface bold;

    /**
     * Full-screen cover shown on the first visible call and hidden once, through hideOverlayOnce.
     */
    private RelativeLayout loadingOverlay;
    /**
     * Each series list field is replaced wholesale by a fetch reply and read by the click listener
     * of the matching name. That listener indexes it with the adapter position, so the field must
     * hold exactly the list handed to that row's adapter.
     */
    private List<LatestSeries>latestSeries;
    private List<LatestSeries>recommendedSeries;
    private List<LatestSeries>newSeries;
    private List<LatestSeries>airingSeries;
    private List<LatestSeries>updatedSeries;
    private List<LatestSeries>turkishUpdatedSeries;
    private List<LatestSeries>turkishSeries;
    private List<LatestSeries>koreanUpdatedSeries;
    private List<LatestSeries>koreanSeries;
    private List<LatestSeries>animeUpdatedSeries;
    private List<LatestSeries>animeSeries;
    private List<LatestSeries>mostViewedSeries;
    private List<LatestSeries>popularSeries;
    private List<LatestSeries>cachedSeries;
    /**
     * The whole parsed JSON list; parseMovieGroups splits it into the three lists below.
     */
    private List<MovieList>allMovies;
    /**
     * Entries that carry an image; movieListClickListener maps row positions into this list.
     */
    private List<MovieList>moviesWithImage;
    /**
     * Entries without an image whose keyword is longer than two characters; the source of the
     * keyword button row.
     */
    private List<MovieList>keywordMovies;
    /**
     * Entries without an image whose title is longer than two characters; loadNextBatch pages
     * through it to build rows on scroll.
     */
    private List<MovieList>titleMovies;
    /**
     * Set by the first hideOverlayOnce call, so later calls do nothing.
     */
    private boolean overlayHidden =false;

    private RecommendedSeriesListAdapter featuredAdapter,recommendedAdapter;

    NestedScrollView scrollContainer;
    ScrollView mainScrollView;
    LinearLayout contentLayout;
    LinearLayout sectionsLayout;
    LinearLayout footerLayout;

    /**
     * Upper bound on the number of keyword buttons. addKeywordButtons lowers it to the list size
     * when the list holds nine or fewer entries.
     */
    private int maxCategories = 9;

    /**
     * Number of row fetches in the current batch still waiting for a reply. loadNextBatch sets it,
     * each success or failure callback decrements it, and finishBatch checks it.
     */
    private int pendingLoads = 0;
    private int itemOffset = 0;           // Current offset within a page
    /**
     * With the value 2, each accepted scroll event adds at most two rows; the last batch of a page
     * can add just one.
     */
    private final int itemsPerBatch = 2;   // How many items to load per scroll
    private boolean batchLoading = false; // Flag to prevent multiple simultaneous loads

    /**
     * Starts at 1 in setupScrollLoading and advances in loadNextBatch once itemOffset has passed
     * the page's item count.
     */
    private int currentPage;          // Current page being loaded
    /**
     * Computed once in setupScrollLoading from the size of titleMovies; loadNextBatch stops adding
     * rows once currentPage exceeds it.
     */
    private int totalPages;           // Total pages available
    /**
     * Also part of the row id formula in loadNextBatch, so ids stay distinct only while each page
     * holds at most this many items, which paginate ensures.
     */
    private int pageSize = 24;            // Movies to load per page (when loading from scroll)

    private boolean initialLoadDone = false;
    int currentCategoryIndex = 0;

    /**
     * Guards setUserVisibleHint so that the sections load on the first visible call only.
     */
    boolean pageShown =false;

    // Clears the loading flag once every pending fetch of the batch has finished
    private void finishBatch() {
        // Each row callback decrements pendingLoads before calling this, so the flag clears only
        // on the last reply. With two rows, the first reply leaves 1 and keeps batchLoading set;
        // the second leaves 0 and clears it.
        if (pendingLoads <= 0) {
            batchLoading = false;
            Log.d("emi", "\u2713 Batch loading complete! Ready for next batch.");
        }
    }

    /**
     * Adds nothing to the base behaviour; views and services are built in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, then sizes the views and builds the API service; no data is fetched
     * until setUserVisibleHint. If any step throws, the trace is printed and null is returned,
     * leaving the fragment without a view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        try{
            // attachToRoot is false because the fragment system adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.l0, container, false);
            cardview_featured = rootView.findViewById(R.id.f5);
            // initViews reads rootView, so it must follow inflation. It also creates preferences,
            // which every loader needs.
            initViews();
            initApiService();
            return rootView;
        }catch(Exception e){e.printStackTrace();}
        return null;
    }

    /**
     * Called when this page's visibility in its host changes. The first visible call shows the
     * overlay and starts loading; later calls only reach the base class.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            try{
                // pageShown is set before the post, so a second visible call within the 350 ms
                // wait cannot queue loadAllSections twice.
                if(pageShown==false){
                    pageShown =true;
                    // Show overlay first
                    loadingOverlay.setVisibility(View.VISIBLE);

                    // Delaying loadAllSections by 350 ms on the main looper lets the overlay be
                    // laid out and drawn before the section setup and the burst of requests begin.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            try{
                                loadAllSections();
                            }catch(Exception e){e.printStackTrace();}
                        }
                    }, 350);
                }
            }catch(Exception e){e.printStackTrace();}
        }
    }

    /**
     * Called from both outcomes of the most-viewed fetch; after a one-second delay it attaches the
     * scroll listener. loadMostViewedMonth runs once per loadAllSections pass, so the listener is
     * attached once.
     */
    private void scheduleInitialLoad() {
        try{
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    if (!initialLoadDone) {
                        initialLoadDone = true;
                    }
                    // setupScrollLoading needs titleMovies, which parseMovieGroups filled
                    // synchronously before any request was sent.
                    setupScrollLoading();
                }
            }, 1000);
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Enqueues every section request in one pass. Replies arrive in any order, so the filtered
     * sections appear in sectionsLayout in reply order, not call order. The whole body sits in one
     * try, so an exception in one loader stops the loaders after it.
     */
    private void loadAllSections() {
        try{
            // The latest-visited and recommended rows are requested only when preferences report a
            // valid session.
            if(preferences.hasValidSession()){
                loadLatestSeries();
                loadRecommendedSeries();
            }

            // Must run before addKeywordButtons, which reads keywordMovies, and before the scroll
            // setup, which reads titleMovies.
            parseMovieGroups();
            addKeywordButtons();

            loadLatestSection();

            loadAiringSeries();

            loadRecentlyUpdated();

            loadTurkishSeries();
            loadTurkishListPage();

            loadKoreanSeries();
            loadKoreanListPage();

            loadAnimeSeries();
            loadAnimeListPage();

            loadMostViewedMonth();

            // Called right after everything is enqueued, so the overlay goes a second later
            // whether or not any reply has come. The later call in the featured reply then does
            // nothing.
            hideOverlayOnce();
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Caches preferences, the typeface, pixel sizes and view references, and starts the series
     * lists empty. It also sizes the middle row and the carousel cards for the device type. It
     * must run after rootView is inflated.
     */
    private void initViews() {
        try{
            preferences = new Preferences(getActivity());

            // If the asset cannot be opened, createFromAsset throws and the catch skips the rest
            // of initViews, leaving the sizes and lists unset.
            bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iransansbold.ttf");

            DisplayMetrics dis = getActivity().getResources().getDisplayMetrics();

            // Calculate DP to pixels conversion factor
            float xdpi = dis.xdpi;  // physical pixels per inch along the x axis
            // Divides the physical pixels per inch along x by 160, so a dp value becomes device
            // pixels from the screen's measured density. At 320 xdpi the factor is 2, and 100 dp
            // becomes 200 px.
            float dpToPixels = xdpi / 160;

            posterWidth = Math.round(Config.POSTER_WIDTH_IN_DP * dpToPixels); // Convert 152 dp to pixels
            posterHeight = Math.round(Config.POSTER_HEIGHT_IN_DP * dpToPixels); // Convert 230 dp to pixel

            // Half the display width in pixels, passed later to the padding decoration of backdrop
            // rows.
            halfScreenWidth = dis.widthPixels / 2;

            loadingOverlay = rootView.findViewById(R.id.G4);

            // Main scroll views
            scrollContainer = rootView.findViewById(R.id.j6);
            mainScrollView = rootView.findViewById(R.id.g9);

            // Layout containers
            contentLayout = rootView.findViewById(R.id.v2);
            sectionsLayout = rootView.findViewById(R.id.k3);
            footerLayout = rootView.findViewById(R.id.k4);

            // Lists (for data storage)
            airingSeries = new ArrayList<>();
            updatedSeries = new ArrayList<>();
            mostViewedSeries = new ArrayList<>();
            turkishUpdatedSeries = new ArrayList<>();
            turkishSeries = new ArrayList<>();
            koreanUpdatedSeries = new ArrayList<>();
            koreanSeries = new ArrayList<>();
            animeUpdatedSeries = new ArrayList<>();
            animeSeries = new ArrayList<>();
            mostViewedSeries = new ArrayList<>();
            popularSeries = new ArrayList<>();
            latestSeries = new ArrayList<>();
            RelativeLayout layparentItemMiddle = rootView.findViewById(R.id.z8);

            float density = getResources().getDisplayMetrics().density;

            // Refills the same DisplayMetrics object from the window's default display, so
            // screenWidth below comes from that display's widthPixels.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dis);

            int screenWidth = dis.widthPixels;

            // Portrait or landscape decides the card width fraction on phones and tablets; the TV
            // and default cases ignore it.
            int orientation = getResources().getConfiguration().orientation;

            // Every case derives the same chain from cardWidth. cardHeight is cardWidth × 0.5641…,
            // the poster is cardWidth / 4.5 wide and 1.5 times that tall, and the row is
            // cardHeight plus 70 dp. On a 1080 px portrait phone: card 972, height 548, poster 216
            // × 324, and at density 3 the row is 548 + 210 = 758 px.
            switch (StartBoyActivity.deviceType) {
                case MOBILE:
                    int cardWidth;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // Portrait phones use 90% of the width: 1080 − 108 = 972 px.
                        cardWidth = (int) (screenWidth - (screenWidth * 0.10f));
                    } else {
                        // Landscape phones use half the width: 2340 px gives 1170.
                        cardWidth = screenWidth / 2;
                    }
                    // Calculate card height based on the card width
                    int cardHeight = (int) (cardWidth * 0.5641025641025641f);
                    float imgWidthF = cardWidth / 4.5f;
                    int imgWidth = (int) imgWidthF;
                    int imgHeight = (int) (imgWidthF * 1.5f);

                    // The card width is passed twice.
                    recommendedDimension = new RecommendedDimension(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT, cardWidth, cardHeight, imgWidth, imgHeight);
                    // The parent row gets 70 dp of extra height beyond the card.
                    int height=(int) (cardHeight + (70 * density));
                    // LinearLayout.LayoutParams are used, so the middle row's parent must be a
                    // LinearLayout. The row matches the parent's width and takes the derived row
                    // height.
                    layparentItemMiddle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    break;

                case TABLET7:
                    // Seven-inch tablets use half the width in portrait and a third in landscape:
                    // 1200 px gives 600 or 400.
                    cardWidth=orientation == Configuration.ORIENTATION_PORTRAIT ? screenWidth / 2 : screenWidth / 3;
                    // Calculate card height based on the card width
                    cardHeight = (int) (cardWidth * 0.5641025641025641f);
                    imgWidthF = cardWidth / 4.5f;
                    imgWidth = (int) imgWidthF;
                    imgHeight = (int) (imgWidthF * 1.5f);

                    recommendedDimension = new RecommendedDimension(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT, cardWidth, cardHeight, imgWidth, imgHeight);
                    height=(int) (cardHeight + (70 * density));
                    layparentItemMiddle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    break;

                case TABLET10:
                    // Ten-inch tablets use a third of the width in portrait and a quarter in
                    // landscape: 1600 px gives 533 or 400.
                    cardWidth=orientation == Configuration.ORIENTATION_PORTRAIT ? screenWidth / 3 : screenWidth / 4;
                    // Calculate card height based on the card width
                    cardHeight = (int) (cardWidth * 0.5641025641025641f);
                    imgWidthF = cardWidth / 4.5f;
                    imgWidth = (int) imgWidthF;
                    imgHeight = (int) (imgWidthF * 1.5f);

                    recommendedDimension = new RecommendedDimension(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT, cardWidth, cardHeight, imgWidth, imgHeight);
                    height=(int) (cardHeight + (70 * density));
                    layparentItemMiddle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    break;

                case TV:
                    // TV always uses a quarter of the width: 1920 px gives 480, with a card height
                    // of 270.
                    cardWidth=screenWidth / 4;
                    // Calculate card height based on the card width
                    cardHeight = (int) (cardWidth * 0.5641025641025641f);
                    imgWidthF = cardWidth / 4.5f;
                    imgWidth = (int) imgWidthF;
                    imgHeight = (int) (imgWidthF * 1.5f);

                    recommendedDimension = new RecommendedDimension(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT, cardWidth, cardHeight, imgWidth, imgHeight);
                    height=(int) (cardHeight + (70 * density));
                    layparentItemMiddle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    break;
                default:
                    // Any other device type gets the portrait phone width, 90% of the screen, in
                    // either orientation.
                    cardWidth = (int) (screenWidth - (screenWidth * 0.10f));

                    // Calculate card height based on the card width
                    cardHeight = (int) (cardWidth * 0.5641025641025641f);
                    imgWidthF = cardWidth / 4.5f;
                    imgWidth = (int) imgWidthF;
                    imgHeight = (int) (imgWidthF * 1.5f);

                    recommendedDimension = new RecommendedDimension(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT, cardWidth, cardHeight, imgWidth, imgHeight);
                    height = (int) (cardHeight + (70 * density));
                    layparentItemMiddle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    break;
            }
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Builds the Retrofit interface once. If this throws, apiService stays null, and the first
     * request in loadAllSections throws and ends that pass through its catch.
     */
    private void initApiService() {
        try{
            restApiController = new RestApiController(getActivity());
            apiService = restApiController.getAuthRetrofitAlt().create(IApiService.class);
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Fills the horizontal scroll view with one button per keyword entry, at most maxCategories of
     * them. With 5 entries, 5 buttons are made; with 12, only the first 9 of the shuffled list.
     * Nothing is added when parseMovieGroups left the list null or empty.
     */
    private void addKeywordButtons() {
        try{
            List<MovieList> list = keywordMovies;
            if (list != null && list.size() > 0) {
                LinearLayout buttonsLayout = new LinearLayout(getActivity());
                buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Lowering the field keeps the loop bound within the list size, so get(i) never
                // runs past the end.
                if (keywordMovies.size() <= maxCategories) {
                    maxCategories = keywordMovies.size();
                }
                for (int i = 0; i < maxCategories; i++) {
                    Button button = new Button(getActivity());
                    button.setText(keywordMovies.get(i).getKeyword());
                    button.setTextColor(Color.parseColor("#FFFFFF"));
                    // Sizes given in dp are turned into pixels by density. At density 2, the side
                    // padding is 30 px, the side margins 10 px and the height 60 px, and the
                    // bottom margin reuses the 30 px padding value.
                    float density = getActivity().getResources().getDisplayMetrics().density;
                    int horizontalPadding = (int) (15 * density);
                    int margin = (int) (5 * density);
                    button.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                    ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (density * 30.0F));
                    params.setMargins(margin, 0, margin, horizontalPadding);
                    button.setLayoutParams(params);
                    button.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.c));
                    button.setTypeface(bold);
                    keywordMovies.get(i).getQuery();
                    // A final copy of i is needed for the anonymous listener; the entry is looked
                    // up again in keywordMovies at click time.
                    final int index = i;
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent(getActivity(), AllMovieActivity.class);
                            in.putExtra("type", TypeOfMedia.Series);
                            in.putExtra("filter", keywordMovies.get(index).getQuery());
                            // Opens the series list with the entry's query as its filter and the
                            // frm flag set to true.
                            in.putExtra("frm", true);
                            startActivity(in);
                        }
                    });
                    buttonsLayout.addView(button);
                }
                ((HorizontalScrollView) rootView.findViewById(R.id.f9)).addView(buttonsLayout);
            }
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Inflates one section row, titles it with the filter text, binds the series through a
     * LatestSeriesAdapter and wires the show-list button to openFilteredList with the same filter.
     * The listener must read the very list passed here, which each caller ensures by assigning its
     * field first.
     */
    private void addFilteredSection(MovieFilter filter, List<LatestSeries> series, LatestSeriesAdapter.OnItemClickListener listener) {
        // Passing sectionsLayout with attachToRoot false gives the row that parent's layout params
        // without attaching it; it is appended at the end below.
        View section = LayoutInflater.from(getActivity()).inflate(R.layout.r0, sectionsLayout, false);

        TextView title = section.findViewById(R.id.Ca);
        RecyclerView recyclerView = section.findViewById(R.id.a);
        Button btnShowList = section.findViewById(R.id.R);

        title.setText(filter.getFilter());

        LatestSeriesAdapter adapter = new LatestSeriesAdapter(getActivity(), preferences.readText44(), series, posterWidth, posterHeight);
        recyclerView.setHasFixedSize(true);
        // The cache holds as many views as there are items, so scrolled-off items are kept rather
        // than rebound.
        recyclerView.setItemViewCacheSize(series.size());
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // reverseLayout is true, so the first series sits at the end edge of the row and the row
        // fills toward the start.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
        adapter.setOnItemClickListener(listener);

        btnShowList.setTypeface(bold);
        btnShowList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    openFilteredList(filter);
                }catch(Exception e){e.printStackTrace();}
            }
        });

        sectionsLayout.addView(section);
    }

    /**
     * Requests series for one escaped filter string. On a successful, non-empty reply it stores
     * the list in airingSeries and adds the section; a failure leaves no row. The && stops body()
     * being read on an unsuccessful reply, where Retrofit returns null; a successful null body
     * throws and is caught.
     */
    private void loadAiringSeries() {
        MovieFilter newFilter=new MovieFilter();
        // The same text becomes the section title and is the key openFilteredList matches against
        // the saved filter names.
        newFilter.setFilter("\u062f\u0631 \u062d\u0627\u0644 \u067e\u062e\u0634");
        apiService.filterTvShows(newFilter).enqueue(new Callback<List<LatestSeries>>() {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                try{
                    if(response.isSuccessful() && response.body().size()>0){
                        // Assigned before the section is added, so airingClickListener indexes the
                        // list the row shows.
                        airingSeries = response.body();
                        addFilteredSection(newFilter, airingSeries, airingClickListener);
                    }
                }catch(Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the same filter text that the Turkish, Korean and anime update requests use, but with
     * no country or genre, so those four rows carry the same title.
     */
    private void loadRecentlyUpdated() {
        MovieFilter newFilter = new MovieFilter();
        newFilter.setFilter("\u0622\u067e\u062f\u06cc\u062a \u0634\u062f\u0647");
        apiService.filterTvShows(newFilter).enqueue(new Callback<List<LatestSeries>>() {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                try{
                    if(response.isSuccessful() && response.body().size()>0){
                        updatedSeries = response.body();
                        addFilteredSection(newFilter, updatedSeries, updatedClickListener);
                    }
                }catch(Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
            }
        });
    }

    /**
     * Adds a country to the shared update filter; the row title still comes from the filter text
     * alone.
     */
    private void loadTurkishSeries() {
        MovieFilter newFilter=new MovieFilter();
        newFilter.setFilter("\u0622\u067e\u062f\u06cc\u062a \u0634\u062f\u0647");
        newFilter.setCountry("\u062a\u0631\u06a9\u06cc\u0647");
        apiService.filterTvShows(newFilter).enqueue(new Callback<List<LatestSeries>>() {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                try{
                    if(response.isSuccessful() && response.body().size()>0){
                        turkishUpdatedSeries = response.body();
                        addFilteredSection(newFilter, turkishUpdatedSeries, turkishUpdatedClickListener);
                    }
                }catch(Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {

            }
        });
    }

    /**
     * Asks for page 1 with 100 items under a second filter text, which the Korean and anime list
     * pages share. The country text is the one the Turkish update request uses.
     */
    private void loadTurkishListPage() {
        MovieFilter newFilter = new MovieFilter();
        newFilter.setFilter("\u0646\u0645\u0627\u06cc\u0634");
        newFilter.setCountry("\u062a\u0631\u06a9\u06cc\u0647");
        newFilter.setPage(1);
        newFilter.setPageSize(100);
        apiService.filterTvShows(newFilter).enqueue(new Callback<List<LatestSeries>>() {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                try{
                    if(response.isSuccessful() && response.body().size()>0){
                        turkishSeries = response.body();
                        addFilteredSection(newFilter, turkishSeries, turkishClickListener);
                    }
                }catch(Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {

            }
        });
    }

    private void loadKoreanSeries() {
        MovieFilter newFilter=new MovieFilter();
        newFilter.setFilter("\u0622\u067e\u062f\u06cc\u062a \u0634\u062f\u0647");
        newFilter.setCountry("\u06a9\u0631\u0647 \u062c\u0646\u0648\u0628\u06cc");
        apiService.filterTvShows(newFilter).enqueue(new Callback<List<LatestSeries>>() {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                try{
                    if(response.isSuccessful() && response.body().size()>0){
                        koreanUpdatedSeries = response.body();
                        addFilteredSection(newFilter, koreanUpdatedSeries, koreanUpdatedClickListener);
                    }
                }catch(Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {

            }
        });
    }

    private void loadKoreanListPage() {
        MovieFilter newFilter = new MovieFilter();
        newFilter.setFilter("\u0646\u0645\u0627\u06cc\u0634");
        newFilter.setCountry("\u06a9\u0631\u0647 \u062c\u0646\u0648\u0628\u06cc");
        newFilter.setPage(1);
        // Same request shape as the Turkish list page, but with 60 items and the Korean country
        // text.
        newFilter.setPageSize(60);
        apiService.filterTvShows(newFilter).enqueue(new Callback<List<LatestSeries>>() {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                try{
                    if(response.isSuccessful() && response.body().size()>0){
                        koreanSeries = response.body();
                        addFilteredSection(newFilter, koreanSeries, koreanClickListener);
                    }
                }catch(Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {

            }
        });
    }

    private void loadAnimeSeries() {
        MovieFilter newFilter=new MovieFilter();
        newFilter.setFilter("\u0622\u067e\u062f\u06cc\u062a \u0634\u062f\u0647");
        // Narrows the update filter by genre instead of by country.
        newFilter.setGenres("\u0627\u0646\u06cc\u0645\u06cc\u0634\u0646");
        apiService.filterTvShows(newFilter).enqueue(new Callback<List<LatestSeries>>() {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                try{
                    if(response.isSuccessful() && response.body().size()>0){
                        animeUpdatedSeries = response.body();
                        addFilteredSection(newFilter, animeUpdatedSeries, animeUpdatedClickListener);
                    }
                }catch(Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {

            }
        });
    }

    private void loadAnimeListPage() {
        MovieFilter newFilter = new MovieFilter();
        newFilter.setFilter("\u0646\u0645\u0627\u06cc\u0634");
        newFilter.setGenres("\u0627\u0646\u06cc\u0645\u06cc\u0634\u0646");
        newFilter.setPage(1);
        // Asks for 40 items of the same genre on page 1.
        newFilter.setPageSize(40);
        apiService.filterTvShows(newFilter).enqueue(new Callback<List<LatestSeries>>() {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                try{
                    if(response.isSuccessful() && response.body().size()>0){
                        animeSeries = response.body();
                        addFilteredSection(newFilter, animeSeries, animeClickListener);
                    }
                }catch(Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {

            }
        });
    }

    /**
     * Adds the most-viewed section and then schedules scroll loading. Both the reply path and the
     * failure path schedule it, so scroll rows depend on this call finishing either way. On the
     * reply path, the scheduling shares the try with the section add, so an exception there skips
     * it.
     */
    private void loadMostViewedMonth() {
        MovieFilter newFilter=new MovieFilter();
        newFilter.setFilter("\u067e\u0631\u0628\u0627\u0632\u062f\u06cc\u062f \u0645\u0627\u0647");
        apiService.filterTvShows(newFilter).enqueue(new Callback<List<LatestSeries>>() {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                try{
                    if(response.isSuccessful() && response.body().size()>0){
                        mostViewedSeries = response.body();
                        addFilteredSection(newFilter, mostViewedSeries, mostViewedClickListener);
                    }
                    scheduleInitialLoad();
                }catch(Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
                scheduleInitialLoad();
            }
        });
    }

    /**
     * Sets up the featured carousel and fills it from the most-popular request, then separately
     * requests the TV sliders for the host activity. The carousel uses a one-span horizontal grid
     * with reversed layout, which acts as a single row.
     */
    private void loadLatestSection() {
        LottieAnimationView animationLoading=rootView.findViewById(R.id.x8);
        recyclerview_latest = rootView.findViewById(R.id.A8);
        itsltgrdlm=new GridLayoutManager(getActivity(), 1, LinearLayoutManager.HORIZONTAL, true);
        recyclerview_latest.setDrawingCacheEnabled(true);
        recyclerview_latest.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerview_latest.setLayoutManager(itsltgrdlm);
        recyclerview_latest.setItemAnimator(new DefaultItemAnimator());
        recyclerview_latest.setNestedScrollingEnabled(false);

        // On phones, each fling snaps to one card; other device types scroll freely.
        if (StartBoyActivity.deviceType== DeviceType.MOBILE) {
            PagerSnapHelper snapHelper = new PagerSnapHelper(); // Create an instance of SnapHelper (PagerSnapHelper for page-based snapping)
            snapHelper.attachToRecyclerView(recyclerview_latest);  // Attach it to the RecyclerView
        }

        apiService.getImdbMostPopularTvShows().enqueue(new Callback<List<LatestSeries>>() {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                try{
                    if (response.isSuccessful() && response.body().size() > 0) {
                        // newSeries is assigned before the adapter and listener, so
                        // newClickListener's index lookup matches the cards.
                        newSeries = response.body();

                        recyclerview_latest.setHasFixedSize(true);
                        recyclerview_latest.setItemViewCacheSize(newSeries.size());

                        featuredAdapter=new RecommendedSeriesListAdapter(getActivity(),preferences.readText44(),newSeries,recommendedDimension);
                        recyclerview_latest.setAdapter(featuredAdapter);
                        featuredAdapter.setOnItemClickListener(newClickListener);
                        recyclerview_latest.setItemViewCacheSize(newSeries.size());

                        // Handler() with no argument binds to the calling thread's looper. It
                        // hides the loading animation 100 ms after the adapter is set.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try{
                                    animationLoading.setVisibility(View.GONE);
                                }catch(Exception e){e.printStackTrace();}
                            }
                        }, 100);

                        CardView cardview_latest = rootView.findViewById(R.id.q8);
                        // The featured card is made visible only on a non-empty reply.
                        cardview_latest.setVisibility(View.VISIBLE);
                        // Does nothing if loadAllSections has already called hideOverlayOnce.
                        hideOverlayOnce();
                    }
                }catch(Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {

            }
        });

        // A non-empty slider list is handed to the host through showSliders with the Tv type. The
        // cast assumes the host is StartBoyActivity; a ClassCastException, or a null activity
        // after detach, ends in the catch.
        apiService.getTvSliders().enqueue(new Callback<List<SliderModel>>() {
            @Override
            public void onResponse(Call<List<SliderModel>> call, Response<List<SliderModel>> response) {
                try{
                    if(response.isSuccessful()){
                        if(!response.body().isEmpty()){
                            StartBoyActivity activity=(StartBoyActivity)getActivity();
                            activity.showSliders(response.body(), SliderType.Tv);
                        }
                    }
                }catch(Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(Call<List<SliderModel>> call, Throwable t) {

            }
        });
    }

    /**
     * Every item listener follows one pattern: the adapter position indexes a list, and the id,
     * pic and name extras carry that series' id, poster and name to SeriesDetailsActivity. The
     * listeners are created with the fragment and read their field at click time, so they see the
     * latest assigned list.
     */
    LatestSeriesAdapter.OnItemClickListener latestClickListener=new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent i = new Intent(getActivity(), SeriesDetailsActivity.class);
                i.putExtra("id", latestSeries.get(position).getTvShowId());
                i.putExtra("pic", latestSeries.get(position).getPoster());
                i.putExtra("name", latestSeries.get(position).getName());
                startActivity(i);
            }catch(Exception e){e.printStackTrace();}
        }
    };

    RecommendedSeriesListAdapter.OnItemClickListener recommendedClickListener=new RecommendedSeriesListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent i = new Intent(getActivity(), SeriesDetailsActivity.class);
                i.putExtra("id", recommendedSeries.get(position).getTvShowId());
                i.putExtra("pic", recommendedSeries.get(position).getPoster());
                i.putExtra("name", recommendedSeries.get(position).getName());
                startActivity(i);
            }catch(Exception e){e.printStackTrace();}
        }
    };

    /**
     * Used by the scroll rows, whose lists live only in their adapters; the adapter passes the
     * list in, so no field is read.
     */
    LatestSeriesAdapter.OnItemClickListenerWithList newClickListener2 =new LatestSeriesAdapter.OnItemClickListenerWithList() {
        @Override
        public void onItemClick(View view, int position, List<LatestSeries>list) {
            try {
                Intent i=new Intent(getActivity(),SeriesDetailsActivity.class);
                i.putExtra("id",list.get(position).getTvShowId());
                i.putExtra("pic",list.get(position).getPoster());
                i.putExtra("name",list.get(position).getName());
                startActivity(i);
            }catch(Exception e){e.printStackTrace();}
        }
    };

    /**
     * Same as newClickListener2, for backdrop rows built with LatestSeriesBigViewAdapter.
     */
    LatestSeriesBigViewAdapter.OnItemClickListenerWithList bigViewClickListener =new LatestSeriesBigViewAdapter.OnItemClickListenerWithList() {
        @Override
        public void onItemClick(View view, int position, List<LatestSeries>list) {
            try {
                Intent i=new Intent(getActivity(),SeriesDetailsActivity.class);
                i.putExtra("id",list.get(position).getTvShowId());
                i.putExtra("pic",list.get(position).getPoster());
                i.putExtra("name",list.get(position).getName());
                startActivity(i);
            }catch(Exception e){e.printStackTrace();}
        }
    };

    RecommendedSeriesListAdapter.OnItemClickListener newClickListener=new RecommendedSeriesListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent i = new Intent(getActivity(), SeriesDetailsActivity.class);
                i.putExtra("id", newSeries.get(position).getTvShowId());
                i.putExtra("pic", newSeries.get(position).getPoster());
                i.putExtra("name", newSeries.get(position).getName());
                startActivity(i);
            }catch(Exception e){e.printStackTrace();}
        }
    };

    /**
     * The adapter reports a row position, and the two item view ids pick the left or right entry
     * of that row.
     */
    MiniSliderMovieAdapter.OnItemClickListener movieListClickListener=new MiniSliderMovieAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                // Each slider row shows two lists side by side
                if (view.getId() == R.id.g4) {
                    // Row 3 tapped on the first view gives entry 6 of moviesWithImage.
                    position *= 2;
                } else if (view.getId() == R.id.j4) {
                    // Row 3 tapped on the second view gives entry 7; any other view keeps the raw
                    // position.
                    position = position * 2 + 1;
                }
                Intent in = new Intent(getActivity(), AllMovieActivity.class);
                in.putExtra("type", TypeOfMedia.Series);
                // The entry's query becomes the filter of the series list.
                in.putExtra("filter", moviesWithImage.get(position).getQuery());
                startActivity(in);
            }catch(Exception e){e.printStackTrace();}
        }
    };

    /**
     * Starts the activity through the host activity rather than the fragment; a null getActivity()
     * after detach throws and is caught.
     */
    LatestSeriesAdapter.OnItemClickListener mostViewedClickListener=new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent i = new Intent(getActivity(), SeriesDetailsActivity.class);
                i.putExtra("id", mostViewedSeries.get(position).getTvShowId());
                i.putExtra("pic", mostViewedSeries.get(position).getPoster());
                i.putExtra("name", mostViewedSeries.get(position).getName());
                getActivity().startActivity(i);
            }catch(Exception e){e.printStackTrace();}
        }
    };

    LatestSeriesAdapter.OnItemClickListener airingClickListener=new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent i = new Intent(getActivity(), SeriesDetailsActivity.class);
                i.putExtra("id", airingSeries.get(position).getTvShowId());
                i.putExtra("pic", airingSeries.get(position).getPoster());
                i.putExtra("name", airingSeries.get(position).getName());
                getActivity().startActivity(i);
            }catch(Exception e){e.printStackTrace();}
        }
    };

    LatestSeriesAdapter.OnItemClickListener updatedClickListener=new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent i = new Intent(getActivity(), SeriesDetailsActivity.class);
                i.putExtra("id", updatedSeries.get(position).getTvShowId());
                i.putExtra("pic", updatedSeries.get(position).getPoster());
                i.putExtra("name", updatedSeries.get(position).getName());
                getActivity().startActivity(i);
            }catch(Exception e){e.printStackTrace();}
        }
    };

    LatestSeriesAdapter.OnItemClickListener turkishUpdatedClickListener=new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent i = new Intent(getActivity(), SeriesDetailsActivity.class);
                i.putExtra("id", turkishUpdatedSeries.get(position).getTvShowId());
                i.putExtra("pic", turkishUpdatedSeries.get(position).getPoster());
                i.putExtra("name", turkishUpdatedSeries.get(position).getName());
                getActivity().startActivity(i);
            }catch(Exception e){e.printStackTrace();}
        }
    };

    LatestSeriesAdapter.OnItemClickListener turkishClickListener=new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent i = new Intent(getActivity(), SeriesDetailsActivity.class);
                i.putExtra("id", turkishSeries.get(position).getTvShowId());
                i.putExtra("pic", turkishSeries.get(position).getPoster());
                i.putExtra("name", turkishSeries.get(position).getName());
                getActivity().startActivity(i);
            }catch(Exception e){e.printStackTrace();}
        }
    };

    LatestSeriesAdapter.OnItemClickListener koreanUpdatedClickListener=new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent i = new Intent(getActivity(), SeriesDetailsActivity.class);
                i.putExtra("id", koreanUpdatedSeries.get(position).getTvShowId());
                i.putExtra("pic", koreanUpdatedSeries.get(position).getPoster());
                i.putExtra("name", koreanUpdatedSeries.get(position).getName());
                getActivity().startActivity(i);
            }catch(Exception e){e.printStackTrace();}
        }
    };

    LatestSeriesAdapter.OnItemClickListener animeUpdatedClickListener=new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent i = new Intent(getActivity(), SeriesDetailsActivity.class);
                i.putExtra("id", animeUpdatedSeries.get(position).getTvShowId());
                i.putExtra("pic", animeUpdatedSeries.get(position).getPoster());
                i.putExtra("name", animeUpdatedSeries.get(position).getName());
                getActivity().startActivity(i);
            }catch(Exception e){e.printStackTrace();}
        }
    };

    LatestSeriesAdapter.OnItemClickListener animeClickListener=new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent i = new Intent(getActivity(), SeriesDetailsActivity.class);
                i.putExtra("id", animeSeries.get(position).getTvShowId());
                i.putExtra("pic", animeSeries.get(position).getPoster());
                i.putExtra("name", animeSeries.get(position).getName());
                getActivity().startActivity(i);
            }catch(Exception e){e.printStackTrace();}
        }
    };

    LatestSeriesAdapter.OnItemClickListener koreanClickListener=new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent i = new Intent(getActivity(), SeriesDetailsActivity.class);
                i.putExtra("id", koreanSeries.get(position).getTvShowId());
                i.putExtra("pic", koreanSeries.get(position).getPoster());
                i.putExtra("name", koreanSeries.get(position).getName());
                getActivity().startActivity(i);
            }catch(Exception e){e.printStackTrace();}
        }
    };

    LatestSeriesAdapter.OnItemClickListener popularClickListener=new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent i = new Intent(getActivity(), SeriesDetailsActivity.class);
                i.putExtra("id", popularSeries.get(position).getTvShowId());
                i.putExtra("pic", popularSeries.get(position).getPoster());
                i.putExtra("name", popularSeries.get(position).getName());
                getActivity().startActivity(i);
            }catch(Exception e){e.printStackTrace();}
        }
    };

    /**
     * Builds the latest-visited row from its own reply. It runs only with a valid session, and its
     * container is made visible only when the reply is non-empty.
     */
    private void loadLatestSeries() {
        apiService.getLatestVisitedTvShows().enqueue(new Callback<List<LatestSeries>>()
        {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                try{
                    if(response.isSuccessful()){
                        if(response.body().size()>0){

                            latestSeries = response.body();

                            LatestSeriesAdapter latestSeriesAdapter = new LatestSeriesAdapter(getActivity(),preferences.readText44(),latestSeries,posterWidth,posterHeight);
                            RecyclerView recyclerLatestVisited = rootView.findViewById(R.id.A9);
                            recyclerLatestVisited.setHasFixedSize(true);
                            // The cache is sized to the reply, so every item view is kept.
                            recyclerLatestVisited.setItemViewCacheSize(response.body().size());
                            recyclerLatestVisited.setDrawingCacheEnabled(true);
                            recyclerLatestVisited.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            recyclerLatestVisited.setItemAnimator(new DefaultItemAnimator());
                            recyclerLatestVisited.setAdapter(latestSeriesAdapter);
                            recyclerLatestVisited.setNestedScrollingEnabled(false);
                            // Reversed horizontal layout, matching the other series rows.
                            LinearLayoutManager mLayoutManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
                            recyclerLatestVisited.setLayoutManager(mLayoutManager);
                            latestSeriesAdapter.setOnItemClickListener(latestClickListener);

                            rootView.findViewById(R.id.z9).setVisibility(View.VISIBLE);
                        }
                    }
                }catch(Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {

            }
        });
    }

    /**
     * Works out the paging of titleMovies and attaches a scroll listener that calls loadNextBatch
     * near the bottom of the content. Without titleMovies entries, nothing is attached and no rows
     * load on scroll.
     */
    private void setupScrollLoading() {
        try{
            if (titleMovies != null) if (titleMovies.size() > 0) {
                currentPage = 1;
                if (pageSize <= titleMovies.size()) {
                    // With the 24-item page, 50 titles give ceil(50 / 24) = 3 pages of 24, 24 and
                    // 2.
                    totalPages = (int) Math.ceil(titleMovies.size() / (double) pageSize);
                } else {
                    totalPages = titleMovies.size();
                }

                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int screenHeight = size.y;

                // The trigger zone is 1.2 screen heights up from the bottom: a 2000 px screen
                // gives 2400.
                final int measuredHeight = (int) (screenHeight * 1.2);

                // A ViewTreeObserver's scroll-changed callbacks fire for scrolls anywhere in the
                // window's view tree. The listener is never removed, so loadNextBatch's own guards
                // stop overlapping batches.
                contentLayout.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        try {
                            int scrollY = scrollContainer.getScrollY();
                            // With 5000 px of content, a 200 px footer and a 2400 px zone, loading
                            // starts once scrollY passes 2800. Each new row raises the content
                            // height and moves the threshold further down.
                            int totalHeight = footerLayout.getHeight() + contentLayout.getHeight() - measuredHeight;
                            if (scrollY > totalHeight) {
                                // Only load if not currently loading
                                if (!batchLoading) {
                                    Log.d("emi", "Scroll threshold reached, attempting to load more items...");
                                    loadNextBatch();
                                } else {
                                    Log.d("emi", "Scroll threshold reached but already loading items");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Reads the JSON list from readText06 when it is non-empty and longer than 15 characters, then
     * splits it. Entries with an image go to moviesWithImage; the others go to keywordMovies and
     * titleMovies by keyword and title length, and one entry can land in both. Otherwise the lists
     * stay null, which their readers check.
     */
    private void parseMovieGroups() {
        try{
            // Check if we have a valid text to parse
            if(TextValidation.isNotEmpty(preferences.readText06()) && preferences.readText06().length()>15){
                // The lists are created before parsing, so malformed JSON, caught below, leaves
                // them empty rather than null.
                allMovies = new ArrayList<>();
                moviesWithImage=new ArrayList<>();
                keywordMovies=new ArrayList<>();
                titleMovies=new ArrayList<>();

                Gson gson = new Gson();
                Type listType = new TypeToken<List<MovieList>>(){}.getType();
                allMovies = gson.fromJson(preferences.readText06(), listType);

                Collections.shuffle(allMovies);

                for (MovieList m : allMovies){
                    // An image puts the entry only in moviesWithImage; keyword and title are
                    // checked only for entries without one.
                    if(TextValidation.isNotEmpty(m.getImage())){
                        moviesWithImage.add(m);
                    }else{
                        if(TextValidation.isNotEmpty(m.getKeyword())){
                            // Keywords and titles of two characters or fewer are dropped.
                            if(m.getKeyword().length()>2){
                                keywordMovies.add(m);
                            }
                        }
                        if(TextValidation.isNotEmpty(m.getTitle())){
                            if(m.getTitle().length()>2){
                                titleMovies.add(m);
                            }
                        }
                    }
                }

                // Each group is shuffled, so the buttons and scroll rows come in a new order each
                // time the data is parsed.
                Collections.shuffle(keywordMovies);
                Collections.shuffle(titleMovies);
                Collections.shuffle(moviesWithImage);
            }
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * The flag is set before posting, so only the first call schedules the hide, and the overlay
     * goes 1000 ms after that call.
     */
    private void hideOverlayOnce(){
        try{
            if(overlayHidden==false){
                overlayHidden=true;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        try{
                            loadingOverlay.setVisibility(View.GONE);
                        }catch(Exception e){e.printStackTrace();}
                    }
                },1000);
            }
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Opens the series list with the section's filter only when the filter text is one of the
     * names from readFilterNames; any other text opens the list with just the media type. If no
     * names are saved, Gson returns null, the loop throws and nothing opens.
     */
    private void openFilteredList(MovieFilter filter) {
        try{
            Gson gson = new Gson();
            Type arrayType = new TypeToken<String[]>(){}.getType();
            String[] filterNames = gson.fromJson(preferences.readFilterNames(), arrayType);

            Intent in = new Intent(getActivity(), AllMovieActivity.class);
            in.putExtra("type", TypeOfMedia.Series);

            int index = -1;
            // Linear, exact-match search; the first match stops it.
            for (int i = 0; i < filterNames.length; i++) {
                if (filterNames[i].equals(filter.getFilter())) {
                    index = i;
                    break;
                }
            }

            // Unknown filters open the unfiltered list
            if (index == -1) {
                startActivity(in);
                return;
            }
            in.putExtra("filter", filter);
            startActivity(in);
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Adds the next rows of titleMovies to contentLayout. It takes the current page, advances to
     * the next page once the offset has passed the current one, and otherwise starts up to
     * itemsPerBatch row fetches, marking the batch busy until each fetch replies or fails. An
     * advance returns without loading, so the next scroll event loads the first rows of the new
     * page.
     */
    private void loadNextBatch() {
        try{
            // Prevent multiple simultaneous loads
            if (batchLoading || pendingLoads > 0) {
                Log.d("emi", "Already loading or waiting for previous load. Counter: " + pendingLoads);
                return;
            }

            // Check if we have more pages to load
            if (currentPage > totalPages) {
                // With 3 pages, once page 3 is used up currentPage becomes 4, and every later call
                // returns here.
                Log.d("emi", "Reached total pages or conditions not met. Page: " + currentPage + "/" + totalPages);
                return;
            }

            // Page 3 of 50 titles covers indexes 48 and 49.
            List<MovieList> currentPageItems = paginate(titleMovies, currentPage, pageSize);

            if (currentPageItems.size() > 0) {
                // Check if we need to move to next page
                if (itemOffset >= currentPageItems.size()) {
                    // On a 24-item page with itemOffset at 24, the page is done, and the offset
                    // resets for the next one.
                    currentPage++;
                    itemOffset = 0;

                    Log.d("emi", "Moving to next page: " + currentPage);
                    return;
                }

                // End index of this batch: an offset of 22 on a 24-item page gives 24, or two
                // rows; an offset of 0 on a 1-item page gives 1, or one row.
                int itemsToLoad = Math.min(itemOffset + itemsPerBatch, currentPageItems.size());

                batchLoading = true;
                // Set before any request is enqueued, so every callback has a count to decrement.
                pendingLoads = itemsToLoad - itemOffset;

                Log.d("emi", "Loading items from " + itemOffset + " to " + itemsToLoad + " of page " + currentPage);

                for(int index = itemOffset; index < itemsToLoad; index++){
                    // nextInt(11) yields 0 to 10, so about 8 of 11 rows use the plain layout and 3
                    // of 11 the backdrop layout.
                    Random random = new Random();
                    int randomNumber = random.nextInt(11);
                    if(randomNumber<=7){
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Uses the same row layout as addFilteredSection; the sections container
                        // is passed only for layout params.
                        View inflatedLayout = inflater.inflate(R.layout.r0, (ViewGroup) rootView.findViewById(R.id.k3), false);
                        // Set a unique id for the newly added view
                        inflatedLayout.setId((currentPage - 1) * pageSize + 100 + index);

                        TextView title = inflatedLayout.findViewById(R.id.Ca);
                        TextView desc = inflatedLayout.findViewById(R.id.o1);
                        RecyclerView recyclerDimensionMiddle = inflatedLayout.findViewById(R.id.a);
                        RelativeLayout layparent = inflatedLayout.findViewById(R.id.S2);
                        Button btnShowList = inflatedLayout.findViewById(R.id.R);
                        CardView cardView = inflatedLayout.findViewById(R.id.h0);

                        if (inflatedLayout.getParent() != null && sectionsLayout.getChildCount() == 1) {
                            ((ViewGroup) inflatedLayout.getParent()).removeView(inflatedLayout);
                        }

                        // Scroll rows go into contentLayout, while filtered sections go into
                        // sectionsLayout.
                        contentLayout.addView(inflatedLayout);

                        // The title and description appear at once; the series list fills in when
                        // its fetch replies.
                        title.setText(currentPageItems.get(index).getTitle());
                        desc.setText(currentPageItems.get(index).getDescription());

                        MovieFilter list = currentPageItems.get(index).getQuery();

                        apiService.filterTvShows(list).enqueue(new Callback<List<LatestSeries>>()
                        {
                            @Override
                            public void onResponse(Call<List<LatestSeries>> call1, Response<List<LatestSeries>> response){
                                try{
                                    Log.d("emi", "ONE FETCH COMPLETED (Default). Remaining: " + (pendingLoads - 1));

                                    // The count drops before the body is touched, so a null body
                                    // that throws below still releases the batch.
                                    pendingLoads--;
                                    finishBatch();

                                    // Shuffles the reply in place, so the adapter and the
                                    // list-carrying listener both see this order.
                                    Collections.shuffle(response.body());

                                    LatestSeriesAdapter adapter = new LatestSeriesAdapter(getActivity(), preferences.readText44(), response.body(), posterWidth, posterHeight);
                                    recyclerDimensionMiddle.setHasFixedSize(true);
                                    recyclerDimensionMiddle.setItemViewCacheSize(response.body().size());
                                    recyclerDimensionMiddle.setDrawingCacheEnabled(true);
                                    recyclerDimensionMiddle.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                    recyclerDimensionMiddle.setItemAnimator(new DefaultItemAnimator());
                                    recyclerDimensionMiddle.setAdapter(adapter);

                                    recyclerDimensionMiddle.setNestedScrollingEnabled(false);
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
                                    recyclerDimensionMiddle.setLayoutManager(mLayoutManager);

                                    // The list-carrying listener is needed because no field holds
                                    // this row's list.
                                    adapter.setOnItemClickListenerWithList(newClickListener2);

                                    btnShowList.setTypeface(bold);
                                }catch(Exception e){e.printStackTrace();}
                            }

                            @Override
                            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
                                try{
                                    Log.d("emi", "ONE FETCH FAILED (Default). Remaining: " + (pendingLoads - 1));

                                    // The failure path decrements too, so a failed fetch never
                                    // leaves the batch marked busy.
                                    pendingLoads--;
                                    finishBatch();
                                }catch(Exception e){e.printStackTrace();}
                            }
                        });
                    }else{
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Backdrop variant: a separate layout whose ImageView receives an image
                        // once the series reply and the backdrop request both succeed.
                        View inflatedLayout = inflater.inflate(R.layout.s0, (ViewGroup) rootView.findViewById(R.id.k3), false);
                        // Set a unique id for the newly added view
                        inflatedLayout.setId((currentPage - 1) * pageSize + 100 + index);

                        TextView title = inflatedLayout.findViewById(R.id.Ca);
                        TextView desc = inflatedLayout.findViewById(R.id.o1);
                        RecyclerView recyclerDimensionMiddle = inflatedLayout.findViewById(R.id.a);
                        RelativeLayout layparent = inflatedLayout.findViewById(R.id.S2);
                        Button btnShowList = inflatedLayout.findViewById(R.id.R);
                        CardView cardView = inflatedLayout.findViewById(R.id.h0);

                        ImageView imageView = inflatedLayout.findViewById(R.id.G);

                        if (inflatedLayout.getParent() != null && sectionsLayout.getChildCount() == 1) {
                            ((ViewGroup) inflatedLayout.getParent()).removeView(inflatedLayout);
                        }

                        contentLayout.addView(inflatedLayout);

                        title.setText(currentPageItems.get(index).getTitle());
                        desc.setText(currentPageItems.get(index).getDescription());

                        MovieFilter list = currentPageItems.get(index).getQuery();

                        apiService.filterTvShows(list).enqueue(new Callback<List<LatestSeries>>()
                        {
                            @Override
                            public void onResponse(Call<List<LatestSeries>> call1, Response<List<LatestSeries>> response)
                            {
                                try{
                                    Log.d("emi", "ONE FETCH COMPLETED (With BG). Remaining: " + (pendingLoads - 1));

                                    pendingLoads--;
                                    finishBatch();

                                    Collections.shuffle(response.body());

                                    LatestSeriesBigViewAdapter adapter = new LatestSeriesBigViewAdapter(getActivity(), preferences.readText44(), response.body(), posterWidth, posterHeight);
                                    recyclerDimensionMiddle.setHasFixedSize(true);
                                    recyclerDimensionMiddle.setItemViewCacheSize(response.body().size());
                                    recyclerDimensionMiddle.setDrawingCacheEnabled(true);
                                    recyclerDimensionMiddle.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                    recyclerDimensionMiddle.setItemAnimator(new DefaultItemAnimator());
                                    recyclerDimensionMiddle.setAdapter(adapter);

                                    recyclerDimensionMiddle.setNestedScrollingEnabled(false);
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
                                    recyclerDimensionMiddle.setLayoutManager(mLayoutManager);
                                    // The decoration is given the item count and half the screen
                                    // width.
                                    recyclerDimensionMiddle.addItemDecoration(new RecyclerPaddingDecoration(response.body().size(), halfScreenWidth));

                                    adapter.setOnItemClickListenerWithList(bigViewClickListener);

                                    btnShowList.setTypeface(bold);

                                    List<Integer>movies=new ArrayList<>();
                                    // With more than four series, the ids of the first three after
                                    // the shuffle are parsed to ints; a non-numeric id throws, the
                                    // catch ends this callback and no backdrop is requested.
                                    // Otherwise the value 7 is added three times.
                                    if (response.body().size() > 4) {
                                        for (int i = 0; i <= 2; i++) {
                                            movies.add(Integer.parseInt(response.body().get(i).getTvShowId()));
                                        }
                                    }else{
                                        for (int i = 0; i <= 2; i++) {
                                            movies.add(i,7);
                                        }
                                    }
                                    CandidateMovieImage obj=new CandidateMovieImage();
                                    obj.setMovieList(movies);

                                    // The request returns a string, which is joined between the
                                    // readText44 prefix and the slider size suffix from Config to
                                    // form the image address loaded into this row's ImageView.
                                    apiService.uploadTvShowBackdrop(obj).enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            try{
                                                if(response.isSuccessful()){
                                                    GlideMi.getInstance().loadImage(rootView.getContext(),preferences.readText44()+response.body()+ Config.getSliderImageSize(getActivity()),imageView, R.drawable.F, R.drawable.G,null,true);
                                                }
                                            }catch(Exception e){e.printStackTrace();}
                                        }
                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {

                                        }
                                    });
                                }catch(Exception e){e.printStackTrace();}
                            }

                            @Override
                            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
                                try{
                                    Log.d("emi", "ONE FETCH FAILED (With BG). Remaining: " + (pendingLoads - 1));

                                    pendingLoads--;
                                    // As in the plain row, the failure still counts toward the
                                    // batch.
                                    finishBatch();
                                }catch(Exception e){e.printStackTrace();}
                            }
                        });
                    }
                }

                // The next batch starts after the rows just requested, whether or not their
                // replies have arrived.
                itemOffset = itemsToLoad;
            }

        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Returns a 1-based page of a list as a subList view, from (page − 1) × pageSize to min(start
     * + pageSize, size). For 50 items, page 3 of 24 gives indexes 48 and 49, and page 3 of 48
     * items gives an empty view. A null list, or a start past the size, gives an empty list. A
     * page or size of zero or less throws inside, is caught, and the whole list comes back.
     */
    public static List paginate(List list, int page, int pageSize) {
        try{
            // Validate inputs
            if (pageSize <= 0 || page <= 0) {
                throw new IllegalArgumentException("invalid page size: " + pageSize);
            }

            // Calculate the starting index for the requested page
            int startIndex = (page - 1) * pageSize;

            // If the list is null or starting index is greater than the list size, return an empty list
            if (list == null || list.size() < startIndex) {
                return Collections.emptyList();
            }

            // Get the end index for the sublist (will not exceed the list's size)
            int endIndex = Math.min(startIndex + pageSize, list.size());

            // subList returns a view backed by the source list, so the source must not change size
            // while the page is in use.
            return list.subList(startIndex, endIndex);
        }catch(IllegalArgumentException e){e.printStackTrace();}
        // Reached only after the argument check has thrown and been caught.
        return list;
    }

    /**
     * Same carousel setup as the featured section, filled from the user's recommended series. A
     * non-empty reply also shows the section card and a list button that opens the info dialog.
     */
    private void loadRecommendedSeries()
    {
        LottieAnimationView animationLoading=rootView.findViewById(R.id.y8);
        recyclerview_recommended = rootView.findViewById(R.id.B8);
        itsrcmgrdlm=new GridLayoutManager(getActivity(), 1, LinearLayoutManager.HORIZONTAL, true);
        recyclerview_recommended.setDrawingCacheEnabled(true);
        recyclerview_recommended.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerview_recommended.setLayoutManager(itsrcmgrdlm);
        recyclerview_recommended.setItemAnimator(new DefaultItemAnimator());
        recyclerview_recommended.setNestedScrollingEnabled(false);

        if (StartBoyActivity.deviceType== DeviceType.MOBILE) {
            PagerSnapHelper snapHelper = new PagerSnapHelper(); // Create an instance of SnapHelper (PagerSnapHelper for page-based snapping)
            snapHelper.attachToRecyclerView(recyclerview_recommended);  // Attach it to the RecyclerView
        }

        apiService.getUserRecommendedTvShows().enqueue(new Callback<List<LatestSeries>>() {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                try{
                    if (response.isSuccessful() && response.body().size() > 0) {

                        // Stored before the listener is attached, so recommendedClickListener
                        // indexes these items.
                        recommendedSeries = response.body();

                        recyclerview_recommended.setHasFixedSize(true);
                        recyclerview_recommended.setItemViewCacheSize(response.body().size());

                        recommendedAdapter=new RecommendedSeriesListAdapter(getActivity(),preferences.readText44(),response.body(),recommendedDimension);
                        recyclerview_recommended.setAdapter(recommendedAdapter);
                        recommendedAdapter.setOnItemClickListener(recommendedClickListener);
                        recyclerview_recommended.setItemViewCacheSize(recommendedSeries.size());

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try{
                                    animationLoading.setVisibility(View.GONE);
                                }catch(Exception e){e.printStackTrace();}
                            }
                        }, 100);

                        Button buttonSeriesList=rootView.findViewById(R.id.p8);
                        buttonSeriesList.setTypeface(bold);
                        buttonSeriesList.setVisibility(View.VISIBLE);

                        buttonSeriesList.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{
                                    showInfoDialog();
                                }catch(Exception e){e.printStackTrace();}
                            }
                        });

                        CardView cardview_recomended=rootView.findViewById(R.id.r8);
                        cardview_recomended.setVisibility(View.VISIBLE);
                    }
                }catch(Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
                try{
                    // The Throwable's text decides which line is logged; requireNonNull throws on
                    // a null message, and the catch absorbs it.
                    if (!TextValidation.isNotEmpty(t.toString())) {
                        Log.d("emi", "onFailure getSeriesRecommended");
                        return;
                    }
                    Log.d("emi", Objects.requireNonNull(t.getMessage()));
                }catch(Exception e){e.printStackTrace();}
            }
        });
    }

    /**
     * Shows a dialog with a title, a body and one button that dismisses it; all three texts come
     * from string resources.
     */
    private void showInfoDialog() {
        try{
            // Inflated with no parent, so the layout's root params are dropped and the dialog
            // decides its size.
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.Z, null);
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            // The transparent window background means only the inflated layout's own drawing shows
            // around the content.
            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setView(view);

            TextView title = view.findViewById(R.id.Ca);
            TextView desc = view.findViewById(R.id.l1);
            TextView btAction1 = view.findViewById(R.id.U);

            title.setVisibility(View.VISIBLE);
            desc.setVisibility(View.VISIBLE);
            btAction1.setVisibility(View.VISIBLE);

            title.setText(getResources().getString(R.string.c1));
            desc.setText(getResources().getString(R.string.b1));
            btAction1.setText(getResources().getString(R.string.f));

            dialog.show();

            btAction1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try{
                        dialog.dismiss();
                    }catch(Exception e){e.printStackTrace();}
                }
            });
        }catch(Exception e){e.printStackTrace();}
    }
}
