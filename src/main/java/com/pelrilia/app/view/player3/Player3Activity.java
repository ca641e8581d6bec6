/*
 * Full-screen ExoPlayer video screen that reads a VideoPlayer from the launching intent and offers
 * to resume from a saved position. It builds a media source for each content type, merging up to
 * two subtitle tracks in for movies and series, and saves the position back when the player is
 * released. Lifecycle callbacks pair startPlayback with releasePlayer, and the resumeChecked and
 * needsPrepare flags decide whether a start reads the intent again or only re-prepares. Touch
 * gestures drive volume, system brightness and seeking through static handlers. A second static
 * handler applies subtitle styling that is also kept in Preferences.
 */
package com.pelrilia.app.view.player3;

import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.pelrilia.app.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.db.ResumeDBController;
import com.pelrilia.app.download.DownloadType;
import com.pelrilia.app.model.Device.DeviceType;
import com.pelrilia.app.model.player.PlayerSetting;
import com.pelrilia.app.model.player.SubtitleColor;
import com.pelrilia.app.model.player.SubtitleEdgeType;
import com.pelrilia.app.model.player.SubtitleFont;
import com.pelrilia.app.model.player.VideoPlayer;
import com.pelrilia.app.model.trailer.TrailerItems;
import com.pelrilia.app.model.trailer.TrailerType;
import com.pelrilia.app.util.ClearCache;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.StatusBarUtil;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.view.start.StartBoyActivity;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener for the retry, close and track buttons in controlsLayout. Implements
 * VisibilityListener so the custom controls appear and hide together with the ExoPlayer
 * controller.
 */
public class Player3Activity extends AppCompatActivity implements View.OnClickListener, PlayerControlView.VisibilityListener {

    /**
     * Runs on the Timer's background thread, so it only sets progressReady and posts an empty
     * message. The counting itself happens in minuteHandler on the main thread. The task is
     * scheduled from the READY state callback and repeats once a minute.
     */
    private class ProgressTask extends TimerTask {
        @Override
        public void run() {
            try {
                progressReady = true;
                minuteHandler.sendEmptyMessage(0);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Created in initSubtitleHandler, and public and static so it can be reached without an
     * instance. A message with what 1 restores the default subtitle styling. Any other what must
     * carry a PlayerSetting in obj.
     */
    public static  Handler subtitleHandler;
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * Accepts cookies only from the server that set them. onCreate installs it as the process-wide
     * default CookieHandler.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER = new CookieManager();
    static {
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }
    /**
     * Static, so one timer is shared by every instance of this activity. onCreate replaces it, and
     * finish cancels, purges and nulls it. A cancelled java.util.Timer cannot take new tasks, so
     * each new instance needs the fresh timer made in onCreate.
     */
    private static Timer progressTimer;
    public SeekBar brightnessSeekBar;
    private Handler mainHandler;
    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private TrackSelectionHelper trackSelectionHelper;
    /**
     * True when the current player has no media source yet or its last prepare failed.
     * initializePlayer prepares only while this is set and clears it afterwards.
     * updateButtonVisibilities shows the retry button while it is true.
     */
    private boolean needsPrepare;
    /**
     * Mirror of the play state used by the DPAD center toggle in onKeyUp; only that key changes
     * it.
     */
    boolean playing = true;
    /**
     * Set by the first ProgressTask run. While it is false, each READY state schedules the minute
     * task.
     */
    private boolean progressReady;
    private int resumeWindow;
    /**
     * Position captured by releasePlayer when the current timeline window is seekable, or
     * C.TIME_UNSET otherwise. initializePlayer seeks back to it for seekable content and raises it
     * to a floor for music videos.
     */
    private long resumePosition;
    private Preferences preferences;
    /**
     * Position read from ResumeDBController in startPlayback for movies and series, and 0 for
     * other types. The resume dialog is offered only when it is above 10,000 ms.
     */
    long resumePositionMs;
    private VideoPlayer videoPlayer;
    private ImageView thumbnailView;
    private ImageView closeButton;
    private ProgressBar loadingBar;
    private ResumeDBController resumeDb;
    private ImageView posterView;
    private SeekBar progressSeekBar;
    private ContentResolver contentResolver;
    private ImageButton settingsButton;
    private ImageButton audioButton;
    private ImageButton subtitleButton;
    private SubtitleView subtitleView;
    private Typeface iransansFont;
    private Typeface consolasFont;
    private Typeface robotoFont;
    private Typeface iransansBoldFont;
    private PlayerSetting playerSetting;
    public RelativeLayout volumeLayout;
    public TextView volumeText;
    public RelativeLayout brightnessLayout;
    public TextView brightnessText;
    public TextView seekOverlay;
    public RelativeLayout seekRelativeLayout;
    public SeekBar volumeSeekBar;
    public AudioManager volumeManager;
    public GestureDetector fullScreenGestureDetector;
    /**
     * System brightness value and brightness mode read in initViews before switching to manual
     * mode. onPause writes both back so the device returns to its previous brightness.
     */
    int savedBrightness;
    int savedBrightnessMode;
    /**
     * Pre-incremented on each resize tap and taken modulo 3. The first tap gives 1 (FILL), the
     * second 2 (FIXED_WIDTH), the third 0 (FIT), and then the cycle repeats.
     */
    int resizeModeIndex = 0;
    /**
     * Time of the first non-up touch event of a gesture on seekRelativeLayout, reset to 0 between
     * gestures. It tells a short tap apart from a drag.
     */
    long touchDownTime;
    /**
     * On finger up it clears touchActive, schedules hideControlsAndSeek and consumes the event.
     * Every other action goes to fullScreenGestureDetector, which is created in initViews, so that
     * method must have run before this listener sees touches.
     */
    View.OnTouchListener fullScreenTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.d("emi", "TouchListener");
           if (event.getAction() == MotionEvent.ACTION_UP) {
               Log.d("emi", "TouchListener ActionUp Start");
               touchActive = false;
               hideControlsAndSeek();

               Log.d("emi", "TouchListener ActionUp Finish");
               return true;
           } else {
               Log.d("emi", "TouchListener ActionDown");
               return fullScreenGestureDetector.onTouchEvent(event);
           }
        }
    };
    /**
     * Guards startPlayback so the intent is read and the resume prompt shown once per player.
     * releasePlayer and the retry button clear it, so the next start runs the whole path again.
     */
    boolean resumeChecked;
    /**
     * Incremented once per ProgressTask tick. finish requires at least 10 ticks before reporting
     * the video as watched.
     */
    private int minuteCount = 0;
    /**
     * Created without an explicit Looper while the activity is built, so it is bound to the main
     * thread and counts there. onPause removes its queued messages.
     */
    private final Handler minuteHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                Log.d("emi",  minuteCount + " minutes");
                minuteCount++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Pending gesture seek in seconds. seekHandler sets it, and hideControlsAndSeek applies it and
     * resets it to 0.
     */
    private int seekOffsetSeconds = 0;

    /**
     * Screen size in pixels, filled in by initViews and static so it can be read without an
     * instance.
     */
    public static int screenWidth = 0, screenHeight = 0;
    /**
     * Cleared by both touch listeners on finger up. Being static, it is shared by all instances.
     */
    public static boolean touchActive = false;

    /**
     * Both handlers are assigned in initViews, which runs only on non-TV devices that have
     * write-settings access.
     */
    public static Handler brightnessHandler;
    public static Handler seekHandler;

    /**
     * Sizes are fractions passed to SubtitleView.setFractionalTextSize. The default is one step
     * below 0.0533, that is 0.0533 - 0.003 = 0.0503.
     */
    public static float subtitleSizeStep = 0.003F;
    public static float defaultSubtitleSize = 0.0533F - 0.003F;

    private final int minStartPosition = 0;
    private final int musicVideoStartPosition = 5450;
    private DataSource.Factory textDataSourceFactory;
    private EventLogger eventLogger;

