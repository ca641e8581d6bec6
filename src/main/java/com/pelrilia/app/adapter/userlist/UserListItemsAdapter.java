/*
 * Shows the items of one user list in a RecyclerView: movies, series or people, or, for a General
 * list, all three merged into one list sorted by stored position. The constructor stores the list
 * details in a static field that the bind, swipe, move and count methods all read. A swipe removes
 * the item locally, keeps it in removedItems, and shows a snackbar; an undo puts it back, while
 * any other dismissal sends a removeListItem request. A drag swaps two items locally and sends a
 * reorderListItems request, and isReordering blocks further moves until that request answers. Row
 * changes are reported by posting positions to the handlers in UserListConstants, and the static
 * helpers at the end let other code in this package reach the adapter's private state.
 */
package com.pelrilia.app.adapter.userlist;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.handler.userlist.UserListConstants;
import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.model.userlist.GeneralListItems;
import com.pelrilia.app.model.userlist.ListItemBindingModel;
import com.pelrilia.app.model.userlist.MovieUserListItems;
import com.pelrilia.app.model.userlist.PersonUserListItems;
import com.pelrilia.app.model.userlist.ReorderItems;
import com.pelrilia.app.model.userlist.SeriesUserListItems;
import com.pelrilia.app.model.userlist.UserListDetails;
import com.pelrilia.app.model.userlist.UserListType;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.RecyclerViewSwipe.ItemTouchHelperAdapter;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.view.userlist.UserListV2Activity;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Implements ItemTouchHelperAdapter, so swipe and drag gestures reach this adapter through
 * onItemSwiped and onItemMove.
 */
public class UserListItemsAdapter extends RecyclerView.Adapter<UserListItemsAdapter.eMiViewHolder> implements ItemTouchHelperAdapter {

    private Context context;
    /**
     * Static, so it is shared by every instance. Each constructor call overwrites it, and
     * getUserListDetails returns the details given to the most recently built adapter.
     */
    private static UserListDetails userListDetails;

    /**
     * Holds the most recently inflated row. It is null until onCreateViewHolder first runs, and
     * both binding (for its context) and showDeleteSnackbar read it.
     */
    View layoutView;
    // Holds the last swiped item so it can be restored on undo
    private UserListDetails removedItems;
    onCastClickListener castClickListener;
    onLongClickListener longClickListener;
    onTouchClickListener touchClickListener;
    private float rowPadding;
    private String imageBaseUrl;
    private String posterSize;
    private String personImageSize;
    private Typeface typeface;
    /**
     * Raw list of GeneralListItems. The constructor fills it only for General lists, so for other
     * list types it stays empty.
     */
    private List displayItems;

    /**
     * Index of the last swiped row, which reinsertRemovedItem uses. onItemMove also overwrites it
     * with fromPosition, so a drag between a swipe and its undo changes where the undo reinserts.
     */
    private int lastPosition = 0;

    /**
     * Set by the first move. It is cleared when the server answers the reorder or the request
     * fails. Until then, onItemMove ignores every further move.
     */
    private boolean isReordering = false;
    /**
     * One flag for all of this adapter's snackbars. showDeleteSnackbar resets it to false, the
     * undo action sets it to true, and onDismissed reads it to decide whether to delete on the
     * server.
     */
    private boolean undoRequested = false;


