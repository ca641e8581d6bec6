/*
 * Shows the users who liked or disliked one movie or series, fetched from the REST API and listed
 * in a vertical RecyclerView whose rows open that user's profile. onCreate reads the target id,
 * display name, media type and like/dislike flag from intent extras. It then sets up the action
 * bar, views and API service before starting the getUserList task, which relies on all three. The
 * task hides the list and starts the progress indicator, then picks one of four endpoints by media
 * type and likeMode and enqueues it. The Retrofit callbacks either fill the list or show a retry
 * Snackbar, sharing the userList, recyclerView, preferences and typeface fields with the setup
 * code.
 */
package com.pelrilia.app.view.like;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.pelrilia.app.R;
import com.pelrilia.app.adapter.like.UserLikedListAdapter;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.model.like.UserLikeListModel;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.RestProgress;
import com.pelrilia.app.util.StatusBarUtil;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.view.user.UserActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Expects the extras "id", "name", "type" (a TypeOfMedia) and "Like" (a boolean); every list
 * request is keyed by the "id" value alone.
 */
public class UserLikedListActivity extends AppCompatActivity {

    /**
     * Loaded in initViews from the app's font asset and applied only to the Snackbar message and
     * action text in the failure paths.
     */
    private Typeface typeface;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Built by initApiService; doInBackground dereferences it, so it must exist before getUserList
     * runs, or the request throws and the catch there only prints it.
     */
    private IApiService apiService;
    /**
     * title comes from the "name" extra and feeds only the action bar text and setTitle; targetId
     * comes from "id" and is the single argument to every list endpoint.
     */
    private String title, targetId;
    private RecyclerView recyclerView;
    /**
     * Selects the movie or series endpoints; values other than Movie and Series reach the default
     * case and fetch nothing.
     */
    private TypeOfMedia mediaType;
    /**
     * Kept as a field after initApiService uses it to produce apiService.
     */
    private RestApiController restApiController;
    private Preferences preferences;
    /**
     * Raw List holding the body of the last successful response; a row tap reads it when the
     * delayed profile launch runs and casts the item to UserLikeListModel.
     */
    private List userList;
    /**
     * From the "Like" extra; true selects the likes endpoints, false the dislikes endpoints, and
     * getBoolean yields false when the key is absent.
     */
    private boolean likeMode;

