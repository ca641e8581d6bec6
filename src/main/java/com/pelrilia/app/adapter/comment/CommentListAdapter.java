/*
 * Binds a list of CommentModel items to RecyclerView rows that show an avatar, the colored name
 * and text, the date, a points ring, the like count and icon, and delete and approve actions. Each
 * row starts hidden in onBindViewHolder and becomes visible only when the comment is approved (or
 * the viewer is admin) and its name and text pass length checks. Clicks on the avatar, text, like,
 * delete and approve views all go to one listener with the view and adapter position, while the
 * like icon is drawn by whichever detail or comment activity is the context. The font, layout
 * parameters and current user id are prepared once in the constructor and shared by all rows.
 */
package com.pelrilia.app.adapter.comment;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.pelrilia.app.R;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.comment.CommentModel;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.PersianDate;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.SpannableWithColor;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.view.comment.AllCommentActivity;
import com.pelrilia.app.view.movie.MovieDetailsActivity;
import com.pelrilia.app.view.series.SeriesDetailsActivity;
import com.github.ivbaranov.mli.MaterialLetterIcon;

import java.util.List;
import java.util.Random;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.eMiCommentViewHolder> {

    private static final Random random = new Random();
    private static int avatarColorOne = -8062288;
    private static int avatarColorTwo = -7804973;
    private static int avatarColorThree = -7351308;

    /**
     * rootView holds the most recently inflated row, and binding takes its context for image
     * loading and text coloring; dateFormatter is replaced each time a view holder is created.
     */
    PersianDate dateFormatter; View rootView;
    private List comments;
    /**
     * These LayoutParams instances are shared by every row rather than created per bind.
     */
    private RelativeLayout.LayoutParams largeLayoutParams , smallLayoutParams, wideLayoutParams;
    private String imageBaseUrl; private Context context;
    private Typeface typeface;
    private Preferences preferences;
    /**
     * Read once from preferences at construction and compared with each comment's user id to
     * decide whether the delete action shows.
     */
    private String currentUserId;
    onCommentClickListener clickListener;
    /**
     * Filled from a resource array when a row is inflated; one entry is picked at random for each
     * letter avatar.
     */
    private int[] avatarColors;
    /**
     * Maximum value of the points ring, against which each user's points are drawn.
     */
    private final int itemLimit = 10000;


    public CommentListAdapter(Context context, List comments, String imageBaseUrl) {
        try {
            this.comments = comments;
            this.imageBaseUrl = imageBaseUrl;
            this.context = context;
            // The font is loaded first, so if the asset cannot be opened the exception skips every
            // later step, leaving the layout params, preferences and currentUserId null.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansXFaNum-Light.ttf");
            float scale = context.getResources().getDisplayMetrics().density;
            // Converts dp to pixels with the screen density: at density 2.0, 46dp becomes 92px and
            // 50dp becomes 100px, and the cast drops fractions, so 46 × 1.33 gives 61.
            int dpWidthInPx = (int) (46 * scale);
            int dpWidthInPxLarge = (int) (50 * scale);

            smallLayoutParams = new RelativeLayout.LayoutParams(dpWidthInPx, dpWidthInPx);
            largeLayoutParams = new RelativeLayout.LayoutParams(dpWidthInPxLarge, dpWidthInPxLarge);
            // The points layout is 50dp wide, and its height follows its content.
            wideLayoutParams = new RelativeLayout.LayoutParams(dpWidthInPxLarge ,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            preferences = new Preferences(context);
            currentUserId = preferences.readText21();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(eMiCommentViewHolder vh, int position) {
        try {
            // Hiding first means a recycled row never keeps an earlier comment's visibility when
            // the checks below fail.
            vh.itemView.setVisibility(View.GONE);
            // Unapproved comments are shown only to admins; for others the row is hidden.
            if (((CommentModel) comments.get(position)).isApproved() || Config.IS_ADMIN) {

                // The avatar and letter icon get the 46dp params, and the ring and its layout the
                // 50dp ones.
                vh.avatarImage.setLayoutParams(smallLayoutParams);
                vh.initialsIcon.setLayoutParams(smallLayoutParams);
                vh.pointsProgress.setLayoutParams(largeLayoutParams);
                vh.pointsLayout.setLayoutParams(wideLayoutParams);

                if (!((CommentModel) comments.get(position)).isApproved()) {
                    // Unapproved rows, reachable here only by admins, get a separate background
                    // color and the approve label; approved rows get the withdraw-approval label.
                    vh.container.setBackgroundColor(context.getResources().getColor(R.color.g));
                    vh.approveText.setText("تایید");
                } else {
                    vh.approveText.setText("عدم تایید");
                }

                // Comments whose trimmed name is under 3 chars or text under 2 chars are skipped
                // entirely, leaving the row hidden.
                if (((CommentModel) comments.get(position)).getUserName().trim().length() >= 3
                        && ((CommentModel) comments.get(position)).getComment().trim().length() >= 2) {
                    vh.itemView.setVisibility(View.VISIBLE);
                    // Fixed fallback display name, used when the stored name fails
                    // TextValidation.isValidText; a valid name is shown in its cleaned form.
                    String userName = "کاربر فیلم\u200cناز";
                    if (TextValidation.isValidText(((CommentModel) comments.get(position)).getUserName())) {
                        userName = TextValidation.cleanText(((CommentModel) comments.get(position)).getUserName());
                    }
                    // With a profile path the loaded image shows; without one, a letter icon shows
                    // one initial of the display name on a randomly chosen color, so that color
                    // can change whenever the row is rebound.
                    if (((CommentModel) comments.get(position)).getUserProfile() != null) {
                        GlideMi.getInstance().loadImage(rootView.getContext(),
                                imageBaseUrl + ((CommentModel) comments.get(position)).getUserProfile(),
                                vh.avatarImage, R.drawable.J, R.drawable.K, null, false);
                        vh.avatarImage.setVisibility(View.VISIBLE);
                        vh.initialsIcon.setVisibility(View.GONE);
                    } else {
                        vh.avatarImage.setVisibility(View.GONE);
                        vh.initialsIcon.setVisibility(View.VISIBLE);
                        vh.initialsIcon.setInitials(true);
                        vh.initialsIcon.setInitialsNumber(1);
                        vh.initialsIcon.setLetterSize(18);
                        vh.initialsIcon.setShapeColor(avatarColors[random.nextInt(avatarColors.length)]);
                        vh.initialsIcon.setLetter(userName);
                    }

                    // Name and comment are joined by a space in one text, each in its own color,
                    // so a single TextView and click target covers both.
                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    SpannableWithColor sbc = new SpannableWithColor(rootView.getContext());
                    sb.append(sbc.colorText(userName, R.color.t)).append(" ")
                            .append(sbc.colorText(((CommentModel) comments.get(position)).getComment(), R.color.u));
                    vh.commentText.setText(sb);
                    vh.commentText.setTypeface(typeface);

                    if (((CommentModel) comments.get(position)).isAdmin()) {
                        vh.adminBadge.setVisibility(View.VISIBLE);
                    } else {
                        vh.adminBadge.setVisibility(View.GONE);
                    }

                    // CreatedTime is read with defaultFormat, as the movie and series pages read the same field
                    vh.dateText.setText(dateFormatter.format(((CommentModel) comments.get(position)).getCreatedTime(), dateFormatter.defaultFormat ,true,true,true,true));

                    vh.pointsProgress.setDirection(0);
                    vh.pointsProgress.setMaxProgress(itemLimit);
                    // Zero or negative points show an empty ring: -5 is drawn as 0, and 2500 fills
                    // a quarter of the 10000 maximum.
                    if (((CommentModel) comments.get(position)).getUserPoint() > 0) {
                        vh.pointsProgress.setCurrentProgress(((CommentModel) comments.get(position)).getUserPoint());
                    } else {
                        vh.pointsProgress.setCurrentProgress(0);
                    }
                    vh.pointsProgress.setStartAngle(270);

                    // A count of 3 shows "3" and the like label; zero clears the text so a
                    // recycled row does not keep an old count.
                    if (((CommentModel) comments.get(position)).getLikeCount() > 0) {
                        vh.likeCountText.setText(((CommentModel) comments.get(position)).getLikeCount() + " لایک");
                    } else {
                        vh.likeCountText.setText("");
                    }

                    // The like icon is drawn by the hosting activity, chosen by its type; any
                    // other context leaves the icon as the layout or an earlier bind set it.
                    if (context instanceof MovieDetailsActivity) {
                        ((MovieDetailsActivity) context).setLikeIcon(vh.likeButton,
                                ((CommentModel) comments.get(position)).isLiked());
                    } else if (context instanceof AllCommentActivity) {
                        ((AllCommentActivity) context).setLikeIcon(vh.likeButton,
                                ((CommentModel) comments.get(position)).isLiked());
                    } else if (context instanceof SeriesDetailsActivity) {
                        ((SeriesDetailsActivity) context).showLikeState(vh.likeButton,
                                ((CommentModel) comments.get(position)).isLiked());
                    }

                    // Delete shows for the comment's author or any admin; a null user id throws
                    // here, the exception is caught and printed, and the remaining steps for this
                    // row are skipped.
                    if (((CommentModel) comments.get(position)).getUserId().equals(currentUserId)
                            || Config.IS_ADMIN) {
                        vh.deleteText.setVisibility(View.VISIBLE);
                    } else {
                        vh.deleteText.setVisibility(View.GONE);
                    }

                    // The approve toggle is shown only to admins.
                    if (Config.IS_ADMIN) {
                        vh.approveText.setVisibility(View.VISIBLE);
                    } else {
                        vh.approveText.setVisibility(View.GONE);
                    }

                    // Hides the separator under the last row; with a single comment, position 0 is
                    // already the last row.
                    if (position + 1 == comments.size() || comments.size() == 1) {
                        vh.separator.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public eMiCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // The inflated row is also kept in rootView, which binding then uses as its source of
            // context.
            rootView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.J0, parent, false);
            // The color array is read again on each inflation and replaces the previous one for
            // all rows.
            avatarColors = rootView.getResources().getIntArray(R.array.a);
            eMiCommentViewHolder vh = new eMiCommentViewHolder(rootView);
            return vh;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns null when inflation or holder creation throws.
        return null;
    }

    /**
     * Replaces any earlier listener; when none is set, clicks on a row are ignored.
     */
    public void setOnCommentClickListener(onCommentClickListener onclickListener) {
        try {
            this.clickListener = onclickListener;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count includes rows that binding hides, so skipped comments still take positions,
        // and click positions index the full list.
        return comments.size();
    }

    //  ----------  ********** ViewHolder ********** ----------
    public class eMiCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView commentText, replyLabel, dateText, likeCountText, deleteText, approveText;
        public RelativeLayout container, footerLayout, pointsLayout, replyContainer;
        public RecyclerView repliesList;
        public ImageView likeButton, avatarImage, adminBadge;
        public CircularProgressIndicator pointsProgress;
        public MaterialLetterIcon initialsIcon; public View separator;

        /**
         * Looks up each child view once, hides the reply label and reply container, and sets this
         * holder as the click listener for five of the views.
         */
        public eMiCommentViewHolder(View rootView) {
            super(rootView);

            try {
                container = (RelativeLayout) rootView.findViewById(R.id.Y2);
                avatarImage = (ImageView) rootView.findViewById(R.id.q7);
                adminBadge = (ImageView) rootView.findViewById(R.id.m);
                commentText = (TextView) rootView.findViewById(R.id.J0);
                dateText = (TextView) rootView.findViewById(R.id.Aa);
                likeCountText = (TextView) rootView.findViewById(R.id.q4);
                replyLabel = (TextView) rootView.findViewById(R.id.K8);
                deleteText = (TextView) rootView.findViewById(R.id.E1);
                approveText = (TextView) rootView.findViewById(R.id.z);
                initialsIcon = (MaterialLetterIcon) rootView.findViewById(R.id.w6);
                pointsProgress = (CircularProgressIndicator) rootView.findViewById(R.id.e7);
                replyContainer = (RelativeLayout) rootView.findViewById(R.id.D0);
                repliesList = (RecyclerView) rootView.findViewById(R.id.C0);
                footerLayout = (RelativeLayout) rootView.findViewById(R.id.p4);
                likeButton = (ImageView) rootView.findViewById(R.id.o4);
                pointsLayout = (RelativeLayout) rootView.findViewById(R.id.W6);
                separator = rootView.findViewById(R.id.x4);

                // Each new holder replaces the adapter-wide dateFormatter instance.
                dateFormatter = new PersianDate();
                replyLabel.setVisibility(View.GONE);
                replyContainer.setVisibility(View.GONE);

                
                avatarImage.setOnClickListener(this);
                commentText.setOnClickListener(this);
                likeButton.setOnClickListener(this);
                deleteText.setOnClickListener(this);
                approveText.setOnClickListener(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            try {
                // getAdapterPosition() can return RecyclerView.NO_POSITION (-1) while the row is
                // not laid out, and that value is passed on unchanged.
                if (clickListener != null) {
                    // getAdapterPosition() supplies the position passed to the listener; the
                    // listener decides what each clicked view means.
                    clickListener.onCommentClick(v, getAdapterPosition());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Receives the clicked child view, which the handler can compare with holder fields such as
     * likeButton or deleteText, together with the adapter position.
     */
    public interface onCommentClickListener {
        void onCommentClick(View v, int position);
    }
}
