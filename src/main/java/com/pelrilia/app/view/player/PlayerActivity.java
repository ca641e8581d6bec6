/*
 * Full-screen video playback screen built on Media3 ExoPlayer with IMA ads. onCreate finds the ad
 * and loading overlays, reads the video from the intent, restores a saved resume position and
 * builds the player with its HTTP source, track selector, optional ad loader and subtitle items.
 * IMA events drive shared state (adPlaying, currentAd and the overlay views): a start shows an ad
 * overlay with Handler-driven progress and skip countdown, and completion, skip or error hands
 * back to the content through a short loading step. Subtitle, audio and speed dialogs share one
 * adapter whose option ids encode renderer, group and track indices, which the select methods
 * decode into track selector overrides. Gestures, enabled only with write-settings permission, use
 * static Handlers to change volume, system brightness and a pending seek. onPause restores
 * brightness, and onDestroy saves the resume point and releases the ad loader and player.
 */
package com.pelrilia.app.view.player;

import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.CaptionStyleCompat;
import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.db.ResumeDBController;
import com.pelrilia.app.ima.ImaAdsLoader;
import com.pelrilia.app.model.Device.DeviceType;
import com.pelrilia.app.model.ads.AdActionType;
import com.pelrilia.app.model.ads.Ads;
import com.pelrilia.app.model.player.PlayerGesture;
import com.pelrilia.app.model.player.PlayerSetting;
import com.pelrilia.app.model.player.SubtitleColor;
import com.pelrilia.app.model.player.SubtitleEdgeType;
import com.pelrilia.app.model.player.SubtitleFont;
import com.pelrilia.app.model.player.VideoPlayer;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.util.UserAgentHelper;
import com.pelrilia.app.view.player3.PlayerSettingDialogFragment;
import com.pelrilia.app.view.start.StartBoyActivity;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

@UnstableApi
public class PlayerActivity extends AppCompatActivity {
    /**
     * Matches each run of one or more characters that are neither a letter nor a digit in any
     * script, since \p{L} and \p{N} are the Unicode letter and number classes; it is compiled once
     * and shared by every instance.
     */
    private static final Pattern NON_ALPHANUMERIC_PATTERN = Pattern.compile("[^\\p{L}\\p{N}]+");

    /**
     * Resume point in milliseconds read from the resume database in loadVideoInfo. It is zero for
     * types other than movie and series or when the video is not resumable, and it is only passed
     * on to initPlayer when above 10000.
     */
    long resumePosition = 0;
    /**
     * User agent from UserAgentHelper, filled in loadVideoInfo before initPlayer, which sends it
     * both as the factory user agent and as an explicit User-Agent request property.
     */
    String userAgent;
    /**
     * Video read from the intent extra "videoPlayer"; its type picks the resume key, the shape of
     * the media item and which resume slot onDestroy writes.
     */
    private VideoPlayer currentVideo;
    /**
     * Created in initPlayer, released and nulled in onDestroy; most readers check it for null so
     * that calls arriving before initPlayer or after onDestroy do nothing.
     */
    private ExoPlayer player;
    /**
     * Found in initPlayer; it hosts the controller and serves as the ad view provider, and its
     * controller is switched off and on across the loading, ad and content phases.
     */
    private PlayerView playerView;

    // IMA
    private ImaAdsLoader adsLoader;

    // Ad progress tracking views
    private RelativeLayout adOverlayLayout; // Container for ad progress UI
    private ProgressBar adProgressBar; // Progress bar for loading and ad playing
    private TextView adTitleView; // Ad title (e.g., "تبلیغ")
    private TextView adCountdownView; // Countdown time text
    private TextView adActionButton; // Ad action button
    private TextView skipAdButton; // Skip ad button
    private RelativeLayout adLoadingLayout; // Loading overlay layout
    private TextView loadingMessageView; // Loading message text
    private ProgressBar loadingProgressBar; // Loading overlay progress bar

    // Ad tracking state
    private Handler adProgressHandler;
    /**
     * Kept next to adProgressHandler so the same runnable instance can be removed from the queue
     * by startAdProgress, hideAdUi and onDestroy.
     */
    private Runnable adProgressRunnable;
    private Ads currentAd; // Store current ad data
    private long adStartTime; // When ad started playing
    private boolean adPlaying = false; // Track if ad is currently playing
    private boolean adSkippable = false; // Track if current ad is skippable

    // Loading state
    private boolean initialLoading = true; // Track initial page loading
    /**
     * Signed seek offset in seconds collected by the horizontal gesture through seekHandler;
     * scheduleSeekAndHideOverlay applies it relative to the current position and resets it, so
     * zero means no seek is pending.
     */
    private int pendingSeekSeconds = 0;
    private boolean subtitlesForced = false; // Subtitles are forced on only once
    private boolean pausedByLifecycle; // Set when onPause paused playing content

    /**
     * Created in loadVideoInfo, or lazily in setupSubtitleSettings if still null; onCreate and
     * onResume dereference it directly, so loadVideoInfo must run before them.
     */
    private Preferences preferences;

    /**
     * Opened in loadVideoInfo to read the resume position, reused or reopened in onDestroy to save
     * it, and then closed.
     */
    private ResumeDBController resumeDb;

    /**
     * Static accessors like this one take the activity as an argument and expose one private field
     * or method each; the anonymous handlers and listeners further down call several of them.
     */
    static boolean isAdSkippable(PlayerActivity playerActivity) {
        return playerActivity.adSkippable;
    }

    /**
     * Used by the ad progress runnable and the delayed seek, both of which check the result for
     * null.
     */
    static ExoPlayer getPlayer(PlayerActivity playerActivity) {
        return playerActivity.player;
    }

    // Ad progress tracking
    private void startAdProgress(Ads ad) {
        // Polls the player once a second to drive the ad progress bar and countdown from the ad's
        // declared duration in seconds, not from the media's own length, and ends the ad itself
        // once the position is within 500 ms of that duration. A declared duration of zero or less
        // returns early and leaves the overlay as it is.
        try {
            double durationSeconds = ad.getDuration();
            if (durationSeconds <= 0) {
                Log.w("AdProgress", "Invalid ad duration: " + durationSeconds);
                return;
            }

            // Clean up any existing handler
            if (adProgressHandler != null) {
                adProgressHandler.removeCallbacks(adProgressRunnable);
            }

            // A no-argument Handler binds to the calling thread's looper; showAdUi calls this
            // inside runOnUiThread, so the runnable runs on the main thread where it may touch
            // views.
            adProgressHandler = new Handler();
            adProgressRunnable = new Runnable() {
                @Override
                public void run() {
                    // The player is read on each pass rather than captured; while it is missing
                    // and an ad is still marked as playing, the runnable retries every 500 ms.
                    Player player = getPlayer(PlayerActivity.this);
                    // Once adPlaying turns false neither branch reposts, so the loop ends by
                    // itself after showContentAfterAd clears the flag.
                    if (player != null && PlayerActivity.this.adPlaying) {
                        long elapsed = player.getCurrentPosition();
                        long totalDuration = (long) (durationSeconds * 1000);

                        if (totalDuration <= 0) {
                            // Retry in 1 second
                            adProgressHandler.postDelayed(this, 1000);
                            return;
                        }

                        // Calculate progress and remaining time
                        int progress = (int) ((elapsed * 100) / totalDuration);
                        // For a 15 second ad totalDuration is 15000; at a position of 7500 the bar
                        // gets 50 and the countdown shows 7, because the remaining 7500 ms is
                        // divided down to whole seconds.
                        long remainingMs = Math.max(0, totalDuration - elapsed);
                        String remainingText = String.valueOf(remainingMs / 1000);

                        // Update UI
                        if (adProgressBar != null) {
                            // Progress can exceed 100 when the position runs past the declared
                            // duration, so it is capped before it reaches the bar.
                            adProgressBar.setProgress(Math.min(progress, 100));
                        }

                        if (adCountdownView != null) {
                            adCountdownView.setText(remainingText);
                        }

                        // Check if ad completed
                        if (elapsed >= totalDuration - 500) { // 500ms buffer
                            // With 15000 ms declared, completion fires at a position of 14500 or
                            // more; this path and the COMPLETED or SKIPPED event can both reach
                            // showContentAfterAd for the same ad.
                            Log.d("AdProgress", "Ad completed via time elapsed");
                            showContentAfterAd();
                        } else {
                            // Continue tracking every second
                            adProgressHandler.postDelayed(this, 1000);
                        }
                    } else if (PlayerActivity.this.adPlaying) {
                        // Player not ready, retry
                        adProgressHandler.postDelayed(this, 500);
                    }
                }
            };

            // Start tracking immediately
            adProgressHandler.post(adProgressRunnable);
        } catch (Exception e) {
            Log.e("AdProgress", "Error starting ad progress tracking", e);
        }
    }

    static PlayerView getPlayerView(PlayerActivity playerActivity) {
        return playerActivity.playerView;
    }

    private void pausePlaybackTimers() {

    }

    /**
     * Used by the No button of the write-settings dialog to store its flag.
     */
    static Preferences getPreferences(PlayerActivity playerActivity) {
        return playerActivity.preferences;
    }

    // Skip countdown
    private void startSkipCountdown(int skipTimeSeconds, String buttonText) {
        // Counts down once a second on a fresh Handler: for skipTimeSeconds 5 the button reads
        // buttonText followed by 5, 4, 3, 2 and 1 at zero to four seconds, and at five seconds
        // switches to a fixed label and sets adSkippable. Any earlier countdown is cancelled first
        // so two runnables never update the button together.
        try {
            Log.d("SkipCountdown", "Starting skip countdown with " + skipTimeSeconds + " seconds");

            // Clean up any existing handler
            if (skipCountdownHandler != null) {
                skipCountdownHandler.removeCallbacks(skipCountdownRunnable);
            }

            skipCountdownHandler = new Handler();
            skipCountdownRunnable = new Runnable() {
                // remaining is a field of the anonymous runnable, so its value survives between
                // the delayed re-posts of the same instance.
                int remaining = skipTimeSeconds;

                @Override
                public void run() {
                    try {
                        if (remaining > 0) {
                            String timeText = String.valueOf(remaining);
                            // skipAdButton must already be set; setupSkipButton returns before
                            // starting the countdown when it is null.
                            skipAdButton.setText(buttonText + " " + timeText);
                            remaining--;
                            skipCountdownHandler.postDelayed(this, 1000);
                        } else {
                            skipAdButton.setText("رد کردن تبلیغ");
                            adSkippable = true;
                            Log.d("SkipCountdown", "Skip button now active!");
                        }
                    } catch (Exception e) {
                        Log.e("SkipCountdown", "Error in skip countdown runnable", e);
                    }
                }
            };

            // Posting instead of calling run directly shows the first number on the next pass of
            // the main loop rather than inside the caller.
            skipCountdownHandler.post(skipCountdownRunnable);
        } catch (Exception e) {
            Log.e("SkipCountdown", "Error starting skip countdown", e);
        }
    }

    static int getPendingSeek(PlayerActivity playerActivity) {
        return playerActivity.pendingSeekSeconds;
    }

    private void releaseTimers() {

    }

    static TextView getSkipAdButton(PlayerActivity playerActivity) {
        return playerActivity.skipAdButton;
    }

    /**
     * Two subtitle formats match on language, label and sample MIME type only. If either format is null the
     * result is false.
     */
    private boolean isSameSubtitleFormat(Format format1, Format format2) {
        if (format1 != null && format2 != null) {
            // The match is used to find the mapped index of the subtitle the player is showing;
            // two tracks that share language, label and MIME type both resolve to whichever comes
            // first in the mapped groups.
            if (Objects.equals(format1.language, format2.language) && Objects.equals(format1.label, format2.label) && Objects.equals(format1.sampleMimeType, format2.sampleMimeType)) {
                return true;
            }
        }
        return false;
    }

    static Handler getSkipCountdownHandler(PlayerActivity playerActivity) {
        return playerActivity.skipCountdownHandler;
    }

    // Update resize button icon based on current mode
    private void updateResizeButtonIcon() {
        // Returns early until setupPlayerControls has found the button; after that each of the
        // five resize modes picks its own drawable, and one more covers any value outside them.
        if (resizeButton == null) return;

        try {
            int iconRes;
            switch (resizeMode) {
                case AspectRatioFrameLayout.RESIZE_MODE_FIT: // FIT
                    iconRes = R.drawable.R;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH: // FIXED_WIDTH
                    iconRes = R.drawable.T;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT: // FIXED_HEIGHT
                    iconRes = R.drawable.S;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FILL: // FILL
                    iconRes = R.drawable.Q;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_ZOOM: // ZOOM
                    iconRes = R.drawable.U;
                    break;
                default:
                    iconRes = R.drawable.P;
                    break;
            }
            resizeButton.setImageResource(iconRes);
        } catch (Exception e) {
            Log.e("ResizeButtonIcon", "Error updating resize button icon", e);
        }
    }

    /**
     * Called from seekHandler with the running gesture total and with zero once the seek has been
     * applied.
     */
    static void setPendingSeek(PlayerActivity playerActivity, int i) {
        playerActivity.pendingSeekSeconds = i;
    }

    static void onResizeButtonClicked(PlayerActivity playerActivity) {
        playerActivity.cycleResizeMode();
    }

    /**
     * Reached only on the first STATE_READY, guarded by subtitlesForced in the player listener.
     */
    static void forceSubtitles(PlayerActivity playerActivity) {
        playerActivity.forceSubtitleTrack();
    }

    static void finishAdTransition(PlayerActivity playerActivity) {
        playerActivity.showContentAfterAd();
    }

