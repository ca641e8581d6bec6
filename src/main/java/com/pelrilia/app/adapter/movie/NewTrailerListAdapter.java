/*
 * Shows TrailerItems entries as rows with a cover image, the movie name and a genres line prefixed
 * by the trailer type. The cover URL is coverBaseUrl + cover, and each text field is set only when
 * TextValidation.isValid accepts its value. Both the outer container and the info block forward
 * taps to the listener. The listener receives the view that was actually tapped, so it can tell
 * the two areas apart.
 */
package com.pelrilia.app.adapter.movie;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.model.trailer.TrailerItems;
import com.pelrilia.app.model.trailer.TrailerType;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.TextValidation;

import java.util.List;

public class NewTrailerListAdapter extends RecyclerView.Adapter<NewTrailerListAdapter.eMiViewHolder> {

    Context context;
    /**
     * Raw List whose elements are cast to TrailerItems at bind time.
     */
    private List trailers;
    private String baseUrl, coverBaseUrl;
    View currentView;
    onVideoTrailerClickListener itemClickListener;
    private Typeface typeface;

    public NewTrailerListAdapter(Context context, List trailers, String baseUrl, String coverBaseUrl) {
        try {
            this.context = context;
            this.trailers = trailers;
            this.baseUrl = baseUrl;
            this.coverBaseUrl = coverBaseUrl;
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/iransans.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(NewTrailerListAdapter.eMiViewHolder holder, int position) {
        try {
            // This local hides the list field and holds only this row's entry.
            TrailerItems trailers = (TrailerItems) this.trailers.get(position);
            // No size suffix is added; for example, "c/" and "t.jpg" give "c/t.jpg".
            GlideMi.getInstance().loadImage(
                    currentView.getContext(),
                    coverBaseUrl + trailers.getCover(),
                    holder.posterView,
                    R.drawable.L,
                    R.drawable.M,
                    null,
                    true
            );

            if (TextValidation.isValid(trailers.getName())) {
                holder.nameView.setText(trailers.getName().toString());
                holder.nameView.setVisibility(View.GONE);
            }

            // The movie name is set only when it passes isValid.
            if (TextValidation.isValid(trailers.getMovieName())) {
                holder.movieNameView.setText(trailers.getMovieName().toString());
            }

            // A Movie type adds the Movie label and " | ", a Tv type adds the Tv label and " | ",
            // and any other type adds no prefix; a Tv entry with genres "Drama" shows the Tv
            // label, " | ", then "Drama".
            if (TextValidation.isValid(trailers.getGenres())) {
                StringBuilder genres = new StringBuilder();
                if (trailers.getTrailerType() == TrailerType.Movie) {
                    genres.append("فیلم سینمایی | ");
                } else if (trailers.getTrailerType() == TrailerType.Tv) {
                    genres.append("سریال | ");
                }
                genres.append(trailers.getGenres());
                holder.genresView.setText(genres.toString() );
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public NewTrailerListAdapter.eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // Inflates with the constructor's context instead of the parent's.
            currentView = LayoutInflater.from(context)
                    .inflate(R.layout.V0, parent, false);
            return new eMiViewHolder(currentView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the trace is printed and null is returned.
        return null;
    }

    public void setOnVideoTrailerClickListener(onVideoTrailerClickListener itemClickListener) {
        try {
            // Replaces any earlier listener; null turns taps off.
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

        public RelativeLayout container;
        public LinearLayout infoLayout;
        public TextView nameView, movieNameView, genresView;
        public ImageView posterView;

        public eMiViewHolder(View itemView) {
            super(itemView);
            try {
                container = itemView.findViewById(R.id.e1);
                posterView = itemView.findViewById(R.id.O5);
                nameView = itemView.findViewById(R.id.fb);

                infoLayout = itemView.findViewById(R.id.ya);
                movieNameView = itemView.findViewById(R.id.db);
                genresView = itemView.findViewById(R.id.eb);

                // Both areas share the same onClick, and v tells the listener which one was
                // tapped.
                container.setOnClickListener(this);
                infoLayout.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (itemClickListener != null) {
                    // Passes v, which is the container or infoLayout, rather than itemView; the
                    // position can be NO_POSITION (-1).
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
