/*
 * Shows search results as poster cards in a RecyclerView. onCreateViewHolder inflates a card row
 * and keeps it in inflatedView, and onBindViewHolder later uses that view's context to load
 * images. Each holder looks up its views once and forwards card taps to the listener given to
 * setOnItemClickListener. Rows are filled only for the Movie and Series search types, and
 * getItemCount uses the same switch. Every method with a body catches its own exceptions and
 * prints them instead of passing them on.
 */
package com.pelrilia.app.adapter.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.model.search.SearchModelPlus;
import com.pelrilia.app.model.search.SearchType;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.TextValidation;

import java.util.List;

public class SearchPlusAdapter extends RecyclerView.Adapter<SearchPlusAdapter.eMiViewHolder> {

    /**
     * Raw list whose elements are cast to SearchModelPlus when a row is bound, so an element of
     * another type throws inside onBindViewHolder and that row stays unfilled.
     */
    private List items;
    private String imageBaseUrl;
    /**
     * Decides both whether rows get bound and how many rows getItemCount reports.
     */
    private SearchType searchType;
    /**
     * Poster width in pixels; it also sets the poster height to 1.5 times this value and becomes
     * the w parameter of the image URL.
     */
    int imageWidth;
    /**
     * Used only as the h parameter of the image URL; the poster's on-screen height comes from
     * imageWidth instead.
     */
    int imageHeight;

    onItemClickListener itemClickListener;
    /**
     * Holds the last row created by onCreateViewHolder; its context is reused for every image load
     * in onBindViewHolder.
     */
    View inflatedView;


    public SearchPlusAdapter(String imageBaseUrl, List items, SearchType searchType, int imageWidth, int imageHeight) {
        try {
            this.items = items;
            this.imageBaseUrl = imageBaseUrl;
            this.searchType = searchType;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBindViewHolder(eMiViewHolder holder, int i) {
        try {
            switch (searchType) {
                case Movie:
                case Series:

                    // A row whose entity has no picture is not touched at all, so its names, type
                    // label and poster stay as they were when the row was created or last bound.
                    if (TextValidation.isNotEmpty(((SearchModelPlus) items.get(i)).getEntityPicture())) {
                        //set image width and height

                        holder.posterView.getLayoutParams().width = imageWidth;
                        // Example: imageWidth 200 gives a poster 200 wide and 300 high, a 2:3
                        // frame.
                        holder.posterView.getLayoutParams().height = (int) (imageWidth * 1.5f);

                        // URL example: with imageWidth 200 and imageHeight 300, imageBaseUrl plus
                        // the picture path is followed by ?quality=90&w=200&h=300&mode=stretch.
                        GlideMi.getInstance().loadImage(inflatedView.getContext(),
                                imageBaseUrl + ((SearchModelPlus) items.get(i)).getEntityPicture() + "?quality=90&w=" + imageWidth + "&h=" + imageHeight + "&mode=stretch",
                                holder.posterView, R.drawable.H, R.drawable.I, null, true
                        );

                        String persianName = ((SearchModelPlus) items.get(i)).getEntityFaName();
                        String englishName = ((SearchModelPlus) items.get(i)).getEntityName();

                        // With a blank persianName, the English name moves to the subtitle line,
                        // forced left-to-right, and the title line is hidden. Both branches set
                        // the title's visibility and the subtitle's direction, so a recycled
                        // holder does not keep the other case's layout.
                        if (persianName == null || persianName.trim().isEmpty()) {
                            holder.subtitleText.setText(englishName);
                            holder.titleText.setVisibility(View.GONE);
                            holder.subtitleText.setTextDirection(View.TEXT_DIRECTION_LTR);

                        } else {
                            holder.titleText.setText(englishName);
                            holder.titleText.setVisibility(View.VISIBLE);
                            holder.subtitleText.setText(persianName);
                            holder.subtitleText.setTextDirection(View.TEXT_DIRECTION_INHERIT);
                        }
                        //type text
                        TypeOfMedia typeOfMedia = ((SearchModelPlus) items.get(i)).getEntityType();
                        // Movie gets a fixed label, followed by two spaces and the description
                        // when that is non-empty. Series and Person each get their own fixed
                        // label, and any other type leaves typeText as it was.
                        if (typeOfMedia == TypeOfMedia.Movie) {
                            holder.typeText.setText(" \u0641\u06cc\u0644\u0645 \u0633\u06cc\u0646\u0645\u0627\u06cc\u06cc" + (TextValidation.isNotEmpty(((SearchModelPlus) items.get(i)).getEntityDescription()) ?
                                    "  " + ((SearchModelPlus) items.get(i)).getEntityDescription() : ""));
                        } else {
                            if (typeOfMedia == TypeOfMedia.Series) {
                                holder.typeText.setText("\u0633\u0631\u06cc\u0627\u0644");
                            } else {
                                if (typeOfMedia == TypeOfMedia.Person) {
                                    holder.typeText.setText("\u0633\u0644\u0628\u0631\u06cc\u062a\u06cc");
                                }
                            }
                        }
                    }
                    break;


            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        try {
            // Inflating with attachToRoot false leaves RecyclerView to add the row itself; the
            // view is kept so onBindViewHolder can use its context.
            inflatedView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.T0, viewGroup, false);
            return new eMiViewHolder(inflatedView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when inflation or holder creation throws.
        return null;
    }

    public void setOnItemClickListener(onItemClickListener itemClickListener) {
        try {
            this.itemClickListener = itemClickListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        try {
            // Movie and Series report one row per item. Any other type reports a single row that
            // onBindViewHolder leaves unbound, and an exception here, such as a null list or a
            // null searchType, reports zero.
            switch (searchType) {
                case Movie:
                case Series:
                    return items.size();
                default:
                    return 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;

    }


    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CardView cardView;
        public TextView titleText;
        public TextView subtitleText;
        public TextView typeText;
        public ImageView posterView;
        public TextView yearText;
        public TextView ratingText;
        public TextView durationText;
        public TextView genreText;
        public LinearLayout detailsLayout;
        public LinearLayout contentLayout;

        /**
         * Looks up all the card's views once, though this adapter writes only to the poster,
         * title, subtitle and type views. If a lookup or the listener setup throws, the fields
         * after it stay null.
         */
        public eMiViewHolder(View v) {
            super(v);
            try {
                posterView = (ImageView) v.findViewById(R.id.c3);
                titleText = (TextView) v.findViewById(R.id.Ca);
                subtitleText = (TextView) v.findViewById(R.id.Fa);
                typeText = (TextView) v.findViewById(R.id.l1);
                cardView = (CardView) v.findViewById(R.id.h0);
                contentLayout = (LinearLayout) v.findViewById(R.id.f4);
                detailsLayout = (LinearLayout) v.findViewById(R.id.o3);
                ratingText = (TextView) v.findViewById(R.id.n);
                yearText = (TextView) v.findViewById(R.id.L2);
                durationText = (TextView) v.findViewById(R.id.i1);
                genreText = (TextView) v.findViewById(R.id.b1);

                // Taps are taken from the card view, but onClick reports the whole row view.
                cardView.setOnClickListener(this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (itemClickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION while the adapter has
                    // pending changes, so the reported position may be -1.
                    itemClickListener.onItemClick(itemView, getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    public interface onItemClickListener {
        public void onItemClick(View v, int position);
    }

}
