/*
 * Lays out home slider images two per row in a RecyclerView, where row n shows items 2n and 2n+1
 * in its first and second cards. getItemCount rounds the item count up to whole pairs, and
 * onBindViewHolder hides the second card when the last pair is incomplete. Card taps reach the
 * listener with the row position, not the item index, together with the tapped card view.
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
import com.pelrilia.app.model.slider.MiniSliderHomeModel;
import com.pelrilia.app.util.GlideMi;

import java.util.List;

public class MiniSliderHomeAdapter extends RecyclerView.Adapter<MiniSliderHomeAdapter.ViewHolder> {
    /**
     * Raw list whose elements are cast to MiniSliderHomeModel when bound.
     */
    List items;
    Context context;

    OnItemClickListener itemClickListener;


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Index of the row's first item; for example, row 2 starts at item 4.
        int p = position * 2;

        try {

            if (p < items.size()) {
                holder.firstCard.setVisibility(View.VISIBLE);
                GlideMi.getInstance().loadImage(context, ((MiniSliderHomeModel) items.get(p)).getImage(), holder.firstImage,
                        R.drawable.L, R.drawable.M, null, true);
                p++;
                // Example: with 5 items, the last row is position 2 and shows item 4; p then
                // becomes 5, which equals the size, so the second card is hidden.
                if (p < items.size()) {
                    holder.secondCard.setVisibility(View.VISIBLE);
                    GlideMi.getInstance().loadImage(context, ((MiniSliderHomeModel) items.get(p)).getImage(), holder.secondImage,
                            R.drawable.L, R.drawable.M, null, true);
                } else {
                    // Hidden cards are made visible again when a later bind fills them, so a
                    // recycled holder does not keep them hidden.
                    holder.secondCard.setVisibility(View.GONE);
                }
            } else {
                // Rows past the last pair are not expected, since getItemCount returns the
                // number of pairs; both cards are hidden there.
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


    @Override
    public int getItemCount() {
        // Rounds up: 5 items give (5+1)/2 = 3 rows, 4 items give 2 rows and an empty list gives 0.
        return (items.size() + 1) / 2;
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

                // Both cards share this holder as their click handler, and onClick tells them
                // apart only by the view it receives.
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
                    // The item index is twice the position, plus one when v is the second card.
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
