/*
 * Shows UserList items as large cards in a RecyclerView. Each card has a title, a description, a
 * backdrop image and a poster. Both images come from the item's own image URL, each with a
 * different size suffix from Config. The font is loaded once in the constructor and applied per
 * holder. Card, backdrop holder and poster sizes come from a RecommendedDimension when each holder
 * is created. Taps on the card container are passed to an optional OnItemClickListener.
 */
package com.pelrilia.app.adapter.list;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.recommended.RecommendedDimension;
import com.pelrilia.app.model.userlist.UserList;
import com.pelrilia.app.util.GlideMi;

import java.util.List;

public class UserListBigAdapter extends RecyclerView.Adapter<UserListBigAdapter.eMiViewHolder> {

    List items;
    String imageBaseUrl;
    private Typeface typeface;
    /**
     * Most recently inflated row; binding takes its context for image loads.
     */
    View rootView;
    Activity activity;
    /**
     * Read only in the holder constructor. A null value throws there after the click listener is
     * set, so that holder keeps the layout's own sizes.
     */
    private RecommendedDimension dimension;

    OnItemClickListener listener;


    public UserListBigAdapter(Activity activity, String imageBaseUrl, List items, RecommendedDimension recommendedDimension) {
        try {
            this.activity = activity;
            this.items = items;
            this.imageBaseUrl = imageBaseUrl;
            this.dimension = recommendedDimension;
            // Fields are assigned before the font is loaded, so a missing asset leaves only
            // typeface null; setTypeface(null) then falls back to the default font.
            this.typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/iransans.ttf");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onBindViewHolder(final eMiViewHolder holder, final int position) {
        try {
            holder.titleView.setText(((UserList) items.get(position)).getName());
            holder.descriptionView.setText(((UserList) items.get(position)).getDescription());
            // Reset on every bind so a recycled holder always shows the info layout at full
            // opacity.
            holder.infoLayout.setAlpha(1);
            // The image URL is followed by the slider size suffix for the backdrop and the poster
            // size suffix for the poster. Each uses its own placeholder and error drawables.
            GlideMi.getInstance().loadImage(rootView.getContext(), ((UserList) items.get(position)).getImage() + Config.getSliderImageSize(rootView.getContext()), holder.backDropView, R.drawable.F, R.drawable.G, null, true);
            GlideMi.getInstance().loadImage(rootView.getContext(), ((UserList) items.get(position)).getImage() + Config.getPosterImageSize(rootView.getContext()), holder.posterView, R.drawable.H, R.drawable.I, null, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // Overwrites the shared rootView on each creation.
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.S0, parent, false);
            return new eMiViewHolder(rootView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only after an exception.
        return null;
    }

    public void setClickListener(OnItemClickListener listener) {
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

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout container;
        public RelativeLayout backDropHolder;
        public ImageView backDropView;
        public ImageView posterView;
        public TextView titleView;
        public LinearLayout infoLayout;
        public TextView descriptionView;

        public eMiViewHolder(View view) {
            super(view);
            try {
                container = (RelativeLayout) view.findViewById(R.id.f4);
                backDropHolder = (RelativeLayout) view.findViewById(R.id.F);
                infoLayout = (LinearLayout) view.findViewById(R.id.Ja);
                titleView = (TextView) view.findViewById(R.id.Ca);
                descriptionView = (TextView) view.findViewById(R.id.M2);
                backDropView = (ImageView) view.findViewById(R.id.E);
                posterView = (ImageView) view.findViewById(R.id.h7);
                // Applied once per holder, not per bind, since the font never changes.
                titleView.setTypeface(typeface);
                descriptionView.setTypeface(typeface);
                container.setOnClickListener(this);
                // Sizes are fixed at holder creation from the current dimension, so later holders
                // pick up new values but existing holders keep theirs. Each params class must suit
                // that view's parent layout or layout fails with a cast error.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dimension.getLayoutWidth(), dimension.getLayoutHeight());
                container.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dimension.getBackDropHolderWidth(), dimension.getBackDropHolderHeight());
                backDropHolder.setLayoutParams(params);
                FrameLayout.LayoutParams posterParams = new FrameLayout.LayoutParams(dimension.getPosterWidth(), dimension.getPosterHeight());
                posterView.setLayoutParams(posterParams);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onClick(View view) {
            try {
                if (listener != null) {
                    // Forwards the whole row and its adapter position, which is
                    // RecyclerView.NO_POSITION (-1) while the item is removed or awaiting layout.
                    listener.onItemClick(itemView, getAdapterPosition());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


}
