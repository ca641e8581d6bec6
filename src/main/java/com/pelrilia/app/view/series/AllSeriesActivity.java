/*
 * Shows a scrollable grid of TV series that can be filtered by genre, sort order and year, loading
 * results one page at a time. onCreate takes optional starting filters from the intent extras,
 * builds the toolbar and views, then requests page 1 through fetchPage. Each spinner choice
 * updates one filter, resets the page counters to 1 and fetches again, and a page-1 response
 * replaces the old list. Scrolling near the end requests the next page, which is appended. The
 * fields page, pageCount, canLoadMore and currentCall are shared by the callbacks and decide
 * whether another request is sent and whether a response is used.
 */
package com.pelrilia.app.view.series;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.adapter.tvseries.AllSeriesListAdapter;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.help.HelpModel;
import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.model.search.SearchType;
import com.pelrilia.app.model.tvseries.LatestSeries;
import com.pelrilia.app.util.ClearCache;
import com.pelrilia.app.util.MoboSpinner;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.RestProgress;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.view.main.HelpActivity;
import com.pelrilia.app.view.search.SearchBoyActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllSeriesActivity extends AppCompatActivity implements MoboSpinner.OnMultipleItemsSelectedListener {

    /**
     * Multi-choice pickers whose selections are written into genre, sortOrder and year by
     * onItemsSelected.
     */
    private MoboSpinner sortSpinner, genreSpinner, yearSpinner;
    /**
     * Holds LatestSeries items, and stays null until the first non-empty page arrives; setting it
     * back to null makes the next page build a new adapter.
     */
    private List seriesList;
    /**
     * Number of the next page to request; it starts at 1 and goes up by one after each non-empty
     * page.
     */
    private int page;
    /**
     * Upper bound checked by fetchPage (page <= pageCount). It rises together with page, so
     * loading goes on until an empty page sets it to 0; a filter change resets it to 1.
     */
    private int pageCount;
    private AllSeriesListAdapter adapter;
    /**
     * The most recently enqueued request; a response whose call is not this one is ignored.
     */
    private Call<List<LatestSeries>> currentCall;
    private RecyclerView recyclerView;
    private RestApiController apiController;
    private IApiService apiService;
    private Preferences preferences;
    private GridLayoutManager layoutManager;
    /**
     * Derived in setupViews as screen width / spanCount, with itemHeight at 1.5 times that width.
     */
    private int columnWidth;
    private int itemHeight;
    /**
     * Lets only one scroll-triggered fetch run at a time. It is cleared when a fetch starts and
     * set again only after a non-empty page, so after an empty page or a failed request scrolling
     * no longer loads anything.
     */
    private boolean canLoadMore = true;
    private int spanCount = 3;
    private String genre = null;
    private String sortOrder = null;
    private String year = null;
    /**
     * These final constant ids are passed to the spinners and used as case labels in
     * onItemsSelected.
     */
    private final int genreSpinnerId = 1;
    private final int sortSpinnerId = 2;
    private final int yearSpinnerId = 3;
    /**
     * In the scroll listener, firstVisibleItem receives the layout's child count and
     * visibleItemCount receives the first visible position.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    private boolean layoutReady;
    private android.view.Menu menu;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Sort order from the "norder" extra; it is also shown as the sort spinner's title.
     */
    private String initialSortOrder = null;
    AllSeriesListAdapter.OnItemClickListener itemClickListener = new AllSeriesListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(android.view.View v, int position) {
            try {
                android.content.Intent intent = new android.content.Intent(AllSeriesActivity.this, SeriesDetailsActivity.class);
                intent.putExtra("id", ((LatestSeries) seriesList.get(position)).getTvShowId());
                intent.putExtra("pic", ((LatestSeries) seriesList.get(position)).getPoster());
                intent.putExtra("name", ((LatestSeries) seriesList.get(position)).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Must run before fetchPage, because it creates apiService and the RecyclerView that the
     * responses fill. Any exception is only printed, which leaves the later fields unset.
     */
    private void setupViews() {
        try {
            page = 1;
            pageCount = 1;
            apiController = new RestApiController(this);
            apiService = apiController.getAuthRetrofitAlt().create(IApiService.class);
            preferences = new Preferences(this);
            layoutReady = true;
            // calculate spans and the columnWidth
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                spanCount = 5;
            }
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                spanCount = 3;
            }
            float scaleFactor = 1.5f;
            // Example: a portrait screen 1080 px wide gives 1080 / 3 = 360 px per column, and 360
            // * 1.5 = 540 px item height.
            columnWidth = getResources().getDisplayMetrics().widthPixels / spanCount;
            int imageH = (int) ((float) columnWidth * scaleFactor);
            itemHeight = (int) ((float) imageH);
            recyclerView = findViewById(R.id.series_list);
            layoutManager = new GridLayoutManager(this, spanCount, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            genreSpinner = findViewById(R.id.genre_spinner);
            sortSpinner = findViewById(R.id.sort_spinner);
            yearSpinner = findViewById(R.id.year_spinner);
            Gson gson = new Gson();
            java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<String[]>() {
            }.getType();
            // The genre and sort choices come from JSON string arrays stored in preferences, and
            // both are parsed with the same String[] type token.
            String[] arr = gson.fromJson(preferences.readText43(), type);
            // genre
            genreSpinner.setItems(arr, genreSpinnerId, true);
            genreSpinner.setListener(this);
            genreSpinner.setTitle("انتخاب ژانر");
            genreSpinner.setAction("انتخاب");
            genreSpinner.setCancel("بستن");
            genreSpinner.build();
            // order
            String[] arr2 = gson.fromJson(preferences.readText41(), type);
            sortSpinner.setItems(arr2, sortSpinnerId, false);
            sortSpinner.setListener(this);
            // When the screen was opened with a sort order, that value replaces the default title
            // so the preselected order is visible.
            if (TextValidation.isValid(initialSortOrder)) {
                sortSpinner.setTitle(initialSortOrder);
            } else {
                sortSpinner.setTitle("مرتب سازی");
            }
            sortSpinner.setAction("مرتب کردن");
            sortSpinner.setCancel("بستن");
            sortSpinner.build();
            // year
            yearSpinner.setItemList(Config.YEAR_ARRAY(), yearSpinnerId, false);
            yearSpinner.setListener(this);
            yearSpinner.setTitle("سال");
            yearSpinner.setAction("انتخاب");
            yearSpinner.setCancel("بستن");
            yearSpinner.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one asynchronous filter request for the current page with the current filters, where
     * null means no filter. It does nothing once page is greater than pageCount.
     */
    private void fetchPage() {
        try {
            if (page <= pageCount) {
                RestProgress.update(RestProgress.Step.start, this);
                Call<List<LatestSeries>> call = apiService.filterTvShowsLegacy(sortOrder, genre, year, page);
                // Stored before enqueueing so onResponse can tell whether a newer request has
                // replaced this one.
                currentCall = call;
                call.enqueue(new Callback<List<LatestSeries>>() {
                    @Override
                    public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                        try {
                            RestProgress.update(RestProgress.Step.response, AllSeriesActivity.this);
                            // Progress is marked as answered before this check, so a response that
                            // arrives after a filter change still ends its progress step but
                            // changes no data.
                            if (call != currentCall) {
                                return;
                            }
                            if (response.isSuccessful()) {
                                // A page-1 response means a new query: the old items are cleared
                                // and the adapter is notified, and the list reference is dropped
                                // so the branch below builds a fresh adapter.
                                if (page == 1) {
                                    if (seriesList != null) {
                                        // need to reset all
                                        seriesList.clear();
                                        adapter.notifyDataSetChanged();
                                        seriesList = null;
                                    }
                                }
                                // Unsuccessful responses skip all of this and leave page,
                                // pageCount and canLoadMore unchanged.
                                if (response.body().size() > 0) {
                                    if (seriesList == null) {
                                        seriesList = response.body();
                                        adapter = new AllSeriesListAdapter(AllSeriesActivity.this, preferences.readText44(), seriesList, columnWidth, itemHeight);
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        // Items are appended one by one, and each insert is
                                        // reported at the index that is then the last.
                                        for (LatestSeries item : response.body()) {
                                            seriesList.add(item);
                                            adapter.notifyItemInserted(seriesList.size() - 1);
                                        }
                                    }
                                    adapter.setOnItemClickListener(itemClickListener);
                                    // The view cache is sized to the full item count, so every
                                    // loaded item view can be kept.
                                    recyclerView.setItemViewCacheSize(seriesList.size());
                                    canLoadMore = true;
                                    // Another listener is added after each non-empty page. Because
                                    // they all run on the main thread and share canLoadMore, only
                                    // the first one to pass the check starts a fetch.
                                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                        @Override
                                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                            // Only downward scrolling can trigger loading.
                                            if (dy > 0) {
                                                try {
                                                    firstVisibleItem = layoutManager.getChildCount();
                                                    totalItemCount = layoutManager.getItemCount();
                                                    visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                                                    if (canLoadMore) {
                                                        // Fetches when child count + first visible position
                                                        // + 6 reaches the item count. Example: with 30
                                                        // items, 12 attached children and first visible
                                                        // position 12, 12 + 12 + 6 = 30 >= 30, so the next
                                                        // page is requested.
                                                        if ((firstVisibleItem + visibleItemCount + 6) >= totalItemCount) {
                                                            canLoadMore = false;
                                                            fetchPage();
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                    pageCount++;
                                    page++;
                                } else {
                                    // An empty page ends paging: with pageCount at 0, page (at
                                    // least 1) fails fetchPage's check until a filter change
                                    // resets both.
                                    pageCount = 0;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
                        // A failure only updates the progress indicator; the page counters stay as
                        // they were for a retry.
                        RestProgress.update(RestProgress.Step.failure, AllSeriesActivity.this);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the built-in title with an inflated custom view that shows the activity title, and
     * adds an up button with a custom icon.
     */
    private void setupToolbar() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_icon);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            android.view.View view = android.view.LayoutInflater.from(this).inflate(R.layout.toolbar_title, null);
            android.widget.TextView title = view.findViewById(R.id.toolbar_title_text);
            title.setText(getTitle());
            getSupportActionBar().setCustomView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = 5;
            layoutManager.setSpanCount(5);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            spanCount = 3;
            layoutManager.setSpanCount(3);
        }
    }

    @Override
    public void onItemsSelected(List items, int spinnerId) {
        try {
            String value = items.toString().replace("[", "").replace("]", "");
            switch (spinnerId) {
                case genreSpinnerId:
                    // A value of one character or less counts as nothing selected, so the genre
                    // filter is cleared and the title restored.
                    if (value.length() > 1) {
                        genre = value;
                    } else {
                        // unSelected
                        genre = null;
                        genreSpinner.setTitle("انتخاب ژانر");
                    }
                    break;
                case sortSpinnerId:
                    // The "همه" entry clears the sort filter instead of sending that text.
                    if (value.equals("همه")) {
                        sortOrder = null;
                    } else {
                        sortOrder = value;
                    }
                    break;
                case yearSpinnerId:
                    if (value.equals("همه")) {
                        year = null;
                    } else {
                        year = value;
                    }
                    break;
            }
            // Resetting both counters makes fetchPage accept the request, and its page-1 branch
            // replaces the current list.
            page = 1;
            pageCount = 1;
            fetchPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemsDeselected(List list, int spinnerId) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_series);
        try {
            getWindow().getDecorView().setLayoutDirection(android.view.View.LAYOUT_DIRECTION_RTL);
            Bundle bundle = getIntent().getExtras();
            StringBuilder toastMassage = new StringBuilder();
            if (bundle != null) {
                toastMassage.append("نمایش سریال ها ");
                if (TextValidation.isValid(bundle.getString("genre"))) {
                    genre = bundle.getString("genre");
                    toastMassage.append("با ژانر ").append(genre);
                }
                if (TextValidation.isValid(bundle.getString("norder"))) {
                    initialSortOrder = bundle.getString("norder");
                    sortOrder = initialSortOrder;
                    toastMassage.append(" مرتب سازی بر اساس ").append(sortOrder);
                }
                if (TextValidation.isValid(bundle.getString("year"))) {
                    year = bundle.getString("year");
                    toastMassage.append(" در سال ").append(year);
                }
            }
            // The bare prefix is 15 characters, and each added filter phrase is at least 8
            // characters plus its value, so the toast appears only when at least one filter was
            // given.
            if (toastMassage.length() > 20) {
                android.widget.Toast.makeText(this, toastMassage.toString(), android.widget.Toast.LENGTH_LONG).show();
            }
            // setupViews must come before fetchPage, which uses the apiService and views it
            // creates.
            setupToolbar();
            setupViews();
            fetchPage();
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.all_series_menu, menu);
        this.menu = menu;
        // The help entry is retitled at runtime each time the menu is built.
        this.menu.findItem(R.id.action_help).setTitle("راهنمای ژانر");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Home closes the screen. Search and help open their screens with series and genre/sorting
        // types respectively, then fall through to the superclass.
        try {
            int homeId = android.R.id.home;
            if (item.getItemId() == homeId) {
                finish();
                return true;
            }
            if (item.getItemId() == R.id.action_search) {
                // Search
                android.content.Intent intent = new android.content.Intent(this, SearchBoyActivity.class);
                intent.putExtra("type", TypeOfMedia.Series);
                startActivity(intent);
            }
            if (item.getItemId() == R.id.action_help) {
                // Help
                android.content.Intent intent = new android.content.Intent(this, HelpActivity.class);
                intent.putExtra("type", HelpModel.GenreAndSorting);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        try {
            // The app cache directory is emptied every time this screen stops, and only then is
            // super.onStop called.
            ClearCache.deleteDirectoryContents(getCacheDir(), getApplicationInfo().dataDir);
            super.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startActivity(android.content.Intent intent) {
        if (android.content.Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.putExtra("sType", SearchType.Series);
        }
        super.startActivity(intent);
    }
}