    /**
     * Called on every ACTION_UP of the touch area, so each lift of a finger schedules the overlay
     * hide and any pending seek.
     */
    static void applyPendingSeek(PlayerActivity playerActivity) {
        playerActivity.scheduleSeekAndHideOverlay();
    }

    static void renderCues(PlayerActivity playerActivity, CueGroup cueGroup) {
        playerActivity.renderSubtitleCues(cueGroup);
    }

    /**
     * Reached from settingsHandler when a message's what is 1.
     */
    static void onDefaultSubtitleRequest(PlayerActivity playerActivity) {
        playerActivity.persistDefaultSubtitleStyle();
    }

    /**
     * Reached from settingsHandler for any other what, with the PlayerSetting taken from the
     * message's obj.
     */
    static void onSubtitleSettingChanged(PlayerActivity playerActivity,PlayerSetting playerSetting) {
        playerActivity.applySubtitleSettings(playerSetting);
    }

    static void bindPlayerControls(PlayerActivity playerActivity, PlayerView playerView) {
        playerActivity.setupPlayerControls(playerView);
    }

    /**
     * Shared list adapter for the subtitle, audio and speed dialogs; it keeps one highlighted row
     * and reports the chosen option's id, whose meaning depends on which builder filled the list.
     */
    private static class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.ViewHolder> {
        private List<TrackOption> trackOptions;
        private OnTrackSelectedListener listener;
        /**
         * Index of the highlighted row; it is -1 only while the constructor runs and at least 0
         * afterwards.
         */
        private int selectedPosition = -1;

        interface OnTrackSelectedListener {
            void onTrackSelected(int trackId);
        }

        /**
         * Starts on the first option flagged selected; when none is flagged it falls back to row
         * 0, which is the off entry for subtitles, the first listed track for audio and 0.5x for
         * speed. With an empty list the index is still 0, but no row is ever bound.
         */
        TrackAdapter(List<TrackOption> trackOptions, OnTrackSelectedListener listener) {
            this.trackOptions = trackOptions;
            this.listener = listener;

            // Find initially selected position
            for (int i = 0; i < trackOptions.size(); i++) {
                if (this.trackOptions.get(i).selected) {
                    selectedPosition = i;
                    break;
                }
            }

            // If no track is selected (like no active subtitle), select the first option (usually "غیر فعال" or "پیش‌فرض")
            if (selectedPosition == -1) {
                selectedPosition = 0;
            }
        }

