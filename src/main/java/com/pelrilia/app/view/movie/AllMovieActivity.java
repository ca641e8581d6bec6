/*
 * Shows a scrolling grid of movies or TV series fetched page by page from the API, driven by a
 * MovieFilter passed in the launching intent, or the fixed top-250 movie list when that flag is
 * set. onCreate reads the extras, then builds the action bar, the grid, and five MoboSpinner
 * selectors for genre, sort, year, country and company. Then it adds a row of filter chips and
 * requests the first page. Any spinner selection arrives in onItemsSelected, which rewrites
 * movieFilter, rebuilds the chip row, resets paging to page 1 and reloads. movieFilter,
 * currentPage, canLoadMore, currentCall and selectedFilters are shared between the UI handlers and
 * the Retrofit callbacks.
 */
package com.pelrilia.app.view.movie;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.adapter.movie.AllMovieListAdapter;
import com.pelrilia.app.adapter.tvseries.AllSeriesListAdapter;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.Device.PosterSize;
import com.pelrilia.app.model.help.HelpModel;
import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.model.movie.CountryAndCompany;
import com.pelrilia.app.model.movie.LatestMovie;
import com.pelrilia.app.model.movie.MovieFilter;
import com.pelrilia.app.model.tvseries.LatestSeries;
import com.pelrilia.app.util.ClearCache;
import com.pelrilia.app.util.MoboSpinner;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.RestProgress;
import com.pelrilia.app.util.StatusBarUtil;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.view.main.HelpActivity;
import com.pelrilia.app.view.search.SearchBoyActivity;
import com.pelrilia.app.view.series.SeriesDetailsActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives spinner results through OnMultipleItemsSelectedListener; each spinner is registered
 * with one of the integer codes below so onItemsSelected can tell them apart.
 */
public class AllMovieActivity extends AppCompatActivity implements MoboSpinner.OnMultipleItemsSelectedListener {

