/*
 * Shows one user list: it fetches the list's details from the server, fills a header with name,
 * description, tags, like count and flags, and merges the movie, series and person entries into
 * one list shown in a RecyclerView. Control starts in onCreate, which reads the list id, then
 * setupToolbar and initViews, which register message handlers in UserListConstants and make the
 * first loadDetails call. Every later refresh goes back through loadDetails: after a handler
 * message, after an item is added from the search screen, or after an edit result, when the
 * activity recreates itself. The list owner and admins also get a menu, drag and swipe on items, a
 * search button for adding items, and list deletion.
 */
package com.pelrilia.app.view.userlist;

import android.animation.Animator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.pelrilia.app.R;
import com.pelrilia.app.adapter.userlist.UserListItemsAdapterNewAndPlusGeneral;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.chipmoos.eMiTagLayout;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.handler.userlist.UserListConstants;
import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.model.userlist.GeneralListItems;
import com.pelrilia.app.model.userlist.ListFilter;
import com.pelrilia.app.model.userlist.ListItemBindingModel;
import com.pelrilia.app.model.userlist.ListOrderType;
import com.pelrilia.app.model.userlist.MovieUserListItems;
import com.pelrilia.app.model.userlist.PersonUserListItems;
import com.pelrilia.app.model.userlist.SeriesUserListItems;
import com.pelrilia.app.model.userlist.UserListDetails;
import com.pelrilia.app.model.userlist.UserListType;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.RecyclerViewSwipe.OnStartDragListener;
import com.pelrilia.app.util.RecyclerViewSwipe.SimpleItemTouchHelperCallback;
import com.pelrilia.app.util.RestProgress;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.view.movie.MovieDetailsActivity;
import com.pelrilia.app.view.person.PersonActivity;
import com.pelrilia.app.view.search.SearchBoyActivity;
import com.pelrilia.app.view.series.SeriesDetailsActivity;
import com.pelrilia.app.view.start.StartBoyActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnStartDragListener so that SimpleItemTouchHelperCallback can be built with this
 * activity. The shared fields below are set once in initViews and then rebound or replaced by each
 * loadDetails response.
 */
public class UserListDetailsActivity extends AppCompatActivity implements OnStartDragListener {

    //UI Components :
    private RecyclerView recyclerView;
    /**
     * emptyImage is animated and then hidden when the server reports zero items.
     */
    private ImageView emptyImage, thumbnailImage;
    /**
     * Made visible only in updateToolbarTitle, for the owner or an admin. Its click listener is
     * attached at the end of each successful loadDetails.
     */
    private FloatingActionButton searchButton;
    private TextView loadingText, nameText, descriptionText, likeCountText;
    /**
     * Each of these layouts gets its click listener inside the loadDetails response, so none of
     * them reacts before the first successful fetch.
     */
    private LinearLayout shareButton, contentLayout, likeButton, featureButton, privateButton, loadingLayout;
    private ImageView likeIcon, featureIcon, privateIcon;
    /**
     * Holds the menu handed to onCreateOptionsMenu. updateToolbarTitle clears it and inflates it
     * again, so it must be set before that call.
     */
    private Menu menu;
    /**
     * Both are loaded from assets in initViews. regularFont replaces the layout's font for name
     * and description text when TextValidation.needsRegularFont says so.
     */
    private Typeface regularFont, boldFont;
    /**
     * Holds one inflated chip view per tag of the list. It is cleared on reloads so chips do not
     * pile up.
     */
    private eMiTagLayout tagLayout;

    //Rest :
    private IApiService apiService;
    /**
     * Supplies the authenticated Retrofit instance used to build apiService. Every request here is
     * enqueued, so all results arrive on callbacks.
     */
    private RestApiController apiController;
    /**
     * Starts as null. The first response with items creates it, and every later response with
     * items replaces it with a new instance.
     */
    private UserListItemsAdapterNewAndPlusGeneral adapter;
    /**
     * Starts as an empty placeholder and is swapped for the server body on each successful fetch.
     * The secondHandler also resets it before it reloads.
     */
    private UserListDetails userListDetails;
    /**
     * A raw List that only ever holds GeneralListItems, which is why the code casts it when
     * sorting, logging and reading positions. The same instance is cleared and refilled on each
     * response and is handed to the adapter.
     */
    private List items;


    //Normal Usage :
    int listId = -1;
    private Preferences preferences;
    /**
     * Constant false and never read in this class.
     */
    private final boolean isBusy = false;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Counts like-button taps that sent a request. Once it reaches 50, taps do nothing for the
     * rest of this activity instance.
     */
    private int likeAttempts = 0;
    /**
     * Set from the "dpLik" extra. When true, both back and the toolbar home button start
     * StartBoyActivity before finishing.
     */
    private boolean returnToStart = false;


