/*
 * Shows MovieTrailer entries as rows with a cover image and an optional name. Each bind builds the
 * cover URL as coverBaseUrl + cover, with no size suffix, and decides from the name's characters
 * whether the name is shown. Holders are inflated with the context given to the constructor. Taps
 * on the poster image go to the listener set through setOnVideoTrailerClickListener, together with
 * the row's adapter position.
 */
package com.pelrilia.app.adapter.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.model.movie.MovieTrailer;
import com.pelrilia.app.util.GlideMi;

import java.util.List;

public class MovieTrailerListAdapter extends RecyclerView.Adapter<MovieTrailerListAdapter.eMiViewHolder> {

    Context context;
    /**
     * Raw List whose elements are cast to MovieTrailer at bind time.
     */
    private List trailers;
    private String baseUrl, coverBaseUrl;
    /**
     * The last inflated row; binding uses only its context.
     */
    View currentView;
    onVideoTrailerClickListener itemClickListener;

    public MovieTrailerListAdapter(Context context,
                                   List trailers,
                                   String baseUrl,
                                   String coverBaseUrl) {
        try {
            this.context = context;
            this.trailers = trailers;
            this.baseUrl = baseUrl;
            this.coverBaseUrl = coverBaseUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(MovieTrailerListAdapter.eMiViewHolder holder, int position) {
        try {

            // This local hides the list field and holds only the entry at this position.
            MovieTrailer trailers = (MovieTrailer) this.trailers.get(position);

            // For example, coverBaseUrl "c/" and cover "t.jpg" give "c/t.jpg".
            GlideMi.getInstance().loadImage(
                    currentView.getContext(),
                    coverBaseUrl + trailers.getCover(),
                    holder.posterView,
                    R.drawable.L,
                    R.drawable.M,
                    null,
                    true
            );

            // only names without Persian characters are shown
            if (trailers.getName() != null && !trailers.getName().matches(".*[\u0600-\u06FF]+.*")) {
                // The view is hidden otherwise, so a recycled holder shows no earlier row's
                // name.
                holder.nameView.setText(trailers.getName());
                holder.nameView.setVisibility(View.VISIBLE);
            } else {
                // This branch runs for a null name or one with at least one character in
                // U+0600–U+06FF. matches() must cover the whole string, hence the ".*" on both
                // sides; "Trailer 2" is shown, but a name with even one such character is hidden.
                holder.nameView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MovieTrailerListAdapter.eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // Inflates with the constructor's context instead of the parent's.
            currentView = LayoutInflater.from(context)
                    .inflate(R.layout.Z0, parent, false);
            return new eMiViewHolder(currentView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the trace is printed and null is returned.
        return null;
    }

    public void setOnVideoTrailerClickListener(onVideoTrailerClickListener itemClickListener) {
        try {
            // Replaces any earlier listener; passing null turns taps off.
            this.itemClickListener = itemClickListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface onVideoTrailerClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return trailers.size();
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameView;
        public ImageView posterView;

        public eMiViewHolder(View itemView) {
            super(itemView);
            try {
                posterView = itemView.findViewById(R.id.O5);
                nameView = itemView.findViewById(R.id.P5);
                // Only the poster image takes taps, not the whole row.
                posterView.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (itemClickListener != null) {
                    // The listener receives the row's itemView, not the tapped poster; the
                    // position can be NO_POSITION (-1) during layout changes.
                    itemClickListener.onItemClick(itemView, getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
