/*
 * Shows US box office entries, one row each, with a poster, the name, weekend and total gross with
 * Persian labels, and the week of release. The poster size suffix is read from Config once, in the
 * constructor, and appended to the base URL and poster path on each bind. onCreateViewHolder keeps
 * the last inflated row in inflatedView, whose context is used for image loading. A tap on the row
 * layout goes to one optional listener set through setOnCastClickListener.
 */
package com.pelrilia.app.adapter.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.movie.UsBoxOfficeMovie;
import com.pelrilia.app.util.GlideMi;

import java.util.List;

public class MovieBoxOfficeListAdapter extends RecyclerView.Adapter<MovieBoxOfficeListAdapter.eMiViewHolder> {

    private List movies;
    /**
     * Holds the row most recently inflated. Binds use only its context.
     */
    View inflatedView;
    private String posterBaseUrl;
    /**
     * Read once at construction, so this adapter keeps the same size suffix for its whole
     * lifetime.
     */
    private String posterSize;

    onCastClickListener clickListener;

    public MovieBoxOfficeListAdapter(final Context context, List movies, String posterBaseUrl) {
        try {
            this.movies = movies;
            this.posterBaseUrl = posterBaseUrl;
            this.posterSize = Config.getPosterImageSize(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBindViewHolder(@NonNull eMiViewHolder holder, int position) {
        try {
            // The URL is base + poster path + posterSize, joined with nothing between them.
            GlideMi.getInstance().loadImage(inflatedView.getContext(), posterBaseUrl + ((UsBoxOfficeMovie) movies.get(position)).getPoster() + posterSize, holder.posterImage, R.drawable.image_placeholder, R.drawable.image_error, null, true);

            holder.titleText.setText(((UsBoxOfficeMovie) movies.get(position)).getName());
            // The weekend and total values are inserted as the model returns them, with no number
            // formatting.
            holder.weekendGrossText.setText(((UsBoxOfficeMovie) movies.get(position)).getWeekend() + " میلیون دلار فروش این هفته");
            holder.grossText.setText("مجموع فروش " + ((UsBoxOfficeMovie) movies.get(position)).getGross() + " میلیون دلار");
            // Week "1" gets the fixed first-week label, and any other number is placed inside the
            // ordinal label. A week that is not an integer makes parseInt throw
            // NumberFormatException. The catch then leaves weekText unchanged, while the poster,
            // name and gross are already updated.
            if (Integer.parseInt(((UsBoxOfficeMovie) movies.get(position)).getWeek()) != 1)
                holder.weekText.setText("هفته " + ((UsBoxOfficeMovie) movies.get(position)).getWeek() + " ام اکران");
            else
                holder.weekText.setText("هفته اول اکران");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_box_office_movie, parent, false);
            return new eMiViewHolder(inflatedView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned only when inflation or holder setup threw.
        return null;
    }


    @Override
    public int getItemCount() {
        // Throws NullPointerException if the constructor received a null list.
        return movies.size();
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout itemLayout;
        public ImageView posterImage;
        public TextView titleText, weekendGrossText, grossText, weekText;


        public eMiViewHolder(View view) {
            super(view);
            try {
                itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
                posterImage = (ImageView) view.findViewById(R.id.poster_image);
                titleText = (TextView) view.findViewById(R.id.title_text);
                weekendGrossText = (TextView) view.findViewById(R.id.weekend_gross_text);
                grossText = (TextView) view.findViewById(R.id.gross_text);
                weekText = (TextView) view.findViewById(R.id.week_text);


                // Only item_layout takes clicks. The listener receives itemView and the adapter
                // position.
                itemLayout.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        @Override
        public void onClick(View v) {
            try {
                // Reads the field directly. A null listener means taps do nothing.
                if (clickListener != null) {
                    clickListener.onItemClick(itemView, getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface onCastClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Replaces any earlier listener, and null disables forwarding.
     */
    public void setOnCastClickListener(onCastClickListener listener) {
        try {
            this.clickListener = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
