/*
 * Shows cast members as cards, each with a profile photo and a name. The size suffix for profile
 * images comes from Config.getPersonImageSize once, in the constructor, and is appended to the
 * base URL and profile path on each bind. Each holder checks useFixedSize when it is created and,
 * if it is true, gives its card and image a fixed size from dimension resources. A tap on the row
 * layout goes to one optional listener.
 */
package com.pelrilia.app.adapter.movie;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.movie.MovieCasts;
import com.pelrilia.app.util.GlideMi;

import java.util.List;

public class MovieCastsListAdapter extends RecyclerView.Adapter<MovieCastsListAdapter.eMiViewHolder> {

    private List casts;
    View inflatedView;
    /**
     * Read only inside each holder's constructor. Holders that already exist keep the sizing
     * chosen when they were built.
     */
    private boolean useFixedSize = false;
    private String profileBaseUrl;
    private String profileSize;
    onCastClickListener clickListener;
    /**
     * Kept so holders can resolve the fixed-size dimension resources.
     */
    private Context context;

    public MovieCastsListAdapter(final Context context, List casts, String profileBaseUrl) {
        try {
            this.casts = casts;
            this.profileBaseUrl = profileBaseUrl;
            this.context = context;

            // Read once, so every bind appends the same suffix.
            this.profileSize = Config.getPersonImageSize(context);

            this.useFixedSize = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBindViewHolder(@NonNull eMiViewHolder holder, int position) {
        try {
            // The URL is base + profile path + profileSize. The context comes from the row
            // inflated most recently.
            GlideMi.getInstance().loadImage(inflatedView.getContext(), profileBaseUrl + ((MovieCasts) casts.get(position)).getProfile() + profileSize, holder.posterImage, R.drawable.image_placeholder, R.drawable.image_error, null, true);

            holder.nameText.setText(((MovieCasts) casts.get(position)).getName());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // The inflated row is kept in inflatedView, and its context is used by later binds.
            inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_cast, parent, false);
            return new eMiViewHolder(inflatedView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public int getItemCount() {
        return casts.size();
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout itemLayout;
        public CardView cardView;
        public ImageView posterImage;
        public TextView nameText;

        public eMiViewHolder(View view) {
            super(view);
            try {
                itemLayout = (LinearLayout) view.findViewById(R.id.cast_item_layout);
                cardView = (CardView) view.findViewById(R.id.cast_card);
                posterImage = (ImageView) view.findViewById(R.id.cast_image);
                nameText = (TextView) view.findViewById(R.id.cast_name_text);

                itemLayout.setOnClickListener(this);
                // This inner try catches only a missing dimension resource. The click listener set
                // just before stays attached.
                try {
                    if (useFixedSize) {
                        // getDimension returns pixels as a float, and the int cast truncates it,
                        // so 120.75 becomes 120. The card gets LinearLayout params and the image
                        // gets FrameLayout params, and each type has to suit its view's parent.
                        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.cast_fixed_width), (int) context.getResources().getDimension(R.dimen.cast_fixed_height));
                        FrameLayout.LayoutParams parmsInner = new FrameLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.cast_fixed_width), (int) context.getResources().getDimension(R.dimen.cast_fixed_height));

                        cardView.setLayoutParams(parms);
                        posterImage.setLayoutParams(parmsInner);
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        @Override
        public void onClick(View v) {
            try {
                // The listener gets itemView and the adapter position, which can be -1 while the
                // row is being removed.
                if (clickListener != null) {
                    clickListener.onCastClick(itemView, getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface onCastClickListener {
        void onCastClick(View view, int position);
    }

    /**
     * Replaces any earlier listener. Null stops taps from being forwarded.
     */
    public void setOnCastClickListener(onCastClickListener listener) {
        try {
            this.clickListener = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
