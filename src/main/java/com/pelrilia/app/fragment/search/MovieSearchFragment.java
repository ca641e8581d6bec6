/*
 * Runs a text search against the API's searchAll endpoint and shows the matches as a poster grid.
 * A query reaches the fragment in one of two ways: as a message to the static SearchTaxi.handler
 * installed in onCreate, or from SearchBoyActivity.searchQuery when the fragment becomes visible.
 * Both paths store it in query and call search. search waits 500 ms, then filters the response by
 * picture and, in restricted mode, by media type before binding a new adapter. Tapping an item
 * either returns it to the host as the activity result or opens its details screen.
 */
package com.pelrilia.app.fragment.search;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.adapter.search.SearchPlusAdapter;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.Device.PosterSize;
import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.model.search.SearchModelPlus;
import com.pelrilia.app.model.search.SearchType;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.view.movie.MovieDetailsActivity;
import com.pelrilia.app.view.person.PersonActivity;
import com.pelrilia.app.view.search.SearchBoyActivity;
import com.pelrilia.app.view.search.SearchQueryModel;
import com.pelrilia.app.view.search.SearchTaxi;
import com.pelrilia.app.view.series.SeriesDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieSearchFragment extends Fragment {

    private View rootView;

    /**
     * Loading, error, empty and grid states are switched together, so every branch of search and
     * its callbacks sets the visibility of all four views.
     */
    private LinearLayout loadingLayout;

    private RelativeLayout errorLayout;

    private LinearLayout emptyLayout;

    /**
     * Shows searchPrefix followed by the current query; the SearchTaxi handler updates it after
     * each new query.
     */
    private TextView hintText;

    /**
     * Hidden when a query of two or more characters is searched; nothing in this class shows it
     * again.
     */
    private RelativeLayout queryHeader;

    /**
     * Replaced on every accepted response and null until the first one, which is why
     * onConfigurationChanged checks it before use.
     */
    private GridLayoutManager layoutManager;

    private RecyclerView recyclerView;

    private SearchPlusAdapter adapter;

    /**
     * Null until the first response whose query matches; the click listener reads tapped items
     * from here.
     */
    private List<SearchModelPlus> results;

    /**
     * apiService is built from the Retrofit instance that apiController's getAuthRetrofitAlt
     * returns, in initApiService during onCreate.
     */
    private RestApiController apiController;

    private IApiService apiService;

    private Preferences preferences;

    /**
     * Last accepted query, starting empty so the first real query always differs. The handler and
     * setUserVisibleHint compare against it to skip repeat searches, and responses are checked
     * against it to ignore older ones.
     */
    private String query = "";

    /**
     * Shown alone in hintText until the first query arrives, then with the query appended.
     */
    private String searchPrefix = "جستجو در نماگستر (فیلم | سریال) ";

    /**
     * Pixel width of one poster cell, set in onCreateView; itemHeight is derived from it at a 1.5
     * ratio.
     */
    private int itemWidth;

    private int itemHeight;

    /**
     * Each call schedules a new request without cancelling earlier posted runnables or calls in
     * flight, so older responses are told apart by the query check in onResponse.
     */
    private void search(){
        try {
            // Queries shorter than two characters still run the search; only hiding the header
            // depends on the length.
            if (query.length()>=2) {
                //مخفی کردن هدر نتایج جستجو
                if (queryHeader.getVisibility()==View.VISIBLE)
                    queryHeader.setVisibility(View.GONE);
            }
            // The request runs 500 ms later on the main looper. query is read when the runnable
            // runs, not when it is posted, so a query changed during the delay is the one sent.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    // Retrofit on Android delivers these callbacks on the main thread, so the
                    // views are updated directly.
                    apiService.searchAll(query).enqueue(new Callback<List<SearchModelPlus>>() {
                        @Override
                        public void onResponse(Call<List<SearchModelPlus>> call, Response<List<SearchModelPlus>> response) {
                            try {
                                if (response.isSuccessful()) {
                                    // A fresh list is built for every response. The click listener
                                    // indexes into the field, which is replaced only together with
                                    // the adapter, so adapter positions always match
                                    // the filtered items rather than the raw response body.
                                    List<SearchModelPlus> results = new ArrayList<>();
                                    // An item is kept only if TextValidation.isValid accepts its
                                    // picture; in restricted mode it must also match the host's
                                    // media type, and General keeps every type. Example:
                                    // restricted to Movie, a body of a movie, a series and a movie
                                    // without a picture yields one result.
                                    for (int i = 0; i < response.body().size(); i++) {
                                        if (TextValidation.isValid(response.body().get(i).getEntityPicture())) {
                                            // Casting the host to SearchBoyActivity throws
                                            // ClassCastException for any other activity, which the
                                            // catch below turns into the error state.
                                            if (((SearchBoyActivity) getActivity()).isRestricted()) {
                                                //محتوای محدود
                                                switch (((SearchBoyActivity) getActivity()).getMediaType()) {
                                                    case Movie:
                                                        //نمایش فیلم‌ها
                                                        if (response.body().get(i).getEntityType().equals(TypeOfMedia.Movie))
                                                            results.add(response.body().get(i));
                                                        break;
                                                    case Series:
                                                        //نمایش سریال‌ها
                                                        if (response.body().get(i).getEntityType().equals(TypeOfMedia.Series))
                                                            results.add(response.body().get(i));
                                                        break;
                                                    case Person:
                                                        //نمایش تکمیل بازیگران
                                                        if (response.body().get(i).getEntityType().equals(TypeOfMedia.Person))
                                                            results.add(response.body().get(i));
                                                        break;
                                                    case General:
                                                        //محدود برای نمایش عمومی
                                                        results.add(response.body().get(i));
                                                        break;
                                                }
                                            } else
                                                results.add(response.body().get(i));
                                        }
                                    }
                                    loadingLayout.setVisibility(View.GONE);
                                    errorLayout.setVisibility(View.GONE);
                                    // Only an empty filtered list shows the empty layout; the grid
                                    // block below is decided separately from the raw body.
                                    if (results.size() == 0) {
                                        //نمایش هشدار خالی بودن لیست
                                        recyclerView.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                    //بررسی مطابقت پاسخ با آخرین عبارت جستجو
                                    if (response.body().size() > 0 && response.body().get(0).getQuery().equals(query)) {
                                        //نمایش خروجی به صورت زنده
                                        recyclerView.setVisibility(View.VISIBLE);
                                        MovieSearchFragment.this.results = results;
                                        // A new adapter and layout manager are built for each
                                        // accepted response instead of updating the old ones. The
                                        // column count comes from Config.getColumn for movie-size
                                        // posters, the same value used to compute itemWidth.
                                        adapter = new SearchPlusAdapter(preferences.readText44(), results, SearchType.Series, itemWidth, itemHeight);
                                        layoutManager = new GridLayoutManager(getActivity(), Config.getColumn(getActivity(), PosterSize.MovieSize), RecyclerView.VERTICAL, false);
                                        recyclerView.setLayoutManager(layoutManager);
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                        recyclerView.setHasFixedSize(true);
                                        // Keeps up to 50 off-screen item views cached so scrolling
                                        // back does not rebind them.
                                        recyclerView.setItemViewCacheSize(50);
                                        recyclerView.setAdapter(adapter);
                                        // The one shared itemClickListener is attached to each
                                        // adapter as it is created.
                                        adapter.setOnItemClickListener(itemClickListener);
                                    }
                                } else {
                                    // Any HTTP status outside the 2xx range shows the error
                                    // layout.
                                    loadingLayout.setVisibility(View.GONE);
                                    errorLayout.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);

                                }
                            } catch (Exception e) {
                                // Any exception while filtering or binding also ends in the error
                                // state, for example a null body or a host that is not
                                // SearchBoyActivity.
                                e.printStackTrace();
                                loadingLayout.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(Call<List<SearchModelPlus>> call, Throwable t) {
                            try {
                                // Network or conversion failures only log the message and show the
                                // error layout; there is no retry.
                                Log.d("emi", "onFailure: " + t.getMessage());
                                loadingLayout.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            },500);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void initPreferences(){
        try {
            // Supplies the readText44 value passed to each new adapter; it needs the activity, so
            // it is built in onCreate.
            preferences = new Preferences(getActivity());
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void initApiService(){
        try {
            // Must complete before any search, since every request goes through the apiService
            // created here; an exception leaves apiService unset.
            apiController = new RestApiController(getActivity());
            apiService = apiController.getAuthRetrofitAlt().create(IApiService.class);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Only the column count of the existing grid follows the new configuration; itemWidth and
        // itemHeight are not recomputed here.
        super.onConfigurationChanged(newConfig);
        try {
            if (layoutManager!=null)
                layoutManager.setSpanCount(Config.getColumn(getActivity(),PosterSize.MovieSize));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initPreferences();
            initApiService();
            //هندلر جستجو
            SearchTaxi.handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    try {
                        // Messages without obj are ignored. obj is cast to SearchQueryModel, so
                        // another type throws and is caught below. A query equal to the current
                        // one starts no new search.
                        if (msg.obj!=null){
                            SearchQueryModel queryQueryModel = (SearchQueryModel) msg.obj;
                            if (!query.equals(queryQueryModel.getQuery())){
                                query = queryQueryModel.getQuery();
                                //شروع جستجو
                                search();
                                try {
                                    // hintText is null until onCreateView runs, so this has its
                                    // own try, which keeps the search already started from being
                                    // affected.
                                    hintText.setText(searchPrefix + query);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    // Returning false lets the Handler also run its own handleMessage, which does
                    // nothing for a plain Handler built with a callback.
                    return false;
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // Every view this class uses is looked up here by resource id, so the layout must
            // contain each of these ids.
            rootView = inflater.inflate(R.layout.j0, container, false);
            recyclerView = rootView.findViewById(R.id.D4);
            hintText = rootView.findViewById(R.id.Ca);
            hintText.setText(searchPrefix);
            // Example: a 1080-pixel-wide screen with 3 columns gives itemWidth 360 and itemHeight
            // 540.
            itemWidth = getResources().getDisplayMetrics().widthPixels / Config.getColumn(getActivity(), PosterSize.MovieSize);
            itemHeight = (int) (itemWidth * 1.5f);
            emptyLayout = rootView.findViewById(R.id.x6);
            loadingLayout = rootView.findViewById(R.id.Q1);
            errorLayout = rootView.findViewById(R.id.H4);
            queryHeader = rootView.findViewById(R.id.U2);
            if (((SearchBoyActivity) getActivity()).isRestricted()){
                //یافتن هدر نوع محتوا
                TextView header = rootView.findViewById(R.id.W2);
                TextView headerText = rootView.findViewById(R.id.V2);
            }
            return rootView;
        }catch (Exception ex){
            ex.printStackTrace();
            // Returning null leaves the fragment without a view and the view fields unset.
            return null;
        }
    }

    /**
     * In restricted mode the tapped item's id and type go back to the caller as an OK result, and
     * the host finishes. Otherwise a details screen for the entity type opens with the id and
     * name, plus the poster for movies and series. Other types do nothing.
     */
    SearchPlusAdapter.onItemClickListener itemClickListener = new SearchPlusAdapter.onItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            try {
                if (((SearchBoyActivity) getActivity()).isRestricted()){
                    //محتوای محدود شده
                    Intent resultData = new Intent();
                    resultData.putExtra("id", results.get(position).getEntityId());
                    resultData.putExtra("type",results.get(position).getEntityType());
                    getActivity().setResult(Activity.RESULT_OK, resultData);
                    getActivity().finish();
                } else {
                    //محتوای عمومی
                    Intent intent;
                    switch (results.get(position).getEntityType()) {
                        case Movie:
                            intent = new Intent(getActivity(), MovieDetailsActivity.class);
                            intent.putExtra("id", results.get(position).getEntityId());
                            intent.putExtra("poster", results.get(position).getEntityPicture());
                            intent.putExtra("name", results.get(position).getEntityName());
                            getActivity().startActivity(intent);
                            break;
                        case Series:
                            intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                            intent.putExtra("id", results.get(position).getEntityId());
                            intent.putExtra("poster", results.get(position).getEntityPicture());
                            intent.putExtra("name", results.get(position).getEntityName());
                            getActivity().startActivity(intent);
                            break;
                        case Person:
                            intent = new Intent(getActivity(), PersonActivity.class);
                            intent.putExtra("id", results.get(position).getEntityId());
                            intent.putExtra("name", results.get(position).getEntityName());
                            getActivity().startActivity(intent);
                            break;
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs when the visibility hint changes. On becoming visible, it picks up text typed into
        // SearchBoyActivity while this page was not showing.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            //بررسی متن ورودی
            if (SearchBoyActivity.searchQuery.length() >= 2 && !SearchBoyActivity.searchQuery.equals(query)){
                query = SearchBoyActivity.searchQuery;
                //شروع جستجو
                search();
            }
        }
    }
}
