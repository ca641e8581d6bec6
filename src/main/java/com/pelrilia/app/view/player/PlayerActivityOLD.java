/*
 * Plays a VideoPlayer item through a media3 ExoPlayer with ads from ImaAdsLoader, Cast hand-off,
 * audio, subtitle and speed pickers, subtitle styling and a banned-word subtitle filter. onCreate
 * calls initPlayer, which loads the word and rename lists, reads the stored resume position,
 * optionally asks whether to continue, then calls startPlayback and setupCast. startPlayback
 * builds the track selector, data sources, ads loader and player, and wires listeners that call
 * forceSubtitles, setupControls and filterCues. Dialog rows carry integer IDs packing renderer,
 * group and track indices, produced by the build*Options and getCurrent*TrackId methods and
 * unpacked by the select* methods. Subtitle style flows through the static messageHandler into
 * applySubtitleStyle and Preferences, and onDestroy writes the resume position back to
 * ResumeDBController.
 */
package com.pelrilia.app.view.player;

import android.app.FragmentManager;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation opts the whole class into media3 APIs marked unstable, which the track selector,
 * ads and subtitle calls below use.
 */
@UnstableApi

public class PlayerActivityOLD extends AppCompatActivity {
    /**
     * Created anew by every startPlayback call and released and set to null in onDestroy; most
     * methods return early or skip their work while it is null.
     */
    private ExoPlayer player;
    /**
     * Static so code outside this instance can post subtitle messages: what == 1 restores
     * defaults, and any other what must carry a PlayerSetting in obj. It is assigned in
     * initSubtitleStyle and cleared in onDestroy, so it is null before playback setup and after
     * teardown.
     */
    public static Handler messageHandler;
    /**
     * Fraction of the view height used as text size: 0.0533 − 0.005 = 0.0483.
     * saveDefaultSubtitleSettings stores and applies it, whereas applySubtitleStyle falls back to
     * 0.0533 when a setting has no positive size.
     */
    public static float defaultSubtitleSize = 0.0533f - 0.005f;
    private Preferences preferences;
    /**
     * Starts at 0, which is AspectRatioFrameLayout.RESIZE_MODE_FIT, and only cycleResizeMode
     * changes it; updateResizeIcon and showResizeModeToast read it.
     */
    private int resizeMode;
    private VideoPlayer videoPlayer;
    private Typeface persianTypeface, consolasTypeface, robotoTypeface, boldTypeface;
    private PlayerView playerView;
    private SubtitleView subtitleView;
    private ResumeDBController resumeDb;
    private ImageButton resizeButton;
    /**
     * Milliseconds read from ResumeDBController in initPlayer; the resume dialog's continue button
     * reads it later, after initPlayer has returned.
     */
    long resumePosition;
    private CastContext castContext;
    private SessionManager sessionManager;
    private SessionManagerListener<CastSession> castSessionListener;
    private MediaRouteButton castButton;
    /**
     * Lower-cased words from Preferences, checked by containsBannedWord for every text cue; empty
     * when the stored JSON does not parse.
     */
    private Set<String> bannedWords;
    /**
     * Lower-cased keyword to display name, kept in JSON order so getTrackDisplayName tries
     * keywords in that order.
     */
    private Map<String, String> renameRules;
    private static final Pattern NON_ALPHANUMERIC_PATTERN = Pattern.compile("[^\\p{L}\\p{N}]+");
    /**
     * Current subtitle style; the same object is handed to PlayerSettingDialogFragment in a Bundle
     * and is replaced by whatever applySubtitleStyle receives.
     */
    private PlayerSetting subtitleSetting;
    /**
     * Set by selectSubtitleTrack when the off entry (ID 0) is chosen, so forceSubtitles stops
     * re-enabling text on later STATE_READY events.
     */
    private boolean subtitlesOff;
    /**
     * Used by startPlayback both as the data source user agent and as an explicit User-Agent
     * request header.
     */
    String userAgent;

    /**
     * Rebuilt by each startPlayback after l is called on any previous instance; onDestroy calls l
     * as well and clears it.
     */
    private ImaAdsLoader adsLoader;

    /**
     * Find currently selected subtitle track id
     * Returns 0 if no subtitle track is active or it cannot be identified
     */
    private int getCurrentSubtitleTrackId() {
        // With no player nothing can be selected, and 0 is also the ID of the off row, so the
        // dialog highlights off.
        if (player == null) return 0;

        try {
            // First check track selector's selection
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.getTrackSelector();
            // Mapped info stays null until the selector has mapped the current tracks, so both
            // passes below check it before use.
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo != null) {
                // Check if any subtitle renderer has an override
                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                    // Only renderers whose e value equals TRACK_TYPE_TEXT are considered here and
                    // in the matching pass below.
                    if (mappedTrackInfo.e(rendererIndex) == C.TRACK_TYPE_TEXT) {
                        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                        DefaultTrackSelector.SelectionOverride override =
                                trackSelector.getParameters().getSelectionOverride(rendererIndex, trackGroups);

                        // An explicit override wins over what is actually playing, and only its
                        // first track index enters the ID. Example: renderer 2, group 1, track 3
                        // gives 2*1000 + 1*100 + 3 + 1 = 2104, the same ID buildSubtitleOptions
                        // gives that row.
                        if (override != null) {
                            return rendererIndex * 1000 + override.groupIndex * 100 + override.tracks[0] + 1;
                        }
                    }
                }
            }

