/*
 * Shows a list of UserCommented items as cards with a poster, the comment rendered from HTML, a
 * formatted comment time, and like and reply counts that appear only when they are above zero.
 * RecyclerView calls onCreateViewHolder to inflate a card and build an eMiViewHolder, then calls
 * onBindViewHolder to fill that holder from the list entry at its position. Two pieces of adapter
 * state are shared by all rows: currentView, the last inflated card, whose context is used for
 * image loading, and persianDate, which every holder constructor assigns. A tap on a card goes to
 * the registered onItemClickListener along with the row's adapter position.
 */
package com.pelrilia.app.adapter.movie;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.comment.UserCommented;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.PersianDate;
import com.pelrilia.app.util.TextValidation;

import java.util.List;

public class MovieCommentedByUserAdapter extends RecyclerView.Adapter<MovieCommentedByUserAdapter.eMiViewHolder> {

    /**
     * Raw List whose elements are cast to UserCommented at bind time, so an element of another
     * type throws ClassCastException, which the catch in onBindViewHolder prints.
     */
    private List comments;
    private PersianDate persianDate;
    private String imageBaseUrl, imageSize;
    private Typeface typeface;
    /**
     * Holds the card most recently inflated by onCreateViewHolder; binding reads only its context,
     * so at least one holder must have been created before any bind.
     */
    View currentView;
    onItemClickListener itemClickListener;

    public MovieCommentedByUserAdapter(Context context, List comments, String imageBaseUrl) {
        try {
            this.comments = comments;
            this.imageBaseUrl = imageBaseUrl;
            // The poster URL ends with this suffix, after the poster path.
            imageSize = Config.getPosterImageSize(context);
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/iransans.ttf");
        } catch (Exception e) {
            // A failure here leaves the fields after it unset; for example, if getPosterImageSize
            // throws, typeface stays null.
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(MovieCommentedByUserAdapter.eMiViewHolder holder, int position) {
        try {
            // Only rows whose comment passes TextValidation.isValid are bound; for any other row
            // nothing in the holder is changed.
            if (TextValidation.isValid(((UserCommented) comments.get(position)).getComment())) {
                // The URL is imageBaseUrl + poster + imageSize, so "a" + "/p" + "/s" gives
                // "a/p/s".
                GlideMi.getInstance().loadImage(
                        currentView.getContext(),
                        imageBaseUrl
                                + ((UserCommented) comments.get(position)).getPoster()
                                + imageSize,
                        holder.posterView,
                        R.drawable.H,
                        R.drawable.I,
                        null,
                        true
                );

                // Html.fromHtml parses the comment as HTML, so markup in it is rendered as styling
                // rather than shown as literal tags.
                holder.commentView.setText(Html.fromHtml(((UserCommented) comments.get(position)).getComment()));
                // persianDate is assigned by the holder constructor, so it already exists by the
                // time any holder is bound.
                holder.timeView.setText(persianDate.format(
                        ((UserCommented) comments.get(position)).getCommentedTime(),
                        persianDate.defaultFormat,
                        true,
                        true,
                        true,
                        true)
                );

                // A positive count is shown as the number followed by a Persian label, so 3
                // appears as "3 " plus the label; zero or less hides the view, which keeps a
                // recycled holder from showing an earlier row's count.
                if (((UserCommented) comments.get(position)).getLikeCount() > 0){
                    holder.likeCountView.setText(String.valueOf(((UserCommented) comments.get(position)).getLikeCount()) + " لایک");
                    holder.likeCountView.setVisibility(View.VISIBLE);
                } else {
                    holder.likeCountView.setVisibility(View.GONE);
                }

                // Replies follow the same rule as likes: the view is shown only when the count is
                // above zero.
                if (((UserCommented) comments.get(position)).getReplayCount() > 0){
                    holder.replyCountView.setText(String.valueOf(((UserCommented) comments.get(position)).getReplayCount()) + " پاسخ");
                    holder.replyCountView.setVisibility(View.VISIBLE);
                } else {
                    holder.replyCountView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MovieCommentedByUserAdapter.eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            currentView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.N0, parent, false);
            return new eMiViewHolder(currentView);
        } catch (Exception e) {
            // When inflation or holder creation fails, the trace is printed and null is returned.
            e.printStackTrace();
        }
        return null;
    }

    public void setOnItemClickListener(onItemClickListener itemClickListener) {
        try {
            this.itemClickListener = itemClickListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CardView cardView;
        public ImageView posterView;
        public TextView commentView, timeView, likeCountView, replyCountView;
        public LinearLayout contentLayout;

        public eMiViewHolder(View itemView) {
            super(itemView);
            try {
                cardView = itemView.findViewById(R.id.Xa);
                contentLayout = itemView.findViewById(R.id.f4);
                posterView = itemView.findViewById(R.id.h7);
                commentView = itemView.findViewById(R.id.J0);
                timeView = itemView.findViewById(R.id.Aa);
                likeCountView = itemView.findViewById(R.id.q4);
                replyCountView = itemView.findViewById(R.id.L8);

                // typeface comes from the adapter constructor; if font loading failed there, it is
                // null here.
                commentView.setTypeface(typeface);
                // Every new holder replaces the adapter-wide persianDate with a fresh instance, so
                // all rows use the one made last.
                persianDate = new PersianDate();

                // Only taps on the card reach onClick.
                cardView.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (itemClickListener != null) {
                    // When the item has been removed but layout has not caught up,
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1), so listeners
                    // should check for it.
                    itemClickListener.onItemClick(itemView, getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
