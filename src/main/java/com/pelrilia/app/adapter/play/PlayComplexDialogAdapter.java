/*
 * Binds a list of movie download links into the rows of a playback choice dialog, one row per
 * link. RecyclerView calls onCreateViewHolder to inflate a row and find its views, then calls
 * onBindViewHolder to set each icon and label from the link at that position. Binding sets only
 * show/hide state, images and the size text, and it does so only for items that are not audio. A
 * tap anywhere on a row's root layout goes to clickListener with the row view and its adapter
 * position, provided a listener is present.
 */
package com.pelrilia.app.adapter.play;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.model.movie.MovieDownloadLinks;
import com.pelrilia.app.util.TextValidation;

import java.util.List;

public class PlayComplexDialogAdapter extends RecyclerView.Adapter<PlayComplexDialogAdapter.eMiViewHolder> {
    /**
     * Raw list whose elements are cast to MovieDownloadLinks on every access, so any other element
     * type throws ClassCastException inside the bind's try block. The caller's list reference is
     * kept, not copied.
     */
    private List items;

    /**
     * Holds only the most recently inflated row; each onCreateViewHolder call overwrites it.
     */
    View inflatedView;
    /**
     * Read by every view holder's onClick; while it is null, taps are ignored.
     */
    onClickListener clickListener;

    public PlayComplexDialogAdapter(List items) {
        this.items = items;
    }

    /**
     * Receives the tapped row's root view and its adapter position.
     */
    public interface onClickListener
    {
        void onItemClick(View view, int position);

    }

