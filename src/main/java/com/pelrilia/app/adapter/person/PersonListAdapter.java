/*
 * Binds cast members to cards that show a sized profile image and a name, forwarding card taps to
 * an optional listener. The constructor fixes the base address and the image width and height, and
 * onBindViewHolder uses them both to size the poster view and to build the image request, taking
 * the context from the row inflated most recently by onCreateViewHolder.
 */
package com.pelrilia.app.adapter.person;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.model.movie.MovieCasts;
import com.pelrilia.app.util.GlideMi;

import java.util.List;

public class PersonListAdapter extends RecyclerView.Adapter<PersonListAdapter.eMiViewHolder> {

    private List<MovieCasts> items;
    private String baseUrl;
    /**
     * The width in pixels sizes the poster view, while the height is used only in the image
     * request.
     */
    int imageWidth, imageHeight;

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView posterView;
        public TextView nameView;
        public CardView cardView;
        public LinearLayout container;

        public eMiViewHolder(View v) {
            super(v);
            try {
                posterView = v.findViewById(R.id.c3);
                nameView = v.findViewById(R.id.Ca);
                cardView = v.findViewById(R.id.h0);
                container = v.findViewById(R.id.f4);

                cardView.setOnClickListener(this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Passes the whole row view and its adapter position, which is NO_POSITION (-1) when the
         * row no longer maps to an item.
         */
        @Override
        public void onClick(View v) {
            try {
                if (listener != null)
                    listener.onItemClick(itemView, getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The raw list is stored unchecked as List<MovieCasts>, so an element of another type throws
     * ClassCastException only when it is read during binding.
     */
    public PersonListAdapter(String baseUrl, List items, int imageWidth, int imageHeight) {
        try {
            this.items = items;
            this.baseUrl = baseUrl;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull eMiViewHolder holder, int position) {
        try {
            // The displayed height is always 1.5 times imageWidth, so a width of 200 gives a
            // height of 300, whatever imageHeight holds.
            holder.posterView.getLayoutParams().width = imageWidth;
            holder.posterView.getLayoutParams().height = (int) (imageWidth * 1.5f);

            // The profile path is appended to baseUrl with a query suffix; with imageWidth 200 and
            // imageHeight 300 the suffix is "?quality=90&w=200&h=300&mode=stretch".
            GlideMi.getInstance().loadImage(parentView.getContext(), baseUrl + items.get(position).getProfile() + "?quality=90&w=" + imageWidth + "&h=" + imageHeight + "&mode=stretch", holder.posterView, R.drawable.H, R.drawable.I, null, true);

            holder.nameView.setText(items.get(position).getName());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View parentView;

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        try {

            parentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.T0, viewGroup, false);

            return new eMiViewHolder(parentView);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned only when inflation or holder construction throws.
        return null;
    }

    PersonListAdapter.onItemClickListener listener;

    public void setOnItemClickListener(PersonListAdapter.onItemClickListener mItemClickListener) {
        try {
            this.listener = mItemClickListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface onItemClickListener {
        public void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        try {
            return this.items.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when size() throws, for example when items is null, so the list then shows no
        // rows.
        return 0;
    }

}
