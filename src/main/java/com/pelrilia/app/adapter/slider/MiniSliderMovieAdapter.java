/*
 * Shows movie images two per row in a RecyclerView, using the same row layout and pairing rules as
 * the home mini slider. Row n binds movies 2n and 2n+1 to its first and second cards, and the row
 * count is the movie count rounded up to whole pairs. Taps report the tapped card with the row
 * position. The listener is attached through setOnItemClickListener after construction.
 */
package com.pelrilia.app.adapter.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.model.movie.MovieList;
import com.pelrilia.app.util.GlideMi;

import java.util.List;

public class MiniSliderMovieAdapter extends RecyclerView.Adapter<MiniSliderMovieAdapter.ViewHolder> {

    /**
     * Raw list whose elements are cast to MovieList at bind time.
     */
    List movies;
    Context context;

    OnItemClickListener itemClickListener;

    public MiniSliderMovieAdapter(Context context, List movies) {
        try {

            this.context = context;
            this.movies = movies;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // First movie index of the row; for example, position 3 starts at movie 6.
        int p = position * 2;

        try {

            // Rows whose first index is past the end hide both cards.
            if (p < movies.size()) {
                holder.firstCard.setVisibility(View.VISIBLE);
                GlideMi.getInstance().loadImage(context, ((MovieList) movies.get(p)).getImage(), holder.firstImage,
                        R.drawable.L, R.drawable.M, null, true);
                p++;
                // Example: 7 movies give 4 rows; row 3 binds movie 6, then p becomes 7, which
                // equals the size, so the second card is hidden.
                if (p < movies.size()) {
                    holder.secondCard.setVisibility(View.VISIBLE);
                    GlideMi.getInstance().loadImage(context, ((MovieList) movies.get(p)).getImage(), holder.secondImage,
                            R.drawable.L, R.drawable.M, null, true);
                } else {
                    // Cards are made visible again when bound to a movie, so a recycled holder
                    // that once hid a card shows it for a full pair.
                    holder.secondCard.setVisibility(View.GONE);
                }
            } else {
                holder.firstCard.setVisibility(View.GONE);
                holder.secondCard.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        try {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.M0, viewGroup, false);
            return new ViewHolder(itemView);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Adding one before integer division rounds up, so 7 movies give 4 rows and an empty list
     * gives 0.
     */
    @Override
    public int getItemCount() {
        // Counts pairs of movies, one row each.
        return (movies.size() + 1) / 2;
    }

    /**
     * Clicks read this field when they happen, so a listener set after binding still receives
     * them, and null turns click reporting off.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        try {
            this.itemClickListener = itemClickListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView firstImage;
        public ImageView secondImage;
        public CardView firstCard;
        public CardView secondCard;

        public ViewHolder(View v) {
            super(v);
            try {

                firstImage = (ImageView) v.findViewById(R.id.e3);
                firstCard = (CardView) v.findViewById(R.id.g4);
                secondImage = (ImageView) v.findViewById(R.id.f3);
                secondCard = (CardView) v.findViewById(R.id.j4);

                // Both cards report to the same handler, which tells them apart only by the view
                // passed in.
                firstCard.setOnClickListener(this);
                secondCard.setOnClickListener(this);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onClick(View v) {
            try {

                if (itemClickListener != null) {
                    // The position is the row, and the movie index is twice that, plus one when v
                    // is secondCard. getAdapterPosition can be NO_POSITION while updates are
                    // pending.
                    itemClickListener.onItemClick(v, getAdapterPosition());

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

}
