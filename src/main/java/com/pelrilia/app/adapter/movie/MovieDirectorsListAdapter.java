/*
 * onCreateViewHolder inflates a card and looks up its photo and name views, and onBindViewHolder
 * fills them for each MovieDirectors entry. The photo is loaded from a URL built from the base,
 * the entry's profile path and a person-size suffix taken from Config. A tap on the card is
 * forwarded to itemClickListener. That field has no setter in this class but is package-visible,
 * so code in the same package can assign it.
 */
package com.pelrilia.app.adapter.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.movie.MovieDirectors;
import com.pelrilia.app.util.GlideMi;

import java.util.List;

/**
 * Lists directors with a profile photo and name.
 */
public class MovieDirectorsListAdapter extends RecyclerView.Adapter<MovieDirectorsListAdapter.eMiViewHolder> {

    /**
     * Raw List whose elements are cast to MovieDirectors at bind time.
     */
    private List directors;
    private String imageBaseUrl, imageSuffix;
    /**
     * The last inflated card; binding uses only its context to load the photo.
     */
    View currentView;
    onDirectorsClickListener itemClickListener;

    public MovieDirectorsListAdapter(Context context, List directors, String imageBaseUrl) {
        try {
            this.directors = directors;
            this.imageBaseUrl = imageBaseUrl;
            // Uses the person-photo size from Config rather than the poster size.
            this.imageSuffix = Config.getPersonImageSize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(MovieDirectorsListAdapter.eMiViewHolder holder, int position) {
        try {
            // Photo URL is base, profile path, then suffix.
            GlideMi.getInstance().loadImage(
                    currentView.getContext(),
                    imageBaseUrl + ((MovieDirectors) directors.get(position)).getProfile() + imageSuffix,
                    holder.photoView,
                    R.drawable.H,
                    R.drawable.I,
                    null,
                    true
            );
            // If getName returns null, toString throws and the catch prints it; the photo load has
            // already been requested by then.
            holder.nameView.setText(((MovieDirectors) directors.get(position)).getName().toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MovieDirectorsListAdapter.eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            currentView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.I0, parent, false);
            return new eMiViewHolder(currentView);
        } catch (Exception e) {
            // On failure the trace is printed and null is returned.
            e.printStackTrace();
        }
        return null;
    }

    public interface onDirectorsClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return directors.size();
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CardView cardView;
        public TextView nameView;
        public ImageView photoView;

        public eMiViewHolder(View itemView) {
            super(itemView);
            try {
                cardView = itemView.findViewById(R.id.S6);
                photoView = itemView.findViewById(R.id.q7);
                nameView = itemView.findViewById(R.id.V5);

                // Only the card view is clickable.
                cardView.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                // With a null listener, taps do nothing; the position passed can be NO_POSITION
                // (-1) while the layout is changing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(itemView, getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
