/*
 * Binds a list of LatestMovie items to item_all_movie rows, each with a poster drawn at a fixed
 * pixel size, a title, genres, year and a free badge. The constructor stores the list, the poster
 * base URL and the size. onCreateViewHolder inflates a row and keeps it in inflatedView, and
 * onBindViewHolder passes that view's context to GlideMi when loading the poster. A tap on the
 * poster is passed to the listener set through setOnItemClickListener, along with the holder's
 * adapter position.
 */
package com.pelrilia.app.adapter.movie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.model.movie.LatestMovie;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.TextValidation;

import java.util.List;

public class AllMovieListAdapter extends RecyclerView.Adapter<AllMovieListAdapter.eMiViewHolder> {
    /**
     * Raw list whose elements are cast to LatestMovie on each bind. Any other element type throws
     * ClassCastException at the first cast, and the catch prints it, leaving that row as it was.
     */
    List movies;
    Context context;
    /**
     * Holds the row most recently inflated by onCreateViewHolder. Every bind reads only its
     * context.
     */
    View inflatedView;
    String posterBaseUrl;
    /**
     * Pixel sizes used twice: in the poster URL query and as the ImageView's layout width and
     * height.
     */
    int posterWidth, posterHeight;
    AllMovieListAdapter.OnItemClickListener onItemClickListener;

    /**
     * Stores references only. The caller's list is kept as is, not copied, so changes to it show
     * up after the caller notifies the adapter.
     */
    @SuppressLint({"WrongConstant"})

    public AllMovieListAdapter(Context context, String posterBaseUrl, List movies, int posterWidth, int posterHeight) {
        try {
            this.context = context;
            this.movies = movies;
            //set base url for poster image
            this.posterBaseUrl = posterBaseUrl;
            this.posterWidth = posterWidth;
            this.posterHeight = posterHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull eMiViewHolder holder, int position) {
        try {
            // The URL is base + poster path + query. For example, base "B", poster "p.jpg" and a
            // size of 200x300 give "Bp.jpg?quality=90&w=200&h=300&mode=stretch".
            GlideMi.getInstance().loadImage(
                    inflatedView.getContext(),
                    posterBaseUrl + ((LatestMovie) movies.get(position)).getPoster() + "?quality=90&w=" + posterWidth + "&h=" + posterHeight + "&mode=stretch",
                    holder.posterImage,
                    R.drawable.image_placeholder,
                    R.drawable.image_error,
                    null,
                    true
            );

            // Gives the view the same width and height that the URL requests, so the stretched
            // image and its view match in size.
            ViewGroup.LayoutParams params = holder.posterImage.getLayoutParams();
            params.width = posterWidth;
            params.height = posterHeight;

            holder.posterImage.setLayoutParams(params);

            // Shows the Persian name when TextValidation accepts it and otherwise falls back to
            // the original name.
            if (TextValidation.isValid(((LatestMovie) movies.get(position)).getFaName()))
                holder.titleText.setText(((LatestMovie) movies.get(position)).getFaName());
            else
                holder.titleText.setText(((LatestMovie) movies.get(position)).getName());
            holder.genresText.setText(((LatestMovie) movies.get(position)).getGenres());
            holder.yearText.setText(((LatestMovie) movies.get(position)).getYear());

            // Only non-subscribers see the badge, and only on free titles. Every branch sets the
            // visibility, so a recycled row never keeps the badge from an earlier item.
            if (!new Preferences(context).isSubscribed()) {
                if (((LatestMovie) movies.get(position)).isFree())
                    holder.freeBadge.setVisibility(View.VISIBLE);
                else
                    holder.freeBadge.setVisibility(View.GONE);
            } else
                holder.freeBadge.setVisibility(View.GONE);

        } catch (
                Exception e) {
            e.printStackTrace();
        }

    }

    @NonNull
    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // attachToRoot is false because RecyclerView attaches the row to the parent itself.
            inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_movie, parent, false);
            return new eMiViewHolder(inflatedView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when inflation or holder setup threw.
        return null;
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if the constructor was given a null list.
        return movies.size();
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView posterImage,freeBadge;
        public TextView titleText, genresText, yearText;

        public eMiViewHolder(View view) {
            super(view);
            try {
                posterImage = (ImageView) view.findViewById(R.id.poster_image);
                freeBadge = (ImageView) view.findViewById(R.id.free_badge);
                titleText = (TextView) view.findViewById(R.id.display_title_text);
                genresText = (TextView) view.findViewById(R.id.genres_text);
                yearText = (TextView) view.findViewById(R.id.year_text);
                // Only the poster image takes clicks, not the rest of the row.
                posterImage.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                // Copies the field to a local first, so the null check and the call see the same
                // listener.
                AllMovieListAdapter.OnItemClickListener onItemClickListener = AllMovieListAdapter.this.onItemClickListener;
                if (onItemClickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being
                    // removed. The listener receives that value unchanged.
                    onItemClickListener.onItemClick(itemView, getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Replaces any earlier listener. Passing null turns off click forwarding.
     */
    public void setOnItemClickListener(AllMovieListAdapter.OnItemClickListener listener) {
        try {
            this.onItemClickListener = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
