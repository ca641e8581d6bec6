/*
 * Shows one user list inside UserListActivityDeprecated: it fetches the list's details through
 * IApiService, fills the name, description, tag chips and like icon, and binds the items to a
 * RecyclerView through UserListItemsAdapter. onCreateView reads the list id from the arguments,
 * then initViews finds the views, builds the API service, installs four message handlers in the
 * static fields of UserListConstants and calls loadDetails. Adding an item from the search screen,
 * a message to secondHandler, and reloadForEdit all end in loadDetails. The details object and
 * listId are shared by the click and network callbacks. Many calls cast the host activity to
 * UserListActivityDeprecated, so the fragment assumes that host.
 */
package com.pelrilia.app.fragment.user;

import android.animation.Animator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.pelrilia.app.R;
import com.pelrilia.app.adapter.userlist.UserListItemsAdapter;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.chipmoos.eMiTagLayout;
import com.pelrilia.app.handler.userlist.UserListConstants;
import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.model.userlist.ListFilter;
import com.pelrilia.app.model.userlist.ListItemBindingModel;
import com.pelrilia.app.model.userlist.ListOrderType;
import com.pelrilia.app.model.userlist.UserListDetails;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.RecyclerViewSwipe.OnStartDragListener;
import com.pelrilia.app.util.RecyclerViewSwipe.SimpleItemTouchHelperCallback;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.view.movie.MovieDetailsActivity;
import com.pelrilia.app.view.person.PersonActivity;
import com.pelrilia.app.view.search.SearchBoyActivity;
import com.pelrilia.app.view.series.SeriesDetailsActivity;
import com.pelrilia.app.view.userlist.UserListActivityDeprecated;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A listId of -1 means no id has been read from the arguments yet. In that case loadDetails falls
 * back to the static UserListActivityDeprecated.pendingDetailsId before it calls the API.
 */
public class UserListDetailsFragment extends Fragment implements OnStartDragListener {
    // lifecycle
    int listId = -1;

    // system
    private RecyclerView recyclerView;
    /**
     * Hidden on each successful load and shown again only when the loaded list has no items.
     */
    private LinearLayout progressLayout;
    /**
     * Stays null until the first load that returns items. The item handlers in initViews call it
     * without a null check.
     */
    private UserListItemsAdapter adapter;
    /**
     * Set by both onAttach overloads, and only when the host implements onListCreated. That
     * interface declares no methods.
     */
    private onListCreated listener;
    /**
     * Stored by onCreateOptionsMenu along with the inflater below. Neither is inflated into here.
     */
    private Menu optionsMenu;
    private MenuInflater menuInflater;
    /**
     * Kept so the helper from an earlier load can be detached before a new one is attached. That
     * way only one helper drives drag and swipe on the RecyclerView.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Its click listener is replaced on every successful load, so it always opens search for the
     * type of the latest response.
     */
    private FloatingActionButton floatingButton;
    /**
     * Played with a DropOut animation and hidden later, but only when the loaded list is empty.
     */
    private ImageView overlayImageView;

    // details
    private TextView titleView;
    private TextView nameView;
    private TextView descriptionView;
    /**
     * Holds one inflated chip per tag. It is cleared before each fill so a reload does not
     * duplicate chips.
     */
    private eMiTagLayout tagLayout;
    private ImageView likeIcon;
    private TextView likeCountView;
    /**
     * Caps like requests at five per fragment instance. It is never reset, so reloading the
     * details does not restore taps.
     */
    private int likeClickCount = 0;
    /**
     * Inflated in onCreateView. initViews and the reload branch of loadDetails look up their views
     * from it.
     */
    private View rootView;
    /**
     * Both are loaded once in initViews. Only the regular face is applied, and only to name and
     * description text that TextValidation reports as Persian.
     */
    private Typeface regularTypeface, boldTypeface;

