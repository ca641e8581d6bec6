/*
 * Binds LatestMovie items to the larger item_latest_movie_big rows, each with a poster clipped to
 * its outline, the name, the year and genres. The poster URL, the font and the Arabic-block check
 * work as in the latest-movie list. These rows have no display title, no free badge and no genre
 * toggle. A tap on the item layout goes to two optional listeners, and the second also receives
 * the list.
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

import java.util.List;

public class LatestMovieListBigViewAdapter extends RecyclerView.Adapter<LatestMovieListBigViewAdapter.ViewHolder>{
    List movies;
    Context context;
    String posterBaseUrl;
    int posterWidth, posterHeight;
    LatestMovieListBigViewAdapter.OnItemClickListener onItemClickListener;
    LatestMovieListBigViewAdapter.OnItemClickListenerWithList onItemClickListenerWithList;
    /**
     * Created once from assets in the constructor. It stays null if that load throws.
     */
    Typeface typeface;

    @SuppressLint({"WrongConstant"})

    public LatestMovieListBigViewAdapter(Context context, String posterBaseUrl, List movies, int posterWidth, int posterHeight) {
        try {
            this.context = context;
            this.movies = movies;
            //set base url for poster image
            this.posterBaseUrl = posterBaseUrl;
            this.posterWidth = posterWidth;
            this.posterHeight = posterHeight;
            // This is the last step, so a missing font still leaves the other fields set.
            this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/iransans.ttf");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The annotation marks the method for API 26 and up and is checked by lint only.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @SuppressLint({"WrongConstant"})
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            String poster = ((LatestMovie) movies.get(position)).getPoster();
            String posterImageSize = Config.getPosterImageSize(context);
            // The URL is base + poster path + the size string that Config returns for this
            // context.
            GlideMi.getInstance().loadImage(
                    context,
                    posterBaseUrl + poster + posterImageSize,
                    holder.posterImage,
                    R.drawable.image_placeholder,
                    R.drawable.image_error,
                    null,
                    true
            );
            // a name with a character in the Arabic block gets right-to-left text and the Persian font
            char[] toCharArray = ((LatestMovie) movies.get(position)).getName().toCharArray();
            int length = toCharArray.length;
            int i = 0;
            // Ends at the first character in the range. A name of only Latin letters is scanned to
            // its end with no change to the name view.
            while (true) {
                if (i >= length) {
                    break;
                } else if (toCharArray[i] >= 1536 && toCharArray[i] <= 1791) {

                    holder.nameText.setTextDirection(View.TEXT_DIRECTION_RTL);
                    holder.nameText.setTypeface(typeface);
                    // The dimension is already in pixels for this screen, so PX keeps it from
                    // being scaled again.
                    holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.persian_name_text_size));

                    break;
                } else {
                    i++;
                }
            }

            // The text is set after the scan. A null name throws in toCharArray first, so name,
            // year and genres all keep what the row showed before.
            holder.nameText.setText(((LatestMovie) movies.get(position)).getName());
            holder.yearText.setText(((LatestMovie) movies.get(position)).getYear());
            holder.genresText.setText(((LatestMovie) movies.get(position)).getGenres());


            // Runs on every successful bind, so the year view is visible whatever the layout set.
            holder.yearText.setVisibility(View.VISIBLE);

        } catch (
                Exception e) {
            e.printStackTrace();
        }

    }

    @NonNull
    @Override
    public LatestMovieListBigViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_latest_movie_big, parent, false);
            return new LatestMovieListBigViewAdapter.ViewHolder(v);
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
        public ImageView posterImage;
        public LinearLayout itemLayout;
        public TextView nameText, genresText, yearText;


        public ViewHolder(View view) {
            super(view);
            try {
                posterImage = (ImageView) view.findViewById(R.id.movie_poster_image);
                nameText = (TextView) view.findViewById(R.id.name_text);
                yearText = (TextView) view.findViewById(R.id.year_text);
                genresText = (TextView) view.findViewById(R.id.genres_text);
                itemLayout = view.findViewById(R.id.item_layout);

                // Clips the poster's drawing to the outline of its view, so a shaped background
                // also shapes the image. This needs API 21.
                posterImage.setClipToOutline(true);

                // The row's item_layout takes the click, but the listeners are given itemView.
                itemLayout.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                // Fires the plain listener, then the list listener. A null listener is skipped.
                LatestMovieListBigViewAdapter.OnItemClickListener cl = onItemClickListener;
                if (cl != null) {
                    cl.onItemClick(itemView, getAdapterPosition());
                }
                LatestMovieListBigViewAdapter.OnItemClickListenerWithList liw = onItemClickListenerWithList;
                if (liw != null) {
                    // Hands over the adapter's list reference unchanged.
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

    public void setOnItemClickListener(LatestMovieListBigViewAdapter.OnItemClickListener listener) {
        try {
            this.onItemClickListener = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored separately from the plain listener, and both run on the same tap.
     */
    public void setOnItemClickListenerWithList(LatestMovieListBigViewAdapter.OnItemClickListenerWithList listener) {
        try {
            this.onItemClickListenerWithList = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
