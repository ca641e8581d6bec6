/*
 * onCreateViewHolder inflates a card and looks up its photo and name views, and onBindViewHolder
 * fills them for each MovieWriters entry. The photo URL joins the base, the entry's profile path
 * and the person-size suffix from Config. The layout and view ids are the same ones
 * MovieDirectorsListAdapter uses. A tap on the card goes to the package-visible itemClickListener,
 * which has no setter in this class.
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
import com.pelrilia.app.model.movie.MovieWriters;
import com.pelrilia.app.util.GlideMi;

import java.util.List;

public class MovieWritersListAdapter extends RecyclerView.Adapter<MovieWritersListAdapter.eMiViewHolder> {

    /**
     * Raw List whose elements are cast to MovieWriters at bind time.
     */
    private List writers;
    private String imageBaseUrl, imageSuffix;
    /**
     * The last inflated card; binding reads only its context.
     */
    View currentView;
    onWritersClickListener itemClickListener;

    public MovieWritersListAdapter(Context context, List writers, String imageBaseUrl) {
        try {
            this.writers = writers;
            this.imageBaseUrl = imageBaseUrl;
            // Appended after the profile path, so base "b/" and profile "p" give "b/p" plus this
            // suffix.
            this.imageSuffix = Config.getPersonImageSize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(MovieWritersListAdapter.eMiViewHolder holder, int position) {
        try {
            GlideMi.getInstance().loadImage(
                    currentView.getContext(),
                    imageBaseUrl + ((MovieWriters) writers.get(position)).getProfile() + imageSuffix,
                    holder.photoView,
                    R.drawable.H,
                    R.drawable.I,
                    null,
                    true
            );
            // If getName returns null, toString throws and the catch prints it, after the photo
            // load has been requested.
            holder.nameView.setText(((MovieWriters) writers.get(position)).getName().toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MovieWritersListAdapter.eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            currentView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.I0, parent, false);
            return new eMiViewHolder(currentView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the trace is printed and null is returned.
        return null;
    }

    public interface onWritersClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return writers.size();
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
                // With no listener set, taps are ignored; the position passed can be NO_POSITION
                // (-1).
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(itemView, getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