    /**
     * Reused scratch window for the Timeline.getWindow calls in onTimelineChanged and
     * releasePlayer, so no new Window is allocated on each call.
     */
    private Timeline.Window timelineWindow;

    private PlayerView playerView;

    private LinearLayout controlsLayout;

    private ImageView retryButton;
    /**
     * Derived from the timeline: true when its last window is not dynamic. It decides whether
     * initializePlayer restores the saved window and position, and whether prepare keeps or resets
     * position and state. onNewIntent clears it.
     */
    private boolean seekable;

    /**
     * playWhenReady and windowIndex are saved by releasePlayer and applied to the next player, so
     * the play/pause state and window survive a release. playWhenReady starts out true.
     */
    private boolean playWhenReady;
    private int windowIndex;

    // Activity lifecycle.

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            playWhenReady = true;
            // Both factories come from Config.buildDataSourceFactory. Media sources use the first
            // factory, and the subtitle sources in initializePlayer use the second.
            mediaDataSourceFactory = createDataSourceFactory(true);
            textDataSourceFactory = createDataSourceFactory(false);
            mainHandler = new Handler();
            timelineWindow = new Timeline.Window();
            // Installs the cookie manager only when a different handler is the default. Repeated
            // activity creations therefore keep the same instance.
            if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
                CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
            }

            // A fresh Timer is needed here because finish cancels the shared static one.
            progressTimer = new Timer();

            setContentView(R.layout.w);
            EdgeToEdge.enable(this);
            StatusBarUtil.setStatusBarStyle(getWindow(), false);

            findViewById(R.id.Z8).setOnClickListener(this);
            controlsLayout = findViewById(R.id.Y0);

            retryButton = findViewById(R.id.T8);
            retryButton.setOnClickListener(this);

            settingsButton = findViewById(R.id.W1);
            // All four fonts are loaded before initSubtitleHandler runs, because its default path
            // does nothing unless subtitleView and iransansFont are already non-null.
            iransansFont = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            consolasFont = Typeface.createFromAsset(getAssets(), "fonts/consolas.ttf");
            robotoFont = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
            iransansBoldFont = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");

            subtitleView = findViewById(R.id.a2);
            // Styles embedded in subtitle files are turned off, so the look comes only from
            // applySubtitleSettings or resetSubtitleDefaults.
            subtitleView.setApplyEmbeddedStyles(false);
            // Runs before preferences is assigned in the next line. initSubtitleHandler creates
            // its own Preferences when the field is still null.
            initSubtitleHandler();
            preferences = new Preferences(this);

            thumbnailView = findViewById(R.id.x1);
            closeButton = (ImageView) findViewById(R.id.D);
            closeButton.setOnClickListener(this);
            progressSeekBar = (SeekBar) findViewById(R.id.x7);

            posterView = (ImageView) findViewById(R.id.P4);
            hideSystemUi();
            // Random poster
            List<String> posters = Arrays.asList(preferences.readText31().split(","));
            // readText31 holds comma-separated file names stored in the app's files directory, and
            // the value notSet means none were stored. The list is shuffled and its first entry
            // shown, so with a,b,c any one of the three files can appear as the poster.
            if (!posters.contains("notSet")) {
                Collections.shuffle(posters);
                File poster = new File(this.getFilesDir() + File.separator + posters.get(0));
                Log.d("emi", String.valueOf(poster.toURI()));
                GlideMi.getInstance().loadImage(this, String.valueOf(poster.toURI()), posterView, R.drawable.F, R.drawable.G, null, true);
            }

            loadingBar = (ProgressBar) findViewById(R.id.J4);

            // The visibility listener keeps controlsLayout and the close button in step with
            // ExoPlayer's own controller.
            playerView = findViewById(R.id.c7);       playerView.setControllerVisibilityListener(this);
            playerView.requestFocus();

            // The rewind and fast-forward buttons jump 30,000 ms, that is 30 seconds, in each
            // direction.
            playerView.setRewindIncrementMs(30000);
            playerView.setFastForwardIncrementMs(30000);

