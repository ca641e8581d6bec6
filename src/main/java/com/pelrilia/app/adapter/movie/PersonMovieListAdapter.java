/*
 * Shows LatestMovie entries as rows of poster, Persian name, name, year and genres. The poster URL
 * is imageBaseUrl + poster + Config's poster size suffix. The name field holds pieces joined by
 * "---", and nameView shows the second piece. When the name contains any character in
 * U+0600–U+06FF, the Persian-name view is switched to right-to-left text with the Persian font and
 * a size taken from a dimension resource. Taps on the item layout go to the listener with the
 * row's adapter position.
 */
package com.pelrilia.app.adapter.movie;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.movie.LatestMovie;
import com.pelrilia.app.util.GlideMi;

import java.util.List;

public class PersonMovieListAdapter extends RecyclerView.Adapter<PersonMovieListAdapter.ViewHolder> {

    Context context;
    /**
     * Raw List whose elements are cast to LatestMovie at bind time.
     */
    List movies;
    String imageBaseUrl;
    Typeface typeface;
    OnItemClickListener itemClickListener;
    int itemWidth, itemHeight;

    public PersonMovieListAdapter(Context context,
                                  String imageBaseUrl,
                                  List movies,
                                  int itemWidth,
                                  int itemHeight) {
        try {
            this.context = context;
            this.movies = movies;
            this.imageBaseUrl = imageBaseUrl;
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/iransans.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            GlideMi.getInstance().loadImage(context,
                    imageBaseUrl
                            + ((LatestMovie) movies.get(position)).getPoster()
                            + Config.getPosterImageSize(context),
                    holder.posterView,
                    R.drawable.H,
                    R.drawable.I,
                    null,
                    true
            );

            // a name containing Persian characters is shown right-to-left in the Persian font
            char[] charArray = ((LatestMovie) movies.get(position)).getName().toCharArray();
            // Scanning stops at the first character in the range; a name with no such character
            // leaves the view's direction, font and size as they were.
            for (char c : charArray) {
                if (c >= '\u0600' && c <= '\u06FF') {
                    holder.faNameView.setTextDirection(View.TEXT_DIRECTION_RTL);
                    holder.faNameView.setTypeface(typeface);
                    // COMPLEX_UNIT_PX is used because getDimension returns a value already
                    // converted to pixels for the device.
                    holder.faNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.a));
                    break;
                }
            }

            // "A---B" splits into ["A", "B"], and "A---B---C" gives "B" at index 1.
            String[] name = ((LatestMovie) movies.get(position)).getName().split("---");

            holder.faNameView.setText(((LatestMovie) movies.get(position)).getFaName());
            // The name needs at least one "---". Without one, name[1] throws
            // ArrayIndexOutOfBoundsException and the catch prints it, so faNameView is already set
            // but year and genres are not set for this row.
            holder.nameView.setText(name[1]);
            holder.yearView.setText(((LatestMovie) movies.get(position)).getYear());
            holder.genresView.setText(((LatestMovie) movies.get(position)).getGenres());

            // The year view is made visible on every bind.
            holder.yearView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public PersonMovieListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.Q0, parent, false);
            return new ViewHolder(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the trace is printed and null is returned.
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        try {
            // Replaces any earlier listener; null turns taps off.
            this.itemClickListener = itemClickListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout itemLayout;
        public TextView faNameView, nameView, yearView, genresView;
        public ImageView posterView;

        public ViewHolder(View itemView) {
            super(itemView);
            try {
                posterView = itemView.findViewById(R.id.I5);
                faNameView = itemView.findViewById(R.id.J5);
                nameView = itemView.findViewById(R.id.V6);
                yearView = itemView.findViewById(R.id.S5);
                genresView = itemView.findViewById(R.id.x5);
                itemLayout = itemView.findViewById(R.id.f4);
                // Only the item layout takes taps.
                itemLayout.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (itemClickListener != null) {
                    // The listener receives itemView; the position can be NO_POSITION (-1) while
                    // the layout is changing.
                    itemClickListener.onItemClick(itemView, getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
