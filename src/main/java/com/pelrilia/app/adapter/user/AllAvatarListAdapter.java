/*
 * Shows a list of avatar images whose URLs are built by joining a base URL with each stored path,
 * and reports taps on an image through an optional listener. onCreateViewHolder inflates each row
 * and keeps the latest one in a shared field; onBindViewHolder reads its Context from that field
 * to load the image through GlideMi. A tap on an image goes to the holder's onClick, which
 * forwards the row and its adapter position to the listener.
 */
package com.pelrilia.app.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.util.GlideMi;

import java.util.List;

public class AllAvatarListAdapter extends RecyclerView.Adapter<AllAvatarListAdapter.eMiViewHolder> {

    /**
     * Holds the most recently inflated row; onBindViewHolder takes its Context from here, so
     * onCreateViewHolder must run before any bind.
     */
    View                itemView;
    Context             context;
    String              baseUrl;
    /**
     * Untyped list: each element is cast to String when bound, so every entry must be a String
     * path.
     */
    List                avatarPaths;
    OnItemClickListener onItemClickListener;
    int imageWidth, imageHeight;

    public AllAvatarListAdapter(Context context, String baseUrl, List avatarPaths, int imageWidth, int imageHeight) {
        try {
            this.context = context;
            this.avatarPaths = avatarPaths;
            this.baseUrl = baseUrl;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(eMiViewHolder holder, int position) {
        try {

            GlideMi.getInstance().loadImage(itemView.getContext(), baseUrl + (String) avatarPaths.get(position), holder.image,
                    R.drawable.J, R.drawable.K,
                    null, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.L0, parent, false);
            return new eMiViewHolder(itemView);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        try {
            this.onItemClickListener = onItemClickListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // avatarPaths must not be null; its size is the number of rows shown.
        return avatarPaths.size();
    }

    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;

        public eMiViewHolder(View itemView) {
            super(itemView);
            try {
                // Only the ImageView gets the click listener, so taps elsewhere in the row are not
                // reported.
                this.image = (ImageView) itemView.findViewById(R.id.h7);
                image.setOnClickListener(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (onItemClickListener != null) {
                    // Passes the holder's itemView and the position from getAdapterPosition();
                    // nothing is reported when no listener is set.
                    onItemClickListener.onItemClick(itemView, getAdapterPosition());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

}