    /**
     * The whole body is inside one try. An exception, such as a missing font asset or a null item
     * list, is only printed, and every field after the failing step is left unset, including
     * displayItems.
     */
    public UserListItemsAdapter(Context context, UserListDetails userListDetails, String baseUrl) {
        try {

            this.userListDetails = userListDetails;
            imageBaseUrl = baseUrl;

            this.context = context;
            // Gives removedItems three empty lists, so onItemSwiped can call clear and add on them
            // without null checks.
            this.removedItems = new UserListDetails();
            this.removedItems.setMovieItems(new ArrayList<MovieUserListItems>());
            this.removedItems.setTvItems(new ArrayList<SeriesUserListItems>());
            this.removedItems.setPersonItems(new ArrayList<PersonUserListItems>());

            posterSize = Config.getPosterImageSize(context);
            personImageSize = Config.getPersonImageSize(context);
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/iransans.ttf");
            // Converts 16dp to pixels using the screen density; for example, a density of 2.0
            // gives 32 pixels.
            rowPadding = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());

            displayItems = new ArrayList();
            // Only General lists are merged here. For Movie, Tv and Person lists, binding reads
            // the per-type lists directly.
            if (userListDetails.getUserList().getUserListType() == UserListType.General) {
                // Each loop copies one source item into a GeneralListItems tagged with its type.
                // Movies bring year and metascore, series bring first and last air dates, and
                // people bring only a picture. The size checks skip empty source lists.
                if (userListDetails.getMovieItems().size() > 0) {
                    for (MovieUserListItems m : userListDetails.getMovieItems()) {

                        GeneralListItems i = new GeneralListItems();

                        i.setId(m.getId());
                        i.setEntityId(m.getEntityId());
                        i.setPosition(m.getPosition());
                        i.setName(m.getName());
                        i.setYear(m.getYear());
                        i.setImdbRate(m.getImdbRate());
                        i.setMetascore(m.getMetascore());
                        i.setRunTime(m.getRunTime());
                        i.setGenres(m.getGenres());
                        i.setPoster(m.getPoster());
                        i.setType(UserListType.Movie);

                        displayItems.add(i);
                    }

                }

                if (userListDetails.getTvItems().size() > 0) {
                    for (SeriesUserListItems t : userListDetails.getTvItems()) {

                        GeneralListItems i = new GeneralListItems();

                        i.setId(t.getId());
                        i.setEntityId(t.getEntityId());
                        i.setPosition(t.getPosition());
                        i.setName(t.getName());
                        i.setFirstAirDate(t.getFirstAirDate());
                        i.setLastAirDate(t.getLastAirDate());
                        i.setImdbRate(t.getImdbRate());
                        i.setRunTime(t.getRunTime());
                        i.setGenres(t.getGenres());
                        i.setPoster(t.getPoster());
                        i.setType(UserListType.Tv);

                        displayItems.add(i);
                    }

                }

                if (userListDetails.getPersonItems().size() > 0) {
                    for (PersonUserListItems p : userListDetails.getPersonItems()) {

                        GeneralListItems i = new GeneralListItems();

                        i.setId(p.getId());
                        i.setEntityId(p.getEntityId());
                        i.setPosition(p.getPosition());
                        i.setName(p.getName());
                        i.setPicture(p.getPicture());
                        i.setType(UserListType.Person);

                        displayItems.add(i);
                    }

                }

                // Puts the merged items in order by stored position, interleaving the types: a
                // movie at 3, a series at 1 and a person at 2 come out as series, person, movie.
                // Collections.sort is stable, so items with equal positions keep the insertion
                // order of movies, then series, then people.
                Collections.sort(displayItems, new Comparator<GeneralListItems>() {
                    @Override
                    public int compare(GeneralListItems s1, GeneralListItems s2) {
                        return Integer.compare(s1.getPosition(), s2.getPosition());
                    }
                });
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    public UserListItemsAdapter.eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
            // The view is also kept in layoutView. If inflation fails, null is returned.
            layoutView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.Y0, parent, false);

            return new eMiViewHolder(layoutView);
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(final UserListItemsAdapter.eMiViewHolder holder, int position) {
        try {

            // Picks the source list from the list's own type. position indexes directly into that
            // per-type list, or into displayItems for a General list.
            switch (userListDetails.getUserList().getUserListType()) {

                case Movie:

                    // The image URL is the base URL, then the item's poster path, then the size
                    // string, joined in that order.
                    GlideMi.getInstance().loadImage(layoutView.getContext(),
                            imageBaseUrl + userListDetails.getMovieItems().get(position).getPoster() + posterSize,
                            holder.posterImage, R.drawable.H, R.drawable.I, null, true);

                    // Only names that TextValidation marks as Persian get the asset typeface and a
                    // 15sp size. Other names leave the holder's typeface unchanged.
                    if (TextValidation.isPersian(userListDetails.getMovieItems().get(position).getName())) {
                        holder.nameText.setTypeface(typeface);
                        holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    }
                    holder.nameText.setText(userListDetails.getMovieItems().get(position).getName());

                    holder.yearText.setText(userListDetails.getMovieItems().get(position).getYear());

                    // Formats the runtime from whole minutes. For example, 45 gives 45 plus the
                    // minutes label, 60 gives 60 plus the minutes label, and 135 gives 2 hours and
                    // 15 minutes (135 / 60 = 2, 135 % 60 = 15). Text that is not a number throws
                    // NumberFormatException, which leaves the field blank.
                    if (TextValidation.isNotEmpty(userListDetails.getMovieItems().get(position).getRunTime())) {
                        try {

                            int totalMinutes = Integer.parseInt(userListDetails.getMovieItems().get(position).getRunTime());

                            int hours = totalMinutes / 60;
                            int minutes = totalMinutes % 60;

                            if (totalMinutes < 60) {
                                holder.runTimeText.setText(minutes + " \u062F\u0642\u06CC\u0642\u0647");
                            } else if (totalMinutes == 60) {
                                holder.runTimeText.setText(totalMinutes + " \u062F\u0642\u06CC\u0642\u0647");
                            } else {
                                holder.runTimeText.setText(hours + " \u0633\u0627\u0639\u062A " + minutes + " \u062F\u0642\u06CC\u0642\u0647");
                            }

                            // Runs after the branches above, so a runtime of 0, which the first
                            // branch would show as 0 minutes, ends up blank.
                            if (totalMinutes == (0)) {
                                holder.runTimeText.setText("");
                            }
                        } catch (NumberFormatException error) {
                            error.printStackTrace();
                            holder.runTimeText.setText("");
                        }
                    } else {
                        holder.runTimeText.setText("");
                    }

                    // The rating and its icon are shown only when the rate parses to a float above
                    // 0; blank or zero hides both. A rate that does not parse throws past this
                    // block to the outer catch, which stops binding the rest of the row.
                    if (TextValidation.isNotEmpty(userListDetails.getMovieItems().get(position).getImdbRate())) {
                        if (Float.parseFloat(userListDetails.getMovieItems().get(position).getImdbRate()) > 0) {
                            holder.ratingText.setText(userListDetails.getMovieItems().get(position).getImdbRate());
                            holder.ratingText.setVisibility(View.VISIBLE);
                            holder.ratingIcon.setVisibility(View.VISIBLE);
                        } else {
                            holder.ratingText.setVisibility(View.GONE);
                            holder.ratingIcon.setVisibility(View.GONE);
                        }
                    } else {
                        holder.ratingText.setVisibility(View.GONE);
                        holder.ratingIcon.setVisibility(View.GONE);
                    }

                    // Chooses the metascore background by thresholds: above 60 uses R.color.l, 41
                    // to 60 uses R.color.n, and 1 to 40 uses R.color.m. For example, 75 gets l, 50
                    // gets n and 30 gets m. A score of 0 or blank hides the view.
                    if (TextValidation.isNotEmpty(userListDetails.getMovieItems().get(position).getMetascore())) {
                        if (Integer.parseInt(userListDetails.getMovieItems().get(position).getMetascore()) > 0) {

                            holder.metascoreText.setText(String.valueOf(userListDetails.getMovieItems().get(position).getMetascore()));
                            holder.metascoreText.setVisibility(View.VISIBLE);

                            if (Integer.parseInt(userListDetails.getMovieItems().get(position).getMetascore()) > 60) {
                                holder.metascoreText.setBackgroundColor(ContextCompat.getColor(context, R.color.l));
                            } else if (Integer.parseInt(userListDetails.getMovieItems().get(position).getMetascore()) > 40) {
                                holder.metascoreText.setBackgroundColor(ContextCompat.getColor(context, R.color.n));
                            } else {
                                holder.metascoreText.setBackgroundColor(ContextCompat.getColor(context, R.color.m));
                            }
                        } else {
                            holder.metascoreText.setVisibility(View.GONE);
                        }
                    } else {
                        holder.metascoreText.setVisibility(View.GONE);
                    }

                    holder.genresText.setText(userListDetails.getMovieItems().get(position).getGenres());
                    break;

                case Tv:

                    GlideMi.getInstance().loadImage(layoutView.getContext(),
                            imageBaseUrl + userListDetails.getTvItems().get(position).getPoster() + posterSize,
                            holder.posterImage, R.drawable.H, R.drawable.I, null, true);

                    if (TextValidation.isPersian(userListDetails.getTvItems().get(position).getName())) {
                        holder.nameText.setTypeface(typeface);
                        holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    }
                    holder.nameText.setText(userListDetails.getTvItems().get(position).getName());

                    // Shows a single date when the first and last air dates are equal; otherwise
                    // it shows the last air date, a dash, then the first air date, in that order.
                    if (userListDetails.getTvItems().get(position).getLastAirDate().equals(userListDetails.getTvItems().get(position).getFirstAirDate())) {
                        holder.yearText.setText(userListDetails.getTvItems().get(position).getLastAirDate());
                    } else {
                        holder.yearText.setText(userListDetails.getTvItems().get(position).getLastAirDate() + " - " + userListDetails.getTvItems().get(position).getFirstAirDate());
                    }

                    if (TextValidation.isNotEmpty(userListDetails.getTvItems().get(position).getRunTime())) {
                        try {

                            int totalMinutes = Integer.parseInt(userListDetails.getTvItems().get(position).getRunTime());

                            int hours = totalMinutes / 60;
                            int minutes = totalMinutes % 60;

                            if (totalMinutes < 60) {
                                holder.runTimeText.setText(minutes + " \u062F\u0642\u06CC\u0642\u0647");
                            } else if (totalMinutes == 60) {
                                holder.runTimeText.setText(totalMinutes + " \u062F\u0642\u06CC\u0642\u0647");
                            } else {
                                holder.runTimeText.setText(hours + " \u0633\u0627\u0639\u062A " + minutes + " \u062F\u0642\u06CC\u0642\u0647");
                            }

                            if (totalMinutes == (0)) {
                                holder.runTimeText.setText("");
                            }
                        } catch (NumberFormatException error) {
                            error.printStackTrace();
                            holder.runTimeText.setText("");
                        }
                    } else {
                        holder.runTimeText.setText("");
                    }

                    if (TextValidation.isNotEmpty(userListDetails.getTvItems().get(position).getImdbRate())) {
                        if (Float.parseFloat(userListDetails.getTvItems().get(position).getImdbRate()) > 0) {
                            holder.ratingText.setText(userListDetails.getTvItems().get(position).getImdbRate());
                            holder.ratingText.setVisibility(View.VISIBLE);
                            holder.ratingIcon.setVisibility(View.VISIBLE);
                        } else {
                            holder.ratingText.setVisibility(View.GONE);
                            holder.ratingIcon.setVisibility(View.GONE);
                        }
                    } else {
                        holder.ratingText.setVisibility(View.GONE);
                        holder.ratingIcon.setVisibility(View.GONE);
                    }

                    // Series rows never show a metascore.
                    holder.metascoreText.setVisibility(View.GONE);
                    holder.genresText.setText(userListDetails.getTvItems().get(position).getGenres());
                    break;

                case Person:

                    GlideMi.getInstance().loadImage(layoutView.getContext(),
                            imageBaseUrl + userListDetails.getPersonItems().get(position).getPicture() + personImageSize,
                            holder.posterImage, R.drawable.H, R.drawable.I, null, true);
                    holder.nameText.setText(userListDetails.getPersonItems().get(position).getName());

                    if (TextValidation.isPersian(userListDetails.getPersonItems().get(position).getName())) {
                        holder.nameText.setTypeface(typeface);
                        holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    }

                    // People have no year, runtime, rating, metascore or genres, so all six of
                    // those views are hidden for Person rows.
                    holder.yearText.setVisibility(View.GONE);
                    holder.runTimeText.setVisibility(View.GONE);
                    holder.ratingText.setVisibility(View.GONE);
                    holder.ratingIcon.setVisibility(View.GONE);
                    holder.metascoreText.setVisibility(View.GONE);
                    holder.genresText.setVisibility(View.GONE);

                    break;

                case General:

                    // A General list binds from displayItems, the movies, series and people
                    // merged in the constructor, each by its own type.
                    GeneralListItems item = (GeneralListItems) displayItems.get(position);
                    // Person entries use the picture path with the person image size; movies and
                    // series use the poster path with the poster size.
                    GlideMi.getInstance().loadImage(layoutView.getContext(),
                            imageBaseUrl + (item.getType() == UserListType.Person ? item.getPicture() + personImageSize : item.getPoster() + posterSize),
                            holder.posterImage, R.drawable.H, R.drawable.I, null, true);
                    holder.nameText.setText(item.getName());
                    // Series show their first air date and movies show their year. People had no
                    // year copied in the constructor, so the year text is whatever
                    // GeneralListItems returns for an unset year.
                    holder.yearText.setText(item.getType() == UserListType.Tv ? item.getFirstAirDate() : item.getYear());
                    holder.genresText.setText(item.getGenres());
                    break;
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Each of these setters just replaces its listener field. The holder checks the field for null
     * on every event, so a listener can be set or changed at any time.
     */
    public void setCastClickListener(onCastClickListener listener) {
        try {
            this.castClickListener = listener;
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public void setLongClickListener(onLongClickListener listener) {
        try {
            this.longClickListener = listener;
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public void setTouchClickListener(onTouchClickListener listener) {
        try {
            this.touchClickListener = listener;
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Handles Movie, Tv and Person lists only; the switch has no General case. Only the most
     * recent removal is kept: a second swipe before undo replaces the first swiped item in
     * removedItems.
     */
    @Override
    public void onItemSwiped(final int position, View v) {

        try {
            lastPosition = position;

            switch (userListDetails.getUserList().getUserListType()) {

                case Movie:

                    // Cleared first so that index 0 always holds the item just removed, which is
                    // what showDeleteSnackbar and reinsertRemovedItem read.
                    removedItems.getMovieItems().clear();
                    removedItems.getMovieItems().add(0, userListDetails.getMovieItems().get(position));
                    // The item is removed from the backing list before the handler message is
                    // posted, so the list has already shrunk when the position is sent.
                    userListDetails.getMovieItems().remove(position);

                    // Passes the removed row's index as the message's what value.
                    UserListConstants.thirdHandler.sendEmptyMessage(position);

                    // The model holds the list id, the removed entity id and the media type. It is
                    // built now but sent to the server only when the snackbar is dismissed without
                    // undo.
                    showDeleteSnackbar(new ListItemBindingModel(userListDetails.getUserList().getId(), removedItems.getMovieItems().get(0).getEntityId(), TypeOfMedia.Movie), v, position);

                    break;
                case Tv:

                    removedItems.getTvItems().clear();
                    removedItems.getTvItems().add(0, userListDetails.getTvItems().get(position));
                    userListDetails.getTvItems().remove(position);

                    UserListConstants.thirdHandler.sendEmptyMessage(position);

                    showDeleteSnackbar(new ListItemBindingModel(userListDetails.getUserList().getId(), removedItems.getTvItems().get(0).getEntityId(), TypeOfMedia.Tv), v, position);

                    break;
                case Person:

                    removedItems.getPersonItems().clear();
                    removedItems.getPersonItems().add(0, userListDetails.getPersonItems().get(position));
                    userListDetails.getPersonItems().remove(position);

                    UserListConstants.thirdHandler.sendEmptyMessage(position);

                    showDeleteSnackbar(new ListItemBindingModel(userListDetails.getUserList().getId(), removedItems.getPersonItems().get(0).getEntityId(), TypeOfMedia.Person), v, position);

                    break;

            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Shows a LENGTH_LONG snackbar with an undo action, and performs the server delete when the
     * snackbar is dismissed. Each call's callback holds its own model, so a new swipe that pushes
     * out the previous snackbar still deletes the previous item.
     */
    private void showDeleteSnackbar(final ListItemBindingModel model, View v, final int position) {
        try {

            undoRequested = false;

            layoutView.findViewById(R.id.f4);
            Snackbar snackbar = Snackbar.make(v, "\u06F1 \u0622\u06CC\u062A\u0645 \u062D\u0630\u0641 \u0634\u062F", Snackbar.LENGTH_LONG)
                    .setAction("\u0628\u0627\u0632\u06CC\u0627\u0628\u06CC", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The undo action reinserts the item and sets the flag in its click
                            // handler. The flag is set before onDismissed reads it, so an undone
                            // item is never sent for deletion.
                            reinsertRemovedItem();
                            undoRequested = true;
                        }
                    });

            snackbar.addCallback(new Snackbar.Callback() {

                // The item is only deleted on the server once the snackbar closes without undo
                @Override
                public void onDismissed(Snackbar transientBottombar, int event) {
                    super.onDismissed(transientBottombar, event);
                    // Checks the flag, not the dismiss event code, so a timeout, a user swipe or a
                    // replacement by another snackbar all lead to the delete.
                    if (undoRequested)
                        return;

                    // Sent asynchronously. A failure is only logged and the item stays removed
                    // locally. Only a successful response sets needsRecreate on
                    // UserListV2Activity, and a non-successful HTTP response does nothing.
                    new RestApiController(context).getAuthRetrofitAlt().create(IApiService.class).removeListItem(model).enqueue(new Callback<Boolean>() {
                        @Override
                        public void onFailure(Call<Boolean> call, Throwable t) {
                            Log.d("robin", "deleteFailure");
                        }

                        @Override
                        public void onResponse(Call<Boolean> call, retrofit2.Response<Boolean> response) {
                            if (response.isSuccessful()) {
                                Log.d("robin", "REMOVE ITEM REST COMPLETE");
                                UserListV2Activity.needsRecreate = true;
                            }
                        }
                    });
                }

                @Override
                public void onShown(Snackbar t) {
                    super.onShown(t);
                }
            });

            View snackbarView = snackbar.getView();

            // Looks up the snackbar's text and action views by Material component ids, so the
            // asset typeface can be applied before the snackbar is shown.
            TextView text = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
            TextView undo = snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);

            text.setTypeface(typeface);
            undo.setTypeface(typeface);

            snackbar.show();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Inserts the saved item of the list's type back at lastPosition, then posts that index to
     * fourthHandler. For example, removing index 2 from five items leaves four, and adding at
     * index 2 restores the original order. An out-of-range index is caught and only printed.
     */
    private void reinsertRemovedItem() {
        try {

            switch (userListDetails.getUserList().getUserListType()) {

                case Movie:
                    userListDetails.getMovieItems().add(lastPosition, removedItems.getMovieItems().get(0));
                    break;
                case Tv:
                    userListDetails.getTvItems().add(lastPosition, removedItems.getTvItems().get(0));
                    break;
                case Person:
                    userListDetails.getPersonItems().add(lastPosition, removedItems.getPersonItems().get(0));
                    break;
            }

            UserListConstants.fourthHandler.sendEmptyMessage(lastPosition);

        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Always returns false. Only the first move of a drag is handled: it swaps the two rows and
     * sends one reorder request, and every later call is ignored until a callback clears
     * isReordering.
     */
    @Override
    public boolean onItemMove(final int fromPosition, int toPosition) {
        try {
            if (!isReordering) {
                isReordering = true;

                int from = 0;
                int to = 0;

                switch (userListDetails.getUserList().getUserListType()) {

                    case Movie:
                        // The stored position values are read before the swap, because after
                        // Collections.swap these indices would return the other item.
                        from = userListDetails.getMovieItems().get(fromPosition).getPosition();
                        to = userListDetails.getMovieItems().get(toPosition).getPosition();

                        // The local list is swapped before the server answers. A refused or
                        // failed request swaps it back.
                        Collections.swap(userListDetails.getMovieItems(), fromPosition, toPosition);

                        Log.d("robin", "OnItemMove : " + fromPosition + ">" + toPosition);
                        Log.d("robin", "OnItemMove : " + from + ">" + to);

                        // Message what is 0, arg1 is the source index and arg2 is the target
                        // index.
                        UserListConstants.fifthHandler.sendMessage(UserListConstants.fifthHandler.obtainMessage(0, fromPosition, toPosition));

                        lastPosition = fromPosition;
                        break;

                    case Tv:
                        from = userListDetails.getTvItems().get(fromPosition).getPosition();
                        to = userListDetails.getTvItems().get(toPosition).getPosition();

                        Collections.swap(userListDetails.getTvItems(), fromPosition, toPosition);

                        UserListConstants.fifthHandler.sendMessage(UserListConstants.fifthHandler.obtainMessage(0, fromPosition, toPosition));

                        lastPosition = fromPosition;
                        break;

                    case Person:
                        from = userListDetails.getPersonItems().get(fromPosition).getPosition();
                        to = userListDetails.getPersonItems().get(toPosition).getPosition();

                        Collections.swap(userListDetails.getPersonItems(), fromPosition, toPosition);

                        UserListConstants.fifthHandler.sendMessage(UserListConstants.fifthHandler.obtainMessage(0, fromPosition, toPosition));

                        lastPosition = fromPosition;
                        break;
                }

                // Copied into final locals because from and to are reassigned in the switch, so
                // they cannot be captured by the anonymous callback.
                final int savedFromPosition = from;
                final int savedToPosition = to;

                // The server receives stored position values, not adapter indices. For example, if
                // index 1 holds position 7 and index 2 holds position 9, the request carries 7 and
                // 9.
                new RestApiController(context).getAuthRetrofitAlt().create(IApiService.class)
                        .reorderListItems(new ReorderItems(userListDetails.getUserList().getId(), from, to))
                        .enqueue(new Callback<Boolean>() {
                            @Override
                            public void onFailure(Call<Boolean> call, Throwable t) {
                                // A network failure unblocks moves and undoes the local swap.
                                isReordering = false;
                                revertMove(fromPosition, toPosition);
                                Log.d("robin", "9000");
                            }

                            @Override
                            public void onResponse(Call<Boolean> call,
                                                   retrofit2.Response<Boolean> response) {
                                // Cleared before the body is inspected, so any outcome, including
                                // an exception below, lets the next move through.
                                isReordering = false;
                                try {
                                    if (response.isSuccessful()) {
                                        // A successful HTTP response with body true means the
                                        // server accepted the reorder; a false body or an error
                                        // status reverts the swap.
                                        if (response.body()) {
                                            switch (userListDetails.getUserList().getUserListType()) {

                                                case Movie:
                                                    // Exchanges the stored positions along with the
                                                    // items, so positions still ascend by index. In the
                                                    // example, index 1 now holds the item that had 9 and
                                                    // is set to 7, and index 2 holds the item that had 7
                                                    // and is set to 9.
                                                    userListDetails.getMovieItems().get(fromPosition).setPosition(savedFromPosition);
                                                    userListDetails.getMovieItems().get(toPosition).setPosition(savedToPosition);

                                                    break;

                                                case Tv:
                                                    userListDetails.getTvItems().get(fromPosition).setPosition(savedFromPosition);
                                                    userListDetails.getTvItems().get(toPosition).setPosition(savedToPosition);
                                                    break;

                                                case Person:
                                                    userListDetails.getPersonItems().get(fromPosition).setPosition(savedFromPosition);
                                                    userListDetails.getPersonItems().get(toPosition).setPosition(savedToPosition);
                                                    break;
                                            }

                                            // Marks UserListV2Activity for recreation only after
                                            // the server accepts the reorder.
                                            UserListV2Activity.needsRecreate = true;
                                            isReordering = false;
                                            Log.d("robin", "REORDER REST COMPLETE");
                                        } else {
                                            Log.d("robin", "REORDER REST UUUUNCOMPLETE");
                                            revertMove(fromPosition, toPosition);
                                        }
                                    } else {
                                        Log.d("robin", "REORDER REST UUUUNCOMPLETE");
                                        revertMove(fromPosition, toPosition);
                                    }
                                } catch (Exception error) {
                                    error.printStackTrace();
                                }
                            }
                        });
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        return false;
    }

    /**
     * Swapping the same two indices again restores the earlier order, because a swap is its own
     * inverse. The message carries the indices in reverse order, target then source, so whatever
     * receives it moves the row back.
     */
    private void revertMove(int fromPosition, int toPosition) {
        switch (userListDetails.getUserList().getUserListType()) {
            case Movie:
                Collections.swap(userListDetails.getMovieItems(), fromPosition, toPosition);
                break;
            case Tv:
                Collections.swap(userListDetails.getTvItems(), fromPosition, toPosition);
                break;
            case Person:
                Collections.swap(userListDetails.getPersonItems(), fromPosition, toPosition);
                break;
        }
        UserListConstants.fifthHandler.sendMessage(UserListConstants.fifthHandler.obtainMessage(0, toPosition, fromPosition));
    }

    /**
     * Uses the size of the per-type list, but for a General list it uses the count stored on the
     * user list rather than the size of displayItems. Any exception returns 0.
     */
    @Override
    public int getItemCount() {
        try {
            switch (userListDetails.getUserList().getUserListType()) {
                case Movie:
                    return userListDetails.getMovieItems().size();
                case Tv:
                    return userListDetails.getTvItems().size();
                case Person:
                    return userListDetails.getPersonItems().size();
                case General:
                    return userListDetails.getUserList().getItemsCount();
            }

            return 0;
        } catch (Exception error) {
            error.printStackTrace();
        }

        return 0;
    }

    /**
     * Implements click, long-click and touch listeners, but the constructor registers only the
     * click listener, on the container. onLongClick and onTouch run only if this holder is
     * registered for those events elsewhere.
     */
    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
        public ImageView posterImage;
        public TextView nameText;
        public TextView yearText;
        public TextView runTimeText;
        public ImageView ratingIcon;
        public TextView ratingText;
        public TextView metascoreText;
        public TextView genresText;
        public View moreButton;
        public RelativeLayout container;
        public View dragHandle;

        public eMiViewHolder(View itemView) {
            super(itemView);
            try {

                // The casts throw if a view has a different type. The catch below only prints the
                // error, so fields after the failing lookup stay null.
                container = (RelativeLayout) itemView.findViewById(R.id.f4);
                posterImage = (ImageView) itemView.findViewById(R.id.h7);
                nameText = (TextView) itemView.findViewById(R.id.Ca);
                yearText = (TextView) itemView.findViewById(R.id.Hb);
                runTimeText = (TextView) itemView.findViewById(R.id.b9);
                ratingIcon = (ImageView) itemView.findViewById(R.id.i3);
                ratingText = (TextView) itemView.findViewById(R.id.g3);
                metascoreText = (TextView) itemView.findViewById(R.id.d5);
                genresText = (TextView) itemView.findViewById(R.id.M2);
                moreButton = (View) itemView.findViewById(R.id.x4);
                dragHandle = itemView.findViewById(R.id.e5);

                // Clicks on the container go to onClick, which reports the adapter position to
                // castClickListener.
                container.setOnClickListener(this);

            } catch (Exception error) {
                error.printStackTrace();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            try {
                if (longClickListener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a removal
                    // is pending layout, and that value is passed on unchanged.
                    longClickListener.onItemLongClick(v, getAdapterPosition());
                }

            } catch (Exception error) {
                error.printStackTrace();
            }
            // Returning false leaves the long click unconsumed, so other handlers of this event
            // still run.
            return false;
        }

        @Override
        public void onClick(View v) {
            try {
                if (castClickListener != null) {
                    castClickListener.onItemClick(v, getAdapterPosition());
                }

            } catch (Exception error) {
                error.printStackTrace();
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                if (touchClickListener != null) {
                    touchClickListener.onItemTouch(v, event);
                }

            } catch (Exception error) {
                error.printStackTrace();
            }
            // Returning false does not consume the touch, so the view's normal touch handling
            // continues.
            return false;
        }
    }

    public interface onCastClickListener {
        public void onItemClick(View v, int pos);
    }

    public interface onLongClickListener {
        public void onItemLongClick(View v, int pos);
    }

    public interface onTouchClickListener {
        public void onItemTouch(View v, MotionEvent event);
    }

    /**
     * These package-level static helpers let other code in this package read and set the adapter's
     * private state. getUserListDetails returns the shared static details from the most recently
     * built adapter.
     */
    static UserListDetails getUserListDetails() {
        return userListDetails;
    }

    static Context contextOf(UserListItemsAdapter adapter) {
        return adapter.context;
    }

    static boolean isUndoRequested(UserListItemsAdapter adapter) {
        return adapter.undoRequested;
    }

    /**
     * Setting this to false lets onItemMove start a new reorder before the pending request has
     * answered.
     */
    static void setReordering(UserListItemsAdapter adapter, boolean value) {
        adapter.isReordering = value;
    }

    static void setUndoRequested(UserListItemsAdapter adapter, boolean value) {
        adapter.undoRequested = value;
    }

    /**
     * Runs the same undo path as the snackbar action, inserting at lastPosition and posting to
     * fourthHandler.
     */
    static void reinsertRemovedItem(UserListItemsAdapter adapter) {
        adapter.reinsertRemovedItem();
    }
}
