/*
 * Shows a list of user lists fetched from the server and lets the user open one, create one,
 * re-sort the list or, when a target entity is given, toggle that entity's membership in each
 * list. onCreate reads a ListFilter from the launching intent, builds the action bar and views,
 * then calls loadUserLists, which posts the filter through IApiService and rebuilds the
 * RecyclerView and its adapter from the response. The sorting dialog hands a new filter back
 * through onFilterOrdered, which replaces listFilter and reloads. listFilter, userLists and
 * userListAdapter are shared by the callbacks and are replaced on each load. RestProgress is
 * started in onCreate and moved to its response step by both request callbacks.
 */
package com.pelrilia.app.view.userlist;

import android.animation.Animator;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.pelrilia.app.R;
import com.pelrilia.app.adapter.userlist.UserListAdapter;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.model.userlist.ListFilter;
import com.pelrilia.app.model.userlist.ListItemBindingModel;
import com.pelrilia.app.model.userlist.UserList;
import com.pelrilia.app.oauth.LoginRegisterActivity;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.RecyclerViewSwipe.OnStartDragListener;
import com.pelrilia.app.util.RecyclerViewSwipe.SimpleItemTouchHelperCallback;
import com.pelrilia.app.util.RestProgress;
import com.pelrilia.app.util.TextValidation;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Two modes depend on listFilter.getEntityId(): with no entity id a tap opens the list's details,
 * and with one a tap adds that entity to or removes it from the tapped list.
 */
public class UserListV2Activity extends AppCompatActivity implements OnStartDragListener, UserListSortingDialog.OnReceiveListFilterOrder{
    private RecyclerView recyclerView;
    private UserListAdapter userListAdapter;
    private IApiService apiService;
    Preferences preferences;
    /**
     * The filter sent to the server, handed to the sorting dialog under "lif" and read by every
     * tap handler; loadFilterFromIntent sets it and onFilterOrdered replaces it.
     */
    private ListFilter listFilter;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    /**
     * Starts as an empty list in initViews and is replaced by the response body only when that
     * body is non-empty, so tap positions index into the most recent non-empty result.
     */
    private List<UserList> userLists;
    private Typeface typeface;
    private RelativeLayout sortLayout;
    private TextView countText;
    private SwipeRefreshLayout refresh;
    private LinearLayout createListLayout;
    FloatingActionButton floatingActionButton;
    /**
     * Kept in a field so a successful reload can dismiss the dialog that triggered it.
     */
    UserListSortingDialog sortingDialog;
    /**
     * Public and static, so it can be set from outside this instance; onResume checks it. It is
     * cleared before recreate() so the rebuilt activity does not recreate again.
     */
    public static boolean needsRecreate = false;
    private RestApiController retrofit;