    /**
     * Any exception here is printed and swallowed, so a row can be left partly updated from
     * whatever it showed before.
     */
    @Override
    public void onBindViewHolder(eMiViewHolder holder, int position) {
        try {

            // Audio entries fall through without any view changes.
            if (!((MovieDownloadLinks) items.get(position)).isAudio()) {
                // Exactly one of the check and warning icons is visible: the check icon when the
                // link text passes TextValidation, otherwise the warning icon.
                if (TextValidation.isValid(((MovieDownloadLinks) items.get(position)).getLink())) {
                    holder.warningIcon.setVisibility(View.GONE);
                    holder.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.warningIcon.setVisibility(View.VISIBLE);
                    holder.checkIcon.setVisibility(View.GONE);
                }
                // A link counts as subtitled when it has a valid subtitle string or is flagged as
                // having embedded subtitles.
                if (TextValidation.isValid(((MovieDownloadLinks) items.get(position)).getSubtitle()) ||
                        ((MovieDownloadLinks) items.get(position)).isEmbeddedSubtitle()) {
                    holder.subtitleLabel.setVisibility(View.VISIBLE);
                    holder.noSubtitleLabel.setVisibility(View.GONE);
                } else {
                    // Exactly one of the two subtitle labels is visible.
                    holder.subtitleLabel.setVisibility(View.GONE);
                    holder.noSubtitleLabel.setVisibility(View.VISIBLE);
                }
                // Size is written only when positive, followed by a fixed unit suffix; a size of 0
                // leaves the label's existing text unchanged.
                if (((MovieDownloadLinks) items.get(position)).getSize() > 0) {
                    holder.sizeLabel.setText(((MovieDownloadLinks) items.get(position)).getSize() + " مگابایت");
                }

                // Switching on an enum throws NullPointerException when the value is null, which
                // the outer catch absorbs. None and any value not listed hide the icon.
                switch (((MovieDownloadLinks) items.get(position)).getVideoResolution()) {
                    case SD240:
                        holder.resolutionIcon.setVisibility(View.VISIBLE);
                        holder.resolutionIcon.setImageResource(R.drawable.k0);
                        break;
                    // SD144 uses the same image as SD240.
                    case SD144:
                        holder.resolutionIcon.setVisibility(View.VISIBLE);
                        holder.resolutionIcon.setImageResource(R.drawable.k0);
                        break;
                    case SD360:
                        holder.resolutionIcon.setVisibility(View.VISIBLE);
                        holder.resolutionIcon.setImageResource(R.drawable.l0);
                        break;
                    case SD480:
                        holder.resolutionIcon.setVisibility(View.VISIBLE);
                        holder.resolutionIcon.setImageResource(R.drawable.m0);
                        break;
                    case HD720:
                        holder.resolutionIcon.setVisibility(View.VISIBLE);
                        holder.resolutionIcon.setImageResource(R.drawable.l);
                        break;
                    case HD1080:
                        holder.resolutionIcon.setVisibility(View.VISIBLE);
                        holder.resolutionIcon.setImageResource(R.drawable.j);
                        break;
                    case HD4K:
                        holder.resolutionIcon.setVisibility(View.VISIBLE);
                        holder.resolutionIcon.setImageResource(R.drawable.k);
                        break;
                    case HD8K:
                        holder.resolutionIcon.setVisibility(View.VISIBLE);
                        holder.resolutionIcon.setImageResource(R.drawable.m);
                        break;
                    case None:
                        holder.resolutionIcon.setVisibility(View.GONE);
                        break;
                    default:
                        holder.resolutionIcon.setVisibility(View.GONE);
                }

                // Same pattern as the resolution switch: four quality levels each pick an image,
                // and None or any other value hides the icon.
                switch (((MovieDownloadLinks) items.get(position)).getVideoQuality()) {
                    case Low:
                        holder.qualityIcon.setVisibility(View.VISIBLE);
                        holder.qualityIcon.setImageResource(R.drawable.e0);
                        break;
                    case Medium:
                        holder.qualityIcon.setVisibility(View.VISIBLE);
                        holder.qualityIcon.setImageResource(R.drawable.f0);
                        break;
                    case Good:
                        holder.qualityIcon.setVisibility(View.VISIBLE);
                        holder.qualityIcon.setImageResource(R.drawable.d0);
                        break;
                    case Best:
                        holder.qualityIcon.setVisibility(View.VISIBLE);
                        holder.qualityIcon.setImageResource(R.drawable.c0);
                        break;
                    case None:
                        holder.qualityIcon.setVisibility(View.GONE);
                        break;
                    default:
                        holder.qualityIcon.setVisibility(View.GONE);
                }

                if (((MovieDownloadLinks) items.get(position)).isDubbed()) {
                    holder.dubbedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.dubbedIcon.setVisibility(View.GONE);
                }

                // The codec icon appears only for X265; every other codec hides it.
                switch (((MovieDownloadLinks) items.get(position)).getVideoCodecs()) {
                    case X265:
                        holder.codecIcon.setVisibility(View.VISIBLE);
                        break;
                    default:
                        holder.codecIcon.setVisibility(View.GONE);
                }

                if (((MovieDownloadLinks) items.get(position)).isDdd()) {
                    holder.dddIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.dddIcon.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Errors are only printed to the stack trace; the row stays on screen.
            e.printStackTrace();
        }
    }

    /**
     * If inflation throws, the exception is printed and null is returned.
     */
    @Override
    public eMiViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {


        // attachToRoot is false because RecyclerView attaches the row view itself.
        try {
            //inflating recycler item view
            inflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.R0, viewGroup, false);
            return new eMiViewHolder(inflatedView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the list's size on every call, so it reflects the caller's current list.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner, non-static class, so its clicks can reach the adapter's clickListener field.
     */
    public class eMiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout rootLayout;
        public ImageView resolutionIcon;
        public ImageView qualityIcon;
        public ImageView dubbedIcon;
        public ImageView codecIcon;
        public ImageView dddIcon;
        public ImageView warningIcon;
        public ImageView checkIcon;
        public TextView noSubtitleLabel;
        public TextView subtitleLabel;
        public TextView sizeLabel;


        public eMiViewHolder(View itemView) {
            super(itemView);
            try {
                // The casts assume each id in the row layout has the matching widget type; a
                // mismatch or a missing id is caught below, leaving later fields null.
                rootLayout = (RelativeLayout) itemView.findViewById(R.id.P3);
                resolutionIcon = (ImageView) itemView.findViewById(R.id.E8);
                qualityIcon = (ImageView) itemView.findViewById(R.id.l7);
                dubbedIcon = (ImageView) itemView.findViewById(R.id.D1);
                codecIcon = (ImageView) itemView.findViewById(R.id.J0);
                dddIcon = (ImageView) itemView.findViewById(R.id.na);
                warningIcon = (ImageView) itemView.findViewById(R.id.F4);
                checkIcon = (ImageView) itemView.findViewById(R.id.F0);
                noSubtitleLabel = (TextView) itemView.findViewById(R.id.H4);
                subtitleLabel = (TextView) itemView.findViewById(R.id.O9);
                sizeLabel = (TextView) itemView.findViewById(R.id.G4);
                // Only the root layout is wired for clicks; the holder itself is the handler.
                rootLayout.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Passes itemView rather than the clicked view v. getAdapterPosition can return
         * RecyclerView.NO_POSITION while the list is being laid out again.
         */
        @Override
        public void onClick(View v) {
            try {
                if (clickListener != null)
                    clickListener.onItemClick(itemView, getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
