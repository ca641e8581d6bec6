/*
 * Binds LatestMovie items to item_latest_movie rows showing a poster, the original name, a display
 * title, the year, genres and a free badge. The poster URL gets its size part from
 * Config.getPosterImageSize on each bind. A name containing any character in the Arabic block
 * switches the name view to right-to-left text, with a font loaded once in the constructor. A tap
 * on the item layout goes to two optional listeners, and the second also receives the list itself.
 */
package com.pelrilia.app.adapter.movie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.movie.LatestMovie;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.TextValidation;

import java.util.List;

public class LatestMovieListAdapter extends RecyclerView.Adapter<LatestMovieListAdapter.ViewHolder>{
    List movies;
    Context context;
    String posterBaseUrl;
    int posterWidth, posterHeight;
    LatestMovieListAdapter.OnItemClickListener onItemClickListener;
    LatestMovieListAdapter.OnItemClickListenerWithList onItemClickListenerWithList;
    /**
     * Loaded once in the constructor and reused for every row with an Arabic-block name.
     */
    Typeface typeface;
    /**
     * Starts true. When false, a bind hides the genres view instead of filling it.
     */
    boolean showGenres = true;

    @SuppressLint({"WrongConstant"})

    public LatestMovieListAdapter(Context context, String posterBaseUrl, List movies, int posterWidth, int posterHeight) {
        try {
            this.context = context;
            this.movies = movies;
            //set base url for poster image
            this.posterBaseUrl = posterBaseUrl;
            this.posterWidth = posterWidth;
            this.posterHeight = posterHeight;
            // This is the last assignment, so a missing font asset still leaves the list, URL and
            // sizes set. Only the typeface stays null.
            this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/iransans.ttf");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The RequiresApi annotation marks the method for API 26 and up. This is a lint check, not a
     * runtime guard.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @SuppressLint({"WrongConstant"})
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            String poster = ((LatestMovie) movies.get(position)).getPoster();
            String posterImageSize = Config.getPosterImageSize(context);
            // The URL is the base URL, then the poster path, then the size string, joined with
            // nothing between them.
            GlideMi.getInstance().loadImage(
                    context,
                    posterBaseUrl + poster + posterImageSize,
                    holder.posterImage,
                    R.drawable.image_placeholder,
                    R.drawable.image_error,
                    null,
                    true
            );
            // The name is set before the scan. A null name still shows as empty text, but
            // toCharArray then throws, and the catch skips the title, year, genres and badge for
            // this bind.
            holder.nameText.setText(((LatestMovie) movies.get(position)).getName());
            // a name with a character in the Arabic block gets right-to-left text and the Persian font
            char[] toCharArray = ((LatestMovie) movies.get(position)).getName().toCharArray();
            int length = toCharArray.length;
            int i = 0;
            // Stops at the first character from 1536 to 1791. For example, "Lost" is checked over
            // all four of its characters and changes nothing, while a name whose first character
            // has code 1575 matches at index 0 and ends the loop at once.
            while (true) {
                if (i >= length) {
                    break;
                } else if (toCharArray[i] >= 1536 && toCharArray[i] <= 1791) {

                    holder.nameText.setTextDirection(View.TEXT_DIRECTION_RTL);
                    holder.nameText.setTypeface(typeface);
                    // The dimension resource resolves to pixels for this screen, so
                    // COMPLEX_UNIT_PX applies it without a second scaling.
                    holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.persian_name_text_size));

                    break;
                } else {
                    i++;
                }
            }

            // Falls back to the original name when TextValidation rejects the Persian name.
            if (TextValidation.isValid(((LatestMovie) movies.get(position)).getFaName()))
                holder.displayTitleText.setText(((LatestMovie) movies.get(position)).getFaName());
            else
                holder.displayTitleText.setText(((LatestMovie) movies.get(position)).getName());
            holder.yearText.setText(((LatestMovie) movies.get(position)).getYear());

            // When showGenres is false, the genres text is left untouched and only hidden.
            if (showGenres) {
                holder.genresText.setText(((LatestMovie) movies.get(position)).getGenres());
            } else {
                holder.genresText.setVisibility(View.GONE);
            }

            // Subscribers never see the badge. Non-subscribers see it only on free titles, and
            // every branch sets the visibility.
            if (!new Preferences(context).isSubscribed()) {
                if (((LatestMovie) movies.get(position)).isFree())
                    holder.freeBadge.setVisibility(View.VISIBLE);
                else
                    holder.freeBadge.setVisibility(View.GONE);
            } else
                holder.freeBadge.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @NonNull
    @Override
    public LatestMovieListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_latest_movie, parent, false);
            return new LatestMovieListAdapter.ViewHolder(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView freeBadge;
        public ImageView posterImage;
        public LinearLayout itemLayout;
        public TextView nameText, displayTitleText, genresText, yearText;


        public ViewHolder(View view) {
            super(view);
            try {
                posterImage = (ImageView) view.findViewById(R.id.movie_poster_image);
                nameText = (TextView) view.findViewById(R.id.name_text);
                displayTitleText = (TextView) view.findViewById(R.id.display_title_text);
                yearText = (TextView) view.findViewById(R.id.year_text);
                genresText = (TextView) view.findViewById(R.id.genres_text);
                freeBadge = (ImageView) view.findViewById(R.id.free_badge);
                itemLayout = view.findViewById(R.id.item_layout);
                // Clicks are taken from item_layout, but the listeners still receive the holder's
                // itemView.
                itemLayout.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                // Both listeners fire on one tap, the plain one first. Each is read into a local
                // and skipped if null.
                LatestMovieListAdapter.OnItemClickListener cl = onItemClickListener;
                if (cl != null) {
                    cl.onItemClick(itemView, getAdapterPosition());
                }
                LatestMovieListAdapter.OnItemClickListenerWithList liw = onItemClickListenerWithList;
                if (liw != null) {
                    // Passes the adapter's own list, not a copy. The interface types it as
                    // List<LatestMovie>, but it holds whatever the constructor was given.
                    liw.onItemClickWithList(itemView, getAdapterPosition(),movies);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    public interface OnItemClickListener {
        public void onItemClick(View view,int position);
    }

    public interface OnItemClickListenerWithList {
        public void onItemClickWithList(View view, int position,List<LatestMovie> list);
    }

    /**
     * Replaces any earlier listener. Null stops this callback.
     */
    public void setOnItemClickListener(LatestMovieListAdapter.OnItemClickListener listener) {
        try {
            this.onItemClickListener = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set independently of the plain listener, so both can be active at once.
     */
    public void setOnItemClickListenerWithList(LatestMovieListAdapter.OnItemClickListenerWithList listener) {
        try {
            this.onItemClickListenerWithList = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
