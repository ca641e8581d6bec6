/*
 * Shows episodes as RecyclerView rows, each with a still image, name, optional air date, episode
 * number, watched state and play/download actions. The constructor's LinkConfig is read in two
 * places. When a holder is built, it decides which action views get the click listener. On every
 * bind, it decides which actions show for episodes that have download links. All clickable views
 * forward to one OnItemClickListener with the tapped view itself, so the receiver tells actions
 * apart by that view.
 */
package com.pelrilia.app.adapter.tvseries;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.movie.LinkConfig;
import com.pelrilia.app.model.tvseries.SeriesEpisode;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.TextValidation;

import java.util.List;

public class EpisodeAdapter2 extends RecyclerView.Adapter<EpisodeAdapter2.eMiViewHolder> {

    OnItemClickListener itemClickListener;
    Context context;
    List<SeriesEpisode> episodes;
    String imageBaseUrl;
    /**
     * When false, the air date is hidden on every row regardless of the data.
     */
    boolean showAirDate;
    View inflatedView;
    /**
     * Must be non-null before the first holder is created, because the holder constructor reads
     * it. Otherwise that exception is caught and no click listeners are attached to the row.
     */
    LinkConfig linkConfig;
    /**
     * Applied last in onBindViewHolder, so when true it overrides the details visibility chosen
     * from the download links and also hides the title.
     */
    boolean hideActions = false;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface onSeenClickListener {
    }

    public EpisodeAdapter2(Context context, String imageBaseUrl, List<SeriesEpisode> episodes, boolean showAirDate, LinkConfig linkConfig, boolean hideActions) {
        try
        {
            this.context = context;
            this.episodes = episodes;
            this.imageBaseUrl = imageBaseUrl;
            this.showAirDate = showAirDate;
            this.linkConfig = linkConfig;
            this.hideActions = hideActions;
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
            inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.U0, parent, false);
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
            if(TextValidation.isNotEmpty(episodes.get(position).getStillPath()))
            {
                // Lower-cased only for the extension test, so /a.JPG qualifies, while the URL
                // below uses the path as given. Paths with any other extension, or none, load no
                // image.
                String stillPath = episodes.get(position).getStillPath().toLowerCase();
                if(stillPath.endsWith(".jpg") || stillPath.endsWith(".jpeg") || stillPath.endsWith(".png"))
                {
                    // The URL is base + still path + the suffix returned by
                    // Config.getSliderImageSize.
                    GlideMi.getInstance().loadImage(inflatedView.getContext(), imageBaseUrl+episodes.get(position).getStillPath()+ Config.getSliderImageSize(inflatedView.getContext()), holder.stillImage, R.drawable.F, R.drawable.G, null, true);
                }
            }

            holder.titleText.setText(episodes.get(position).getName());

            if(showAirDate)
            {
                // Dates of three characters or fewer are hidden; e.g. "2020-05-01" is shown, "N/A"
                // is not.
                if(TextValidation.isNotEmpty(episodes.get(position).getAirDate()) && episodes.get(position).getAirDate().length() > 3)
                {
                    holder.airDateText.setText(episodes.get(position).getAirDate());
                    holder.airDateText.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.airDateText.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.airDateText.setVisibility(View.GONE);
            }
            holder.episodeNumberText.setText(episodes.get(position).getEpisodeNumber());

            // An episode with at least one download link shows the details area; with none, the
            // status label takes its place.
            if (!episodes.get(position).getDownloadLinks().isEmpty())
            {
                holder.detailsLayout.setVisibility(View.VISIBLE);
                holder.statusLabel.setVisibility(View.GONE);
            }
            else
            {
                holder.detailsLayout.setVisibility(View.GONE);
                // The status label is shown only when there are no links.
                holder.statusLabel.setVisibility(View.VISIBLE);
            }

            // Watched rows are dimmed to 40% opacity and get icon d. Other rows are set back to
            // full opacity, which matters when a dimmed holder is reused.
            if(episodes.get(position).isWatched())
            {
                holder.container.setAlpha(0.4f);
                holder.watchedIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.d));
            }
            else
            {
                holder.container.setAlpha(1.0f);
                holder.watchedIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.E));
            }

            // With links, each action follows LinkConfig; without links, both are hidden even if
            // LinkConfig allows them.
            if(episodes.get(position).getDownloadLinks().isEmpty())
            {
                holder.playLayout.setVisibility(View.GONE);
                holder.downloadLayout.setVisibility(View.GONE);
            }
            else
            {
                holder.playLayout.setVisibility(linkConfig.isPlay() ? View.VISIBLE : View.GONE);
                holder.downloadLayout.setVisibility(linkConfig.isDownload() ? View.VISIBLE : View.GONE);
            }

            // Each tagged view carries its holder, so code that receives only one of these views
            // can reach the row's other views through getTag.
            holder.detailsLayout.setTag(holder);

            holder.container.setTag(holder);
            holder.watchedIcon.setTag(holder);

            //hide
            if(hideActions) { holder.detailsLayout.setVisibility(View.GONE); holder.titleText.setVisibility(View.GONE); }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout container;
        public ImageView stillImage;
        public TextView titleText;
        public TextView airDateText;
        public TextView episodeNumberText;
        public LinearLayout playLayout;
        public LinearLayout downloadLayout;
        public LinearLayout detailsLayout;
        public ImageView watchedIcon;
        /**
         * Private, unlike the other views, yet onBindViewHolder can still set it because an outer
         * class may access its inner class's private members.
         */
        private TextView statusLabel;

        public eMiViewHolder(View view) {
            super(view);
            try
            {
                container = view.findViewById(R.id.f4);
                stillImage = view.findViewById(R.id.h7);
                titleText = view.findViewById(R.id.V5);
                airDateText = view.findViewById(R.id.N1);
                episodeNumberText = view.findViewById(R.id.O1);
                downloadLayout = view.findViewById(R.id.w1);
                playLayout = view.findViewById(R.id.Z6);
                detailsLayout = view.findViewById(R.id.v9);
                watchedIcon = view.findViewById(R.id.u9);
                statusLabel = view.findViewById(R.id.t6);

                //check for links, some shows have only download link or none
                if (linkConfig.isPlay())
                {
                    // With play allowed, tapping the still image also reaches the listener, with
                    // the image view as the argument.
                    playLayout.setOnClickListener(this);
                    stillImage.setOnClickListener(this);
                }
                else
                {
                    // Hidden once at creation; onBindViewHolder sets this visibility again for
                    // each row.
                    playLayout.setVisibility(View.GONE);
                }
                if (linkConfig.isDownload())
                {
                    downloadLayout.setOnClickListener(this);
                }
                else
                {
                    downloadLayout.setVisibility(View.GONE);
                }

                // The details area is clickable whatever LinkConfig says.
                detailsLayout.setOnClickListener(this);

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
                // Passes the tapped view, unlike the series adapters, which pass itemView.
                if (itemClickListener != null) { itemClickListener.onItemClick(view, getAdapterPosition()); }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    // allows clicks events to be caught
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        try {
            this.itemClickListener = itemClickListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
