/*
 * Displays user lists as rows with a poster image and a name, using one of two layouts chosen once
 * by selectionMode: a checkbox layout for picking lists, or a layout with private, liked and
 * featured icons. It also handles swipe and drag callbacks. A swipe removes the item locally,
 * shows an undo Snackbar, and sends a delete request only if the Snackbar is dismissed without
 * undo. The position and selectedUser fields are shared between the swipe handler and
 * reinsertUser, so undo puts the item back at the swiped index. Row taps are forwarded to
 * onCastClickListener with the adapter position.
 */
package com.pelrilia.app.adapter.userlist;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.userlist.UserList;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.RecyclerViewSwipe.ItemTouchHelperAdapter;
import com.pelrilia.app.util.TextValidation;
import com.google.android.material.snackbar.Snackbar;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.eMiViewHolder> implements ItemTouchHelperAdapter {

    /**
     * originalUsers is assigned the same List object as users, so removals and swaps made through
     * users also show in originalUsers.
     */
    private List users, originalUsers;
    private Context context;
    /**
     * Last inflated row; binding takes its Context from here, so onCreateViewHolder must have run
     * first.
     */
    View currentView;
    private String basePath,posterImageSize;
    onCastClickListener castClickListener;
    /**
     * Keeps the most recently swiped item so the undo action can re-add it; starts as an empty
     * UserList.
     */
    private UserList selectedUser;
    private boolean selectionMode = false;
    /**
     * Index of the last swipe, read by reinsertUser; onItemMove also overwrites it with the drag's
     * source index.
     */
    private int     position = 0;
    /**
     * Set by the Snackbar's undo action and checked on dismissal to decide whether the delete
     * request is sent.
     */
    private boolean undone   = false;
    private Typeface typeface;

    OnItemCheckedListener itemCheckedListener;

    public UserListAdapter(Context context, List users, String basePath, boolean selectionMode) {

        try {
            this.users = users;
            this.originalUsers = users;
            this.basePath = basePath;
            this.context = context;

            selectedUser = new UserList();

            posterImageSize = Config.getPosterImageSize(context);

            // selectionMode is assigned after this line, so if loading the font throws, the
            // adapter keeps the icon layout.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/iransans.ttf");
            this.selectionMode = selectionMode;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(eMiViewHolder holder, int position) {

        try {
            // The badge is hidden on every bind, so no recycled row keeps it visible.
            holder.badge.setVisibility(View.GONE);
            // The image URL is the item's image value with posterImageSize appended as a suffix.
            GlideMi.getInstance().loadImage(currentView.getContext(), ((UserList) users.get(position)).getImage() + posterImageSize, holder.posterImage,
                    R.drawable.H, R.drawable.I,
                    null, true);
            // Only Persian names get the custom typeface and 15sp size; other names get no
            // typeface or size change here.
            if (TextValidation.isPersianText(((UserList) users.get(position)).getName())) {
                holder.nameText.setTypeface(typeface);
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            holder.nameText.setText(((UserList) users.get(position)).getName());


            if(selectionMode){
                // The checkbox is set explicitly both ways, so a recycled row never carries over
                // the previous item's checked state.
                if(((UserList) users.get(position)).isItemExist()){
                    holder.checkBox.setChecked(true);
                }else {
                    holder.checkBox.setChecked(false);
                }
            }else{

                // Each icon is shown or hidden on every bind, so a recycled row always matches the
                // new item.
                holder.privateIcon.setVisibility(((UserList) users.get(position)).isPrivate() ? View.VISIBLE : View.GONE);
                holder.likedIcon.setVisibility(((UserList) users.get(position)).isLiked() ? View.VISIBLE : View.GONE);
                //shown only when the user features the list
                holder.featuredIcon.setVisibility(((UserList) users.get(position)).isFeatured() ? View.VISIBLE : View.GONE);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {

            // The layout depends on the adapter-wide flag, not on viewType, and the holder looks
            // up its views by the same flag.
            if(selectionMode){
                currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.X0, parent, false);
            }else{
                currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.W0, parent, false);
            }

            return new eMiViewHolder(currentView);


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setOnCastClickListener(onCastClickListener castClickListener) {
        try {
            this.castClickListener = castClickListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSwiped(int position, View view) {
        // The index and item are recorded before removal, so reinsertUser can restore them if undo
        // is pressed.
        this.position = position;
        selectedUser = (UserList) users.get(position);
        users.remove(position);
        notifyItemRemoved(position);
        // The server delete is deferred until the Snackbar closes; only the local list changes
        // now.
        showRemovedSnackbar(selectedUser.getId(),view);
    }

    private void showRemovedSnackbar(int liestID , View view) {
        // Reset for each new Snackbar, so an undo from an earlier one does not cancel this delete.
        undone = false;
        currentView.findViewById(R.id.f4);
        Snackbar snackbar = Snackbar
                .make(view, "۱ لیست حذف شد", Snackbar.LENGTH_LONG)
                .setAction("بازیابی", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reinsertUser();
                        undone = true;
                    }
                });

        // onDismissed runs on every kind of dismissal, including the one that follows the undo
        // action, whose click handler has already set undone.
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                if (undone) {
                    //if undone pressed do nothing
                } else {
                    RestApiController rest = new RestApiController(context);

                    // call req
                    Call<Boolean> call = rest.getAuthRetrofitAlt().create(IApiService.class).deleteUserList(liestID);
                    // The response is not acted on, so the item stays removed locally whether or
                    // not the request succeeds.
                    call.enqueue(new Callback<Boolean>() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            response.isSuccessful();
                        }
                        @Override
                        public void onFailure(Call call, Throwable t) {
                        }
                    });
                }
            }

            @Override
            public void onShown(Snackbar snackbar) {
                super.onShown(snackbar);
            }
        });

        //style the snackbar text content
        View sbView = snackbar.getView();
        // The Snackbar's own message and action views are found by Material's ids so the custom
        // typeface can be applied to both.
        TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
        TextView action = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_action);

        textView.setTypeface(typeface);
        action.setTypeface(typeface);

        snackbar.show();
    }

    private void reinsertUser() {
        // Uses the shared fields, so it restores the most recently swiped item at the index stored
        // last, which a drag in between may have changed.
        users.add(position, selectedUser);
        notifyItemInserted(position);

    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The two items are swapped, not shifted, so dragging from 0 to 1 exchanges those two rows
        // only.
        Collections.swap(users, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        position = fromPosition;
        return true;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }


    public interface onCastClickListener {
        public void onCastClick(View view, int position);
    }

    public interface OnItemCheckedListener {

        public void onItemChecked(View view, int position, boolean isChecked);

    }

    /**
     * Only the views for the current selectionMode are looked up; the fields for the other mode
     * stay null.
     */
    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        //common
        public TextView nameText;
        public ImageView posterImage;
        public RelativeLayout container;
        public View badge;

        //for selective mode
        public CheckBox checkBox;

        //for non selective mode
        public ImageView privateIcon, likedIcon, featuredIcon;
        public RelativeLayout extraLayout1, extraLayout2, extraLayout3;

        public eMiViewHolder(View itemView) {
            super(itemView);
            try {


                container = (RelativeLayout) itemView.findViewById(R.id.f4);
                posterImage = (ImageView) itemView.findViewById(R.id.h7);
                nameText = (TextView) itemView.findViewById(R.id.Ca);
                badge = (View) itemView.findViewById(R.id.x4);

                if(selectionMode){
                    checkBox = (CheckBox) itemView.findViewById(R.id.B0);

                    // In selection mode the click listener is on the checkbox, so a tap on it is
                    // reported through onCastClick; in the other mode the container row is
                    // clickable instead.
                    checkBox.setOnClickListener(this);
                }else {
                    privateIcon = (ImageView) itemView.findViewById(R.id.n7);
                    likedIcon = (ImageView) itemView.findViewById(R.id.t4);
                    featuredIcon = (ImageView) itemView.findViewById(R.id.o2);

                    extraLayout1 = (RelativeLayout) itemView.findViewById(R.id.r4);
                    extraLayout2 = (RelativeLayout) itemView.findViewById(R.id.l2);
                    extraLayout3 = (RelativeLayout) itemView.findViewById(R.id.m7);

                    container.setOnClickListener(this);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (castClickListener != null) {
                    // The holder's whole itemView is passed, not the clicked view v, along with
                    // the position from getAdapterPosition().
                    castClickListener.onCastClick(itemView, getAdapterPosition());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                if (itemCheckedListener != null) {
                    itemCheckedListener.onItemChecked(buttonView, getAdapterPosition(), isChecked);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
