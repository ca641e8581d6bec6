/*
 * Binds a user list of movies, TV series and people into RecyclerView rows, and syncs
 * swipe-to-delete (with undo) and drag reordering to the server through Retrofit. Every change
 * first edits the shared items list locally, then posts a message to a handler in
 * UserListConstants, and only then talks to the server. A swipe keeps the removed entry and its
 * index for a possible undo, and the server delete waits until the snackbar closes. Reordering
 * lets one move run at a time; it is guarded by a flag and rolled back when the server call fails
 * or answers anything but true.
 */
package com.pelrilia.app.adapter.userlist;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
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
import com.pelrilia.app.model.userlist.ReorderItems;
import com.pelrilia.app.model.userlist.UserListDetails;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.RecyclerViewSwipe.ItemTouchHelperAdapter;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.view.userlist.UserListV2Activity;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also implements the swipe and move callbacks of ItemTouchHelperAdapter, so a touch helper can
 * edit the items list directly.
 */
public class UserListItemsAdapterNewAndPlusGeneral extends RecyclerView.Adapter<UserListItemsAdapterNewAndPlusGeneral.eMiViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Each listener may be null; the view holder checks it before every call.
     */
    onCastClickListener castClickListener;
    onLongClickListener longClickListener;
    onTouchClickListener touchClickListener;
    /**
     * A raw list; every element is cast to GeneralListItems when read, so any other element type
     * ends up in the catch blocks.
     */
    private List     items;
    private Context  context;
    private String   baseUrl;
    private String   posterSize;
    private String   personSize;
    private Typeface typeface;
    private float    textSize;
    private UserListDetails details;
    /**
     * Index where the last swiped entry is put back on undo; onItemMove also overwrites it with
     * its source index.
     */
    private int              lastPosition    = 0;
    /**
     * True while a reorder request is in flight; onItemMove ignores moves until the response or
     * revertMove clears it.
     */
    private boolean          reordering      = false;
    /**
     * Set by the snackbar's undo action, so the dismiss callback knows to skip the server delete.
     */
    private boolean          undone          = false;
    private UserListDetails  placeholderDetails;
    /**
     * Holds at most one entry, because onItemSwiped clears it before adding the newly removed
     * item.
     */
    private List<GeneralListItems> removedItems;
    /**
     * The row view inflated most recently by onCreateViewHolder; binding and the snackbar use it
     * only as a source of a Context.
     */
    View rootView;

    /**
     * Setup runs inside one try block, so if loading the font asset fails, the fields assigned
     * after that step keep their default values.
     */
    public UserListItemsAdapterNewAndPlusGeneral( Context context, UserListDetails details, List items, String baseUrl ) {
        try {
            this.details = details;
            this.items   = items;
            this.baseUrl = baseUrl;
            this.context = context;
            this.placeholderDetails = new UserListDetails();
            this.removedItems       = new ArrayList<>();

            // The placeholder gets empty movie, TV and person lists instead of null ones.
            placeholderDetails.setMovieItems( new ArrayList<>() );
            placeholderDetails.setTvItems( new ArrayList<>() );
            placeholderDetails.setPersonItems( new ArrayList<>() );

            posterSize = Config.getPosterImageSize( context );
            personSize = Config.getPersonImageSize( context );
            typeface   = Typeface.createFromAsset( context.getAssets(), "fonts/iransans.ttf" );
            textSize   = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics() );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Binding first resets the position label and all detail views to visible, because a recycled
     * row may still have views hidden by an earlier item, for example a person row.
     */
    @Override
    public void onBindViewHolder( eMiViewHolder holder, int position ) {
        try {
            // The item's stored list position is shown as "#n" and is separate from the adapter
            // index; for example, index 0 may display "#3".
            GeneralListItems item = ( GeneralListItems ) items.get( position );

            holder.positionView.setVisibility( View.VISIBLE );
            holder.positionView.setText( "#" + item.getPosition() );
            setDetailsVisibility( holder, View.VISIBLE );

            switch( (( GeneralListItems ) items.get( position )).getType()){
                case Movie:

                    // The poster URL is built as baseUrl + poster path + size suffix, and the two
                    // drawables are passed as the loading and error images.
                    GlideMi.getInstance().loadImage(rootView.getContext(), baseUrl + item.getPoster() + posterSize, holder.posterView, R.drawable.H, R.drawable.I, null, true );

                    // Titles detected as Persian get the custom typeface at 15sp; other titles
                    // keep whatever typeface the recycled view already has.
                    if( TextValidation.isPersian( item.getName() ) ) {
                        holder.titleView.setTypeface( typeface );
                        holder.titleView.setTextSize( TypedValue.COMPLEX_UNIT_SP, 15 );
                    }
                    holder.titleView.setText( item.getName() );
                    holder.yearView.setText( item.getYear() );

                    if( TextValidation.isNotEmpty( item.getRunTime() ) ){
                        try{
                            // Runtime is in minutes. For 135, hour is 2 and minute is 15, which
                            // gives the hour-and-minute text; 45 shows only minutes; exactly 60 is
                            // shown as 60 minutes rather than 1 hour.
                            int releaseDuration = Integer.parseInt( item.getRunTime() );
                            int hour            = releaseDuration / 60;
                            int minute          = releaseDuration % 60;

                            if ( releaseDuration < 60 )
                                holder.runtimeView.setText( minute + " دقیقه" );
                            else if ( releaseDuration == 60 )
                                holder.runtimeView.setText( releaseDuration + " دقیقه" );
                            else
                                holder.runtimeView.setText( hour + " ساعت " + minute + " دقیقه" );
                            // A zero runtime first matches the under-60 branch and is then blanked
                            // here, so a zero never shows up as "0 minutes".
                            if ( releaseDuration == 0 )
                                holder.runtimeView.setText( "" );
                        }catch ( NumberFormatException e ){
                            e.printStackTrace();
                            holder.runtimeView.setText( "" );
                        }
                    }else
                        holder.runtimeView.setText( "" );

                    // A rate that is empty or not above zero hides both the rate text and its
                    // icon; text that cannot be parsed throws into the outer catch and stops
                    // binding for the rest of the row.
                    if( TextValidation.isNotEmpty( item.getImdbRate() ) && Float.parseFloat( item.getImdbRate() ) > 0F )
                        holder.imdbRateView.setText( item.getImdbRate() );
                    else {
                        holder.imdbRateView.setVisibility( View.GONE );
                        holder.ratingIconView.setVisibility( View.GONE );
                    }
                    // The metascore is shown only when it is positive and gets a colour by band:
                    // 61 and above uses l, 41 to 60 uses n, and 1 to 40 uses m. For example, 60
                    // falls into n and 40 into m.
                    if( TextValidation.isNotEmpty( item.getMetascore() ) && Integer.parseInt( item.getMetascore() ) > 0 ) {
                        holder.metascoreView.setText( String.valueOf( item.getMetascore() ) );
                        if( Integer.parseInt( item.getMetascore() ) > 60 )
                            holder.metascoreView.setBackgroundColor( ContextCompat.getColor( context, R.color.l ) );
                        else if( Integer.parseInt( item.getMetascore() ) > 40 )
                            holder.metascoreView.setBackgroundColor( ContextCompat.getColor( context, R.color.n ) );
                        else
                            holder.metascoreView.setBackgroundColor( ContextCompat.getColor( context, R.color.m ) );
                    }else{
                        holder.metascoreView.setVisibility( View.GONE );
                    }

                    holder.genresView.setText( "فیلم سینمایی | " + item.getGenres() );

                    break;
                case Tv:

                    GlideMi.getInstance().loadImage(rootView.getContext(), baseUrl + item.getPoster() + posterSize, holder.posterView, R.drawable.H, R.drawable.I, null, true );

                    if( TextValidation.isPersian( item.getName() ) ) {
                        holder.titleView.setTypeface( typeface );
                        holder.titleView.setTextSize( TypedValue.COMPLEX_UNIT_SP, 15 );
                    }
                    holder.titleView.setText( item.getName() );

                    // When both air dates are equal, only one date is shown; otherwise the two are
                    // joined with a dash.
                    if( item.getLastAirDate().equals( item.getFirstAirDate() ) )
                        holder.yearView.setText( item.getLastAirDate() );
                    else
                        holder.yearView.setText( item.getLastAirDate() + " - " + item.getFirstAirDate() );

                    if( TextValidation.isNotEmpty( item.getRunTime() ) ){
                        try{
                            int releaseDuration = Integer.parseInt( item.getRunTime() );
                            int hour            = releaseDuration / 60;
                            int minute          = releaseDuration % 60;

                            if ( releaseDuration < 60 )
                                holder.runtimeView.setText( minute + " دقیقه" );
                            else if ( releaseDuration == 60 )
                                holder.runtimeView.setText( releaseDuration + " دقیقه" );
                            else
                                holder.runtimeView.setText( hour + " ساعت " + minute + " دقیقه" );
                            if ( releaseDuration == 0 )
                                holder.runtimeView.setText( "" );
                        }catch ( NumberFormatException e ){
                            e.printStackTrace();
                            holder.runtimeView.setText( "" );
                        }
                    }else
                        holder.runtimeView.setText( "" );

                    // The same rate rule as for movies applies, but series always hide the
                    // metascore.
                    if( TextValidation.isNotEmpty( item.getImdbRate() ) && Float.parseFloat( item.getImdbRate() ) > 0 )
                        holder.imdbRateView.setText( item.getImdbRate() );
                    else {
                        holder.imdbRateView.setVisibility( View.GONE );
                        holder.ratingIconView.setVisibility( View.GONE );
                    }

                    holder.metascoreView.setVisibility( View.GONE );
                    holder.genresView.setText( "سریال | " + item.getGenres() );
                    break;
                case Person:
                    // People use the picture path with the person size suffix instead of the
                    // poster size.
                    GlideMi.getInstance().loadImage(rootView.getContext(), baseUrl + item.getPicture() + personSize, holder.posterView, R.drawable.H, R.drawable.I, null, true );
                    holder.titleView.setText( item.getName() );

                    if( TextValidation.isPersian( item.getName() ) ) {
                        holder.titleView.setTypeface( typeface );
                        holder.titleView.setTextSize( TypedValue.COMPLEX_UNIT_SP, 15 );
                    }

                    // Person rows hide every detail field, so they show only the picture, title
                    // and position label.
                    setDetailsVisibility( holder, View.GONE );
                    break;
            }

        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Each new row replaces rootView, so the field always points at the latest inflated row.
     */
    @Override
    public eMiViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        try {
            rootView =  LayoutInflater.from( parent.getContext() ).inflate( R.layout.Y0 , parent, false );
            return new eMiViewHolder( rootView );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        // Returns null when inflation fails.
        return null;
    }

    /**
     * Logs the size on every call and reports 0 if reading the list throws, for example when items
     * is null.
     */
    @Override
    public int getItemCount() {
        try {
            Log.d( "emi", "getItemCount: " +  items.size() );
            return items.size();
        } catch ( Exception e ) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Caches the row's child views once per holder, and passes clicks, long clicks and touches to
     * the adapter's listeners along with the row view.
     */
    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
        public RelativeLayout rowLayout;
        public ImageView      posterView;
        public TextView       titleView;
        public TextView       positionView;
        public TextView       yearView;
        public TextView       runtimeView;
        public ImageView      ratingIconView;
        public TextView       imdbRateView;
        public TextView       metascoreView;
        public TextView       genresView;
        public View           actionView;

        public View           separatorView;

        public eMiViewHolder( View itemView ) {
            super(itemView);
            try {
                rowLayout = (RelativeLayout) itemView.findViewById( R.id.f4 );
                posterView = (ImageView)      itemView.findViewById( R.id.h7 );
                titleView  = (TextView)       itemView.findViewById( R.id.Ca );
                positionView =  (TextView)    itemView.findViewById( R.id.g7 );
                yearView   = (TextView)       itemView.findViewById( R.id.Hb );
                runtimeView = (TextView)      itemView.findViewById( R.id.b9 );
                ratingIconView = (ImageView)  itemView.findViewById( R.id.i3 );
                imdbRateView = (TextView)     itemView.findViewById( R.id.g3 );
                metascoreView = (TextView)    itemView.findViewById( R.id.d5 );
                genresView = (TextView)       itemView.findViewById( R.id.M2 );
                actionView =                  itemView.findViewById( R.id.x4 );
                separatorView =               itemView.findViewById( R.id.e5 );

                // Only the row layout gets a click listener here; the whole item view, not the
                // clicked child, is passed on to the listener.
                rowLayout.setOnClickListener( this );
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }



        @Override
        public void onClick( View v ) {
            try {
                // getAdapterPosition gives the row's current index, which may differ from its
                // index at bind time after moves or removals.
                if ( castClickListener != null )
                    castClickListener.onCastClick( itemView, getAdapterPosition() );
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onLongClick( View v ) {
            try {
                if ( longClickListener != null )
                    longClickListener.onLongClick2( itemView, getAdapterPosition() );
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            // Returning false leaves the long press unconsumed, so other handlers still see it.
            return false;
        }

        @Override
        public boolean onTouch( View v, MotionEvent event ) {
            try {
                if ( touchClickListener != null )
                    touchClickListener.onTouchClick( itemView, event );
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            // Returning false leaves the touch unconsumed, so dragging and scrolling still get the
            // event.
            return false;
        }





    }

    /**
     * Receives the row view and its adapter index when a row is tapped.
     */
    public interface onCastClickListener {
        void onCastClick( View view, int position );
    }

    public void setOnCastClickListener( onCastClickListener listener ) {
        try {
            this.castClickListener = listener;
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the row view and its adapter index on a long press; the method name differs from
     * View.OnLongClickListener's.
     */
    public interface onLongClickListener {
        void onLongClick2( View view, int position );
    }



    public void setOnLongClickListener( onLongClickListener listener ) {
        try {
            this.longClickListener = listener;
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Receives every raw touch event on a row.
     */
    public interface onTouchClickListener {
        void onTouchClick( View view, MotionEvent event );
    }

    public void setOnTouchClickListener( onTouchClickListener listener ) {
        try {
            this.touchClickListener = listener;
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }




    /////////////////////////////////////////////
    ////    ----------------------------------
    ////    ITEM TOUCH HELPER ADAPTER
    ////    ----------------------------------
    /////////////////////////////////////////////


    private void showDeleteSnackbar( final ListItemBindingModel model, View view, final int pos ) {
        try {
            // Cleared for each new snackbar, so an undo from an earlier snackbar does not cancel
            // this delete.
            undone = false;
            rootView.findViewById( R.id.f4 );
            // The undo action puts the item back in the local list and marks the snackbar as
            // undone; the dismiss callback reads that flag.
            Snackbar snackbar = Snackbar
                    .make( view, "۱ آیتم حذف شد", Snackbar.LENGTH_LONG )
                    .setAction( "بازیابی", new View.OnClickListener() {
                        @Override
                        public void onClick( View view ) {
                            reinsertItem();
                            undone = true;
                        }
                    } );

            // Dismissal happens in every case: on timeout, on a swipe away, when a new snackbar
            // replaces this one, and after the action runs.
            snackbar.addCallback( new Snackbar.Callback() {

                @Override
                public void onDismissed( Snackbar snackbar, int event ) {
                    super.onDismissed( snackbar, event );
                    // the item is only deleted on the server when the user did not undo
                    if ( undone )
                        return;
                    // The delete request carries the list id, the entity id and the media type
                    // built in onItemSwiped.
                    RestApiController  controller = new RestApiController( context );
                    controller.getAuthRetrofitAlt().create( IApiService.class ).removeListItem( model ).enqueue( new Callback<Boolean>() {
                        @Override
                        public void onResponse( Call< Boolean > call, Response< Boolean > response ) {
                            if ( response.isSuccessful() ) {
                                Log.d( "emi", "REMOVE ITEM REST COMPLETE" );
                                // After a successful delete the list screen is flagged to be
                                // rebuilt; if the request fails, only a log line is written and
                                // the item stays removed from the local list.
                                UserListV2Activity.needsRecreate = true;
                            }
                        }

                        @Override
                        public void onFailure( Call< Boolean > call, Throwable t ) {
                            Log.d( "emi", "deleteFailure" );
                        }
                    } );
                }

                @Override
                public void onShown( Snackbar snackbar ) {
                    super.onShown( snackbar );
                }
            } );

            // The text and action views are looked up by the material library's ids so that both
            // use the custom typeface.
            final View            snackbarView        = snackbar.getView();
            final TextView        tvSnackBar          = ( TextView ) snackbarView.findViewById( com.google.android.material.R.id.snackbar_text );
            final TextView        btnSnackAction      = ( TextView ) snackbarView.findViewById( com.google.android.material.R.id.snackbar_action );
            tvSnackBar.setTypeface( typeface );
            btnSnackAction.setTypeface( typeface );
            snackbar.show();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }



    /**
     * Puts the single saved entry back at lastPosition and sends that index to the fourth handler.
     */
    private void reinsertItem() {
        try {
            items.add( lastPosition, removedItems.get( 0 ) );
            UserListConstants.fourthHandler.sendEmptyMessage( lastPosition );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }


    @Override
    public void onItemSwiped( final int position, View view ) {
        try {
            TypeOfMedia typeOfMedia = TypeOfMedia.Movie;
            // The index and the removed entry are saved before the list changes, so the undo can
            // restore the entry to the same index.
            lastPosition = position;
            removedItems.clear();
            removedItems.add( 0, ( GeneralListItems ) items.get( position ) );

            // The local removal and the handler message happen at once; the server only hears of
            // the delete later, in the snackbar's dismiss callback.
            items.remove( position );
            UserListConstants.thirdHandler.sendEmptyMessage( position );
            // Maps the item type to the API's media type; Tv becomes Series, and the Movie default
            // stays if no case matches.
            switch( ( removedItems.get( 0 ) ).getType() ){
                case Movie:
                    typeOfMedia = TypeOfMedia.Movie;
                    break;
                case Tv:
                    typeOfMedia = TypeOfMedia.Series;
                    break;
                case Person:
                    typeOfMedia = TypeOfMedia.Person;
                    break;
            }
            // The model is final so the snackbar callback can send it after the item has left the
            // list.
            final ListItemBindingModel model =  new ListItemBindingModel( details.getUserList().getId(), ( removedItems.get( 0 ) ).getEntityId(), typeOfMedia );
            showDeleteSnackbar( model, view, position );

        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false in every case after scheduling the move.
     */
    @Override
    public boolean onItemMove( final int fromPosition, final int toPosition ) {
        // The reordering flag lets only one move through at a time: while it is true every later
        // move is ignored and nothing is swapped or sent. It is cleared when the server answers,
        // and the local swap is undone unless the response is successful with a true body.
        try {
            if ( !reordering ) {
                reordering = true;
                // The stored list positions are read before the swap; these numbers, not the
                // adapter indexes, go to the server. For example, swapping indexes 2 and 3 that
                // show #5 and #6 sends 5 and 6.
                final int fromPos = ( ( GeneralListItems ) items.get( fromPosition ) ).getPosition();
                final int toPos   = ( ( GeneralListItems ) items.get( toPosition   ) ).getPosition();

                // The swap in the local list happens optimistically, before the server answers.
                Collections.swap( items, fromPosition, toPosition );
                Handler handler = UserListConstants.fifthHandler;
                // The message carries what 0, with arg1 as the source index and arg2 as the target
                // index.
                handler.sendMessage( handler.obtainMessage( 0, fromPosition, toPosition ) );
                lastPosition = fromPosition;
                RestApiController controller = new RestApiController( context );
                controller.getAuthRetrofitAlt().create( IApiService.class ).reorderListItems( new ReorderItems( details.getUserList().getId(), fromPos, toPos ) ).enqueue( new Callback< Boolean >() {
                    @Override
                    public void onResponse( Call< Boolean > call, Response< Boolean > response ) {
                        try {
                            if ( response.isSuccessful() ) {
                                // On success, the position numbers are written back by index, so
                                // each slot keeps its label. In the example above, index 2 now
                                // holds the moved-in item and gets 5.
                                if ( response.body() ) {

                                    ( ( GeneralListItems ) items.get( fromPosition ) ).setPosition( fromPos );
                                    ( ( GeneralListItems ) items.get( toPosition   ) ).setPosition( toPos   );

                                    UserListV2Activity.needsRecreate = true;
                                    reordering = false;
                                    Log.d( "emi", "REORDER REST COMPLETE" );
                                    return;
                                }

                            }
                            Log.d( "emi", "REORDER REST UUUUNCOMPLETE" );
                            // Any response that is not successful, or whose body is not true,
                            // undoes the local swap; a null body throws and is undone in the
                            // catch.
                            revertMove( fromPosition, toPosition );
                        }catch ( Exception e ){
                            e.printStackTrace();
                            revertMove( fromPosition, toPosition );
                        }
                    }

                    @Override
                    public void onFailure( Call< Boolean > call, Throwable t ) {
                        Log.d( "emi", "9000" );
                        revertMove( fromPosition, toPosition );
                    }
                } );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows or hides the detail fields of a row: year, runtime, rating, metascore and genres.
     */
    private void setDetailsVisibility( eMiViewHolder holder, int visibility ) {
        holder.yearView.setVisibility( visibility );
        holder.runtimeView.setVisibility( visibility );
        holder.imdbRateView.setVisibility( visibility );
        holder.ratingIconView.setVisibility( visibility );
        holder.metascoreView.setVisibility( visibility );
        holder.genresView.setVisibility( visibility );
    }

    /**
     * Swaps the two indexes back and sends the reversed pair, so whatever handles the message can
     * mirror the undo.
     */
    private void revertMove( int fromPosition, int toPosition ) {
        try {
            Collections.swap( items, fromPosition, toPosition );
            Handler handler = UserListConstants.fifthHandler;
            // arg1 and arg2 are swapped compared with the forward move.
            handler.sendMessage( handler.obtainMessage( 0, toPosition, fromPosition ) );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        // Placed outside the try, so the next move is unblocked even if the rollback throws.
        reordering = false;
    }

}