    private final int defaultMode = 3;
    /**
     * Counter for the ids of removable chips; addSelectedFilter increments it before use, so the
     * first chip gets id 100 and each later chip a larger one.
     */
    int nextViewId = 99;
    private boolean initialized;
    /**
     * Gate for infinite scroll: cleared when a scroll triggers a page request and set again when a
     * non-empty page arrives, so one scroll burst asks for at most one page.
     */
    private boolean canLoadMore = true;
    /**
     * Paging guard compared with movieFilter's page in loadItems: a request is sent only while
     * movieFilter.getPage() is not greater than this; it is set to 0 after an empty page, which
     * stops further loads.
     */
    private int currentPage;
    /**
     * Latest filter request; callbacks compare their own call with this and drop responses from
     * requests that a newer one has replaced.
     */
    private Call<?> currentCall;
    private FirebaseAnalytics analytics;
    /**
     * Poster size in pixels handed to both adapters, computed once in initViews from screen width
     * and column count.
     */
    private int posterWidth, posterHeight;
    private Preferences preferences;
    private Menu optionsMenu;
    /**
     * Scratch values written by the scroll listeners when deciding whether to fetch the next page.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Header area that holds the filter controls; hidden for the top-250 list and when the screen
     * was opened from home.
     */
    private LinearLayout headerContainer;
    // spinner codes
    private final int genresCode = 1;
    private final int filterCode = 2;
    private final int yearCode = 3;
    private final int countryCode = 4;
    private final int companyCode = 5;
    private MoboSpinner genresSpinner, filterSpinner, yearSpinner, countrySpinner, companySpinner;
    private TextView filterSummary;
    private HorizontalScrollView filterScrollView;
    private LinearLayout filterContainer;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;
    private AllMovieListAdapter movieAdapter;
    private AllSeriesListAdapter seriesAdapter;
    private RestApiController apiController;
    private IApiService apiService;
    private MovieFilter movieFilter;
    /**
     * Raw lists: movieList and seriesList hold the items backing the current adapter, while
     * countryList and companyList hold CountryAndCompany entries parsed from preferences.
     */
    private List movieList, seriesList, countryList, companyList;
    private TypeOfMedia mediaType;
    private boolean isTop250 = false;
    private boolean fromHome = false;
    /**
     * Maps each chip id (as a string) to a two-element list of [label, FilterEnum name]. Insertion
     * order matches the order the chips were added to filterContainer, which the close handler
     * relies on to find the view index.
     */
    private LinkedHashMap selectedFilters;
    /**
     * Default page size written into movieFilter when the caller left it at 0.
     */
    private final int pageSize = 30;
    /**
     * Opens the detail screen for the tapped movie, passing its id, poster and name taken from
     * movieList at the adapter position.
     */
    AllMovieListAdapter.OnItemClickListener movieClickListener = new AllMovieListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(AllMovieActivity.this, MovieDetailsActivity.class);
            intent.putExtra("id", ((LatestMovie) movieList.get(position)).getMovieId());
            intent.putExtra("pic", ((LatestMovie) movieList.get(position)).getPoster());
            intent.putExtra("name", ((LatestMovie) movieList.get(position)).getName());
            startActivity(intent);
        }
    };
    /**
     * Same as the movie listener but reads LatestSeries entries from seriesList and opens the
     * series detail screen; any exception is only printed.
     */
    AllSeriesListAdapter.OnItemClickListener seriesClickListener = new AllSeriesListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(AllMovieActivity.this, SeriesDetailsActivity.class);
                intent.putExtra("id", ((LatestSeries) seriesList.get(position)).getTvShowId());
                intent.putExtra("pic", ((LatestSeries) seriesList.get(position)).getPoster());
                intent.putExtra("name", ((LatestSeries) seriesList.get(position)).getName());
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the menu reference and overrides the title of the T2 item, which opens the genre
        // and sorting help.
        getMenuInflater().inflate(R.menu.c, menu);
        optionsMenu = menu;
        MenuItem item = menu.findItem(R.id.T2);
        item.setTitle("راهنمای ژانر");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; Z4 opens search and T2 opens help. Both of those still
        // fall through to super afterwards.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.Z4) {
            Intent intent = new Intent(this, SearchBoyActivity.class);
            // Only Movie and Series pass a "type" extra to search; any other media type starts
            // search without one.
            switch (mediaType) {
                case Movie:
                    intent.putExtra("type", mediaType);
                    break;
                case Series:
                    intent.putExtra("type", mediaType);
                    break;
            }
            startActivity(intent);
        }
        if (id == R.id.T2) {
            // Help is always opened for the GenreAndSorting topic, whatever media type this screen
            // shows.
            Intent intent = new Intent(AllMovieActivity.this, HelpActivity.class);
            intent.putExtra("type", HelpModel.GenreAndSorting);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and layout are set first because setupActionBar and initViews look up views in
        // this layout.
        super.onCreate(savedInstanceState);
        setTheme(R.style.c);
        setContentView(R.layout.d);
        try {
            // The whole window is laid out right-to-left, which is why the filter row is later
            // scrolled to its right edge to show its start.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            EdgeToEdge.enable(this);
            StatusBarUtil.setupStatusBar(getWindow(), false);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A caller-supplied filter is used as is, except that a page of 0 becomes 1 and a
                // page size of 0 becomes 30, so the first request always asks for page 1 with a
                // usable size.
                if (extras.get("filter") != null) {
                    movieFilter = (MovieFilter) extras.getSerializable("filter");
                    if (extras.get("frm") != null) {
                        // "frm" marks a launch from the home screen; it only decides whether the
                        // filter header is hidden.
                        fromHome = extras.getBoolean("frm");
                    } else {
                        fromHome = false;
                    }
                    if (movieFilter.getPage() == 0) {
                        movieFilter.setPage(1);
                    }
                    if (movieFilter.getPageSize() == 0) {
                        movieFilter.setPageSize(pageSize);
                    }
                } else {
                    // No filter extra means an unfiltered list starting at page 1 with 30 items
                    // per page.
                    movieFilter = new MovieFilter();
                    movieFilter.setPage(1);
                    movieFilter.setPageSize(pageSize);
                }
                // mediaType decides which API, adapter, sort options and title are used; the
                // switches below handle only Movie and Series.
                mediaType = (TypeOfMedia) extras.getSerializable("type");
                if (TextValidation.isNotEmpty(String.valueOf(extras.getBoolean("top250")))) {
                    // getBoolean yields false when "top250" is absent, so isTop250 is true only
                    // when the caller set it.
                    isTop250 = extras.getBoolean("top250");
                }
            } else {
                finish();
            }
            // The action bar is built before initViews, because its title depends on isTop250 and
            // mediaType, which are read from the extras above.
            setupActionBar();
            initViews();
            analytics = FirebaseAnalytics.getInstance(this);
            // Neither the top-250 list nor a list opened from home shows the filter header.
            if (isTop250) {
                headerContainer.setVisibility(View.GONE);
            }
            if (fromHome) {
                headerContainer.setVisibility(View.GONE);
            }
            // The fixed filter buttons are added after initViews has already added the chips for
            // active filters, so chips sit at the front of filterContainer in the same order as
            // the keys in selectedFilters.
            setupFilterButtons();
            loadItems();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initViews() {
        try {
            // Paging starts at page 1 so that the first loadItems passes its page <= currentPage
            // check.
            currentPage = 1;
            headerContainer = findViewById(R.id.w2);
            apiController = new RestApiController(this);
            // All list requests in this screen go through this single IApiService instance.
            apiService = apiController.getAuthRetrofitAlt().create(IApiService.class);
            preferences = new Preferences(AllMovieActivity.this);
            initialized = true;
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Poster width is the screen width split evenly across the grid columns, and height is
            // 1.5 times that. For example, 1080 px across 3 columns gives 360 x 540.
            posterWidth = screenWidth / Config.getColumn(AllMovieActivity.this, PosterSize.MovieSize);
            posterHeight = (int) (posterWidth * 1.5f);
            recyclerView = findViewById(R.id.D4);
            // The span count uses the same Config.getColumn value as the poster width, so each
            // poster fills one column.
            gridLayoutManager = new GridLayoutManager(this, Config.getColumn(AllMovieActivity.this, PosterSize.MovieSize), GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            genresSpinner = findViewById(R.id.M2);
            filterSpinner = findViewById(R.id.u2);
            yearSpinner = findViewById(R.id.Hb);
            countrySpinner = findViewById(R.id.b1);
            companySpinner = findViewById(R.id.N0);
            filterSummary = findViewById(R.id.A7);
            filterScrollView = findViewById(R.id.y7);
            filterContainer = findViewById(R.id.z7);
            selectedFilters = new LinkedHashMap();
            // Gson type tokens for decoding the JSON arrays that preferences store for genres,
            // sort options, countries and companies.
            Type stringArrayType = new TypeToken<String[]>() {
            }.getType();
            Type cList = new TypeToken<List<CountryAndCompany>>() {
            }.getType();
            Gson gson = new Gson();
            // Country and company lists come from JSON cached in preferences; their getFa labels
            // become the spinner items in the same order, so an item index matches a list index.
            countryList = gson.fromJson(preferences.getCountries(), cList);
            companyList = gson.fromJson(preferences.getCompanies(), cList);
            String[] countries = new String[countryList.size()];
            for (int i = 0; i < countries.length; i++) {
                countries[i] = ((CountryAndCompany) countryList.get(i)).getFa();
            }
            String[] companies = new String[companyList.size()];
            for (int i = 0; i < companies.length; i++) {
                companies[i] = ((CountryAndCompany) companyList.get(i)).getFa();
            }
            countrySpinner.setItems(countries, countryCode, false);
            countrySpinner.setListener(this);
            countrySpinner.build();
            companySpinner.setItems(companies, companyCode, false);
            companySpinner.setListener(this);
            companySpinner.build();
            // The genre spinner's items are decoded directly as a String array from the stored
            // genres JSON.
            genresSpinner.setItems((String[]) gson.fromJson(preferences.getGenres(), stringArrayType), genresCode, true);
            genresSpinner.setListener(this);
            // When genres were preselected, the genre spinner shows them as its title, and the
            // sort and year spinners are reset to their default titles.
            if (TextValidation.isNotEmpty(movieFilter.getGenres())) {
                genresSpinner.setTitle(movieFilter.getGenres());
                filterSpinner.setTitle("مرتب سازی");
                yearSpinner.setTitle("سال");
            } else {
                genresSpinner.setTitle("انتخاب ژانر");
            }
            genresSpinner.setAction("انتخاب");
            genresSpinner.setCancel("بستن");
            genresSpinner.build();
            // Sort options differ by media type and are read from separate preference keys.
            switch (mediaType) {
                case Movie:
                    filterSpinner.setItems((String[]) gson.fromJson(preferences.getMovieSortOptions(), stringArrayType), filterCode, false);
                    break;
                case Series:
                    filterSpinner.setItems((String[]) gson.fromJson(preferences.getSeriesSortOptions(), stringArrayType), filterCode, false);
                    break;
            }
            filterSpinner.setListener(this);
            // A preset sort or year is shown as the spinner title; otherwise the default caption
            // is used.
            if (TextValidation.isNotEmpty(movieFilter.getFilter())) {
                filterSpinner.setTitle(movieFilter.getFilter());
            } else {
                filterSpinner.setTitle("مرتب سازی");
            }
            filterSpinner.setAction("مرتب کردن");
            filterSpinner.setCancel("بستن");
            filterSpinner.build();
            // Year items come from Config.YEAR_ARRAY rather than from preferences.
            yearSpinner.setItemList(Config.YEAR_ARRAY(), yearCode, false);
            yearSpinner.setListener(this);
            if (TextValidation.isNotEmpty(movieFilter.getYear())) {
                yearSpinner.setTitle(movieFilter.getYear());
            } else {
                yearSpinner.setTitle("سال");
            }
            yearSpinner.setAction("انتخاب");
            yearSpinner.setCancel("بستن");
            yearSpinner.build();
            // Builds the summary text and one chip for each value already present in movieFilter.
            updateFilterSummary();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupActionBar() {
        try {
            // requireNonNull throws right away if the theme gives no action bar; the catch below
            // only prints it, and the custom title is then not set.
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.u);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            LayoutInflater inflator = LayoutInflater.from(this);
            // A custom title view replaces the default action bar title.
            View view = inflator.inflate(R.layout.a, null);
            // The top-250 title takes precedence over mediaType; movies use the activity title and
            // series use a fixed string.
            if (isTop250) {
                ((TextView) view.findViewById(R.id.Ca)).setText("۲۵۰ فیلم برتر");
            } else {
                switch (mediaType) {
                    case Movie:
                        ((TextView) view.findViewById(R.id.Ca)).setText(getTitle());
                        break;
                    case Series:
                        ((TextView) view.findViewById(R.id.Ca)).setText("سریال\u200cهای تلویزیونی");
                        break;
                }
            }
            getSupportActionBar().setCustomView(view);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupFilterButtons() {
        try {
            // The five buttons are added in enum order after any chips; each one opens its
            // matching spinner when tapped.
            addFilterButton(FilterEnum.genres);
            addFilterButton(FilterEnum.filter);
            addFilterButton(FilterEnum.year);
            addFilterButton(FilterEnum.country);
            addFilterButton(FilterEnum.company);
            // Waits one second so the row has been laid out before it is scrolled; in the RTL
            // layout the right edge is where the row starts.
            filterScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    filterScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }, 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The kinds of filter. Their names are stored as the second element of each chip's entry in
     * selectedFilters and parsed back with valueOf when a chip is closed.
     */
    public enum FilterEnum {
        genres, filter, year, country, company
    }

    private void addFilterButton(FilterEnum filterEnum) {
        try {
            // Every button and chip inflates the same layout; filter buttons show the add icon and
            // chips show the close icon.
            View newView = getLayoutInflater().inflate(R.layout.a1, null, false);
            RelativeLayout container = newView.findViewById(R.id.Sa);
            CardView cardView = newView.findViewById(R.id.X0);
            LinearLayout rootContainer = newView.findViewById(R.id.c);
            TextView button = (TextView) newView.findViewById(R.id.ua);
            ImageView addImageView = newView.findViewById(R.id.A1);
            // The button's container takes the current counter value without advancing it.
            container.setId(nextViewId);
            switch (filterEnum) {
                case genres:
                    button.setText("ژانر");
                    break;
                case filter:
                    button.setText("فیلتر");
                    break;
                case year:
                    button.setText("سال");
                    break;
                case country:
                    button.setText("کشور");
                    break;
                case company:
                    button.setText("کمپانی");
                    break;
            }
            addImageView.setVisibility(View.VISIBLE);
            filterContainer.addView(newView);
            container.setVisibility(View.VISIBLE);
            // Tapping the button forwards a click to the hidden spinner of that kind, which opens
            // its selection dialog.
            rootContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        switch (filterEnum) {
                            case genres:
                                genresSpinner.performClick();
                                break;
                            case filter:
                                filterSpinner.performClick();
                                break;
                            case year:
                                yearSpinner.performClick();
                                break;
                            case country:
                                countrySpinner.performClick();
                                break;
                            case company:
                                companySpinner.performClick();
                                break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void addSelectedFilter(String[] values) {
        try {
            // The counter is advanced first, so the new id is unique among chips and is used both
            // as the close icon's view id and as the map key.
            nextViewId++;
            // The values array is copied into a new list here. This matters because
            // updateFilterSummary reuses one array for every call, and keeping a reference to it
            // would change earlier entries.
            ArrayList<String> key = new ArrayList<>(Arrays.asList(values));
            selectedFilters.put(String.valueOf(nextViewId), key);
            View newView = getLayoutInflater().inflate(R.layout.a1, null, false);
            RelativeLayout container = newView.findViewById(R.id.Sa);
            CardView cardView = newView.findViewById(R.id.X0);
            LinearLayout rootContainer = newView.findViewById(R.id.c);
            ImageView addImageView = newView.findViewById(R.id.za);
            TextView button = (TextView) newView.findViewById(R.id.ua);
            ImageView closeImageView = (ImageView) newView.findViewById(R.id.H8);
            // The close icon carries the chip id, so its click handler can look up the entry
            // through view.getId().
            closeImageView.setId(nextViewId);
            // values[0] is the label shown on the chip; values[1] is the FilterEnum name.
            button.setText(values[0]);
            closeImageView.setVisibility(View.VISIBLE);
            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reads the FilterEnum name from element 1 of this chip's entry to find
                        // which filter is being removed.
                        FilterEnum target = FilterEnum.valueOf(((String[]) ((List) selectedFilters.get(String.valueOf(view.getId()))).toArray(new String[0]))[1]);
                        // The chip's position among the map keys equals its index in
                        // filterContainer, because chips are added in key order before the fixed
                        // buttons.
                        List temp = new ArrayList(selectedFilters.keySet());
                        filterContainer.removeViewAt(temp.indexOf(String.valueOf(view.getId())));
                        selectedFilters.remove(String.valueOf(view.getId()));
                        switch (target) {
                            case genres:
                                // Genres can have several chips, so the remaining genre chips are
                                // collected to rebuild the filter. For example, with chips "A" and
                                // "B" left, the list prints as "[A, B]" and the substring gives
                                // "A, B"; with none left it gives "".
                                List<String> genresList = new ArrayList<>();
                                for (Iterator it = selectedFilters.entrySet().iterator(); it.hasNext(); ) {
                                    Map.Entry pair = (Map.Entry) it.next();
                                    String[] values = (String[]) ((List) pair.getValue()).toArray(new String[0]);
                                    if (values[1].equals(FilterEnum.genres.name())) {
                                        genresList.add(values[0]);
                                    }
                                }
                                String genresText = genresList.toString();
                                genresText = genresText.substring(1, genresText.length() - 1);
                                Log.d("emi", genresList.toString());
                                movieFilter.setGenres(genresText);
                                // Syncs the genre spinner's selection with the chips that are
                                // left.
                                genresSpinner.setSelection(genresList);
                                break;
                            case filter:
                                // Single-value filters are cleared in movieFilter and their
                                // spinner is reset to item 0.
                                movieFilter.setFilter("");
                                filterSpinner.setSelection(0);
                                break;
                            case year:
                                movieFilter.setYear("");
                                yearSpinner.setSelection(0);
                                break;
                            case country:
                                movieFilter.setCountry("");
                                countrySpinner.setSelection(0);
                                break;
                            case company:
                                movieFilter.setProductionCompany("");
                                companySpinner.setSelection(0);
                                break;
                        }
                        // Removing a filter restarts from page 1 so the page-1 branch in loadItems
                        // clears the old list before showing new results.
                        movieFilter.setPage(1);
                        currentPage = 1;
                        reload(AllMovieActivity.this);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            filterContainer.addView(newView);
            container.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the summary text from movieFilter, joining genres, sort and year with " | ", and
     * adds one removable chip per active value. Country and company get chips but are not part of
     * the summary text.
     */
    public void updateFilterSummary() {
        try {
            StringBuilder filterText = new StringBuilder();
            // A single two-slot array is reused for every chip: slot 0 is the label, slot 1 is the
            // kind. addSelectedFilter copies it each time.
            String[] filterKey = new String[2];
            boolean hasFilter = false, hasGenres = false;
            if (TextValidation.isNotEmpty(movieFilter.getGenres())) {
                hasGenres = true;
                filterText.append(movieFilter.getGenres());
                // Comma-separated genres become one chip each, trimmed. For example, "Drama,
                // Comedy" gives chips "Drama" and "Comedy".
                if (movieFilter.getGenres().contains(",")) {
                    String[] genres = movieFilter.getGenres().split(",");
                    for (int i = 0; i < genres.length; i++) {
                        filterKey[0] = genres[i].trim();
                        filterKey[1] = FilterEnum.genres.name();
                        addSelectedFilter(filterKey);
                    }
                } else {
                    filterKey[0] = movieFilter.getGenres().trim();
                    filterKey[1] = FilterEnum.genres.name();
                    addSelectedFilter(filterKey);
                }
            } else {
                Log.d("emi", "NO GENRES SELECTED");
            }
            if (TextValidation.isNotEmpty(movieFilter.getFilter())) {
                hasFilter = true;
                // The separator is added only if something is already in the summary text.
                if (hasGenres) {
                    filterText.append(" | ");
                }
                filterText.append(movieFilter.getFilter());
                filterKey[0] = movieFilter.getFilter().trim();
                filterKey[1] = FilterEnum.filter.name();
                addSelectedFilter(filterKey);
            } else {
                Log.d("emi", "NO FILTER SELECTED");
            }
            if (TextValidation.isNotEmpty(movieFilter.getYear())) {
                if (hasFilter || hasGenres) {
                    filterText.append(" | ");
                }
                filterText.append(movieFilter.getYear());
                filterKey[0] = movieFilter.getYear().trim();
                filterKey[1] = FilterEnum.year.name();
                addSelectedFilter(filterKey);
            } else {
                Log.d("emi", "NO YEAR SELECTED");
            }
            // A country or company equal to the literal used for "no selection" gets no chip.
            if (TextValidation.isNotEmpty(movieFilter.getCountry()) && !movieFilter.getCountry().equals("همه"))  {
                filterKey[0] = movieFilter.getCountry().trim();
                filterKey[1] = FilterEnum.country.name();
                addSelectedFilter(filterKey);
            }
            if (TextValidation.isNotEmpty(movieFilter.getProductionCompany()) && !movieFilter.getProductionCompany().equals("همه"))  {
                filterKey[0] = movieFilter.getProductionCompany().trim();
                filterKey[1] = FilterEnum.company.name();
                addSelectedFilter(filterKey);
            }
            // With no genre, sort or year, the summary view is hidden instead of showing empty
            // text.
            if (filterText.length() == 0) {
                filterSummary.setVisibility(View.GONE);
            } else {
                filterSummary.setText(filterText.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onItemsSelected(List items, int type) {
        try {
            // The selected items are flattened to comma-separated text by stripping the list
            // brackets. For example, [A, B] becomes "A, B" and an empty list becomes "".
            String filter = items.toString().replace("[", "").replace("]", "");
            // Every chip and button is removed here; updateFilterSummary then re-adds the chips
            // and setupFilterButtons re-adds the buttons, keeping chips before buttons.
            selectedFilters.clear();
            filterContainer.removeAllViews();
            switch (type) {
                case genresCode:
                    // A result no longer than one character is treated as no selection, which
                    // clears the genres and restores the default title.
                    if (filter.length() > 1) {
                        movieFilter.setGenres(filter);
                    } else {
                        movieFilter.setGenres("");
                        genresSpinner.setTitle("انتخاب ژانر");
                    }
                    updateFilterSummary();
                    break;
                case filterCode:
                    // For sort and year, choosing the literal that means "all" clears that filter
                    // instead of storing the literal.
                    if (filter.equals("همه")) {
                        movieFilter.setFilter("");
                    } else {
                        movieFilter.setFilter(filter);
                    }
                    updateFilterSummary();
                    break;
                case yearCode:
                    if (filter.equals("همه")) {
                        movieFilter.setYear("");
                    } else {
                        movieFilter.setYear(filter);
                    }
                    updateFilterSummary();
                    break;
                case countryCode:
                    if (filter.length() > 1) {
                        movieFilter.setCountry(filter);
                    } else {
                        movieFilter.setCountry("");
                    }
                    updateFilterSummary();
                    break;
                case companyCode:
                    if (filter.length() > 1) {
                        movieFilter.setProductionCompany(filter);
                    } else {
                        movieFilter.setProductionCompany("");
                    }
                    updateFilterSummary();
                    break;
            }
            // After the chips are rebuilt, the buttons are appended and paging restarts at page 1,
            // so loadItems replaces the list rather than appending to it.
            setupFilterButtons();
            movieFilter.setPage(1);
            currentPage = 1;
            loadItems();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onItemsDeselected(List items, int type) {

    }

    /**
     * Only the span count follows a rotation or size change; poster sizes keep their values from
     * initViews.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        try {
            if (gridLayoutManager != null) {
                gridLayoutManager.setSpanCount(Config.getColumn(AllMovieActivity.this, PosterSize.MovieSize));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            // Passes the cache directory and the app data directory to ClearCache whenever the
            // screen stops. super.onStop runs inside the same try, after the clearing step.
            ClearCache.clearDirectoryStub(this.getCacheDir(), this.getApplicationInfo().dataDir);
            super.onStop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Static entry point used by callbacks and listeners to ask the activity for its next page.
     */
    static void reload(AllMovieActivity ctx) {
        ctx.loadItems();
    }

    /**
     * Fetches either the full top-250 list or the next page of filtered movies or series, then
     * updates the grid. A page-1 response replaces the list, and later pages are appended.
     */
    private void loadItems() {
        try {
            // Progress is started for every call, including calls where the paging guard below
            // sends no request.
            RestProgress.showProgress(RestProgress.Step.start, AllMovieActivity.this);
            if (isTop250) {
                // The top-250 list is fetched in one request and has no paging or scroll listener;
                // each response builds a new adapter.
                Call<List<LatestMovie>> loadItems = apiService.getTop250Movies();
                loadItems.enqueue(new Callback<List<LatestMovie>>() {
                    @Override
                    public void onFailure(Call<List<LatestMovie>> call, Throwable t) {
                        RestProgress.showProgress(RestProgress.Step.failure, AllMovieActivity.this);
                    }

                    @Override
                    public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                        try {
                            RestProgress.showProgress(RestProgress.Step.response, AllMovieActivity.this);
                            if (response.isSuccessful()) {
                                movieList = response.body();
                                movieAdapter = new AllMovieListAdapter(AllMovieActivity.this, preferences.getImageBaseUrl(), movieList, posterWidth, posterHeight);
                                recyclerView.setAdapter(movieAdapter);
                                movieAdapter.setOnItemClickListener(movieClickListener);
                                // The view cache is sized to the whole list so already-bound
                                // posters are kept while scrolling.
                                recyclerView.setItemViewCacheSize(movieList.size());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                // Sends a request only while the page to ask for is not ahead of currentPage.
                // After each successful page both advance together, for example page 2 and
                // currentPage 2. An empty page sets currentPage to 0, which blocks further
                // requests until a filter change resets both to 1.
                if (!(movieFilter.getPage() > currentPage)) {
                    Log.d("emi", "getFiltered: " + movieFilter.toString());
                    switch (mediaType) {
                        case Movie:
                            Call<List<LatestMovie>> loadFilter = apiService.filterMovies(movieFilter);
                            // Stored before enqueue so the response check below can tell whether
                            // this is still the newest request.
                            currentCall = loadFilter;
                            loadFilter.enqueue(new Callback<List<LatestMovie>>() {
                                @Override
                                public void onFailure(Call<List<LatestMovie>> call, Throwable t) {
                                    RestProgress.showProgress(RestProgress.Step.failure, AllMovieActivity.this);
                                }

                                @Override
                                public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                                    RestProgress.showProgress(RestProgress.Step.response, AllMovieActivity.this);
                                    // Progress is updated first, then responses from replaced
                                    // requests are dropped so they cannot mix old results into the
                                    // list.
                                    if (call != currentCall) return;
                                    if (response.isSuccessful()) {
                                        // A page-1 response starts a new result set: the old list
                                        // is emptied and the adapter notified, then the field is
                                        // set to null so a fresh adapter is built from the
                                        // response body.
                                        if (movieFilter.getPage() == 1) {
                                            if (movieList != null) {
                                                movieList.clear();
                                                movieAdapter.notifyDataSetChanged();
                                                movieList = null;
                                            }
                                        }
                                        // A non-empty body either starts the list with a new
                                        // adapter or is appended item by item, with one insert
                                        // notification per item.
                                        if (response.body().size() > 0) {
                                            if (movieList == null) {
                                                movieList = response.body();
                                                movieAdapter = new AllMovieListAdapter(AllMovieActivity.this, preferences.getImageBaseUrl(), movieList, posterWidth, posterHeight);
                                                recyclerView.setAdapter(movieAdapter);
                                            } else {
                                                for (LatestMovie movie : response.body()) {
                                                    movieList.add(movie);
                                                    movieAdapter.notifyItemInserted(movieList.size() - 1);
                                                }
                                            }
                                            movieAdapter.setOnItemClickListener(movieClickListener);
                                            recyclerView.setItemViewCacheSize(movieList.size());
                                            // Scrolling may ask for more again now that this page
                                            // has landed.
                                            canLoadMore = true;
                                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                                @Override
                                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                    // Only downward scrolls are checked. The next page
                                                    // is requested when fewer than six items remain
                                                    // below the visible ones. For example, with 30
                                                    // items, first visible 12 and 12 visible, 12 + 12 +
                                                    // 6 = 30 meets the total and triggers a load.
                                                    if (dy > 0) {
                                                        try {
                                                            visibleItemCount = gridLayoutManager.getChildCount();
                                                            totalItemCount = gridLayoutManager.getItemCount();
                                                            firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                                                            // load the next page when close to the end of the list
                                                            if (canLoadMore) {
                                                                if ((visibleItemCount + firstVisibleItem + 6) >= totalItemCount) {
                                                                    // Cleared before reload so further scroll events
                                                                    // cannot queue a second request for the same page.
                                                                    canLoadMore = false;
                                                                    reload(AllMovieActivity.this);
                                                                }
                                                            }
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                }
                                            });
                                            // Both counters advance together so the guard at the
                                            // top lets the next scroll request the following page.
                                            currentPage += 1;
                                            movieFilter.setPage(movieFilter.getPage() + 1);
                                        } else {
                                            // An empty page ends paging. If it was page 1 with a
                                            // sort option set, the sort is dropped, its title
                                            // reset, and page 1 requested again without it.
                                            currentPage = 0;
                                            if (movieFilter.getPage() == 1 && TextValidation.isNotEmpty(movieFilter.getFilter())) {
                                                currentPage = 1;
                                                movieFilter.setFilter("");
                                                filterSpinner.setTitle("مرتب سازی");
                                                reload(AllMovieActivity.this);
                                            }
                                        }
                                    }
                                }
                            });
                            break;
                        case Series:
                            // The series branch mirrors the movie branch, but uses the series API,
                            // seriesList and seriesAdapter while sharing the same movieFilter and
                            // paging counters.
                            Call<List<LatestSeries>> loadFilterSeries = apiService.filterTvShows(movieFilter);
                            currentCall = loadFilterSeries;
                            loadFilterSeries.enqueue(new Callback<List<LatestSeries>>() {
                                @Override
                                public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
                                    RestProgress.showProgress(RestProgress.Step.failure, AllMovieActivity.this);
                                }

                                @Override
                                public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                                    RestProgress.showProgress(RestProgress.Step.response, AllMovieActivity.this);
                                    // Like the movie branch, responses from any request other than
                                    // the latest are ignored after the progress update.
                                    if (call != currentCall) return;
                                    if (response.isSuccessful()) {
                                        // Page 1 clears the previous series results before the new
                                        // ones are shown.
                                        if (movieFilter.getPage() == 1) {
                                            if (seriesList != null) {
                                                seriesList.clear();
                                                seriesAdapter.notifyDataSetChanged();
                                                seriesList = null;
                                            }
                                        }
                                        if (response.body().size() > 0) {
                                            if (seriesList == null) {
                                                seriesList = response.body();
                                                seriesAdapter = new AllSeriesListAdapter(AllMovieActivity.this, preferences.getImageBaseUrl(), seriesList, posterWidth, posterHeight);
                                                recyclerView.setAdapter(seriesAdapter);
                                            } else {
                                                for (LatestSeries movie : response.body()) {
                                                    seriesList.add(movie);
                                                    seriesAdapter.notifyItemInserted(seriesList.size() - 1);
                                                }
                                            }
                                            seriesAdapter.setOnItemClickListener(seriesClickListener);
                                            recyclerView.setItemViewCacheSize(seriesList.size());
                                            // Re-enables scroll loading after a non-empty series
                                            // page, as in the movie branch.
                                            canLoadMore = true;
                                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                                @Override
                                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                    if (dy > 0) {
                                                        try {
                                                            visibleItemCount = gridLayoutManager.getChildCount();
                                                            totalItemCount = gridLayoutManager.getItemCount();
                                                            firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                                                            // load the next page when close to the end of the list
                                                            if (canLoadMore) {
                                                                // Same six-item threshold as for movies: the next
                                                                // series page is requested when the visible range
                                                                // gets close to the end of the list.
                                                                if ((visibleItemCount + firstVisibleItem + 6) >= totalItemCount) {
                                                                    canLoadMore = false;
                                                                    reload(AllMovieActivity.this);
                                                                }
                                                            }
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                }
                                            });
                                            currentPage = currentPage + 1;
                                            movieFilter.setPage(movieFilter.getPage() + 1);
                                        } else {
                                            // An empty series page stops paging, except that an
                                            // empty first page with a sort option set is retried
                                            // once without the sort.
                                            currentPage = 0;
                                            if (movieFilter.getPage() == 1 && TextValidation.isNotEmpty(movieFilter.getFilter())) {
                                                currentPage = 1;
                                                movieFilter.setFilter("");
                                                filterSpinner.setTitle("مرتب سازی");
                                                reload(AllMovieActivity.this);
                                            }
                                        }
                                    }
                                }
                            });
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
