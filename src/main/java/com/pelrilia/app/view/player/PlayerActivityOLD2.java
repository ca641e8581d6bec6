/*
 * Plays the video passed in the launching intent through ExoPlayer with IMA ads, along with
 * banned-word subtitle filtering, subtitle styling, track and speed pickers, resize modes, stored
 * resume positions and Cast hand-off. onCreate binds the ad and loading views. initPlayer then
 * reads a stored position, may ask whether to continue, and calls startPlayer, which builds the
 * selector, data sources, ads loader and player, then styles subtitles through the static message
 * handler. IMA events switch the screen between loading, ad and player states using adPlaying,
 * initialLoadingShowing and currentAd, plus two runnables that tick ad progress and the skip
 * countdown. onDestroy writes the content position back for the next launch.
 */
package com.pelrilia.app.view.player;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ima.ImaAdsLoader;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.CaptionStyleCompat;
import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilia.app.R;
import com.pelrilia.app.db.ResumeDBController;
import com.pelrilia.app.model.player.PlayerSetting;
import com.pelrilia.app.model.player.SubtitleColor;
import com.pelrilia.app.model.player.SubtitleEdgeType;
import com.pelrilia.app.model.player.SubtitleFont;
import com.pelrilia.app.model.player.VideoPlayer;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.view.player3.PlayerSettingDialogFragment;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Media3 marks part of its API with this annotation; putting it on the class lets every member
 * call those APIs without lint errors.
 */
@UnstableApi

public class PlayerActivityOLD2 extends AppCompatActivity {
    // region Fields
    public static Handler messageHandler;
    /**
     * Fractional subtitle size used for defaults: 0.0533 minus 0.005 gives 0.0483 of the view
     * height. That is slightly smaller than the 0.0533 that applySubtitleSettings falls back to
     * when a setting holds zero or less.
     */
    public static float defaultSubtitleSize = 0.0533f - 0.005f;
    private static final Pattern NON_ALPHANUMERIC_PATTERN = Pattern.compile("[^\\p{L}\\p{N}]+");
    private ExoPlayer exoPlayer;
    private PlayerView playerView;
    String userAgent;
    private Preferences preferences;
    private VideoPlayer videoPlayer;

    private SubtitleView subtitleView;
    private Typeface iranSansTypeface;

    private Typeface consolasTypeface;
    private Typeface robotoTypeface;
    private Typeface iranSansBoldTypeface;
    /**
     * Current subtitle style. It is filled from preferences or defaults, replaced outright by each
     * applied message, and handed to the settings dialog when its button is pressed.
     */
    private PlayerSetting playerSetting;

    private ResumeDBController resumeDb;
    /**
     * Milliseconds read from the resume store in initPlayer and read again by the resume dialog's
     * continue button. Values of 10000 or less, including the -1 stored for starting over, skip
     * the dialog.
     */
    long resumePosition;

    /**
     * Lower-cased words parsed from preferences; any cue whose lower-cased text contains one of
     * them is dropped before display.
     */
    private Set<String> bannedWords;
    /**
     * Lower-cased keyword to display name, kept in the order the JSON lists them; the first
     * keyword found inside a track label decides that track's name.
     */
    private Map<String, String> renameRules;

    // Cast related fields
    private CastContext castContext;
    private SessionManager sessionManager;
    /**
     * Kept in a field so onPause can unregister the same instance that onResume registers.
     */
    private SessionManagerListener sessionListener;
    private MediaRouteButton castButton;

    /**
     * Rebuilt on each startPlayer call and handed to the media source factory; released in
     * onDestroy.
     */
    private ImaAdsLoader adsLoader;
    /**
     * True from AD_STARTED until completion, skip, an ad error or the progress runnable seeing the
     * ad end. It gates skipAd, the 5-second loading timeout and the progress runnable.
     */
    private boolean adPlaying = false;

    // Resize mode field
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
    private ImageButton resizeButton;

    // Ad progress bar variables
    private ProgressBar adProgressBar;
    private TextView adTitleView;
    private TextView extraTextView;
    private TextView adLinkView;
    private long adStartTime;
    private Handler adProgressHandler;
    private Runnable adProgressRunnable;

    // Skip button variables
    private TextView skipAdButton;
    /**
     * Set from the ad's skippable flag; the countdown runnable enables the skip button only if
     * this is still true when the count reaches zero.
     */
    private boolean skippable = false;
    /**
     * Replaced on every ad event logged with a non-null Ad; skipAd does nothing but log while it
     * is null.
     */
    private Ad currentAd;
    private Handler skipHandler;
    private Runnable skipRunnable;

    // Loading UI elements
    private RelativeLayout adLoadingLayout;
    private TextView loadingTextView;
    private ProgressBar transitionProgressBar;

    // Player container for layout management
    private RelativeLayout playerContainer;

    // Flag to track if initial loading is shown
    private boolean initialLoadingShowing = true;

    // endregion

    // region Configuration

    // Show initial loading screen when player starts
    private void showInitialLoading() {
        // Runs once from initViews, before any ad event: it hides the container and the controller
        // and shows the loading layout with a loading message. runOnUiThread runs the block at
        // once when the caller is already on the main thread.
        try {
            runOnUiThread(() -> {
                // Hide main player UI
                if (playerContainer != null) {
                    playerContainer.setVisibility(View.GONE);
                }

                // Show loading screen
                if (adLoadingLayout != null) {
                    adLoadingLayout.setVisibility(View.VISIBLE);
                }

                if (loadingTextView != null) {
                    loadingTextView.setText("در حال بارگذاری...");
                }

                // Hide the player controller
                if (playerView != null) {
                    playerView.setUseController(false);
                    playerView.hideController();
                }

                Log.d("InitialLoading", "Initial loading screen shown");
            });

            // Set a timeout to show player UI if no ad starts within 5 seconds
            new Handler().postDelayed(() -> {
                // After 5000 ms the player UI is shown only if no ad has started. onAdStarted
                // clears initialLoadingShowing, so an ad that starts in time leaves this branch
                // untaken. The no-argument Handler uses the calling thread's looper, which is the
                // main thread here because initViews runs from onCreate.
                if (initialLoadingShowing && !adPlaying) {
                    Log.d("InitialLoading", "Timeout reached - showing player UI");
                    runOnUiThread(() -> {
                        if (adLoadingLayout != null) {
                            adLoadingLayout.setVisibility(View.GONE);
                        }

                        // Show PlayerView and re-enable its controller
                        if (playerView != null) {
                            playerView.setUseController(true);
                            playerView.showController();
                        }
                    });
                    initialLoadingShowing = false;
                }
            }, 5000); // 5 second timeout

        } catch (Exception e) {
            Log.e("InitialLoading", "Error showing initial loading screen", e);
        }
    }

    // Show a toast with the current resize mode
    private void showResizeModeToast() {
        try {
            // Maps the five AspectRatioFrameLayout modes to labels, with a fallback label for any
            // other value; cycleResizeMode only ever stores one of the five.
            String message = "حالت نمایش: " + switch (resizeMode) {
                case AspectRatioFrameLayout.RESIZE_MODE_FIT ->
                        "متناسب با صفحه";
                case AspectRatioFrameLayout
                        .RESIZE_MODE_FIXED_WIDTH ->
                        "عرض ثابت";
                case AspectRatioFrameLayout
                        .RESIZE_MODE_FIXED_HEIGHT ->
                        "ارتفاع ثابت";
                case AspectRatioFrameLayout
                        .RESIZE_MODE_FILL ->
                        "پر کردن صفحه";
                case AspectRatioFrameLayout
                        .RESIZE_MODE_ZOOM ->
                        "بزرگنمایی";
                default -> "حالت پیش\u200cفرض";
            };

            android.widget.Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("ResizeModeToastError", "Error showing resize mode toast", e);
            e.printStackTrace();
        }
    }

    // Track selection dialog
    private void showTrackSelectionDialog(String type) {
        try {
            // One dialog serves three pickers chosen by type: "subtitle", "audio" or "speed". Any
            // other type still shows the dialog, but with no adapter on the list. Each picker
            // turns its TrackOption list into a TrackAdapter, whose callback applies the chosen id
            // and then dismisses the dialog.
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.a);

            // Inflate the dialog layout
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.D0, null);
            builder.setView(dialogView);