    /**
     * Attached only when the shown lists belong to the current user; see the check after the tap
     * listener.
     */
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Order matters: preferences exist before the button listeners use them, listFilter is read
     * before initViews sets its page values, and apiService is built in initViews before
     * loadUserLists uses it. An exception in any step is printed and the remaining steps are
     * skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Only a missing color resource is caught here; a failure leaves the default bar
            // colors and continues.
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.j, null));
            getWindow().setNavigationBarColor(ResourcesCompat.getColor(getResources(), R.color.i, null));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.i, null)));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        try {
            setContentView(R.layout.O);
            // Marks the start of loading; the request callbacks in loadUserLists move it to the
            // response step.
            RestProgress.showProgress(RestProgress.Step.start,UserListV2Activity.this);
            EdgeToEdge.enable(UserListV2Activity.this);

            this.preferences = new Preferences(this);
            // calling the load function
            loadFilterFromIntent();
            // calling the method setup action bar
            setupActionBar();
            // Initializing the views
            initViews();
            // Calling the load userlist method
            loadUserLists();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Only the Up/Home item is handled here, by closing the activity; any other item falls through
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                // Respond to the action bar's Up/Home button
                case android.R.id.home:
                    finish();
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A set needsRecreate flag makes the activity rebuild itself when it comes back to the
     * foreground, which re-runs onCreate and reloads the lists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (needsRecreate) {
            needsRecreate = false;
            recreate();
        }
    }

    /**
     * Builds the API service, finds the views and sets the listeners that do not depend on a
     * response. It must run after loadFilterFromIntent because it writes page values into
     * listFilter.
     */
    private void initViews() {
        try {
            //api initialization
            this.retrofit = new RestApiController(this);
            // apiService comes from the RestApiController built here and is used for the list
            // query and for adding or removing list items.
            this.apiService = retrofit.getAuthRetrofitAlt().create(IApiService.class);
            //view initialization
            recyclerView = (RecyclerView) findViewById(R.id.D4);
            emptyLayout = (LinearLayout) findViewById(R.id.D6);
            emptyImage = (ImageView) findViewById(R.id.C6);
            emptyText = (TextView) findViewById(R.id.B6);
            userLists = new ArrayList();
            // The same typeface is applied to the count text and to the Snackbars shown after
            // adding or removing an item.
            typeface = Typeface.createFromAsset(this.getAssets(), "fonts/iransans.ttf");
            sortLayout = (RelativeLayout) findViewById(R.id.I6);
            createListLayout = (LinearLayout) findViewById(R.id.q9);
            countText = (TextView) findViewById(R.id.a1);
            countText.setTypeface(typeface);
            refresh = (SwipeRefreshLayout) findViewById(R.id.F8);
            floatingActionButton = (FloatingActionButton) findViewById(R.id.i2);
            // Creating a list needs a valid session. Without one, an indefinite Snackbar offers to
            // open LoginRegisterActivity; with one, CreateAndEditUserListActivity opens.
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!preferences.hasValidSession()) {
                            Snackbar.make(floatingActionButton, getResources().getString(R.string.X0), Snackbar.LENGTH_INDEFINITE).setAction(getResources().getString(R.string.Y0), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try
                                    {
                                        Intent intent = new Intent(UserListV2Activity.this, LoginRegisterActivity.class);
                                        startActivity(intent);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
                        } else {
                            Intent intent = new Intent(UserListV2Activity.this, CreateAndEditUserListActivity.class);
                            UserListV2Activity.this.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // These values are written over whatever the intent's filter held, so every first load
            // asks for page 1 with a page size of 100.
            listFilter.setPage(1);
            listFilter.setPageSize(100);
            new ArrayList();
            //refresh listener
            refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    UserListV2Activity.this.recreate();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends listFilter to filterUserLists asynchronously; all view updates happen in the callbacks
     * on the response. It is called from onCreate and again from onFilterOrdered after each sort
     * choice.
     */
    private void loadUserLists() {
        try {
            Call<List<UserList>> call = this.apiService.filterUserLists(listFilter);
            call.enqueue(new Callback<List<UserList>>() {
                @Override
                public void onFailure(Call<List<UserList>> call, Throwable t) {
                    // A failed request moves the progress to its response step and shows the
                    // error; pull-to-refresh reloads the screen.
                    Log.d("emi", ";f");
                    try {
                        // Both callbacks end the progress started in onCreate before touching any
                        // other view.
                        RestProgress.showProgress(RestProgress.Step.response,UserListV2Activity.this);
                        Snackbar.make(recyclerView, String.valueOf(t.getLocalizedMessage()), Snackbar.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call<List<UserList>> tCall, Response<List<UserList>> aResponse) {
                    try {
                        RestProgress.showProgress(RestProgress.Step.response,UserListV2Activity.this);

                        // The create button is shown and animated only when no entity id is set;
                        // when one is set, creating a list goes through createListLayout further
                        // down instead.
                        if(!TextValidation.hasText(listFilter.getEntityId())){
                            floatingActionButton.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.Tada)
                                    .duration(1000)
                                    .repeat(1)
                                    .playOn(floatingActionButton);
                        }
                        else
                            floatingActionButton.setVisibility(View.GONE);
                        // A 401 offers to log in. Because isSuccessful() is false for 401, none of
                        // the list setup below runs.
                        if(aResponse.code() == 401)
                            Snackbar.make(recyclerView, getResources().getString(R.string.X0), Snackbar.LENGTH_INDEFINITE).setAction(getResources().getString(R.string.Y0), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try
                                    {
                                        Intent intent = new Intent(UserListV2Activity.this, LoginRegisterActivity.class);
                                        startActivity(intent);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
                        // Handles only 2xx responses. The sorting dialog is closed here, so it
                        // stays open while the request is in flight and after a failure.
                        if (aResponse.isSuccessful()) {
                            if (sortingDialog != null && sortingDialog.isVisible())
                                sortingDialog.dismiss();
                            // A non-empty body fills the RecyclerView. An empty one takes the
                            // empty-state branch and leaves userLists unchanged, so on a first
                            // load the count below reads 0.
                            if (aResponse.body().size() > 0) {
                                // userLists points at the same list the adapter receives, so the
                                // tap handlers and the adapter index the same items.
                                userLists = aResponse.body();
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // An existing adapter means this is a reload after a sort. A fresh
                                // layout manager and adapter replace the old ones instead of
                                // updating them in place.
                                if (userListAdapter != null) {
                                    userListAdapter = null;
                                    recyclerView = (RecyclerView) findViewById(R.id.D4);
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(UserListV2Activity.this, RecyclerView.VERTICAL, false);
                                    recyclerView.setLayoutManager(linearLayoutManager);
                                    // The adapter's last argument is true when an entity id is
                                    // set, so it can render the add/remove mode.
                                    if (TextValidation.hasText(listFilter.getEntityId()))
                                        userListAdapter = new UserListAdapter(UserListV2Activity.this, aResponse.body(), preferences.readText44(), true);
                                    else
                                        userListAdapter = new UserListAdapter(UserListV2Activity.this, aResponse.body(), preferences.readText44(), false);
                                    recyclerView.setAdapter(userListAdapter);
                                    userListAdapter.notifyDataSetChanged();

                                } else {
                                     if (TextValidation.hasText(listFilter.getEntityId()))
                                        userListAdapter = new UserListAdapter(UserListV2Activity.this, aResponse.body(), preferences.readText44(), true);
                                    else
                                        userListAdapter = new UserListAdapter(UserListV2Activity.this, aResponse.body(), preferences.readText44(), false);
                                     // First load only: the fixed-size, animator and caching
                                     // settings are set once and stay on the RecyclerView for
                                     // later reloads.
                                     LinearLayoutManager linearLayoutManager = new LinearLayoutManager(UserListV2Activity.this, RecyclerView.VERTICAL, false);
                                     recyclerView.setLayoutManager(linearLayoutManager);
                                     recyclerView.setItemAnimator(new DefaultItemAnimator());
                                     recyclerView.setHasFixedSize(true);
                                     // The view cache is sized to the item count, e.g. a 12-list
                                     // response caches up to 12 item views.
                                     recyclerView.setItemViewCacheSize(aResponse.body().size());
                                     recyclerView.setDrawingCacheEnabled(true);
                                     recyclerView.setAdapter(userListAdapter);
                                     recyclerView.setNestedScrollingEnabled(false);
                                     recyclerView.setFocusable(false);
                                }
                                // The tap listener is set again on every new adapter. It waits 100
                                // ms and then either toggles membership of the entity or opens
                                // UserListDetailsActivity with the list's id under "id".
                                userListAdapter.setOnCastClickListener(new UserListAdapter.onCastClickListener() {
                                    @Override
                                    public void onCastClick(View view, final int position) {
                                        try {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // With an entity id, the list's isItemExist flag
                                                        // picks the call: true sends removeListItem and
                                                        // false sends addListItem, both with the same
                                                        // binding model.
                                                        if (TextValidation.hasText(listFilter.getEntityId())) {
                                                            // checking if userlist item is exist for add or remove from list
                                                            if (userLists.get(position).isItemExist()) {
                                                                // The media type is found by matching the list
                                                                // type's constant name in TypeOfMedia. A name that
                                                                // has no matching constant throws
                                                                // IllegalArgumentException, which the catch around
                                                                // run() prints, and no request is sent.
                                                                ListItemBindingModel listItemBindingModel = new ListItemBindingModel(userLists.get(position).getId(), listFilter.getEntityId(), TypeOfMedia.valueOf(listFilter.getUserListType().name()));
                                                                apiService.removeListItem(listItemBindingModel).enqueue(new Callback<Boolean>() {
                                                                    @Override
                                                                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                                                        try {
                                                                            // The local flag changes only on a 2xx reply, so a
                                                                            // failed or rejected request leaves the next tap
                                                                            // sending the same call again.
                                                                            if (response.isSuccessful()) {
                                                                                userLists.get(position).setItemExist(false); // the next tap on this list adds the title again
                                                                                Snackbar snackbar = Snackbar.make(createListLayout, "\u0627\u0632 \u0644\u06cc\u0633\u062a \u062d\u0630\u0641 \u0634\u062f", Snackbar.LENGTH_LONG).setAction("\u0646\u0645\u0627\u06cc\u0634 \u0644\u06cc\u0633\u062a", new View.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(View v) {
                                                                                        try {
                                                                                            Intent intent = new Intent(UserListV2Activity.this, UserListDetailsActivity.class);
                                                                                            intent.putExtra("id", userLists.get(position).getId());
                                                                                            UserListV2Activity.this.startActivity(intent);
                                                                                        } catch (Exception e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    }
                                                                                });
                                                                                // The message and action views are looked up by the
                                                                                // Material Snackbar ids so the custom typeface can
                                                                                // be applied before showing.
                                                                                View snackBarView = snackbar.getView();
                                                                                TextView snackbarMessageView = snackBarView.findViewById(com.google.android.material.R.id.snackbar_text);
                                                                                TextView snackbarActionView = snackBarView.findViewById(com.google.android.material.R.id.snackbar_action);
                                                                                snackbarMessageView.setTypeface(typeface);
                                                                                snackbarActionView.setTypeface(typeface);
                                                                                snackbar.show();
                                                                            }
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }

                                                                    // A failed remove request shows nothing and leaves
                                                                    // isItemExist as it was.
                                                                    @Override
                                                                    public void onFailure(Call<Boolean> call, Throwable t) {

                                                                    }
                                                                });
                                                            } else {
                                                                // Same model as the remove branch; only the endpoint
                                                                // and the flag value set on success differ.
                                                                ListItemBindingModel listItemBindingModel = new ListItemBindingModel(userLists.get(position).getId(), listFilter.getEntityId(), TypeOfMedia.valueOf(listFilter.getUserListType().name()));
                                                                apiService.addListItem(listItemBindingModel).enqueue(new Callback<Boolean>() {
                                                                    @Override
                                                                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                                                        try {
                                                                            if (response.isSuccessful()) {
                                                                                userLists.get(position).setItemExist(true); // the next tap on this list removes it
                                                                                Snackbar snackbar = Snackbar.make(createListLayout, "\u0628\u0647 \u0644\u06cc\u0633\u062a \u0627\u0636\u0627\u0641\u0647 \u0634\u062f", Snackbar.LENGTH_LONG).setAction("\u0646\u0645\u0627\u06cc\u0634 \u0644\u06cc\u0633\u062a", new View.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(View v) {
                                                                                        try {
                                                                                            Intent intent = new Intent(UserListV2Activity.this, UserListDetailsActivity.class);
                                                                                            intent.putExtra("id", userLists.get(position).getId());
                                                                                            UserListV2Activity.this.startActivity(intent);
                                                                                        } catch (Exception e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    }
                                                                                });
                                                                                View snackBarView = snackbar.getView();
                                                                                TextView snackbarMessageView = snackBarView.findViewById(com.google.android.material.R.id.snackbar_text);
                                                                                TextView snackbarActionView = snackBarView.findViewById(com.google.android.material.R.id.snackbar_action);
                                                                                snackbarMessageView.setTypeface(typeface);
                                                                                snackbarActionView.setTypeface(typeface);
                                                                                snackbar.show();
                                                                            }
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onFailure(Call<Boolean> call, Throwable t) {

                                                                    }
                                                                });
                                                            }
                                                        } else {
                                                            // Without an entity id a tap is plain navigation to
                                                            // the tapped list's details.
                                                            Intent intent = new Intent(UserListV2Activity.this, UserListDetailsActivity.class);
                                                            intent.putExtra("id", userLists.get(position).getId());
                                                            UserListV2Activity.this.startActivity(intent);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, 100);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // drag reordering is only enabled on the current user's own lists
                                if(!TextValidation.hasText(listFilter.getEntityId()) ){
                                    // The filter's user id must be set and equal to the id stored
                                    // in preferences; with no user id in the filter, dragging
                                    // stays off.
                                    if(TextValidation.hasText(listFilter.getUserId())){
                                        if(listFilter.getUserId().equals(preferences.readText21())){
                                            SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(UserListV2Activity.this,userListAdapter,false,recyclerView);
                                            mItemTouchHelper = new ItemTouchHelper(callback);
                                            mItemTouchHelper.attachToRecyclerView(recyclerView);
                                        }
                                    }
                                }





                            } else {
                                // With no lists, the empty layout replaces both the refresh layout
                                // and the RecyclerView.
                                emptyLayout.setVisibility(View.VISIBLE);
                                refresh.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                // The empty image plays a drop-out animation, then is hidden 5000
                                // ms after that animation ends.
                                YoYo.with(Techniques.DropOut)
                                        .duration(1000)
                                        .onEnd(new YoYo.AnimatorCallback() {
                                            @Override
                                            public void call(Animator animator) {
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            emptyImage.setVisibility(View.GONE);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }, 5000);
                                            }
                                        })
                                        .playOn(emptyImage);
                            }
                            // From here on the code runs for any 2xx response, whether the body
                            // was empty or not.
                            sortLayout.setVisibility(View.VISIBLE);
                            // The count is userLists.size() followed by a fixed suffix, e.g. a
                            // 5-item result shows "5" and then the suffix.
                            countText.setText(userLists.size() + " \u0644\u06cc\u0633\u062a");
                            // The click listener is assigned again on each successful load. It
                            // passes the current listFilter to a new UserListSortingDialog, which
                            // reports its choice back through onFilterOrdered.
                            sortLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("lif", listFilter);
                                        FragmentManager mng = getFragmentManager();
                                        sortingDialog = new UserListSortingDialog();
                                        sortingDialog.setArguments(bundle);
                                        sortingDialog.show(mng, "dialog");
                                        Log.d("emi", "Clickeed");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // In entity mode sorting is hidden, and logged-in users get
                            // createListLayout instead.
                            if (TextValidation.hasText(listFilter.getEntityId())) {
                                sortLayout.setVisibility(View.GONE);
                                if (preferences.hasValidSession()) {
                                    createListLayout.setVisibility(View.VISIBLE);
                                    createListLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                Intent intent = new Intent(UserListV2Activity.this, CreateAndEditUserListActivity.class);
                                                // The new list activity is told, through "jucr" and
                                                // "type", which mode it is opened in and which list
                                                // type to create.
                                                intent.putExtra("jucr",true);
                                                intent.putExtra("type", listFilter.getUserListType());
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        }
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
     * With no extras a default ListFilter is used. If extras exist, the "lif" entry replaces it
     * even when that entry is absent.
     */
    private void loadFilterFromIntent() {
        try {
            listFilter = new ListFilter();
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // "lif" is the same key the sorting dialog receives its filter under.
                listFilter = (ListFilter) extras.getSerializable("lif");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the default action bar title with a custom view that shows the activity title, with
     * an Up button using the drawable given here.
     */
    private void setupActionBar() {
        try {
            // set decore view layout direction
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            // Pairs with onOptionsItemSelected, which closes the activity when Up is pressed.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.u);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // The inflated view is not attached to a parent; setCustomView below places it in the
            // action bar.
            View action_bar_view = LayoutInflater.from(this).inflate(R.layout.a, null);
            TextView title = (TextView) action_bar_view.findViewById(R.id.Ca);
            // setting the title
            title.setText(getTitle());
            getSupportActionBar().setCustomView(action_bar_view);
            // Elevation 0 removes the action bar shadow over the content.
            getSupportActionBar().setElevation(0.0F);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called back by UserListSortingDialog. The received filter fully replaces the current one,
     * including its page values, and is then sent by loadUserLists; the dialog is dismissed only
     * if that request succeeds.
     */
    @Override
    public void onFilterOrdered(ListFilter listFilter) {
        try {
            Log.d("emi", "getList - onFilterReceive");
            this.listFilter = listFilter;
            loadUserLists();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