    /**
     * Must run before getUserList executes, because onPreExecute hides recyclerView and the
     * callbacks use typeface and preferences.
     */
    private void initViews() {
        try {
            // An exception from the font load skips the two assignments below in the same try,
            // leaving recyclerView and preferences null for the rest of the activity.
            typeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            recyclerView = findViewById(R.id.C8);
            // The success callbacks call readText32() on this to build the adapter's second
            // argument.
            preferences = new Preferences(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts UserActivity with only the "userId" extra; when TextValidation.isValid rejects the
     * id, the tap has no effect.
     */
    private void openUserProfile(String userId, String userName) {
        try {
            if (TextValidation.isValid(userId)) {
                startActivity(new Intent(this, UserActivity.class)
                        .putExtra("userId", userId)
                );
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the default title with an inflated custom view on a transparent, flat action bar;
     * it reads the title field, so it must run after the extras are read.
     */
    private void setupActionBar() {
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                // The up indicator uses a custom drawable; tapping it reaches
                // onOptionsItemSelected as android.R.id.home.
                actionBar.setHomeAsUpIndicator(R.drawable.u);
                actionBar.setDisplayShowCustomEnabled(true);
                // Title display is turned off so only the custom view's text shows, not the text
                // passed to setTitle.
                actionBar.setDisplayShowTitleEnabled(false);
                // A transparent background and zero elevation remove the bar's fill color and its
                // shadow.
                actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                actionBar.setElevation(0);

                // Inflated with a null parent, so the view is attached to the bar only by
                // setCustomView below.
                View mActionBarView = LayoutInflater.from(this).inflate(R.layout.a, null);
                TextView toolbarTitle = mActionBarView.findViewById(R.id.Ca);
                toolbarTitle.setText("لایک\u200cهای (" + title + ")");
                actionBar.setCustomView(mActionBarView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the IApiService proxy from the Retrofit instance returned by getAuthRetrofitAlt();
     * on an exception apiService stays null.
     */
    private void initApiService() {
        try {
            restApiController = new RestApiController(this);
            apiService = restApiController.getAuthRetrofitAlt().create(IApiService.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * true makes the list visible and plays the Landing animation over 1000 ms; false sets GONE at
     * once, with no animation, so the hidden list also takes no layout space.
     */
    private void animateListVisibility(boolean isVisible) {
        try {
            if (isVisible) {
                recyclerView.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Landing).duration(1000).playOn(recyclerView);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Silences lint's StaticFieldLeak warning for this inner AsyncTask, which holds an implicit
     * reference to the activity.
     */
    @SuppressLint("StaticFieldLeak")
    private class getUserList extends AsyncTask<Void, Void, Void> {
        /**
         * Runs on the UI thread before doInBackground, so every run, including each retry, first
         * hides the list and puts RestProgress into its start step.
         */
        @Override
        protected void onPreExecute() {
            try {
                animateListVisibility(false);
                // RestProgress moves through start here, response on any HTTP reply, and failure
                // on either error path.
                RestProgress.showProgress(RestProgress.Step.start, UserLikedListActivity.this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Only chooses an endpoint and enqueues it; enqueue returns at once, so this method
         * returns before any response arrives and the real work happens in the Retrofit callbacks.
         * With no onPostExecute, the progress step changes only from those callbacks.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Four endpoints: movie likes, movie dislikes, series likes and series dislikes,
                // each called with targetId. A null mediaType makes this switch throw
                // NullPointerException, which the catch at the end only prints, leaving the
                // progress in its start step.
                switch (mediaType) {
                    case Movie:
                        if (likeMode) {
                            // Movie with likeMode true.
                            Call<List<UserLikeListModel>> call = apiService.getUserMovieLikes(targetId);
                            call.enqueue(new Callback<List<UserLikeListModel>>() {
                                // Called for any HTTP reply, successful or not; the progress moves
                                // to its response step first, then isSuccessful decides between
                                // filling the list and the failure path.
                                @Override
                                public void onResponse(Call<List<UserLikeListModel>> call, Response<List<UserLikeListModel>> response) {
                                    try {
                                        RestProgress.showProgress(RestProgress.Step.response, UserLikedListActivity.this);

                                        // isSuccessful is true only for status codes 200 to 299;
                                        // any other code, such as 404 or 500, goes to the same
                                        // Snackbar path as a network failure.
                                        if (response.isSuccessful()) {
                                            animateListVisibility(true);
                                            // Stored in the field so the click handler reads the
                                            // list current when the tap is handled; a later
                                            // successful retry replaces it together with the
                                            // adapter.
                                            userList = response.body();
                                            // The adapter receives readText32() with
                                            // "upload/UserProfile/" appended as its second
                                            // argument; a fresh adapter replaces any earlier one
                                            // on each successful load.
                                            UserLikedListAdapter adapter = new UserLikedListAdapter(response.body(), preferences.readText32() + "upload/UserProfile/");

                                            // A new vertical, non-reversed LinearLayoutManager is
                                            // set on every successful load, so a retry also resets
                                            // the scroll position.
                                            RecyclerView.LayoutManager verticalLayoutManager = new LinearLayoutManager(UserLikedListActivity.this, LinearLayoutManager.VERTICAL, false);
                                            recyclerView.setLayoutManager(verticalLayoutManager);
                                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                                            // Tells RecyclerView that changes in adapter content
                                            // do not change its own size.
                                            recyclerView.setHasFixedSize(true);
                                            // Keeps one off-screen view per returned item, e.g. 25
                                            // users give a cache of 25, so rows scrolled away come
                                            // back without rebinding. A null body throws
                                            // NullPointerException here at the latest and lands in
                                            // the outer catch after the list was already made
                                            // visible.
                                            recyclerView.setItemViewCacheSize(response.body().size());
                                            recyclerView.setDrawingCacheEnabled(true);
                                            recyclerView.setAdapter(adapter);
                                            recyclerView.setNestedScrollingEnabled(false);
                                            recyclerView.setFocusable(false);

                                            // Registered on the same adapter instance just set on
                                            // the list; the listener type and setter names are the
                                            // adapter's own.
                                            adapter.setOnDirectorsClickListener(new UserLikedListAdapter.onDirectorsClickListener() {
                                                @Override
                                                public void onItemClick(View view, int position) {
                                                    try {
                                                        // new Handler() binds to the Looper of the thread
                                                        // handling the tap; the profile opens 100 ms after
                                                        // the tap, and position indexes userList only when
                                                        // the Runnable runs.
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Passes the item's user id and full name;
                                                                // openUserProfile puts only the id into the Intent.
                                                                openUserProfile(((UserLikeListModel) userList.get(position)).getUserId(), ((UserLikeListModel) userList.get(position)).getFullName());
                                                            }
                                                        }, 100);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            });

                                        } else {
                                            // Non-2xx branch: the progress was set to its response
                                            // step above and is set to failure here.
                                            try {
                                                animateListVisibility(false);
                                                RestProgress.showProgress(RestProgress.Step.failure, UserLikedListActivity.this);
                                                // LENGTH_INDEFINITE keeps the Snackbar on screen
                                                // until it is dismissed or its action is tapped.
                                                Snackbar snackbar = Snackbar.make(recyclerView, getResources().getString(R.string.x0), Snackbar.LENGTH_INDEFINITE)
                                                        .setAction("تلاش مجدد", new View.OnClickListener() {
                                                            // Retry runs a new getUserList instance, since an
                                                            // AsyncTask object can execute only once; the new
                                                            // run repeats the same endpoint because mediaType,
                                                            // likeMode and targetId are unchanged.
                                                            @Override
                                                            public void onClick(View v) {
                                                                new getUserList().execute((Void) null);
                                                            }
                                                        });

                                                // The message and action TextViews are found by
                                                // Material's own Snackbar ids so the activity
                                                // typeface can be applied to both before showing.
                                                View sbView = snackbar.getView();
                                                TextView snackbarMessageView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                                TextView snackbarActionView = sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                                snackbarMessageView.setTypeface(typeface);
                                                snackbarActionView.setTypeface(typeface);
                                                snackbar.show();

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                // Called when no usable HTTP reply was obtained, such as a network
                                // error or an exception while processing the response; unlike the
                                // non-2xx path, the progress goes straight to failure.
                                @Override
                                public void onFailure(Call<List<UserLikeListModel>> call, Throwable t) {
                                    try {
                                        animateListVisibility(false);
                                        RestProgress.showProgress(RestProgress.Step.failure, UserLikedListActivity.this);
                                        // Same indefinite Snackbar and retry action as the non-2xx
                                        // path, so both failure kinds look identical to the user.
                                        Snackbar snackbar = Snackbar.make(recyclerView, getResources().getString(R.string.x0), Snackbar.LENGTH_INDEFINITE)
                                                .setAction("تلاش مجدد", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        new getUserList().execute((Void) null);
                                                    }
                                                });

                                        View sbView = snackbar.getView();
                                        TextView snackbarMessageView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                        TextView snackbarActionView = sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                        snackbarMessageView.setTypeface(typeface);
                                        snackbarActionView.setTypeface(typeface);
                                        snackbar.show();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // Movie with likeMode false: the dislikes endpoint, with callbacks
                            // matching the movie-likes branch.
                            Call<List<UserLikeListModel>> call = apiService.getUserMovieDislikes(targetId);
                            call.enqueue(new Callback<List<UserLikeListModel>>() {
                                @Override
                                public void onResponse(Call<List<UserLikeListModel>> call, Response<List<UserLikeListModel>> response) {
                                    try {
                                        RestProgress.showProgress(RestProgress.Step.response, UserLikedListActivity.this);

                                        // Same success test as the likes branch; only the endpoint
                                        // that produced the response differs.
                                        if (response.isSuccessful()) {
                                            animateListVisibility(true);
                                            // Overwrites any list kept from an earlier successful
                                            // load, so later taps index this body.
                                            userList = response.body();
                                            UserLikedListAdapter adapter = new UserLikedListAdapter(response.body(), preferences.readText32() + "upload/UserProfile/");

                                            RecyclerView.LayoutManager verticalLayoutManager = new LinearLayoutManager(UserLikedListActivity.this, LinearLayoutManager.VERTICAL, false);
                                            recyclerView.setLayoutManager(verticalLayoutManager);
                                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                                            recyclerView.setHasFixedSize(true);
                                            // Cache size again follows the body size; an empty
                                            // body gives a cache of zero.
                                            recyclerView.setItemViewCacheSize(response.body().size());
                                            recyclerView.setDrawingCacheEnabled(true);
                                            recyclerView.setAdapter(adapter);
                                            recyclerView.setNestedScrollingEnabled(false);
                                            recyclerView.setFocusable(false);

                                            // Row taps here also open profiles through the shared
                                            // userList field and the same 100 ms delay.
                                            adapter.setOnDirectorsClickListener(new UserLikedListAdapter.onDirectorsClickListener() {
                                                @Override
                                                public void onItemClick(View view, int position) {
                                                    try {
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                openUserProfile(((UserLikeListModel) userList.get(position)).getUserId(), ((UserLikeListModel) userList.get(position)).getFullName());
                                                            }
                                                        }, 100);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            });

                                        } else {
                                            try {
                                                animateListVisibility(false);
                                                // Failure step shown after the response step set at
                                                // the top of this callback.
                                                RestProgress.showProgress(RestProgress.Step.failure, UserLikedListActivity.this);
                                                Snackbar snackbar = Snackbar.make(recyclerView, getResources().getString(R.string.x0), Snackbar.LENGTH_INDEFINITE)
                                                        .setAction("تلاش مجدد", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // A retry from this branch lands back in the
                                                                // movie-dislikes call, since the fields that choose
                                                                // the endpoint do not change.
                                                                new getUserList().execute((Void) null);
                                                            }
                                                        });

                                                View sbView = snackbar.getView();
                                                TextView snackbarMessageView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                                TextView snackbarActionView = sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                                snackbarMessageView.setTypeface(typeface);
                                                snackbarActionView.setTypeface(typeface);
                                                snackbar.show();

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<UserLikeListModel>> call, Throwable t) {
                                    try {
                                        // Network-level failure for the dislikes call: list hidden
                                        // and progress set to failure, with no response step
                                        // first.
                                        animateListVisibility(false);
                                        RestProgress.showProgress(RestProgress.Step.failure, UserLikedListActivity.this);
                                        Snackbar snackbar = Snackbar.make(recyclerView, getResources().getString(R.string.x0), Snackbar.LENGTH_INDEFINITE)
                                                .setAction("تلاش مجدد", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        new getUserList().execute((Void) null);
                                                    }
                                                });

                                        View sbView = snackbar.getView();
                                        TextView snackbarMessageView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                        TextView snackbarActionView = sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                        snackbarMessageView.setTypeface(typeface);
                                        snackbarActionView.setTypeface(typeface);
                                        snackbar.show();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }
                        // Prevents Movie from falling through into the Series case.
                        break;
                    case Series:
                        if (likeMode) {
                            // Series with likeMode true uses the tv-show likes endpoint with the
                            // same targetId.
                            Call<List<UserLikeListModel>> call = apiService.getUserTvShowLikes(targetId);
                            call.enqueue(new Callback<List<UserLikeListModel>>() {
                                @Override
                                public void onResponse(Call<List<UserLikeListModel>> call, Response<List<UserLikeListModel>> response) {
                                    try {
                                        RestProgress.showProgress(RestProgress.Step.response, UserLikedListActivity.this);

                                        if (response.isSuccessful()) {
                                            animateListVisibility(true);
                                            // The tv-show likes body becomes the list that row
                                            // taps read.
                                            userList = response.body();
                                            UserLikedListAdapter adapter = new UserLikedListAdapter(response.body(), preferences.readText32() + "upload/UserProfile/");

                                            RecyclerView.LayoutManager verticalLayoutManager = new LinearLayoutManager(UserLikedListActivity.this, LinearLayoutManager.VERTICAL, false);
                                            recyclerView.setLayoutManager(verticalLayoutManager);
                                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                                            recyclerView.setHasFixedSize(true);
                                            // One cached off-screen view per returned user, as in
                                            // the movie branches.
                                            recyclerView.setItemViewCacheSize(response.body().size());
                                            recyclerView.setDrawingCacheEnabled(true);
                                            recyclerView.setAdapter(adapter);
                                            recyclerView.setNestedScrollingEnabled(false);
                                            recyclerView.setFocusable(false);

                                            // Click handling mirrors the movie branches: delayed
                                            // launch, then openUserProfile with the tapped item.
                                            adapter.setOnDirectorsClickListener(new UserLikedListAdapter.onDirectorsClickListener() {
                                                @Override
                                                public void onItemClick(View view, int position) {
                                                    try {
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                openUserProfile(((UserLikeListModel) userList.get(position)).getUserId(), ((UserLikeListModel) userList.get(position)).getFullName());
                                                            }
                                                        }, 100);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            });

                                        } else {
                                            try {
                                                animateListVisibility(false);
                                                RestProgress.showProgress(RestProgress.Step.failure, UserLikedListActivity.this);
                                                // Indefinite failure Snackbar for a non-2xx tv-show
                                                // likes reply, with the retry action below.
                                                Snackbar snackbar = Snackbar.make(recyclerView, getResources().getString(R.string.x0), Snackbar.LENGTH_INDEFINITE)
                                                        .setAction("تلاش مجدد", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                new getUserList().execute((Void) null);
                                                            }
                                                        });

                                                View sbView = snackbar.getView();
                                                TextView snackbarMessageView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                                TextView snackbarActionView = sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                                snackbarMessageView.setTypeface(typeface);
                                                snackbarActionView.setTypeface(typeface);
                                                snackbar.show();

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<UserLikeListModel>> call, Throwable t) {
                                    try {
                                        // Hides the list before showing the failure Snackbar,
                                        // matching the other error paths.
                                        animateListVisibility(false);
                                        RestProgress.showProgress(RestProgress.Step.failure, UserLikedListActivity.this);
                                        Snackbar snackbar = Snackbar.make(recyclerView, getResources().getString(R.string.x0), Snackbar.LENGTH_INDEFINITE)
                                                .setAction("تلاش مجدد", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        new getUserList().execute((Void) null);
                                                    }
                                                });

                                        View sbView = snackbar.getView();
                                        TextView snackbarMessageView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                        TextView snackbarActionView = sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                        snackbarMessageView.setTypeface(typeface);
                                        snackbarActionView.setTypeface(typeface);
                                        snackbar.show();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // Series with likeMode false uses the tv-show dislikes endpoint.
                            Call<List<UserLikeListModel>> call = apiService.getUserTvShowDislikes(targetId);
                            call.enqueue(new Callback<List<UserLikeListModel>>() {
                                @Override
                                public void onResponse(Call<List<UserLikeListModel>> call, Response<List<UserLikeListModel>> response) {
                                    try {
                                        RestProgress.showProgress(RestProgress.Step.response, UserLikedListActivity.this);

                                        // Status codes 200 to 299 fill the list; all others fall
                                        // to the Snackbar below.
                                        if (response.isSuccessful()) {
                                            animateListVisibility(true);
                                            userList = response.body();
                                            UserLikedListAdapter adapter = new UserLikedListAdapter(response.body(), preferences.readText32() + "upload/UserProfile/");

                                            RecyclerView.LayoutManager verticalLayoutManager = new LinearLayoutManager(UserLikedListActivity.this, LinearLayoutManager.VERTICAL, false);
                                            recyclerView.setLayoutManager(verticalLayoutManager);
                                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                                            recyclerView.setHasFixedSize(true);
                                            // A null body fails at this size call as in the other
                                            // branches and is caught by the outer catch.
                                            recyclerView.setItemViewCacheSize(response.body().size());
                                            recyclerView.setDrawingCacheEnabled(true);
                                            recyclerView.setAdapter(adapter);
                                            recyclerView.setNestedScrollingEnabled(false);
                                            recyclerView.setFocusable(false);

                                            // Each successful load registers a new listener on the
                                            // new adapter; earlier adapters are no longer
                                            // attached.
                                            adapter.setOnDirectorsClickListener(new UserLikedListAdapter.onDirectorsClickListener() {
                                                @Override
                                                public void onItemClick(View view, int position) {
                                                    try {
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                openUserProfile(((UserLikeListModel) userList.get(position)).getUserId(), ((UserLikeListModel) userList.get(position)).getFullName());
                                                            }
                                                        }, 100);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            });

                                        } else {
                                            try {
                                                animateListVisibility(false);
                                                RestProgress.showProgress(RestProgress.Step.failure, UserLikedListActivity.this);
                                                Snackbar snackbar = Snackbar.make(recyclerView, getResources().getString(R.string.x0), Snackbar.LENGTH_INDEFINITE)
                                                        .setAction("تلاش مجدد", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // Retrying from here requests the tv-show dislikes
                                                                // again with the same targetId.
                                                                new getUserList().execute((Void) null);
                                                            }
                                                        });

                                                View sbView = snackbar.getView();
                                                TextView snackbarMessageView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                                TextView snackbarActionView = sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                                snackbarMessageView.setTypeface(typeface);
                                                snackbarActionView.setTypeface(typeface);
                                                snackbar.show();

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<UserLikeListModel>> call, Throwable t) {
                                    try {
                                        // Network-level failure for the tv-show dislikes call
                                        // follows the same hide, failure step and Snackbar
                                        // sequence.
                                        animateListVisibility(false);
                                        RestProgress.showProgress(RestProgress.Step.failure, UserLikedListActivity.this);
                                        Snackbar snackbar = Snackbar.make(recyclerView, getResources().getString(R.string.x0), Snackbar.LENGTH_INDEFINITE)
                                                .setAction("تلاش مجدد", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        new getUserList().execute((Void) null);
                                                    }
                                                });

                                        View sbView = snackbar.getView();
                                        TextView snackbarMessageView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                                        TextView snackbarActionView = sbView.findViewById(com.google.android.material.R.id.snackbar_action);
                                        snackbarMessageView.setTypeface(typeface);
                                        snackbarActionView.setTypeface(typeface);
                                        snackbar.show();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }
                        // Ends the Series case so control skips the default case.
                        break;
                    // Any other TypeOfMedia value enqueues nothing, so the list stays hidden and
                    // the progress remains in its start step.
                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // AsyncTask<Void, Void, Void> requires a return value, and null is the only Void
            // value.
            return null;
        }
    }

    /**
     * Reads the extras, then builds the action bar, views and API client in that order before
     * starting the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.L);
        // Forces right-to-left layout for the whole window regardless of the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Lets content draw behind the system bars; the StatusBarUtil call then styles the status
        // bar with false as its flag.
        EdgeToEdge.enable(this);
        StatusBarUtil.setStatusBarStyle(getWindow(), false);

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A missing key yields null for both id and name.
                this.targetId = extras.getString("id");
                this.title = extras.getString("name");
                setTitle(title);
                // The "type" extra must be a TypeOfMedia; any other object throws
                // ClassCastException, caught below, which also skips likeMode, the setup calls and
                // the load.
                this.mediaType = (TypeOfMedia) extras.get("type");
                this.likeMode = extras.getBoolean("Like");
                // The analytics instance is obtained only when extras are present.
                firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            } else {
                // finish() returns normally, so the setup calls and the load below still run with
                // the fields left unset.
                finish();
            }

            // setupActionBar needs title, so it follows the extras; initViews and initApiService
            // must precede the task, which uses recyclerView, preferences, typeface and
            // apiService.
            setupActionBar();
            initViews();
            initApiService();

            // (Void) null passes a one-element varargs array holding null rather than a null
            // array.
            new getUserList().execute((Void) null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The up button enabled in setupActionBar closes this activity and returns true to mark the
     * item handled; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
