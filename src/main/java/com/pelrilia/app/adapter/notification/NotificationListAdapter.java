/*
 * Shows notification records as clickable cards, each bound in one of two layouts depending on
 * whether the record carries a picture. onCreateViewHolder inflates a row and keeps it in
 * parentView, and onBindViewHolder later takes that view's context for image loading, so a row
 * must be created before any bind. Binding casts each raw list element to NotificationModel, fills
 * either the picture or the text containers, then dims the row and shows the seen icons when the
 * record is marked seen. Taps on the card reach the registered listener with the row's adapter
 * position.
 */
package com.pelrilia.app.adapter.notification;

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
import com.pelrilia.app.model.notification.NotificationModel;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.TextValidation;

import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.eMiViewHolder> {

    /**
     * Raw list; each element is cast to NotificationModel where it is used, so an element of any
     * other type throws ClassCastException inside onBindViewHolder, where it is caught and
     * printed.
     */
    private List items;

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CardView cardView;
        public LinearLayout titleContainer, messageContainer;
        public LinearLayout textContainer, imageContainer;
        public ImageView pictureView;
        public ImageView seenIconStart, seenIconEnd;
        public TextView pictureTitle;
        public TextView textTitle;
        public TextView typeLabel;
        public TextView pictureMessage;
        public TextView textMessage;

        /**
         * Every child view is looked up once per holder; if the card view is not found,
         * setOnClickListener throws, the exception is printed and the row has no click handler.
         */
        public eMiViewHolder(View v) {
            super(v);
            try {
                cardView = v.findViewById(R.id.f4);

                titleContainer = v.findViewById(R.id.h4);
                messageContainer = v.findViewById(R.id.i4);

                textContainer = v.findViewById(R.id.f0);
                imageContainer = v.findViewById(R.id.g0);

                pictureView = v.findViewById(R.id.X6);

                seenIconStart = v.findViewById(R.id.z0);
                seenIconEnd = v.findViewById(R.id.A0);

                pictureTitle = v.findViewById(R.id.Da);
                textTitle = v.findViewById(R.id.Ea);
                typeLabel = v.findViewById(R.id.ib);
                pictureMessage = v.findViewById(R.id.m1);
                textMessage = v.findViewById(R.id.n1);

                cardView.setOnClickListener(this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row no longer maps
            // to an item, and that value is passed on unchanged; the listener receives the whole
            // row view, not the card that was tapped.
            try {
                if (listener != null)
                    listener.onItemClick(itemView, getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Stores the caller's list reference itself, so later changes to that list appear once the
     * adapter is notified.
     */
    public NotificationListAdapter(List items) {
        try {
            this.items = items;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull eMiViewHolder holder, int position) {
        try {

            // A picture value that passes TextValidation.isValid selects the picture branch; any
            // other value takes the else branch.
            if (TextValidation.isValid(((NotificationModel) items.get(position)).getPicture())) {

                // Both containers get an explicit visibility on every bind because a recycled
                // holder may still show the other layout.
                holder.imageContainer.setVisibility(View.GONE);
                holder.textContainer.setVisibility(View.VISIBLE);

                // Spaces are stripped from the picture address before loading, so "a b.jpg"
                // becomes "ab.jpg"; parentView must already have been set by onCreateViewHolder.
                GlideMi.getInstance().loadImage(parentView.getContext(), ((NotificationModel) items.get(position)).getPicture().replace(" ", ""), holder.pictureView, R.drawable.F, R.drawable.G, null, true);

                holder.pictureTitle.setText(((NotificationModel) items.get(position)).getTitle());
                holder.pictureMessage.setText(((NotificationModel) items.get(position)).getMessage());

            } else {

                holder.textContainer.setVisibility(View.GONE);
                holder.imageContainer.setVisibility(View.VISIBLE);

                // Movie and Series choose their trailer wording when getTrailerPosition passes
                // TextValidation.isValid, and Message, Link and Page share one label; a data type
                // matched by no case leaves typeLabel with the text from the holder's previous
                // bind.
                switch (((NotificationModel) items.get(position)).getDataType()) {

                    case Movie:
                        if (TextValidation.isValid(((NotificationModel) items.get(position)).getTrailerPosition()))
                            holder.typeLabel.setText("فیلم سینمایی - تریلر");
                        else
                            holder.typeLabel.setText("فیلم سینمایی");
                        break;

                    case Series:
                        if (TextValidation.isValid(((NotificationModel) items.get(position)).getTrailerPosition()))
                            holder.typeLabel.setText("سریال - تریلر");
                        else
                            holder.typeLabel.setText("سریال");
                        break;

                    case Video:
                        holder.typeLabel.setText("ویدیو");
                        break;

                    case Message:
                    case Link:
                    case Page:
                        holder.typeLabel.setText("پیام");
                        break;

                }

                holder.textTitle.setText(((NotificationModel) items.get(position)).getTitle());
                holder.textMessage.setText(((NotificationModel) items.get(position)).getMessage());

            }

            // Only a seen value of exactly 1 counts as seen; 0 or any other number takes the else
            // branch. Both branches set alpha and icon visibility, so a recycled row never keeps
            // the previous item's seen state.
            if (((NotificationModel) items.get(position)).getSeen() == 1) {
                holder.messageContainer.setAlpha(0.5f);
                holder.titleContainer.setAlpha(0.5f);

                holder.seenIconStart.setVisibility(View.VISIBLE);
                holder.seenIconEnd.setVisibility(View.VISIBLE);
            } else {
                holder.messageContainer.setAlpha(1f);
                holder.titleContainer.setAlpha(1f);

                holder.seenIconStart.setVisibility(View.GONE);
                holder.seenIconEnd.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // An exception above stops binding at that step, so later steps such as the seen
            // styling are skipped for that row.
            e.printStackTrace();
        }
    }

    /**
     * Overwritten by every onCreateViewHolder call; binding reads only its context.
     */
    View parentView;

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        try {

            parentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.R0, viewGroup, false);

            return new eMiViewHolder(parentView);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when inflation or holder construction throws.
        return null;
    }

    NotificationListAdapter.onItemClickListener listener;

    public void setOnItemClickListener(NotificationListAdapter.onItemClickListener mItemClickListener) {
        try {
            this.listener = mItemClickListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set through setOnItemClickListener; taps are ignored while no listener is set.
     */
    public interface onItemClickListener {
        public void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null here; this count sets which
        // positions onBindViewHolder is asked to bind.
        return this.items.size();
    }

}