        /**
         * Inflates a fresh row view for each holder the RecyclerView asks for; attaching it is
         * left to the RecyclerView, hence the false argument.
         */
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.F0, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            try {
                TrackOption option = trackOptions.get(position);
                // The highlight comes from selectedPosition rather than the option flag, so it
                // follows clicks made while the dialog stays open.
                boolean isSelected = position == selectedPosition;
                holder.bind(option, isSelected);

                // position is captured by the lambda when the row is bound; the list is never
                // resized after construction, so it keeps naming the same option.
                holder.itemView.setOnClickListener(v -> {
                    try {
                        // Always update UI, even if the same position is clicked
                        int previousSelected = selectedPosition;
                        selectedPosition = position;

                        // Update all items to reflect new selection
                        if (previousSelected >= 0 && previousSelected < trackOptions.size()) {
                            // The option flags are updated together with selectedPosition so both
                            // records of the selection agree.
                            trackOptions.get(previousSelected).selected = false;
                        }
                        trackOptions.get(selectedPosition).selected = true;

                        // Notify adapter of changes
                        if (previousSelected != -1)
                            notifyItemChanged(previousSelected);
                        // Both rows are refreshed separately; clicking the highlighted row again
                        // just refreshes that row twice.
                        notifyItemChanged(selectedPosition);

                        // Always call listener, even for the same selection
                        listener.onTrackSelected(option.id);
                    } catch (Exception e) {
                        Log.e("TrackAdapter", "Error selecting track: " + e.getMessage());
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                Log.e("TrackAdapter", "Error binding track option: " + e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return trackOptions.size();
        }

        /**
         * Holds the icon, title and description views of one row; all three ids must exist in the
         * row layout because bind uses them without null checks.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView titleText;
            TextView descriptionText;
            ImageView iconImage;

            ViewHolder(View view) {
                super(view);
                iconImage = view.findViewById(R.id.M7);
                titleText = view.findViewById(R.id.fa);
                descriptionText = view.findViewById(R.id.ea);
            }

            /**
             * detail must be non-null because its emptiness decides visibility; every builder
             * passes either an empty string or a formatted description.
             */
            void bind(TrackOption option, boolean isSelected) {
                try {
                    titleText.setText(option.label);
                    descriptionText.setText(option.detail);

                    // Hide description if empty
                    if (option.detail.isEmpty()) {
                        descriptionText.setVisibility(View.GONE);
                    } else {
                        descriptionText.setVisibility(View.VISIBLE);
                    }

                    // Strong visual feedback for selected item
                    if (isSelected) {
                        // Highlighted style for selected tracks
                        iconImage.setImageResource(R.drawable.e);
                        iconImage.setColorFilter(0xFF54C159); // Green for selected icon
                        titleText.setTextColor(0xFF54C159); // Green for selected title
                        descriptionText.setTextColor(0xFFB3B3B3); // Gray for description
                    } else {
                        // Regular style for unselected tracks
                        iconImage.setImageResource(R.drawable.v);
                        iconImage.setColorFilter(0xFFFFFFFF); // White icon
                        titleText.setTextColor(0xFFFFFFFF); // White title
                        descriptionText.setTextColor(0xFFB3B3B3); // Gray for description
                    }
                } catch (Exception e) {
                    Log.e("TrackAdapter", "Error binding track option: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Plain row model: id is an encoded track id, 0 for the subtitle off entry, or an index into
     * the speed table, depending on the builder; selected gives the first highlight and is updated
     * on click.
     */
    private static class TrackOption {
        int id;
        String label;
        String detail;
        boolean selected;

        TrackOption(int id, String label, String detail, boolean selected) {
            this.id = id;
            this.label = label;
            this.detail = detail;
            this.selected = selected;
        }
    }

    /**
     * Step between subtitle size levels as a fraction of the subtitle view's height, the unit
     * setFractionalTextSize takes; defaultSubtitleSize is derived from it.
     */
    public static float subtitleSizeStep = 0.005f;

    /**
     * Display size in pixels recorded in onCreate; GestureMan reads both in its constructor, so
     * they must be set before initGestureControls runs.
     */
    public static int screenWidth = 0, screenHeight = 0;
    /**
     * These overlay views are found only in initGestureControls, so they stay null when gesture
     * controls were not set up.
     */
    public RelativeLayout volumeOverlayLayout;
    public TextView volumeValueText;
    public TextView brightnessValueText;
    public RelativeLayout brightnessOverlayLayout;
    public TextView seekOverlayText;
    public RelativeLayout touchArea;
    /**
     * Set by the first scroll of a touch and cleared on ACTION_UP, so GestureMan picks the gesture
     * type once per touch.
     */
    public static boolean gestureInProgress = false;
    public SeekBar volumeSeekBar;
    public SeekBar brightnessSeekBar;
    public AudioManager audioManager;
    /**
     * Static so GestureMan can post to it; a message with what 0 darkens and 1 brightens by one
     * step of 17.
     */
    public static Handler brightnessHandler;
    /**
     * Receives seek gesture messages whose what carries the signed running total in seconds, not a
     * single step.
     */
    public static Handler seekHandler;

    public GestureDetector gestureDetector;
    /**
     * Application content resolver for System settings; its being non-null is what tells onPause
     * that brightness was taken over and must be written back.
     */
    private ContentResolver settingsResolver;
    /**
     * Brightness and mode read before the mode is forced to manual; onPause writes both back.
     */
    int originalBrightness;
    int originalBrightnessMode;

    /**
     * Handler and runnable of the skip countdown; startSkipCountdown cancels the old runnable
     * before starting again, and hideAdUi and onDestroy remove it.
     */
    private Handler skipCountdownHandler;
    private Runnable skipCountdownRunnable;

    private ImageButton resizeButton;
    /**
     * Current AspectRatioFrameLayout mode, starting at FIXED_HEIGHT; cycleResizeMode advances it
     * and updateResizeButtonIcon mirrors it on the button.
     */
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;

    /**
     * Bold face used when the DEFAULT font is chosen in applySubtitleSettings.
     */
    private Typeface iranSansBoldTypeface;

    private void initGestureControls() {
        // Binds the gesture overlays, sizes both vertical seek bars, takes over screen brightness
        // and wires the touch area to GestureMan. It reads and writes System settings, so it is
        // reached only after requestWriteSettingsPermission reports the permission; a missing
        // brightness setting skips the rest through the catch below.
        try {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            this.volumeOverlayLayout = findViewById(R.id.rb);
            this.volumeValueText = findViewById(R.id.qb);
            this.brightnessOverlayLayout = findViewById(R.id.N);
            this.brightnessValueText = findViewById(R.id.M);
            this.seekOverlayText = findViewById(R.id.s9);
            this.touchArea = findViewById(R.id.N2);
            this.volumeSeekBar = findViewById(R.id.pb);
            this.brightnessSeekBar = findViewById(R.id.L);

            // Each bar is as long as the display height divided by 2.5, so a 1080 pixel tall
            // display gives 432 pixels; one is pinned to the right edge and the other to the left,
            // both vertically centred.
            RelativeLayout.LayoutParams volumeSeekBarParams = new RelativeLayout.LayoutParams((int) (((double) displayMetrics.heightPixels) / 2.5d), ViewGroup.LayoutParams.WRAP_CONTENT);
            volumeSeekBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
            volumeSeekBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            this.volumeSeekBar.setLayoutParams(volumeSeekBarParams);

            RelativeLayout.LayoutParams brightnessSeekBarParams = new RelativeLayout.LayoutParams((int) (((double) displayMetrics.heightPixels) / 2.5d), ViewGroup.LayoutParams.WRAP_CONTENT);
            brightnessSeekBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
            brightnessSeekBarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            this.brightnessSeekBar.setLayoutParams(brightnessSeekBarParams);


            // Audio manager for the music stream, also handed to GestureMan through its
            // constructor.
            this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The bar uses the music stream's own scale, so one progress step is one system volume
            // step.
            this.volumeSeekBar.setMax(this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            this.volumeSeekBar.setProgress(this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

            // onProgressChanged also fires for programmatic setProgress calls, so gesture updates
            // and user drags both end in setStreamVolume.
            this.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    PlayerActivity.this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            this.settingsResolver = getApplicationContext().getContentResolver();
            // The real brightness is read and kept, so onPause restores the user's value.
            this.originalBrightness = Settings.System.getInt(this.settingsResolver, "screen_brightness");
            this.originalBrightnessMode = Settings.System.getInt(this.settingsResolver, "screen_brightness_mode");
            // Brightness mode is set to manual before any brightness value is written; the mode
            // read just above is what onPause restores.
            Settings.System.putInt(this.settingsResolver, "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            // Brightness 0 to 255 is shown as 0 to 15 by dividing by 17, so 128 becomes 7; the
            // bar's maximum of 15 matches 255 divided by 17.
            int val = this.originalBrightness / 17;
            this.brightnessSeekBar.setMax(15);
            this.brightnessValueText.setText(String.valueOf(val));
            this.brightnessSeekBar.setProgress(val);

            // Each message moves brightness by 17 from the current system value and clamps it to
            // 17 through 255; from 30, a what of 0 gives 13, raised to 17 and shown as 1. A what
            // other than 0 or 1 starts from 0 and also lands on 17.
            brightnessHandler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    try {
                        int currentBrightness = Settings.System.getInt(PlayerActivity.this.settingsResolver, "screen_brightness");
                        int newBrightness = 0;

                        if (message.what == 0) {
                            newBrightness = currentBrightness - 17;
                        } else if (message.what == 1) {
                            newBrightness = currentBrightness + 17;
                        }

                        if (newBrightness <= 17) {
                            newBrightness = 17;
                        } else if (newBrightness > 255) {
                            newBrightness = 255;
                        }

                        Settings.System.putInt(PlayerActivity.this.settingsResolver, "screen_brightness", newBrightness);
                        // The overlay shows brightness divided by 17, so 255 reads 15 and the
                        // floor of 17 reads 1.
                        PlayerActivity.this.brightnessValueText.setText(String.valueOf(newBrightness / 17));
                        PlayerActivity.this.brightnessSeekBar.setProgress(newBrightness / 17);
                        PlayerActivity.this.brightnessOverlayLayout.setVisibility(View.VISIBLE);
                        PlayerActivity.this.brightnessSeekBar.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // Stores the gesture's running total as the pending seek and shows it in the overlay,
            // so a what of -75 reads "[ - 01:15]"; with no player the message is ignored and
            // nothing becomes pending.
            seekHandler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    try {
                        if (PlayerActivity.this.player != null) {
                            PlayerActivity.this.setPendingSeek(PlayerActivity.this, message.what);
                            seekOverlayText.setText(formatSignedTime(message.what));
                            seekOverlayText.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // GestureMan gets the volume views directly, while brightness and seek steps go
            // through the static handlers above.
            this.gestureDetector = new GestureDetector(this, new GestureMan(this.audioManager, this.volumeSeekBar, this.volumeOverlayLayout, this.volumeValueText));


            // Records when the first event of a touch arrived and passes every non-lift event to
            // the GestureDetector. Every lift ends the gesture and schedules the pending seek, and
            // a lift soon enough after the first event also shows the controller.
            touchArea.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    try {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            PlayerActivity.gestureInProgress = false;
                            PlayerActivity.this.applyPendingSeek(PlayerActivity.this);

                            long upTime = System.currentTimeMillis();
                            // A lift within 100 ms of the first event counts as a tap; a touch
                            // starting at 1000 and lifting at 1080 shows the controller.
                            if (upTime - PlayerActivity.this.touchDownTime < 100 &&
                                    PlayerActivity.this.getPlayerView(PlayerActivity.this) != null) {
                                PlayerActivity.this.getPlayerView(PlayerActivity.this).showController();
                            }

                            PlayerActivity.this.touchDownTime = 0;
                            // Returning false on the lift leaves the up event unconsumed, so the
                            // view's own touch handling still receives it.
                            return false;
                        } else {
                            if (PlayerActivity.this.touchDownTime == 0) {
                                PlayerActivity.this.touchDownTime = System.currentTimeMillis();
                            }
                            return PlayerActivity.this.gestureDetector.onTouchEvent(motionEvent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Time of the first event of the current touch in milliseconds; 0 means no touch is in
     * progress, and every lift resets it.
     */
    long touchDownTime = 0;


    // IMA - Event Listeners
    private AdErrorEvent.AdErrorListener createAdErrorListener() {
        // On any ad error the loading overlay is hidden and the controller enabled, then
        // showContentAfterAd runs the usual hand-back, which turns the controller off for its
        // short transition and back on at its end.
        return errorEvent -> {
            Log.e("eMi", "Ad Error: " + errorEvent.getError().getMessage());

            // Hide the loading overlay
            runOnUiThread(() -> {
                if (adLoadingLayout != null) {
                    adLoadingLayout.setVisibility(View.GONE);
                }

                // Show player controls for content
                if (playerView != null) {
                    playerView.setUseController(true);
                    playerView.showController();
                }
            });

            // Ensure content starts playing if ad fails
            showContentAfterAd();
        };
    }

    private AdEvent.AdEventListener createAdEventListener() {
        // Maps IMA event types to the tag strings handleAdEvent expects and adds the flow changes:
        // STARTED also runs onAdStarted, while COMPLETED and SKIPPED hand back to content. Types
        // without a case are only logged, and each case checks the ad for null first.
        return adEvent -> {
            AdEvent.AdEventType adType = adEvent.getType();
            String logMessage = "IMA event: " + adType;

            // Get ads data from the event - IMPORTANT for tracking
            Ad adData = adEvent.getAd();

            switch (adType) {
                case LOADED:
                    logMessage += " - تبلیغ بارگذاری شد";
                    // Store ads data when ad is loaded
                    if (adData != null) {
                        handleAdEvent(adData, "AD_LOADED");
                    }
                    break;

                case STARTED:
                    logMessage += " - تبلیغ شروع شد";
                    // Store ads data when ad starts for tracking
                    if (adData != null) {
                        handleAdEvent(adData, "AD_STARTED");
                    }
                    // onAdStarted runs even when the event carries no ad, so adPlaying is set for
                    // every STARTED event.
                    onAdStarted();
                    break;

                case COMPLETED:
                    logMessage += " - تبلیغ تمام شد";
                    // Store ads data when ad completes
                    if (adData != null) {
                        handleAdEvent(adData, "AD_COMPLETED");
                    }
                    showContentAfterAd();
                    break;

                case SKIPPED:
                    logMessage += " - تبلیغ skip شد";
                    // Store ads data when ad is skipped
                    if (adData != null) {
                        handleAdEvent(adData, "AD_SKIPPED");
                    }
                    showContentAfterAd();
                    break;

                case FIRST_QUARTILE:
                    if (adData != null) {
                        handleAdEvent(adData, "AD_FIRST_QUARTILE");
                    }
                    break;

                case MIDPOINT:
                    if (adData != null) {
                        handleAdEvent(adData, "AD_MIDPOINT");
                    }
                    break;

                case THIRD_QUARTILE:
                    if (adData != null) {
                        handleAdEvent(adData, "AD_THIRD_QUARTILE");
                    }
                    break;
            }
            Log.i("emi", logMessage);
        };
    }

    /**
     * Advances FIT, FIXED_WIDTH, FIXED_HEIGHT, FILL, ZOOM and back to FIT, and restarts at FIT
     * from any unknown value. From the initial FIXED_HEIGHT the first click gives FILL and the
     * fifth returns to FIXED_HEIGHT.
     */
    private void cycleResizeMode() {
        try {
            switch (resizeMode) {
                case AspectRatioFrameLayout.RESIZE_MODE_FIT: // FIT -> FIXED_WIDTH
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH: // FIXED_WIDTH -> FIXED_HEIGHT
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT: // FIXED_HEIGHT -> FILL
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FILL: // FILL -> ZOOM
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_ZOOM: // ZOOM -> FIT
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                    break;
                default:
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT; // Default fallback
                    break;
            }

            // Apply the new resize mode
            if (playerView != null) {
                // The view is updated only when it exists, but resizeMode still advances so the
                // icon and the toast stay in step with the field.
                playerView.setResizeMode(resizeMode);
            }

            // Icon and toast both read resizeMode, so they must run after the switch above has
            // changed it.
            updateResizeButtonIcon();
            showResizeModeToast();

        } catch (Exception e) {
            Log.e("ResizeModeError", "Error changing resize mode", e);

            e.printStackTrace();
        }
    }

    // Keep subtitles enabled in the track selector
    private void forceSubtitleTrack() {
        // Only clears the text-type disabled flag and keeps every other parameter, including any
        // override from selectSubtitleTrack; the track selector must be the DefaultTrackSelector
        // built in initPlayer for the cast to hold.
        try {
            if (player != null) {
                DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.getTrackSelector();
                DefaultTrackSelector.Parameters.Builder parametersBuilder = trackSelector.buildUponParameters();
                parametersBuilder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false);
                trackSelector.setParameters(parametersBuilder.build());
            }
        } catch (Exception e) {
            Log.e("PlayerActivity", "Error forcing subtitles", e);
            e.printStackTrace();
        }
    }

    private void setupPlayerControls(PlayerView playerView) {
        // Wires the custom controller buttons found inside the given PlayerView and skips any that
        // are missing. Since setOnClickListener replaces the previous listener, repeated calls on
        // each ready state do not stack handlers.
        try {
            View subtitlesButton = playerView.findViewById(R.id.Z1);
            if (subtitlesButton != null) {
                // Each button opens the shared selection dialog with a type string that
                // showTrackDialog compares exactly.
                subtitlesButton.setOnClickListener(view -> {
                    // When subtitles button is clicked
                    PlayerActivity.this.showTrackDialog("subtitle");
                });
                subtitlesButton.setVisibility(View.VISIBLE);
            }

            View audioButton = playerView.findViewById(androidx.media3.ui.R.id.exo_audio_track);
            if (audioButton != null) {
                audioButton.setOnClickListener(v -> {
                    PlayerActivity.this.showTrackDialog("audio");
                });
                audioButton.setVisibility(View.VISIBLE);
            }

            View exoSpeedButton = playerView.findViewById(R.id.X1);
            if (exoSpeedButton != null) {
                exoSpeedButton.setOnClickListener(v -> showTrackDialog("speed"));
                exoSpeedButton.setVisibility(View.VISIBLE);
            }
            View settingsButton = playerView.findViewById(R.id.W1);

            if (settingsButton != null) {
                settingsButton.setOnClickListener(view -> {
                    // When settings button is clicked
                    try {
                        // The current subtitleSetting travels to the settings dialog as a
                        // Serializable under the key "set".
                        Bundle e = new Bundle();
                        e.putSerializable("set", subtitleSetting);
                        FragmentManager fm = getFragmentManager();
                        PlayerSettingDialogFragment d = new PlayerSettingDialogFragment();
                        d.setArguments(e);
                        d.show(fm, "dialog");

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });
                settingsButton.setVisibility(View.VISIBLE);
            }

            // Resize/aspect ratio button
            resizeButton = playerView.findViewById(R.id.V1);
            if (resizeButton != null) {
                resizeButton.setVisibility(View.VISIBLE);
                updateResizeButtonIcon();

                resizeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // When resize/aspect ratio button is clicked
                            PlayerActivity.this.onResizeButtonClicked(PlayerActivity.this);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }

            // Exit finishes the activity, so onPause, onStop and onDestroy follow and the resume
            // point is saved.
            View exitBtn = playerView.findViewById(R.id.S1);
            if (exitBtn != null) {
                exitBtn.setOnClickListener(view -> {
                    // When exit button is clicked
                    try {
                        finish();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });
            }

            // Play and pause use the standard Media3 controller ids, and their images are replaced
            // on each binding.
            ImageView playBtn = playerView.findViewById(androidx.media3.ui.R.id.exo_play);
            ImageView pauseBtn = playerView.findViewById(androidx.media3.ui.R.id.exo_pause);

            if (playBtn != null) {
                playBtn.setImageResource(R.drawable.V);
            }
            if (pauseBtn != null) {
                pauseBtn.setImageResource(R.drawable.O);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Skip button visibility
    private void setupSkipButton(Ads ad) {
        // A positive skip offset shows the button and starts the countdown with the offset
        // truncated to whole seconds, so 5.7 counts down from 5; zero or less hides the button and
        // marks the ad not skippable.
        try {
            if (skipAdButton == null) {
                Log.e("SkipButton", "skipAdButton is null");
                return;
            }

            double skipTime = ad.getSkipAfter();
            boolean isSkippable = skipTime > 0;

            Log.d("SkipButton", "Skip offset: " + skipTime + ", Is skippable: " + isSkippable);

            if (isSkippable && skipTime > 0) {
                // Ad is skippable
                skipAdButton.setVisibility(View.VISIBLE);
                adSkippable = true;
                startSkipCountdown((int) skipTime, ad.getSkipButtonText());
            } else {
                // Ad is not skippable
                skipAdButton.setVisibility(View.GONE);
                adSkippable = false;
            }
        } catch (Exception e) {
            Log.e("SkipButton", "Error setting up skip button", e);
        }
    }


    static ContentResolver getSettingsResolver(PlayerActivity playerActivity) {
        return playerActivity.settingsResolver;
    }

    // Show initial loading state
    private void showInitialLoading() {
        // Hides the ad overlay and controller while content or an ad loads, and arms a two second
        // fallback that hides the loading layout and shows the controller if no ad has started.
        // loadVideoInfo shows the loading layout right after this runs in onCreate, so the
        // fallback is what removes it when no ad arrives.
        try {
            runOnUiThread(() -> {
                // Hide ad overlay if visible
                if (adOverlayLayout != null) {
                    adOverlayLayout.setVisibility(View.GONE);
                }

                // Show player but keep controls hidden during loading
                if (playerView != null) {
                    playerView.setUseController(false);
                    playerView.hideController(); // Hide controls during loading
                }

                Log.d("InitialLoading", "Initial loading screen shown");
            });

            // Set timeout for initial loading
            new Handler().postDelayed(() -> {
                // Both flags are checked when the delay ends: onAdStarted may have cleared
                // initialLoading, and an ad still playing also suppresses the fallback.
                if (initialLoading && !adPlaying) {
                    Log.d("InitialLoading", "Timeout reached - showing player UI");
                    runOnUiThread(() -> {
                        if (adLoadingLayout != null) {
                            adLoadingLayout.setVisibility(View.GONE);
                        }

                        // Show player controls
                        if (playerView != null) {
                            playerView.setUseController(true);
                            playerView.showController();
                        }
                    });
                    initialLoading = false;
                }
            }, 2000); // 2 second timeout
        } catch (Exception e) {
            Log.e("InitialLoading", "Error showing initial loading screen", e);
        }
    }

    static ImaAdsLoader getAdsLoader(PlayerActivity playerActivity) {
        return playerActivity.adsLoader;
    }

    private void onPlaybackPrepared() {
    }

    /**
     * Builds the toast text from resizeMode after a fixed prefix; the default label covers values
     * outside the five modes.
     */
    private void showResizeModeToast() {
        try {
            String modeText = "";
            switch (resizeMode) {
                case AspectRatioFrameLayout.RESIZE_MODE_FIT: // FIT
                    modeText = "متناسب با صفحه";
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH: // FIXED_WIDTH
                    modeText = "عرض ثابت";
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT: // FIXED_HEIGHT
                    modeText = "ارتفاع ثابت";
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FILL: // FILL
                    modeText = "پر کردن صفحه";
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_ZOOM: // ZOOM
                    modeText = "بزرگنمایی";
                    break;
                default:
                    modeText = "حالت پیش\u200cفرض";
                    break;
            }

            android.widget.Toast.makeText(this, "حالت نمایش: " + modeText, android.widget.Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("ResizeModeToastError", "Error showing resize mode toast", e);

            e.printStackTrace();
        }
    }

    // Check if ad is currently playing
    static boolean isAdPlaying(PlayerActivity playerActivity) {
        return playerActivity.adPlaying;
    }

    // Show the subtitle, audio or speed selection dialog
    private void showTrackDialog(String type) {
        // Builds one dialog for the type subtitle, audio or speed: each fills the shared list from
        // its builder, and its callback applies the choice and dismisses the dialog. Any other
        // type string shows the dialog with an empty list and the layout's own header.
        try {
            // Create dialog with transparent background for custom styling
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.a);
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.E0, null);
            AlertDialog dialog = builder.setView(view).create();

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            // Set header icon and title based on track type
            ImageView headerIcon = view.findViewById(R.id.r1);
            TextView headerTitle = view.findViewById(R.id.s1);
            RecyclerView recyclerView = view.findViewById(R.id.G6);

            // Setup RecyclerView
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            if (type.equals("subtitle")) {
                headerIcon.setImageResource(R.drawable.X);
                headerTitle.setText("انتخاب زیرنویس");

                List<TrackOption> subtitleOptions = buildSubtitleOptions();
                // Choosing a subtitle row applies it and closes the dialog; the adapter calls back
                // even when the highlighted row is chosen again, so that choice is reapplied.
                TrackAdapter adapter = new TrackAdapter(subtitleOptions, trackId -> {
                    selectSubtitleTrack(trackId);
                    dialog.dismiss();
                });
                recyclerView.setAdapter(adapter);

            } else if (type.equals("audio")) {
                headerIcon.setImageResource(R.drawable.N);
                headerTitle.setText("انتخاب صدا و دوبله");

                List<TrackOption> audioOptions = buildAudioOptions();
                // For audio the chosen id goes to selectAudioTrack, which clears earlier audio
                // overrides before setting the new one.
                TrackAdapter adapter = new TrackAdapter(audioOptions, trackId -> {
                    selectAudioTrack(trackId);
                    dialog.dismiss();
                });
                recyclerView.setAdapter(adapter);

            } else if (type.equals("speed")) {
                headerIcon.setImageResource(R.drawable.W);
                headerTitle.setText("تنظیم سرعت پخش");

                List<TrackOption> speedOptions = buildSpeedOptions();
                TrackAdapter adapter = new TrackAdapter(speedOptions, trackId -> {
                    // Values must stay aligned with speedValues in buildSpeedOptions, where the
                    // option id is the array index; id 3 sets 1.25x. An out-of-range id or a
                    // missing player changes nothing but still closes the dialog.
                    float[] speedValues = {0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f};
                    if (trackId >= 0 && trackId < 6 && player != null) {
                        float speed = speedValues[trackId];
                        player.setPlaybackSpeed(speed);
                    }
                    dialog.dismiss();
                });
                recyclerView.setAdapter(adapter);
            }

            dialog.show();

        } catch (Exception e) {
            Log.e("TrackSelectionDialogErr", "Error showing track selection dialog", e);
            e.printStackTrace();
        }
    }

    /**
     * Lists every track of every audio renderer in the track selector's current mapping, labelled
     * by language and described by bitrate, channels and sample rate. Without a player, or before
     * any tracks are mapped, the list is empty.
     */
    private List<TrackOption> buildAudioOptions() {
        List<TrackOption> options = new ArrayList<>();

        try {
            // Get current selected audio track ID first
            int currentSelectedTrackId = getSelectedAudioTrackId();
            Log.d("AudioOptions", "Current selected audio track ID: " + currentSelectedTrackId);

            if (player != null) {
                DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.getTrackSelector();
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

                if (mappedTrackInfo != null) {
                    // Iterate through all renderers to find audio tracks
                    for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                        // Only audio renderers contribute; tracks from several audio renderers are
                        // told apart by the renderer part of the id.
                        if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_AUDIO) {
                            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

                            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                                TrackGroup trackGroup = trackGroups.get(groupIndex);

                                for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                                    Format format = trackGroup.getFormat(trackIndex);
                                    String languageName = getLanguageName(format);
                                    String audioTrackInfo = describeAudioFormat(format);

                                    // Create unique ID that includes renderer index
                                    int trackId = rendererIndex * 1000 + groupIndex * 100 + trackIndex + 1;
                                    // The highlight follows getSelectedAudioTrackId, which uses
                                    // the same encoding, so the two must change together.
                                    boolean isSelected = (trackId == currentSelectedTrackId);

                                    Log.d("AudioOptions", "Track ID: " + trackId +
                                            ", Name: " + languageName +
                                            ", Selected: " + isSelected);

                                    options.add(new TrackOption(trackId, languageName, audioTrackInfo, isSelected));
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.e("AudioOptionsError", "Error getting audio options", e);
            e.printStackTrace();
        }

        return options;
    }

    private String describeAudioFormat(Format format) {
        // Joins the known fields with a bullet separator; 128000 bps, 2 channels and 48000 Hz give
        // "128 kbps • stereo • 48 kHz". Fields equal to NO_VALUE are left out, and integer
        // division turns 44100 Hz into 44 kHz.
        StringBuilder audioTrackInfo = new StringBuilder();

        try {
            // Bitrate
            if (format.bitrate != Format.NO_VALUE) {
                audioTrackInfo.append(format.bitrate / 1000).append(" kbps");
            }

            // Channel count
            if (format.channelCount != Format.NO_VALUE) {
                if (audioTrackInfo.length() > 0) {
                    audioTrackInfo.append(" • ");
                }
                // One and two channels get names, five or more are grouped together, and three or
                // four are printed as a count, such as "3 channel".
                if (format.channelCount == 1) {
                    audioTrackInfo.append("mono");
                } else if (format.channelCount == 2) {
                    audioTrackInfo.append("stereo");
                } else if (format.channelCount >= 5) {
                    audioTrackInfo.append("surround!");
                } else {
                    audioTrackInfo.append(format.channelCount).append(" channel");
                }
            }

            // Sample rate
            if (format.sampleRate != Format.NO_VALUE) {
                if (audioTrackInfo.length() > 0) {
                    audioTrackInfo.append(" • ");
                }
                audioTrackInfo.append(format.sampleRate / 1000).append(" kHz");
            }

        } catch (Exception e) {
            Log.e("AudioTrackInfoError", "Error getting audio track info", e);
            e.printStackTrace();
        }

        return audioTrackInfo.toString();
    }

    private boolean isSameAudioFormat(Format format1, Format format2) {
        // Two formats count as the same audio track when bitrate, channel count, sample rate,
        // language and codecs all match; labels and ids are ignored, and null on either side never
        // matches.
        if (format1 == null || format2 == null) return false;

        // Compare key properties that should match
        return format1.bitrate == format2.bitrate &&
                format1.channelCount == format2.channelCount &&
                format1.sampleRate == format2.sampleRate &&
                Objects.equals(format1.language, format2.language) &&
                Objects.equals(format1.codecs, format2.codecs);
    }

    private int getSelectedAudioTrackId() {
        // Returns the encoded id of the current audio choice: an explicit override wins, otherwise
        // the playing track is matched by format against the mapped groups. When nothing is found,
        // including with no player, it returns 1, the id of renderer 0, group 0, track 0.
        if (player == null) return 1; // Default to track 1

        try {
            // First check if there's an explicit track selection override
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.getTrackSelector();
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo != null) {
                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                    if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_AUDIO) {
                        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                        DefaultTrackSelector.SelectionOverride override = trackSelector.getParameters().getSelectionOverride(rendererIndex, trackGroups);

                        // Only the first track of an override is reported, so an override holding
                        // several tracks is shown as its first one.
                        if (override != null) {
                            // Return the actual track ID based on the renderer and group and individual track index
                            return rendererIndex * 1000 + override.groupIndex * 100 + override.tracks[0] + 1;
                        }
                    }
                }
            }

            Tracks tracks = player.getCurrentTracks();

            // First check which groups are enabled
            for (Tracks.Group group : tracks.getGroups()) {
                // Tracks describes what is playing but not the mapping indices, so the playing
                // format is searched for in the mapped groups to rebuild the id, and the first
                // format match wins.
                if (group.getType() == C.TRACK_TYPE_AUDIO && group.isSelected()) {
                    // This group is enabled/selected

                    // Find which track in the group is selected
                    for (int i = 0; i < group.length; i++) {
                        if (group.isTrackSelected(i)) {
                            // This is the playing track in this group
                            Format format = group.getTrackFormat(i);

                            int retValue = 1; // Default

                            if (mappedTrackInfo != null) {
                                for (int r = 0; r < mappedTrackInfo.getRendererCount(); r++) {
                                    if (mappedTrackInfo.getRendererType(r) == C.TRACK_TYPE_AUDIO) {
                                        TrackGroupArray groups = mappedTrackInfo.getTrackGroups(r);

                                        for (int g = 0; g < groups.length; g++) {
                                            TrackGroup trackGroup = groups.get(g);

                                            for (int t = 0; t < trackGroup.length; t++) {
                                                // Compare the actual formats
                                                if (isSameAudioFormat(format, trackGroup.getFormat(t))) {
                                                    // This is our track!
                                                    retValue = r * 1000 + g * 100 + t + 1;
                                                    Log.d("AudioTrackSelection", "Found actual playing track: " + retValue);
                                                    return retValue;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.e("AudioTrackSelection", "Error getting current audio track", e);
        }

        return 1; // Default to track 1
    }

    private int getSelectedSubtitleTrackId() {
        // Same search as for audio but over text tracks using isSameSubtitleFormat, with 0 meaning
        // off. An enabled text group whose playing track cannot be matched also reports 0, the
        // same as no subtitles.
        if (player == null) return 0;

        try {
            // First check if there's an explicit track selection override
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.getTrackSelector();
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo != null) {
                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                    if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT) {
                        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                        DefaultTrackSelector.SelectionOverride override = trackSelector.getParameters().getSelectionOverride(rendererIndex, trackGroups);

                        if (override != null) {
                            // Return the actual track ID based on the renderer and group and individual track index
                            return rendererIndex * 1000 + override.groupIndex * 100 + override.tracks[0] + 1;
                        }
                    }
                }
            }

            Tracks tracks = player.getCurrentTracks();

            // First check which groups are enabled
            for (Tracks.Group group : tracks.getGroups()) {
                if (group.getType() == C.TRACK_TYPE_TEXT && group.isSelected()) {
                    // This group is enabled/selected

                    // Find which track in the group is selected
                    for (int i = 0; i < group.length; i++) {
                        if (group.isTrackSelected(i)) {
                            // This is the playing track in this group
                            Format format = group.getTrackFormat(i);

                            if (mappedTrackInfo != null) {
                                for (int r = 0; r < mappedTrackInfo.getRendererCount(); r++) {
                                    if (mappedTrackInfo.getRendererType(r) == C.TRACK_TYPE_TEXT) {
                                        TrackGroupArray groups = mappedTrackInfo.getTrackGroups(r);

                                        for (int g = 0; g < groups.length; g++) {
                                            TrackGroup trackGroup = groups.get(g);

                                            for (int t = 0; t < trackGroup.length; t++) {
                                                // Compare the actual formats
                                                if (isSameSubtitleFormat(format, trackGroup.getFormat(t))) {
                                                    // This is our track!
                                                    int retValue = r * 1000 + g * 100 + t + 1;
                                                    Log.d("SubtitleTrackSelection", "Found actual playing subtitle: " + retValue);
                                                    return retValue;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // If no active subtitle found, check if any group is enabled but no specific track selected
            for (Tracks.Group group : tracks.getGroups()) {
                if (group.getType() == C.TRACK_TYPE_TEXT && group.isSelected()) {
                    // A group is enabled but no specific track is selected
                    return 0;
                }
            }

            // If we get here, no subtitle track is active
            Log.d("SubtitleTrackSelection", "No subtitle track is active");
            return 0;

        } catch (Exception e) {
            Log.e("SubtitleTrackSelection", "Error getting current subtitle track", e);
        }

        return 0; // Default to no subtitle
    }

    private String getLanguageName(Format format) {
        // Maps a few language codes, including the three-letter "per" alongside "fa", to fixed
        // display names and returns any other code unchanged; a null language gives an empty
        // label, and a null format is caught and gives an empty label too.
        try {
            String language = format.language; // Language code (e.g., "en", "fa")

            if (language != null) {
                switch (language) {
                    case "fa":
                    case "per":
                        return "فارسی";
                    case "en":
                        return "انگلیسی";
                    case "ar":
                        return "عربی";
                    case "und":
                        return "اصلی";
                    default:
                        return format.language; // Return language code if unknown
                }
            }
            return "";
        } catch (Exception e) {
            Log.e("TrackNameError", "Error getting track name", e);
            e.printStackTrace();
            return "";
        }
    }

    private List<TrackOption> buildSpeedOptions() {
        List<TrackOption> options = new ArrayList<>();

        try {
            // The three arrays are parallel and indexed 0 to 5, and the option id is that index;
            // the speed dialog's callback keeps its own copy of the values, which must match.
            String[] speedLabels = {"0.5x", "0.75x", "1x", "1.25x", "1.5x", "2x"};
            String[] speedDetails = {"", "", "", "", "", ""};
            float[] speedValues = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

            // The playback speed is compared within a tolerance of 0.01, so for example 1.0001
            // still marks the "1x" row.
            float currentSpeed = player != null ? player.getPlaybackParameters().speed : 1.0f;

            for (int i = 0; i < 6; i++) {
                // Check if this is the current speed with small tolerance
                boolean isSelected = Math.abs(currentSpeed - speedValues[i]) < 0.01f;

                // Create the option
                TrackOption option = new TrackOption(i, speedLabels[i], speedDetails[i], isSelected);

                // Add to list
                options.add(option);
            }
        } catch (Exception e) {
            Log.e("SpeedOptionsError", "Error getting speed options", e);
            e.printStackTrace();
        }

        return options;
    }


    private List<TrackOption> buildSubtitleOptions() {
        // Lists an off entry with id 0 first, then every mapped text track using the same id
        // encoding as audio. Each label is the group number counted from 1, a dot and two spaces,
        // then the language name, so the second group reads "2.  " followed by its language.
        List<TrackOption> options = new ArrayList<>();

        try {
            // Get current selected subtitle track ID
            int currentSelectedTrackId = getSelectedSubtitleTrackId();

            // Add "غیر فعال" option
            options.add(new TrackOption(0, "غیر فعال", "",
                    currentSelectedTrackId == 0));

            if (player != null) {
                DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.getTrackSelector();
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

                if (mappedTrackInfo != null) {
                    for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                        if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT) {
                            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

                            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                                TrackGroup trackGroup = trackGroups.get(groupIndex);

                                for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                                    Format format = trackGroup.getFormat(trackIndex);
                                    String languageName = getLanguageName(format);

                                    // Calculate unique track ID
                                    int trackId = rendererIndex * 1000 + groupIndex * 100 + trackIndex + 1;

                                    // Check if this is the currently selected track
                                    boolean isSelected = trackId == currentSelectedTrackId;

                                    options.add(new TrackOption(trackId, groupIndex + 1 + ".  " + languageName, "",
                                            isSelected));
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.e("SubtitleOptions", "Error getting subtitle options", e);
            e.printStackTrace();
        }

        return options;
    }

    private void showContentAfterAd() {
        // Hands the screen back from an ad to content: marks no ad playing, hides the controller
        // and ad overlay, shows the loading layout with a preparing message, then in a later
        // main-loop step hides it and shows the controller. It can run several times for one ad,
        // from the progress timer, COMPLETED or SKIPPED, an ad error or the action button, and
        // each run repeats these steps.
        try {
            runOnUiThread(() -> {
                // Set ad playing state to false
                adPlaying = false;

                Log.d("AdSequence", "Ad completed - starting transition sequence");

                // 1. Hide ExoPlayer UI during transition
                if (playerView != null) {
                    // The controller is turned off first so it is not shown over the loading
                    // layout during the hand-back.
                    playerView.setUseController(false);
                    playerView.hideController();
                }

                // 3. Hide all ad UI elements
                if (adOverlayLayout != null) {
                    adOverlayLayout.setVisibility(View.GONE);
                }

                // 4. Show your loading UI with different message for content transition
                if (adLoadingLayout != null) {
                    adLoadingLayout.setVisibility(View.VISIBLE);
                }

                if (loadingMessageView != null) {
                    loadingMessageView.setText("در حال آماده سازی ویدیو...");
                }

                // 5. Then transition to ExoPlayer
                new Handler().postDelayed(() -> {
                    runOnUiThread(() -> {
                        // Hide your loading UI
                        if (adLoadingLayout != null) {
                            adLoadingLayout.setVisibility(View.GONE);
                        }

                        // 6. Show ExoPlayer with controls
                        if (playerView != null) {
                            playerView.setUseController(true);
                            playerView.showController();
                        }

                        // Set default speed if needed
                        if (!preferences.hasSubscription()) {
                            new Handler().postDelayed(() -> {
                                if (playbackSpeed == 1.0f) {
                                    setPlaybackSpeedForAd(0.5f, true);
                                }
                            }, 1000);
                        }

                        Log.d("AdSequence", "Transition completed - showing ExoPlayer UI");
                    });
                }, 0);
            });

            // Clear current ad
            currentAd = null;
        } catch (Exception e) {
            Log.e("AdCompleted", "Error handling ad completed", e);
        }
    }


    /**
     * Last speed set through setPlaybackSpeedForAd; the speed dialog sets the player directly and
     * leaves this field unchanged.
     */
    private float playbackSpeed = 1.0f;
    private long lastUpdateTime = 0;

    /**
     * Sets both the player and the tracked speed; show decides whether a toast appears, so the
     * reset in onAdStarted is silent.
     */
    private void setPlaybackSpeedForAd(float speed, boolean show) {
        if (player == null) return;
        player.setPlaybackSpeed(speed);
        playbackSpeed = speed;
        if (show) Toast.makeText(this, "سرعت پخش: " + speed + "x", Toast.LENGTH_SHORT).show();
    }


    private void onAdStarted() {
        // Switches into the ad state on the main thread: adPlaying lets the progress timer run,
        // clearing initialLoading disarms the two second fallback in showInitialLoading, and any
        // other speed is reset to 1.0x without a toast before the loading layout and controller
        // are hidden.
        try {
            // Hide loading overlay when ad starts
            runOnUiThread(() -> {
                adPlaying = true;
                initialLoading = false;

                Log.d("AdSequence", "Ad started - hiding loading and showing ad UI");

                // Force normal 1.0x speed for ads
                if (playbackSpeed != 1.0f) {
                    setPlaybackSpeedForAd(1.0f, false);
                }

                // Hide any remaining loading elements
                if (adLoadingLayout != null) {
                    adLoadingLayout.setVisibility(View.GONE);
                }

                // Keep PlayerView controls hidden during ads
                if (playerView != null) {
                    playerView.setUseController(false);
                    playerView.hideController();
                }
            });
        } catch (Exception e) {
            Log.e("AdStarted", "Error handling ad started", e);
        }
    }

    private void hideAdUi() {
        // Stops both ad timers and resets the ad overlay on the main thread. The progress handler
        // is nulled so startAdProgress makes a fresh one, while the skip handler is kept with only
        // its runnable removed; adPlaying is left for showContentAfterAd to clear.
        try {
            // Remove all callbacks
            runOnUiThread(() -> {
                if (adProgressHandler != null) {
                    adProgressHandler.removeCallbacks(adProgressRunnable);
                    adProgressHandler = null;
                }

                if (skipCountdownHandler != null) {
                    skipCountdownHandler.removeCallbacks(skipCountdownRunnable);
                }

                // Reset skip button state
                if (skipAdButton != null) {
                    skipAdButton.setVisibility(View.GONE);
                    adSkippable = false;
                }

                // Hide all ad elements
                if (adOverlayLayout != null) {
                    adOverlayLayout.setVisibility(View.GONE);
                }

                if (adActionButton != null) {
                    adActionButton.setVisibility(View.GONE);
                }

                // Reset progress
                if (adProgressBar != null) {
                    adProgressBar.setProgress(0);
                }

                Log.d("AdProgressUI", "Ad UI hidden");
            });
        } catch (Exception e) {
            Log.e("AdProgressUI", "Error hiding ad progress UI", e);
        }
    }

    private void scheduleSeekAndHideOverlay() {
        // Runs 800 ms after each lift of a finger: hides the volume, brightness and seek overlays,
        // then applies pendingSeekSeconds relative to the position at that moment and resets it. A
        // pending +20 at a position of 60000 ms seeks to 80000 ms.
        try {
            // Hide all overlays after a delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Hide overlays
                        volumeOverlayLayout.setVisibility(View.GONE);
                        brightnessOverlayLayout.setVisibility(View.GONE);
                        volumeSeekBar.setVisibility(View.GONE);
                        brightnessSeekBar.setVisibility(View.GONE);
                        seekOverlayText.setVisibility(View.GONE);

                        // Perform the seek operation
                        if (getPendingSeek(PlayerActivity.this)  != 0 && getPlayer(PlayerActivity.this) != null) {
                            getPlayer(PlayerActivity.this).
                                    seekTo(getPlayer(PlayerActivity.this).getCurrentPosition() + (getPendingSeek(PlayerActivity.this) * 1000L));
                            // Reset the pending seek
                            setPendingSeek(PlayerActivity.this,0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 800); // 800ms delay
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Load the video info and start the player
    private void loadVideoInfo() {
        // Reads the video, picks the resume position and builds the player; any failure is only
        // logged and leaves the screen without a player. The database key is the video id as an
        // integer with 0 for movies and 1 for series, matching what onDestroy writes.
        try {
            preferences = new Preferences(this);

            // The intent must carry extras holding a VideoPlayer; otherwise the catch below logs
            // the failure and no player is built.
            currentVideo = (VideoPlayer) getIntent().getExtras().getSerializable("videoPlayer");

            Log.d("emi", "beforeInitializePlayer: " + currentVideo.getFaVtt() + " <Fa En> " + currentVideo.getEnVtt());
            Log.d("emi", "beforeInitializePlayer: " + currentVideo.getUrl());


            resumeDb = new ResumeDBController();

            userAgent = UserAgentHelper.getUserAgent(preferences);


            switch (currentVideo.getType()) {
                case movie:
                    // The id string must parse as an integer; the second argument keeps movie and
                    // series entries apart.
                    resumePosition = resumeDb.getResumePosition(Integer.parseInt(currentVideo.getId()), 0);
                    break;
                case series:
                    resumePosition = resumeDb.getResumePosition(Integer.parseInt(currentVideo.getId()), 1);
                    break;

                default:
                    resumePosition = 0;
                    break;
            }

            // A video marked not resumable always starts from zero, whatever the database holds.
            if (!currentVideo.isResumable()) {
                resumePosition = 0;
            }


            TextView videoTitle = findViewById(R.id.b2);
            // The title view keeps its layout text when the name is null or empty.
            if (currentVideo.getName() != null && !currentVideo.getName().isEmpty()) {
                videoTitle.setText(currentVideo.getName());
            }

            // Positions of 10000 ms or less start from the beginning; the -1 that onDestroy writes
            // for short sessions also fails this test, while a saved 57000 resumes at 57 seconds.
            if (resumePosition > 10000) {
                initPlayer(resumePosition);
            } else {
                initPlayer(0);
            }
            // Show loading message
            if (adLoadingLayout != null) {
                adLoadingLayout.setVisibility(View.VISIBLE);
            }

            // Update loading message
            if (loadingMessageView != null) {
                loadingMessageView.setText("در حال بارگذاری...");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Find the ad views
    private void findAdViews() {
        // Must run before loadVideoInfo, which shows the loading layout and sets its message
        // through the fields found here; it then starts the initial loading state.
        try {
            // Find ad overlay views
            adOverlayLayout = findViewById(R.id.i);
            adProgressBar = findViewById(R.id.h);
            adTitleView = findViewById(R.id.k);
            adCountdownView = findViewById(R.id.g);
            adActionButton = findViewById(R.id.f);
            skipAdButton = findViewById(R.id.U9);

            // Find loading overlay views
            adLoadingLayout = findViewById(R.id.j);
            loadingMessageView = findViewById(R.id.L4);
            loadingProgressBar = findViewById(R.id.K4);

            // Show initial loading state
            showInitialLoading();

        } catch (Exception e) {
            Log.e("AdProgressViews", "Error initializing ad progress views", e);
        }
    }


    private void initPlayer(long seekTo) {
        // Builds the playback stack in order: track selector, HTTP source, IMA ad loader and media
        // source factory, the player and its view, the custom subtitle view and typefaces,
        // subtitle settings, and finally the media item, listener and resume seek. Typefaces and
        // subtitleView must be set before setupSubtitleSettings, because first-run defaults are
        // written only when both exist.
        try {
            playerView = findViewById(R.id.c7);

            // Configure player for RTL support
            playerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            // Track selector configuration
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);

            // Prefers Persian audio and text, allows text tracks with an undetermined language to
            // be chosen, and forces neither the highest nor the lowest bitrate.
            DefaultTrackSelector.Parameters parameters = trackSelector.buildUponParameters()
                    .setPreferredAudioLanguage("fa")
                    .setPreferredTextRoleFlags(128)
                    .setSelectUndeterminedTextLanguage(true)
                    .setPreferredTextLanguage("fa")
                    .setForceHighestSupportedBitrate(false)
                    .setForceLowestBitrate(false)
                    .build();
            trackSelector.setParameters(parameters);

            // HTTP data source factory
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", userAgent);
            // Connect and read timeouts are 8000 ms each, and redirects between http and https are
            // followed.
            DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                    .setUserAgent(userAgent)
                    .setDefaultRequestProperties(headers)
                    .setConnectTimeoutMs(8000)
                    .setReadTimeoutMs(8000)
                    .setAllowCrossProtocolRedirects(true);
            // DefaultDataSource wraps the HTTP factory so the same item may also come from file,
            // asset or content URIs.
            DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this, httpDataSourceFactory);

            // The subscription state is sent with the ad tag request as the hasSub parameter.
            boolean hasSub = preferences.hasSubscription();

            // Ad configuration
            String queryParam = "?hasSub=" + (hasSub ? "true" : "false") +
                    "&rnd=" + System.currentTimeMillis() +
                    "&uId=" + preferences.getUserId() +
                    "&versionCode=" + 20 +
                    "&versionName=" + "1.2" +
                    "&app=vc" +
                    "&os=" + Build.VERSION.RELEASE;

            // The parameters begin with '?', so they form the query only when the stored ad tag
            // has none of its own; rnd gives every request a different value taken from the clock.
            String adTagUrl = preferences.getAdTagUrl() + queryParam;

            // Any earlier loader is released before a new one replaces it.
            if (adsLoader != null) {
                adsLoader.release();
            }
            adsLoader = new ImaAdsLoader.Builder(this)
                    .setAdEventListener(createAdEventListener())
                    .setAdErrorListener(createAdErrorListener())
                    .setDebugModeEnabled(false)
                    .build();

            // Create media source factory with IMA support
            DefaultMediaSourceFactory mediaSourceFactory;

            // Ads are enabled only when the stored ad tag is longer than 10 characters; the same
            // test decides whether the media item gets an ads configuration, and the two must
            // agree.
            if (preferences.getAdTagUrl().length() > 10) {
                mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory)
                        .setAdsLoaderProvider(mediaItem -> adsLoader)
                        .setAdViewProvider(playerView);
            } else {
                // Without an ad tag the view is still the ad view provider, but no ads loader is
                // supplied.
                mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory).setAdViewProvider(playerView);
            }

            // Build ExoPlayer with track selector
            player = new ExoPlayer.Builder(this)
                    .setTrackSelector(trackSelector)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .build();

            // Assign player to playerView
            playerView.setPlayer(player);
            // The ad loader is given the same player the view shows, before prepare is called
            // below.
            adsLoader.setPlayer(player);

            // Turn off built-in ExoPlayer controls
            playerView.setUseController(false);
            // The 3000 ms hide timeout applies once the controller is switched back on after
            // loading or an ad.
            playerView.setControllerShowTimeoutMs(3000);

            // The built-in subtitle view is hidden; cues reach the custom view through onCues and
            // renderSubtitleCues instead.
            playerView.getSubtitleView().setVisibility(View.GONE);

            // Get reference to our custom SubtitleView from layout
            subtitleView = findViewById(R.id.m3);

            if (subtitleView != null) {
                // Adjust bottom padding
                subtitleView.setBottomPaddingFraction(0.08f); // 8% from bottom

                // Set additional subtitle view properties if needed
                subtitleView.setApplyEmbeddedStyles(true); // Use embedded styles when available
                subtitleView.setApplyEmbeddedFontSizes(false); // Use your own font sizes
            }

            // Load custom typefaces
            iranSansTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            consolasTypeface = Typeface.createFromAsset(getAssets(), "fonts/consolas.ttf");
            robotoTypeface = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
            iranSansBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");

            // Setup subtitle settings
            setupSubtitleSettings();

            // Prepare media item
            MediaItem mediaItem;

            // Create ads configuration
            MediaItem.AdsConfiguration adsConfiguration = null;

            // Only movies and series get side-loaded subtitles; the default branch, listed first,
            // covers every other type with just the URL and ad configuration.
            switch (currentVideo.getType()) {
                default:
                    mediaItem = new MediaItem.Builder()
                            .setUri(currentVideo.getUrl())
                            .setAdsConfiguration(preferences.getAdTagUrl().length() > 10 ? new MediaItem.AdsConfiguration.Builder(Uri.parse(adTagUrl)).build() : adsConfiguration)
                            .build();
                    break;

                case movie:
                case series:
                    // MediaItem builder with subtitles
                    MediaItem.Builder mediaItemBuilder = new MediaItem.Builder()
                            .setUri(currentVideo.getUrl())
                            .setAdsConfiguration(preferences.getAdTagUrl().length() > 10 ? new MediaItem.AdsConfiguration.Builder(Uri.parse(adTagUrl)).build() : adsConfiguration);

                    List<MediaItem.SubtitleConfiguration> subtitleConfigurations = new ArrayList<>();

                    // Add Farsi subtitle
                    if (TextValidation.isNotEmpty(currentVideo.getFaVtt()) && currentVideo.getFaVtt().length() > 30) {
                        // A subtitle URL is used only when longer than 30 characters; the Persian
                        // one has .srt replaced by .vtt to match the VTT MIME type and is flagged
                        // forced, while English is only auto-selectable.
                        MediaItem.SubtitleConfiguration faSubtitle = new MediaItem.SubtitleConfiguration.Builder(
                                Uri.parse(currentVideo.getFaVtt().replace(".srt", ".vtt")))
                                .setMimeType(MimeTypes.TEXT_VTT)
                                .setLanguage("fa")  // Language code
                                .setLabel("پارسی")  // Display name
                                .setSelectionFlags(C.SELECTION_FLAG_FORCED)
                                .build();
                        subtitleConfigurations.add(faSubtitle);
                    }

                    // Add English subtitle
                    if (TextValidation.isNotEmpty(currentVideo.getEnVtt()) && currentVideo.getEnVtt().length() > 30) {
                        MediaItem.SubtitleConfiguration enSubtitle = new MediaItem.SubtitleConfiguration.Builder(
                                Uri.parse(currentVideo.getEnVtt()))
                                .setMimeType(MimeTypes.TEXT_VTT)
                                .setLanguage("en")
                                .setLabel("English")
                                .setSelectionFlags(C.SELECTION_FLAG_AUTOSELECT)
                                .build();
                        subtitleConfigurations.add(enSubtitle);
                    }

                    // Subtitle configurations are set only when at least one URL qualified.
                    if (!subtitleConfigurations.isEmpty()) {
                        mediaItemBuilder.setSubtitleConfigurations(subtitleConfigurations);
                    }

                    mediaItem = mediaItemBuilder.build();
                    break;
            }

            // Set the media item and prepare player
            player.setMediaItem(mediaItem);
            player.prepare();

            // Player listener
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    // This runs on every change to the ready state. Subtitles are forced on only
                    // the first time, and the control listeners are bound again each time.
                    if (state == Player.STATE_READY) {
                        if (!subtitlesForced) {
                            subtitlesForced = true;
                            forceSubtitles(PlayerActivity.this);
                        }
                        setupPlayerControls(getPlayerView(PlayerActivity.this));
                    }
                }

                @Override
                public void onTracksChanged(Tracks tracks) {
                    boolean subtitlesEnabled = false;
                    for (Tracks.Group trackGroup : tracks.getGroups()) {
                        if (trackGroup.getType() == C.TRACK_TYPE_TEXT && trackGroup.isSelected()) {
                            subtitlesEnabled = true;
                            break;
                        }
                    }

                    // Logs language, bitrate and channel count of each audio track the player has
                    // selected.
                    for (Tracks.Group trackGroup : tracks.getGroups()) {
                        if (trackGroup.getType() == C.TRACK_TYPE_AUDIO && trackGroup.isSelected()) {
                            for (int i = 0; i < trackGroup.length; i++) {
                                if (trackGroup.isTrackSelected(i)) {
                                    Format format = trackGroup.getTrackFormat(i);
                                    Log.d("AudioTrackChanged", "Actually playing audio: "
                                            + "Language=" + format.language
                                            + ", Bitrate=" + format.bitrate
                                            + ", Channels=" + format.channelCount);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onCues(@NonNull CueGroup cueGroup) {
                    // Subtitle rendering
                    renderSubtitleCues(cueGroup);
                }
            });

            // Seek to resume position if needed
            if (seekTo > 0) {
                // A start position of 0 is not sought, so fresh starts begin at the item's default
                // position.
                player.seekTo(seekTo);
            }
            player.setPlayWhenReady(true);

            onPlaybackPrepared();
            releaseTimers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Current subtitle style shared with the settings dialog; filled from preferences or first-run
     * defaults and replaced by each applied setting.
     */
    private PlayerSetting subtitleSetting;

    private SubtitleView subtitleView;
    private Typeface iranSansTypeface;
    /**
     * 0.0533 minus one size step, so 0.0483; used for first-run defaults, while
     * applySubtitleSettings falls back to 0.0533 when a size is zero or less.
     */
    public static float defaultSubtitleSize = 0.0533f-subtitleSizeStep;
    /**
     * Public static receiver for subtitle setting messages: what 1 resets to defaults and any
     * other what applies the PlayerSetting in obj; onDestroy clears its queue and nulls it.
     */
    public static Handler settingsHandler;

    private Typeface consolasTypeface;
    private Typeface robotoTypeface;

    private void setupSubtitleSettings() {
        // Creates settingsHandler, then either writes first-run defaults or rebuilds
        // subtitleSetting from stored strings. A subtitle color still at the "notSet" marker
        // counts as a first run; otherwise every stored value other than the marker overwrites the
        // setting, and a missing size progress becomes 3.
        try {
            // Handler with a Callback uses the calling thread's looper, the main thread here, so
            // settings are applied where views may be touched; returning false lets the Handler's
            // own handling run after the callback.
            settingsHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    try {
                        if (msg.what == 1) {
                            onDefaultSubtitleRequest(PlayerActivity.this);

                        } else {
                            PlayerSetting updatedSetting = (PlayerSetting) msg.obj;
                            onSubtitleSettingChanged(PlayerActivity.this, updatedSetting);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            // If preferences is null, just create it
            if (preferences == null)
                preferences = new Preferences(this);

            // Check if settings exist in shared preferences
            String subtitleColor = preferences.getSubtitleColor();

            // If this is the first time running, save default settings
            if (subtitleColor.equals("notSet")) {
                // Initialize default subtitle settings
                persistDefaultSubtitleStyle();
            } else {
                // Load existing settings from shared preferences
                if (subtitleSetting == null)
                    subtitleSetting = new PlayerSetting();

                // valueOf needs the stored text to be an exact constant name, which is how
                // persistDefaultSubtitleStyle and applySubtitleSettings store them through name().
                if (!preferences.getSubtitleColor().equals("notSet"))
                    subtitleSetting.setSubtitleColor(SubtitleColor.valueOf(preferences.getSubtitleColor()));

                if (!preferences.getBackgroundColor().equals("notSet"))
                    subtitleSetting.setBackgroundColor(SubtitleColor.valueOf(preferences.getBackgroundColor()));

                if (!preferences.getWindowColor().equals("notSet"))
                    subtitleSetting.setWindowColor(SubtitleColor.valueOf(preferences.getWindowColor()));

                if (!preferences.getEdgeColor().equals("notSet"))
                    subtitleSetting.setEdgeColor(SubtitleColor.valueOf(preferences.getEdgeColor()));

                if (!preferences.getEdgeType().equals("notSet"))
                    subtitleSetting.setEdgeType(SubtitleEdgeType.valueOf(preferences.getEdgeType()));

                if (!preferences.getSubtitleSize().equals("notSet"))
                    subtitleSetting.setSubtitleSize(Float.valueOf(preferences.getSubtitleSize()));

                if (!preferences.getSubtitleFont().equals("notSet"))
                    subtitleSetting.setSubtitleFont(SubtitleFont.valueOf(preferences.getSubtitleFont()));

                // Size progress is parsed as an integer and defaults to 3, the same level the
                // first-run defaults store.
                if (!preferences.getSubtitleSizeProgress().equals("notSet")) {
                    int progress = Integer.parseInt(preferences.getSubtitleSizeProgress());
                    subtitleSetting.setSubtitleSizeProgress(progress);
                }else {
                    subtitleSetting.setSubtitleSizeProgress(3);
                }
                // Apply the settings
                Message msg = settingsHandler.obtainMessage(0, subtitleSetting);
                // Sending instead of calling directly applies the loaded style on a later pass of
                // the main loop, after initPlayer has finished.
                settingsHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void renderSubtitleCues(CueGroup cueGroup) {
        // Copies the group's cues into a new list and hands them to the custom subtitle view,
        // looked up by id on every call; styling was set earlier by applySubtitleSettings or the
        // defaults, so only the cues change here.
        try {
            // Convert CueGroup to List<Cue>
            List<Cue> cues = new ArrayList<>();
            for (Cue cue : cueGroup.cues) {
                cues.add(cue);
            }

            // Get the subtitle view from layout
            SubtitleView subtitleView = findViewById(R.id.m3);

            if (subtitleView != null) {
                // Just set the cues - styling already applied

                subtitleView.setCues(cues);
            }
        } catch (Exception e) {
            Log.e("PlayerActivity", "Error processing subtitles", e);
            e.printStackTrace();
        }
    }


    private void selectAudioTrack(int trackId) {
        // Replaces the audio choice with one track: overrides on every audio renderer are cleared,
        // then the id is decoded into renderer, group and track and set as a new override. 1201
        // gives 1, 2 and 0; an id naming a renderer or group outside the mapping leaves only the
        // cleared overrides, and the parameters are applied either way.
        if (player == null) return;

        try {
            // Get the track selector
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.getTrackSelector();

            // Create a parameter builder
            DefaultTrackSelector.Parameters.Builder parametersBuilder = trackSelector.buildUponParameters();

            // Clear existing overrides
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                    if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_AUDIO) {
                        // Clear overrides for this renderer
                        parametersBuilder.clearSelectionOverrides(rendererIndex);
                    }
                }
            }

            // Decode track ID
            int adjustedTrackId = trackId - 1;
            int rendererIndex = adjustedTrackId / 1000;
            int groupIndex = (adjustedTrackId % 1000) / 100;
            int trackIndex = adjustedTrackId % 100;

            // Verify indices
            if (mappedTrackInfo != null && rendererIndex < mappedTrackInfo.getRendererCount()) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

                // Only the group index is checked here; the track index comes from an id built
                // from the same mapping.
                if (groupIndex < trackGroups.length) {
                    // Create override to force selection
                    parametersBuilder.setSelectionOverride(
                            rendererIndex,
                            trackGroups,
                            new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex)
                    );

                    Log.d("AudioSelection", "Setting override: renderer=" + rendererIndex +
                            ", group=" + groupIndex + ", track=" + trackIndex);
                }
            }

            // Apply parameters
            trackSelector.setParameters(parametersBuilder.build());

            // Log for debugging
            Log.d("AudioSelection", "Selected audio track ID: " + trackId);

        } catch (Exception e) {
            Log.e("AudioTrackSelection", "Error selecting audio track", e);

        }
    }

    private void selectSubtitleTrack(int trackId) {
        // Id 0 disables the text track type and leaves existing overrides in place; any other id
        // enables text, clears overrides on text renderers and sets one override decoded the same
        // way as audio ids.
        if (player == null) return;

        try {
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.getTrackSelector();
            DefaultTrackSelector.Parameters.Builder parameters = trackSelector.buildUponParameters();

            if (trackId == 0) {
                // Disable subtitles
                parameters.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true);
            } else {
                // Enable text tracks
                parameters.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false);

                // Clear existing overrides
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                        if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT) {
                            parameters.clearSelectionOverrides(rendererIndex);
                        }
                    }
                }

                // Apply the override to select the desired track
                int adjustedTrackId = trackId - 1;
                int rendererIndex = adjustedTrackId / 1000;
                int groupIndex = (adjustedTrackId % 1000) / 100;
                int trackIndex = adjustedTrackId % 100;

                if (mappedTrackInfo != null && rendererIndex < mappedTrackInfo.getRendererCount()) {
                    TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                    if (groupIndex < trackGroups.length) {
                        parameters.setSelectionOverride(
                                rendererIndex,
                                trackGroups,
                                new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex)
                        );
                    }
                }
            }

            trackSelector.setParameters(parameters.build());

        } catch (Exception e) {
            Log.e("SubtitleTrackSelection", "Error selecting subtitle track", e);
            e.printStackTrace();
        }
    }


    // Save default subtitle settings
    private void persistDefaultSubtitleStyle() {
        // Writes the first-run style into subtitleSetting and preferences and applies it to the
        // view: subtitle color YELLOW, no background or window, black drop shadow edges,
        // iranSansTypeface, size 0.0483 and size progress 3. Nothing happens until subtitleView
        // and that typeface exist, so a call before initPlayer sets them writes no defaults.
        try {
            // Make sure subtitleView is not null before applying settings
            if (subtitleView != null && iranSansTypeface != null) {
                // Create default settings
                if (subtitleSetting == null)
                    subtitleSetting = new PlayerSetting();

                subtitleSetting.setSubtitleColor(SubtitleColor.YELLOW);
                subtitleSetting.setBackgroundColor(SubtitleColor.NONE);
                subtitleSetting.setWindowColor(SubtitleColor.NONE);
                subtitleSetting.setEdgeType(SubtitleEdgeType.DROP_SHADOW);
                subtitleSetting.setEdgeColor(SubtitleColor.BLACK);
                subtitleSetting.setSubtitleFont(SubtitleFont.IRANSANS);
                subtitleSetting.setSubtitleSize(defaultSubtitleSize);
                subtitleSetting.setSubtitleSizeProgress(3);


                // Create CaptionStyleCompat for the SubtitleView
                CaptionStyleCompat captionStyle = new CaptionStyleCompat(
                        ContextCompat.getColor(this, R.color.s),
                        0, // Background
                        0, // Window color
                        2, // Edge type
                        0xFF000000, // Edge color (black)
                        iranSansTypeface
                );


                // Save default settings to shared preferences
                preferences.writeText13(subtitleSetting.getSubtitleColor().name());
                // Each writer stores one field as an enum name or number text, the forms
                // setupSubtitleSettings parses back; applySubtitleSettings uses the same writers.
                preferences.writeText45(subtitleSetting.getBackgroundColor().name());
                preferences.writeText18(subtitleSetting.getWindowColor().name());
                preferences.writeText05(subtitleSetting.getEdgeColor().name());
                preferences.writeText07(subtitleSetting.getEdgeType().name());
                preferences.writeText12(String.valueOf(subtitleSetting.getSubtitleSize()));
                preferences.writeText10(subtitleSetting.getSubtitleFont().name());
                preferences.writeText16(String.valueOf(subtitleSetting.getSubtitleSizeProgress()));

                subtitleView.setFractionalTextSize(subtitleSetting.getSubtitleSize());
                subtitleView.setStyle(captionStyle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static TextView getAdCountdownView(PlayerActivity playerActivity) {
        return playerActivity.adCountdownView;
    }

    // Apply subtitle settings to the subtitle view and persist them
    private void applySubtitleSettings(PlayerSetting settings) {
        // Turns a PlayerSetting into a CaptionStyleCompat and a fractional text size, saves each
        // field to preferences and applies the style. The view and typefaces are found or loaded
        // here when missing, so the method does not depend on initPlayer having set them.
        try {
            // Make sure subtitleView is loaded from layout if not already initialized
            if (subtitleView == null) {
                subtitleView = findViewById(R.id.m3);
            }

            // Load typefaces if not already loaded
            if (iranSansTypeface == null || iranSansBoldTypeface == null) {
                iranSansTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
                consolasTypeface = Typeface.createFromAsset(getAssets(), "fonts/consolas.ttf");
                robotoTypeface = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
                iranSansBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");
            }

            if (subtitleSetting == null)
                subtitleSetting = new PlayerSetting();

            // The passed object replaces subtitleSetting, so later settings dialogs receive this
            // same instance.
            subtitleSetting = settings;

            // Defaults used when a field is null or has no matching case below: transparent
            // background and window, the text color resource also used for YELLOW, the edge color
            // resource also used for BLACK, iranSansTypeface, drop shadow, and size 0.0533 when
            // the given size is zero or less.
            int backgroundColor = 0x00000000;
            int textColor = ContextCompat.getColor(this, R.color.s);
            int windowColor = 0x00000000;
            int edgeColor = ContextCompat.getColor(this, R.color.p);

            Typeface textTypeFace = iranSansTypeface;
            int textEdgeType = CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW;
            float textSize = settings.getSubtitleSize() > 0 ? settings.getSubtitleSize() : 0.0533f;

            if (settings.getSubtitleColor() != null) {
                switch (settings.getSubtitleColor()) {
                    case WHITE:
                        textColor = ContextCompat.getColor(this, R.color.r);
                        break;
                    case BLACK:
                        textColor = ContextCompat.getColor(this, R.color.p);
                        break;
                    case NONE:
                    case YELLOW:
                        textColor = ContextCompat.getColor(this, R.color.s);
                        break;
                }
            }

            if (settings.getBackgroundColor() != null) {
                switch (settings.getBackgroundColor()) {
                    case WHITE:
                        backgroundColor = ContextCompat.getColor(this, R.color.q);
                        break;
                    case BLACK:
                        backgroundColor = ContextCompat.getColor(this, R.color.o);
                        break;
                    case NONE:
                        backgroundColor = 0x00000000;
                        break;
                }
            }

            if (settings.getEdgeType() != null) {
                switch (settings.getEdgeType()) {
                    case OUTLINE:
                        textEdgeType = CaptionStyleCompat.EDGE_TYPE_OUTLINE;
                        break;
                    case RAISED:
                        textEdgeType = CaptionStyleCompat.EDGE_TYPE_RAISED;
                        break;
                    case DEPRESSED:
                        textEdgeType = CaptionStyleCompat.EDGE_TYPE_DEPRESSED;
                        break;
                    case DROP_SHADOW:
                        textEdgeType = CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW;
                        break;
                    case NONE:
                        textEdgeType = CaptionStyleCompat.EDGE_TYPE_NONE;
                        break;
                }
            } else {
                // Default fallback if null is found
                textEdgeType = CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW;
            }

            if (settings.getEdgeColor() != null) {
                switch (settings.getEdgeColor()) {
                    case WHITE:
                        edgeColor = ContextCompat.getColor(this, R.color.s);
                        break;
                    case BLACK:
                        edgeColor = ContextCompat.getColor(this, R.color.p);
                        break;
                    case NONE:
                        edgeColor = 0x00000000;
                        break;
                }
            }

            // DEFAULT maps to iranSansBoldTypeface and IRANSANS to iranSansTypeface; a null font
            // keeps iranSansTypeface.
            if (settings.getSubtitleFont() != null) {
                switch (settings.getSubtitleFont()) {
                    case CONSOLAS:
                        textTypeFace = consolasTypeface;
                        break;
                    case ROBOTO:
                        textTypeFace = robotoTypeface;
                        break;
                    case IRANSANS:
                        textTypeFace = iranSansTypeface;
                        break;
                    case DEFAULT:
                        textTypeFace = iranSansBoldTypeface;
                        break;
                }
            }


            // Values are written in the name() and number text forms that setupSubtitleSettings
            // parses back on the next start.
            preferences.writeText12(String.valueOf(subtitleSetting.getSubtitleSize()));
            preferences.writeText10(subtitleSetting.getSubtitleFont().name());
            preferences.writeText16(String.valueOf(subtitleSetting.getSubtitleSizeProgress()));

            if (settings.getSubtitleColor() != null)
                preferences.writeText13(settings.getSubtitleColor().name());
            if (settings.getBackgroundColor() != null)
                preferences.writeText45(settings.getBackgroundColor().name());
            if (settings.getWindowColor() != null)
                preferences.writeText18(settings.getWindowColor().name());
            if (settings.getEdgeColor() != null)
                preferences.writeText05(settings.getEdgeColor().name());
            if (settings.getEdgeType() != null)
                preferences.writeText07(settings.getEdgeType().name());
            if (settings.getSubtitleFont() != null)
                preferences.writeText10(settings.getSubtitleFont().name());

            preferences.writeText12(String.valueOf(settings.getSubtitleSize()));
            preferences.writeText16(String.valueOf(settings.getSubtitleSizeProgress()));

            if (subtitleView != null) {
                subtitleView.setFractionalTextSize(textSize);

                CaptionStyleCompat captionStyle = new CaptionStyleCompat(
                        textColor,
                        backgroundColor,
                        windowColor,
                        textEdgeType,
                        edgeColor,
                        textTypeFace
                );

                subtitleView.setStyle(captionStyle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static ProgressBar getAdProgressBar(PlayerActivity playerActivity) {
        return playerActivity.adProgressBar;
    }

    static Handler getAdProgressHandler(PlayerActivity playerActivity) {
        return playerActivity.adProgressHandler;
    }

    // Ad UI setup with skip button handling
    private void showAdUi(Ads ad) {
        // Sets up the ad overlay on the main thread: records the start time, hides loading, shows
        // the overlay and title, resets the bar to 0 of 100, then configures the skip button and
        // starts the progress timer.
        try {
            // Ensure we're running on the UI thread
            runOnUiThread(() -> {
                adStartTime = System.currentTimeMillis();

                // 3. Hide your custom loading overlay if it's visible
                if (adLoadingLayout != null) {
                    adLoadingLayout.setVisibility(View.GONE);
                }

                // 4. Show your ad overlay UI
                if (adOverlayLayout != null) {
                    adOverlayLayout.setVisibility(View.VISIBLE);
                }

                // Set up ad title
                if (adTitleView != null) {
                    String adTitle = ad.getTitle();
                    if (TextValidation.isNotEmpty(adTitle)) {
                        adTitleView.setText(adTitle);
                    } else {
                        adTitleView.setText("");
                        adTitleView.setVisibility(View.GONE);
                    }
                }

                // Initialize progress bar
                if (adProgressBar != null) {
                    adProgressBar.setMax(100);
                    adProgressBar.setProgress(0);
                }

                // Setup skip button with proper timing
                setupSkipButton(ad);

                // Start progress tracking
                startAdProgress(ad);

                Log.d("AdSequence", "Ad UI setup completed");
            });
        } catch (Exception e) {
            Log.e("AdProgressUI", "Error setting up ad progress UI", e);
        }
    }

    static long getAdStartTime(PlayerActivity playerActivity) {
        return playerActivity.adStartTime;
    }

    static Ads getCurrentAd(PlayerActivity playerActivity) {
        return playerActivity.currentAd;
    }

    /**
     * Formats signed seconds for the seek overlay as a bracket with a spaced sign, optional hours
     * and two-digit minutes and seconds: -75 gives "[ - 01:15]" and 3725 gives "[ + 1:02:05]".
     * Zero is shown with a plus sign.
     */
    public String formatSignedTime(int totalSeconds) {
        boolean isNegative = false;
        if (totalSeconds < 0) {
            isNegative = true;
            totalSeconds = Math.abs(totalSeconds);
        }

        // 3725 splits into 1 hour with 125 seconds left, then 2 minutes and 5 seconds.
        int hours = totalSeconds / 3600;
        int remainingSeconds = totalSeconds - (hours * 3600);
        int minutes = remainingSeconds / 60;
        int seconds = remainingSeconds - (minutes * 60);

        StringBuilder timeText = new StringBuilder();

        // Open bracket
        timeText.append("[");

        // Add sign (+ or -)
        if (isNegative) {
            timeText.append(" - ");
        } else {
            timeText.append(" + ");
        }

        // Add hours if present
        if (hours > 0) {
            timeText.append(hours).append(":");
        }

        // Add minutes
        String minutesString = String.valueOf(minutes);
        timeText.append(minutesString.length() == 1 ? "0" + minutesString + ":" : minutesString + ":");

        // Add seconds
        String secondsString = String.valueOf(seconds);
        timeText.append(secondsString.length() == 1 ? "0" + secondsString : secondsString);

        // Close bracket
        timeText.append("]");

        return timeText.toString();
    }

    // Returns true if the app may change system settings; otherwise optionally asks the user
    private boolean requestWriteSettingsPermission(boolean showDialog) {
        // Returns true only when the app may already write system settings; otherwise it returns
        // false, after showing a custom dialog when showDialog is set. Yes opens the system screen
        // for this package with request code 109, No stores a flag through writeFlag05, and Close
        // only dismisses.
        try {
            if (!Settings.System.canWrite(this)) {
                if (showDialog) {
                    // Create dialog with transparent background for custom styling
                    View dialogView = LayoutInflater.from(this).inflate(R.layout.Z, null);
                    AlertDialog dialog = new AlertDialog.Builder(PlayerActivity.this).create();
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    }

                    dialog.setView(dialogView);

                    if (!dialog.isShowing()) {
                        TextView title = dialogView.findViewById(R.id.Ca);
                        TextView desc = dialogView.findViewById(R.id.l1);

                        TextView yesButton = dialogView.findViewById(R.id.U);
                        TextView noButton = dialogView.findViewById(R.id.V);
                        TextView closeButton = dialogView.findViewById(R.id.W);

                        title.setText(getResources().getString(R.string.n1));
                        desc.setText(getResources().getString(R.string.u0));
                        yesButton.setText(getResources().getString(R.string.l1));
                        noButton.setText("نمیخوام");
                        closeButton.setText(getResources().getString(R.string.e));

                        title.setVisibility(View.VISIBLE);
                        desc.setVisibility(View.VISIBLE);
                        yesButton.setVisibility(View.VISIBLE);
                        noButton.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.VISIBLE);

                        yesButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Open the system write-settings screen
                                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    // 109 ties this launch to the check in onActivityResult; the
                                    // two values must match.
                                    startActivityForResult(intent, 109);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        noButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    getPreferences(PlayerActivity.this).writeFlag05(true);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        dialog.show();
                    }
                }
                return false;
            }
            return true;
        } catch (
                Exception e) {
            e.printStackTrace();
        }

        return false;

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the user returns from the settings screen the permission is checked without a
        // dialog, and if granted the gesture controls are set up then instead of in onCreate.
        if (requestCode == 109) {
            try {
                if (requestWriteSettingsPermission(false)) {
                    Toast.makeText(PlayerActivity.this, "Videora Gesture Activated...", Toast.LENGTH_LONG).show();
                    initGestureControls();

                } else {
                    Toast.makeText(PlayerActivity.this, "غیر فعال", Toast.LENGTH_LONG).show();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.v);
        // Order matters: the screen size must be stored before GestureMan reads it, findAdViews
        // must fill the overlay fields before loadVideoInfo uses them, and loadVideoInfo creates
        // preferences before the gesture check reads it. Any exception reaching this block closes
        // the screen.
        try {
            // Immersive fullscreen system UI flags
            getWindow().getDecorView().setSystemUiVisibility(5894);
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            // Returning CONSUMED stops the insets at the root view, so its children receive none
            // and add no system bar padding from them.
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.R4), (view, insets) -> WindowInsetsCompat.CONSUMED);
            getResources().getDisplayMetrics();
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Kept in static fields for GestureMan, which derives its movement thresholds and the
            // volume and brightness halves of the screen from them.
            screenWidth = size.x;
            screenHeight = size.y;

            findAdViews();
            loadVideoInfo();

            // Gesture controls need permission to change system settings (not on TV)
            if (!preferences.isGestureDisabled() && StartBoyActivity.deviceType != DeviceType.TV && requestWriteSettingsPermission(true)) {
                initGestureControls();
            }
        } catch (Exception e) {
            Log.e("PlayerActivity", "Error initializing player", e);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down in order: both ad timers, the ad loader, then the resume write and player
        // release, and finally settingsHandler. The resume point is saved 8000 ms before the
        // content position, so stopping at 65000 stores 57000; at 10000 or less -1 is stored,
        // which loadVideoInfo treats as no resume.
        try {
            pausePlaybackTimers();

            if (adProgressHandler != null) {
                adProgressHandler.removeCallbacks(adProgressRunnable);
                adProgressHandler = null;
            }

            if (skipCountdownHandler != null) {
                skipCountdownHandler.removeCallbacks(skipCountdownRunnable);
                skipCountdownHandler = null;
            }

            if (adsLoader != null) {
                adsLoader.release();
                adsLoader = null;
            }

            // The player, not the video, gates the resume write: if initPlayer never built a
            // player, nothing is saved.
            if (player != null) {
                if (resumeDb == null) {
                    resumeDb = new ResumeDBController();
                }

                // Save the resume position, or clear it near the start
                switch (currentVideo.getType()) {
                    case movie:
                        // getContentPosition gives the position in the main content, so a position
                        // inside an ad does not become the resume point.
                        if (player.getContentPosition() > 10000) {
                            resumeDb.saveResume(Integer.parseInt(currentVideo.getId()), player.getContentPosition() - 8000, 0);
                            break;
                        }
                        resumeDb.saveResume(Integer.parseInt(currentVideo.getId()), -1, 0);
                        break;
                    case series:
                        if (player.getContentPosition() > 10000) {
                            resumeDb.saveResume(Integer.parseInt(currentVideo.getId()), player.getContentPosition() - 8000, 1);
                            break;
                        }
                        resumeDb.saveResume(Integer.parseInt(currentVideo.getId()), -1, 1);
                        break;
                    default:
                        break;
                }

                if (resumeDb != null) {
                    resumeDb.close();
                }
                player.release();
                player = null;
            }

            if (settingsHandler != null) {
                // Queued messages are removed first, so a late settings message cannot reach the
                // finished activity.
                settingsHandler.removeCallbacksAndMessages(null);
                settingsHandler = null;
            }
        } catch (Exception e) {
            Log.e("emi", "-------ERROR ON DESTROY PLAYER ACTIVITY-------" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // pausedByLifecycle records that this method did the pausing, so onResume restarts
            // only playback it stopped and not a pause the user chose.
            if (player != null && player.isPlaying()) {
                player.pause();
                pausedByLifecycle = true;
            }

            // Restore the brightness settings
            if (settingsResolver != null) {
                Settings.System.putInt(settingsResolver, "screen_brightness_mode", originalBrightnessMode);
                Settings.System.putInt(settingsResolver, "screen_brightness", originalBrightness);
            }

            pausePlaybackTimers();
        } catch (Exception e) {
            Log.e("emi", "-------ERROR ON PAUSE PLAYER ACTIVITY-------" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (player != null && pausedByLifecycle && !player.isPlaying()) {
                player.play();
            }
            // The flag is cleared even when nothing was resumed, so it never restarts playback on
            // a later resume.
            pausedByLifecycle = false;

            if (!preferences.hasSubscription() && player != null) {
                releaseTimers();
            }
        } catch (Exception e) {
            Log.e("emi", "-------ERROR ON RESUME PLAYER ACTIVITY-------" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Pauses without touching pausedByLifecycle, so onResume's decision still rests on
            // what onPause did.
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        } catch (Exception e) {
            Log.e("emi", "-------ERROR ON STOP PLAYER ACTIVITY-------" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    // Ad event handling with UI management
    private void handleAdEvent(Ad adData, String eventType) {
        // Parses ad metadata carried as JSON in the IMA ad's advertiser name into currentAd, logs
        // it and applies UI changes by tag: AD_STARTED shows the ad overlay, and AD_COMPLETED or
        // AD_SKIPPED hides it. When the advertiser name is empty, the previously parsed ad is
        // used.
        try {
            Log.d("eMi", "=== " + eventType + " ===");

            // Get the ads data from the event
            if (adData != null && TextValidation.isNotEmpty(adData.getAdvertiserName())) {
                // Gson fills the Ads object from matching JSON field names; a malformed payload
                // throws and is caught below.
                Gson g = new Gson();
                Type ComList = new TypeToken<Ads>() {
                }.getType();
                currentAd = g.fromJson(adData.getAdvertiserName(), ComList);
            }

            // Print all available data
            Log.d("eMi", "Ad ID: " + currentAd.getId());
            Log.d("eMi", "Title: " + currentAd.getTitle());
            Log.d("eMi", "Ad Description: " + currentAd.getDescription());
            Log.d("eMi", "Button Text: " + currentAd.getButtonText());

            Log.d("eMi", "Duration: " + currentAd.getDuration() + " seconds");
            Log.d("eMi", "Skip Time Offset: " + currentAd.getSkipAfter());

            Log.d("eMi", "Action Type: " + currentAd.getType());
            Log.d("eMi", "Link: " + currentAd.getLink());

            Log.d("eMi", "Advertiser: " + currentAd.getAdvertiser());
            Log.d("eMi", "Campaign: " + currentAd.getCampaign());

            // Handle different event types
            if (eventType.equals("AD_STARTED")) {
                // Hide loading overlay when ad starts
                showAdUi(currentAd);
            } else if (eventType.equals("AD_COMPLETED") || eventType.equals("AD_SKIPPED")) {
                // hideAdUi only resets the overlay; the hand-back to content comes from
                // showContentAfterAd in the event listener.
                hideAdUi();
            }

            // Show action button if we have a link
            if (TextValidation.isNotEmpty(currentAd.getLink()) && currentAd.getType() != AdActionType.NONE) {
                // The action button appears for any event whose ad has a link and an action type
                // other than NONE, and is hidden otherwise. A click while the ad plays opens the
                // link in a viewer; a click after the ad has ended hides the button and hands back
                // to content 500 ms later.
                runOnUiThread(() -> {
                    if (adActionButton != null) {
                        adActionButton.setVisibility(View.VISIBLE);
                        adActionButton.setText(currentAd.getButtonText());

                        adActionButton.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View view) {
                                // Check permission before allowing click
                                if (!adPlaying) {
                                    if (adActionButton != null) {
                                        adActionButton.setVisibility(View.GONE);
                                    }

                                    new Handler().postDelayed(() -> {
                                        showContentAfterAd();
                                    }, 500);
                                } else {
                                    try {
                                        // Opening the link starts another activity, which sends
                                        // this one through onPause.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentAd.getLink()));
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        android.widget.Toast.makeText(PlayerActivity.this, "خطا در باز کردن لینک: " + e.getMessage(), android.widget.Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                });
            } else {
                // Hide action button if no link
                adActionButton.setVisibility(View.GONE);
            }

            Log.d("eMi", "=== End " + eventType + " ===");

        } catch (Exception e) {
            Log.e("eMi", "Error extracting ad data: " + e.getMessage(), e);
        }
    }


    /**
     * Turns scrolls on the touch area into volume, brightness or seek steps: the first scroll of a
     * touch picks the gesture, and then every fifth scroll event applies one step. Volume is
     * changed here; brightness and seek go as messages to the activity's static handlers.
     */
    class GestureMan extends GestureDetector.SimpleOnGestureListener {
        /**
         * Scroll events since the last down; onDown resets it.
         */
        int scrollCount = 0;
        int horizontalThreshold = 0;
        int verticalThreshold = 0;
        int halfScreenWidth = 0;
        private final AudioManager audioManager;
        private final SeekBar volumeSeekBar;
        private final RelativeLayout volumeLayout;
        private final TextView volumeText;
        private PlayerGesture gesture;
        private int seekSeconds;

        public GestureMan(AudioManager audioManager, SeekBar volumeSeekBar, RelativeLayout volumeLayout, TextView volumeText) {
            this.audioManager = audioManager;
            this.volumeSeekBar = volumeSeekBar;
            this.volumeLayout = volumeLayout;
            this.volumeText = volumeText;
            // Thresholds are one percent of the screen size, so on a 2400 pixel wide screen the
            // first scroll must move more than 24 pixels horizontally to start a seek. A zero
            // screenWidth leaves halfScreenWidth 0, which blocks choosing volume or brightness.
            int width = PlayerActivity.screenWidth;
            halfScreenWidth = width / 2;
            horizontalThreshold = width / 100;
            verticalThreshold = PlayerActivity.screenHeight / 100;
            // Volume is the starting gesture, and the gesture is left unchanged when the first
            // scroll of a touch stays under the thresholds, so such a touch reuses whatever the
            // previous touch chose.
            gesture = PlayerGesture.Volume;
            seekSeconds = 0;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // Each new touch restarts both the step counter and the seek total, so seek offsets
            // never carry over between touches.
            scrollCount = 0;
            seekSeconds = 0;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent startEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
            try {
                // Decide the gesture type once per touch sequence
                if (!PlayerActivity.gestureInProgress) {
                    PlayerActivity.gestureInProgress = true;
                    // The dominant axis of the first scroll decides: horizontal means seek,
                    // vertical means volume or brightness depending on where the touch began.
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        if (Math.abs(distanceX) > horizontalThreshold) {
                            gesture = PlayerGesture.Seek;
                        }
                    } else if (Math.abs(distanceY) > verticalThreshold && halfScreenWidth > 0) {
                        // Left half controls volume, right half brightness
                        if (startEvent.getX() < halfScreenWidth) {
                            gesture = PlayerGesture.Volume;
                        } else {
                            gesture = PlayerGesture.Brightness;
                        }
                    }
                }

                // Only react to every fifth scroll event
                if (scrollCount % 5 == 3) {
                    // scrollCount values 3, 8, 13 and so on pass, so the first step lands on the
                    // fourth scroll event of a touch.
                    switch (gesture) {
                        case Volume: {
                            int progress = volumeSeekBar.getProgress();
                            // distanceY is the previous position minus the current one, so a
                            // negative value means the finger moved down and the volume drops one
                            // step.
                            if (distanceY < 0) {
                                int newVolume = progress - 1;
                                volumeSeekBar.setProgress(newVolume);
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
                            } else {
                                int newVolume = progress + 1;
                                volumeSeekBar.setProgress(newVolume);
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
                            }
                            // The text reads back the seek bar, whose setProgress keeps the value
                            // between 0 and its maximum.
                            volumeText.setText("" + volumeSeekBar.getProgress());
                            volumeLayout.setVisibility(View.VISIBLE);
                            volumeSeekBar.setVisibility(View.VISIBLE);
                            break;
                        }
                        case Brightness: {
                            // Moving down sends what 0 for a darker step and moving up sends 1;
                            // the handler clamps the value and writes the setting.
                            if (distanceY < 0) {
                                Handler handler = PlayerActivity.brightnessHandler;
                                handler.sendMessage(handler.obtainMessage(0));
                                break;
                            }
                            Handler handler = PlayerActivity.brightnessHandler;
                            handler.sendMessage(handler.obtainMessage(1));
                            break;
                        }
                        case Seek: {
                            // A negative distanceX means the finger moved right, adding 5 seconds;
                            // four steps to the right send a total of 20, shown as "[ + 00:20]"
                            // and applied after the finger lifts.
                            if (distanceX < 0) {
                                seekSeconds += 5;
                            } else {
                                seekSeconds -= 5;
                            }
                            Handler handler = PlayerActivity.seekHandler;
                            handler.sendMessage(handler.obtainMessage(seekSeconds));
                            break;
                        }
                        default:
                            break;
                    }
                }
                scrollCount++;
                return true;
            } catch (Exception e) {
                // Any exception reports the scroll as not handled to the detector.
                return false;
            }
        }
    }
}
