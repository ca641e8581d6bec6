/*
 * Binds LatestSeries items to poster tiles in a RecyclerView, adding the suffix from
 * Config.getPosterImageSize to each image URL. A tile tap can notify two listeners: one gets the
 * position, the other also gets the whole list the adapter was built with. Both fire if both are
 * set. A font is loaded from assets once in the constructor and reused on every bind that finds an
 * Arabic-block character in a series name. The free badge depends on a preference that is read
 * again at each bind.
 */
package com.pelrilia.app.adapter.tvseries;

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
import com.pelrilia.app.model.tvseries.LatestSeries;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.TextValidation;

import java.util.List;

public class LatestSeriesAdapter extends RecyclerView.Adapter<LatestSeriesAdapter.ViewHolder> {

    OnItemClickListener itemClickListener;
    OnItemClickListenerWithList itemWithListClickListener;
    Context context;
    List<LatestSeries> seriesList;
    String imageBaseUrl;
    int posterWidth;
    int posterHeight;
    Typeface typeface;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemClickListenerWithList {
        void onItemClick(View view, int position, List<LatestSeries> list);
    }


    public LatestSeriesAdapter(Context context, String imageBaseUrl, List<LatestSeries> seriesList, int posterWidth, int posterHeight) {
        try
        {
            this.context = context;
            this.seriesList = seriesList;
            this.imageBaseUrl = imageBaseUrl;
            this.posterWidth = posterWidth;
            this.posterHeight = posterHeight;
            // Loaded once and shared by all rows. If the asset fails, the exception is printed,
            // the fields above are already set and typeface stays null.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/iransans.ttf");  //typeface
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.O0, parent, false);
            return new ViewHolder(view);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try
        {
            // The poster is loaded with the adapter's Context and the size suffix from Config.
            GlideMi.getInstance().loadImage(context, imageBaseUrl+seriesList.get(position).getPoster()+Config.getPosterImageSize(context), holder.posterImage, R.drawable.H, R.drawable.I, null, true);

            // A null name throws here, and the catch then skips the rest of this row's bind.
            char[] chars = seriesList.get(position).getName().toCharArray();
            for (char c : chars)
            {
                // U+0600 to U+06FF is the Unicode Arabic block. The first match styles the label
                // right-to-left with the loaded font and the pixel size of dimension a, and break
                // ends the scan.
                if (c >= 0x0600 && c <= 0x06FF)
                {
                    // Persian character found
                    holder.persianLabel.setTextDirection(View.TEXT_DIRECTION_RTL);
                    holder.persianLabel.setTypeface(typeface);
                    holder.persianLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.a));
                    break;
                }
            }

            // Prefers the fa name and falls back to getName when TextValidation.isNotEmpty rejects
            // it.
            if(TextValidation.isNotEmpty(seriesList.get(position).getFaName()))
            {
                holder.titleText.setText(seriesList.get(position).getFaName());
            }
            else
            {
                holder.titleText.setText(seriesList.get(position).getName());
            }

            //hide
            holder.persianLabel.setVisibility(View.GONE);

            // Genres are set, but that view is hidden on every row, as is the extra line.
            holder.genresText.setText(seriesList.get(position).getGenres());
            holder.genresText.setVisibility(View.GONE);
            holder.extraText.setVisibility(View.GONE);
            // A new Preferences is made on each bind. The badge follows the same rule as in
            // AllSeriesListAdapter: shown only when readFlag05 is false and the series is free.
            Preferences preferences = new Preferences(context);

            //free badge
            if(!preferences.readFlag05() && seriesList.get(position).isFree()) { holder.freeBadge.setVisibility(View.VISIBLE); } else { holder.freeBadge.setVisibility(View.GONE); }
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

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        public ImageView posterImage;
        public TextView persianLabel;
        public TextView titleText;
        public LinearLayout itemLayout;
        public TextView extraText;
        public TextView genresText;
        public ImageView freeBadge;

        public ViewHolder(View view) {
            super(view);
            try
            {
                posterImage = view.findViewById(R.id.I5);
                persianLabel = view.findViewById(R.id.J5);
                titleText = view.findViewById(R.id.f2);
                itemLayout = view.findViewById(R.id.f4);
                extraText = view.findViewById(R.id.S5);
                genresText = view.findViewById(R.id.x5);
                freeBadge = view.findViewById(R.id.w5);


                // The whole tile layout takes the tap, not just the poster.
                itemLayout.setOnClickListener(this);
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
                // Both listeners may fire for one tap, the position listener first. The list
                // listener receives the same list object that was given to the constructor.
                if (itemClickListener != null) { itemClickListener.onItemClick(itemView, getAdapterPosition()); }
                if (itemWithListClickListener != null) { itemWithListClickListener.onItemClick(itemView, getAdapterPosition(), seriesList); }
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

    public void setOnItemClickListenerWithList(OnItemClickListenerWithList itemWithListClickListener) {
        try
        {
            this.itemWithListClickListener = itemWithListClickListener;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