            subtitleButton = (ImageButton) findViewById(R.id.Y1);
            audioButton = (ImageButton) findViewById(R.id.T1);
            ImageButton resize = (ImageButton) findViewById(R.id.U1);
            resize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        switch (++resizeModeIndex % 3) {
                            case 0:
                                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                                break;
                            case 1:
                                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                                break;
                            case 2:
                                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // The gesture overlays write system brightness, so on non-TV devices initViews runs
            // only when write-settings access is already granted. Otherwise
            // checkWriteSettingsPermission prompts the user, and onActivityResult completes the
            // setup when access is given.
            if (StartBoyActivity.deviceType != DeviceType.TV) {
                if (checkWriteSettingsPermission(true))
                    initViews();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Saves the old item's resume position and frees the player before the intent is replaced.
        // With player null and resumeChecked cleared, the next onResume calls startPlayback, which
        // reads the new intent. Clearing seekable keeps the old window and position out of the new
        // player.
        releasePlayer();
        seekable = false;
        setIntent(intent);
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            // On API 24 and up an activity can stay visible while paused in multi-window mode, so
            // the player is built in onStart and released in onStop there. API 23 and lower use
            // onResume and onPause instead.
            if (Util.SDK_INT > 23) {

                startPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Also starts playback on newer APIs when player is null, for example after
            // onNewIntent released it. startPlayback does nothing while resumeChecked is still
            // true, so a second call is harmless.
            if (Util.SDK_INT <= 23 || player == null) {

                startPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            if (Util.SDK_INT <= 23) {
                releasePlayer();
            }

            // Drops minute ticks that are already queued, so ticks waiting while the activity is
            // paused are not counted.
            if (minuteHandler != null)
                minuteHandler.removeCallbacksAndMessages(null);

            // contentResolver is set only in initViews, so brightness is restored only when the
            // gesture setup saved it first.
            if (contentResolver != null) {
                Settings.System.putInt(contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        savedBrightnessMode);
                Settings.System.putInt(contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS,
                        savedBrightness);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            if (Util.SDK_INT > 23) {
                releasePlayer();
            }

            ClearCache.clearDirectoryStub(getCacheDir(), getApplicationInfo().dataDir);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public void finish() {
        try {

            // Stops the shared minute timer and nulls it, so no later call uses a cancelled Timer.
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer.purge();
                progressTimer = null;
            }

            // Requires a known, positive duration, which also keeps the division below from
            // dividing by zero.
            if (player != null && player.getDuration() > 0) {
                // Report that the movie was watched to the end
                if ((int) (player.getCurrentPosition() * 100L) / (int) player.getDuration() > 85 && minuteCount >= 10 ) {
                    // The caller receives RESULT_OK with the boolean extra endm set to true. When
                    // the checks fail, no result is set here.
                    Intent intent = new Intent();
                    intent.putExtra("endm", true);
                    setResult(RESULT_OK, intent);
                    super.finish();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // 109 is the request code used when checkWriteSettingsPermission opens the system
            // write-settings screen. Access is checked again without showing the prompt a second
            // time.
            if (requestCode == 109) {
                if (checkWriteSettingsPermission(false)) {
                    Toast.makeText(this, "Gesture Activated...", Toast.LENGTH_LONG).show();
                    initViews();
                } else {
                    Toast.makeText(this, "غیر فعال", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // OnClickListener methods

    @Override
    public void onClick(View view) {
        try {
            // Retry clears resumeChecked, so startPlayback reads the intent and may offer resume
            // again. initializePlayer then reuses the existing player and prepares it again,
            // because an error leaves needsPrepare set.
            if (view == retryButton) {
                resumeChecked = false;
                startPlayback();
            } else if(view == closeButton) {
                finish();
            } else if (view.getParent() == controlsLayout) {

                try {

                    if (trackSelector.getCurrentMappedTrackInfo() == null || !String.valueOf(view.getTag()).contains("&")) {
                        return;
                    }

                    String[] tagClicked = String.valueOf(view.getTag()).split("&");
                    trackSelectionHelper.showSelectionDialog(this, tagClicked[1], trackSelector.getCurrentMappedTrackInfo(), Integer.parseInt(tagClicked[0]));
                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // PlayerControlView.VisibilityListener implementation

    @Override
    public void onVisibilityChange(int visibility) {
        try {
            // Mirrors the controller's visibility onto the custom controls and the close button.
            // The status bar is shown only while the controls are visible, and is hidden again
            // through FLAG_FULLSCREEN when they go.
            controlsLayout.setVisibility(visibility);
            closeButton.setVisibility(visibility);
            hideSystemUi();
            if (visibility == View.VISIBLE) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Internal methods

    private void initializePlayer(long startPositionMs) {
        // Builds a player only when none exists, restoring the window, position and play state
        // saved by releasePlayer. A source is then prepared whenever needsPrepare is set.
        // startPositionMs comes from startPlayback or the resume dialog, and 0 means no extra
        // seek.
        try {
            Log.d("emi", "initializePlayer");
            Intent intent = getIntent();

            if (player == null) {

                AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();

                trackSelector = new DefaultTrackSelector(trackSelectionFactory);
                // Prefers the same language tag that the forced first subtitle track is created
                // with below, so that track wins selection when present.
                trackSelector.setParameters(trackSelector.buildUponParameters().setPreferredTextLanguage("پارسی"));
                trackSelectionHelper = new TrackSelectionHelper(trackSelector, trackSelectionFactory);

                // The view is attached right away, so its controller and surface follow this new
                // player.
                player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();
                playerView.setPlayer(player);

                // Applies only to seekable content. TIME_UNSET means the old window could not
                // seek, so playback starts at the window's default position.
                if (seekable) {
                    if (resumePosition == C.TIME_UNSET) {
                        player.seekToDefaultPosition(windowIndex);

                    } else {
                        player.seekTo(windowIndex, resumePosition);
                    }
                }



                // A resume position from the database overrides the restored one, while 0 leaves
                // the earlier seek in place.
                if (startPositionMs > 0) {
                    player.seekTo(startPositionMs);
                }

                // Music videos never start before 5,450 ms. An unset or smaller resumePosition,
                // such as C.TIME_UNSET or 2,000, becomes 5,450, while 60,000 is kept. This seek
                // runs last, so for music videos it overrides startPositionMs.
                if (videoPlayer != null && videoPlayer.getType() == DownloadType.musicVideo) {
                    if (resumePosition <= 5450) {
                        resumePosition = 5450;
                    }
                    player.seekTo(resumePosition);
                }

                player.addListener(new ExoPlayer.EventListener() {
                    @Override
                    public void onLoadingChanged(boolean isLoading) {
                        Log.d("emi", "-onLoadingChanged");
                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException e) {
                        // Only decoder initialisation failures produce a message. Without codec
                        // info the cause is a failed decoder query, a missing secure decoder, or
                        // no decoder for the MIME type. With codec info, the named decoder failed
                        // to start.
                        String errorString = null;
                        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                            Exception cause = e.getRendererException();
                            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                                // Special case for decoder initialization failures.
                                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                                        (MediaCodecRenderer.DecoderInitializationException) cause;
                                if (decoderInitializationException.codecInfo == null) {
                                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                                        errorString = getString(R.string.G0);
                                    } else if (decoderInitializationException.secureDecoderRequired) {
                                        errorString =
                                                getString(
                                                        R.string.F0,
                                                        decoderInitializationException.mimeType);
                                    } else {
                                        errorString =
                                                getString(
                                                        R.string.E0,
                                                        decoderInitializationException.mimeType);
                                    }
                                } else {
                                    errorString =
                                            getString(
                                                    R.string.z0,
                                                    decoderInitializationException.codecInfo.name);
                                }
                            }
                        }
                        if (errorString != null) {
                            showToast(errorString);
                        }
                        // Marks the player for a fresh prepare, so the retry button appears and a
                        // retry rebuilds the source on the same player.
                        needsPrepare = true;
                        updateButtonVisibilities();
                        showControls();

                    }

                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        try {
                            Log.d("emi", "-onPlayerStateChanged");
                            // The minute task is scheduled until the first ProgressTask run sets
                            // progressReady. Its first tick fires immediately and then every
                            // 60,000 ms.
                            if (playbackState == ExoPlayer.STATE_READY) {
                                if (!progressReady)
                                    progressTimer.scheduleAtFixedRate(new ProgressTask(), 0, 60 * 1000);

                                Log.d("emi", "-onPlayerStateChanged READY");


                                // Posts to the main looper, so the poster and loading bar are
                                // changed on the UI thread.
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("emi", "-onPlayerStateChanged READY Handler");
                                        posterView.setVisibility(View.GONE);
                                        loadingBar.setVisibility(View.GONE);
                                    }
                                });
                            }

                            // When playback ends, the poster fades back in over 3,000 ms, the
                            // custom controls are shown, and playWhenReady is cleared so playback
                            // stays paused.
                            if (playbackState == ExoPlayer.STATE_ENDED) {
                                Log.d("emi", "-onPlayerStateChanged ENDED");
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("emi", "-onPlayerStateChanged ENDED Handler");
                                        posterView.setVisibility(View.VISIBLE);
                                        YoYo.with(Techniques.FadeIn).duration(3000).playOn(posterView);
                                    }
                                });
                                showControls();
                                player.setPlayWhenReady(false);
                            }

                            // Runs on every state change, so the retry button follows
                            // needsPrepare.
                            updateButtonVisibilities();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onPositionDiscontinuity(int reason) {
                        Log.d("emi", "-onPositionDiscontinuity");
                    }

                    @Override
                    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                        Log.d("emi", "-onTimelineChanged");
                        // Only the last window is checked. A non-empty timeline whose last window
                        // is not dynamic counts as seekable, while a live or still-growing stream
                        // does not.
                        seekable =
                                !timeline.isEmpty()
                                        && !timeline.getWindow(timeline.getWindowCount() - 1, timelineWindow).isDynamic;

                    }

                    @Override
                    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                        Log.d("emi", "-onTracksChanged");
                        // Rebuilds the track buttons once the selector has mapped the new tracks.
                        updateButtonVisibilities();
                        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                        if (mappedTrackInfo != null)  {
                            mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO);

                            mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO);
                        }
                    }
                });
                // needsPrepare is set here because a newly built player has no source yet.
                player.setPlayWhenReady(playWhenReady);
                needsPrepare = true;
            }
            if (needsPrepare) {
                // Each content type builds one source from the URL and the intent's extension
                // extra. Only movies and series add subtitle tracks.
                switch (videoPlayer.getType()) {
                    case movie:
                    case series:
                        Uri[] videoUris = new Uri[] {Uri.parse(videoPlayer.getUrl())};
                        String[] extensions = new String[] {intent.getStringExtra("extension")};
                        // When storage permission has to be requested, preparation stops here.
                        // onRequestPermissionsResult calls initializePlayer(0) once the user
                        // answers.
                        if (Util.maybeRequestReadExternalStoragePermission(this, videoUris)) {
                            // The player will be reinitialized if the permission is granted.
                            return;
                        }
                        MediaSource[] mediaSources = new MediaSource[videoUris.length];
                        for (int i = 0; i < videoUris.length; i++) {
                            mediaSources[i] = createMediaSource(videoUris[i], extensions[i], true);
                        }
                        SingleSampleMediaSource faSrt = null;
                        SingleSampleMediaSource enVtt = null;

                        // The subtitle URL is the readText15 base joined with the stored path. The
                        // track gets the forced flag and the preferred language tag, so it is
                        // selected by default.
                        if (TextValidation.isValid(videoPlayer.getFaSrt())) {
                            Uri faSubtitleUri = Uri.parse(preferences.readText15() + videoPlayer.getFaSrt());
                            Format faSubtitleFormat = Format.createTextSampleFormat(
                                    null, MimeTypes.APPLICATION_SUBRIP, C.SELECTION_FLAG_FORCED, "پارسی");
                            faSrt = new SingleSampleMediaSource.Factory(textDataSourceFactory).createMediaSource(faSubtitleUri, faSubtitleFormat, 5000);
                        }

                        if (TextValidation.isValid(videoPlayer.getEnVtt())) {

                            // The English track is SubRip unless its path contains .vtt in any
                            // letter case. For example, subs/EN.VTT is treated as WebVTT.
                            String type = MimeTypes.APPLICATION_SUBRIP;

                            if (videoPlayer.getEnVtt().toLowerCase().contains(".vtt")) {
                                type = MimeTypes.TEXT_VTT;
                            }

                            Uri enSubtitleUri = Uri.parse(preferences.readText15() + videoPlayer.getEnVtt());
                            Format enSubtitleFormat = Format.createTextSampleFormat(
                                    null, type, C.SELECTION_FLAG_AUTOSELECT, "en");
                            // Marked autoselect, so the selector may pick it when no forced track
                            // is available.
                            enVtt = new SingleSampleMediaSource.Factory(textDataSourceFactory).createMediaSource(enSubtitleUri, enSubtitleFormat, C.TIME_UNSET);
                        }

                        MediaSource mediaSource = null;
                        // Subtitle sources are merged with the video so all tracks play on one
                        // timeline. When there are none, the plain video source is prepared.
                        if (faSrt != null && enVtt != null) {
                            mediaSource = new MergingMediaSource(mediaSources[0], faSrt, enVtt);
                        } else if (faSrt != null) {
                            mediaSource = new MergingMediaSource(mediaSources[0], faSrt);
                        } else if (enVtt != null) {
                            mediaSource = new MergingMediaSource(mediaSources[0], enVtt);
                        }

                        if (mediaSource != null)
                            player.prepare(mediaSource, !seekable, !seekable);
                        else {
                            player.prepare(mediaSources[0], !seekable, !seekable);
                        }
                        switch (videoPlayer.getType()) {
                            case movie:
                                reportPlayback(videoPlayer.getName(), DownloadType.movie);
                                break;
                            case series:
                                reportPlayback(videoPlayer.getName(), DownloadType.series);
                                break;
                        }
                        break;
                    case trailer:
                        // Reports the trailer view through the API before preparing, and the
                        // report itself runs asynchronously.
                        reportTrailerView();
                        videoUris = new Uri[] {Uri.parse(videoPlayer.getUrl())};
                        extensions = new String[] {intent.getStringExtra("extension")};
                        if (Util.maybeRequestReadExternalStoragePermission(this, videoUris)) {
                            // The player will be reinitialized if the permission is granted.
                            return;
                        }
                        mediaSources = new MediaSource[videoUris.length];
                        for (int i = 0; i < videoUris.length; i++) {
                            mediaSources[i] = createMediaSource(videoUris[i], extensions[i], false);
                        }

                        player.prepare(mediaSources[0], !seekable, !seekable);
                        // Trailers, clips and music videos hide the thumbnail once prepared, while
                        // movies and series leave it as it is.
                        thumbnailView.setVisibility(View.GONE);
                        reportPlayback(videoPlayer.getName(), DownloadType.trailer);
                        break;
                    case clip:
                        videoUris = new Uri[] {Uri.parse(videoPlayer.getUrl())};
                        extensions = new String[] {intent.getStringExtra("extension")};
                        if (Util.maybeRequestReadExternalStoragePermission(this, videoUris)) {
                            // The player will be reinitialized if the permission is granted.
                            return;
                        }
                        mediaSources = new MediaSource[videoUris.length];
                        for (int i = 0; i < videoUris.length; i++) {
                            mediaSources[i] = createMediaSource(videoUris[i], extensions[i], false);
                        }

                        player.prepare(mediaSources[0], !seekable, !seekable);

                        thumbnailView.setVisibility(View.GONE);
                        reportPlayback(videoPlayer.getName(), DownloadType.clip);
                        break;
                    case musicVideo:
                        videoUris = new Uri[] {Uri.parse(videoPlayer.getUrl())};
                        extensions = new String[] {intent.getStringExtra("extension")};
                        if (Util.maybeRequestReadExternalStoragePermission(this, videoUris)) {
                            // The player will be reinitialized if the permission is granted.
                            return;
                        }
                        mediaSources = new MediaSource[videoUris.length];
                        for (int i = 0; i < videoUris.length; i++) {
                            mediaSources[i] = createMediaSource(videoUris[i], extensions[i], false);
                        }

                        player.prepare(mediaSources[0], !seekable, !seekable);

                        thumbnailView.setVisibility(View.GONE);
                        // Names of the form X---Y are reported with the separator replaced, so
                        // A---B becomes A - B. Any parts after the second are dropped.
                        if (videoPlayer.getName().contains("---")) {
                            String[] split = videoPlayer.getName().split("---");
                            reportPlayback(split[0] + " - " + split[1], DownloadType.musicVideo);
                        } else
                            reportPlayback(videoPlayer.getName(), DownloadType.musicVideo);
                        break;
                }
                // Cleared only after a source was prepared. An early return while permission is
                // pending leaves it set, so the permission callback still prepares.
                needsPrepare = false;
                updateButtonVisibilities();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void reportTrailerView() {
        // Sends the trailer id and its parent type to recordTrailerView through the authenticated
        // Retrofit client. A movie parent gives TrailerType.Movie, a series parent gives Tv, and
        // any other parent leaves the type unset. The call is queued, and only a successful
        // response is logged.
        try {
            Log.d("emi", "initializePlayer: Trailer REST VIEW++");
            TrailerItems trailerItems = new TrailerItems();
            trailerItems.setId(videoPlayer.getId());
            if (videoPlayer.getParentOfFile() == DownloadType.movie) {
                trailerItems.setTrailerType(TrailerType.Movie);
            } else if (videoPlayer.getParentOfFile() == DownloadType.series) {
                trailerItems.setTrailerType(TrailerType.Tv);
            }

            RestApiController restApiController = new RestApiController(Player3Activity.this);
            IApiService service = restApiController.getAuthRetrofitAlt().create(IApiService.class);
            Call<Boolean> call = service.recordTrailerView(trailerItems);
            call.enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    if (response.isSuccessful()) {
                        Log.d("emi", "onResponse: NotfiyTrailerView : " + response.body());
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            // Setup failures are rethrown unchecked, so they reach the caller's catch block.
            throw new RuntimeException(e);
        }
    }

    private MediaSource createMediaSource(Uri uri, String extension, boolean chapter) {

        // The content type is inferred from the extension extra with a dot prefixed when one is
        // given, otherwise from the URL's last path segment. For example, m3u8 gives .m3u8 and
        // HLS, mpd gives DASH, and an mp4 path gives TYPE_OTHER and a progressive source.
        int type = Util.inferContentType(!TextUtils.isEmpty(extension) ? "." + extension : uri.getLastPathSegment());
        DataSource.Factory dataSourceFactory = mediaDataSourceFactory;

        switch (type) {
            case C.TYPE_DASH:
                // DASH and SmoothStreaming load manifests through a separate factory and media
                // chunks through the media factory.
                return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory), createDataSourceFactory(false)).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(dataSourceFactory), createDataSourceFactory(false)).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(uri);
            default:
                // Any other type throws. initializePlayer's catch logs it, and the item is not
                // prepared.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    private DataSource.Factory createDataSourceFactory(boolean resource) {
        return new Config().buildDataSourceFactory(null, this);
    }

    private void reportPlayback(String name, DownloadType type) {
    }

    private void showControls() {
        // Forces the custom controls and close button visible after an error or at the end of
        // playback, whether or not the ExoPlayer controller is showing.
        controlsLayout.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
    }

    private void showToast(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    private void releasePlayer() {
        // Saves the resume position for movies and series, records the play state, window and
        // position for the next player, and then releases it. A non-numeric id skips the database
        // save but not the release.
        try {

            if (player != null) {

                try {
                    if (resumeDb == null)
                    resumeDb = new ResumeDBController();
                    resumeChecked = false;

                    if (videoPlayer != null) {
                        switch (videoPlayer.getType()) {
                            case movie:

                                // Positions over 10,000 ms are stored 8,000 ms earlier, so 65,000
                                // is saved as 57,000. Shorter positions store -1, which
                                // startPlayback treats as not above 10,000, so no resume is
                                // offered. The last argument is 0 for movies and 1 for series.
                                if (player.getCurrentPosition() > 10000)
                                    resumeDb.saveResume(Integer.parseInt(videoPlayer.getId()), player.getCurrentPosition() - 8000, 0);
                                else
                                    resumeDb.saveResume(Integer.parseInt(videoPlayer.getId()), -1, 0);

                                break;
                            case series:
                                if (player.getCurrentPosition() > 10000)
                                    resumeDb.saveResume(Integer.parseInt(videoPlayer.getId()), player.getCurrentPosition() - 8000, 1);
                                else
                                    resumeDb.saveResume(Integer.parseInt(videoPlayer.getId()), -1, 1);

                                break;
                        }
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Read before release, because the player cannot be queried once it is released.
                playWhenReady = player.getPlayWhenReady();
                windowIndex = player.getCurrentWindowIndex();
                resumePosition = C.TIME_UNSET;

                Timeline timeline = player.getCurrentTimeline();
                // The position is kept only if the current window can seek. Otherwise it stays
                // C.TIME_UNSET, and the next player starts at the default position.
                if (!timeline.isEmpty() && timeline.getWindow(windowIndex, timelineWindow).isSeekable)
                    resumePosition = player.getCurrentPosition();

                player.release();
                // A null player is how onResume and updateButtonVisibilities detect that a new
                // player must be built.
                player = null;
                trackSelector = null;
                trackSelectionHelper = null;
                eventLogger = null;
            }}catch(Exception e){
                e.printStackTrace();
            }
    }

    private void updateButtonVisibilities() {
        // Rebuilds controlsLayout from scratch on every call. It always adds the retry button,
        // adds an extra image button for clips and music videos, and enables the audio, subtitle
        // and settings buttons for renderers that have tracks. It returns early, leaving only
        // retry, when there is no player or no mapped track info.
        try {
            Log.d("emi", "-updateButtonVisibilities");
            controlsLayout.removeAllViews();
            Log.d("emi", "-updateButtonVisibilities removeAllViews");
            retryButton.setVisibility(needsPrepare ? View.VISIBLE : View.GONE);
            controlsLayout.addView(retryButton);
            Log.d("emi", "-updateButtonVisibilities debugRootView.addView");
            if (player == null) {
                return;
            }

            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo == null) {
                return;
            }
            Log.d("emi", "-updateButtonVisibilities if (videoPlayer.getType()");
            if (videoPlayer.getType() == DownloadType.clip || videoPlayer.getType() == DownloadType.musicVideo) {
                ImageView autoPlayButton = new ImageView(this);
                autoPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.i));
                autoPlayButton.setOnClickListener(this);
                // Sizes are dp values converted by screen density. At density 2.0 the padding is
                // 20 px on the sides and 10 px top and bottom, and the button is 80 px square.
                int paddingPixel = (int) (10 * (getResources().getDisplayMetrics().density));
                int paddingPixel5 = (int) (5 * (getResources().getDisplayMetrics().density));
                autoPlayButton.setPadding(paddingPixel, paddingPixel5, paddingPixel, paddingPixel5);
                autoPlayButton.setTag("dl");
                // childCount - 1 is 0 at this point, since only retry is present, so this button
                // goes in front of retry.
                controlsLayout.addView(autoPlayButton, controlsLayout.getChildCount() - 1);
                ViewGroup.LayoutParams imgLayoutParams = autoPlayButton.getLayoutParams();
                imgLayoutParams.width = (int) (40 * (getResources().getDisplayMetrics().density));
                imgLayoutParams.height = (int) (40 * (getResources().getDisplayMetrics().density));
                autoPlayButton.setLayoutParams(imgLayoutParams);
            }
            Log.d("emi", "-updateButtonVisibilities if mappedTrackInfo");
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {

                TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(i);
                // Renderers with no track groups are skipped, and the audio and subtitle buttons
                // keep whatever alpha they already had.
                if (trackGroupArray.length != 0) {
                    ImageView button = new ImageView(this);
                    // Copied into a final variable so each click listener opens the dialog for
                    // this particular renderer.
                    final int rendererIndex = i;
                    // Only audio and text renderers wire buttons; video and other types fall to
                    // default and are skipped.
                    switch (player.getRendererType(i)) {
                        case C.TRACK_TYPE_AUDIO:
                            audioButton.setAlpha(1);
                            audioButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        trackSelectionHelper.showSelectionDialog(
                                                Player3Activity.this,
                                                getResources().getString(R.string.h),
                                                trackSelector.getCurrentMappedTrackInfo(),
                                                rendererIndex);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            break;
                        case C.TRACK_TYPE_TEXT:
                            subtitleButton.setAlpha(1);
                            settingsButton.setAlpha(1);
                            subtitleButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        trackSelectionHelper.showSelectionDialog(
                                                Player3Activity.this,
                                                getResources().getString(R.string.m1),
                                                trackSelector.getCurrentMappedTrackInfo(),
                                                rendererIndex);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            // Settings opens PlayerSettingDialogFragment through the platform
                            // FragmentManager, with the current playerSetting under the key set.
                            settingsButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("set", playerSetting);

                                    FragmentManager fm = getFragmentManager();
                                    PlayerSettingDialogFragment playerSettingDialogFragment = new PlayerSettingDialogFragment();
                                    playerSettingDialogFragment.setArguments(bundle);
                                    playerSettingDialogFragment.show(fm, "dialog");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            break;
                        default:
                            continue;
                    }
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    private void hideSystemUi() {
        try {
            View decorView = getWindow().getDecorView();
            // Only the navigation bar is hidden. Touching the screen clears this flag, so
            // onVisibilityChange calls this again each time the controls appear or go.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Permission request processing method.

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked. Granted restarts preparation from position 0. Anything
        // else, including an empty array from a cancelled request, shows a message and closes the
        // screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializePlayer(0);
        } else {
           showToast(R.string.k1);
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // Every key event, down or up, shows the controller first. The event then goes through
            // normal dispatch, which reaches onKeyUp, and only if nothing consumes it there does
            // it go to the player view's media key handling.
            playerView.showController();
            int action = event.getAction();
            int keyCode = event.getKeyCode();
            if (super.dispatchKeyEvent(event) || playerView.dispatchMediaKeyEvent(event)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            if (player != null) {

                // DPAD keys act on key up. Center toggles playWhenReady through the playing flag.
                // Up and down jump 600,000 ms (10 minutes), and right and left jump 60,000 ms (1
                // minute). Handled keys return true, and others fall through to the superclass.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        if (playing) {
                            playing = false;
                            player.setPlayWhenReady(false);
                        } else {
                            playing = true;
                            player.setPlayWhenReady(true);
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        player.seekTo(player.getCurrentPosition() + 600000);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        player.seekTo(player.getCurrentPosition() - 600000);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        player.seekTo(player.getCurrentPosition() + 60000);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        player.seekTo(player.getCurrentPosition() - 60000);
                        return true;


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return super.onKeyUp(keyCode, event);
    }

    private void initViews() {
       // Sets up the gesture overlays. It sizes the volume and brightness bars, binds volume to
       // the music stream, saves the system brightness and takes it over, and creates the
       // brightness handler, seek handler and gesture detector. It needs write-settings access
       // because it writes system brightness.
       try {
           DisplayMetrics densityInfo = getResources().getDisplayMetrics();
           int mScreenHeight = densityInfo.heightPixels;

           Display display = getWindowManager().getDefaultDisplay();
           Point size = new Point();
           display.getSize(size);
           screenWidth = size.x;
           screenHeight = size.y;
           volumeLayout = (RelativeLayout) findViewById(R.id.rb);
           volumeText  = (TextView) findViewById(R.id.qb);

           brightnessLayout = (RelativeLayout) findViewById(R.id.N);
           brightnessText = (TextView) findViewById(R.id.M);
           seekOverlay = (TextView) findViewById(R.id.s9);

           seekRelativeLayout = (RelativeLayout) findViewById(R.id.N2);
           volumeSeekBar = (SeekBar) findViewById(R.id.pb);
           brightnessSeekBar = (SeekBar) findViewById(R.id.L);

           // Both bars are sized from screen height, for example 1920 px / 2.5 = 768 px long.
           // Volume is centred on the right edge and brightness on the left.
           RelativeLayout.LayoutParams paramsVolumeSeekBar = new RelativeLayout.LayoutParams(
                   (int) (mScreenHeight / 2.5),
                   RelativeLayout.LayoutParams.WRAP_CONTENT
           );
           paramsVolumeSeekBar.addRule(RelativeLayout.CENTER_VERTICAL);
           paramsVolumeSeekBar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

           volumeSeekBar.setLayoutParams(paramsVolumeSeekBar);

           RelativeLayout.LayoutParams paramsBrightnessSeekBar = new RelativeLayout.LayoutParams(
                   (int) (mScreenHeight / 2.5),
                   RelativeLayout.LayoutParams.WRAP_CONTENT
           );
           paramsBrightnessSeekBar.addRule(RelativeLayout.CENTER_VERTICAL);
           paramsBrightnessSeekBar.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
           brightnessSeekBar.setLayoutParams(paramsBrightnessSeekBar);

           volumeManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
           // The bar spans the music stream's own range, so each unit of progress is one volume
           // step.
           volumeSeekBar.setMax(volumeManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
           volumeSeekBar.setProgress(volumeManager.getStreamVolume(AudioManager.STREAM_MUSIC));
           volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
               @Override
               public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                   // Flag 0 changes the volume without showing the system volume panel.
                   volumeManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
               }

               @Override
               public void onStartTrackingTouch(SeekBar seekBar) {

               }

               @Override
               public void onStopTrackingTouch(SeekBar seekBar) {

               }
           });


           contentResolver = this.getApplicationContext().getContentResolver();

           // getInt without a default throws SettingNotFoundException when the value is missing.
           // The outer catch handles it, and the rest of the setup, including the handlers, is
           // skipped.
           savedBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);

           savedBrightnessMode = Settings.System.getInt(contentResolver,
                   Settings.System.SCREEN_BRIGHTNESS_MODE);
           // Manual mode makes SCREEN_BRIGHTNESS writes take effect directly. onPause restores the
           // saved mode.
           Settings.System.putInt(contentResolver,
                   Settings.System.SCREEN_BRIGHTNESS_MODE,
                   Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

           // Brightness is shown in steps of 17 on the 0–255 scale, so the maximum is 255 / 17 =
           // 15 and the starting display is 170 / 17 = 10.
           int l_brightnessRatio = 170 / 17;

            brightnessSeekBar.setMax(15);
            brightnessText.setText(String.valueOf(l_brightnessRatio));
            brightnessSeekBar.setProgress(l_brightnessRatio);

           // what == 0 darkens, what == 1 brightens by one step of 17
           brightnessHandler = new Handler() {
               @Override
               public void handleMessage(Message msg) {
                   try {
                       Integer num = (Integer) msg.obj;
                       // Reads the current system brightness on every message instead of keeping a
                       // copy, so each step starts from the value actually in effect.
                       int newB = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);

                       // what 0 lowers brightness by 17 and what 1 raises it by 17. Any other
                       // value sets 0, which the clamp below raises to 17.
                       switch (msg.what) {
                           case 0:
                               newB -= 17;
                               break;
                           case 1:
                               newB += 17;
                               break;
                           default:
                               newB = 0;
                               break;
                       }

                       // Keeps brightness within 17–255. For example, darkening 30 gives 13, which
                       // is clamped to 17, and brightening 250 gives 267, which is clamped to 255.
                       // The shown level is newB / 17, so 255 shows 15.
                       if (newB <= 17)
                           newB = 17;
                       else if (newB > 255)
                           newB = 255;

                       Settings.System.putInt(contentResolver,
                               Settings.System.SCREEN_BRIGHTNESS, newB);

                       brightnessText.setText(String.valueOf(newB / 17));
                       brightnessSeekBar.setProgress(newB / 17);
                       brightnessLayout.setVisibility(View.VISIBLE);
                       brightnessSeekBar.setVisibility(View.VISIBLE);
                   } catch (Exception e) {
                       e.printStackTrace();
                   }

               }
           };


           // msg.what carries the signed seek offset in seconds. It is only stored and shown here,
           // so -75 shows [ - 01:15], and it is applied by hideControlsAndSeek when the finger
           // lifts. Messages are ignored while there is no player.
           seekHandler = new Handler() {
               @Override
               public void handleMessage(Message msg) {
                   try {
                       if (player != null) {
                           seekOffsetSeconds = msg.what;
                           seekOverlay.setText(formatTime(msg.what));
                           seekOverlay.setVisibility(View.VISIBLE);
                       }
                   } catch (Exception e) {
                       e.printStackTrace();
                   }

               }
           };
           // GestureMan receives the audio manager and the volume views directly.
           fullScreenGestureDetector = new GestureDetector(this, new GestureMan(volumeManager, volumeSeekBar, volumeLayout, volumeText));
           // Touches on seekRelativeLayout go to the gesture detector. On lift, the overlays are
           // hidden and any pending seek is applied.
           seekRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
               @Override
               public boolean onTouch(View v, MotionEvent event) {
                   try {
                       Log.d("emi", "TouchListener");
                       if (event.getAction() == MotionEvent.ACTION_UP) {
                           Log.d("emi", "TouchListener ActionUp Start");
                           touchActive = false;
                           hideControlsAndSeek();

                           Log.d("emi", "TouchListener ActionUp Finish");

                           // The down time is taken at the first non-up event, so the gap covers
                           // the whole press. A gap under 100 ms, such as 60 ms, counts as a tap.
                           // touchDownTime is then reset to 0 for the next gesture.
                           long aLong = System.currentTimeMillis();
                           Log.d("emi", touchDownTime + " " + aLong);
                           // A short tap shows the player controls
                           if (aLong - touchDownTime < 100) {
                               Log.d("emi", "approve startTime");
                               playerView.showController();
                           }
                           touchDownTime = 0;

                           // Returning false on lift leaves the up event unconsumed by this
                           // listener.
                           return false;
                       } else {
                           Log.d("emi", "TouchListener ActionDown");
                           if (touchDownTime == 0)
                               touchDownTime = System.currentTimeMillis();
                           return fullScreenGestureDetector.onTouchEvent(event);
                       }
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
                   // Reached only after an exception in the branches above.
                   return true;
               }
           });
       } catch (Settings.SettingNotFoundException e) {
           e.printStackTrace();
       }


    }

    // Formats a signed offset in seconds as "[ + mm:ss]" or "[ - h:mm:ss]".
    public String formatTime(int pTime) {
        // Works on the absolute value and adds the sign as text. For example, -3725 gives 1 h, 2
        // min and 5 s, shown as [ - 1:02:05], and 75 gives [ + 01:15]. Hours appear only when
        // above 0 and are not zero-padded, while minutes and seconds always have two digits.
        int mTime = pTime;
        boolean isNegative = false;
        if (mTime < 0) {
            isNegative = true;
            mTime = Math.abs(mTime);
        }
        int hour, minute, second;
        hour = mTime / 3600;
        minute = (mTime - (hour * 3600)) / 60;
        second = mTime - (hour * 3600) - (minute * 60);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        stringBuilder.append(isNegative ? " - " : " + ");
        if (hour > 0)
            stringBuilder.append(hour + ":");


        String minuteStr = String.valueOf(minute);

        if (minuteStr.length() == 1)
            minuteStr = "0" + minuteStr;
        stringBuilder.append(minuteStr + ":");

        String secondStr = String.valueOf(second);

        if (secondStr.length() == 1)
            secondStr = "0" + secondStr;

        stringBuilder.append(secondStr + "]");
        return stringBuilder.toString();
    }

    private void startPlayback() {
        // Recreates Preferences on every call. The intent's VideoPlayer is read only while
        // resumeChecked is false. The saved position for movies and series then decides between
        // showing the resume prompt and calling initializePlayer directly.
        try {
            preferences = new Preferences(this);
            if (!resumeChecked) {
                resumeChecked = true;
                // A missing extras bundle or missing videoPlayer extra throws here. The outer
                // catch logs it, no player is built, and resumeChecked stays true.
                videoPlayer = (VideoPlayer) getIntent().getExtras().getSerializable("videoPlayer");
                Log.d("emi", "beforeInitializePlayer: " + videoPlayer.getFaSrt() + " <Fa En> " + videoPlayer.getEnVtt());
                Log.d("emi", "beforeInitializePlayer: " + videoPlayer.getUrl());

                resumeDb = new ResumeDBController();
                // The second argument selects movie (0) or series (1) records, the same codes
                // releasePlayer saves with. Other types start at 0.
                switch (videoPlayer.getType()) {
                    case movie:
                        resumePositionMs = resumeDb.getResumePosition(Integer.parseInt(videoPlayer.getId()), 0);
                        break;
                    case series:
                        resumePositionMs = resumeDb.getResumePosition(Integer.parseInt(videoPlayer.getId()), 1);
                        break;
                    default:
                        resumePositionMs = 0;
                }

                // Only positions over 10,000 ms prompt. A stored -1, or 0 for other types, goes
                // straight to initializePlayer, which seeks only for values above 0.
                if (resumePositionMs > 10000) {
                    View checkoutView;
                    checkoutView = LayoutInflater.from(this).inflate(R.layout.Z, null);

                    AlertDialog dialog = new AlertDialog.Builder(this).create();
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    dialog.setView(checkoutView);

                    TextView titleMessage = (TextView) checkoutView.findViewById(R.id.Ca);
                    TextView contentMessage = (TextView) checkoutView.findViewById(R.id.l1);
                    TextView yesBtn = (TextView) checkoutView.findViewById(R.id.U);
                    TextView noBtn = (TextView) checkoutView.findViewById(R.id.V);
                    titleMessage.setText("ادامه پخش آنلاین");
                    titleMessage.setVisibility(View.VISIBLE);

                    contentMessage.setText("مایل هستید از ادامه تا جایی که تماشا کرده اید پخش شود یا از ابتدا؟");
                    contentMessage.setVisibility(View.VISIBLE);


                    yesBtn.setVisibility(View.VISIBLE);
                    noBtn.setVisibility(View.VISIBLE);

                    yesBtn.setText("ادامه پخش");
                    noBtn.setText("پخش از ابتدا");
                    // Resuming needs a valid session. Without one, a message is shown and playback
                    // starts at 0.
                    yesBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (preferences.hasValidSession())
                                    initializePlayer(resumePositionMs);
                                else {
                                    Toast.makeText(Player3Activity.this, "برای استفاده از قابلیت ادامه پخش، لطفا در برنامه ثبت نام کنید، و وارد سیستم شوید", Toast.LENGTH_LONG).show();
                                    initializePlayer(0);
                                }
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    // Starting over also overwrites the stored position with -1, so the next open
                    // does not prompt unless playback again passes 10,000 ms.
                    noBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {


                                switch (videoPlayer.getType()) {
                                    case movie:

                                        resumeDb.saveResume(Integer.parseInt(videoPlayer.getId()), -1, 0);
                                        break;
                                    case series:

                                        resumeDb.saveResume(Integer.parseInt(videoPlayer.getId()), -1, 1);
                                        break;
                                }

                                initializePlayer(0);
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                } else
                    initializePlayer(resumePositionMs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideControlsAndSeek() {
        try {
            // Waits 50 ms on the current thread's looper, then hides every overlay and applies any
            // pending gesture seek.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        seekOverlay.setVisibility(View.GONE);
                        brightnessLayout.setVisibility(View.GONE);
                        volumeSeekBar.setVisibility(View.GONE);
                        brightnessSeekBar.setVisibility(View.GONE);
                        volumeLayout.setVisibility(View.GONE);
                        // Apply the pending gesture seek
                        if (seekOffsetSeconds != 0 && player != null) {
                            // The offset is in seconds, so -90 at 600,000 ms seeks to 510,000 ms.
                            // It is zeroed afterwards so a later lift does not repeat it.
                            player.seekTo(player.getCurrentPosition() + seekOffsetSeconds * 1000);
                            seekOffsetSeconds = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 50);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean checkWriteSettingsPermission(boolean showDialog) {
        // Returns true only when the app may already write system settings. Otherwise it returns
        // false, and if showDialog is set it shows a prompt. The prompt's confirm button opens the
        // system write-settings screen for this package.
        try {
            boolean lanRet = false;
            try {
                lanRet = Settings.System.canWrite(this);
                Log.d("emi", lanRet + "  AAAAAAAAAAAAA");// WRITE SETTINGS allowed by the user
                if (lanRet)
                    return true;

                if (showDialog) {
                    View view = LayoutInflater.from(this).inflate(R.layout.Z, null);
                    AlertDialog dialog = new AlertDialog.Builder(this).create();
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    dialog.setView(view);
                    if (!dialog.isShowing()) {

                        TextView title = (TextView)
                                view.findViewById(R.id.Ca);
                        TextView messageBox = (TextView)
                                view.findViewById(R.id.l1);
                        TextView yes = (TextView)
                                view.findViewById(R.id.U);
                        TextView no = (TextView)
                                view.findViewById(R.id.V);
                        title.setText(getResources().getString(R.string.n1));
                        messageBox.setText(getResources().getString(R.string.u0));
                        yes.setText(getResources().getString(R.string.l1));
                        no.setText(getResources().getString(R.string.e));

                        title.setVisibility(View.VISIBLE);
                        messageBox.setVisibility(View.VISIBLE);
                        yes.setVisibility(View.VISIBLE);
                        no.setVisibility(View.VISIBLE);
                        yes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        yes.setTextColor(getResources().getColor(R.color.d));
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    // Request code 109 must match the check in onActivityResult.
                                    startActivityForResult(intent, 109);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initSubtitleHandler() {
        // Creates the subtitle handler on the current looper and loads the saved style. With
        // nothing saved, the defaults are applied and written back. Otherwise each stored value is
        // parsed into playerSetting and sent to the handler, so applySubtitleSettings runs on a
        // later pass of the message loop.
        try {
            subtitleHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        if (msg.what == 1) {
                            resetSubtitleDefaults();
                        } else {


                            PlayerSetting setting = (PlayerSetting) msg.obj;
                            applySubtitleSettings(setting);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false lets the Handler's own handleMessage run as well.
                    return false;
                }
            });
            if (preferences == null)
                preferences = new Preferences(this);

            if (preferences.readText14().equals("notSet")) {
                resetSubtitleDefaults();
            } else {

                if (playerSetting == null)
                    playerSetting = new PlayerSetting();

                // Each field is parsed only when a value is stored; otherwise the PlayerSetting
                // keeps its own default. An unknown enum name or an unparsable float throws
                // IllegalArgumentException, which is caught below. In that case no message is
                // sent, and the subtitle view keeps its current style.
                if (!preferences.readText14().equals("notSet"))
                    playerSetting.setSubtitleColor(SubtitleColor.valueOf(preferences.readText14()));

                if (!preferences.readText09().equals("notSet"))
                    playerSetting.setBackgroundColor(SubtitleColor.valueOf(preferences.readText09()));

                if (!preferences.readText17().equals("notSet"))
                    playerSetting.setWindowColor(SubtitleColor.valueOf(preferences.readText17()));

                if (!preferences.readText10().equals("notSet"))
                    playerSetting.setEdgeColor(SubtitleColor.valueOf(preferences.readText10()));

                if (!preferences.readText11().equals("notSet"))
                    playerSetting.setEdgeType(SubtitleEdgeType.valueOf(preferences.readText11()));

                if (!preferences.readText13().equals("notSet"))
                    playerSetting.setSubtitleSize(Float.valueOf(preferences.readText13()));

                if (!preferences.readText12().equals("notSet"))
                    playerSetting.setSubtitleFont(SubtitleFont.valueOf(preferences.readText12()));

                // what 0 selects the apply branch, and obj carries the shared playerSetting
                // instance.
                Message message = subtitleHandler.obtainMessage(0, playerSetting);
                subtitleHandler.sendMessage(message);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void resetSubtitleDefaults() {
        // Does nothing unless subtitleView and iransansFont are set. It sets SubtitleColor.WHITE
        // text, no background or window, a black drop shadow, the IRANSANS font and size 0.0503.
        // It then applies a matching caption style with color resource r, writes each value to
        // Preferences and sets the size on the view.
        try {
            if (subtitleView != null && iransansFont != null) {
                if (playerSetting == null)
                    playerSetting = new PlayerSetting();

                playerSetting.setSubtitleColor(SubtitleColor.WHITE);
                playerSetting.setBackgroundColor(SubtitleColor.NONE);
                playerSetting.setWindowColor(SubtitleColor.NONE);
                playerSetting.setEdgeType(SubtitleEdgeType.DROP_SHADOW);
                playerSetting.setEdgeColor(SubtitleColor.BLACK);
                playerSetting.setSubtitleFont(SubtitleFont.IRANSANS);
                playerSetting.setSubtitleSize(defaultSubtitleSize);

                subtitleView.setStyle(new CaptionStyleCompat(ContextCompat.getColor(this, R.color.r), Color.TRANSPARENT, Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW, Color.BLACK, iransansFont));
                preferences.writeText13(playerSetting.getSubtitleColor().name());
                preferences.writeBackgroundColor(playerSetting.getBackgroundColor().name());
                preferences.writeText18(playerSetting.getWindowColor().name());
                preferences.writeText05(playerSetting.getEdgeColor().name());
                preferences.writeText07(playerSetting.getEdgeType().name());
                preferences.writeText12(String.valueOf(playerSetting.getSubtitleSize()));
                preferences.writeText10(playerSetting.getSubtitleFont().name());
                preferences.writeText16(String.valueOf(playerSetting.getSubtitleSizeProgress()));
                subtitleView.setFractionalTextSize(playerSetting.getSubtitleSize());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void applySubtitleSettings(PlayerSetting setting) {
        // Applies a PlayerSetting to the subtitle view and writes each of its fields back to
        // Preferences. A missing view or missing fonts are loaded first, so this works even when
        // called before onCreate has set them.
        try {
            if (subtitleView == null) {
                subtitleView = findViewById(R.id.a2);
            }
            if (iransansFont == null || iransansBoldFont == null) {
                iransansFont = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
                consolasFont = Typeface.createFromAsset(getAssets(), "fonts/consolas.ttf");
                robotoFont = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
                iransansBoldFont = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");
            }
            if (playerSetting == null) {
                playerSetting = new PlayerSetting();
            }

            // The given setting replaces the shared one, so the settings dialog opened later
            // starts from these values.
            playerSetting = setting;

            // These are the values used when a setting field is null or unmatched: text color
            // resource s, a transparent background and window (ARGB 0), a drop-shadow edge, edge
            // color resource p, and the IRANSANS font.
            int typeColor = ContextCompat.getColor(this, R.color.s);
            int backgroundColor = 0;
            int windowColor = 0;
            int edgeTypeCode = CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW;
            int edgeColor = ContextCompat.getColor(this, R.color.p);
            Typeface currentTypeFace = iransansFont;

            SubtitleColor subtitleColor = playerSetting.getSubtitleColor();
            if (subtitleColor != null) {
                // YELLOW and NONE both map to color resource s.
                switch (playerSetting.getSubtitleColor()) {
                    case YELLOW:
                        typeColor = ContextCompat.getColor(this, R.color.s);
                        break;
                    case WHITE:
                        typeColor = ContextCompat.getColor(this, R.color.r);
                        break;
                    case BLACK:
                        typeColor = ContextCompat.getColor(this, R.color.p);
                        break;
                    case NONE:
                        typeColor = ContextCompat.getColor(this, R.color.s);
                        break;
                }
            }

            if (playerSetting.getBackgroundColor() != null) {
                // Only WHITE and BLACK set a background; every other value leaves it transparent.
                switch (playerSetting.getBackgroundColor()) {
                    case WHITE:
                        backgroundColor = ContextCompat.getColor(this, R.color.q);
                        break;
                    case BLACK:
                        backgroundColor = ContextCompat.getColor(this, R.color.o);
                        break;
                }
            }

            if (playerSetting.getEdgeType() != null) {
                switch (playerSetting.getEdgeType()) {
                    case OUTLINE:
                        edgeTypeCode = CaptionStyleCompat.EDGE_TYPE_OUTLINE;
                        break;
                    case RAISED:
                        edgeTypeCode = CaptionStyleCompat.EDGE_TYPE_RAISED;
                        break;
                    case DROP_SHADOW:
                        edgeTypeCode = CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW;
                        break;
                    case DEPRESSED:
                        edgeTypeCode = CaptionStyleCompat.EDGE_TYPE_DEPRESSED;
                        break;
                    case NONE:
                        edgeTypeCode = CaptionStyleCompat.EDGE_TYPE_NONE;
                        break;
                }
            }

            if (playerSetting.getEdgeColor() != null) {
                switch (playerSetting.getEdgeColor()) {
                    case WHITE:
                        edgeColor = ContextCompat.getColor(this, R.color.r);
                        break;
                    case BLACK:
                        edgeColor = ContextCompat.getColor(this, R.color.p);
                        break;
                    // A NONE edge color is 0, which is fully transparent.
                    case NONE:
                        edgeColor = 0;
                        break;
                }
            }

            if (playerSetting.getSubtitleFont() != null) {
                switch (playerSetting.getSubtitleFont()) {
                    case IRANSANS:
                        currentTypeFace = iransansFont;
                        break;
                    case CONSOLAS:
                        currentTypeFace = consolasFont;
                        break;
                    case ROBOTO:
                        currentTypeFace = robotoFont;
                        break;
                    // DEFAULT maps to the bold IRANSANS face.
                    case DEFAULT:
                        currentTypeFace = iransansBoldFont;
                        break;
                }
            }

            // Calling name() on a null field throws, and the catch logs it, so the size and style
            // below are not applied.
            preferences.writeText13(playerSetting.getSubtitleColor().name());
            preferences.writeBackgroundColor(playerSetting.getBackgroundColor().name());
            preferences.writeText18(playerSetting.getWindowColor().name());
            preferences.writeText05(playerSetting.getEdgeColor().name());
            preferences.writeText07(playerSetting.getEdgeType().name());
            preferences.writeText07(playerSetting.getEdgeType().name());
            preferences.writeText12(String.valueOf(playerSetting.getSubtitleSize()));
            preferences.writeText10(playerSetting.getSubtitleFont().name());
            preferences.writeText16(String.valueOf(playerSetting.getSubtitleSizeProgress()));
            // The size is a fraction of the view's height, as setFractionalTextSize defines it.
            subtitleView.setFractionalTextSize(playerSetting.getSubtitleSize());
            subtitleView.setStyle(new CaptionStyleCompat(typeColor, backgroundColor, windowColor, edgeTypeCode, edgeColor, currentTypeFace));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
