/*
 * Shows recommended movies as fixed-size rows, each with a backdrop, a poster, a title and genres,
 * and reports row taps to an optional listener. The sizes of the row, the backdrop holder and the
 * poster come from the RecommendedDimension given to the constructor and are applied once when a
 * holder is built. Binding casts each element to LatestMovie and loads both images from baseUrl
 * plus the item's path plus a size suffix from Config, using the context of the row inflated most
 * recently.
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
import com.pelrilia.app.model.movie.LatestMovie;
import com.pelrilia.app.model.recommended.RecommendedDimension;
import com.pelrilia.app.util.GlideMi;

import java.util.List;

public class RecommendedMovieListAdapter extends RecyclerView.Adapter<RecommendedMovieListAdapter.eMiViewHolder> {

    List movies;
    /**
     * Read by every holder constructor. If it is null, the first getter throws and is caught, and
     * the holder keeps its inflated sizes; the click handler is already attached by then.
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

                // Sizes are applied at creation rather than on each bind, since dimensions is the
                // same for every row and a recycled holder keeps the sizes it was given.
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
     * Stores the list reference itself; elements must be LatestMovie, or binding fails at the
     * cast.
     */
    public RecommendedMovieListAdapter(Activity activity, String baseUrl, List movies, RecommendedDimension dimensions) {
        try {
            this.activity = activity;
            this.movies = movies;
            this.baseUrl = baseUrl;
            this.dimensions = dimensions;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull eMiViewHolder holder, int position) {
        try {
            holder.titleView.setText(((LatestMovie) movies.get(position)).getFaName());
            holder.genresView.setText(((LatestMovie) movies.get(position)).getGenres());
            // Alpha is reset to fully opaque on every bind, so a reused row shows its info
            // container at full strength.
            holder.infoContainer.setAlpha(1f);

            // The backdrop request is baseUrl + getBackDrop() + the slider size suffix, and the
            // poster request below uses getPoster() with the poster size suffix, so both images
            // share one base address but are requested at different sizes.
            GlideMi.getInstance().loadImage(parentView.getContext(), baseUrl + ((LatestMovie) movies.get(position)).getBackDrop() + Config.getSliderImageSize(parentView.getContext()), holder.backdropView, R.drawable.F, R.drawable.G, null, true);
            GlideMi.getInstance().loadImage(parentView.getContext(), baseUrl + ((LatestMovie) movies.get(position)).getPoster() + Config.getPosterImageSize(parentView.getContext()), holder.posterView, R.drawable.H, R.drawable.I, null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View parentView;

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        try {

            // Uses the same row layout as RecommendedSeriesListAdapter.
            parentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.S0, viewGroup, false);

            return new eMiViewHolder(parentView);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned only when inflation or holder construction throws.
        return null;
    }

    OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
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
        // movies must be non-null; this count sets which positions are bound.
        return this.movies.size();
    }

}
