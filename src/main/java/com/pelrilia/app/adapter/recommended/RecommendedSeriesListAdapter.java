/*
 * Shows recommended series as fixed-size rows with a backdrop, a poster, a title and genres, and
 * forwards row taps to an optional listener. Every holder takes its row, backdrop holder and
 * poster sizes from the RecommendedDimension stored by the constructor, so those sizes are fixed
 * per holder and never changed on bind. onBindViewHolder casts each element to LatestSeries and
 * requests both images as baseUrl plus the item's path plus a size suffix from Config, with the
 * context of the row that onCreateViewHolder inflated last.
 */
package com.pelrilia.app.adapter.recommended;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.recommended.RecommendedDimension;
import com.pelrilia.app.model.tvseries.LatestSeries;
import com.pelrilia.app.util.GlideMi;

import java.util.List;

public class RecommendedSeriesListAdapter extends RecyclerView.Adapter<RecommendedSeriesListAdapter.eMiViewHolder> {

    List series;
    /**
     * Must be set before the first holder is created. A null value makes the first size getter
     * throw, which is caught after the click handler is already attached, leaving the inflated
     * sizes in place.
     */
    private RecommendedDimension dimensions;
    String baseUrl;
    Activity activity;

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout root;
        public RelativeLayout backdropHolder;
        public LinearLayout infoContainer;
        public TextView titleView;
        public TextView genresView;
        public ImageView backdropView;
        public ImageView posterView;

        public eMiViewHolder(View v) {
            super(v);
            try {
                root = v.findViewById(R.id.f4);
                backdropHolder = v.findViewById(R.id.F);
                infoContainer = v.findViewById(R.id.Ja);
                titleView = v.findViewById(R.id.Ca);
                genresView = v.findViewById(R.id.M2);
                backdropView = v.findViewById(R.id.E);
                posterView = v.findViewById(R.id.h7);

                root.setOnClickListener(this);

                // The root, backdrop holder and poster each get fixed width and height values from
                // dimensions; a recycled holder keeps them, so binding never sets them again.
                RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(dimensions.getLayoutWidth(), dimensions.getLayoutHeight());
                root.setLayoutParams(rootParams);

                RelativeLayout.LayoutParams backdropParams = new RelativeLayout.LayoutParams(dimensions.getBackDropHolderWidth(), dimensions.getBackDropHolderHeight());
                backdropHolder.setLayoutParams(backdropParams);

                FrameLayout.LayoutParams posterParams = new FrameLayout.LayoutParams(dimensions.getPosterWidth(), dimensions.getPosterHeight());
                posterView.setLayoutParams(posterParams);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (listener != null)
                    listener.onItemClick(itemView, getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Elements must be LatestSeries; any other type fails at the cast inside onBindViewHolder,
     * where the exception is caught and printed.
     */
    public RecommendedSeriesListAdapter(Activity activity, String baseUrl, List series, RecommendedDimension dimensions) {
        try {
            this.activity = activity;
            this.series = series;
            this.baseUrl = baseUrl;
            this.dimensions = dimensions;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull eMiViewHolder holder, int position) {
        try {
            holder.titleView.setText(((LatestSeries) series.get(position)).getFaName());
            holder.genresView.setText(((LatestSeries) series.get(position)).getGenres());
            // Restores full opacity on each bind, so a reused row never keeps an earlier alpha.
            holder.infoContainer.setAlpha(1f);

            // The backdrop address is baseUrl + getBackDrop() + Config.getSliderImageSize, and the
            // poster address on the next line is baseUrl + getPoster() +
            // Config.getPosterImageSize, both read with the context of parentView.
            GlideMi.getInstance().loadImage(parentView.getContext(), baseUrl + ((LatestSeries) series.get(position)).getBackDrop() + Config.getSliderImageSize(parentView.getContext()), holder.backdropView, R.drawable.F, R.drawable.G, null, true);
            GlideMi.getInstance().loadImage(parentView.getContext(), baseUrl + ((LatestSeries) series.get(position)).getPoster() + Config.getPosterImageSize(parentView.getContext()), holder.posterView, R.drawable.H, R.drawable.I, null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View parentView;

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        try {

            // Inflates the same row layout as RecommendedMovieListAdapter, and each call replaces
            // parentView.
            parentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.S0, viewGroup, false);

            return new eMiViewHolder(parentView);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned only when inflation or holder construction throws.
        return null;
    }

    RecommendedSeriesListAdapter.OnItemClickListener listener;

    public void setOnItemClickListener(RecommendedSeriesListAdapter.OnItemClickListener mItemClickListener) {
        try {
            this.listener = mItemClickListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        // series must be non-null; the value sets how many positions are bound.
        return this.series.size();
    }

}
