/*
 * Binds UserLikeListModel rows in a RecyclerView. Each row shows an avatar loaded from the
 * thumbnail path, or a one-letter icon in a random colour when there is no picture. It also shows
 * a circular points indicator, the display name and an admin badge. onCreateViewHolder stores the
 * inflated row and the colour array in fields that onBindViewHolder later reads, so binding
 * depends on at least one create having run first. Card taps are forwarded to an optional listener
 * with the holder's adapter position.
 */
package com.pelrilia.app.adapter.like;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.pelrilia.app.R;
import com.pelrilia.app.model.like.UserLikeListModel;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.TextValidation;
import com.github.ivbaranov.mli.MaterialLetterIcon;

import java.util.List;
import java.util.Random;

public class UserLikedListAdapter extends RecyclerView.Adapter<UserLikedListAdapter.eMiViewHolder> {

    private List items;
    private String imageBaseUrl;
    /**
     * Always the most recently inflated row; binding uses its context for image loads instead of
     * the bound holder's own view.
     */
    View rootView;
    /**
     * Filled from a resource array in each onCreateViewHolder call and indexed randomly when a
     * letter icon is coloured.
     */
    private int[] colors;
    /**
     * Shared by all instances. The colour is picked again on every bind, so a rebound row can
     * change colour.
     */
    private static final Random random = new Random();
    /**
     * May stay null; the holder's click handler checks before calling it.
     */
    onDirectorsClickListener listener;


    public UserLikedListAdapter(List items, String imageBaseUrl) {
        try {
            this.items = items;
            this.imageBaseUrl = imageBaseUrl;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(final eMiViewHolder holder, final int position) {
        try {
            ((UserLikeListModel) items.get(position)).getId();
            // Rows whose trimmed full name is shorter than 3 characters are cleared rather than
            // bound. A null full name throws here and is
            // swallowed, so the null check below never sees null.
            if (((UserLikeListModel) items.get(position)).getFullName().trim().length() >= 3) {
                // With a picture present, imageBaseUrl plus the thumbnail path is loaded and the
                // letter icon hidden; otherwise only the letter icon shows.
                if (((UserLikeListModel) items.get(position)).getProfilePicture() != null) {
                    GlideMi.getInstance().loadImage(rootView.getContext(), imageBaseUrl + (((UserLikeListModel) items.get(position)).getProfilePictureThumb()), holder.avatarView, R.drawable.H, R.drawable.I, null, false);
                    holder.avatarView.setVisibility(View.VISIBLE);
                    holder.letterIcon.setVisibility(View.GONE);
                } else {
                    holder.avatarView.setVisibility(View.GONE);
                    holder.letterIcon.setVisibility(View.VISIBLE);
                    // One initial at letter size 18, taken from the trimmed full name.
                    holder.letterIcon.setInitials(true);
                    holder.letterIcon.setInitialsNumber(1);
                    holder.letterIcon.setLetterSize(18);
                    holder.letterIcon.setShapeColor(colors[random.nextInt(colors.length)]);
                    holder.letterIcon.setLetter(((UserLikeListModel) items.get(position)).getFullName().trim());
                }
                // The ring runs from 0 to 10000 and starts at angle 270. Points of 2500 fill a
                // quarter of the range. Zero or negative points, e.g. -5, are shown as 0.
                holder.progressView.setDirection(0);
                holder.progressView.setMaxProgress(10000);
                if (((UserLikeListModel) items.get(position)).getUserPoint() > 0) {
                    holder.progressView.setCurrentProgress(((UserLikeListModel) items.get(position)).getUserPoint());
                } else {
                    holder.progressView.setCurrentProgress(0);
                }
                holder.progressView.setStartAngle(270);
                if (((UserLikeListModel) items.get(position)).getFullName() != null) {
                    String name=((UserLikeListModel) items.get(position)).getFullName();
                    // Valid names are normalized and others replaced by a fixed fallback label.
                    // Html.fromHtml then renders the name as HTML, so tags and entities in a name
                    // are interpreted.
                    if (TextValidation.isValid(name)){
                        name=TextValidation.normalize(name);
                    }else {
                        name="کاربر پرده‌نما";
                    }
                    holder.nameView.setText(Html.fromHtml(name));
                }

                if (((UserLikeListModel) items.get(position)).isAdmin()) {
                    holder.adminBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.adminBadge.setVisibility(View.GONE);
                }
            } else {
                // Holders are recycled, so every piece a long-name row may have set is reset here.
                // Without this, a short-name row would show an earlier row's avatar, name, points
                // or badge.
                holder.avatarView.setVisibility(View.GONE);
                holder.letterIcon.setVisibility(View.GONE);
                holder.nameView.setText("");
                holder.progressView.setCurrentProgress(0);
                holder.adminBadge.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // Overwrites the shared rootView and reloads colors on every holder creation.
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.K0, parent, false);
            colors = rootView.getResources().getIntArray(R.array.a);
            return new eMiViewHolder(rootView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only after an exception.
        return null;
    }

    public void setOnDirectorsClickListener(onDirectorsClickListener listener) {
        try {
            this.listener = listener;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Receives the tapped row view and its adapter position.
     */
    public interface onDirectorsClickListener {
        void onItemClick(View view, int position);
    }


    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CardView cardView;
        public ImageView avatarView;
        public TextView nameView;
        public ImageView adminBadge;
        public MaterialLetterIcon letterIcon;
        public CircularProgressIndicator progressView;


        public eMiViewHolder(View view) {
            super(view);
            try {
                cardView = (CardView) view.findViewById(R.id.S6);
                avatarView = (ImageView) view.findViewById(R.id.q7);
                nameView = (TextView) view.findViewById(R.id.V5);
                letterIcon = (MaterialLetterIcon) view.findViewById(R.id.w6);
                adminBadge = (ImageView) view.findViewById(R.id.m);
                progressView = (CircularProgressIndicator) view.findViewById(R.id.e7);
                // Only the card is clickable; its taps go to onClick below.
                cardView.setOnClickListener(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onClick(View view) {
            try {
                if (listener != null) {
                    // Passes itemView, not the tapped card. getAdapterPosition gives
                    // RecyclerView.NO_POSITION (-1) while the item is removed or awaiting layout,
                    // and listeners receive that value unchanged.
                    listener.onItemClick(itemView, getAdapterPosition());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


}