            // Without an override, the playing format is read from the player's current tracks and
            // searched for in the mapped groups, because only mapped indices can form an ID the
            // dialog rows share.
            Tracks tracks = player.getCurrentTracks();
            for (Tracks.Group trackGroup : tracks.getGroups()) {
                // Check if this is a subtitle track group and if any track is selected
                if (trackGroup.getType() == C.TRACK_TYPE_TEXT && trackGroup.f()) {
                    // Find which specific track is selected
                    for (int i = 0; i < trackGroup.length; i++) {
                        if (trackGroup.h(i)) {
                            Format selectedFormat = trackGroup.getTrackFormat(i);

                            if (mappedTrackInfo != null) {
                                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                                    if (mappedTrackInfo.e(rendererIndex) == C.TRACK_TYPE_TEXT) {
                                        TrackGroupArray mappedGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

                                        for (int groupIndex = 0; groupIndex < mappedGroups.length; groupIndex++) {
                                            TrackGroup mappedGroup = mappedGroups.get(groupIndex);

                                            for (int trackIndex = 0; trackIndex < mappedGroup.length; trackIndex++) {
                                                Format currentFormat = mappedGroup.getFormat(trackIndex);

                                                // Matching uses language, label and o, and the first
                                                // mapped track with equal values is taken, so two
                                                // tracks alike in all three resolve to the earlier
                                                // one.
                                                if (isSameSubtitleFormat(selectedFormat, currentFormat)) {
                                                    int trackId = rendererIndex * 1000 + groupIndex * 100 + trackIndex + 1;
                                                    Log.d("SubtitleTrackSelection",
                                                            "Found actual playing subtitle: " + trackId);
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

            // A subtitle group is selected but could not be matched to a track ID
            for (Tracks.Group trackGroup : tracks.getGroups()) {
                // A selected text group that could not be matched still yields 0, so the dialog
                // marks the off entry as current.
                if (trackGroup.getType() == C.TRACK_TYPE_TEXT && trackGroup.f()) {
                    return 0;
                }
            }

            // No subtitle is active
            Log.d("SubtitleTrackSelection", "No subtitle track is active");
            return 0;

        } catch (Exception e) {
            // Any exception during the lookup is logged and also yields 0.
            Log.e("SubtitleTrackSelection", "Error getting current subtitle track", e);
        }
        return 0; // No subtitle active
    }

    /**
     * Used for both subtitle and audio rows. Rename rules are tried first against the lower-cased
     * label by substring, in stored order, and the first hit wins; only if none matches is the
     * language code mapped. fa, per and und share one fixed name, en and ar have their own, other
     * codes are shown as they are, and a format with no matching label and no language gives an
     * empty string.
     */
    private String getTrackDisplayName(Format format) {
        String name = "";
        try {
            // ابتدا بررسی دیکشنری تغییر نام
            if (format.label != null && !format.label.isEmpty()) {
                String originalName = format.label.toLowerCase(Locale.ROOT);
                for (Map.Entry<String, String> entry : renameRules.entrySet()) {
                    // Example: with a rule keyword dub and the label Persian Dub, the label
                    // becomes persian dub, contains dub, and that rule's name is returned without
                    // checking later rules.
                    if (originalName.contains(entry.getKey())) {
                        name = entry.getValue();
                        break;
                    }
                }
            }
            // اگر نام پیدا نشد، از کد زبان استفاده کن
            if (name.isEmpty() && format.language != null) {
                switch (format.language) {
                    case "fa":
                    case "per":
                        name = "فارسی";
                        break;
                    case "en":
                        name = "انگلیسی";
                        break;
                    case "ar":
                        name = "عربی";
                        break;
                    case "und":
                        name = "فارسی"; // یا هر مقدار پیش‌فرض دیگری که می‌خواهید
                        break;
                    default:
                        name = format.language;
                        break;
                }
            }
            return name;
        } catch (Exception e) {
            // On failure the name found so far is returned, which may be empty.
            Log.e("TrackNameError", "Error getting track name", e);
            e.printStackTrace();
            return name;
        }
    }

    /**
     * Rows carry their array index as ID, not a packed track ID; showTrackDialog's speed callback
     * indexes its own copy of the same six speeds, so both arrays must keep the same order and
     * length.
     */
    private List<TrackOption> buildSpeedOptions() {
        List<TrackOption> options = new ArrayList<>();
        try {
            String[] speedNames = {"0.5x", "0.75x", "1x", "1.25x", "1.5x", "2x"};
            float[] speedValues = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

            // بررسی سرعت فعلی
            float currentSpeed = 1.0f;
            if (player != null) {
                // The default of 1.0 stands when there is no player, so the 1x row is marked.
                currentSpeed = player.getPlaybackParameters().speed;
            }

            for (int i = 0; i < speedNames.length; i++) {
                // The 0.01 tolerance avoids exact float comparison; a current speed of 1.25 marks
                // only index 3.
                boolean isSelected = Math.abs(currentSpeed - speedValues[i]) < 0.01f;
                options.add(new TrackOption(i, speedNames[i], "", isSelected));
            }
            return options;
        } catch (Exception e) {
            // A failure returns the rows built so far.
            Log.e("SpeedOptionsError", "Error getting speed options", e);
            e.printStackTrace();
            return options;
        }
    }

    /**
     * Build subtitle options for dialog
     */
    private List<TrackOption> buildSubtitleOptions() {
        List<TrackOption> options = new ArrayList<>();

        // The active ID is computed once so every row compares against the same snapshot; row 0 is
        // always the off entry, and its ID 0 cannot collide with a track ID because the smallest
        // packed ID is 1.
        try {
            // Get current active subtitle track
            int activeSubtitleId = getCurrentSubtitleTrackId();

            // Add "Off" option
            options.add(new TrackOption(0, "غیر فعال", "", activeSubtitleId == 0));

            // Add all subtitle tracks
            if (player != null) {
                DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.getTrackSelector();
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

                if (mappedTrackInfo != null) {
                    for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                        if (mappedTrackInfo.e(rendererIndex) == C.TRACK_TYPE_TEXT) {
                            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

                            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                                TrackGroup trackGroup = trackGroups.get(groupIndex);

                                for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                                    Format format = trackGroup.getFormat(trackIndex);

                                    // استفاده از تابع برای نام نمایشی
                                    String displayName = getTrackDisplayName(format);

                                    String trackInfo = "";

                                    // Same packing as getCurrentSubtitleTrackId and the unpacking
                                    // in selectSubtitleTrack; the round trip holds only while
                                    // groupIndex stays below 10 and trackIndex below 100.
                                    int trackId = rendererIndex * 1000 + groupIndex * 100 + trackIndex + 1;
                                    boolean isSelected = (trackId == activeSubtitleId);

                                    // Prefix the name with the group number
                                    String finalName = (groupIndex + 1) + ".  " + displayName;
                                    // Only the group number is prefixed, so tracks in the same
                                    // group share a prefix; the third group's tracks all show as
                                    // 3. followed by their display name.
                                    options.add(new TrackOption(trackId, finalName, trackInfo, isSelected));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors keep the rows built so far, so at least the off entry is offered.
            Log.e("SubtitleOptions", "Error getting subtitle options", e);
            e.printStackTrace();
        }

        return options;
    }

    /**
     * Runs once from onCreate and catches every failure itself, so onCreate does not finish the
     * activity; a missing videoPlayer extra or a non-numeric ID stops before playback and Cast
     * setup.
     */
    private void initPlayer() {
        try {
            // Preferences must exist before the two loaders below read their JSON from it.
            preferences = new Preferences(this);
            bannedWords = loadBannedWords();
            renameRules = loadRenameRules();

            // The extras must carry a serialized VideoPlayer under videoPlayer; without it the
            // next line throws and the rest of the method is skipped.
            videoPlayer = (VideoPlayer) getIntent().getExtras().getSerializable("videoPlayer");
            Log.d("PlayerLog", "beforeInitializePlayer: " + videoPlayer.getSubtitle() + " <Fa En> " + videoPlayer.getEnSubtitle());
            Log.d("PlayerLog", "beforeInitializePlayer: " + videoPlayer.getUrl());

            resumeDb = new ResumeDBController();

            // Get resume position
            switch (videoPlayer.getType()) {
                // The last argument separates movies (0) from series (1); any other type starts at
                // 0 without a lookup. parseInt throws on a non-numeric ID, which ends the method.
                case movie:
                    resumePosition = resumeDb.getResumePosition(Integer.parseInt(videoPlayer.getId()), 0);
                    break;
                case series:
                    resumePosition = resumeDb.getResumePosition(Integer.parseInt(videoPlayer.getId()), 1);
                    break;
                default:
                    resumePosition = 0;
                    break;
            }

            // Set video title
            TextView title = findViewById(R.id.d2);
            // The title is set only for a non-empty name; otherwise the layout's own text stays.
            if (videoPlayer.getName() != null && !videoPlayer.getName().isEmpty()) {
                title.setText(videoPlayer.getName());
            }
            // Show resume dialog or start playback
            if (resumePosition > 10000) {
                // Only positions above 10,000 ms prompt. onDestroy stores position − 8,000, so
                // stopping at 15,000 ms stores 7,000 and the next open starts there without a
                // dialog, while stopping at 95,000 ms stores 87,000 and shows it.
                LayoutInflater inflater = LayoutInflater.from(this);
                View dialogView = inflater.inflate(R.layout.Y, null);
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .create();
                if (dialog.getWindow() != null) {
                    // A transparent window background leaves only the inflated layout to draw the
                    // dialog's visible background.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                dialog.setView(dialogView);

                TextView titleTextView = dialogView.findViewById(R.id.ra);
                TextView messageTextView = dialogView.findViewById(R.id.n1);
                TextView continueButton = dialogView.findViewById(R.id.X);
                TextView fromBeginningButton = dialogView.findViewById(R.id.Y);

                titleTextView.setText("ادامه پخش آنلاین");
                titleTextView.setVisibility(View.VISIBLE);
                messageTextView.setText("دوست داری از جایی که دیدی ادامه بدی یا از اول پخش بشه؟");
                messageTextView.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.VISIBLE);
                fromBeginningButton.setVisibility(View.VISIBLE);
                continueButton.setText("ادامه پخش");
                fromBeginningButton.setText("پخش از ابتدا");

                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Resuming is honoured only for logged-in users; others get a toast
                            // and start from 0, with the stored position left as it was.
                            if (getPreferences(PlayerActivityOLD.this).isLoggedIn()) {
                                startPlayback(resumePosition);
                            } else {
                                Toast.makeText(PlayerActivityOLD.this,
                                        "برای استفاده از قابلیت ادامه پخش، لطفا در برنامه ثبت نام کنید، و وارد سیستم شوید",
                                        Toast.LENGTH_LONG).show();
                                startPlayback(0);
                            }
                            // Dismissing does not fire the cancel listener, so playback is started
                            // once per button press.
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                fromBeginningButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Reset resume position
                            switch (PlayerActivityOLD.getVideoPlayer(PlayerActivityOLD.this).getType()) {
                                // Writes −1 as the position to clear the stored one; types other
                                // than movie and series skip the write but still start from 0.
                                case movie:
                                    getResumeDb(PlayerActivityOLD.this).saveResumePosition(Integer.parseInt(PlayerActivityOLD.getVideoPlayer(PlayerActivityOLD.this).getId()), -1, 0);
                                    break;
                                case series:
                                    getResumeDb(PlayerActivityOLD.this).saveResumePosition(Integer.parseInt(PlayerActivityOLD.getVideoPlayer(PlayerActivityOLD.this).getId()), -1, 1);
                                    break;
                            }
                            startPlayback(0);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Cancelling the dialog starts from 0 without clearing the stored position, so the
                // prompt returns next time.
                dialog.setOnCancelListener(d -> startPlayback(0));

                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                // startPlayback seeks only for positive positions, so 0 or a negative stored value
                // plays from the start.
                startPlayback(resumePosition);
            }
            // setupCast runs here, during onCreate, so castSessionListener and sessionManager
            // exist when onResume passes the listener on; if an earlier step threw, both stay null
            // and onResume skips them.
            setupCast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh pipeline on every call: track selector, HTTP data source, ads loader, media
     * source factory and player, then subtitle styling, media item, listeners and the optional
     * seek. The view lookup, fonts and initSubtitleStyle run here so subtitleView and
     * persianTypeface are set before saveDefaultSubtitleSettings, which does nothing while either
     * is null.
     */
    private void startPlayback(long position) {
        try {
            playerView = findViewById(R.id.P6);
            // Forces right-to-left layout on the player view regardless of the device locale.
            playerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            // Track Selector
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
            // Later selection changes start from buildUponParameters, so these starting parameters
            // stay in force unless a later call replaces them.
            DefaultTrackSelector.Parameters params = trackSelector.buildUponParameters()
                    .Q("fa")
                    .S(128)
                    .C0(true)
                    .x0("fa")
                    .t0(false)
                    .u0(false)
                    .build();
            trackSelector.setParameters(params);

            // The same userAgent value goes into the factory's user agent and into the default
            // request headers.
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", userAgent);

            DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                    .setUserAgent(userAgent)
                    .setDefaultRequestProperties(headers)
                    .c(8000)
                    .e(8000)
                    .b(true);

            DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(
                    this, httpDataSourceFactory);

            // Create or recreate AdsLoader
            if (adsLoader != null) {
                // The previous loader has l called on it before being replaced, as onDestroy also
                // does.
                adsLoader.l();
            }

            adsLoader = new ImaAdsLoader.Builder(this)
                    .setAdEventListener(event -> {
                    })
                    .build();

            DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory)
                    .setAdsLoaderProvider(config -> {
                        return adsLoader;
                    })
                    .setAdViewProvider(playerView);

            // The player gets the selector configured above; the select methods and forceSubtitles
            // cast getTrackSelector back to DefaultTrackSelector, which holds because of this
            // line.
            player = new ExoPlayer.Builder(this)
                    .setTrackSelector(trackSelector)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .build();

            playerView.setPlayer(player);
            playerView.setUseController(true);
            // The controller hides after 3,000 ms without interaction.
            playerView.setControllerShowTimeoutMs(3000);

            subtitleView = playerView.getSubtitleView();

            // Load fonts
            persianTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            consolasTypeface = Typeface.createFromAsset(getAssets(), "fonts/consolas.ttf");
            robotoTypeface = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
            boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");

            // Must follow the subtitleView and font assignments above, since the default path
            // needs both.
            initSubtitleStyle();

            // Media Item with AdsConfiguration
            MediaItem mediaItem = new MediaItem.Builder()
                    .m(videoPlayer.getUrl())
                    .setAdsConfiguration(new MediaItem.AdsConfiguration.Builder(
                            Uri.parse("https://ads.player.example/live/vmap.xml"))
                            .build()
                    )
                    .build();

            // The media item is handed over through t and the ads loader gets the player before
            // prepare is called.
            player.t(mediaItem);

            // Set player to AdsLoader
            adsLoader.setPlayer(player);

            player.prepare();

            // This listener is never removed; its A override, at STATE_READY, reapplies the
            // text-type flag and rebinds the control buttons, so both happen again each time the
            // player returns to READY.
            player.D(new Player.Listener() {
                @Override
                public void A(int state) {
                    if (state == Player.STATE_READY) {
                        forceSubtitles();
                        setupControls(playerView);
                    }
                }

                @Override
                public void onTracksChanged(Tracks tracks) {
                    for (Tracks.Group trackGroup : tracks.getGroups()) {
                        if (trackGroup.getType() == C.TRACK_TYPE_TEXT && trackGroup.f()) {
                            break;
                        }
                    }

                    // Logs each selected audio track's language, bitrate and channel count;
                    // nothing is changed.
                    for (Tracks.Group trackGroup : tracks.getGroups()) {
                        if (trackGroup.getType() == C.TRACK_TYPE_AUDIO) {
                            if (trackGroup.f()) {
                                for (int i = 0; i < trackGroup.length; i++) {
                                    if (trackGroup.h(i)) {
                                        Format format = trackGroup.getTrackFormat(i);
                                        Log.d("AudioTrackChanged", "Actually playing audio: " +
                                                "Language=" + format.language +
                                                ", Bitrate=" + format.bitrate +
                                                ", Channels=" + format.channelCount);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onCues(CueGroup cues) {
                    // Every cue group passes through the banned-word filter before it reaches the
                    // subtitle view.
                    filterCues(cues);
                }
            });

            // Seeks now and again on the first STATE_BUFFERING, after which the one-shot listener
            // passes itself to z; a position of 0 or less skips both.
            if (position > 0) {
                player.seekTo(position);
                player.D(new Player.Listener() {
                    @Override
                    public void A(int state) {
                        if (state == Player.STATE_BUFFERING) {
                            getPlayer(PlayerActivityOLD.this).seekTo(position);
                            getPlayer(PlayerActivityOLD.this).z(this);
                        }
                    }
                });
            }

            // Set last, after the seek, so playback starts from the requested position.
            player.setPlayWhenReady(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a JSON array of strings from Preferences into an unmodifiable lower-cased set;
     * entries differing only in case collapse into one. Invalid JSON gives an empty set, so no cue
     * is filtered.
     */
    private Set<String> loadBannedWords() {
        String banJson = preferences.getBannedWords();
        try {
            JSONArray json = new JSONArray(banJson);
            Set<String> words = new HashSet<>();
            for (int i = 0; i < json.length(); i++) {
                words.add(json.getString(i).toLowerCase(Locale.ROOT));
            }
            return Collections.unmodifiableSet(words);
        } catch (JSONException e) {
            Log.e("PlayerActivity", "Failed to parse banned words JSON", e);
            return Collections.emptySet();
        }
    }

    /**
     * Expects a JSON array of objects, each with a name and a keywords array; every keyword is
     * lower-cased and mapped to the trimmed name. Objects with a blank name or no keywords array
     * are skipped. A keyword repeated in a later object takes that object's name but keeps its
     * first position, since LinkedHashMap keeps insertion order on re-insert. Invalid JSON gives
     * an empty map, so only language codes name tracks.
     */
    private Map<String, String> loadRenameRules() {
        String renameJson = preferences.getRenameRules();
        try {
            JSONArray json = new JSONArray(renameJson);
            Map<String, String> rules = new LinkedHashMap<>();
            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = json.getJSONObject(i);
                String name = obj.optString("name").trim();
                JSONArray keywords = obj.optJSONArray("keywords");
                if (!name.isEmpty() && keywords != null) {
                    for (int j = 0; j < keywords.length(); j++) {
                        rules.put(keywords.getString(j).toLowerCase(Locale.ROOT), name);
                    }
                }
            }
            return Collections.unmodifiableMap(rules);
        } catch (JSONException e) {
            Log.e("PlayerActivity", "Failed to parse rename rules JSON", e);
            return Collections.emptyMap();
        }
    }

    // Initialize subtitle styling
    private void initSubtitleStyle() {
        // Creates the static handler, then either stores defaults when the saved color is notSet
        // or rebuilds subtitleSetting from stored values and posts it. Posting means
        // applySubtitleStyle runs later on this thread's looper, after startPlayback has returned.
        try {
            // Handler that receives subtitle setting messages
            messageHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    try {
                        // what 1 restores defaults; every other what is assumed to carry a
                        // PlayerSetting, so a wrong obj type throws ClassCastException, caught
                        // below.
                        if (message.what == 1) {
                            saveDefaultSubtitleSettings();
                        } else {
                            PlayerSetting settings = (PlayerSetting) message.obj;
                            applySubtitleStyle(settings);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false lets the handler's own handleMessage run too, which does
                    // nothing by default.
                    return false;
                }
            });

            // initPlayer normally sets preferences already; this guard covers any call made before
            // it.
            if (preferences == null) {
                preferences = new Preferences(this);
            }

            // The subtitle color acts as the marker for whether any style was saved: when it is
            // notSet, the other keys are not read.
            if (preferences.getSubtitleColor().equals("notSet")) {
                saveDefaultSubtitleSettings();
            } else {
                if (subtitleSetting == null) {
                    subtitleSetting = new PlayerSetting();
                }
                if (!preferences.getSubtitleColor().equals("notSet")) {
                    // Each key left at notSet keeps subtitleSetting's current value for that
                    // field. valueOf throws on a stored name that is not a constant, which
                    // abandons the remaining keys and the post.
                    subtitleSetting.setSubtitleColor(SubtitleColor.valueOf(preferences.getSubtitleColor()));
                }
                if (!preferences.getSubtitleBackgroundColor().equals("notSet")) {
                    subtitleSetting.setBackgroundColor(SubtitleColor.valueOf(preferences.getSubtitleBackgroundColor()));
                }
                if (!preferences.getSubtitleWindowColor().equals("notSet")) {
                    subtitleSetting.setWindowColor(SubtitleColor.valueOf(preferences.getSubtitleWindowColor()));
                }
                if (!preferences.getSubtitleEdgeColor().equals("notSet")) {
                    subtitleSetting.setEdgeColor(SubtitleColor.valueOf(preferences.getSubtitleEdgeColor()));
                }
                if (!preferences.getSubtitleEdgeType().equals("notSet")) {
                    subtitleSetting.setEdgeType(SubtitleEdgeType.valueOf(preferences.getSubtitleEdgeType()));
                }
                if (!preferences.getSubtitleSize().equals("notSet")) {
                    // The size is stored as a string, such as 0.0483 from the defaults.
                    subtitleSetting.setSubtitleSize(Float.valueOf(preferences.getSubtitleSize()));
                }
                if (!preferences.getSubtitleFont().equals("notSet")) {
                    subtitleSetting.setSubtitleFont(SubtitleFont.valueOf(preferences.getSubtitleFont()));
                }
                if (!preferences.getSubtitleSizeProgress().equals("notSet")) {
                    int sizeProgress = Integer.parseInt(preferences.getSubtitleSizeProgress());
                    subtitleSetting.setSubtitleSizeProgress(sizeProgress);
                } else {
                    // Progress 3 matches the value saveDefaultSubtitleSettings stores.
                    subtitleSetting.setSubtitleSizeProgress(3);
                }

                // what 0 routes the object to applySubtitleStyle through the callback above.
                messageHandler.sendMessage(messageHandler.obtainMessage(0, subtitleSetting));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filter cues based on banned words
     */
    private void filterCues(CueGroup cues) {
        // A cue is dropped whole when its text contains a banned word; cues without text, such as
        // image cues, always pass.
        try {
            List<Cue> filteredCues = new ArrayList<>();

            for (Cue cue : cues.cues) {
                CharSequence textCharSeq = cue.text;
                if (textCharSeq != null) {
                    String text = textCharSeq.toString();
                    // Add cue only if it doesn't contain banned words
                    if (!containsBannedWord(text)) {
                        filteredCues.add(cue);
                    }
                } else {
                    // Add non-text cues
                    filteredCues.add(cue);
                }
            }

            // Update subtitle view with filtered cues
            SubtitleView subtitleView = playerView.getSubtitleView();
            // The view is read from playerView rather than the field; a null result simply skips
            // the update.
            if (subtitleView != null) {
                subtitleView.setCues(filteredCues);
            }
        } catch (Exception e) {
            Log.e("PlayerActivity", "Error processing subtitles", e);
            e.printStackTrace();
        }
    }

    /**
     * Select audio track by ID
     */
    private void selectAudioTrack(int trackId) {
        // trackId comes from a buildAudioOptions row. Each audio renderer index is first passed to
        // o0 on the builder, then the ID is unpacked and an override set if the renderer and group
        // exist in the current mapping; the parameters are applied either way.
        if (player == null) return;
        try {
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.getTrackSelector();
            DefaultTrackSelector.Parameters.Builder builder = trackSelector.buildUponParameters();

            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo != null) {
                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                    if (mappedTrackInfo.e(rendererIndex) == C.TRACK_TYPE_AUDIO) {
                        builder.o0(rendererIndex);
                    }
                }
            }

            // Unpacking example: ID 2104 gives id 2103, renderer 2103 / 1000 = 2, group (2103 %
            // 1000) / 100 = 1, track 2103 % 100 = 3.
            int id = trackId - 1;
            int rendererIndex = id / 1000;
            int groupIndex = (id % 1000) / 100;
            int trackIndex = id % 100;

            // Renderer and group are range-checked because the mapping can change between opening
            // the dialog and the click.
            if (mappedTrackInfo != null && rendererIndex < mappedTrackInfo.getRendererCount()) {
                TrackGroupArray groups = mappedTrackInfo.getTrackGroups(rendererIndex);

                if (groupIndex < groups.length) {
                    builder.setSelectionOverride(
                            rendererIndex,
                            groups,
                            new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex)
                    );
                    Log.d("AudioSelection", "Setting override: renderer=" + rendererIndex +
                            ", group=" + groupIndex + ", track=" + trackIndex);
                }
            }

            trackSelector.setParameters(builder.build());
            Log.d("AudioSelection", "Selected audio track ID: " + trackId);
        } catch (Exception e) {
            Log.e("AudioTrackSelection", "Error selecting audio track", e);
        }
    }

    /**
     * Select subtitle track by ID
     */
    private void selectSubtitleTrack(int trackId) {
        if (player == null) return;

        try {
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.getTrackSelector();
            DefaultTrackSelector.Parameters.Builder builder = trackSelector.buildUponParameters();

            // Recorded before the parameters are built, so forceSubtitles honours the choice on
            // the next STATE_READY.
            subtitlesOff = (trackId == 0);
            if (trackId == 0) {
                // Disable all subtitle tracks
                builder.U(C.TRACK_TYPE_TEXT, true);
            } else {
                // Enable subtitle tracks
                builder.U(C.TRACK_TYPE_TEXT, false);

                // Find and select the desired track
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

                if (mappedTrackInfo != null) {
                    for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                        if (mappedTrackInfo.e(rendererIndex) == C.TRACK_TYPE_TEXT) {
                            // Each text renderer index goes through o0 before the new override is
                            // set.
                            builder.o0(rendererIndex);
                        }
                    }
                }

                // Same unpacking as selectAudioTrack; ID 1 means renderer 0, group 0, track 0.
                int id = trackId - 1;
                int rendererIndex = id / 1000;
                int groupIndex = (id % 1000) / 100;
                int trackIndex = id % 100;

                // Set new override
                if (mappedTrackInfo != null && rendererIndex < mappedTrackInfo.getRendererCount()) {
                    TrackGroupArray groups = mappedTrackInfo.getTrackGroups(rendererIndex);
                    if (groupIndex < groups.length) {
                        builder.setSelectionOverride(
                                rendererIndex,
                                groups,
                                new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex)
                        );
                    }
                }
            }

            // The builder is applied even when no override was set, so the text-type flag change
            // still takes effect.
            trackSelector.setParameters(builder.build());
        } catch (Exception e) {
            Log.e("SubtitleTrackSelection", "Error selecting subtitle track", e);
            e.printStackTrace();
        }
    }

    /**
     * Save default subtitle settings
     */
    private void saveDefaultSubtitleSettings() {
        try {
            // Needs subtitleView and persianTypeface, which startPlayback sets before
            // initSubtitleStyle; otherwise nothing is stored or applied.
            if (subtitleView != null && persianTypeface != null) {
                if (subtitleSetting == null) {
                    subtitleSetting = new PlayerSetting();
                }
                // Defaults are YELLOW text, NONE background and window, BLACK drop shadow,
                // IRANSANS, size 0.0483 and progress 3.
                subtitleSetting.setSubtitleColor(SubtitleColor.YELLOW);
                subtitleSetting.setBackgroundColor(SubtitleColor.NONE);
                subtitleSetting.setWindowColor(SubtitleColor.NONE);
                subtitleSetting.setEdgeType(SubtitleEdgeType.DROP_SHADOW);
                subtitleSetting.setEdgeColor(SubtitleColor.BLACK);
                subtitleSetting.setSubtitleFont(SubtitleFont.IRANSANS);
                subtitleSetting.setSubtitleSize(defaultSubtitleSize);
                subtitleSetting.setSubtitleSizeProgress(3); // Default normal size

                // Create default caption style
                CaptionStyleCompat defaultStyle = new CaptionStyleCompat(
                        ContextCompat.getColor(this, R.color.r), // Text color - white
                        Color.TRANSPARENT, // Background - transparent
                        Color.TRANSPARENT, // Window - transparent
                        CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW, // Edge type - drop shadow
                        Color.BLACK, // Edge color - black
                        persianTypeface // Persian font
                );
                // Enum names are stored so initSubtitleStyle can restore them with valueOf; size
                // and progress go in as strings.
                preferences.setSubtitleColor(subtitleSetting.getSubtitleColor().name());
                preferences.setSubtitleBackgroundColor(subtitleSetting.getBackgroundColor().name());
                preferences.setSubtitleWindowColor(subtitleSetting.getWindowColor().name());
                preferences.setSubtitleEdgeColor(subtitleSetting.getEdgeColor().name());
                preferences.setSubtitleEdgeType(subtitleSetting.getEdgeType().name());
                preferences.setSubtitleSize(String.valueOf(subtitleSetting.getSubtitleSize()));
                preferences.setSubtitleFont(subtitleSetting.getSubtitleFont().name());
                preferences.setSubtitleSizeProgress(String.valueOf(subtitleSetting.getSubtitleSizeProgress()));

                // Apply subtitle size
                subtitleView.setFractionalTextSize(subtitleSetting.getSubtitleSize());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Apply subtitle style from settings
     */
    private void applySubtitleStyle(PlayerSetting playerSetting) {
        // Maps each enum in playerSetting to a color, edge type or typeface, keeping the defaults
        // set at the top for null fields, then stores the values and pushes a CaptionStyleCompat
        // and text size to the view.
        try {
            if (subtitleView == null) {
                // Falls back to a direct view lookup when startPlayback has not set the field.
                subtitleView = findViewById(R.id.c2);
            }
            // Loads all four fonts if startPlayback has not, because the font switch below may
            // pick any of them.
            if (persianTypeface == null || boldTypeface == null) {
                persianTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
                consolasTypeface = Typeface.createFromAsset(getAssets(), "fonts/consolas.ttf");
                robotoTypeface = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
                boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");
            }

            if (subtitleSetting == null) {
                subtitleSetting = new PlayerSetting();
            }

            // The field now refers to the caller's object, so the bundle sent to the style dialog
            // later carries this same instance.
            subtitleSetting = playerSetting;

            // Set default values
            int textColor = ContextCompat.getColor(this, R.color.s); // Yellow
            int backgroundColor = Color.TRANSPARENT;
            int edgeColor = ContextCompat.getColor(this, R.color.p); // Black
            Typeface font = persianTypeface;
            int edgeType = CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW;

            SubtitleColor subtitleColor = playerSetting.getSubtitleColor();
            SubtitleColor backgroundColor1 = playerSetting.getBackgroundColor();
            SubtitleColor edgeColor1 = playerSetting.getEdgeColor();
            SubtitleFont font1 = playerSetting.getSubtitleFont();
            SubtitleEdgeType edgeType1 = playerSetting.getEdgeType();

            float subtitleSize = 0.0533f;
            // A size of 0 or less keeps the 0.0533 fallback for the view, while the stored size
            // below is the raw value.
            if (playerSetting.getSubtitleSize() > 0)
                subtitleSize = playerSetting.getSubtitleSize();

            // Apply text color
            if (subtitleColor != null) {
                switch (playerSetting.getSubtitleColor()) {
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

            // Apply background color
            if (backgroundColor1 != null) {
                switch (playerSetting.getBackgroundColor()) {
                    case WHITE:
                        backgroundColor = ContextCompat.getColor(this, R.color.q);
                        break;
                    case BLACK:
                        backgroundColor = ContextCompat.getColor(this, R.color.o);
                        break;
                    case NONE:
                        backgroundColor = Color.TRANSPARENT;
                        break;
                }
            }

            // Apply edge color
            if (edgeColor1 != null) {
                switch (playerSetting.getEdgeColor()) {
                    case WHITE:
                        edgeColor = ContextCompat.getColor(this, R.color.s);
                        break;
                    case BLACK:
                        edgeColor = ContextCompat.getColor(this, R.color.p);
                        break;
                    case NONE:
                        // NONE edge color is 0, the fully transparent color int.
                        edgeColor = 0;
                        break;
                }
            }

            // Apply font
            if (font1 != null) {
                switch (playerSetting.getSubtitleFont()) {
                    case IRANSANS:
                        font = persianTypeface;
                        break;
                    case CONSOLAS:
                        font = consolasTypeface;
                        break;
                    case ROBOTO:
                        font = robotoTypeface;
                        break;
                    // DEFAULT picks boldTypeface, loaded from fonts/iransansbold.ttf.
                    case DEFAULT:
                        font = boldTypeface;
                        break;
                }
            }

            // Apply edge type
            if (edgeType1 != null) {
                switch (playerSetting.getEdgeType()) {
                    case RAISED:
                        edgeType = CaptionStyleCompat.EDGE_TYPE_RAISED;
                        break;
                    case OUTLINE:
                        edgeType = CaptionStyleCompat.EDGE_TYPE_OUTLINE;
                        break;
                    case DEPRESSED:
                        edgeType = CaptionStyleCompat.EDGE_TYPE_DEPRESSED;
                        break;
                    case NONE:
                        edgeType = CaptionStyleCompat.EDGE_TYPE_NONE;
                        break;
                    // Any other edge type, including DROP_SHADOW, falls to drop shadow.
                    default:
                        edgeType = CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW;
                        break;
                }
            }

            preferences.setSubtitleSize(String.valueOf(subtitleSetting.getSubtitleSize()));
            preferences.setSubtitleFont(subtitleSetting.getSubtitleFont().name());
            preferences.setSubtitleSizeProgress(String.valueOf(subtitleSetting.getSubtitleSizeProgress()));

            if (playerSetting.getSubtitleColor() != null) {
                preferences.setSubtitleColor(playerSetting.getSubtitleColor().name());
            }
            if (playerSetting.getBackgroundColor() != null) {
                preferences.setSubtitleBackgroundColor(playerSetting.getBackgroundColor().name());
            }
            if (playerSetting.getWindowColor() != null) {
                preferences.setSubtitleWindowColor(playerSetting.getWindowColor().name());
            }
            if (playerSetting.getEdgeColor() != null) {
                preferences.setSubtitleEdgeColor(playerSetting.getEdgeColor().name());
            }
            if (playerSetting.getEdgeType() != null) {
                preferences.setSubtitleEdgeType(playerSetting.getEdgeType().name());
            }
            if (playerSetting.getSubtitleFont() != null) {
                preferences.setSubtitleFont(playerSetting.getSubtitleFont().name());
            }

            preferences.setSubtitleSize(String.valueOf(playerSetting.getSubtitleSize()));
            preferences.setSubtitleSizeProgress(String.valueOf(playerSetting.getSubtitleSizeProgress()));

            // Apply styles to subtitle view
            SubtitleView sView = subtitleView;
            if (sView != null) {
                // The window color in the style is always transparent; playerSetting's window
                // color is only stored, never applied.
                sView.setFractionalTextSize(subtitleSize);
                CaptionStyleCompat style = new CaptionStyleCompat(
                        textColor,
                        backgroundColor,
                        Color.TRANSPARENT, // Window color (unused)
                        edgeType,
                        edgeColor,
                        font
                );
                subtitleView.setStyle(style);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setup Chromecast functionality
     */
    private void setupCast() {
        // Gets the shared CastContext, wires the route button and builds castSessionListener. The
        // listener's l and onSessionResumed overrides call startCastPlayback, g calls
        // resumeLocalPlayback, e only logs and the others are empty. A failure leaves
        // sessionManager null, which onResume and onPause check.
        try {
            castContext = CastContext.getSharedInstance(this);
            sessionManager = castContext.getSessionManager();

            // Setup cast button
            castButton = findViewById(R.id.I4);
            if (castButton != null) {
                // The route button is set up with the application context.
                CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), castButton);
                castButton.setVisibility(View.VISIBLE);
            }

            // Create cast session listener
            castSessionListener = new SessionManagerListener<CastSession>() {
                @Override
                public void l(CastSession session, String sessionId) {
                    Log.d("Cast", "Cast session started");
                    startCastPlayback();
                }

                @Override
                public void onSessionResumed(CastSession session, boolean wasSuspended) {
                    Log.d("Cast", "Cast session resumed");
                    startCastPlayback();
                }

                @Override
                public void g(CastSession session, int error) {
                    Log.d("Cast", "Cast session ended");
                    resumeLocalPlayback();
                }

                @Override
                public void e(CastSession session, int reason) {
                    Log.d("Cast", "Cast session suspended");
                }

                // Other required methods
                @Override
                public void o(CastSession session) {
                }

                @Override
                public void n(CastSession session, int error) {
                }

                @Override
                public void j(CastSession session) {
                }

                @Override
                public void f(CastSession session, String sessionId) {
                }

                @Override
                public void h(CastSession session, int error) {
                }
            };
        } catch (Exception e) {
            Log.e("Cast", "Error setting up cast", e);
        }
    }

    /**
     * Setup player UI controls
     */
    private void setupControls(final PlayerView playerView) {
        // Runs at each STATE_READY, so it can run many times; each run replaces the click
        // listeners rather than adding more, and reapplies the resize icon and play and pause
        // images. Buttons not found in the view are skipped.
        try {
            // Subtitle settings button
            View subtitleButton = playerView.findViewById(R.id.b2);
            if (subtitleButton != null) {
                // The three dialog buttons pass type strings that showTrackDialog compares
                // exactly.
                subtitleButton.setOnClickListener(v -> showTrackDialog("subtitle"));
                subtitleButton.setVisibility(View.VISIBLE);
            }

            // Audio track button
            View audioButton = playerView.findViewById(androidx.media3.ui.R.id.c);
            if (audioButton != null) {
                audioButton.setOnClickListener(v -> showTrackDialog("audio"));
                audioButton.setVisibility(View.VISIBLE);
            }

            // Speed button
            View speedButton = playerView.findViewById(R.id.Z1);
            if (speedButton != null) {
                speedButton.setOnClickListener(v -> {
                    showTrackDialog("speed");
                });
                speedButton.setVisibility(View.VISIBLE);
            }

            // Subtitle style button
            View subtitleStyleButton = playerView.findViewById(R.id.Y1);
            if (subtitleStyleButton != null) {
                subtitleStyleButton.setOnClickListener(v -> {
                    try {
                        Bundle bundle = new Bundle();
                        // The dialog receives the live subtitleSetting object under key set and is
                        // shown through the platform FragmentManager.
                        bundle.putSerializable("set", subtitleSetting);
                        FragmentManager fragmentManager = getFragmentManager();
                        PlayerSettingDialogFragment playerSettingDialogFragment = new PlayerSettingDialogFragment();
                        playerSettingDialogFragment.setArguments(bundle);
                        playerSettingDialogFragment.show(fragmentManager, "dialog");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                subtitleStyleButton.setVisibility(View.VISIBLE);
            }

            // Resize button
            resizeButton = playerView.findViewById(R.id.X1);
            if (resizeButton != null) {
                resizeButton.setVisibility(View.VISIBLE);
                // The icon reflects resizeMode before the first click.
                updateResizeIcon();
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

            // Close button
            View closeButton = playerView.findViewById(R.id.U1);
            if (closeButton != null) {
                closeButton.setOnClickListener(v -> {
                    try {
                        // finish leads to onDestroy, which stores the resume position.
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            // Change play/pause icons
            ImageView playButton = playerView.findViewById(androidx.media3.ui.R.id.L);
            ImageView pauseButton = playerView.findViewById(androidx.media3.ui.R.id.q);

            if (playButton != null) {
                // Replaces the controller's play and pause images on each call.
                playButton.setImageResource(R.drawable.Z);
            }
            if (pauseButton != null) {
                pauseButton.setImageResource(R.drawable.S);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show toast with current resize mode
     */
    private void showResizeModeToast() {
        // The toast is a fixed Persian prefix plus one label per resize mode; any other value gets
        // a default label.
        try {
            String prefix = "حالت نمایش: ";
            String text;
            switch (resizeMode) {
                case AspectRatioFrameLayout.RESIZE_MODE_FIT:
                    text = "متناسب با صفحه";
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FILL:
                    text = "پر کردن صفحه";
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH:
                    text = "عرض ثابت";
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT:
                    text = "ارتفاع ثابت";
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_ZOOM:
                    text = "بزرگنمایی";
                    break;
                default:
                    text = "حالت پیش\u200cفرض";
                    break;
            }

            Toast.makeText(this, prefix + text, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("ResizeModeToastError", "Error showing resize mode toast", e);
            e.printStackTrace();
        }
    }

    /**
     * Show dialog for track selection or speed control
     */
    private void showTrackDialog(String type) {
        // One dialog layout serves three lists: type subtitle, audio or speed selects the icon,
        // title, rows and click action, and any other type shows an empty list with no adapter.
        // Rows are rebuilt from the player each time the dialog opens, and every click acts and
        // then dismisses.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.a);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.D0, null);

            AlertDialog dialog = builder.setView(dialogView).create();

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            ImageView dialogTypeIcon = dialogView.findViewById(R.id.t1);
            TextView dialogTitle = dialogView.findViewById(R.id.u1);
            RecyclerView trackListView = dialogView.findViewById(R.id.t6);
            trackListView.setLayoutManager(new LinearLayoutManager(this));

            if (type.equals("subtitle")) {
                dialogTypeIcon.setImageResource(R.drawable.b0);
                dialogTitle.setText("انتخاب زیرنویس");
                List<TrackOption> options = buildSubtitleOptions();
                trackListView.setAdapter(new TrackAdapter(options, trackId -> {
                    selectSubtitleTrack(trackId);
                    dialog.dismiss();
                }));
            } else if (type.equals("audio")) {
                dialogTypeIcon.setImageResource(R.drawable.R);
                dialogTitle.setText("انتخاب صدا و دوبله");
                List<TrackOption> options = buildAudioOptions();
                trackListView.setAdapter(new TrackAdapter(options, trackId -> {
                    selectAudioTrack(trackId);
                    dialog.dismiss();
                }));
            } else if (type.equals("speed")) {
                dialogTypeIcon.setImageResource(R.drawable.a0);
                dialogTitle.setText("تنظیم سرعت پخش");
                List<TrackOption> options = buildSpeedOptions();
                // For speed rows the callback receives the row index, checked against this array,
                // which must match buildSpeedOptions.
                trackListView.setAdapter(new TrackAdapter(options, selectedIndex -> {
                    float[] speeds = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
                    if (selectedIndex >= 0 && selectedIndex < speeds.length) {
                        if (player != null) {
                            player.setPlaybackSpeed(speeds[selectedIndex]);
                        }
                    }
                    dialog.dismiss();
                }));
            }

            dialog.show();
        } catch (Exception e) {
            Log.e("TrackSelectionDialogError", "Error showing track selection dialog", e);
            e.printStackTrace();
        }
    }

    /**
     * Adapter for track options recycler view
     */
    private static class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.ViewHolder> {
        /**
         * Shows TrackOption rows with one highlighted entry and reports the clicked row's id
         * through this listener; the adapter keeps its own selectedIndex and also updates the
         * options' selected flags.
         */
        interface OnTrackSelectedListener {
            void onTrackSelected(int trackId);
        }

        private List<TrackOption> options;
        /**
         * The constructor sets it to the first row flagged selected, or 0 when none is, so the
         * first row is highlighted in that case.
         */
        private int selectedIndex = -1;
        private OnTrackSelectedListener listener;

        TrackAdapter(List<TrackOption> options, OnTrackSelectedListener listener) {
            this.options = options;
            this.listener = listener;

            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).selected) {
                    selectedIndex = i;
                    break;
                }
            }

            if (selectedIndex == -1) {
                selectedIndex = 0;
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.E0, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            try {
                TrackOption option = options.get(position);
                holder.bind(option, position == selectedIndex);

                // The click handler captures the position and option of this bind.
                holder.itemView.setOnClickListener(v -> {
                    try {
                        int oldIndex = selectedIndex;
                        selectedIndex = position;

                        if (oldIndex >= 0 && oldIndex < options.size()) {
                            options.get(oldIndex).selected = false;
                        }
                        options.get(selectedIndex).selected = true;

                        // Calls t with the previous and the new index before reporting the choice.
                        if (oldIndex != -1) t(oldIndex);
                        t(selectedIndex);

                        // Reports option.id: a packed track ID, 0 for subtitles off, or a speed
                        // index.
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
            TextView subtitleView;

            ViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.A7);
                titleView = itemView.findViewById(R.id.U9);
                subtitleView = itemView.findViewById(R.id.T9);
            }

            /**
             * The info line is hidden when empty, which is every subtitle and speed row; audio
             * rows show bitrate, channels and sample rate.
             */
            void bind(TrackOption option, boolean isSelected) {
                try {
                    titleView.setText(option.name);
                    subtitleView.setText(option.info);

                    if (option.info.isEmpty()) {
                        subtitleView.setVisibility(View.GONE);
                    } else {
                        subtitleView.setVisibility(View.VISIBLE);
                    }

                    // Selected rows use R.drawable.e and tint icon and title with 0xFF54C159;
                    // others use R.drawable.z with 0xFFFFFFFF.
                    if (isSelected) {
                        iconView.setImageResource(R.drawable.e);
                        iconView.setColorFilter(0xFF54C159);
                        titleView.setTextColor(0xFF54C159);
                        subtitleView.setTextColor(0xFFB3B3B3);
                    } else {
                        iconView.setImageResource(R.drawable.z);
                        iconView.setColorFilter(0xFFFFFFFF);
                        titleView.setTextColor(0xFFFFFFFF);
                        subtitleView.setTextColor(0xFFB3B3B3);
                    }
                } catch (Exception e) {
                    Log.e("TrackAdapter", "Error binding track option: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Option for track selection dialog
     */
    private static class TrackOption {
        /**
         * A packed track ID, 0 for the subtitle off entry, or a speed index.
         */
        int id;
        String name;
        String info;
        /**
         * Mutable: TrackAdapter flips it on click.
         */
        boolean selected;

        TrackOption(int id, String name, String info, boolean selected) {
            this.id = id;
            this.name = name;
            this.info = info;
            this.selected = selected;
        }
    }

    /**
     * Start Chromecast playback
     */
    private void startCastPlayback() {
        // Runs from castSessionListener on session start or resume. It needs a current session for
        // which c is true and a remote client; then it loads the same URL with movie metadata,
        // starting at the local player's position, and pauses the local player. Without a remote
        // client nothing is loaded and local playback continues.
        try {
            CastSession castSession = sessionManager.getCurrentCastSession();
            if (castSession != null && castSession.c()) {
                MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                metadata.putString(MediaMetadata.KEY_TITLE, videoPlayer.getName());
                metadata.putString(MediaMetadata.KEY_SUBTITLE, getString(R.string.g));

                MediaInfo mediaInfo = new MediaInfo.Builder(videoPlayer.getUrl())
                        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                        .b("video/mp4")
                        .setMetadata(metadata)
                        .build();

                RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
                if (remoteMediaClient != null) {
                    // Position 0 is used when the local player is gone.
                    long position = player != null ? player.getCurrentPosition() : 0;

                    remoteMediaClient.load(
                            new MediaLoadRequestData.Builder()
                                    .setMediaInfo(mediaInfo)
                                    .d(position)
                                    .build()
                    );

                    // Pause local playback
                    if (player != null) {
                        player.pause();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Cast", "Error starting cast", e);
        }
    }

    /**
     * Resume local playback after Cast session
     */
    private void resumeLocalPlayback() {
        // Called when the cast session ends; it resumes the local player from where it was paused,
        // not from the remote position.
        try {
            if (player != null) {
                player.play();
            }
        } catch (Exception e) {
            Log.e("Cast", "Error stopping cast", e);
        }
    }

    private boolean isSameSubtitleFormat(Format f1, Format f2) {
        // Null on either side never matches.
        if (f1 == null || f2 == null) return false;

        return Objects.equals(f1.language, f2.language) &&
                Objects.equals(f1.label, f2.label) &&
                Objects.equals(f1.o, f2.o);
    }

    /**
     * Update resize button icon
     */
    private void updateResizeIcon() {
        // setupControls assigns resizeButton; before that this returns at once.
        if (resizeButton == null) return;

        try {
            int iconResId;
            switch (resizeMode) {
                case AspectRatioFrameLayout.RESIZE_MODE_FIT:
                    iconResId = R.drawable.V;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FILL:
                    iconResId = R.drawable.U;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH:
                    iconResId = R.drawable.X;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT:
                    iconResId = R.drawable.W;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_ZOOM:
                    iconResId = R.drawable.Y;
                    break;
                default:
                    iconResId = R.drawable.T;
                    break;
            }
            resizeButton.setImageResource(iconResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Getter methods for inner class access
    static ResumeDBController getResumeDb(PlayerActivityOLD activity) {
        // These static accessors take the activity explicitly; the from-beginning listener uses
        // getVideoPlayer and getResumeDb, and the resume-seek listener uses getPlayer.
        return activity.resumeDb;
    }

    static ExoPlayer getPlayer(PlayerActivityOLD activity) {
        return activity.player;
    }

    static PlayerView getPlayerView(PlayerActivityOLD activity) {
        return activity.playerView;
    }

    static Preferences getPreferences(PlayerActivityOLD activity) {
        return activity.preferences;
    }

    static void startPlaybackAt(PlayerActivityOLD activity, long position) {
        // Delegates to startPlayback, which rebuilds the whole player.
        activity.startPlayback(position);
    }

    static VideoPlayer getVideoPlayer(PlayerActivityOLD activity) {
        return activity.videoPlayer;
    }

    static void applySubtitleStyleFor(PlayerActivityOLD activity, PlayerSetting playerSetting) {
        // This and the other For wrappers just call the private instance methods on the given
        // activity.
        activity.applySubtitleStyle(playerSetting);
    }

    static void saveDefaultSubtitleSettingsFor(PlayerActivityOLD activity) {
        activity.saveDefaultSubtitleSettings();
    }

    static void setupControlsFor(PlayerActivityOLD activity, PlayerView playerView) {
        activity.setupControls(playerView);
    }

    static void cycleResizeModeFor(PlayerActivityOLD activity) {
        activity.cycleResizeMode();
    }

    static void startCastPlaybackFor(PlayerActivityOLD activity) {
        activity.startCastPlayback();
    }

    static void resumeLocalPlaybackFor(PlayerActivityOLD activity) {
        activity.resumeLocalPlayback();
    }

    static void filterCuesFor(PlayerActivityOLD activity, CueGroup cueGroup) {
        activity.filterCues(cueGroup);
    }

    static void forceSubtitlesFor(PlayerActivityOLD activity) {
        activity.forceSubtitles();
    }

    // Lifecycle methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Edge-to-edge is enabled before setContentView; the listener below pads the root by the
        // insets it receives.
        EdgeToEdge.enable(this);
        setContentView(R.layout.v);

        try {
            View rootLayout = findViewById(R.id.B4);
            ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
                // Takes the sides from f and applies all four as padding, returning the insets
                // unchanged.
                Insets systemBars = insets.f(WindowInsetsCompat.Type.d());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });

            // initPlayer catches its own errors, so this catch only sees failures in the view and
            // insets setup.
            initPlayer();
        } catch (Exception e) {
            Log.e("PlayerActivity", "Error initializing player", e);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Ads loader first, then the resume save, then release, so the position is read while
            // the player still exists.
            if (adsLoader != null) {
                adsLoader.l();
                adsLoader = null;
            }
            if (player != null) {
                if (resumeDb == null) {
                    resumeDb = new ResumeDBController();
                }

                // Save resume position
                switch (videoPlayer.getType()) {
                    case movie:
                        // Stores 8,000 ms before the current position when past 10,000, so 95,000
                        // stores 87,000; at 10,000 or less it stores −1 to clear. Other types
                        // store nothing.
                        if (player.getCurrentPosition() > 10 * 1000) {
                            resumeDb.saveResumePosition(Integer.parseInt(videoPlayer.getId()), player.getCurrentPosition() - 8 * 1000, 0);
                        } else {
                            resumeDb.saveResumePosition(Integer.parseInt(videoPlayer.getId()), -1, 0);
                        }
                        break;
                    case series:
                        if (player.getCurrentPosition() > 10 * 1000) {
                            resumeDb.saveResumePosition(Integer.parseInt(videoPlayer.getId()), player.getCurrentPosition() - 8 * 1000, 1);
                        } else {
                            resumeDb.saveResumePosition(Integer.parseInt(videoPlayer.getId()), -1, 1);
                        }
                        break;
                }

                // Close database connection
                if (resumeDb != null) {
                    // Closed after the save, inside the branch that only runs when a player
                    // exists.
                    resumeDb.close();
                }

                player.release();
                player = null;
            }

            // Clear handlers
            if (messageHandler != null) {
                // Clears pending messages and the static reference so nothing posted later reaches
                // this activity.
                messageHandler.removeCallbacksAndMessages(null);
                messageHandler = null;
            }
        } catch (Exception e) {
            Log.e("PlayerLog", "-------ERROR ON DESTROY PLAYER ACTIVITY-------" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pauses only when e0 reports true, then passes castSessionListener to the session
            // manager through e; onResume mirrors this with play and a.
            if (player != null && player.e0()) {
                player.pause();
            }
            if (sessionManager != null) {
                sessionManager.e(castSessionListener, CastSession.class);
            }
        } catch (Exception e) {
            Log.e("PlayerLog", "-------ERROR ON PAUSE PLAYER ACTIVITY-------" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Plays when e0 reports false, then passes castSessionListener to the session manager
            // through a.
            if (player != null && !player.e0()) {
                player.play();
            }
            if (sessionManager != null) {
                sessionManager.a(castSessionListener, CastSession.class);
            }
        } catch (Exception e) {
            Log.e("PlayerLog", "-------ERROR ON RESUME PLAYER ACTIVITY-------" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Same pause check as onPause.
            if (player != null && player.e0()) {
                player.pause();
            }
        } catch (Exception e) {
            Log.e("PlayerLog", "-------ERROR ON STOP PLAYER ACTIVITY-------" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Cycle through resize modes
     */
    private void cycleResizeMode() {
        // Order is FIT, FIXED_WIDTH, FIXED_HEIGHT, FILL, ZOOM, back to FIT; any unknown value
        // resets to FIT. The new mode is applied to playerView, then the icon and toast are
        // refreshed.
        try {
            switch (resizeMode) {
                case AspectRatioFrameLayout.RESIZE_MODE_FIT:
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FILL:
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH:
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT:
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_ZOOM:
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                    break;
                default:
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                    break;
            }

            if (playerView != null) {
                playerView.setResizeMode(resizeMode);
            }
            updateResizeIcon();
            showResizeModeToast();
        } catch (Exception e) {
            Log.e("ResizeModeError", "Error changing resize mode", e);
            e.printStackTrace();
        }
    }

    /**
     * Check if text contains any banned words
     */
    private boolean containsBannedWord(String text) {
        // Null or blank text never counts as banned.
        if (text == null || text.isBlank()) return false;

        try {
            String lower = text.toLowerCase(Locale.ROOT);
            for (String word : bannedWords) {
                // A plain substring match on the lower-cased text, so a banned word also matches
                // inside a longer word.
                if (lower.contains(word)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("PlayerActivity", "Error checking banned words", e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Re-enable the text track type so subtitles can be shown
     */
    private void forceSubtitles() {
        // This clears the text-type flag on every STATE_READY, unless the user has chosen the
        // subtitle "off" entry.
        try {
            // Runs from the STATE_READY callback; it changes only the text flag and leaves any
            // override from selectSubtitleTrack in place.
            if (player != null && !subtitlesOff) {
                DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.getTrackSelector();
                DefaultTrackSelector.Parameters.Builder builder = trackSelector.buildUponParameters();
                builder.U(C.TRACK_TYPE_TEXT, false);
                trackSelector.setParameters(builder.build());
            }
        } catch (Exception e) {
            Log.e("PlayerActivity", "Error forcing subtitles", e);
            e.printStackTrace();
        }
    }

    /**
     * Stricter than the subtitle match: bitrate, channel count, sample rate, language and k must
     * all be equal.
     */
    private boolean isSameAudioFormat(Format f1, Format f2) {
        if (f1 == null || f2 == null) return false;

        return f1.bitrate == f2.bitrate &&
                f1.channelCount == f2.channelCount &&
                f1.sampleRate == f2.sampleRate &&
                Objects.equals(f1.language, f2.language) &&
                Objects.equals(f1.k, f2.k);
    }

    /**
     * Build audio options for dialog
     */
    private List<TrackOption> buildAudioOptions() {
        // Lists every track of each audio renderer with a name from getTrackDisplayName and an
        // info line from formatTrackInfo; unlike subtitles there is no off row and no group
        // prefix. When no track matches, getCurrentAudioTrackId returns 1, which marks renderer
        // 0's first track if that renderer is audio, and otherwise TrackAdapter falls back to row
        // 0.
        List<TrackOption> options = new ArrayList<>();

        try {
            // Get current active audio track
            int activeAudioId = getCurrentAudioTrackId();
            Log.d("AudioOptions", "Current selected audio track ID: " + activeAudioId);

            // Add all audio tracks
            if (player != null) {
                DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.getTrackSelector();
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

                if (mappedTrackInfo != null) {
                    for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                        if (mappedTrackInfo.e(rendererIndex) == C.TRACK_TYPE_AUDIO) {
                            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

                            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                                TrackGroup trackGroup = trackGroups.get(groupIndex);

                                for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                                    Format format = trackGroup.getFormat(trackIndex);
                                    String name = getTrackDisplayName(format);
                                    String info = formatTrackInfo(format);

                                    int trackId = rendererIndex * 1000 + groupIndex * 100 + trackIndex + 1;
                                    boolean isSelected = trackId == activeAudioId;

                                    Log.d("AudioOptions", "Track ID: " + trackId +
                                            ", Name: " + name +
                                            ", Selected: " + isSelected);

                                    options.add(new TrackOption(trackId, name, info, isSelected));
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

    /**
     * Format track information for display
     */
    private String formatTrackInfo(Format format) {
        // Joins the known parts with a bullet, skipping any equal to Format.NO_VALUE, and returns
        // an empty string when all are unknown. Example: 128,000 bps, 6 channels and 48,000 Hz
        // give 128 kbps • surround! • 48 kHz, and 3 or 4 channels give 3 channel or 4 channel.
        // Integer division truncates, so 44,100 Hz shows as 44 kHz.
        StringBuilder infoBuilder = new StringBuilder();

        try {
            if (format.bitrate != Format.NO_VALUE) {
                infoBuilder.append(format.bitrate / 1000).append(" kbps");
            }

            if (format.channelCount != Format.NO_VALUE) {
                if (infoBuilder.length() > 0) infoBuilder.append(" • ");

                switch (format.channelCount) {
                    case 1:
                        infoBuilder.append("mono");
                        break;
                    case 2:
                        infoBuilder.append("stereo");
                        break;
                    default:
                        if (format.channelCount >= 5) {
                            infoBuilder.append("surround!");
                        } else {
                            infoBuilder.append(format.channelCount).append(" channel");
                        }
                }
            }

            if (format.sampleRate != Format.NO_VALUE) {
                if (infoBuilder.length() > 0) infoBuilder.append(" • ");
                infoBuilder.append(format.sampleRate / 1000).append(" kHz");
            }
        } catch (Exception e) {
            Log.e("AudioTrackInfoError", "Error getting audio track info", e);
            e.printStackTrace();
        }

        return infoBuilder.toString();
    }

    /**
     * Find currently selected audio track by actual player state
     */
    private int getCurrentAudioTrackId() {
        // Falls back to 1, the ID of renderer 0, group 0, track 0, here and when nothing matches,
        // unlike subtitles, which fall back to the off entry.
        if (player == null) return 1;

        try {
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.getTrackSelector();
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo != null) {
                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                    if (mappedTrackInfo.e(rendererIndex) == C.TRACK_TYPE_AUDIO) {
                        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                        DefaultTrackSelector.SelectionOverride override =
                                trackSelector.getParameters().getSelectionOverride(rendererIndex, trackGroups);

                        // An explicit override from selectAudioTrack wins, read per audio renderer
                        // in index order.
                        if (override != null) {
                            return rendererIndex * 1000 + override.groupIndex * 100 + override.tracks[0] + 1;
                        }
                    }
                }
            }

            // Otherwise the playing format is matched back into the mapped groups with
            // isSameAudioFormat, as getCurrentSubtitleTrackId does for text.
            Tracks tracks = player.getCurrentTracks();
            for (Tracks.Group trackGroup : tracks.getGroups()) {
                if (trackGroup.getType() == C.TRACK_TYPE_AUDIO && trackGroup.f()) {
                    for (int i = 0; i < trackGroup.length; i++) {
                        if (trackGroup.h(i)) {
                            Format selectedFormat = trackGroup.getTrackFormat(i);

                            if (mappedTrackInfo != null) {
                                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                                    if (mappedTrackInfo.e(rendererIndex) == C.TRACK_TYPE_AUDIO) {
                                        TrackGroupArray mappedGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

                                        for (int groupIndex = 0; groupIndex < mappedGroups.length; groupIndex++) {
                                            TrackGroup mappedGroup = mappedGroups.get(groupIndex);

                                            for (int trackIndex = 0; trackIndex < mappedGroup.length; trackIndex++) {
                                                Format currentFormat = mappedGroup.getFormat(trackIndex);

                                                if (isSameAudioFormat(selectedFormat, currentFormat)) {
                                                    int trackId = rendererIndex * 1000 + groupIndex * 100 + trackIndex + 1;
                                                    Log.d("AudioTrackSelection",
                                                            "Found actual playing track: " + trackId);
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

        return 1;
    }
}
