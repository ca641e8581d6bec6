/*
 * Lists watch history entries in a RecyclerView as cards with a backdrop, poster, title, a
 * subtitle line and an optional progress bar. Sizes for the card, backdrop holder and poster come
 * from a RecommendedDimension given at construction, and each holder applies them once when it is
 * created. Each bind reads the WatchingHistory at the position, builds image URLs from baseUrl,
 * the entry's path and a size suffix from Config, and loads them through GlideMi. Card clicks go
 * to one optional listener with the position, and most methods catch and print exceptions instead
 * of throwing.
 */
package com.pelrilia.app.adapter.watchingHistory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.history.MovieType;
import com.pelrilia.app.model.history.WatchingHistory;
import com.pelrilia.app.model.recommended.RecommendedDimension;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.PersianMovieTime;
import com.pelrilia.app.util.PersianText;

import java.util.List;

public class WatchingHistoryListAdapter extends RecyclerView.Adapter<WatchingHistoryListAdapter.eMiViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * If this is null, the holder constructor throws after the click listener is set, and the
     * exception is caught there, so cards keep the sizes from the layout file.
     */
    private RecommendedDimension dimension;
    Activity activity;
    List histories;
    OnItemClickListener itemClickListener;
    String baseUrl;
    /**
     * Holds the row view most recently inflated by onCreateViewHolder. Only its context is used,
     * as the context for image loads in onBindViewHolder.
     */
    View currentView;


    public WatchingHistoryListAdapter(Activity activity, String baseUrl,List<WatchingHistory> histories, RecommendedDimension dimension) {
        try {
            this.activity = activity;
            this.histories = histories;
            this.baseUrl = baseUrl;
            this.dimension = dimension;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        try {
            this.itemClickListener = mItemClickListener;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout layout;
        public RelativeLayout backdrop_holder;

        public LinearLayout top;
        public TextView title;
        public TextView genres;
        public ImageView backdrop;
        public ImageView poster;
        public TextView progressText;
        public ProgressBar progressBar;

        public eMiViewHolder(View itemView) {
            super(itemView);

            try {
                layout = itemView.findViewById(R.id.layout);
                backdrop_holder = itemView.findViewById(R.id.backdrop_holder);

                top = itemView.findViewById(R.id.top);
                title = itemView.findViewById(R.id.title);
                genres = itemView.findViewById(R.id.genres);
                backdrop = itemView.findViewById(R.id.backdrop);
                poster = itemView.findViewById(R.id.poster);
                progressBar = itemView.findViewById(R.id.progress);
                progressText = itemView.findViewById(R.id.progressText);

                layout.setOnClickListener(this);

                // New params objects built from the dimension replace any margins or rules the
                // layout file had set on these views.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dimension.getLayoutWidth(),dimension.getLayoutHeight());
                layout.setLayoutParams(layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(dimension.getBackDropHolderWidth(),dimension.getBackDropHolderHeight());
                backdrop_holder.setLayoutParams(layoutParams);

                FrameLayout.LayoutParams pLayoutParams = new FrameLayout.LayoutParams(dimension.getPosterWidth(),dimension.getPosterHeight());
                poster.setLayoutParams(pLayoutParams);
            }
            catch (Exception exception) { exception.printStackTrace(); }
        }

        @Override
        public void onClick(View v) {
            try {
                // getAdapterPosition returns RecyclerView.NO_POSITION while the row is being
                // removed, and that value is passed on unchanged.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(itemView, getAdapterPosition());
            }
            catch (Exception exception) { exception.printStackTrace(); }
        }
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }


    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(eMiViewHolder holder, int position) {
        try {

            holder.title.setText(((WatchingHistory)histories.get(position)).getName());

            // TV shows get season and episode, and other types get the year. A season of 0 drops
            // the season part, leaving only the episode text with a leading space. Season 2,
            // episode 5 gives the season label with 2 followed by the episode label with 5.
            if(   ((WatchingHistory)histories.get(position)).getMovieType() == MovieType.TvShow   ) {
                holder.genres.setText(
                        ( ((WatchingHistory)histories.get(position)).getSeasonNumber() == 0 ? "" : "فصل " + PersianText.getPersianNumbersText ( ((WatchingHistory)histories.get(position)).getSeasonNumber() ) )
                        + " قسمت " +
                        PersianText.getPersianNumbersText(  ((WatchingHistory)histories.get(position)).getEpisodeNumber() )
                );
            } else {
                holder.genres.setText(((WatchingHistory)histories.get(position)).getYear());
            }
            // Forces full opacity on each bind, so a recycled card never keeps a different alpha.
            holder.top.setAlpha(1);

            // The URL is baseUrl, then the backdrop path, then Config's size suffix, joined with
            // no separator, so any slashes must come from the parts themselves.
            GlideMi.getInstance().loadImage(
                    currentView.getContext(),
                    baseUrl + ((WatchingHistory)histories.get(position)).getBackDrop() + Config.getSliderImageSize(currentView.getContext()),
                    holder.backdrop,
                    R.drawable.placeholder_backdrop,
                    R.drawable.placeholder_backdrop_error,
                    null,
                    true
            );

            GlideMi.getInstance().loadImage(
                    currentView.getContext(),
                    baseUrl + ((WatchingHistory)histories.get(position)).getPosterPath() + Config.getPosterImageSize(currentView.getContext()),
                    holder.poster,
                    R.drawable.placeholder_poster,
                    R.drawable.placeholder_poster_error,
                    null,
                    true
            );

            // Progress shows only when both times are above 0. Rows that fail the check hide
            // the bar and label.
            if( ((WatchingHistory)histories.get(position)).getTotalTime() > 0 && ((WatchingHistory)histories.get(position)).getCurrentTime() > 0 ){
                // Both times are narrowed to int, and the bar fills by their ratio: a current time
                // of 30 against a total of 120 fills a quarter.
                holder.progressBar.setMax((int) ((WatchingHistory)histories.get(position)).getTotalTime());
                holder.progressBar.setProgress((int) ((WatchingHistory)histories.get(position)).getCurrentTime());
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                final WatchingHistoryListAdapter adapter = this;

                // Text and position are set later from the bar's message queue, not during bind.
                // When the lambdas run, they read the list again at the captured position.
                holder.progressBar.post(() -> {
                    int percent = PersianMovieTime.getPercentage(((WatchingHistory) adapter.histories.get(position)).getCurrentTime(), ((WatchingHistory) adapter.histories.get(position)).getTotalTime());
                    // The label is the formatted watched time followed by a percentage shown as at
                    // least 1, so a computed 0 reads as 1.
                    holder.progressText.setText(PersianMovieTime.formatDuration(((WatchingHistory) adapter.histories.get(position)).getCurrentTime(), PersianMovieTime.DurationFormat.PERSIAN) + " " + "(%" + Math.max(1, percent) + ")");
                    holder.progressText.post(() -> {
                        // Centres the label on the fill point, then clamps it inside the bar. With
                        // a 400 px bar, 25 percent and an 80 px label, the pivot is 100 and left
                        // is 60, within the 0 to 320 range. At 95 percent, left would be 340 and
                        // is clamped to 320.
                        float pivot = holder.progressBar.getWidth() * (percent / 100f);
                        float left = pivot - (holder.progressText.getWidth() / 2f);
                        left = Math.max(0, Math.min(left, holder.progressBar.getWidth() - holder.progressText.getWidth()));
                        holder.progressText.setTranslationX(left);
                    });
                });
            } else {
                // Both views are hidden explicitly because a recycled holder may still have them
                // visible from an earlier row.
                holder.progressBar.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
            }

        }
        catch (Exception exception) { exception.printStackTrace(); }
    }



    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // The view is kept in currentView so that onBindViewHolder can take a context from it.
            currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_recommended, parent, false);
            return new eMiViewHolder(currentView);
        }
        catch (Exception exception) { exception.printStackTrace(); }
        return null;
    }
}