            final androidx.appcompat.app.AlertDialog dialog = builder.create();
            if (dialog.getWindow() != null) {
                // Replaces the default dialog background with a transparent one, so only the
                // inflated layout draws.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            // Get views from layout
            ImageView icon = dialogView.findViewById(R.id.t1);
            TextView title = dialogView.findViewById(R.id.u1);
            RecyclerView recyclerView = dialogView.findViewById(R.id.t6);

            // Setup RecyclerView
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            if (type.equals("subtitle")) {
                icon.setImageResource(R.drawable.b0);
                title.setText("انتخاب زیرنویس");
                final List<TrackOption> subtitleOptions = buildSubtitleOptions();

                // Subtitle ids use the packed renderer/group/track scheme from
                // buildSubtitleOptions, where 0 means subtitles off.
                TrackAdapter adapter = new TrackAdapter(subtitleOptions, trackId -> {
                    selectSubtitleTrack(trackId);
                    dialog.dismiss();
                });
                recyclerView.setAdapter(adapter);

            } else if (type.equals("audio")) {
                icon.setImageResource(R.drawable.R);
                title.setText("انتخاب صدا و دوبله");
                final List<TrackOption> audioOptions = buildAudioOptions();

                // Audio ids use the same packed scheme; selectAudioTrack decodes them back into
                // renderer, group and track.
                TrackAdapter adapter = new TrackAdapter(audioOptions, trackId -> {
                    selectAudioTrack(trackId);
                    dialog.dismiss();
                });
                recyclerView.setAdapter(adapter);

            } else if (type.equals("speed")) {
                icon.setImageResource(R.drawable.a0);
                title.setText("تنظیم سرعت پخش");
                final List<TrackOption> speedOptions = buildSpeedOptions();

                TrackAdapter adapter = new TrackAdapter(speedOptions, trackId -> {
                    // Speed ids are plain indexes into this array, whose order must match
                    // buildSpeedOptions; for example id 3 gives 1.25x. An out-of-range id changes
                    // nothing but still closes the dialog.
                    float[] speeds = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
                    if (trackId >= 0 && trackId < speeds.length && exoPlayer != null) {
                        exoPlayer.setPlaybackSpeed(speeds[trackId]);
                    }
                    dialog.dismiss();
                });
                recyclerView.setAdapter(adapter);
            }

            dialog.show();
        } catch (Exception e) {
            Log.e("TrackSelectionDialogError", "Error showing track selection dialog", e);
            e.printStackTrace();
        }
    }

    // Skip the ad with a loading transition
    private void skipAd() {
        try {
            Log.d("AdSkip", "Skip button clicked");

            // Skipping needs both an active ad and a recorded Ad object; without them the method
            // only logs a warning.
            if (adPlaying && currentAd != null) {
                // Only a clickable button starts the skip sequence; otherwise a wait toast is
                // shown and the ad keeps playing.
                if (skipAdButton != null && skipAdButton.isClickable()) {
                    Log.d("AdSkip", "Skip button is clickable - showing transition loading");

                    // Show transition loading screen
                    runOnUiThread(() -> {
                        // Hide player container
                        if (playerContainer != null) {
                            playerContainer.setVisibility(View.GONE);
                        }

                        // Show loading layout
                        if (adLoadingLayout != null) {
                            adLoadingLayout.setVisibility(View.VISIBLE);
                        }

                        if (loadingTextView != null) {
                            loadingTextView.setText("در حال رد کردن تبلیغ...");
                        }

                        // Hide the player controller
                        if (playerView != null) {
                            playerView.setUseController(false);
                            playerView.hideController();
                        }
                    });

                    // Mark ad as no longer playing
                    adPlaying = false;
                    if (adsLoader != null) {
                        adsLoader.skipAd();
                    }

                    // Stop skip countdown
                    if (skipHandler != null) {
                        skipHandler.removeCallbacks(skipRunnable);
                    }

                    // Short delay before restoring the player UI
                    new Handler().postDelayed(() -> {
                        // 300 ms after the skip request, the loading layout is hidden and the
                        // controller comes back with a confirmation toast. Any SKIPPED event that
                        // follows also runs onAdCompleted, with its own transition.
                        runOnUiThread(() -> {
                            // Show ExoPlayer main UI
                            if (adLoadingLayout != null) {
                                adLoadingLayout.setVisibility(View.GONE);
                            }

                            // Show PlayerView with controller
                            if (playerView != null) {
                                playerView.setUseController(true);
                                playerView.showController();
                            }

                            Toast.makeText(this, "تبلیغ رد شد", Toast.LENGTH_SHORT).show();
                        });
                    }, 300);

                    Log.d("AdSkip", "Skip sequence started");
                    return;
                }

                Log.w("AdSkip", "Skip button is not clickable yet");
                runOnUiThread(() -> {
                    Toast.makeText(this, "لطفا صبر کنید تا امکان رد کردن تبلیغ فعال شود", Toast.LENGTH_SHORT).show();
                });
                return;
            }

            Log.w("AdSkip", "No ad is currently playing");
        } catch (Exception e) {
            Log.e("AdSkip", "Error skipping ad", e);
        }
    }

    private void startAdProgress(Ad ad) {
        try {
            // The ad duration is in seconds. Zero or negative values, such as an unknown duration,
            // start no progress updates.
            double adTotalDuration = ad.getDuration();
            if (adTotalDuration <= 0) {
                Log.w("AdProgress", "Invalid ad duration: " + adTotalDuration);
                return;
            }

            // Remove previous runnable if it exists
            if (adProgressHandler != null) {
                adProgressHandler.removeCallbacks(adProgressRunnable);
            }

            adProgressHandler = new Handler();
            // The runnable holds the activity weakly and reposts itself every second through
            // adProgressHandler, so clearing that field ends the loop.
            adProgressRunnable = new OldAdProgressRunnable(this, adTotalDuration);

            adProgressHandler.post(adProgressRunnable);
        } catch (Exception e) {
            Log.e("AdProgress", "Error starting ad progress tracking", e);
        }
    }

    // Show ad UI
    private void showAdUi(Ad ad) {
        try {
            runOnUiThread(() -> {
                // Called from logAdData for AD_STARTED, which createAdEventListener calls before
                // onAdStarted. The block shows the ad container, sets the title, resets progress,
                // and then starts the skip countdown and the progress ticks.
                adStartTime = System.currentTimeMillis();

                // Hide loading layout when ad starts
                if (adLoadingLayout != null) {
                    adLoadingLayout.setVisibility(View.GONE);
                }

                // Show player container
                if (playerContainer != null) {
                    playerContainer.setVisibility(View.VISIBLE);
                }

                // Set ad title
                if (adTitleView != null) {
                    String adTitle = ad.getTitle();
                    if (adTitle != null && !adTitle.isEmpty()) {
                        adTitleView.setText(adTitle);
                    } else {
                        adTitleView.setText("");
                        // An empty or missing title clears and hides the title view.
                        adTitleView.setVisibility(View.GONE);
                    }
                }

                // Set initial progress
                if (adProgressBar != null) {
                    // The bar works in percent, matching the 0 to 100 value that the progress
                    // runnable computes.
                    adProgressBar.setMax(100);
                    adProgressBar.setProgress(0);
                }

                // Setup skip button
                setupSkipButton(ad);

                // Start progress updates
                startAdProgress(ad);

                Log.d("AdSequence", "Ad UI setup completed");
            });
        } catch (Exception e) {
            Log.e("AdProgressUI", "Error setting up ad progress UI", e);
        }
    }

    // Handle ad completed with loading transitions
    private void onAdCompleted() {
        try {
            runOnUiThread(() -> {
                // Reached from COMPLETED and SKIPPED events, from ad errors and from the progress
                // runnable, so it can run more than once for one ad; each run only changes
                // visibility and controller state.
                adPlaying = false;
                Log.d("AdSequence", "Ad completed - starting transition sequence");

                // Hide main player UI and show loading
                if (playerContainer != null) {
                    playerContainer.setVisibility(View.GONE);
                }

                if (adLoadingLayout != null) {
                    adLoadingLayout.setVisibility(View.VISIBLE);
                }

                if (loadingTextView != null) {
                    loadingTextView.setText("در حال آماده سازی ویدیو...");
                }

                // Hide the player controller
                if (playerView != null) {
                    playerView.setUseController(false);
                    playerView.hideController();
                }

                // IMMEDIATE transition - no delays
                new Handler().postDelayed(() -> {
                    // A zero-delay post still defers this block until after the current
                    // main-thread message. It then hides the loading layout again and shows the
                    // controller with a 3000 ms timeout. The player container stays hidden; only
                    // showAdUi makes it visible again.
                    runOnUiThread(() -> {
                        // Hide loading and show ExoPlayer main UI
                        if (adLoadingLayout != null) {
                            adLoadingLayout.setVisibility(View.GONE);
                        }

                        if (playerView != null) {
                            playerView.setUseController(true);
                            playerView.setControllerShowTimeoutMs(3000);
                            playerView.showController();
                        }

                        Log.d("AdSequence", "Transition completed - showing ExoPlayer UI");
                    });
                }, 0);
            });
        } catch (Exception e) {
            Log.e("AdCompleted", "Error handling ad completed", e);
        }
    }

    // Set up skip button
    private void setupSkipButton(Ad ad) {
        try {
            if (skipAdButton == null) {
                Log.e("SkipButton", "skipAdButton is null");
                return;
            }

            // The skip offset is in seconds. An ad counts as skippable here only if IMA says so
            // and the offset is positive: 5.0 starts a five-second countdown, while an offset of 0
            // hides the button.
            double skipTimeOffset = ad.getSkipTimeOffset();
            boolean isSkippable = ad.isSkippable();

            Log.d("SkipButton", "Skip offset: " + skipTimeOffset + ", Is skippable: " + isSkippable);

            if (isSkippable && skipTimeOffset > 0) {
                skipAdButton.setVisibility(View.VISIBLE);
                // The int cast below truncates fractions, so an offset of 5.7 counts down from 5.
                skippable = true;

                // Start countdown
                startSkipCountdown((int) skipTimeOffset);

            } else {
                skipAdButton.setVisibility(View.GONE);
                skippable = false;
            }
        } catch (Exception e) {
            Log.e("SkipButton", "Error setting up skip button", e);
        }
    }

    // Start skip countdown
    private void startSkipCountdown(int skipOffset) {
        try {
            Log.d("SkipCountdown", "Starting skip countdown with " + skipOffset + " seconds");

            // Remove previous runnable if it exists
            if (skipHandler != null) {
                // The previous countdown is removed before a new handler is made, so a new ad
                // restarts the count instead of running two counts side by side.
                skipHandler.removeCallbacks(skipRunnable);
            }

            skipHandler = new Handler();
            skipRunnable = new OldSkipCountdownRunnable(this, skipOffset);
            skipHandler.post(skipRunnable);
        } catch (Exception e) {
            Log.e("SkipCountdown", "Error starting skip countdown", e);
        }
    }

    // Hide ad progress UI
    private void hideAdProgress() {
        try {
            runOnUiThread(() -> {
                // Stop progress updates
                if (adProgressHandler != null) {
                    // Called for AD_COMPLETED and AD_SKIPPED. Nulling adProgressHandler also stops
                    // a tick already queued elsewhere, because the runnable reposts only through
                    // that field.
                    adProgressHandler.removeCallbacks(adProgressRunnable);
                    adProgressHandler = null;
                }

                // Stop skip countdown
                if (skipHandler != null) {
                    skipHandler.removeCallbacks(skipRunnable);
                }

                // Hide skip button
                if (skipAdButton != null) {
                    skipAdButton.setVisibility(View.GONE);
                    skippable = false;
                }

                // Hide player container
                if (playerContainer != null) {
                    // The container is hidden here and shown again only when the next ad starts.
                    playerContainer.setVisibility(View.GONE);
                }

                // Hide any ad-related views
                if (adLinkView != null) {
                    adLinkView.setVisibility(View.GONE);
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

    // Set up ad progress views
    private void initViews() {
        try {
            // Must run after setContentView. Views missing from the layout stay null, and every
            // user checks for null. The method ends by showing the initial loading screen, so
            // loading is visible before initPlayer starts the player.
            playerContainer = findViewById(R.id.l);
            adProgressBar = findViewById(R.id.k);
            adTitleView = findViewById(R.id.n);
            extraTextView = findViewById(R.id.j);
            adLinkView = findViewById(R.id.i);
            skipAdButton = findViewById(R.id.I9);

            // Initialize loading UI elements
            adLoadingLayout = findViewById(R.id.m);
            loadingTextView = findViewById(R.id.v4);
            transitionProgressBar = findViewById(R.id.u4);

            // Show initial loading screen
            showInitialLoading();

            // Skip button click listener
            if (skipAdButton != null) {
                // Skip taps go through skipAd, which checks the ad state and the button's
                // clickability first.
                skipAdButton.setOnClickListener(v -> skipAd());
            }
        } catch (Exception e) {
            Log.e("AdProgressViews", "Error initializing ad progress views", e);
        }
    }
    // endregion

    // region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge-to-edge puts content behind the system bars; the insets listener below pads the
        // root view back inside them.
        EdgeToEdge.enable(this);
        setContentView(R.layout.v);

        try {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.B4), (v, insets) -> {
                Insets sysInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Padding equals the system bar insets, so a 24 px status bar gives 24 px of top
                // padding. The insets are returned unconsumed, so child views still receive them.
                v.setPadding(sysInsets.left, sysInsets.top, sysInsets.right, sysInsets.bottom);
                return insets;
            });

            // initViews must run first: it binds the ad and loading views that the ad listeners
            // created in startPlayer later update.
            initViews();
            initPlayer();
        } catch (Exception e) {
            Log.e("PlayerActivity", "Error initializing player", e);
            // Any exception during setup closes the screen instead of leaving a half-built player.
            finish();
        }
    }

    private void initPlayer() {
        try {
            // Initialize preferences and parse collections
            preferences = new Preferences(this);

            // Both filters are parsed before the player exists, because onCues reads them as soon
            // as subtitle cues arrive.
            bannedWords = loadBannedWords();
            renameRules = loadRenameRules();

            // The launching intent must carry a VideoPlayer serialized under "videoPlayer".
            // Without extras this line throws, the catch only prints the trace, and no player is
            // built.
            videoPlayer = (VideoPlayer) getIntent().getExtras().getSerializable("videoPlayer");

            Log.d("emi", "beforeInitializePlayer: " + videoPlayer.getSubtitle() + " <Fa En> " + videoPlayer.getEnSubtitle());
            Log.d("emi", "beforeInitializePlayer: " + videoPlayer.getUrl());
            resumeDb = new ResumeDBController();

            // The last argument picks the record kind, 0 for movies and 1 for series, and the id
            // must parse as an integer. Every other type starts at 0.
            switch (videoPlayer.getType()) {
                case movie -> resumePosition = resumeDb.getResumePosition(Integer.parseInt(videoPlayer.getId()), 0);
                case series -> resumePosition = resumeDb.getResumePosition(Integer.parseInt(videoPlayer.getId()), 1);
                default -> resumePosition = 0;
            }

            TextView title = findViewById(R.id.d2);

            if (videoPlayer.getName() != null && !videoPlayer.getName().isEmpty()) {
                title.setText(videoPlayer.getName());
            }

            // Positions above 10000 ms ask the user first. A stored 57000 shows the dialog, while
            // -1 or 9000 start playback at once without asking.
            if (resumePosition > 10000) {
                // Create custom dialog layout
                View dialogView = LayoutInflater.from(this).inflate(R.layout.Y, null);

                // Create dialog
                androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
                // The dialog is not cancelable, so one of its two buttons must be pressed; in this
                // branch the player is started only from those buttons.
                dialog.setCancelable(false);

                // Set transparent background
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                dialog.setView(dialogView);

                // Initialize dialog views
                TextView dialogTitle = dialogView.findViewById(R.id.ra);
                TextView dialogMessage = dialogView.findViewById(R.id.n1);
                TextView continueButton = dialogView.findViewById(R.id.X);
                TextView startFromBeginningButton = dialogView.findViewById(R.id.Y);

                // Set dialog content
                dialogTitle.setText("ادامه پخش آنلاین");
                dialogTitle.setVisibility(View.VISIBLE);

                dialogMessage.setText("دوست داری از جایی که دیدی ادامه بدی یا از اول پخش بشه؟");
                dialogMessage.setVisibility(View.VISIBLE);

                continueButton.setVisibility(View.VISIBLE);
                startFromBeginningButton.setVisibility(View.VISIBLE);

                // Set button texts
                continueButton.setText("ادامه پخش");
                startFromBeginningButton.setText("پخش از ابتدا");

                // Continue button click listener
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Resuming is honored only for logged-in users. Others get a toast and
                            // start at 0, and their stored position is left unchanged.
                            if (preferences.isLoggedIn())
                                startPlayer(resumePosition);
                            else {
                                Toast.makeText(PlayerActivityOLD2.this,
                                        "برای استفاده از قابلیت ادامه پخش، لطفا در برنامه ثبت نام کنید، و وارد سیستم شوید",
                                        Toast.LENGTH_LONG).show();
                                startPlayer(0);
                            }
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Start from beginning button click listener
                startFromBeginningButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Reset resume position
                            switch (videoPlayer.getType()) {
                                // Writing -1 clears the stored position for this id and kind
                                // before playback starts at 0.
                                case movie ->
                                        resumeDb.saveResumePosition(Integer.parseInt(videoPlayer.getId()), -1, 0);
                                case series ->
                                        resumeDb.saveResumePosition(Integer.parseInt(videoPlayer.getId()), -1, 1);
                                default -> {
                                }
                            }
                            startPlayer(0);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                startPlayer(resumePosition);
            }

            // Cast setup runs right after the dialog is shown, before either button is pressed. A
            // session that starts meanwhile finds no player, so startCast sends position 0.
            initCast();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPlayer(long stPosition) {

        try {
            // Each call looks up the player view again, builds a new selector, data sources and
            // ads loader, and creates a new ExoPlayer bound to them.
            playerView = findViewById(R.id.P6);
            // A right-to-left layout direction mirrors the controller for a right-to-left
            // interface.
            playerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            // Track selector
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
            // The parameters are built on the selector's current defaults, so settings not chained
            // here keep their default values.
            trackSelector.setParameters(trackSelector.buildUponParameters().Q("fa")
                    .S(128)
                    .C0(true).x0("fa").t0(false).u0(false).build());

            // User agent headers
            Map<String, String> requestHeaders = new HashMap<>();
            // The same User-Agent value goes both to the factory setter and into the default
            // request headers.
            requestHeaders.put("User-Agent", userAgent);

            DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                    .setUserAgent(userAgent)
                    .setDefaultRequestProperties(requestHeaders)
                    .c(8000)
                    .e(8000)
                    .b(true);

            // Wrapping the HTTP factory in DefaultDataSource lets the same pipeline also open
            // file, asset and content URIs.
            DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this, httpDataSourceFactory);


            // Appending the current time in milliseconds makes the ad tag URL differ on every
            // call.
            String adTagUrl = "https://ads.example/live/vmap.xml?rnd=" + System.currentTimeMillis();

            // Clean up existing AdsLoader
            if (adsLoader != null) {
                // The earlier loader is released before the field is replaced, because the
                // provider below always returns whatever the field holds.
                adsLoader.release();
            }

            // Create AdsLoader with event listeners
            adsLoader = new ImaAdsLoader.Builder(this)
                    .setAdEventListener(createAdEventListener())
                    .setAdErrorListener(createAdErrorListener())
                    .d(true)
                    .build();

            // Create MediaSourceFactory
            DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory)
                    .setAdsLoaderProvider(configuration -> {
                        // Every media item that asks for an ads loader gets this single instance,
                        // whatever configuration is passed in.
                        return adsLoader;
                    })
                    .setAdViewProvider(playerView);

            // Create ExoPlayer
            exoPlayer = new ExoPlayer.Builder(this)
                    .setTrackSelector(trackSelector)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .build();

            // The player is attached to both the view and the ads loader; the loader needs the
            // player to insert ad playback.
            playerView.setPlayer(exoPlayer);
            adsLoader.setPlayer(exoPlayer);

            // Player UI setup
            playerView.setUseController(true);
            // With no interaction, the controller hides after 3000 ms.
            playerView.setControllerShowTimeoutMs(3000); // 3 seconds

            // Subtitle setup
            subtitleView = playerView.getSubtitleView();
            // Fonts load before initSubtitleHandler, because resetting to defaults needs both
            // subtitleView and iranSansTypeface to be non-null.
            iranSansTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            consolasTypeface = Typeface.createFromAsset(getAssets(), "fonts/consolas.ttf");
            robotoTypeface = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
            iranSansBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");

            // Initialize subtitle system
            initSubtitleHandler();

            // Create media item with ads configuration
            MediaItem mediaItem = new MediaItem.Builder()
                    .setUri(videoPlayer.getUrl())
                    .setAdsConfiguration(new MediaItem.AdsConfiguration.Builder(android.net.Uri.parse(adTagUrl)).build())
                    .build();

            // The media item carries the ad tag, so the ads loader requests and schedules ads for
            // this content.
            exoPlayer.setMediaItem(mediaItem);
            exoPlayer.prepare();

            // Add listeners
            exoPlayer.addListener(new Player.Listener() {
                // This flag belongs to the listener: subtitles are forced on only at the first
                // STATE_READY, while control setup repeats on every READY.
                private boolean subtitlesForced = false;

                @Override
                public void onCues(CueGroup cueGroup) {
                    // On every cue change, the view's cues are replaced with the banned-word
                    // filtered list.
                    processCues(cueGroup);
                }

                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    if (playbackState == Player.STATE_READY) {
                        if (!subtitlesForced) {
                            subtitlesForced = true;
                            forceSubtitles();
                        }
                        // Setup player controls
                        setupPlayerControls(playerView);
                    }
                }

                @Override
                public void onTracksChanged(Tracks tracks) {
                    // Check whether a subtitle track is selected
                    for (Tracks.Group group : tracks.getGroups()) {
                        if (group.getType() == C.TRACK_TYPE_TEXT && group.isSelected()) {
                            // Subtitle is already selected
                            break;
                        }
                    }
                    // Log current audio track information
                    for (Tracks.Group group : tracks.getGroups()) {
                        if (group.getType() == C.TRACK_TYPE_AUDIO && group.isSelected()) {
                            for (int i = 0; i < group.length; i++) {
                                if (group.isTrackSelected(i)) {
                                    Format currentFormat = group.getTrackFormat(i);
                                    Log.d("AudioTrackChanged", "Actually playing audio: " +
                                            "Language=" + currentFormat.language +
                                            ", Bitrate=" + currentFormat.bitrate +
                                            ", Channels=" + currentFormat.channelCount);
                                }
                            }
                        }
                    }
                }
            });

            // If resuming from a position
            if (stPosition > 0) {
                // The seek is issued right away and again at the first STATE_BUFFERING, after
                // which this one-shot listener removes itself. For example, stPosition 57000 seeks
                // to 57 s twice. Zero or negative positions, including the -1 "start over" value,
                // skip both seeks.
                exoPlayer.seekTo(stPosition);
                exoPlayer.addListener(new Player.Listener() {
                    @Override
                    public void onPlaybackStateChanged(int playbackState) {
                        if (playbackState == Player.STATE_BUFFERING) {
                            exoPlayer.seekTo(stPosition);
                            exoPlayer.removeListener(this); // Remove listener after seek
                        }
                    }
                });
            }

            // Playback begins once the player can play, including the ad playback that the ads
            // loader manages.
            exoPlayer.setPlayWhenReady(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private AdErrorEvent.AdErrorListener createAdErrorListener() {
        // On any ad error the loading layout goes away and the controller returns. onAdCompleted
        // then runs the same end-of-ad transition used for a finished ad.
        return adErrorEvent -> {
            Log.e("eMi", "Ad Error: " + adErrorEvent.getError().getMessage());
            runOnUiThread(() -> {
                // Hide loading layout and show player on ad error
                if (adLoadingLayout != null) {
                    adLoadingLayout.setVisibility(View.GONE);
                }
                if (playerView != null) {
                    playerView.setUseController(true);
                    playerView.showController();
                }
            });
            onAdCompleted();
        };
    }

    private AdEvent.AdEventListener createAdEventListener() {
        return adEvent -> {
            // Only LOADED, STARTED, COMPLETED, SKIPPED and the three quartile events get handling;
            // every other event type only produces the log line.
            AdEvent.AdEventType eventType = adEvent.getType();
            String logMessage = "IMA event: " + eventType;
            Ad ad = adEvent.getAd();

            switch (eventType) {
                case LOADED -> {
                    logMessage += " - تبلیغ بارگذاری شد";
                    if (ad != null) logAdData(ad, "AD_LOADED");
                }
                case STARTED -> {
                    logMessage += " - تبلیغ شروع شد";
                    if (ad != null) logAdData(ad, "AD_STARTED");
                    // On STARTED, logAdData runs first, storing currentAd and building the ad UI;
                    // onAdStarted then sets adPlaying and hides the loading layout.
                    onAdStarted();
                }
                case COMPLETED -> {
                    logMessage += " - تبلیغ تمام شد";
                    if (ad != null) logAdData(ad, "AD_COMPLETED");
                    // COMPLETED and SKIPPED both tear down the ad progress in logAdData and then
                    // run the end-of-ad transition.
                    onAdCompleted();
                }
                case SKIPPED -> {
                    logMessage += " - تبلیغ skip شد";
                    if (ad != null) logAdData(ad, "AD_SKIPPED");
                    onAdCompleted();
                }
                case FIRST_QUARTILE -> {
                    if (ad != null) logAdData(ad, "AD_FIRST_QUARTILE");
                }
                case MIDPOINT -> {
                    if (ad != null) logAdData(ad, "AD_MIDPOINT");
                }
                case THIRD_QUARTILE -> {
                    if (ad != null) logAdData(ad, "AD_THIRD_QUARTILE");
                }
            }

            Log.i("emi", logMessage);
        };
    }

    // Log ad details and update the ad UI for the given event
    private void logAdData(Ad ad, String eventName) {
        try {
            Log.d("eMi", "=== " + eventName + " ===");
            // Every event logged with a non-null Ad replaces this field, so currentAd holds the
            // most recent ad seen, which skipAd requires.
            currentAd = ad;
            Log.d("eMi", "Ad ID: " + ad.getAdId());
            Log.d("eMi", "Ad Description: " + ad.getDescription());
            Log.d("eMi", "Duration: " + ad.getDuration() + " seconds");
            Log.d("eMi", "Skip Time Offset: " + ad.getSkipTimeOffset());
            Log.d("eMi", "Content Type: " + ad.getContentType());
            Log.d("eMi", "Creative ID: " + ad.getCreativeId());
            Log.d("eMi", "Creative Ad ID: " + ad.getCreativeAdId());
            Log.d("eMi", "Advertiser Name: " + ad.getAdvertiserName());
            Log.d("eMi", "Survey URL: " + ad.getSurveyUrl());
            Log.d("eMi", "Deal ID: " + ad.getDealId());
            Log.d("eMi", "Is Linear: " + ad.isLinear());
            Log.d("eMi", "Is Skippable: " + ad.isSkippable());
            Log.d("eMi", "Width: " + ad.getWidth());
            Log.d("eMi", "Height: " + ad.getHeight());
            Log.d("eMi", "Trafficking Parameters: " + ad.getTraffickingParameters());

            // Besides logging, the event name decides the UI work: AD_STARTED builds the ad UI,
            // and AD_COMPLETED or AD_SKIPPED tears it down. Loaded and quartile events change only
            // the link view below.
            if (eventName.equals("AD_STARTED")) {
                showAdUi(ad);
            } else if (eventName.equals("AD_COMPLETED") || eventName.equals("AD_SKIPPED")) {
                hideAdProgress();
            }

            // Show the ad link when the description holds a URL
            runOnUiThread(() -> {
                if (adLinkView != null) {
                    String description = ad.getDescription();
                    // A description that starts with "http" is treated as a link: the link view
                    // appears, and tapping it opens the text with an ACTION_VIEW intent, showing a
                    // toast if that fails. Any other description hides the link view.
                    if (description != null && description.startsWith("http")) {
                        adLinkView.setText("مشاهده تبلیغ");
                        adLinkView.setVisibility(View.VISIBLE);
                        adLinkView.setOnClickListener(v -> {
                            try {
                                Uri uri = Uri.parse(description);
                                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            } catch (Exception e) {
                                Toast.makeText(this, "خطا در باز کردن لینک تبلیغ", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    adLinkView.setVisibility(View.GONE);
                }
            });

            // Pod info is only logged and does not affect the UI.
            AdPodInfo adPodInfo = ad.getAdPodInfo();
            if (adPodInfo != null) {
                Log.d("eMi", "=== Ad Pod Info ===");
                Log.d("eMi", "Pod Index: " + adPodInfo.getPodIndex());
                Log.d("eMi", "Ad Position: " + adPodInfo.getAdPosition());
                Log.d("eMi", "Total Ads: " + adPodInfo.getTotalAds());
                Log.d("eMi", "Time Offset: " + adPodInfo.getTimeOffset());
                Log.d("eMi", "Max Duration: " + adPodInfo.getMaxDuration());
                Log.d("eMi", "Is Bumper: " + adPodInfo.isBumper());
            }

            Log.d("eMi", "=== End " + eventName + " ===");
        } catch (Exception e) {
            Log.e("eMi", "Error extracting ad data: " + e.getMessage(), e);
        }
    }

    private void onAdStarted() {
        try {
            runOnUiThread(() -> {
                // Both flags change on the UI thread. Clearing initialLoadingShowing disarms the
                // 5-second timeout set in showInitialLoading.
                adPlaying = true;
                initialLoadingShowing = false; // Hide initial loading when ad starts
                Log.d("AdSequence", "Ad started - hiding loading and showing ad UI");

                // Hide loading layout
                if (adLoadingLayout != null) {
                    adLoadingLayout.setVisibility(View.GONE);
                }

                // Don't completely hide PlayerView - just disable its controller
                if (playerView != null) {
                    // The view stays visible because ads render inside it through the ad view
                    // provider; only its controller is disabled.
                    playerView.setUseController(false);
                    playerView.hideController();
                }
            });
        } catch (Exception e) {
            Log.e("AdStarted", "Error handling ad started", e);
        }
    }
    // endregion

    // region PlayerSetting
    private void initSubtitleHandler() {
        try {
            // The handler binds to the current thread's looper, which is the main thread because
            // startPlayer runs from onCreate or from a dialog click. Returning false lets
            // Handler's own handleMessage run as well; the base version does nothing.
            messageHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        if (msg.what == 1)
                            resetSubtitleDefaults();
                        else {
                            // Any what other than 1 must carry a PlayerSetting in obj; any other
                            // object type throws here, and the exception is only printed.
                            PlayerSetting playerSetting1 = (PlayerSetting) msg.obj;
                            applySubtitleSettings(playerSetting1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            // Ensure preferences is initialized
            if (preferences == null) {
                preferences = new Preferences(this);
            }

            // "notSet" marks a preference that was never written. When the subtitle color is
            // unset, every default is restored and saved; otherwise each stored field is read on
            // its own.
            if (preferences.getSubtitleColor().equals("notSet"))
                resetSubtitleDefaults();
            else {
                if (playerSetting == null)
                    playerSetting = new PlayerSetting();
                // Stored enum names must match the enum constants exactly. An unknown name throws
                // in valueOf, and the rest of this block, including the message send, is skipped.
                if (!preferences.getSubtitleColor().equals("notSet"))
                    playerSetting.setSubtitleColor(SubtitleColor.valueOf(preferences.getSubtitleColor()));
                if (!preferences.getSubtitleBackgroundColor().equals("notSet"))
                    playerSetting.setBackgroundColor(SubtitleColor.valueOf(preferences.getSubtitleBackgroundColor()));
                if (!preferences.getSubtitleWindowColor().equals("notSet"))
                    playerSetting.setWindowColor(SubtitleColor.valueOf(preferences.getSubtitleWindowColor()));
                if (!preferences.getSubtitleEdgeColor().equals("notSet"))
                    playerSetting.setEdgeColor(SubtitleColor.valueOf(preferences.getSubtitleEdgeColor()));
                if (!preferences.getSubtitleEdgeType().equals("notSet"))
                    playerSetting.setEdgeType(SubtitleEdgeType.valueOf(preferences.getSubtitleEdgeType()));
                if (!preferences.getSubtitleSize().equals("notSet"))
                    playerSetting.setSubtitleSize(Float.valueOf(preferences.getSubtitleSize()));

                if (!preferences.getSubtitleFont().equals("notSet"))
                    playerSetting.setSubtitleFont(SubtitleFont.valueOf(preferences.getSubtitleFont()));

                if (!preferences.getSubtitleSizeProgress().equals("notSet")) {
                    int subtitleSizeProgress = Integer.parseInt(preferences.getSubtitleSizeProgress());
                    playerSetting.setSubtitleSizeProgress(subtitleSizeProgress);
                } else {
                    // An unset size progress falls back to 3, the same value resetSubtitleDefaults
                    // uses.
                    playerSetting.setSubtitleSizeProgress(3);
                }

                // The style is applied through the handler rather than directly, so it runs after
                // the current main-thread work, on the same path that outside messages take.
                messageHandler.sendMessage(messageHandler.obtainMessage(0, playerSetting));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetSubtitleDefaults() {
        try {
            // Does nothing until startPlayer has stored subtitleView and loaded the fonts.
            if (subtitleView != null && iranSansTypeface != null) {
                if (playerSetting == null)
                    playerSetting = new PlayerSetting();
                playerSetting.setSubtitleColor(SubtitleColor.YELLOW);
                playerSetting.setBackgroundColor(SubtitleColor.NONE);
                playerSetting.setWindowColor(SubtitleColor.NONE);
                playerSetting.setEdgeType(SubtitleEdgeType.DROP_SHADOW);
                playerSetting.setEdgeColor(SubtitleColor.BLACK);
                playerSetting.setSubtitleFont(SubtitleFont.IRANSANS);
                playerSetting.setSubtitleSize(defaultSubtitleSize);
                playerSetting.setSubtitleSizeProgress(3);
                // The caption style matches the defaults set just above: text uses the color
                // resource that applySubtitleSettings maps to YELLOW, background and window are 0
                // (transparent), the edge is a black drop shadow, and the font is iransans.
                CaptionStyleCompat captionStyleCompat = new CaptionStyleCompat(ContextCompat.getColor(this, R.color.s), 0, 0,
                        CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW, Color.BLACK, iranSansTypeface);

                // Every default is also saved, so the next start reads these values back instead
                // of finding "notSet".
                preferences.setSubtitleColor(playerSetting.getSubtitleColor().name());
                preferences.setSubtitleBackgroundColor(playerSetting.getBackgroundColor().name());
                preferences.setSubtitleWindowColor(playerSetting.getWindowColor().name());
                preferences.setSubtitleEdgeColor(playerSetting.getEdgeColor().name());
                preferences.setSubtitleEdgeType(playerSetting.getEdgeType().name());
                preferences.setSubtitleSize(String.valueOf(playerSetting.getSubtitleSize()));
                preferences.setSubtitleFont(playerSetting.getSubtitleFont().name());
                preferences.setSubtitleSizeProgress(String.valueOf(playerSetting.getSubtitleSizeProgress()));

                subtitleView.setFractionalTextSize(playerSetting.getSubtitleSize());
                subtitleView.setStyle(captionStyleCompat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applySubtitleSettings(PlayerSetting playerSetting1) {
        try {
            if (subtitleView == null) {
                // Falls back to a layout lookup when startPlayer has not yet stored the subtitle
                // view.
                subtitleView = findViewById(R.id.c2);
            }

            // Make sure we have fonts
            if (iranSansTypeface == null || iranSansBoldTypeface == null) {
                // The fonts are loaded here when missing, so this method also works if it runs
                // before startPlayer has loaded them.
                iranSansTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
                consolasTypeface = Typeface.createFromAsset(getAssets(), "fonts/consolas.ttf");
                robotoTypeface = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
                iranSansBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");
            }

            if (playerSetting == null)
                playerSetting = new PlayerSetting();

            // The incoming setting replaces the stored one outright, and the settings dialog later
            // receives this same object.
            playerSetting = playerSetting1;

            // The starting values form the fallback style: iransans, the YELLOW color resource, a
            // transparent background, a drop shadow in the BLACK color resource, and size 0.0533,
            // which is used whenever the setting's size is zero or less.
            Typeface typeface = iranSansTypeface;
            int textColor = ContextCompat.getColor(this, R.color.s);
            int backgroundColor = 0;
            int edgeType = CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW;
            int edgeColor = ContextCompat.getColor(this, R.color.p);
            float textSize = 0.0533f;

            if (playerSetting1.getSubtitleSize() > 0)
                textSize = playerSetting1.getSubtitleSize();

            if (playerSetting1.getSubtitleColor() != null) {
                switch (playerSetting1.getSubtitleColor()) {
                    case WHITE:
                        textColor = ContextCompat.getColor(this, R.color.r);
                        break;
                    case BLACK:
                        textColor = ContextCompat.getColor(this, R.color.p);
                        break;
                    case YELLOW:
                        textColor = ContextCompat.getColor(this, R.color.s);
                        break;
                    // NONE for text color uses the same color resource as YELLOW.
                    case NONE:
                        textColor = ContextCompat.getColor(this, R.color.s);
                        break;
                }
            }

            // Only WHITE and BLACK change the background; any other value leaves 0, a fully
            // transparent color.
            if (playerSetting1.getBackgroundColor() != null) {
                switch (playerSetting1.getBackgroundColor()) {
                    case WHITE:
                        backgroundColor = ContextCompat.getColor(this, R.color.q);
                        break;
                    case BLACK:
                        backgroundColor = ContextCompat.getColor(this, R.color.o);
                        break;
                }
            }

            if (playerSetting1.getEdgeColor() != null) {
                switch (playerSetting1.getEdgeColor()) {
                    case WHITE:
                        edgeColor = ContextCompat.getColor(this, R.color.s);
                        break;
                    case BLACK:
                        edgeColor = ContextCompat.getColor(this, R.color.p);
                        break;
                    // NONE sets the edge color to 0, which is transparent even when the edge type
                    // draws a shadow.
                    case NONE:
                        edgeColor = 0;
                        break;
                }
            }

            if (playerSetting1.getSubtitleFont() != null) {
                switch (playerSetting1.getSubtitleFont()) {
                    case IRANSANS:
                        typeface = iranSansTypeface;
                        break;
                    case CONSOLAS:
                        typeface = consolasTypeface;
                        break;
                    case ROBOTO:
                        typeface = robotoTypeface;
                        break;
                    // DEFAULT selects the bold iransans face, not a platform default font.
                    case DEFAULT:
                        typeface = iranSansBoldTypeface;
                        break;
                }
            }

            if (playerSetting1.getEdgeType() != null) {
                switch (playerSetting1.getEdgeType()) {
                    case NONE:
                        edgeType = CaptionStyleCompat.EDGE_TYPE_NONE;
                        break;
                    case DROP_SHADOW:
                        edgeType = CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW;
                        break;
                    case OUTLINE:
                        edgeType = CaptionStyleCompat.EDGE_TYPE_OUTLINE;
                        break;
                    case RAISED:
                        edgeType = CaptionStyleCompat.EDGE_TYPE_RAISED;
                        break;
                    case DEPRESSED:
                        edgeType = CaptionStyleCompat.EDGE_TYPE_DEPRESSED;
                        break;
                }
            }

            // After the assignment above, playerSetting and playerSetting1 are the same object, so
            // both groups of writes store the same values. Nullable enum fields are saved only
            // when they are set.
            preferences.setSubtitleSize(String.valueOf(playerSetting.getSubtitleSize()));
            preferences.setSubtitleFont(playerSetting.getSubtitleFont().name());
            preferences.setSubtitleSizeProgress(String.valueOf(playerSetting.getSubtitleSizeProgress()));

            if (playerSetting1.getSubtitleColor() != null)
                preferences.setSubtitleColor(playerSetting1.getSubtitleColor().name());
            if (playerSetting1.getBackgroundColor() != null)
                preferences.setSubtitleBackgroundColor(playerSetting1.getBackgroundColor().name());
            if (playerSetting1.getWindowColor() != null)
                preferences.setSubtitleWindowColor(playerSetting1.getWindowColor().name());
            if (playerSetting1.getEdgeColor() != null)
                preferences.setSubtitleEdgeColor(playerSetting1.getEdgeColor().name());
            if (playerSetting1.getEdgeType() != null)
                preferences.setSubtitleEdgeType(playerSetting1.getEdgeType().name());
            if (playerSetting1.getSubtitleFont() != null)
                preferences.setSubtitleFont(playerSetting1.getSubtitleFont().name());
            preferences.setSubtitleSize(String.valueOf(playerSetting1.getSubtitleSize()));
            preferences.setSubtitleSizeProgress(String.valueOf(playerSetting1.getSubtitleSizeProgress()));

            if (subtitleView != null) {
                subtitleView.setFractionalTextSize(textSize);
                // The window color argument is 0, so a stored window color is saved but not drawn.
                CaptionStyleCompat captionStyleCompat = new CaptionStyleCompat(textColor, backgroundColor, 0, edgeType, edgeColor, typeface);
                subtitleView.setStyle(captionStyleCompat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion

    // region Utilities
    private Set<String> loadBannedWords() {
        // Expects a JSON array of strings. Each string is lower-cased with Locale.ROOT to match
        // containsBannedWord, and duplicates collapse in the set. Malformed JSON yields an empty,
        // immutable set, so no cue is filtered.
        String json = preferences.getBannedWords();
        try {
            JSONArray arr = new JSONArray(json);
            Set<String> s = new HashSet<>();
            for (int i = 0; i < arr.length(); i++) s.add(arr.getString(i).toLowerCase(Locale.ROOT));
            return Collections.unmodifiableSet(s);
        } catch (JSONException e) {
            Log.e("PlayerActivity", "Failed to parse banned words JSON", e);
            return Collections.emptySet();
        }
    }

    /**
     * Expects an array of objects, each with a "name" and a "keywords" array. Entries with a blank
     * name or no keyword array are skipped, and each keyword maps, lower-cased, to the trimmed
     * name. A repeated keyword keeps its first position but takes the later name. Malformed JSON
     * yields an empty map.
     */
    private Map<String, String> loadRenameRules() {
        String json = preferences.getRenameRules();
        try {
            JSONArray arr = new JSONArray(json);
            Map<String, String> m = new LinkedHashMap<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                String newName = o.optString("name").trim();
                JSONArray keys = o.optJSONArray("keywords");
                if (newName.isEmpty() || keys == null) continue;
                for (int j = 0; j < keys.length(); j++)
                    m.put(keys.getString(j).toLowerCase(Locale.ROOT), newName);
            }
            return Collections.unmodifiableMap(m);
        } catch (JSONException e) {
            Log.e("PlayerActivity", "Failed to parse rename rules JSON", e);
            return Collections.emptyMap();
        }
    }

    private boolean containsBannedWord(String text) {
        // Null or blank text never counts as banned. Matching is by substring after lower-casing,
        // so a banned word also matches inside a longer word, as "cat" does in "concatenate".
        if (text == null || text.isBlank()) return false;
        try {
            String lowerText = text.toLowerCase(Locale.ROOT);
            for (String word : bannedWords) {
                if (lowerText.contains(word)) return true;
            }
        } catch (Exception e) {
            Log.e("PlayerActivity", "Error checking banned words", e);
            e.printStackTrace();
        }
        return false;
    }

    private void processCues(CueGroup cueGroup) {
        try {
            List<Cue> filtered = new ArrayList<>();
            // Cues without text, such as bitmap cues, are always kept; only text cues containing a
            // banned word are dropped.
            for (Cue cue : cueGroup.cues) {
                CharSequence text = cue.text;
                if (text != null) {
                    if (!containsBannedWord(text.toString())) filtered.add(cue);
                } else {
                    filtered.add(cue);
                }
            }
            // Each call sets the filtered list on the player's own subtitle view, replacing the
            // cues shown before.
            SubtitleView sv = playerView.getSubtitleView();
            if (sv != null) sv.setCues(filtered);
        } catch (Exception e) {
            Log.e("PlayerActivity", "Error processing subtitles", e);
            e.printStackTrace();
        }
    }

    private String getFormatDisplayName(Format format) {
        // A name is resolved in order: the first rename rule whose keyword appears in the
        // lower-cased label, then a fixed name for a few language codes, then the raw language
        // code, and finally an empty string when no language is set. For example, label "Main Dub"
        // with a rule keyword "dub" gives that rule's name, while no label and language "de" gives
        // "de".
        try {
            // Check if label exists
            if (format.label != null && !format.label.isEmpty()) {
                String lowerLabel = format.label.toLowerCase(Locale.ROOT);

                // Check rename rules
                for (Map.Entry<String, String> entry : renameRules.entrySet()) {
                    if (lowerLabel.contains(entry.getKey()))
                        return entry.getValue();
                }
            }

            // Handle language codes
            String lang = format.language;
            if (lang != null) {
                return switch (lang) {
                    // "per" and "und" share the display name used for "fa".
                    case "fa", "per", "und" -> "فارسی";
                    case "en" -> "انگلیسی";
                    case "ar" -> "عربی";
                    default -> format.language;
                };
            }

            return "";
        } catch (Exception e) {
            Log.e("TrackNameError", "Error getting track name", e);
            e.printStackTrace();
            return "";
        }
    }

    private String describeAudioFormat(Format format) {
        // Known parts are joined with a bullet separator and unknown ones are skipped. Integer
        // division truncates: bitrate 128000 with 6 channels at 44100 Hz gives "128 kbps •
        // surround! • 44 kHz", and 3 channels give "3 channel". A format with no known parts gives
        // an empty string.
        StringBuilder info = new StringBuilder();
        try {
            if (format.bitrate != Format.NO_VALUE) info.append(format.bitrate / 1000).append(" kbps");
            if (format.channelCount != Format.NO_VALUE) {
                if (info.length() > 0) info.append(" • ");
                switch (format.channelCount) {
                    case 1 -> info.append("mono");
                    case 2 -> info.append("stereo");
                    default -> {
                        if (format.channelCount >= 5) info.append("surround!");
                        else info.append(format.channelCount).append(" channel");
                    }
                }
            }
            if (format.sampleRate != Format.NO_VALUE) {
                if (info.length() > 0) info.append(" • ");
                info.append(format.sampleRate / 1000).append(" kHz");
            }
        } catch (Exception e) {
            Log.e("AudioTrackInfoError", "Error getting audio track info", e);
            e.printStackTrace();
        }
        return info.toString();
    }

    // Build audio options
    private List<TrackOption> buildAudioOptions() {
        // Lists every audio track in the mapped track info, across all audio renderers and groups,
        // and marks the active one. Without a player or mapped track info the list is empty.
        List<TrackOption> options = new ArrayList<>();
        try {
            int currentAudioTrack = getCurrentAudioTrackId();
            Log.d("AudioOptions", "Current selected audio track ID: " + currentAudioTrack);
            if (exoPlayer != null) {
                DefaultTrackSelector trackSelector = (DefaultTrackSelector) exoPlayer.getTrackSelector();
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

                if (mappedTrackInfo != null) {
                    for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); ++rendererIndex) {
                        if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_AUDIO) {
                            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

                            for (int groupIndex = 0; groupIndex < trackGroups.length; ++groupIndex) {
                                TrackGroup group = trackGroups.get(groupIndex);

                                for (int trackIndex = 0; trackIndex < group.length; ++trackIndex) {
                                    Format format = group.getFormat(trackIndex);

                                    String label = getFormatDisplayName(format);
                                    String details = describeAudioFormat(format);
                                    // Packed id is renderer*1000 + group*100 + track + 1, so
                                    // renderer 1, group 2, track 3 gives 1204, and
                                    // selectAudioTrack decodes it back. The +1 keeps 0 free. The
                                    // packing round-trips only while group indexes stay below 10
                                    // and track indexes below 100.
                                    int fullTrackId = rendererIndex * 1000 + groupIndex * 100 + trackIndex + 1;
                                    boolean isSelected = (fullTrackId == currentAudioTrack);
                                    Log.d("AudioOptions", "Track ID: " + fullTrackId + ", Name: " + label + ", Selected: " + isSelected);
                                    options.add(new TrackOption(fullTrackId, label, details, isSelected));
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

    // Build speed options
    private List<TrackOption> buildSpeedOptions() {
        List<TrackOption> options = new ArrayList<>();
        try {
            // Labels and values share indexes. The option id is the index, which the speed
            // callback looks up in its own copy of the values.
            String[] speedLabels = {"0.5x", "0.75x", "1x", "1.25x", "1.5x", "2x"};
            float[] speedValues = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

            float currentSpeed = 1.0f;
            if (exoPlayer != null) currentSpeed = exoPlayer.getPlaybackParameters().speed;

            for (int i = 0; i < speedLabels.length; i++) {
                // A 0.01 tolerance absorbs float error, so a speed of 1.2500001 still marks 1.25x.
                // A speed missing from the list marks no row, and the adapter then highlights the
                // first row.
                boolean isSelected = Math.abs(currentSpeed - speedValues[i]) < 0.01f;
                options.add(new TrackOption(i, speedLabels[i], "", isSelected));
            }
        } catch (Exception e) {
            Log.e("SpeedOptionsError", "Error getting speed options", e);
            e.printStackTrace();
        }
        return options;
    }

    private int getCurrentAudioTrackId() {
        // Returns the packed id of the active audio track: first from an explicit override in the
        // selector parameters, then by matching the playing format against the mapped tracks. With
        // no player, or no match, it returns 1, which is renderer 0, group 0, track 0.
        if (exoPlayer == null) return 1;

        try {
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) exoPlayer.getTrackSelector();
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            // First check explicit selection
            if (mappedTrackInfo != null) {
                for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                    if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_AUDIO) {
                        DefaultTrackSelector.Parameters params = trackSelector.getParameters();
                        DefaultTrackSelector.SelectionOverride override = params.getSelectionOverride(i, mappedTrackInfo.getTrackGroups(i));

                        if (override != null) {
                            // Only the first track listed in the override counts.
                            return i * 1000 + override.groupIndex * 100 + override.tracks[0] + 1;
                        }
                    }
                }
            }

            // If no explicit selection, check what's actually playing
            Tracks currentTracks = exoPlayer.getCurrentTracks();
            for (Tracks.Group group : currentTracks.getGroups()) {
                if (group.getType() == C.TRACK_TYPE_AUDIO && group.isSelected()) {
                    // Find which track is being played
                    for (int i = 0; i < group.length; i++) {
                        if (group.isTrackSelected(i)) {
                            Format playingFormat = group.getTrackFormat(i);

                            // Now find this format in our track info
                            if (mappedTrackInfo != null) {
                                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                                    if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_AUDIO) {
                                        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

                                        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                                            TrackGroup trackGroup = trackGroups.get(groupIndex);

                                            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                                                Format format = trackGroup.getFormat(trackIndex);
                                                // Formats match by value, not identity, so several
                                                // tracks with equal bitrate, channels, sample rate,
                                                // language and codecs all resolve to the first one
                                                // found.
                                                if (isSameAudioFormat(playingFormat, format)) {
                                                    int trackId = rendererIndex * 1000 + groupIndex * 100 + trackIndex + 1;
                                                    Log.d("AudioTrackSelection", "Found actual playing track: " + trackId);
                                                    return trackId;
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

        return 1; // Default to first track
    }

    // Compare audio formats
    private boolean isSameAudioFormat(Format f1, Format f2) {
        // Either format being null counts as no match.
        if (f1 == null || f2 == null) return false;

        return f1.bitrate == f2.bitrate && // bitrate
                f1.channelCount == f2.channelCount && // channel count
                f1.sampleRate == f2.sampleRate && // sample rate
                java.util.Objects.equals(f1.language, f2.language) && // language
                java.util.Objects.equals(f1.codecs, f2.codecs); // codec
    }


    private int getCurrentSubtitleTrackId() {
        // Same lookup as the audio version but for text tracks. It returns 0, meaning off, without
        // a player, when no text group is selected, or when no mapped track matches.
        if (exoPlayer == null) return 0;

        try {
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) exoPlayer.getTrackSelector();
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            // First check explicit selection
            if (mappedTrackInfo != null) {
                for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                    if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                        DefaultTrackSelector.Parameters params = trackSelector.getParameters();
                        DefaultTrackSelector.SelectionOverride override = params.getSelectionOverride(i, mappedTrackInfo.getTrackGroups(i));

                        if (override != null) {
                            return i * 1000 + override.groupIndex * 100 + override.tracks[0] + 1;
                        }
                    }
                }
            }

            // If no explicit selection, check what's actually enabled
            Tracks currentTracks = exoPlayer.getCurrentTracks();

            // Find the enabled text track
            for (Tracks.Group group : currentTracks.getGroups()) {
                if (group.getType() == C.TRACK_TYPE_TEXT && group.isSelected()) {
                    // Find which track is enabled
                    for (int i = 0; i < group.length; i++) {
                        if (group.isTrackSelected(i)) {
                            Format enabledFormat = group.getTrackFormat(i);

                            // Now find this format in our track info
                            if (mappedTrackInfo != null) {
                                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                                    if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT) {
                                        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

                                        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                                            TrackGroup trackGroup = trackGroups.get(groupIndex);

                                            for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                                                Format format = trackGroup.getFormat(trackIndex);

                                                // Compare formats
                                                if (isSameSubtitleFormat(enabledFormat, format)) {
                                                    int trackId = rendererIndex * 1000 + groupIndex * 100 + trackIndex + 1;
                                                    Log.d("SubtitleTrackSelection", "Found actual playing subtitle: " + trackId);
                                                    return trackId;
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

            // If no subtitles are enabled
            boolean hasEnabledSubtitle = false;
            // This pass returns 0 when no text group is selected; if one is selected but
            // unmatched, the final default also returns 0.
            for (Tracks.Group group : currentTracks.getGroups()) {
                if (group.getType() == C.TRACK_TYPE_TEXT && group.isSelected()) {
                    hasEnabledSubtitle = true;
                    break;
                }
            }

            if (!hasEnabledSubtitle) {
                Log.d("SubtitleTrackSelection", "No subtitle track is active");
                return 0; // No subtitles
            }

        } catch (Exception e) {
            Log.e("SubtitleTrackSelection", "Error getting current subtitle track", e);
        }

        return 0; // Default to off
    }

    private boolean isSameSubtitleFormat(Format f1, Format f2) {
        if (f1 == null || f2 == null) return false;

        // Text tracks match on language, label and sample MIME type; bitrate and codecs are
        // ignored.
        return java.util.Objects.equals(f1.language, f2.language) && // language
                java.util.Objects.equals(f1.label, f2.label) && // label
                java.util.Objects.equals(f1.sampleMimeType, f2.sampleMimeType); // mime type
    }

    private List<TrackOption> buildSubtitleOptions() {
        List<TrackOption> options = new ArrayList<>();
        try {
            int currentSubtitleTrack = getCurrentSubtitleTrackId();
            // Option 0 is the "off" row, marked when no subtitle track is active.
            options.add(new TrackOption(0, "غیر فعال", "", currentSubtitleTrack == 0));

            if (exoPlayer != null) {
                DefaultTrackSelector trackSelector = (DefaultTrackSelector) exoPlayer.getTrackSelector();
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

                if (mappedTrackInfo != null) {
                    for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); ++rendererIndex) {
                        if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT) {
                            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

                            for (int groupIndex = 0; groupIndex < trackGroups.length; ++groupIndex) {
                                TrackGroup group = trackGroups.get(groupIndex);

                                for (int trackIndex = 0; trackIndex < group.length; ++trackIndex) {
                                    Format format = group.getFormat(trackIndex);

                                    String label = getFormatDisplayName(format);
                                    int fullTrackId = rendererIndex * 1000 + groupIndex * 100 + trackIndex + 1;
                                    boolean isSelected = (fullTrackId == currentSubtitleTrack);

                                    // Row labels start with the 1-based group index, so the first
                                    // group shows "1.  " before its name and two groups with the
                                    // same display name get different numbers.
                                    options.add(new TrackOption(fullTrackId, (groupIndex + 1) + ".  " + label, "", isSelected));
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

    // Select audio track
    private void selectAudioTrack(int trackIndex) {
        // Clears every audio renderer's override, then sets one override decoded from the packed
        // id; 1204 decodes to renderer 1, group 2, track 3. An id whose renderer or group is out
        // of range leaves every audio override cleared, so the selector chooses on its own.
        if (exoPlayer == null) return;

        try {
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) exoPlayer.getTrackSelector();
            DefaultTrackSelector.Parameters.Builder paramsBuilder = trackSelector.buildUponParameters();
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo != null) {
                // First clear the overrides of all audio renderers
                for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                    if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_AUDIO)
                        paramsBuilder.clearSelectionOverrides(i);
                }

                // Calculate the actual renderer, group, and track indices
                int rendererIndex = (trackIndex - 1) / 1000;
                int groupIndex = ((trackIndex - 1) % 1000) / 100;
                // The track index decodes with modulo 100, matching the track term of the packed
                // id.
                int trackIndexInGroup = (trackIndex - 1) % 100;

                if (mappedTrackInfo != null && rendererIndex < mappedTrackInfo.getRendererCount()) {
                    TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                    if (groupIndex < trackGroups.length) {
                        paramsBuilder.setSelectionOverride(
                                rendererIndex,
                                trackGroups,
                                new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndexInGroup)
                        );

                        Log.d("AudioSelection", "Setting override: renderer=" + rendererIndex +
                                ", group=" + groupIndex + ", track=" + trackIndexInGroup);
                    }
                }
            }

            // Setting the built parameters makes the selector run track selection again.
            trackSelector.setParameters(paramsBuilder.build());

            Log.d("AudioSelection", "Selected audio track ID: " + trackIndex);

        } catch (Exception e) {
            Log.e("AudioTrackSelection", "Error selecting audio track", e);
        }
    }


    // Select subtitle track
    private void selectSubtitleTrack(int trackIndex) {
        // Id 0 disables the text track type and keeps any text override in place. Any other id
        // re-enables text, clears the text overrides and sets the decoded one, as selectAudioTrack
        // does.
        if (exoPlayer == null) return;

        try {
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) exoPlayer.getTrackSelector();
            DefaultTrackSelector.Parameters.Builder paramsBuilder = trackSelector.buildUponParameters();

            if (trackIndex == 0)
                paramsBuilder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true);
            else {
                paramsBuilder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false);

                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                        if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT)
                            paramsBuilder.clearSelectionOverrides(i);
                    }

                    // Calculate the actual renderer, group, and track indices
                    int rendererIndex = (trackIndex - 1) / 1000;
                    int groupIndex = ((trackIndex - 1) % 1000) / 100;
                    int trackIndexInGroup = (trackIndex - 1) % 100;

                    if (mappedTrackInfo != null && rendererIndex < mappedTrackInfo.getRendererCount()) {
                        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                        if (groupIndex < trackGroups.length) {
                            paramsBuilder.setSelectionOverride(
                                    rendererIndex,
                                    trackGroups,
                                    new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndexInGroup)
                            );
                        }
                    }
                }
            }

            trackSelector.setParameters(paramsBuilder.build());
        } catch (Exception e) {
            Log.e("SubtitleTrackSelection", "Error selecting subtitle track", e);
            e.printStackTrace();
        }
    }

    // endregion

    // region Track Selection Support

    private void forceSubtitles() {

        try {
            if (exoPlayer != null) {
                DefaultTrackSelector trackSelector = (DefaultTrackSelector) exoPlayer.getTrackSelector();
                DefaultTrackSelector.Parameters.Builder paramsBuilder = trackSelector.buildUponParameters();
                // Only lifts a disabled text track type; which text track plays is left to the
                // selector.
                paramsBuilder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false);
                trackSelector.setParameters(paramsBuilder.build());
            }
        } catch (Exception e) {
            Log.e("PlayerActivity", "Error forcing subtitles", e);
            e.printStackTrace();
        }
    }
// endregion


    private static class TrackOption {
        /**
         * One picker row: id is a packed track id or a speed index, detail may be empty, and
         * selected marks the current choice and is updated by the adapter on click.
         */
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

    // Track list adapter
    private static class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.ViewHolder> {
        private List<TrackOption> options;
        /**
         * Index of the highlighted row: the first option marked selected, or 0 when none is, such
         * as a speed missing from the list.
         */
        private int selectedPosition = -1;
        private OnTrackSelectedListener listener;

        interface OnTrackSelectedListener {
            void onTrackSelected(int trackId);
        }

        TrackAdapter(List<TrackOption> options, OnTrackSelectedListener listener) {
            this.options = options;
            this.listener = listener;

            // Find initially selected position
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).selected) {
                    selectedPosition = i;
                    break;
                }
            }

            if (selectedPosition == -1) selectedPosition = 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.E0, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                TrackOption option = options.get(position);
                // Highlighting compares the row position with selectedPosition rather than reading
                // option.selected.
                holder.bind(option, position == selectedPosition);

                // The click listener captures the position from this bind. It moves the selected
                // flag, redraws the old and new rows, and then reports the option's id; the dialog
                // callbacks dismiss the dialog afterwards.
                holder.itemView.setOnClickListener(v -> {
                    try {
                        int previousPosition = selectedPosition;
                        selectedPosition = position;

                        if (previousPosition >= 0 && previousPosition < options.size()) {
                            options.get(previousPosition).selected = false;
                        }

                        options.get(selectedPosition).selected = true;

                        // Redraws both rows so only the newly chosen one shows the selected style.
                        if (previousPosition != -1) notifyItemChanged(previousPosition);
                        notifyItemChanged(selectedPosition);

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
            return options.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView titleView;
            TextView detailView;

            ViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.A7);
                titleView = itemView.findViewById(R.id.U9);
                detailView = itemView.findViewById(R.id.T9);
            }

            void bind(TrackOption option, boolean isSelected) {
                try {
                    titleView.setText(option.label);
                    detailView.setText(option.detail);

                    // Rows with an empty detail, such as speed and subtitle rows, hide the detail
                    // line.
                    if (option.detail.isEmpty()) detailView.setVisibility(View.GONE);
                    else detailView.setVisibility(View.VISIBLE);

                    if (isSelected) {
                        // Selected rows swap the icon and tint both icon and title green; the
                        // detail keeps the same gray in both states.
                        iconView.setImageResource(R.drawable.e);
                        iconView.setColorFilter(0xFF54C159);
                        titleView.setTextColor(0xFF54C159);
                        detailView.setTextColor(0xFFB3B3B3);
                    } else {
                        iconView.setImageResource(R.drawable.z);
                        iconView.setColorFilter(Color.WHITE);
                        titleView.setTextColor(Color.WHITE);
                        detailView.setTextColor(0xFFB3B3B3);
                    }
                } catch (Exception e) {
                    Log.e("TrackAdapter", "Error binding track option: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    // region Lifecycle Overrides
    @Override
    protected void onDestroy() {
        // Tear-down order: stop both runnables, release the ads loader, store the resume position
        // and release the player, then clear the static handler so no message reaches this
        // destroyed activity.
        super.onDestroy();
        try {

            if (adProgressHandler != null) {
                adProgressHandler.removeCallbacks(adProgressRunnable);
                adProgressHandler = null;
            }
            if (skipHandler != null) {
                skipHandler.removeCallbacks(skipRunnable);
                skipHandler = null;
            }

            if (adsLoader != null) {
                adsLoader.release();
                adsLoader = null;
            }
            if (exoPlayer != null) {

                if (resumeDb == null)
                    resumeDb = new ResumeDBController();

                switch (videoPlayer.getType()) {
                    case movie -> {
                        // Uses the content position, which excludes ad time. Positions above 10000
                        // ms store a value 8000 ms earlier (65000 stores 57000), so the next start
                        // rewinds a little; shorter positions store -1, and the next start begins
                        // at 0 without asking.
                        if (exoPlayer.getContentPosition() > 10000)
                            resumeDb.saveResumePosition(Integer.parseInt(videoPlayer.getId()), exoPlayer.getContentPosition() - 8000, 0);
                        else
                            resumeDb.saveResumePosition(Integer.parseInt(videoPlayer.getId()), -1, 0);
                    }
                    case series -> {
                        if (exoPlayer.getContentPosition() > 10000)
                            resumeDb.saveResumePosition(Integer.parseInt(videoPlayer.getId()), exoPlayer.getContentPosition() - 8000, 1);
                        else {
                            resumeDb.saveResumePosition(Integer.parseInt(videoPlayer.getId()), -1, 1);
                        }
                    }
                    default -> {

                    }
                }

                // The resume store is closed only on this path, when a player existed.
                if (resumeDb != null)
                    resumeDb.close();
                exoPlayer.release();
                exoPlayer = null;
            }
            if (messageHandler != null) {
                messageHandler.removeCallbacksAndMessages(null);
                messageHandler = null;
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
            // Playback pauses when the screen leaves the foreground, and the Cast listener stays
            // registered only while the activity is resumed.
            if (exoPlayer != null && exoPlayer.isPlaying()) exoPlayer.pause();
            if (sessionManager != null)
                sessionManager.removeSessionManagerListener(sessionListener, CastSession.class);

        } catch (Exception e) {
            Log.e("emi", "-------ERROR ON PAUSE PLAYER ACTIVITY-------" + e.getMessage());
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Resumes an existing player when the screen returns. Before startPlayer has run,
            // exoPlayer is null and nothing starts.
            if (exoPlayer != null && !exoPlayer.isPlaying())
                exoPlayer.play();
            if (sessionManager != null)
                sessionManager.addSessionManagerListener(sessionListener, CastSession.class);

        } catch (Exception e) {
            Log.e("emi", "-------ERROR ON RESUME PLAYER ACTIVITY-------" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (exoPlayer != null && exoPlayer.isPlaying()) exoPlayer.pause();
        } catch (Exception e) {
            Log.e("emi", "-------ERROR ON STOP PLAYER ACTIVITY-------" + e.getMessage());
            e.printStackTrace();
        }
    }
    // endregion

    // region Cast Support
    private void initCast() {
        try {
            // Any failure in Cast setup is only logged; if sessionManager stays null, onPause and
            // onResume skip listener registration.
            castContext = CastContext.getSharedInstance(this);
            sessionManager = castContext.getSessionManager();


            // Cast button setup
            castButton = findViewById(R.id.I4);
            if (castButton != null) {
                // Binds the route button to the Cast route selector, so tapping it offers receiver
                // devices.
                CastButtonFactory.setUpMediaRouteButton(
                        getApplicationContext(),
                        castButton
                );
                castButton.setVisibility(View.VISIBLE);
            }

            // Setup session listener
            sessionListener = new SessionManagerListener<CastSession>() {

                @Override
                public void onSessionResumeFailed(CastSession session, int error) {

                }

                @Override
                public void onSessionEnding(CastSession session) {

                }

                @Override
                public void onSessionStarted(CastSession session, String sessionId) {
                    // Starting or resuming a session hands playback to the receiver, and ending a
                    // session resumes local playback; the other callbacks do nothing.
                    Log.d("Cast", "Cast session started");
                    startCast();
                }

                @Override
                public void onSessionResumed(CastSession session, boolean wasSuspended) {
                    Log.d("Cast", "Cast session resumed");
                    startCast();
                }

                @Override
                public void onSessionResuming(CastSession session, String sessionId) {

                }

                @Override
                public void onSessionStarting(CastSession session) {


                }

                @Override
                public void onSessionEnded(CastSession session, int error) {
                    Log.d("Cast", "Cast session ended");
                    resumePlayback();
                }

                @Override
                public void onSessionStartFailed(CastSession session, int error) {

                }

                @Override
                public void onSessionSuspended(CastSession session, int reason) {
                    Log.d("Cast", "Cast session suspended");
                }
            };

        } catch (Exception e) {
            Log.e("Cast", "Error setting up cast", e);
        }
    }


    private void startCast() {
        try {
            // Sends the same URL to the receiver as buffered "video/mp4", with the title and a
            // string resource as metadata. Without a connected session or a remote client, nothing
            // happens.
            CastSession castSession = sessionManager.getCurrentCastSession();

            if (castSession != null && castSession.isConnected()) {

                MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                metadata.putString(MediaMetadata.KEY_TITLE, videoPlayer.getName());
                metadata.putString(MediaMetadata.KEY_SUBTITLE, getString(R.string.g));

                // Create MediaInfo
                MediaInfo mediaInfo = new MediaInfo.Builder(videoPlayer.getUrl())
                        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                        .setContentType("video/mp4")
                        .setMetadata(metadata)
                        .build();

                // Load media
                RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
                if (remoteMediaClient != null) {
                    // The receiver starts at the local player's current position in milliseconds,
                    // or at 0 when no player exists yet; local playback pauses only after the load
                    // request is sent.
                    long position = (exoPlayer != null) ? exoPlayer.getCurrentPosition() : 0;
                    MediaLoadRequestData requestData = new MediaLoadRequestData.Builder()
                            .setMediaInfo(mediaInfo)
                            .setCurrentTime(position)
                            .build();

                    remoteMediaClient.load(requestData);

                    // Pause local playback
                    if (exoPlayer != null) {
                        exoPlayer.pause();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Cast", "Error starting cast", e);
        }
    }

    private void resumePlayback() {
        try {
            // Restarts local playback after a Cast session ends, if a player exists.
            if (exoPlayer != null) exoPlayer.play();
        } catch (Exception e) {
            Log.e("Cast", "Error stopping cast", e);
        }
    }


    private void setupPlayerControls(PlayerView playerView) {
        // Runs on every STATE_READY, so it may set the same listeners many times; each call just
        // replaces them. Every button is optional, and buttons missing from the controller layout
        // are skipped.
        try {
            // Find subtitle button and set up its click handler
            View subtitleButton = playerView.findViewById(R.id.b2);
            if (subtitleButton != null) {
                subtitleButton.setOnClickListener(v -> showTrackSelectionDialog("subtitle"));
                subtitleButton.setVisibility(View.VISIBLE);
            }

            // Find audio button and set up its click handler
            View audioButton = playerView.findViewById(androidx.media3.ui.R.id.c);
            // The audio button is found with a Media3 UI id, while the other buttons use app ids.
            if (audioButton != null) {
                audioButton.setOnClickListener(v -> showTrackSelectionDialog("audio"));
                audioButton.setVisibility(View.VISIBLE);
            }

            // Find speed button and set up its click handler
            View speedButton = playerView.findViewById(R.id.Z1);
            if (speedButton != null) {
                speedButton.setOnClickListener(v -> showTrackSelectionDialog("speed"));
                speedButton.setVisibility(View.VISIBLE);
            }

            View settingsButton = playerView.findViewById(R.id.Y1);
            if (settingsButton != null) {
                settingsButton.setOnClickListener(v -> {
                    try {
                        Bundle arg = new Bundle();
                        // The current PlayerSetting goes to the dialog serialized under "set". The
                        // dialog is shown through the platform FragmentManager, not the AndroidX
                        // one.
                        arg.putSerializable("set", playerSetting);
                        FragmentManager fm = PlayerActivityOLD2.this.getFragmentManager();
                        PlayerSettingDialogFragment dialogFragment = new PlayerSettingDialogFragment();
                        dialogFragment.setArguments(arg);
                        dialogFragment.show(fm, "dialog");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                });
                settingsButton.setVisibility(View.VISIBLE);
            }

            // Setup resize button
            resizeButton = playerView.findViewById(R.id.X1);
            if (resizeButton != null) {
                resizeButton.setVisibility(View.VISIBLE);
                // The icon is set to match the current mode before the first tap.
                updateResizeModeIcon();
                resizeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            cycleResizeMode();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                });
        }

        View closeButton = playerView.findViewById(R.id.U1);
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> {
                try {
                    // Finishing leads to onDestroy, which stores the resume position.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        // Two controller buttons found by Media3 UI ids get replacement drawables.
        ImageButton fd = playerView.findViewById(androidx.media3.ui.R.id.L);
        ImageButton fw = playerView.findViewById(androidx.media3.ui.R.id.q);
        if (fd != null)
            fd.setImageResource(R.drawable.Z);
        if (fw != null)
            fw.setImageResource(R.drawable.S);
    } catch(
    Exception e)

    {
        e.printStackTrace();
    }
}

    private void cycleResizeMode() {
        try {
            // Cycles FIT, FIXED_WIDTH, FIXED_HEIGHT, FILL, ZOOM and back to FIT; any unknown value
            // restarts at FIT. The mode lives in a field, so it survives READY events but not the
            // activity being recreated.
            switch (resizeMode) {
                case AspectRatioFrameLayout.RESIZE_MODE_FIT:
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH:
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT:
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FILL:
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_ZOOM:
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                    break;
                default:
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                    break;
            }

            // Apply resize mode to player
            if (playerView != null) {
                playerView.setResizeMode(resizeMode);
            }

            // Update UI
            updateResizeModeIcon();
            showResizeModeToast();

        } catch (Exception e) {
            Log.e("ResizeModeError", "Error changing resize mode", e);
            e.printStackTrace();
        }
    }

    private void updateResizeModeIcon() {
        if (resizeButton == null) return;

        try {
            int iconResource;
            // Each of the five modes has its own drawable; the default branch covers any other
            // value.
            switch (resizeMode) {
                case AspectRatioFrameLayout.RESIZE_MODE_FIT:
                    iconResource = R.drawable.V;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH:
                    iconResource = R.drawable.X;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT:
                    iconResource = R.drawable.W;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FILL:
                    iconResource = R.drawable.U;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_ZOOM:
                    iconResource = R.drawable.Y;
                    break;
                default:
                    iconResource = R.drawable.T;
                    break;
            }
            resizeButton.setImageResource(iconResource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ticks once per second while an ad plays. It holds the activity through a WeakReference, so a
     * queued tick does not keep a destroyed activity alive, and it stops once the activity is
     * finishing or destroyed.
     */
    private static class OldAdProgressRunnable implements Runnable {
        private final WeakReference<PlayerActivityOLD2> activityRef;
        private final double adTotalDuration;


        public OldAdProgressRunnable(PlayerActivityOLD2 activity, double adTotalDuration) {
            this.activityRef = new WeakReference<>(activity);
            this.adTotalDuration = adTotalDuration;
        }

        @Override
        public void run() {
            PlayerActivityOLD2 activity = activityRef.get();
            if (activity == null || isFinishing(activity)) return;

            try {
                // Runs only while a player exists and adPlaying is set; otherwise it drops the
                // handler and stops.
                if (activity.exoPlayer != null && activity.adPlaying) {
                    // If the player has left the ad while adPlaying is still true, the end-of-ad
                    // transition runs from here.
                    if (!activity.exoPlayer.isPlayingAd()) {
                        Log.d("AdProgress", "Ad finished via progress check");
                        activity.onAdCompleted();
                        return;
                    }

                    // The position is converted from milliseconds to seconds to match the ad
                    // duration: 12000 ms into a 30 s ad gives 40% and 18 s remaining.
                    double currentPosition = activity.exoPlayer.getCurrentPosition() / 1000.0;
                    double remainingTime = adTotalDuration - currentPosition;

                    if (activity.adProgressBar != null && adTotalDuration > 0) {
                        int progress = (int) ((currentPosition / adTotalDuration) * 100);
                        activity.adProgressBar.setProgress(Math.min(progress, 100));
                    }

                    if (activity.extraTextView != null) {
                        String adMessage = formatMsg(remainingTime);
                        activity.extraTextView.setText(adMessage);
                        activity.extraTextView.setVisibility(View.VISIBLE);
                    }

                    // Reposts while time remains. At zero or less, the bar fills, the text
                    // switches to the preparing message, and the loop ends by nulling the handler.
                    if (remainingTime > 0 && remainingTime <= adTotalDuration) {
                        if (activity.adProgressHandler != null) activity.adProgressHandler.postDelayed(this, 1000);
                    } else {
                        if (activity.adProgressBar != null) activity.adProgressBar.setProgress(100);
                        if (activity.extraTextView != null)
                            activity.extraTextView.setText("در حال آماده سازی ویدیو");
                        if (activity.adProgressHandler != null) {
                            activity.adProgressHandler.removeCallbacks(this);
                            activity.adProgressHandler = null;
                        }
                    }
                } else {
                    if (activity.adProgressHandler != null) {
                        activity.adProgressHandler.removeCallbacks(this);
                        activity.adProgressHandler = null;
                    }
                }
            } catch (Exception e) {
                Log.e("AdProgress", "Error updating ad progress", e);
                // Any error ends the loop for good by dropping the handler.
                if (activity.adProgressHandler != null) activity.adProgressHandler.removeCallbacks(this);
                activity.adProgressHandler = null;
            }
        }


        /**
         * Above 60 s it shows minutes and seconds (75.4 gives 01:15); between 0 and 60 s it shows
         * whole seconds (42.7 gives 42); zero or less gives a generic playing message.
         */
        private String formatMsg(double remainingTime) {
            if (remainingTime > 60) {
                int minutes = (int) (remainingTime / 60);
                int seconds = (int) (remainingTime % 60);
                return String.format("پخش تبلیغ: %02d:%02d باقیمانده", minutes, seconds);
            } else if (remainingTime > 0) {
                return String.format("پخش تبلیغ: %d ثانیه باقیمانده", (int) remainingTime);
            } else {
                return "در حال پخش تبلیغ...";
            }
        }

        private boolean isFinishing(Activity activity) {
            // isDestroyed also catches an activity torn down without finishing being requested.
            return activity.isFinishing() || activity.isDestroyed();
        }
    }

    private static class OldSkipCountdownRunnable implements Runnable {
        private final WeakReference<PlayerActivityOLD2> activityRef;

        /**
         * Seconds left before the skip button becomes active; decremented once per tick.
         */
        private int countdown;

        public OldSkipCountdownRunnable(PlayerActivityOLD2 activity, int skipOffset) {
            this.activityRef = new WeakReference<>(activity);
            this.countdown = skipOffset;
        }

        @Override
        public void run() {
            PlayerActivityOLD2 activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

            try {
                // Each tick shows the remaining seconds and reposts after 1000 ms. An offset of 5
                // shows 5, 4, 3, 2 and 1, then enables skipping on the sixth tick, about five
                // seconds after the start.
                if (countdown > 0) {
                    if (activity.skipAdButton != null) activity.skipAdButton.setText("رد تبلیغ " + countdown + "ث");

                    countdown--;
                    if (activity.skipHandler != null) activity.skipHandler.postDelayed(this, 1000);
                } else if (activity.skippable) {

                    // At zero the button is enabled only if the ad is still marked skippable;
                    // either way, the runnable stops reposting.
                    if (activity.skipAdButton != null) {
                        activity.skipAdButton.setClickable(true);
                        activity.skipAdButton.setText("رد تبلیغ");
                    }

                    if (activity.skipHandler != null) activity.skipHandler.removeCallbacks(this);
                }
            } catch (Exception e) {
                Log.e("SkipCountdown", "Error updating skip countdown", e);
            }
        }


    }
}
