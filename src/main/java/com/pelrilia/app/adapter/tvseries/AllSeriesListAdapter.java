/*
 * Binds a list of LatestSeries to poster cards in a RecyclerView. onCreateViewHolder inflates a
 * row and its holder finds the views and hooks poster clicks. onBindViewHolder then fills the
 * poster, title, genres and free badge for the given position. A poster tap goes to the listener
 * set through setOnItemClickListener, with the row view and the adapter position. The list is kept
 * as the same object passed in, so its size is what getItemCount reports.
 */
package com.pelrilia.app.adapter.tvseries;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.model.tvseries.LatestSeries;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.TextValidation;

import java.util.List;

public class AllSeriesListAdapter extends RecyclerView.Adapter<AllSeriesListAdapter.eMiViewHolder> {

    /**
     * Null until setOnItemClickListener is called; taps before that reach no one.
     */
    OnItemClickListener itemClickListener;
    Context context;
    List<LatestSeries> seriesList;
    String imageBaseUrl;
    int posterWidth;
    int posterHeight;
    /**
     * Holds the most recently inflated row; onBindViewHolder takes the Context for image loading
     * from this view.
     */
    View inflatedView;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public AllSeriesListAdapter(Context context, String imageBaseUrl, List<LatestSeries> seriesList, int posterWidth, int posterHeight) {
        try
        {
            this.context = context;
            this.seriesList = seriesList;
            this.imageBaseUrl = imageBaseUrl;
            this.posterWidth = posterWidth;
            this.posterHeight = posterHeight;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try
        {
            // Any inflation failure is printed and null is returned to RecyclerView.
            inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.L0, parent, false);
            return new eMiViewHolder(inflatedView);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(eMiViewHolder holder, int position) {
        try
        {
            // The URL is base + poster path + a query built from the constructor sizes; e.g.
            // poster /p.jpg at 200x300 gives <base>/p.jpg?quality=90&w=200&h=300&mode=stretch.
            GlideMi.getInstance().loadImage(inflatedView.getContext(), imageBaseUrl+seriesList.get(position).getPoster()+"?quality=90&w="+posterWidth+"&h="+posterHeight+"&mode=stretch", holder.posterImage, R.drawable.H, R.drawable.I, null, true);

            // Forces the ImageView to the same pixel size requested in the URL, so every card has
            // the same dimensions whatever the layout sets.
            ViewGroup.LayoutParams layoutParams = holder.posterImage.getLayoutParams();
            layoutParams.width = posterWidth;
            layoutParams.height = posterHeight;
            holder.posterImage.setLayoutParams(layoutParams);

            Preferences preferences = new Preferences(context);
            // The badge shows only when preferences.readFlag05() is false and the series is free.
            // Both branches set visibility because a recycled holder still carries the previous
            // row's state.
            if(!preferences.readFlag05() && seriesList.get(position).isFree()) { holder.freeBadge.setVisibility(View.VISIBLE); } else { holder.freeBadge.setVisibility(View.GONE); }

            //fa name
            if(TextValidation.isNotEmpty(seriesList.get(position).getFaName()))
            {
                holder.titleText.setText(seriesList.get(position).getFaName());
            }
            else
            {
                // Used when TextValidation.isNotEmpty rejects the fa name.
                holder.titleText.setText(seriesList.get(position).getName());
            }

            holder.genresText.setText(seriesList.get(position).getGenres());
            // The extra line is hidden for every row in this adapter.
            holder.extraText.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return seriesList.size();
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        public ImageView posterImage;
        public TextView titleText;
        public TextView extraText;
        public TextView genresText;
        public ImageView freeBadge;

        public eMiViewHolder(View view) {
            super(view);
            try
            {
                posterImage = view.findViewById(R.id.h7);
                freeBadge = view.findViewById(R.id.w5);
                titleText = view.findViewById(R.id.f2);
                genresText = view.findViewById(R.id.x5);
                extraText = view.findViewById(R.id.S5);

                // Only the poster takes taps; touches elsewhere on the card are not reported.
                posterImage.setOnClickListener(this);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View view) {
            try
            {
                // Passes itemView rather than the tapped poster. getAdapterPosition is
                // RecyclerView.NO_POSITION (-1) while the row is being removed or not yet laid
                // out.
                if (itemClickListener != null) { itemClickListener.onItemClick(itemView, getAdapterPosition()); }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    // allows clicks events to be caught
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        try
        {
            this.itemClickListener = itemClickListener;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