    // tools
    private RestApiController apiController;
    /**
     * Built from the controller's getAuthRetrofitAlt Retrofit instance. Every request in this
     * class goes through it.
     */
    private IApiService apiService;
    private Preferences preferences;
    /**
     * Starts as an empty UserListDetails from initViews and is replaced by the response body on
     * each successful load.
     */
    private UserListDetails details;
    private boolean busy = false;
    /**
     * Fragment needs a public no-argument constructor so the platform can recreate it. Input
     * arrives through the "id" argument instead.
     */
    public UserListDetailsFragment() {
    }

    // region other
    public interface onListCreated {

    }
    // endregion

    // region lifecycle
    private void initViews() {
        // All setup shares one try block. A failure at any step, for example a missing font asset,
        // skips everything after it, including the handlers and the first loadDetails.
        try {
            preferences = new Preferences(getActivity());

            // createFromAsset throws if the asset cannot be read, which lands in the catch below.
            regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iransans.ttf");
            boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iransansbold.ttf");

            // The ids belong to layout p0, which onCreateView inflated into rootView.
            recyclerView = rootView.findViewById(R.id.D4);
            progressLayout = rootView.findViewById(R.id.A6);
            titleView = rootView.findViewById(R.id.y6);
            overlayImageView = rootView.findViewById(R.id.z6);
            floatingButton = rootView.findViewById(R.id.h2);
            nameView = rootView.findViewById(R.id.Ca);
            descriptionView = rootView.findViewById(R.id.o1);
            tagLayout = rootView.findViewById(R.id.pa);
            likeIcon = rootView.findViewById(R.id.o4);
            likeCountView = rootView.findViewById(R.id.q4);

            // A one-shot layout listener: it removes itself on the first global layout, so the
            // measured size of the tag layout is logged only once.
            tagLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tagLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Log.d("emi",tagLayout.getMeasuredWidth() + " " + tagLayout.getMeasuredHeight());
                }
            });

            apiController = new RestApiController(getActivity());
            apiService = apiController.getAuthRetrofitAlt().create(IApiService.class);
            // Placeholder so that details is not null before the first response arrives.
            details = new UserListDetails();

            // The handler is stored in a static field and reassigned on each initViews, so
            // messages reach the most recently created instance. Whatever msg.what is (0, 1 and 2
            // are only logged as move, delete and undo), the handler resets details and reloads
            // from the server.
            UserListConstants.secondHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(final Message msg) {
                    switch (msg.what){
                        case 0 : {
                            Log.d("emi", "ITEM_CHANGE_HANDLER_CALL 'MOV' " + msg.what);
                            break;
                        }
                        case 1 : {
                            Log.d("emi", "ITEM_CHANGE_HANDLER_CALL 'DEL' " + msg.what);
                            break;
                        }
                        case 2 : {
                            Log.d("emi", "ITEM_CHANGE_HANDLER_CALL 'UND' " + msg.what);
                            break;
                        }
                    }
                    // The old details are dropped before the reload. Until loadDetails' response
                    // arrives, notifyDataSetChanged redraws from whatever the adapter itself
                    // holds.
                    details = null;
                    details = new UserListDetails();
                    adapter.notifyDataSetChanged();
                    recyclerView.invalidate();
                    loadDetails();
                    // Returning false tells Handler that the callback did not consume the message,
                    // so Handler.handleMessage also runs. For a plain Handler that does nothing.
                    return false;
                }
            });

            // Here msg.what is not a message kind but the adapter position of the removed row. It
            // is passed straight to notifyItemRemoved.
            UserListConstants.thirdHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(final Message msg) {
                    Log.d("emi", "ITEM_REMOVE");
                    adapter.notifyItemRemoved(msg.what);
                    return false;
                }
            });

            // msg.what is the adapter position where an undone removal is reinserted.
            UserListConstants.fourthHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(final Message msg) {
                    Log.d("emi", "ITEM_REMOVE_UNDO");
                    adapter.notifyItemInserted(msg.what);
                    return false;
                }
            });

            // arg1 is the position moved from and arg2 the position moved to. For example, arg1 =
            // 2 and arg2 = 0 animates the third row to the top.
            UserListConstants.fifthHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(final Message msg) {
                    Log.d("emi", "ITEM_MOVE " + msg.arg1 + " " + msg.arg2);
                    adapter.notifyItemMoved(msg.arg1, msg.arg2);
                    return false;
                }
            });

            // The first load is started last, so the handlers above are already installed when its
            // response can arrive.
            loadDetails();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    // endregion

    // region rest
    private void loadDetails() {
        try {
            // Falls back to the id another screen left in pendingDetailsId when no argument was
            // read. The tag click below stores this list's id there.
            if (listId == -1) {
                listId =UserListActivityDeprecated.pendingDetailsId;
            }

            // The request is asynchronous. Retrofit on Android delivers onResponse and onFailure
            // on the main thread, so the views can be touched directly.
            apiService.getUserListDetails(listId).enqueue(new Callback<UserListDetails>() {
                @Override
                public void onResponse(Call<UserListDetails> call, final Response<UserListDetails> response) {
                    // The fragment may have been detached by the time the response arrives.
                    // getActivity is then null and nothing below runs.
                    if (getActivity() == null) {
                        return;
                    }
                    ((UserListActivityDeprecated) getActivity()).setProgressVisible(false);
                    if (response.isSuccessful()) {
                        Log.d("emi","DETAILS REST COMPLETE");
                        progressLayout.setVisibility(View.GONE);
                        // Everything below reads this fresh body. The search button listener reads
                        // the response itself rather than the field.
                        details = response.body();
                        // Runs before the views are filled. Besides the toolbar title, it enables
                        // the options menu when the user owns the list.
                        updateSubtitle();

                        // title
                        if (TextValidation.hasText(details.getUserList().getName())) {
                            // Persian names switch to the regular face at 16sp. Other text keeps
                            // the layout's font and size.
                            if (TextValidation.isPersianText(details.getUserList().getName())) {
                                nameView.setTypeface(regularTypeface);
                                nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            }

                            nameView.setText(details.getUserList().getName());
                        } else
                            nameView.setVisibility(View.GONE);

                        // description
                        if (TextValidation.hasText(details.getUserList().getDescription())) {
                            // Same rule as the name, at 12sp, and a blank description hides the
                            // view.
                            if (TextValidation.isPersianText(details.getUserList().getDescription())) {
                                descriptionView.setTypeface(regularTypeface);
                                descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            }

                            descriptionView.setText(details.getUserList().getDescription());
                        } else
                            descriptionView.setVisibility(View.GONE);

                        // tags
                        tagLayout.removeAllViews();
                        // One chip is built per tag. An empty tag list hides the whole layout
                        // instead.
                        if (details.getUserList().getTags().size() > 0) {
                            for (int i = 0; i < details.getUserList().getTags().size(); i++) {
                                // Inflated with a null parent, so the chip's root layout params
                                // are dropped when it is added to tagLayout.
                                View view = getActivity().getLayoutInflater().inflate(R.layout.a1, null);
                                RelativeLayout layout = view.findViewById(R.id.Sa);
                                CardView card = view.findViewById(R.id.X0);
                                LinearLayout back = view.findViewById(R.id.c);
                                ImageView imageBack = view.findViewById(R.id.za);
                                // Declared final because the click listener below reads the chip's
                                // text when tapped.
                                final TextView text = view.findViewById(R.id.ua);
                                ImageView icon = view.findViewById(R.id.H8);
                                icon.setVisibility(View.GONE);
                                text.setText(details.getUserList().getTags().get(i));
                                layout.setVisibility(View.VISIBLE);

                                // A tap asks the activity for lists carrying that one tag, with
                                // the same user-list type as this list and no ordering. The
                                // toolbar title becomes the tag text.
                                text.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Log.d("emi", "TAG CLICKED: " + text.getText());

                                        List<String> tags = new ArrayList<>();

                                        tags.add(text.getText().toString());

                                        ListFilter filter = new ListFilter();
                                        filter.setTags(tags);
                                        filter.setOrderType(ListOrderType.None);
                                        filter.setUserListType(details.getUserList().getUserListType());

                                        // Hides this fragment's menu items while the filtered
                                        // result is shown.
                                        setHasOptionsMenu(false);
                                        ((UserListActivityDeprecated) getActivity()).setProgressVisible(true);
                                        ((UserListActivityDeprecated) getActivity()).setToolbarTitle(text.getText().toString());
                                        ((UserListActivityDeprecated) getActivity()).showFilteredUserList(filter);
                                        // Saved so that a later loadDetails with listId at -1 can
                                        // find this list again.
                                        UserListActivityDeprecated.pendingDetailsId = listId;
                                    }
                                });

                                tagLayout.addView(view);
                            }
                        } else
                            tagLayout.setVisibility(View.GONE);

                        // like feature
                        if (details.getUserList().isOwner()) {
                            likeIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.A));
                            YoYo.with(Techniques.FadeIn).duration(500).playOn(likeIcon);
                            // The count is followed by a fixed Persian suffix. For example, 12
                            // likes shows 12 and the suffix.
                            likeCountView.setText(details.getUserList().getLikeCounts() + " لایک");
                        } else {
                            if (details.getUserList().isLiked()) {
                                likeIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.A));
                                YoYo.with(Techniques.FadeIn).duration(500).playOn(likeIcon);
                            } else {
                                likeIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.B));
                                YoYo.with(Techniques.FadeIn).duration(500).playOn(likeIcon);
                            }

                            likeIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // The first five taps each send a request. From the sixth
                                        // tap on, nothing happens, even if an earlier request
                                        // failed.
                                        if (likeClickCount < 5) {
                                            likeClickCount += 1;

                                            // The boolean in the response decides the result. True
                                            // shows drawable A, sets liked and shows a toast;
                                            // false shows drawable B and clears liked.
                                            apiService.checkListLiked(listId).enqueue(new Callback<Boolean>() {
                                                @Override
                                                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                                    try {
                                                        if (response.isSuccessful()) {
                                                            // Unboxes the body. A successful response with a
                                                            // null body would throw NullPointerException, which
                                                            // the catch below prints.
                                                            if (response.body()) {
                                                                // liked
                                                                likeIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.A));
                                                                YoYo.with(Techniques.FadeIn).duration(500).playOn(likeIcon);
                                                                details.getUserList().setLiked(true);

                                                                Toast.makeText(getActivity(), "از این لیست خوشم امد", Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                // not liked
                                                                likeIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.B));
                                                                YoYo.with(Techniques.FadeIn).duration(500).playOn(likeIcon);
                                                                details.getUserList().setLiked(false);
                                                            }
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }

                                                // A network failure changes nothing on screen, but
                                                // the tap still counts toward the cap of five.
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

                        // list
                        if (adapter != null && details.getUserList().getItemsCount() == 0) {
                            // When an adapter already exists and the reloaded list has no items,
                            // this is a reload, for example after an edit. A fresh adapter is built
                            // on the new details, and the method returns early. The click, long-click and
                            // touch listeners, the ItemTouchHelper and the search button listener
                            // are not set up again on this path.
                            adapter = null;
                            // Looks the RecyclerView up again from rootView before the new adapter
                            // is attached.
                            recyclerView = rootView.findViewById(R.id.D4);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), 1, false);
                            recyclerView.setLayoutManager(layoutManager);
                            // The value from preferences.readText44 is passed to the adapter as
                            // is, on both adapter paths.
                            adapter = new UserListItemsAdapter(getActivity(), details,preferences.readText44());
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // Returning here also skips the search button setup below, so the
                            // button keeps the listener from the earlier load.
                            return;
                        } else {
                            // On the first load, or a reload of a list with items, the list, its
                            // listeners and drag support are only
                            // set up when the list has items. An empty list shows the progress
                            // layout and drops the overlay image instead, and the adapter stays
                            // null. That means the item handlers above must not fire before a
                            // non-empty load.
                            if (details.getUserList().getItemsCount() > 0) {
                                // A new adapter is built on every non-empty load, so it always
                                // reflects the latest details.
                                adapter = null;
                                adapter = new UserListItemsAdapter(getActivity(), details,preferences.readText44());

                                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), 1, false);
                                recyclerView.setLayoutManager(layoutManager);
                                // The item animator is what lets the notifyItemRemoved,
                                // notifyItemInserted and notifyItemMoved calls from the handlers
                                // animate.
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setDrawingCacheEnabled(true);
                                recyclerView.setAdapter(adapter);
                                // Nested scrolling is turned off, so the list scrolls with its
                                // parent rather than on its own.
                                recyclerView.setNestedScrollingEnabled(false);
                                recyclerView.setFocusable(false);

                                // A tap opens the detail screen for the item after a 300 ms delay.
                                // position indexes the item list that matches the list's type.
                                adapter.setCastClickListener(new UserListItemsAdapter.onCastClickListener() {
                                    @Override
                                    public void onItemClick(View v, final int position) {
                                        try {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // Only Movie, Tv and Person open a screen. General
                                                        // and Videos lists fall through with no action.
                                                        switch (details.getUserList().getUserListType()) {
                                                            case Movie: {
                                                                Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
                                                                // Movie and Tv items send entityId, poster and name.
                                                                // The Person branch below sends getId and name only.
                                                                intent.putExtra("id", details.getMovieItems().get(position).getEntityId());
                                                                intent.putExtra("pic", details.getMovieItems().get(position).getPoster());
                                                                intent.putExtra("name", details.getMovieItems().get(position).getName());
                                                                startActivity(intent);
                                                                break;
                                                            }
                                                            case Tv: {
                                                                Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                                                                intent.putExtra("id", details.getTvItems().get(position).getEntityId());
                                                                intent.putExtra("pic", details.getTvItems().get(position).getPoster());
                                                                intent.putExtra("name", details.getTvItems().get(position).getName());
                                                                startActivity(intent);
                                                                break;
                                                            }
                                                            case Person: {
                                                                Intent intent = new Intent(getActivity(), PersonActivity.class);
                                                                intent.putExtra("id", details.getPersonItems().get(position).getId());
                                                                intent.putExtra("name", details.getPersonItems().get(position).getName());
                                                                // Started through the activity rather than the
                                                                // fragment. No result is expected either way.
                                                                getActivity().startActivity(intent);
                                                                break;
                                                            }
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

                                // A long press tints the row with color l. The touch listener
                                // below restores color w when the finger lifts.
                                adapter.setLongClickListener(new UserListItemsAdapter.onLongClickListener() {
                                    @Override
                                    public void onItemLongClick(View v, int position) {
                                        try {
                                            v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.l));
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });

                                adapter.setTouchClickListener(new UserListItemsAdapter.onTouchClickListener() {
                                    @Override
                                    public void onItemTouch(View v, MotionEvent event) {
                                        // The event is forwarded to the row view first, so its own
                                        // click and long-click handling still runs before the
                                        // color reset.
                                        v.onTouchEvent(event);
                                        Log.d("emi", event.getAction() + "");
                                        // Only ACTION_UP resets the background. A cancelled
                                        // gesture keeps the long-press tint.
                                        if (event.getAction() == MotionEvent.ACTION_UP) {
                                            try {
                                                v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.w));

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                });

                                // Detaches the helper from the previous load, so swipe and drag
                                // callbacks from the old adapter no longer fire.
                                if (itemTouchHelper != null) {
                                    itemTouchHelper.attachToRecyclerView(null);
                                }
                                // The callback receives this adapter and recyclerView, so swipes
                                // and moves act on the rows of this load.
                                SimpleItemTouchHelperCallback largecallback = new SimpleItemTouchHelperCallback(getActivity(), adapter, true, recyclerView);
                                itemTouchHelper = new ItemTouchHelper(largecallback);
                                itemTouchHelper.attachToRecyclerView(recyclerView);
                            } else {
                                // For an empty list, the progress layout is shown again and the
                                // overlay plays DropOut for 1000 ms. It is hidden 5000 ms after
                                // the animation ends, about six seconds in all.
                                progressLayout.setVisibility(View.VISIBLE);
                                YoYo.with(Techniques.DropOut).duration(1000).
                                        onEnd(new YoYo.AnimatorCallback() {
                                            @Override
                                            public void call(Animator animator) {
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // Wrapped in a try block because the delayed
                                                            // runnable can fire after the view hierarchy has
                                                            // changed.
                                                            overlayImageView.setVisibility(View.GONE);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                }, 5000);
                                            }
                                        })
                                        .playOn(overlayImageView);
                            }
                        }

                        // search fab
                        floatingButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(getActivity(), SearchBoyActivity.class);
                                    // Movie is the default. A list type without a case below, such
                                    // as Videos, is sent as Movie.
                                    intent.putExtra("type", TypeOfMedia.Movie);

                                    // Reads the response this listener was created with, not the
                                    // details field. A message to secondHandler that resets
                                    // details does not change which type is sent.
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

                                    // The ul extra is set to true on every search opened from
                                    // here.
                                    intent.putExtra("ul", true);
                                    // Request code 356 is the one onActivityResult checks before
                                    // adding the returned item.
                                    startActivityForResult(intent, 356);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                    else
                    {
                        // A non-success response is only logged. The activity's progress indicator
                        // was already hidden above.
                        Log.d("emi","112");
                    }
                }

                @Override
                public void onFailure(Call<UserListDetails> call, Throwable t) {
                    // On failure the activity's progress indicator is left as it was, since only
                    // onResponse hides it.
                    Log.d("emi","113" + t.getMessage());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds one item to this list by listId. On success it shows the activity's progress indicator
     * and reloads, and loadDetails hides the indicator again when its response arrives.
     */
    private void addItem(String id, TypeOfMedia type){
        try {
            ListItemBindingModel model = new ListItemBindingModel(listId, id, type);
            apiService.addListItem(model).enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    if (response.isSuccessful()) {
                        Log.d("emi", "ADD ITEM REST COMPLETE");
                        ((UserListActivityDeprecated) getActivity()).setProgressVisible(true);
                        loadDetails();
                    } else {
                        // Unlike onFailure, this toast is not wrapped in a try block.
                        Toast.makeText(getActivity(), "Error", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    try {
                        Toast.makeText(getActivity(), "Error", Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    // endregion

    // region menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            // X4 opens the activity's edit screen with the current list and W4 asks to delete it.
            // Both results are then passed on to the superclass.
            if (id == R.id.X4) {
                ((UserListActivityDeprecated) getActivity()).showEditFragment(details.getUserList());
            }
            if (id == R.id.W4) {
                showDeleteDialog();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a dialog from layout Z that cannot be cancelled by back or by touching outside, so
     * only its two buttons close it.
     */
    private void showDeleteDialog() {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View popUpView = layoutInflater.inflate(R.layout.Z, null);
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();

            dialog.setView(popUpView);

            TextView title = popUpView.findViewById(R.id.Ca);
            TextView msg = popUpView.findViewById(R.id.l1);
            TextView no = popUpView.findViewById(R.id.U);
            final TextView yes = popUpView.findViewById(R.id.V);

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            title.setVisibility(View.VISIBLE);
            msg.setVisibility(View.VISIBLE);
            no.setVisibility(View.VISIBLE);
            yes.setVisibility(View.VISIBLE);

            title.setText("حذف لیست");
            msg.setText("مایل به حذف لیست هستید؟");
            no.setText("خیر");
            yes.setText("بله، حذف شود");

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The delete request is sent only for a positive id. The dialog closes
                        // right away either way, without waiting for the response.
                        if (listId > 0) {
                            apiService.deleteUserList(listId).enqueue(new Callback<Boolean>() {
                                @Override
                                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                    if (response.isSuccessful()) {
                                        // Flags UserListActivityDeprecated.pendingReload before
                                        // popping this fragment off the back stack. Nothing
                                        // happens when the server rejects the delete.
                                        UserListActivityDeprecated.pendingReload = true;
                                        getFragmentManager().popBackStack();
                                    }
                                }

                                // A network failure on delete is silent, and the fragment stays on
                                // screen.
                                @Override
                                public void onFailure(Call<Boolean> call, Throwable t) {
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
     * Keeps the menu and inflater for later use. setHasOptionsMenu in updateSubtitle and the tag
     * click decide whether this is called.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu = menu;
        menuInflater = inflater;
    }
    // endregion

    // region android
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the search screen opened with 356 are handled. The extras must carry
        // an id and a type that names a TypeOfMedia constant, because valueOf throws for any other
        // string.
        if (requestCode == 356 && resultCode == Activity.RESULT_OK) {
            if (data.getExtras().get("id") != null) {
                String result = data.getExtras().getString("id");
                TypeOfMedia type = TypeOfMedia.valueOf(data.getExtras().getString("type"));
                addItem(result,type);
            }
        }
    }

    /**
     * The framework's onAttach(Context) in android.app.Fragment also calls onAttach(Activity) when
     * the host is an activity. The listener can therefore be assigned twice to the same value.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof onListCreated) {
            listener = (onListCreated) context;
        }
    }
    // endregion

    // region others
    public void reloadForEdit() {
        try {
            Log.d("emi", "getDetailsForEdit...");
            loadDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the toolbar title as the type label, the item count in brackets and the owner's name.
     * For example, a Movie list with 3 movies by a user named name gives the Movie label, then
     * [3], then the separator and name.
     */
    public void updateSubtitle() {
        try {
            // Only an owner turns the menu on here. For other users it is never turned on by this
            // method.
            if (details.getUserList().isOwner())
                setHasOptionsMenu(true);

            StringBuilder subtitle = new StringBuilder();
            switch (details.getUserList().getUserListType()) {
                case Movie: {
                    subtitle.append("فیلم سینمایی");
                    subtitle.append(" [" + details.getMovieItems().size() + "]");
                    break;
                }
                case Tv: {
                    subtitle.append("سریال");
                    subtitle.append(" [" + details.getTvItems().size() + "]");
                    break;
                }
                case Person: {
                    subtitle.append("شخص");
                    subtitle.append(" [" + details.getPersonItems().size() + "]");
                    break;
                }
                // Videos appends an empty string and General appends nothing, so both titles have
                // no label or count, only the user part if present.
                case Videos: {
                    subtitle.append("");
                    break;
                }
                case General: {
                    break;
                }
            }

            if (TextValidation.hasText(details.getUserList().getUserName())) {
                String userName = details.getUserList().getUserName();

                // Only the text before the first newline is kept. For example, "name\nmore"
                // becomes "name".
                if (details.getUserList().getUserName().contains("\n"))
                    userName = details.getUserList().getUserName().substring(0, details.getUserList().getUserName().indexOf("\n"));

                subtitle.append("  |  " + userName);
            }

            ((UserListActivityDeprecated) getActivity()).setToolbarTitle(subtitle.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        // Clears the activity's toolbar title when the fragment stops, so the list's subtitle does
        // not stay on another screen.
        super.onStop();
        try {
            ((UserListActivityDeprecated)getActivity()).setToolbarTitle("");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.p0, container, false);

        try {
            // Without an "id" argument, the fragment hides the activity's progress and removes
            // itself. initViews still runs, and loadDetails then falls back to pendingDetailsId.
            if (getArguments() != null && getArguments().containsKey("id")) {
                listId = getArguments().getInt("id");
            } else {
                ((UserListActivityDeprecated) getActivity()).setProgressVisible(false);
                // The commit is asynchronous, so the removal happens after this method returns the
                // inflated view.
                getActivity().getFragmentManager().beginTransaction().remove(this).commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs on every view creation, so the views, the static handlers and the first request are
        // set up again each time.
        initViews();

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof onListCreated) {
            listener = (onListCreated) activity;
        }

        // Runs on attach, including when the Context overload above calls this one.
        Log.d("emi", "ATTACH");
    }
    // endregion
}
