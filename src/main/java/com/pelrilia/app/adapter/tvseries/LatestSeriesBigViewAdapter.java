/*
 * A larger-tile series adapter for a RecyclerView. It loads each poster with the Config poster
 * size, shows the series name and genres, and hides the extra line. Tile taps go to whichever of
 * the two listeners are set, and the list-aware one also gets the adapter's own list. The title
 * switches to right-to-left, with a font from assets, when the name contains an Arabic-block
 * character.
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

import java.util.List;

public class LatestSeriesBigViewAdapter extends RecyclerView.Adapter<LatestSeriesBigViewAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemClickListenerWithList {
        void onItemClick(View view, int position, List<LatestSeries> list);
    }


    OnItemClickListener itemClickListener;
    OnItemClickListenerWithList itemWithListClickListener;
    Context context;
    List<LatestSeries> seriesList;
    String imageBaseUrl;
    int posterWidth;
    int posterHeight;
    Typeface typeface;

    public LatestSeriesBigViewAdapter(Context context, String imageBaseUrl, List<LatestSeries> seriesList, int posterWidth, int posterHeight) {
        try
        {
            this.context = context;
            this.seriesList = seriesList;
            this.imageBaseUrl = imageBaseUrl;
            this.posterWidth = posterWidth;
            this.posterHeight = posterHeight;
            // If the asset cannot be loaded, the exception is printed and typeface stays null.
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
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.P0, parent, false);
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
            GlideMi.getInstance().loadImage(context, imageBaseUrl+seriesList.get(position).getPoster()+Config.getPosterImageSize(context), holder.posterImage, R.drawable.H, R.drawable.I, null, true);

            // A null name throws here, and the catch then leaves the title, genres and extra line
            // unset for this row.
            char[] chars = seriesList.get(position).getName().toCharArray();
            for (char c : chars)
            {
                // One character between U+0600 and U+06FF is enough to set the title right-to-left
                // with the loaded font and the pixel size of dimension a, so the loop breaks.
                if (c >= 0x0600 && c <= 0x06FF)
                {
                    // Persian character found
                    holder.titleText.setTextDirection(View.TEXT_DIRECTION_RTL);
                    holder.titleText.setTypeface(typeface);
                    holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.a));
                    break;
                }
            }
            // Always uses getName, unlike LatestSeriesAdapter, which prefers the fa name.
            holder.titleText.setText(seriesList.get(position).getName());
            holder.genresText.setText(seriesList.get(position).getGenres());

            // The extra line is hidden on every row, while genres stay visible.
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

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        public ImageView posterImage;
        public TextView titleText;
        public LinearLayout itemLayout;
        public TextView extraText;
        public TextView genresText;

        public ViewHolder(View view) {
            super(view);
            try
            {
                posterImage = view.findViewById(R.id.I5);
                // In this layout the J5 view serves as the title, whereas LatestSeriesAdapter
                // binds it as a separate label.
                titleText = view.findViewById(R.id.J5);
                itemLayout = view.findViewById(R.id.f4);
                extraText = view.findViewById(R.id.S5);
                genresText = view.findViewById(R.id.x5);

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
                // Either listener may be null; when both are set, both are called in this order.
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
