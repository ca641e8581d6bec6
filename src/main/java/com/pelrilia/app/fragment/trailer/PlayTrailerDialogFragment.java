/*
 * Shows a trailer announcement as a borderless dialog. onCreateView inflates the layout, reads the
 * TrailerNotification passed in the arguments, and fills the title, name, year, genre and button
 * texts by media type. It then loads the poster and tints the info strip from the poster's
 * palette. onActivityCreated runs after the views exist, so it starts an endless backdrop pan and
 * wires the three buttons there. Play opens PlayerActivity, the watch-list button posts to
 * MovieDetailsActivity.reloadHandler, details or a list item click dismiss the dialog, and
 * onDismiss stops the pan.
 */
package com.pelrilia.app.fragment.trailer;

import android.animation.ValueAnimator;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.CycleInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.pelrilia.app.R;
import com.pelrilia.app.download.DownloadType;
import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.model.player.VideoPlayer;
import com.pelrilia.app.model.trailer.TrailerNotification;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.view.movie.MovieDetailsActivity;
import com.pelrilia.app.view.player.PlayerActivity;

public class PlayTrailerDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    private ImageView backdropImage;
    private ImageView coverImage;
    private Preferences preferences;
    private Typeface typeface;
    private TextView titleText;
    private Button playButton;
    private View rootView;
    private TextView nameText;
    private TextView yearText;
    private ImageView posterImage;
    private TextView genreText;
    private LinearLayout infoLayout;
    private LinearLayout contentLayout;
    private LinearLayout detailsLayout;
    private ProgressBar loadingBar;
    private RelativeLayout overlayLayout;
    private Button watchListButton;
    private Button detailsButton;
    /**
     * Read from the arguments in onCreateView and used later by the play button to build the
     * player input.
     */
    private TrailerNotification notification;
    /**
     * Drives the backdrop pan. It is created in onActivityCreated and cancelled in onDismiss so it
     * does not keep running after the dialog closes.
     */
    private ValueAnimator animator;

    public PlayTrailerDialogFragment() {

    }

    /**
     * Picks black or white text by weighted brightness. Alpha is read but ignored, and the sum is
     * integer-divided. Pure red (255,0,0) gives 76245/1000 = 76, which is below 128, so white.
     * Yellow (255,255,0) gives 225, so black. If anything throws, the input color itself is
     * returned.
     */
    public static int contrastingTextColor(int color) {
        try {
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            Color.alpha(color);
            // Perceived brightness of the color
            int l = (r * 299 + g * 587 + b * 114) / 1000;

            if (l >= 128) {
                return Color.BLACK;
            } else {
                return Color.WHITE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return color;
        }
    }

    /**
     * Asks for each palette swatch with 0 as the "missing" default, so a swatch whose color is
     * exactly 0 counts as absent. Only the chosen color is applied, to the info strip, and the
     * strip is made visible. It returns m both when no swatch exists and on any exception.
     */
    public int applyPaletteColor(Bitmap bitmap, int m) {
        try {

            Palette p = Palette.from(bitmap).generate();

            int color1 = p.getLightVibrantColor(0);
            int color2 = p.getVibrantColor(0);
            int color3 = p.getDarkVibrantColor(0);
            int color4 = p.getLightMutedColor(0);
            int color5 = p.getMutedColor(0);
            int color6 = p.getDarkMutedColor(0);
            p.getDominantColor(0);

            // First non-empty palette color wins, otherwise the given default
            int c = 0;
            // Preference order is vibrant, light muted, muted, dark vibrant, light vibrant, dark
            // muted, then m. The light vibrant and dark muted colors are only used when the
            // earlier ones are all missing.
            if (color2 != 0)
                c = color2;
            else if (color4 != 0)
                c = color4;
            else if (color5 != 0)
                c = color5;
            else if (color3 != 0)
                c = color3;
            else if (color1 != 0)
                c = color1;
            else if (color6 != 0)
                c = color6;
            else
                c = m;

            infoLayout.setBackgroundColor(c);

            int textColor = contrastingTextColor(c);
            nameText.setTextColor(textColor);
            yearText.setTextColor(textColor);
            genreText.setTextColor(textColor);
            infoLayout.setVisibility(View.VISIBLE);

            return c;
        } catch (Exception e) {
            e.printStackTrace();
            return m;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // CycleInterpolator(0.5) maps progress t to sin(πt), so over each 10 s run the value
            // rises from 0 to 1 and back to 0. With infinite repeats the backdrop sways right and
            // returns.
            animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new CycleInterpolator(0.5f));
            animator.setDuration(10000L);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                float[] buffer = new float[2];

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        final float value = (float) animation.getAnimatedValue();
                        // The width is integer-divided by 12 before scaling. A 1080 px backdrop
                        // pans at most 90 px, and 1085 px also gives 90.
                        float offset = backdropImage.getWidth() / 12 * value;
                        backdropImage.setTranslationX(offset);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            animator.start();
            // These fields are assigned in onCreateView. If that returned null after a missing
            // resource, these calls fail and are caught by the outer try.
            watchListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Hiding the button first keeps it from sending the reload message twice.
                        watchListButton.setVisibility(View.GONE);
                        MovieDetailsActivity.reloadHandler.sendMessage(MovieDetailsActivity.reloadHandler.obtainMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The player starts 300 ms after the tap, and only if this fragment is
                        // still attached when startActivity runs.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Intent i = new Intent(rootView.getContext(), PlayerActivity.class);
                                    DownloadType partitionType = notification.getType() == TypeOfMedia.Series ? DownloadType.series : DownloadType.movie;
                                    // The stream address is the readText25 preference prefix
                                    // joined with the trailer file path. The partition follows the
                                    // notification type, with anything other than Series treated
                                    // as movie.
                                    VideoPlayer videoPlayer = new VideoPlayer(notification.getTrailer().getName(), preferences.readText25() + notification.getTrailer().getFile(), null, DownloadType.trailer, partitionType, false, "");
                                    i.putExtra("videoPlayer", videoPlayer);
                                    startActivity(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 300);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            detailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated with a null parent, so layout params from the XML root are not taken from a
            // container.
            rootView = inflater.inflate(R.layout.U, null, false);
            backdropImage = (ImageView) rootView.findViewById(R.id.P4);
            coverImage = (ImageView) rootView.findViewById(R.id.G);
            preferences = new Preferences(getActivity());
            typeface = Typeface.createFromAsset(rootView.getContext().getAssets(), "fonts/iransans.ttf");

            // The arguments must carry a TrailerNotification under the key "tr". Only
            // Resources.NotFoundException is caught in this method, so a missing argument or any
            // other error propagates.
            notification = (TrailerNotification) getArguments().getSerializable("tr");
            // The cover is loaded only when its path passes TextValidation. Its URL is the
            // readText24 prefix plus that path.
            if (TextValidation.isValid(notification.getTrailer().getCover())) {
                GlideMi.getInstance().loadImage(rootView.getContext(), preferences.readText24() + notification.getTrailer().getCover(), coverImage, R.drawable.L, R.drawable.M, null, true);
            }
            titleText = (TextView) rootView.findViewById(R.id.Ca);
            playButton = (Button) rootView.findViewById(R.id.F6);
            watchListButton = (Button) rootView.findViewById(R.id.Db);
            detailsButton = (Button) rootView.findViewById(R.id.s3);
            posterImage = (ImageView) rootView.findViewById(R.id.h7);
            nameText = (TextView) rootView.findViewById(R.id.V5);
            yearText = (TextView) rootView.findViewById(R.id.Hb);
            genreText = (TextView) rootView.findViewById(R.id.L2);

            infoLayout = (LinearLayout) rootView.findViewById(R.id.K);
            contentLayout = (LinearLayout) rootView.findViewById(R.id.X);
            detailsLayout = (LinearLayout) rootView.findViewById(R.id.t3);

            loadingBar = (ProgressBar) rootView.findViewById(R.id.H4);
            overlayLayout = (RelativeLayout) rootView.findViewById(R.id.i7);

            playButton.setTypeface(typeface);
            watchListButton.setTypeface(typeface);
            // Raises the overlay above its siblings in the RelativeLayout so later-drawn views do
            // not cover it.
            overlayLayout.bringToFront();
            detailsButton.setTypeface(typeface);


            StringBuilder text = new StringBuilder();
            text.append("تریلر ");

            // Only Movie and Series are handled. Any other type keeps the layout's default texts
            // and leaves the title as just the prefix.
            switch (notification.getType()) {
                case Movie: {
                    text.append("فیلم سینمایی ");
                    watchListButton.setText("افزودن فیلم به سرویس خبرم کن");
                    detailsButton.setText("نمایش اطلاعات فیلم و بازیگران");
                    nameText.setText(notification.getName());
                    // The year is wrapped in brackets, so 2019 shows as "[2019]". Series clear the
                    // year instead.
                    yearText.setText("[" + notification.getYear() + "]");
                    genreText.setText(notification.getGenre());

                    break;
                }
                case Series: {
                    text.append("سریال ");
                    watchListButton.setText("افزودن سریال به سرویس خبرم کن");
                    detailsButton.setText("نمایش اطلاعات سریال و بازیگران");
                    nameText.setText(notification.getName());
                    genreText.setText(notification.getGenre());
                    yearText.setText("");
                    break;
                }

            }

            titleText.setText(text);

            // A title already on the wish list gets no watch-list button.
            if (notification.isWishList()) {
                watchListButton.setVisibility(View.GONE);
            }

            // The content and details panels stay hidden, and the loading bar stays shown, until
            // this callback delivers the poster. Nothing changes when only the fallback callback
            // fires.
            GlideMi.getInstance().loadBitmap(rootView.getContext(), notification.getPoster(), R.drawable.I, new GlideMi.BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    try {
                        posterImage.setImageBitmap(bitmap);
                        // The blue_normal color is the tint used when the poster yields no usable
                        // swatch or palette extraction fails.
                        applyPaletteColor(bitmap, ContextCompat.getColor(rootView.getContext(), com.dd.processbutton.R.color.blue_normal));
                        contentLayout.setVisibility(View.VISIBLE);
                        detailsLayout.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.GONE);
                        YoYo.with(Techniques.SlideInLeft).duration(500).playOn(detailsLayout);
                        YoYo.with(Techniques.SlideInUp).duration(500).playOn(contentLayout);
                        YoYo.with(Techniques.SlideInRight).duration(500).playOn(contentLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onBitmapFallback(Bitmap bitmap) {

                }
            });

            // requestFeature must come before the dialog's content is set. DialogFragment sets
            // that content after onCreateView returns, so this call has to stay here. The
            // transparent background lets the layout's own shape show.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return null;
        }

        return rootView;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The null check covers a dismissal before onActivityCreated has created the animator.
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