    /**
     * Forces right-to-left layout on the whole window and replaces the action bar title with a
     * custom view showing the activity title. updateToolbarTitle later swaps in a detailed title.
     * If there is no support action bar, the null dereference is caught and printed, and the
     * toolbar stays unchanged.
     */
    private void setupToolbar() {
        try {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.m);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // R.layout.a is also inflated by updateToolbarTitle, which sets text on the view with
            // id Ca, so both places must keep using the same layout and id.
            View view = LayoutInflater.from(UserListDetailsActivity.this).inflate(R.layout.a, null);
            TextView title = view.findViewById(R.id.Ca);
            title.setText(getTitle());
            getSupportActionBar().setCustomView(view);
            getSupportActionBar().setElevation(0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Binds all views, builds the API service, registers four message handlers on static
     * UserListConstants fields, and then starts the first fetch. The order matters: the handlers
     * and loadDetails use apiService, adapter and recyclerView, so views and the service must
     * exist first. Any exception aborts the rest of setup and is only printed.
     */
    private void initViews() {
        try {
            preferences = new Preferences(this);

            regularFont = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            boldFont = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");

            recyclerView = findViewById(R.id.D4);

            loadingLayout = findViewById(R.id.A6);
            loadingText = findViewById(R.id.y6);
            emptyImage = findViewById(R.id.z6);
            searchButton = findViewById(R.id.h2);

            nameText = findViewById(R.id.Ca);
            descriptionText = findViewById(R.id.o1);
            tagLayout = findViewById(R.id.pa);

            likeIcon = findViewById(R.id.o4);
            likeCountText = findViewById(R.id.q4);

            featureIcon = findViewById(R.id.m2);
            privateIcon = findViewById(R.id.k7);

            thumbnailImage = findViewById(R.id.P9);

            contentLayout = findViewById(R.id.u3);
            likeButton = findViewById(R.id.s4);
            featureButton = findViewById(R.id.n2);
            privateButton = findViewById(R.id.l7);

            shareButton = findViewById(R.id.Q9);
            // The share button is hidden from the start. loadDetails still attaches its click
            // listener when a shortened link exists.
            shareButton.setVisibility(View.GONE);

            // The listener removes itself on its first call, so the measured size of the tag
            // layout is logged only once, after the first layout pass.
            tagLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Removing the listener from inside the callback is allowed, and it stops the
                    // log from repeating on every later layout pass.
                    tagLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Log.d("emi", "" + tagLayout.getMeasuredWidth() + " " + tagLayout.getMeasuredHeight());
                }
            });

            //Rest Controller:
            apiController = new RestApiController(this);
            apiService = apiController.getAuthRetrofitAlt().create(IApiService.class);

            // These empty placeholders keep userListDetails and items non-null until the first
            // response replaces or refills them.
            userListDetails = new UserListDetails();
            items = new ArrayList<GeneralListItems>();

            // The handler is stored in a static field so that code outside this activity can post
            // to it. Whatever msg.what is (0 move, 1 delete, 2 undo, or any other value), it only
            // changes the log line. Every message resets userListDetails, refreshes the adapter
            // and refetches the whole list from the server.
            UserListConstants.secondHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            Log.d("emi", "ITEM_CHANGE_HANDLER_CALL 'MOV' " + msg.what);
                            break;
                        case 1:
                            Log.d("emi", "ITEM_CHANGE_HANDLER_CALL 'DEL' " + msg.what);
                            break;
                        case 2:
                            Log.d("emi", "ITEM_CHANGE_HANDLER_CALL 'UND' " + msg.what);
                            break;
                    }
                    // The adapter was built with the previous details object, so it keeps that
                    // reference until loadDetails creates a new adapter.
                    userListDetails = null;
                    userListDetails = new UserListDetails();
                    adapter.notifyDataSetChanged();
                    recyclerView.invalidate();
                    // This full reload rebuilds items, the header and the adapter from fresh
                    // server data. It makes the server the source of truth after a move, delete or
                    // undo.
                    loadDetails(false);
                    // Returning false lets the Handler fall through to its own handleMessage,
                    // which does nothing here because the Handler is not subclassed.
                    return false;
                }
            });

            // msg.what carries the adapter position of the removed row. Only the RecyclerView is
            // told about it: items is not changed here.
            UserListConstants.thirdHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Log.d("emi", "ITEM_REMOVE");
                    adapter.notifyItemRemoved(msg.what);

                    return false;
                }
            });

            // msg.what is the position where a row came back after an undo, and it is reported as
            // an insertion at that position.
            UserListConstants.fourthHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Log.d("emi", "ITEM_REMOVE_UNDO");
                    adapter.notifyItemInserted(msg.what);
                    return false;
                }
            });

            // arg1 is the row's old position and arg2 its new one, for example arg1=0 and arg2=3
            // animates the first row down to the fourth slot.
            UserListConstants.fifthHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Log.d("emi", "ITEM_MOVE " + msg.arg1 + " " + msg.arg2);
                    adapter.notifyItemMoved(msg.arg1, msg.arg2);
                    return false;
                }
            });

            // This is the first fetch. The updateLocal argument is not read inside loadDetails.
            loadDetails(false);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * آیتم اعمال شده را باید به لیست فعلی نیز اضافه کنیم
     */
    private void addItemToList(String entityId, TypeOfMedia type) {
        try {
            ListItemBindingModel item = new ListItemBindingModel(listId, entityId, type);
            // Series is rewritten to Tv before sending, the same label loadDetails uses for series
            // entries. The search launch maps Tv lists to TypeOfMedia.Series, so the value has to
            // be mapped back here.
            if (item.getEntityType() == TypeOfMedia.Series)
                item.setEntityType(TypeOfMedia.Tv);

            Log.d("emi", "addItem: " + type);

            apiService.addListItem(item).enqueue(new Callback<Boolean>() {
                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    try {
                        Toast.makeText(UserListDetailsActivity.this, "Error", Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    if (response.isSuccessful()) {
                        // The static needsRecreate flag on UserListV2Activity is set before
                        // recreating, so that class can tell the list contents changed.
                        UserListV2Activity.needsRecreate = true;
                        UserListDetailsActivity.this.recreate();
                    } else {
                        Toast.makeText(UserListDetailsActivity.this, "Error", Toast.LENGTH_LONG).show();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the list details from the server and fills the views.
     */
    private void loadDetails(boolean updateLocal) {
        try {
            //set requests:
            apiService.getUserListDetails(listId).enqueue(new Callback<UserListDetails>() {

                @Override
                public void onFailure(Call<UserListDetails> call, Throwable t) {
                    Log.d("emi", "113" + t.getMessage());
                }

                @Override
                public void onResponse(Call<UserListDetails> call, Response<UserListDetails> response) {
                    // The response step is recorded with RestProgress before the success check, so
                    // it is marked for error responses too.
                    RestProgress.setStep(RestProgress.Step.response, UserListDetailsActivity.this);

                    if (response.isSuccessful()) {
                        Log.d("emi", "DETAILS REST COMPLETE");

                        loadingLayout.setVisibility(View.GONE);
                        // The body becomes the single source for the header, the like state and
                        // the new adapter. Listeners attached below read this field when clicked,
                        // so they see whatever the latest response stored.
                        userListDetails = response.body();

                        // items is cleared here, so each call refills it with only the freshly
                        // mapped entries.
                        if (items == null)
                            items = new ArrayList<GeneralListItems>();
                        // Clearing the same instance, rather than creating a new list, means an
                        // adapter that already holds this list sees the new contents. Entries are
                        // appended movies first, then series, then persons, and that order stays
                        // on screen for non-General lists.
                        items.clear();
                        // Each typed block is skipped when its list is null or empty. A list with
                        // none of the three leaves items empty, and the item count check further
                        // down decides the empty state.
                        if (userListDetails.getMovieItems() != null && userListDetails.getMovieItems().size() > 0)
                            for (MovieUserListItems item : userListDetails.getMovieItems()) {
                                GeneralListItems listItem = new GeneralListItems();
                                listItem.setId(item.getId());
                                listItem.setEntityId(item.getEntityId());
                                listItem.setPosition(item.getPosition());
                                listItem.setName(item.getName());
                                listItem.setYear(item.getYear());
                                listItem.setImdbRate(item.getImdbRate());
                                listItem.setMetascore(item.getMetascore());
                                listItem.setRunTime(item.getRunTime());
                                listItem.setGenres(item.getGenres());
                                listItem.setPoster(item.getPoster());
                                listItem.setType(UserListType.Movie);
                                items.add(listItem);
                            }
                        if (userListDetails.getTvItems() != null && userListDetails.getTvItems().size() > 0)
                            for (SeriesUserListItems item : userListDetails.getTvItems()) {
                                GeneralListItems listItem = new GeneralListItems();
                                listItem.setId(item.getId());
                                listItem.setEntityId(item.getEntityId());
                                listItem.setPosition(item.getPosition());
                                listItem.setName(item.getName());
                                listItem.setFirstAirDate(item.getFirstAirDate());
                                listItem.setLastAirDate(item.getLastAirDate());
                                listItem.setImdbRate(item.getImdbRate());
                                listItem.setRunTime(item.getRunTime());
                                listItem.setGenres(item.getGenres());
                                listItem.setPoster(item.getPoster());
                                listItem.setType(UserListType.Tv);
                                items.add(listItem);
                            }
                        if (userListDetails.getPersonItems() != null && userListDetails.getPersonItems().size() > 0)
                            for (PersonUserListItems item : userListDetails.getPersonItems()) {
                                GeneralListItems listItem = new GeneralListItems();
                                listItem.setId(item.getId());
                                listItem.setEntityId(item.getEntityId());
                                listItem.setPosition(item.getPosition());
                                listItem.setName(item.getName());
                                listItem.setPicture(item.getPicture());
                                listItem.setType(UserListType.Person);
                                items.add(listItem);
                            }

                        // Only General lists are reordered by their stored position.
                        // Collections.sort is stable, so ties keep the movies, series, persons
                        // order: a movie at 2, a series at 1 and a person at 2 come out as series,
                        // movie, person.
                        if (userListDetails.getUserList().getUserListType() == UserListType.General) {
                            //sort by position
                            Collections.sort(items, new Comparator<GeneralListItems>() {
                                public int compare(GeneralListItems o1, GeneralListItems o2) {
                                    return Integer.compare(o1.getPosition(), o2.getPosition());
                                }
                            });
                        }

                        // The cast is needed because items is declared as a raw List.
                        for (GeneralListItems li : (List<GeneralListItems>) items) {
                            Log.d("emi", "GeneralListItems: " + li.getName() + " " + li.getPosition());
                        }

                        // This is called before the header is filled. It depends on menu having
                        // been set by onCreateOptionsMenu, because owners and admins get it
                        // cleared and inflated.
                        updateToolbarTitle();

                        if (TextValidation.isNotEmpty(userListDetails.getUserList().getName())) {
                            // When TextValidation.needsRegularFont is true, the name switches to
                            // the regular font at 16sp. The description below does the same at
                            // 12sp. Otherwise the layout's own typeface and size stay.
                            if (TextValidation.needsRegularFont(userListDetails.getUserList().getName())) {
                                nameText.setTypeface(regularFont);
                                nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            }
                            nameText.setText(userListDetails.getUserList().getName());
                        } else
                            nameText.setVisibility(View.GONE);

                        if (TextValidation.isNotEmpty(userListDetails.getUserList().getDescription())) {
                            if (TextValidation.needsRegularFont(userListDetails.getUserList().getDescription())) {
                                descriptionText.setTypeface(regularFont);
                                descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            }
                            descriptionText.setText(userListDetails.getUserList().getDescription());
                        } else
                            descriptionText.setVisibility(View.GONE);

                        // The tags list is read without a null check. Any exception inside this
                        // callback ends it early, leaving the views set so far.
                        if (userListDetails.getUserList().getTags().size() > 0) {
                            // adapter is non-null only after an earlier response, so this clears
                            // the chips from that previous load and does not duplicate them. On
                            // the first load the layout is still empty.
                            if (adapter != null) {
                                tagLayout.removeAllViews();
                            }
                            for (int iThis = 0; iThis < userListDetails.getUserList().getTags().size(); iThis++) {

                                View root = getLayoutInflater().inflate(R.layout.a1,null);
                                RelativeLayout tag = root.findViewById(R.id.Sa);
                                CardView mainLay;
                                LinearLayout textLay;
                                ImageView img;
                                mainLay=root.findViewById(R.id.X0);
                                textLay = root.findViewById(R.id.c);
                                img = root.findViewById(R.id.za);
                                final TextView text = root.findViewById(R.id.ua);
                                final ImageView rm = root.findViewById(R.id.H8);
                                // The remove icon of each chip is hidden because tags here are
                                // read-only.
                                rm.setVisibility(View.GONE);

                                text.setText(userListDetails.getUserList().getTags().get(iThis));
                                tag.setVisibility(View.VISIBLE);
                                // Tapping a tag opens UserListV2Activity filtered by that one tag,
                                // with no ordering and the same list type as this list, passed
                                // under the "lif" extra.
                                text.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Log.d("emi","TAG CLICKED: "+text.getText());
                                        List<String> myList = new ArrayList<>();
                                        myList.add(String.valueOf(text.getText()));
                                        ListFilter lif = new ListFilter();
                                        lif.setTags(myList);
                                        lif.setOrderType(ListOrderType.None);
                                        lif.setUserListType(userListDetails.getUserList().getUserListType());
                                        Intent intl = new Intent(UserListDetailsActivity.this,UserListV2Activity.class);
                                        intl.putExtra("lif",lif);
                                        startActivity(intl);
                                    }
                                });


                                tagLayout.addView(root);
                            }
                        } else
                            tagLayout.setVisibility(View.GONE);

                        // For a featured list, a tap only shows a toast. For a non-featured list,
                        // the feature icon is hidden. The admin block below overrides both
                        // choices.
                        if (userListDetails.getUserList().isFeatured()) {
                            featureButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Toast.makeText(UserListDetailsActivity.this, getResources().getString(R.string.w1), Toast.LENGTH_SHORT).show();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        } else
                            featureIcon.setVisibility(View.GONE);

                        // Sharing is set up only when the list has a shortened link. For a private
                        // list opened by its owner, a tap shows a toast and no share sheet.
                        if (TextValidation.isNotEmpty(userListDetails.getUserList().getShortenLink())) {
                            shareButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        if (userListDetails.getUserList().isPrivate() && userListDetails.getUserList().isOwner()) {
                                            Toast.makeText(UserListDetailsActivity.this, getResources().getString(R.string.z1), Toast.LENGTH_LONG).show();
                                        } else {
                                            Intent sendIntent = new Intent();
                                            sendIntent.setAction(Intent.ACTION_SEND);
                                            // The share text is the quoted list name and a fixed
                                            // Persian phrase, then two line breaks, then the link
                                            // and a preference text. Each "---" in that preference
                                            // text becomes a line break, so "a---b" is sent as
                                            // "a", a newline, then "b".
                                            sendIntent.putExtra(Intent.EXTRA_TEXT, "لیست '" + userListDetails.getUserList().getName() + " '" + "در اپلیکیشن فیلم\u200cناز" + System.getProperty("line.separator") + System.getProperty("line.separator") + userListDetails.getUserList().getShortenLink() + preferences.readText39().replaceAll("---", System.getProperty("line.separator")));
                                            sendIntent.setType("text/plain");
                                            Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
                                            startActivity(shareIntent);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }

                        // Admins always see the feature icon, tinted gold when featured and white
                        // otherwise. The click listener set here replaces the toast listener
                        // above.
                        if (Config.IS_ADMIN) {
                            featureIcon.setVisibility(View.VISIBLE);
                            if (userListDetails.getUserList().isFeatured()) {
                                featureIcon.setColorFilter(Color.parseColor("#FFD700"), android.graphics.PorterDuff.Mode.SRC_ATOP);
                            } else {
                                featureIcon.setColorFilter(Color.parseColor("#FFFFFF"), android.graphics.PorterDuff.Mode.SRC_ATOP);
                            }
                            featureButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // The returned boolean is taken as the featured state
                                        // after the call: true tints the icon gold, false tints it
                                        // white. An unsuccessful response or a failure changes
                                        // nothing, and the local isFeatured value is not updated.
                                        apiService.isListFeatured(listId).enqueue(new Callback<Boolean>() {
                                            @Override
                                            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                                try {
                                                    if (response.isSuccessful()) {
                                                        if (response.body()) {
                                                            featureIcon.setColorFilter(Color.parseColor("#FFD700"), android.graphics.PorterDuff.Mode.SRC_ATOP);
                                                            Toast.makeText(UserListDetailsActivity.this, "SA Action Executed Successfully:Enabled", Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            featureIcon.setColorFilter(Color.parseColor("#FFFFFF"), android.graphics.PorterDuff.Mode.SRC_ATOP);
                                                            Toast.makeText(UserListDetailsActivity.this, "SA Action Executed Successfully:Disabled", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<Boolean> call, Throwable t) {

                                            }
                                        });
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }

                        // Only private lists keep the lock icon, and tapping it shows a Persian
                        // notice that others cannot see the list and that it can be edited from
                        // the top menu.
                        if (userListDetails.getUserList().isPrivate()) {
                            privateButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Toast.makeText(UserListDetailsActivity.this, "این لیست توسط دیگر کاربران فیلم\u200cناز قابل مشاهده نخواهد بود. برای ویرایش از منوی سه نقطه بالا اقدام کنید.", Toast.LENGTH_SHORT).show();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            privateIcon.setVisibility(View.GONE);
                        }

                        // The count comes from the server here. After that, like taps adjust it
                        // locally without refetching.
                        likeCountText.setText(userListDetails.getUserList().getLikeCounts() + " لایک");

                        //Like Button Update:
                        if (!userListDetails.getUserList().isOwner()) {
                            if (userListDetails.getUserList().isLiked()) {
                                likeIcon.setColorFilter(Color.parseColor("#D75A4A"), android.graphics.PorterDuff.Mode.SRC_ATOP);
                            } else {
                                likeIcon.setColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.SRC_ATOP);
                            }

                            //Like Button Click:
                            likeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // Taps past 50 are ignored silently, which caps the
                                        // requests one screen instance can send.
                                        if (likeAttempts < 50) {
                                            likeAttempts++;

                                            // The response body is treated as the like state after
                                            // the call. True marks the list liked and adds one, so
                                            // 10 becomes 11. False marks it unliked and subtracts
                                            // one, so 11 goes back to 10. The toast shows only
                                            // when the list becomes liked.
                                            apiService.checkListLiked(listId).enqueue(new Callback<Boolean>() {
                                                @Override
                                                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                                    try {
                                                        if (response.isSuccessful()) {
                                                            if (response.body()) {
                                                                likeIcon.setColorFilter(Color.parseColor("#D75A4A"), android.graphics.PorterDuff.Mode.SRC_ATOP);
                                                                userListDetails.getUserList().setLiked(true);
                                                                Toast.makeText(UserListDetailsActivity.this, "از این لیست خوشم امد", Toast.LENGTH_SHORT).show();
                                                                userListDetails.getUserList().setLikeCounts(userListDetails.getUserList().getLikeCounts() + 1);
                                                                likeCountText.setText(userListDetails.getUserList().getLikeCounts() + " لایک");
                                                            } else {
                                                                likeIcon.setColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.SRC_ATOP);
                                                                userListDetails.getUserList().setLiked(false);
                                                                userListDetails.getUserList().setLikeCounts(userListDetails.getUserList().getLikeCounts() - 1);
                                                                likeCountText.setText(userListDetails.getUserList().getLikeCounts() + " لایک");
                                                            }
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }

                                                // A failed like call changes no state, but it has
                                                // already used one of the 50 attempts.
                                                @Override
                                                public void onFailure(Call<Boolean> call, Throwable t) {

                                                }
                                            });
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }

                        contentLayout.setVisibility(View.VISIBLE);

                        //init recycler view:
                        if (response.body().getUserList().getItemsCount() > 0) {
                            // On a reload, the adapter and layout manager are replaced with new
                            // instances built on the new details object. Looking up the
                            // RecyclerView again returns the same view already stored.
                            if (adapter != null) {
                                adapter = null;
                                recyclerView = findViewById(R.id.D4);
                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(UserListDetailsActivity.this, RecyclerView.VERTICAL, false);
                                recyclerView.setLayoutManager(layoutManager);
                                adapter = new UserListItemsAdapterNewAndPlusGeneral(UserListDetailsActivity.this, userListDetails, items, preferences.readText44());
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            } else {
                                // Only the first build sets the animator, fixed size, drawing
                                // cache, and disabled nested scrolling and focus. Those settings
                                // stay on the view, so the reload branch does not repeat them.
                                adapter = new UserListItemsAdapterNewAndPlusGeneral(UserListDetailsActivity.this, userListDetails, items, preferences.readText44());
                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(UserListDetailsActivity.this, RecyclerView.VERTICAL, false);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setDrawingCacheEnabled(true);
                                recyclerView.setAdapter(adapter);

                                recyclerView.setNestedScrollingEnabled(false);
                                recyclerView.setFocusable(false);

                            }

                            // The 300 ms delay runs before the details screen starts. The item is
                            // read from items when the delayed task runs, and its type picks the
                            // screen: movies and series get id, poster and name, and persons get
                            // id and name.
                            adapter.setOnCastClickListener(new UserListItemsAdapterNewAndPlusGeneral.onCastClickListener() {
                                @Override
                                public void onCastClick(View view, int position) {
                                    try {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // A General list mixes types, so the target screen
                                                    // is chosen per row and not per list.
                                                    switch (((GeneralListItems) items.get(position)).getType()) {
                                                        case Movie:
                                                            Intent movie = new Intent(UserListDetailsActivity.this, MovieDetailsActivity.class);
                                                            movie.putExtra("id", ((GeneralListItems) items.get(position)).getEntityId());
                                                            movie.putExtra("pic", ((GeneralListItems) items.get(position)).getPoster());
                                                            movie.putExtra("name", ((GeneralListItems) items.get(position)).getName());
                                                            startActivity(movie);
                                                            break;
                                                        case Tv:
                                                            Intent tv = new Intent(UserListDetailsActivity.this, SeriesDetailsActivity.class);
                                                            tv.putExtra("id", ((GeneralListItems) items.get(position)).getEntityId());
                                                            tv.putExtra("pic", ((GeneralListItems) items.get(position)).getPoster());
                                                            tv.putExtra("name", ((GeneralListItems) items.get(position)).getName());
                                                            startActivity(tv);
                                                            break;
                                                        case Person:
                                                            Intent intent = new Intent(UserListDetailsActivity.this, PersonActivity.class);
                                                            intent.putExtra("id", ((GeneralListItems) items.get(position)).getEntityId());
                                                            intent.putExtra("name", ((GeneralListItems) items.get(position)).getName());
                                                            startActivity(intent);
                                                            break;
                                                    }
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
                            // A long press only tints the pressed row with a highlight color. The
                            // touch listener below sets it back on release.
                            adapter.setOnLongClickListener(new UserListItemsAdapterNewAndPlusGeneral.onLongClickListener() {
                                @Override
                                public void onLongClick2(View view, int position) {
                                    try {
                                        view.setBackgroundColor(ContextCompat.getColor(UserListDetailsActivity.this, R.color.l));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                            adapter.setOnTouchClickListener(new UserListItemsAdapterNewAndPlusGeneral.onTouchClickListener() {
                                @Override
                                public void onTouchClick(View view, MotionEvent e) {
                                    // The event is forwarded to the view first so its normal touch
                                    // handling still runs. Only ACTION_UP resets the background to
                                    // color w.
                                    view.onTouchEvent(e);
                                    Log.d("emi", "" + e.getAction());
                                    switch (e.getAction()) {
                                        case MotionEvent.ACTION_UP:
                                            try {
                                                view.setBackgroundColor(ContextCompat.getColor(UserListDetailsActivity.this, R.color.w));
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });

                            // Drag and swipe are enabled only for the owner or an admin. A helper
                            // from an earlier load is detached first, so the RecyclerView never
                            // has two helpers attached after a reload.
                            if ((userListDetails.getUserList().isOwner() || Config.IS_ADMIN))
                                //UI ItemTouchHelper :
                            {
                                ItemTouchHelper.Callback callback =
                                        new SimpleItemTouchHelperCallback(UserListDetailsActivity.this, adapter, true, recyclerView);
                                if (itemTouchHelper != null)
                                    itemTouchHelper.attachToRecyclerView(null);
                                itemTouchHelper = null;
                                itemTouchHelper = new ItemTouchHelper(callback);
                                itemTouchHelper.attachToRecyclerView(recyclerView);
                            }

                        } else {
                            loadingLayout.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.DropOut).duration(1000).onEnd(new YoYo.AnimatorCallback() {
                                @Override
                                public void call(Animator animator) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                emptyImage.setVisibility(View.GONE);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }, 5000);
                                }
                            }).playOn(emptyImage);
                        }

                        // Attached on every successful load. The Movie default is overwritten by
                        // the list type: a Tv list searches TypeOfMedia.Series, and a General list
                        // searches TypeOfMedia.General. The result comes back to onActivityResult
                        // under request code 356, with the "ul" extra set to true.
                        searchButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(UserListDetailsActivity.this, SearchBoyActivity.class);
                                    intent.putExtra("type", TypeOfMedia.Movie);
                                    switch (response.body().getUserList().getUserListType()) {
                                        case Movie:
                                            intent.putExtra("type", TypeOfMedia.Movie);
                                            break;
                                        case Tv:
                                            intent.putExtra("type", TypeOfMedia.Series);
                                            break;
                                        case Person:
                                            intent.putExtra("type", TypeOfMedia.Person);
                                            break;
                                        case General:
                                            intent.putExtra("type", TypeOfMedia.General);
                                            break;
                                    }
                                    intent.putExtra("ul", true);
                                    startActivityForResult(intent, 356);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable confirmation dialog. "No" just closes it. "Yes" sends the delete
     * request when listId is above zero and closes the dialog at once, without waiting for the
     * reply. Only a successful delete sets the flag and finishes this activity. Failures are only
     * logged.
     */
    private void showDeleteDialog() {
        try {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.Z, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog dialog = builder.create();

            dialog.setView(dialogView);
            TextView dialogTitle = dialogView.findViewById(R.id.Ca);
            TextView dialogMessage = dialogView.findViewById(R.id.l1);
            TextView dialogNo = dialogView.findViewById(R.id.U);
            TextView dialogYes = dialogView.findViewById(R.id.V);

            // Neither back nor an outside tap can close the dialog, so the user must answer with
            // one of the two buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            dialogTitle.setVisibility(View.VISIBLE);
            dialogMessage.setVisibility(View.VISIBLE);
            dialogNo.setVisibility(View.VISIBLE);
            dialogYes.setVisibility(View.VISIBLE);

            dialogTitle.setText("حذف لیست");
            dialogMessage.setText("مایل به حذف لیست هستید؟");
            dialogNo.setText("خیر");
            dialogYes.setText("بله، حذف شود");

            dialogNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            dialogYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Log.d("emi","Delete List : 1");
                        // With listId at -1, because no id extra arrived, no request is sent and
                        // the dialog simply closes.
                        if (listId > 0) {
                            Log.d("emi","Delete List : 2 : "+listId);
                            apiService.deleteUserList(listId).enqueue(new Callback<Boolean>() {
                                @Override
                                public void onFailure(Call<Boolean> call, Throwable t) {
                                    Log.d("emi","00211");
                                }

                                @Override
                                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                    if (response.isSuccessful()) {
                                        Log.d("emi","00222");
                                        UserListV2Activity.needsRecreate = true;
                                        UserListDetailsActivity.this.finish();
                                    }else{
                                        Log.d("emi","0022200"+response.code()+" > "+response.message()+" > "+response.body());
                                    }
                                }
                            });
                        }
                        dialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For the owner or an admin, it first rebuilds the options menu and shows the search button.
     * It then builds a title from a Persian type label, the item count in brackets, and the list
     * owner's user name. A Movie list with 3 entries and the user name "abc\ndef" gets the label,
     * then " [3]  |  abc". If the title ends up empty, the activity title is shown again.
     */
    public void updateToolbarTitle() {
        try {
            if (userListDetails.getUserList().isOwner() || Config.IS_ADMIN) {
                // The menu is cleared before inflating, because this runs on every reload and
                // would otherwise add its items again each time.
                menu.clear();
                getMenuInflater().inflate(R.menu.f, menu);
                searchButton.setVisibility(View.VISIBLE);
            }
            StringBuilder title = new StringBuilder();
            switch (userListDetails.getUserList().getUserListType()) {
                case Movie:
                    title.append("فیلم سینمایی");
                    title.append(" [" + userListDetails.getMovieItems().size() + "]");
                    break;
                case Tv:
                    title.append("سریال");
                    title.append(" [" + userListDetails.getTvItems().size() + "]");
                    break;
                case Person:
                    title.append("شخص");
                    title.append(" [" + userListDetails.getPersonItems().size() + "]");
                    break;
                // General has no case, so a General list shows only the user name part, or the
                // activity title if that is empty. Videos adds nothing.
                case Videos:
                    title.append("");
                    break;
            }
            if (TextValidation.isNotEmpty(userListDetails.getUserList().getUserName())) {
                String targetName = userListDetails.getUserList().getUserName();
                // Only the first line of a multi-line user name is used, so "abc\ndef" becomes
                // "abc".
                if (userListDetails.getUserList().getUserName().contains("\n"))
                    targetName = userListDetails.getUserList().getUserName().substring(0, userListDetails.getUserList().getUserName().indexOf("\n"));

                title.append("  |  " + targetName);
            }

            if (TextValidation.isNotEmpty(title.toString())) {
                View view = LayoutInflater.from(UserListDetailsActivity.this).inflate(R.layout.a, null);
                TextView title2 = view.findViewById(R.id.Ca);
                title2.setText(title.toString());
                getSupportActionBar().setCustomView(view);
            } else {
                View view = LayoutInflater.from(UserListDetailsActivity.this).inflate(R.layout.a, null);
                TextView title3 = view.findViewById(R.id.Ca);
                title3.setText(getTitle());
                getSupportActionBar().setCustomView(view);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Request 356 comes from the search button: when an id extra is present, that entity and its
     * type go to addItemToList. Request 357 comes from the edit menu: a successful edit recreates
     * the activity, which refetches the list. Other codes and non-OK results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 356 && resultCode == RESULT_OK) {
                // data.getExtras() is dereferenced directly, so an OK result without extras throws
                // here and the exception is only printed.
                if (data.getExtras().get("id") != null) {
                    String id = data.getExtras().getString("id");
                    TypeOfMedia type = (TypeOfMedia) data.getExtras().get("type");
                    addItemToList(id, type);
                }
            }
            if (requestCode == 357 && resultCode == RESULT_OK) {
                this.recreate();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * super.onBackPressed finishes this activity first. When returnToStart is set,
     * StartBoyActivity is started afterwards, so back from this screen lands there.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(returnToStart)
            startActivity(new Intent(UserListDetailsActivity.this, StartBoyActivity.class));
        finish();
    }

    /**
     * The window colors go in their own try block, so a missing color resource does not stop the
     * layout and the data loading. The "id" extra picks the list, and "dpLik" sets returnToStart.
     * Without extras, finish() is called, but setupToolbar and initViews still run, because
     * finishing does not end this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(),R.color.j,null));
            getWindow().setNavigationBarColor((ResourcesCompat.getColor(getResources(),R.color.i,null)));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(getResources(),R.color.i,null)));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        try {
            setContentView(R.layout.N);
            // EdgeToEdge is enabled after setContentView, so the content view already exists when
            // the window is changed.
            EdgeToEdge.enable(UserListDetailsActivity.this);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                listId = extras.getInt("id");
                // The start step is recorded only when extras exist. loadDetails records the
                // response step later.
                RestProgress.setStep(RestProgress.Step.start, this);
                if(extras.getBoolean("dpLik"))
                    returnToStart=true;
            } else {
                finish();
            }
            setupToolbar();
            initViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The menu is only stored here. updateToolbarTitle inflates it once the details show the
     * viewer is the owner or an admin, so other users never see menu items. Returning true lets
     * the menu be displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu_arg) {
        try {
            menu = menu_arg;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Edit (X4) and delete (W4) act only once details exist and the viewer is the owner or an
     * admin. Edit passes the list under "lis" and waits for result 357. The home button follows
     * the same returnToStart rule as back. Unhandled ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            int id = item.getItemId();
            if (userListDetails != null && (userListDetails.getUserList().isOwner() || Config.IS_ADMIN)) {
                if (id == R.id.X4) {
                    Intent activity = new Intent(this, CreateAndEditUserListActivity.class);
                    activity.putExtra("lis", userListDetails.getUserList());
                    startActivityForResult(activity, 357);
                }
                if (id == R.id.W4) {
                    showDeleteDialog();
                }
            }
            // The home button finishes without calling super.onBackPressed, but otherwise behaves
            // like back, including the optional jump to StartBoyActivity.
            if (id == android.R.id.home) {
                if(returnToStart)
                    startActivity(new Intent(UserListDetailsActivity.this, StartBoyActivity.class));
                finish();
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }
}
