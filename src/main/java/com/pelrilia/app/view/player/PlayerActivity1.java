/*
 * Plays one video passed in the launching Intent through ExoPlayer with IMA ads, and lays a custom
 * UI over it: an ad overlay with progress bar, skip countdown and link button, a loading mask,
 * track and speed pickers, a resize button, subtitle styling and a Cast handoff. onCreate binds
 * the views, then initPlayer reads the VideoPlayer extra and its stored resume position, may ask
 * whether to continue, and calls startPlayback, which builds the track selector, ads loader, media
 * source factory and player in that order. IMA callbacks drive the shared adPlaying, currentAd and
 * adStartTime fields, which the overlay, the skip button and two self-reposting runnables read.
 * Subtitle cues pass a banned-word filter before display, track names come from stored rename
 * rules, and subtitle styles move between Preferences and the view through the static
 * messageHandler. onDestroy saves the resume position before it releases the player.
 */
package com.pelrilia.app.view.player;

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
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The UnstableApi annotation opts the whole class in to Media3 APIs that carry that marker. All
 * player, ad, cast and subtitle state lives in fields of this one instance, so the helpers below
 * read and write the same values rather than passing them around.
 */
@UnstableApi
public class PlayerActivity1 extends AppCompatActivity {

    /**
     * Looked up inside the controller by setupControllerButtons, so it stays null until playback
     * first reaches the ready state; updateResizeIcon returns early while it is null.
     */
    private ImageButton resizeButton;
    /**
     * Current AspectRatioFrameLayout mode. cycleResizeMode steps it FIT, FIXED_WIDTH,
     * FIXED_HEIGHT, FILL, ZOOM and back to FIT, and updateResizeIcon and showResizeModeToast both
     * switch on it, so all three must list the same modes.
     */
    private int currentResizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
    // rel layout
    private RelativeLayout loadingMask, adLayout;

    // ima views
    private TextView adProgressTitle;
    private TextView adProgressMessage;
    /**
     * Shown with an open-link click handler only when the current ad's description starts with
     * http; hidden otherwise and by hideAdUi.
     */
    private TextView adLinkBtn;
    /**
     * Created fresh by each startAdProgress call and set to null by hideAdUi and onDestroy;
     * AdProgressRunnable reposts itself only while this field is non-null, so nulling it ends the
     * chain.
     */
    private Handler adProgressHandler;
    /**
     * Wall-clock milliseconds stamped by showAdUi when an ad's overlay appears; AdProgressRunnable
     * measures elapsed ad time against it.
     */
    private long adStartTime;
    private ProgressBar adProgressBar;
    /**
     * The runnable currently posted on adProgressHandler, kept so it can be removed before a new
     * one starts, when the overlay hides and in onDestroy.
     */
    private Runnable adProgressRunnable;
    //view for loading screen
    private ProgressBar loadingSpinner;
    /**
     * Status text inside the loading mask, rewritten for the initial load, for a manual skip and
     * for the transition after an ad.
     */
    private TextView loadingStatusText;

    // tvs & btns
    private TextView skipAdButton;


    /**
     * Public and static, so it can be reached from outside this activity; created in
     * initSubtitleSettings and cleared in onDestroy. A message with what 1 restores the default
     * subtitle style; any other what must carry a PlayerSetting in obj, or the cast fails and the
     * callback logs the exception.
     */
    public static Handler messageHandler;
    /**
     * Loaded from assets in startPlayback before initSubtitleSettings runs, and again in
     * applySubtitleSettings when iranSans or bold is missing; applySubtitleSettings picks one of
     * the four by SubtitleFont.
     */
    private Typeface iranSansTypeface, consolasTypeface, robotoTypeface, boldTypeface;


    // Initial loading state
    private boolean initialLoadingPending;

    // Skip button related
    private Handler skipCountdownHandler;
    /**
     * Paired with skipCountdownHandler and removed from it when a new countdown starts, when the
     * skip button is used, when the ad UI hides and in onDestroy.
     */
    private Runnable skipCountdownRunnable;
    /**
     * skippable records whether setupSkipButton showed the button for the current ad. adPlaying is
     * true from onAdStarted until onAdCompleted or a manual skip, and gates the skip action, the
     * initial-loading fallback and saving the resume position.
     */
    private boolean skippable = false, adPlaying;
    /**
     * Set by selectSubtitleTrack when the id 0 option is chosen and cleared when any other
     * subtitle id is chosen; while true, forceSubtitles does nothing.
     */
    private boolean subtitlesOff;
    /**
     * True only when onPause itself paused a playing player, so onResume restarts playback only in
     * that case and leaves a pause made by the user alone.
     */
    private boolean pausedByLifecycle;

    /**
     * Used both as the HTTP data source factory's user agent and as a default User-Agent request
     * header in startPlayback.
     */
    String userAgent;
    private ExoPlayer player;
    /**
     * Looked up in startPlayback, so it stays null until playback starts; every UI helper below
     * null-checks it before use.
     */
    private PlayerView playerView;
    /**
     * Taken from playerView in startPlayback. applyDefaultSubtitleStyle returns without styling
     * while it is null, and applySubtitleSettings falls back to a lookup by id.
     */
    private SubtitleView subtitleView;
    /**
     * Read from the launching Intent; supplies the stream URL, the title, the id that must parse
     * as an int, and the type that decides whether a resume position is kept.
     */
    private VideoPlayer videoPlayer;


    private Preferences preferences;
    /**
     * Resume position store. Movies pass 0 and series pass 1 as the last argument to getPosition
     * and savePosition; choosing to play from the beginning, or watching 10 seconds or less, saves
     * -1 as the position.
     */
    private ResumeDBController resumeDb;
    /**
     * Milliseconds read from resumeDb in initPlayer; values above 10000 open the
     * continue-or-restart dialog, smaller positive values are sought to directly.
     */
    long resumePosition;
    /**
     * Current subtitle style. initSubtitleSettings fills it from Preferences,
     * applyDefaultSubtitleStyle resets it, applySubtitleSettings replaces it with the object it
     * receives, and the settings button hands it to the dialog under the key set.
     */
    private PlayerSetting playerSetting;

    /**
     * Rebuilt by each startPlayback call. The media source factory's provider lambda returns
     * whatever this field holds, and onDestroy passes it through l() and clears it.
     */
    private ImaAdsLoader adsLoader;

    /**
     * 0.0533 minus 0.005, so 0.0483: the fraction of the view's height that
     * applyDefaultSubtitleStyle stores in playerSetting and applies with setFractionalTextSize.
     */
    public static float defaultSubtitleSize = 0.0533f - 0.005f;

    /**
     * Lowercased words from Preferences; a cue is dropped when its text contains any of them as a
     * substring. Never null after initPlayer: a parse error leaves it empty.
     */
    private Set bannedWords;
    /**
     * Lowercased keyword to display name, in the order loadRenameRules read them; getTrackName
     * uses the first keyword found in a track's format.b.
     */
    private Map renameRules;
    private static final Pattern NON_ALPHANUMERIC = Pattern.compile("[^\\p{L}\\p{N}]+");

    private CastContext castContext;
    private SessionManager sessionManager;
    /**
     * Built in setupCast; onResume passes it to sessionManager's a and onPause passes it to
     * sessionManager's e, each with CastSession.class.
     */
    private SessionManagerListener<CastSession> castListener;

    private MediaRouteButton castButton;

    /**
     * Edge-to-edge is enabled before setContentView, and the root view then gets system bar
     * padding. initViews and initPlayer catch their own exceptions, so finish() here runs only for
     * failures in the insets setup or something they rethrow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.v);

        try {
            // Pads the root view with the four values from insets.f(...) and returns the same
            // insets object unchanged.
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.B4), (v, insets) -> {
                Insets systemBars = insets.f(WindowInsetsCompat.Type.d());
                v.setPadding(
                        systemBars.a,
                        systemBars.b,
                        systemBars.c,
                        systemBars.d
                );
                return insets;
            });

            // Initialize views first
            initViews();

            // Then initialize player
            initPlayer();
        } catch (Exception e) {
            Log.e("PlayerActivity", "Error initializing player", e);
            finish();
        }
    }

    /**
     * Loads the two filter lists, reads the VideoPlayer extra and its stored position, then either
     * starts playback at once or shows a dialog that starts it later. setupCast runs last in both
     * cases, even while the dialog is still open, because show() does not wait for a choice. A
     * missing extra or a non-numeric id throws into the catch below, and nothing plays.
     */
    private void initPlayer() {
        try {

            // Preferences must exist before loadBannedWords and loadRenameRules, which read their
            // JSON from it.
            preferences = new Preferences(this);

            bannedWords = loadBannedWords();
            renameRules = loadRenameRules();


            // getExtras() and the cast both assume the launcher stored a VideoPlayer under the key
            // videoPlayer.
            videoPlayer = (VideoPlayer) getIntent().getExtras().getSerializable("videoPlayer");
            Log.d("PlayerDebug", "beforeInitializePlayer: " + videoPlayer.getSubtitle() + " <Fa En> " + videoPlayer.getEnSubtitle());
            Log.d("PlayerDebug", "beforeInitializePlayer: " + videoPlayer.getUrl());
            resumeDb = new ResumeDBController();
            // Only movie and series have stored positions; any other type starts at 0 and skips
            // the dialog.
            switch (videoPlayer.getType()) {
                case movie:
                    resumePosition = resumeDb.getPosition(Integer.parseInt(videoPlayer.getId()), 0);
                    break;
                case series:
                    resumePosition = resumeDb.getPosition(Integer.parseInt(videoPlayer.getId()), 1);
                    break;
                default:
                    resumePosition = 0;
                    break;
            }

            // The title view keeps its layout text when the name is null or empty.
            TextView titleTV = findViewById(R.id.d2);
            if (videoPlayer.getName() != null && !videoPlayer.getName().isEmpty()) {
                titleTV.setText(videoPlayer.getName());
            }


            // Past 10 seconds the user is asked. Example: a stored 65000 opens the dialog, a
            // stored 9000 goes straight to startPlayback(9000), which seeks there because it is
            // positive.
            if (resumePosition > 10000) {
                View view = LayoutInflater.from(this).inflate(R.layout.Y, null);
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                if (dialog.getWindow() != null)
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.o(view);
                // Cancelling the dialog finishes the activity, because on this path no player has
                // been built yet.
                dialog.setOnCancelListener(d -> finish());


                TextView title = view.findViewById(R.id.ra);
                TextView tvTitle = view.findViewById(R.id.n1);
                TextView tvContinue = view.findViewById(R.id.X);
                TextView tvPlayFromBeginning = view.findViewById(R.id.Y);

                title.setText("ادامه پخش آنلاین");
                title.setVisibility(View.VISIBLE);
                tvTitle.setText("دوست داری از جایی که دیدی ادامه بدی یا از اول پخش بشه؟");
                tvTitle.setVisibility(View.VISIBLE);

                tvContinue.setVisibility(View.VISIBLE);
                tvPlayFromBeginning.setVisibility(View.VISIBLE);
                tvContinue.setText("ادامه پخش");
                tvPlayFromBeginning.setText("پخش از ابتدا");

                // Continue honours the saved position only for logged-in users; guests get a toast
                // and start from 0, and their stored position is not touched here.
                tvContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (preferences.isLoggedIn()) {
                                // User is logged in, proceed with resume position
                                startPlayback(resumePosition);
                            } else {
                                // User is not logged in, show toast message
                                Toast.makeText(PlayerActivity1.this, "برای استفاده از قابلیت ادامه پخش، لطفا در برنامه ثبت نام کنید، و وارد سیستم شوید", Toast.LENGTH_LONG).show();
                                // Start from beginning instead
                                startPlayback(0);
                            }
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                // Play-from-beginning overwrites the stored position with -1 for movies and series
                // before starting at 0, so the store no longer holds the old position even if the
                // activity dies early.
                tvPlayFromBeginning.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            switch (videoPlayer.getType()) {
                                case movie:
                                    resumeDb.savePosition(Integer.parseInt(videoPlayer.getId()), -1, 0);
                                    break;
                                case series:
                                    resumeDb.savePosition(Integer.parseInt(videoPlayer.getId()), -1, 1);
                                    break;
                                default:
                                    break;
                            }
                            startPlayback(0);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                // On this path startPlayback runs only from one of the two buttons.
                if (!dialog.isShowing()) dialog.show();
            } else {
                startPlayback(resumePosition);
            }

            setupCast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds the ad overlay, loading mask and skip button views, then shows the initial loading
     * state. playerView is not looked up here; startPlayback does that later.
     */
    private void initViews() {
        try {
            adLayout = findViewById(R.id.l);
            adProgressBar = findViewById(R.id.k);
            adProgressTitle = findViewById(R.id.n);
            adProgressMessage = findViewById(R.id.j);
            adLinkBtn = findViewById(R.id.i);
            skipAdButton = findViewById(R.id.I9);
            loadingMask = findViewById(R.id.m);
            loadingStatusText = findViewById(R.id.v4);
            loadingSpinner = findViewById(R.id.u4);

            // Starts the 5-second fallback timer now, so the timer counts from view setup and
            // includes any time spent on the resume dialog.
            showInitialLoading();

            // Set skip button listener
            if (skipAdButton != null) {
                // Clicks go through onSkipAdClicked, which checks adPlaying, currentAd and the
                // button's clickable flag before skipping.
                skipAdButton.setOnClickListener(v -> onSkipAdClicked());
            }

        } catch (Exception e) {
            Log.e("AdProgressViews", "Error initializing ad progress views", e);
        }
    }

    /**
     * Builds the playback chain for the given position: a track selector with fixed parameters,
     * HTTP and default data sources, a new IMA ads loader, a media source factory wired to that
     * loader and to playerView, and then the player. It then loads fonts, applies the subtitle
     * style, sets a media item with an ad tag, registers listeners, seeks when the position is
     * positive and starts playback. It runs once, either from initPlayer or from a dialog button.
     */
    private void startPlayback(long resumePosition) {
        try {
            playerView = findViewById(R.id.P6);
            // Right-to-left layout direction for the player view and its controller.
            playerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            // The selector is built here once; selectAudioTrack, selectSubtitleTrack and
            // forceSubtitles later fetch the same object back through player.a() and set new
            // parameters on it.
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
            DefaultTrackSelector.Parameters trackSelectionParameters = trackSelector
                    .H()
                    .Q("fa")
                    .S(128)
                    .C0(true)
                    .x0("fa")
                    .t0(false)
                    .u0(false)
                    .F();
            trackSelector.setParameters(trackSelectionParameters);

            // The same userAgent string is used twice: as the factory's own agent value and as a
            // default request header.
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", userAgent);

            DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                    .f(userAgent)
                    .setDefaultRequestProperties(headers)
                    .c(8000)
                    .e(8000)
                    .b(true);

            // DefaultDataSource.Factory wraps the HTTP factory, so http and https URIs go through
            // it while local and asset URIs are handled by DefaultDataSource itself.
            DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this, httpDataSourceFactory);
            // The millisecond timestamp appended as rnd makes every startPlayback call request a
            // different ad tag URL.
            String adTagUrl = "https://ads.adnetwork.example/live/vmap.xml?rnd=" + System.currentTimeMillis();

            // A loader left from a previous call is passed to l() before the field is replaced.
            if (adsLoader != null) adsLoader.l();
            // The event and error listeners send IMA callbacks into the overlay logic further
            // down.
            adsLoader = new ImaAdsLoader.Builder(this)
                    .setAdEventListener(createAdEventListener())
                    .setAdErrorListener(createAdErrorListener())
                    .d(true)
                    .a();

            // The provider lambda returns the adsLoader field each time it is asked, and the
            // player view serves as the ad view provider so IMA draws its ad UI inside it.
            DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory)
                    .setAdsLoaderProvider(config -> adsLoader)
                    .setAdViewProvider(playerView);

            player = new ExoPlayer.Builder(this)
                    .setTrackSelector(trackSelector)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .g();

            // adsLoader.setPlayer must come after the player exists; the player itself was built
            // with the factory that provides this loader.
            playerView.setPlayer(player);
            adsLoader.setPlayer(player);

            playerView.setUseController(true);
            playerView.setControllerShowTimeoutMs(3000);
            subtitleView = playerView.getSubtitleView();
            // Fonts are loaded before initSubtitleSettings because applyDefaultSubtitleStyle
            // returns without doing anything while iranSansTypeface is null.
            iranSansTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            consolasTypeface = Typeface.createFromAsset(getAssets(), "fonts/consolas.ttf");
            robotoTypeface = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
            boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");

            // Must run after subtitleView and the four typefaces are assigned, or the default
            // style path does nothing.
            initSubtitleSettings();

            // One media item: the stream URL plus an ads configuration built from the ad tag URI,
            // which makes the media source factory attach adsLoader to it.
            MediaItem mediaItem = new MediaItem.Builder()
                    .m(videoPlayer.getUrl())
                    .setAdsConfiguration(new MediaItem.AdsConfiguration.Builder(Uri.parse(adTagUrl)).c())
                    .a();

            player.t(mediaItem);
            player.prepare();
            // Main listener. On STATE_READY it calls forceSubtitles and rewires the controller
            // buttons, which can happen many times per session; track changes are only logged;
            // every cue group goes through processCues before reaching the subtitle view.
            player.D(new Player.Listener() {
                @Override
                public void A(int playbackState) {
                    if (playbackState == ExoPlayer.STATE_READY) {
                        forceSubtitles();
                        setupControllerButtons(playerView);
                    }
                }

                @Override
                public void onTracksChanged(Tracks tracks) {
                    for (Tracks.Group group : tracks.a()) {
                        if (group.d() == C.TRACK_TYPE_TEXT && group.f()) {
                            break;
                        }
                    }

                    // Logging only: selected audio groups are scanned and each flagged track's
                    // format fields are written to the log, with no change to player state.
                    for (Tracks.Group group : tracks.a()) {
                        if (group.d() == C.TRACK_TYPE_AUDIO && group.f()) {
                            for (int i = 0; i < group.a; i++) {
                                if (group.h(i)) {
                                    Format audioFormat = group.b(i);
                                    Log.d("AudioTrackChanged",
                                            "Actually playing audio: Language=" + audioFormat.d +
                                                    ", Bitrate=" + audioFormat.j +
                                                    ", Channels=" + audioFormat.E);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onCues(CueGroup cueGroup) {
                    processCues(cueGroup);
                }
            });

            // The seek is issued now and again by a second listener the first time it sees
            // STATE_BUFFERING, after which that listener passes itself to player.z.
            if (resumePosition > 0) {
                player.seekTo(resumePosition);
                player.D(new Player.Listener() {
                    @Override
                    public void A(int state) {
                        if (state == ExoPlayer.STATE_BUFFERING) {
                            player.seekTo(resumePosition);
                            player.z(this);
                        }
                    }
                });
            }

            // Playback begins as soon as the player is ready, with no further user action.
            player.setPlayWhenReady(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a JSON array of strings into an unmodifiable set of lowercased words; entries
     * differing only in case collapse into one. Example: ["Foo", "foo", "BAR"] gives {foo, bar}. A
     * JSONException yields an empty set, so processCues then keeps every cue.
     */
    private Set loadBannedWords() {
        String json = preferences.getBannedWordsJson();
        try {
            JSONArray array = new JSONArray(json);
            Set set = new HashSet<>();
            for (int i = 0; i < array.length(); i++) {
                set.add(array.getString(i).toLowerCase(Locale.ROOT));
            }
            return Collections.unmodifiableSet(set);
        } catch (JSONException e) {
            Log.e("PlayerActivity", "Failed to parse banned words JSON", e);
            return Collections.emptySet();
        }
    }

    /**
     * Turns a JSON array of objects, each with a name and a keywords array, into a keyword-to-name
     * map. Names are trimmed and keywords lowercased; objects with an empty name or no keywords
     * array are skipped. A keyword repeated later overwrites the name but keeps its first place in
     * iteration order. Example: [{name: Dubbed, keywords: [dub, DUB]}] gives one entry, dub to
     * Dubbed. A JSONException yields an empty map, leaving only language-based names.
     */
    private Map loadRenameRules() {
        String json = preferences.getRenameRulesJson();
        try {
            JSONArray array = new JSONArray(json);
            Map map = new LinkedHashMap<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String name = obj.optString("name").trim();
                JSONArray keywords = obj.optJSONArray("keywords");
                if (name.isEmpty() || keywords == null) continue;
                for (int j = 0; j < keywords.length(); j++) {
                    map.put(keywords.getString(j).toLowerCase(Locale.ROOT), name);
                }
            }
            return Collections.unmodifiableMap(map);
        } catch (JSONException e) {
            Log.e("PlayerActivity", "Failed to parse rename rules JSON", e);
            return Collections.emptyMap();
        }
    }

    /**
     * Creates messageHandler, then restores the subtitle style. When the stored subtitle color is
     * the notSet sentinel, the defaults are applied inline, and because they are also written
     * back, later launches take the other branch. Otherwise playerSetting is rebuilt from each
     * stored value and posted to messageHandler, so applySubtitleSettings runs on a later pass of
     * the looper rather than inside this call.
     */
    private void initSubtitleSettings() {

        try {
            // A Handler made with only a callback binds to the calling thread's looper; here that
            // is the main thread, because startPlayback runs from onCreate or from a dialog click.
            messageHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        if (msg.what == 1) {
                            applyDefaultSubtitleStyle();
                        } else {
                            PlayerSetting subtitleSettings = (PlayerSetting) msg.obj;
                            applySubtitleSettings(subtitleSettings);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false means Handler.handleMessage runs as well, and the plain
                    // Handler's version of it does nothing.
                    return false;
                }
            });

            if (preferences == null) preferences = new Preferences(this);

            // notSet is the stored value for a setting never saved; only the subtitle color
            // decides which branch runs, and the remaining keys are checked one by one below.
            if (preferences.getSubtitleColor().equals("notSet")) {
                applyDefaultSubtitleStyle();
            } else {
                if (playerSetting == null) playerSetting = new PlayerSetting();
                if (!preferences.getSubtitleColor().equals("notSet")) {
                    // valueOf throws for a stored name that matches no enum constant; the outer
                    // catch then drops the whole restore, and no message is posted.
                    playerSetting.setSubtitleColor(SubtitleColor.valueOf(preferences.getSubtitleColor()));
                }
                if (!preferences.getBackgroundColor().equals("notSet")) {
                    playerSetting.setBackgroundColor(SubtitleColor.valueOf(preferences.getBackgroundColor()));
                }
                if (!preferences.getWindowColor().equals("notSet")) {
                    playerSetting.setWindowColor(SubtitleColor.valueOf(preferences.getWindowColor()));
                }
                if (!preferences.getEdgeColor().equals("notSet")) {
                    playerSetting.setEdgeColor(SubtitleColor.valueOf(preferences.getEdgeColor()));
                }
                if (!preferences.getEdgeType().equals("notSet")) {
                    playerSetting.setEdgeType(SubtitleEdgeType.valueOf(preferences.getEdgeType()));
                }
                if (!preferences.getSubtitleSize().equals("notSet")) {
                    playerSetting.setSubtitleSize(Float.valueOf(preferences.getSubtitleSize()));
                }
                if (!preferences.getSubtitleFont().equals("notSet")) {
                    playerSetting.setSubtitleFont(SubtitleFont.valueOf(preferences.getSubtitleFont()));
                }
                // Size progress falls back to 3 when missing, the same value
                // applyDefaultSubtitleStyle stores.
                if (!preferences.getSubtitleSizeProgress().equals("notSet")) {
                    int subtitleSizePercent = Integer.parseInt(preferences.getSubtitleSizeProgress());
                    playerSetting.setSubtitleSizeProgress(subtitleSizePercent);
                } else {
                    playerSetting.setSubtitleSizeProgress(3);
                }
                // what 0 selects the applySubtitleSettings branch of the handler, with
                // playerSetting as the message object.
                messageHandler.sendMessage(messageHandler.obtainMessage(0, playerSetting));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the cue list without banned text and hands it straight to the player view's
     * SubtitleView. A cue whose cue.a is null is kept as is; any other cue is dropped when the
     * string form of cue.a contains a banned word, so one match removes the whole cue and not only
     * the word.
     */
    private void processCues(CueGroup cueGroup) {
        try {
            List<Cue> filteredCues = new ArrayList<>();
            for (Cue cue : cueGroup.a) {
                if (cue.a != null) {
                    if (!containsBannedWord(cue.a.toString())) {
                        filteredCues.add(cue);
                    }
                } else {
                    filteredCues.add(cue);
                }
            }

            // Fetched fresh on each call; when playerView returns no SubtitleView the filtered
            // list is discarded.
            SubtitleView subtitleViewLocal = playerView.getSubtitleView();
            if (subtitleViewLocal != null) {
                subtitleViewLocal.setCues(filteredCues);
            }
        } catch (Exception e) {
            Log.e("PlayerActivity", "Error processing subtitles", e);
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive substring test: the text is lowercased with Locale.ROOT, the same way the
     * words were stored, and any stored word found anywhere inside it counts. Example: with {bad},
     * A Badger becomes a badger and matches. Null or blank text returns false without scanning,
     * and an exception during the scan is logged and also returns false.
     */
    private boolean containsBannedWord(String text) {
        if (text == null || text.isBlank()) return false;
        try {
            String lowerText = text.toLowerCase(Locale.ROOT);
            for (final String word : (Set<String>) bannedWords) {
                if (lowerText.contains(word)) {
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
     * Applies the audio choice from the picker. The id packs renderer, group and track as
     * rendererIndex * 1000 + groupIndex * 100 + trackIndex + 1, the scheme getAudioOptions builds;
     * subtracting one undoes the +1 before splitting. Does nothing while player is null, and logs
     * instead of throwing when the selector is not a DefaultTrackSelector.
     */
    private void selectAudioTrack(int trackId) {
        if (player == null) return;

        try {
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.a();
            DefaultTrackSelector.Parameters.Builder parametersBuilder = trackSelector.H();

            // Get track groups
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.o();
            if (mappedTrackInfo != null) {
                // Each renderer of audio type is passed to o0 before the chosen renderer gets its
                // override.
                for (int i = 0; i < mappedTrackInfo.d(); i++) {
                    if (mappedTrackInfo.e(i) == C.TRACK_TYPE_AUDIO) {
                        parametersBuilder.o0(i);
                    }
                }
            }

            // Example: 2104 becomes 2103, giving renderer 2103 / 1000 = 2, group 103 / 100 = 1 and
            // track 2103 % 100 = 3; id 1 decodes to renderer 0, group 0, track 0.
            int rendererIndex = (trackId - 1) / 1000;
            int groupIndex = (trackId - 1) % 1000 / 100;
            int trackIndex = (trackId - 1) % 100;

            if (mappedTrackInfo != null && rendererIndex < mappedTrackInfo.d()) {
                TrackGroupArray trackGroups = mappedTrackInfo.f(rendererIndex);
                // Only the group index is range-checked; the track index goes into the
                // SelectionOverride exactly as decoded.
                if (groupIndex < trackGroups.a) {
                    parametersBuilder.setSelectionOverride(
                            rendererIndex,
                            trackGroups,
                            new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex)
                    );
                    Log.d("AudioSelection", "Setting override: renderer=" + rendererIndex +
                            ", group=" + groupIndex + ", track=" + trackIndex);
                }
            }

            // The rebuilt parameters are applied even when the renderer or group was out of range
            // and no override was added.
            trackSelector.setParameters(parametersBuilder.F());
            Log.d("AudioSelection", "Selected audio track ID: " + trackId);

        } catch (Exception e) {
            Log.e("AudioTrackSelection", "Error selecting audio track", e);
        }
    }

    /**
     * Id 0 is the no-subtitle option: it passes the text type with true to U and sets
     * subtitlesOff, which makes forceSubtitles skip its call on later ready states. Any other id
     * passes false to U, clears subtitlesOff, passes each text renderer to o0 and then decodes the
     * id as selectAudioTrack does.
     */
    private void selectSubtitleTrack(int trackId) {
        if (player == null) return;

        try {
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.a();
            DefaultTrackSelector.Parameters.Builder parametersBuilder = trackSelector.H();

            // Handle "No subtitle" case
            if (trackId == 0) {
                parametersBuilder.U(C.TRACK_TYPE_TEXT, true);
                subtitlesOff = true;
            } else {
                // Re-enable the text track type
                parametersBuilder.U(C.TRACK_TYPE_TEXT, false);
                subtitlesOff = false;

                // Clear all text track overrides
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.o();
                if (mappedTrackInfo != null) {
                    for (int i = 0; i < mappedTrackInfo.d(); i++) {
                        if (mappedTrackInfo.e(i) == C.TRACK_TYPE_TEXT) {
                            parametersBuilder.o0(i);
                        }
                    }
                }

                // Now set the specific subtitle track
                int rendererIndex = (trackId - 1) / 1000;
                // Same decoding as selectAudioTrack: id 101 gives 100, so renderer 0, group 1,
                // track 0.
                int groupIndex = (trackId - 1) % 1000 / 100;
                int trackIndex = (trackId - 1) % 100;

                if (mappedTrackInfo != null && rendererIndex < mappedTrackInfo.d()) {
                    TrackGroupArray trackGroups = mappedTrackInfo.f(rendererIndex);
                    if (groupIndex < trackGroups.a) {
                        parametersBuilder.setSelectionOverride(
                                rendererIndex,
                                trackGroups,
                                new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex)
                        );
                    }
                }
            }

            trackSelector.setParameters(parametersBuilder.F());

        } catch (Exception e) {
            Log.e("SubtitleTrackSelection", "Error selecting subtitle track", e);
            e.printStackTrace();
        }
    }

    /**
     * Fetches the selector back through player.a() and applies one parameter change on each call
     * from the main listener; any exception is logged and playback continues.
     */
    private void forceSubtitles() {
        try {
            if (player != null && !subtitlesOff) {
                DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.a();
                DefaultTrackSelector.Parameters.Builder parametersBuilder = trackSelector.H();
                // The text type is re-enabled on each READY state unless "no subtitle" was chosen
                // through selectSubtitleTrack.
                parametersBuilder.U(C.TRACK_TYPE_TEXT, false);
                trackSelector.setParameters(parametersBuilder.F());
            }
        } catch (Exception e) {
            Log.e("PlayerActivity", "Error forcing subtitles", e);
            e.printStackTrace();
        }
    }

    /**
     * Manual skip. It first requires adPlaying and a non-null currentAd, then the button's
     * clickable flag, which SkipCountdownRunnable sets only when its countdown reaches 0. It then
     * covers the ad layout with the loading mask and hides the controller, asks adsLoader to skip,
     * clears adPlaying and stops the countdown, and 300 ms later removes the mask and restores the
     * controller with a toast.
     */
    private void onSkipAdClicked() {
        try {
            Log.d("AdSkip", "Skip button clicked");

            if (!adPlaying || currentAd == null) {
                Log.w("AdSkip", "No ad is currently playing");
                return;
            }

            // Check if skip button is clickable
            if (skipAdButton == null || !skipAdButton.isClickable()) {
                Log.w("AdSkip", "Skip button is not clickable yet");
                runOnUiThread(() -> {
                    Toast.makeText(PlayerActivity1.this,
                            "لطفا صبر کنید تا امکان رد کردن تبلیغ فعال شود",
                            Toast.LENGTH_SHORT).show();
                });
                return;
            }

            Log.d("AdSkip", "Skip button is clickable - showing transition loading");

            runOnUiThread(() -> {
                // 1. Hide ad layout immediately
                if (adLayout != null) {
                    adLayout.setVisibility(View.GONE);
                }

                // 2. Show loading immediately with appropriate text
                if (loadingMask != null) {
                    loadingMask.setVisibility(View.VISIBLE);
                }
                if (loadingStatusText != null) {
                    loadingStatusText.setText("در حال رد کردن تبلیغ...");
                }
                if (playerView != null) {
                    playerView.setUseController(false);
                    playerView.G();
                }
            });

            // 3. Skip the ad itself and stop ad logic
            if (adsLoader != null) {
                // adPlaying is cleared right after skipAd, so onDestroy will save a resume
                // position again from this point on.
                adsLoader.skipAd();
            }
            adPlaying = false;
            if (skipCountdownHandler != null) {
                skipCountdownHandler.removeCallbacks(skipCountdownRunnable);
            }

            // 4. Short delay before showing the player again
            new Handler().postDelayed(() -> {
                runOnUiThread(() -> {
                    // Hide loading and show player
                    if (loadingMask != null) {
                        loadingMask.setVisibility(View.GONE);
                    }

                    if (playerView != null) {
                        playerView.setUseController(true);
                        playerView.S();
                    }

                    Toast.makeText(PlayerActivity1.this,
                            "تبلیغ رد شد",
                            Toast.LENGTH_SHORT).show();
                });
            }, 300); // Small delay for smooth transition

            Log.d("AdSkip", "Skip sequence started");

        } catch (Exception e) {
            Log.e("AdSkip", "Error skipping ad", e);
        }
    }

    /**
     * Starts the progress bar updater for the ad, using its duration in seconds; a duration of
     * zero or less logs a warning and leaves the bar at 0. The previous runnable is removed from
     * the old handler first, so only the new one keeps reposting.
     */
    private void startAdProgress(Ad ad) {
        try {
            double durationSeconds = ad.getDuration();
            if (durationSeconds <= 0) {
                Log.w("AdProgress", "Invalid ad duration: " + durationSeconds);
                return;
            }

            // Stop any existing progress tracking
            if (adProgressHandler != null) {
                adProgressHandler.removeCallbacks(adProgressRunnable);
            }

            adProgressHandler = new Handler();
            adProgressRunnable = new AdProgressRunnable(this, durationSeconds);
            adProgressHandler.post(adProgressRunnable);

        } catch (Exception e) {
            Log.e("AdProgress", "Error starting ad progress tracking", e);
        }
    }

    /**
     * Self-reposting ad progress ticker. It holds the activity weakly and stops when the activity
     * is gone, when elapsed time reaches the duration (bar set to 100), or when adProgressHandler
     * is null. Each tick sets progress to the truncated percentage of elapsed over total. Example:
     * total 30 s and adStartTime 7500 ms ago give 7.5 / 30 * 100 = 25.
     */
    private static class AdProgressRunnable implements Runnable {
        private final WeakReference activityRef;
        private final double totalDuration;

        AdProgressRunnable(PlayerActivity1 activity, double totalDuration) {
            this.activityRef = new WeakReference<>(activity);
            this.totalDuration = totalDuration;
        }

        @Override
        public void run() {
            PlayerActivity1 activity = (PlayerActivity1) activityRef.get();
            if (activity == null) {
                return;
            }

            try {
                long currentTime = System.currentTimeMillis();
                // Seconds since showAdUi stamped adStartTime; both values come from
                // System.currentTimeMillis.
                double elapsed = (currentTime - activity.adStartTime) / 1000.0;

                if (elapsed >= totalDuration) {
                    // Ad completed
                    if (activity.adProgressBar != null) {
                        activity.adProgressBar.setProgress(100);
                    }
                    Log.d("AdProgress", "Ad progress completed");
                    return;
                }

                int progress = (int) ((elapsed / totalDuration) * 100);
                if (activity.adProgressBar != null) {
                    activity.adProgressBar.setProgress(progress);
                }

                // Check again in 100ms
                if (activity.adProgressHandler != null) {
                    // Reposts on whatever handler the field holds now, so after hideAdUi or
                    // onDestroy sets it to null the chain ends at this tick.
                    activity.adProgressHandler.postDelayed(this, 100);
                }

            } catch (Exception e) {
                Log.e("AdProgress", "Error in ad progress runnable", e);
            }
        }
    }


    /**
     * Maps IMA ad events to log text and UI steps. For LOADED, STARTED, COMPLETED, SKIPPED and the
     * three quartiles, logAdEvent runs first when the event carries an ad; it records currentAd
     * and shows or hides the overlay. STARTED then calls onAdStarted, and COMPLETED and SKIPPED
     * call onAdCompleted, even when the ad is null. Any other event type is only logged.
     */
    private AdEvent.AdEventListener createAdEventListener() {
        return event -> {
            AdEvent.AdEventType eventType = event.getType();
            String logMessage = "IMA event: " + eventType;

            Ad ad = event.getAd();

            switch (eventType) {
                case LOADED:
                    logMessage += " - تبلیغ بارگذاری شد";
                    if (ad != null) logAdEvent(ad, "AD_LOADED");
                    break;

                case STARTED:
                    logMessage += " - تبلیغ شروع شد";
                    if (ad != null) logAdEvent(ad, "AD_STARTED");
                    onAdStarted();
                    break;

                case COMPLETED:
                    logMessage += " - تبلیغ تمام شد";
                    if (ad != null) logAdEvent(ad, "AD_COMPLETED");
                    onAdCompleted();
                    break;

                case SKIPPED:
                    logMessage += " - تبلیغ skip شد";
                    if (ad != null) logAdEvent(ad, "AD_SKIPPED");
                    onAdCompleted();
                    break;

                case FIRST_QUARTILE:
                    if (ad != null) logAdEvent(ad, "AD_FIRST_QUARTILE");
                    break;

                case MIDPOINT:
                    if (ad != null) logAdEvent(ad, "AD_MIDPOINT");
                    break;

                case THIRD_QUARTILE:
                    if (ad != null) logAdEvent(ad, "AD_THIRD_QUARTILE");
                    break;
            }

            Log.i("PlayerDebug", logMessage);
        };
    }

    /**
     * Marks an ad as playing and clears initialLoadingPending, so the 5-second fallback no longer
     * brings the controller back over the ad; the controller stays hidden until onAdCompleted or a
     * manual skip. The state changes run on the UI thread, like the other ad handlers.
     */
    private void onAdStarted() {
        try {
            runOnUiThread(() -> {
                adPlaying = true;
                initialLoadingPending = false; // Stop initial loading

                Log.d("AdSequence", "Ad started - hiding loading and showing ad UI");

                // 1. Hide loading mask
                if (loadingMask != null) {
                    loadingMask.setVisibility(View.GONE);
                }

                // 2. Hide player controls
                if (playerView != null) {
                    playerView.setUseController(false);
                    playerView.G();
                }
                // Ad info will be shown later when ad data is available in showAdUi()
            });

        } catch (Exception e) {
            Log.e("AdStarted", "Error handling ad started", e);
        }
    }


    /**
     * On an ad error, removes the loading mask and restores the controller, then runs the same
     * completion path as a finished ad, which shows the mask again briefly with its preparation
     * text before the posted step clears it.
     */
    private AdErrorEvent.AdErrorListener createAdErrorListener() {
        return errorEvent -> {
            Log.e("PlayerDebug", "Ad Error: " + errorEvent.getError().getMessage());

            runOnUiThread(() -> {
                // Hide loading and show player on error
                if (loadingMask != null) {
                    loadingMask.setVisibility(View.GONE);
                }

                if (playerView != null) {
                    playerView.setUseController(true);
                    playerView.S();
                }
            });

            onAdCompleted();
        };
    }

    /**
     * Shared end-of-ad path for completion, skip events and ad errors. It clears adPlaying, hides
     * the ad layout, shows the mask with preparation text and hides the controller, then posts a
     * zero-delay step that removes the mask and brings the controller back with a 3000 ms timeout.
     * A zero delay still defers that step to a later pass of the main looper, after the current
     * runnable returns.
     */
    private void onAdCompleted() {
        try {
            runOnUiThread(() -> {
                adPlaying = false;

                Log.d("AdSequence", "Ad completed - starting transition sequence");

                // 1. Immediately hide ad layout
                if (adLayout != null) {
                    adLayout.setVisibility(View.GONE);
                }

                // 2. Show loading with preparation text
                if (loadingMask != null) {
                    loadingMask.setVisibility(View.VISIBLE);
                }
                if (loadingStatusText != null) {
                    loadingStatusText.setText("در حال آماده سازی ویدیو...");
                }
                if (playerView != null) {
                    playerView.setUseController(false);
                    playerView.G();
                }

                // new Handler() binds to the main looper here because this code already runs
                // inside runOnUiThread.
                new Handler().postDelayed(() -> {
                    runOnUiThread(() -> {
                        // Hide loading and show player controls
                        if (loadingMask != null) {
                            loadingMask.setVisibility(View.GONE);
                        }

                        if (playerView != null) {
                            playerView.setUseController(true);
                            playerView.setControllerShowTimeoutMs(3000);
                            playerView.S();

                        }

                        Log.d("AdSequence", "Transition completed - showing ExoPlayer UI");
                    });
                }, 0);
            });

        } catch (Exception e) {
            Log.e("AdCompleted", "Error handling ad completed", e);
        }
    }

    /**
     * Shows the skip button only when the ad reports itself skippable and its skip offset is above
     * 0; the offset in seconds is truncated to an int, so 5.7 starts the countdown at 5. Otherwise
     * the button is hidden and no countdown is started. Called on the UI thread from showAdUi.
     */
    private void setupSkipButton(Ad ad) {
        try {
            if (skipAdButton == null) {
                Log.e("SkipButton", "skipAdButton is null");
                return;
            }

            double skipOffset = ad.getSkipTimeOffset();
            boolean isSkippable = ad.isSkippable();

            Log.d("SkipButton", "Skip offset: " + skipOffset + ", Is skippable: " + isSkippable);

            if (isSkippable && !(skipOffset <= 0)) {
                // Show skip button
                skipAdButton.setVisibility(View.VISIBLE);
                skippable = true;

                int skipTime = (int) skipOffset;

                // Start countdown
                startSkipCountdown(skipTime);
            } else {
                // Hide skip button for non-skippable ads
                skipAdButton.setVisibility(View.GONE);
                skippable = false;
            }

        } catch (Exception e) {
            Log.e("SkipButton", "Error setting up skip button", e);
        }
    }

    /**
     * Replaces any running countdown with a new SkipCountdownRunnable on a fresh Handler; the
     * first tick runs on the next looper pass, not a second later.
     */
    private void startSkipCountdown(int skipTime) {
        try {
            Log.d("SkipCountdown", "Starting skip countdown with " + skipTime + " seconds");

            // Stop any existing countdown
            if (skipCountdownHandler != null) {
                skipCountdownHandler.removeCallbacks(skipCountdownRunnable);
            }

            skipCountdownHandler = new Handler();
            skipCountdownRunnable = new SkipCountdownRunnable(this, skipTime);
            skipCountdownHandler.post(skipCountdownRunnable);

        } catch (Exception e) {
            Log.e("SkipCountdown", "Error starting skip countdown", e);
        }
    }

    /**
     * Counts down once per second on the skip button, keeping it unclickable, then enables it.
     * Example for skipTime 3: ticks at about 0, 1 and 2 s show 3, 2 and 1, and the tick at about 3
     * s finds 0, sets the final label and makes the button clickable. A skipTime of 0 enables it
     * on the first tick. It holds the activity weakly and stops when the activity is gone or
     * skipCountdownHandler is null.
     */
    private static class SkipCountdownRunnable implements Runnable {
        private final WeakReference activityRef;
        /**
         * Seconds left; decremented after each label update and read only inside this runnable.
         */
        private int countdown;

        SkipCountdownRunnable(PlayerActivity1 activity, int skipTime) {
            this.activityRef = new WeakReference<>(activity);
            this.countdown = skipTime;
        }

        @Override
        public void run() {
            PlayerActivity1 activity = (PlayerActivity1) activityRef.get();
            if (activity == null) {
                return;
            }

            try {
                if (countdown > 0) {
                    // Update skip button text with countdown
                    if (activity.skipAdButton != null) {
                        activity.skipAdButton.setText(String.format(Locale.getDefault(),
                                "%d ثانیه تا رد کردن", countdown));
                        activity.skipAdButton.setClickable(false);
                    }

                    // Continue countdown
                    countdown--;
                    if (activity.skipCountdownHandler != null) {
                        activity.skipCountdownHandler.postDelayed(this, 1000);
                    }

                } else {

                    // Enable skipping
                    if (activity.skipAdButton != null) {
                        activity.skipAdButton.setText("رد کردن تبلیغ");
                        activity.skipAdButton.setClickable(true);
                    }

                    Log.d("SkipCountdown", "Countdown finished - skip button enabled");
                }

            } catch (Exception e) {
                Log.e("SkipCountdown", "Error in skip countdown", e);
            }
        }
    }

    /**
     * Last ad seen by logAdEvent; onSkipAdClicked requires it to be non-null. Only logAdEvent
     * assigns it, and nothing in this class sets it back to null.
     */
    private Ad currentAd;

    /**
     * Besides logging most Ad fields, this changes state: it records currentAd, shows the overlay
     * on AD_STARTED, hides it on AD_COMPLETED or AD_SKIPPED, and on every event rebuilds the link
     * button from the ad's description. The description counts as a link only when it starts with
     * http; the button then opens it with ACTION_VIEW, and a failure to launch shows a toast
     * instead.
     */
    private void logAdEvent(Ad ad, String eventType) {
        try {
            Log.d("PlayerDebug", "=== " + eventType + " ===");
            currentAd = ad;
            Log.d("PlayerDebug", "Ad ID: " + ad.getAdId());
            Log.d("PlayerDebug", "Ad Description: " + ad.getDescription());
            Log.d("PlayerDebug", "Duration: " + ad.getDuration() + " seconds");
            Log.d("PlayerDebug", "Skip Time Offset: " + ad.getSkipTimeOffset());
            Log.d("PlayerDebug", "Content Type: " + ad.getContentType());
            Log.d("PlayerDebug", "Creative ID: " + ad.getCreativeId());
            Log.d("PlayerDebug", "Creative Ad ID: " + ad.getCreativeAdId());
            Log.d("PlayerDebug", "Advertiser Name: " + ad.getAdvertiserName());
            Log.d("PlayerDebug", "Survey URL: " + ad.getSurveyUrl());
            Log.d("PlayerDebug", "Deal ID: " + ad.getDealId());
            Log.d("PlayerDebug", "Is Linear: " + ad.isLinear());
            Log.d("PlayerDebug", "Is Skippable: " + ad.isSkippable());
            Log.d("PlayerDebug", "Width: " + ad.getWidth());
            Log.d("PlayerDebug", "Height: " + ad.getHeight());
            Log.d("PlayerDebug", "Trafficking Parameters: " + ad.getTraffickingParameters());

            // Compared against the exact tags passed by createAdEventListener; a tag that differs
            // here means the overlay is neither shown nor hidden by this call.
            if (eventType.equals("AD_STARTED")) {
                showAdUi(ad);

            } else if (eventType.equals("AD_COMPLETED") || eventType.equals("AD_SKIPPED")) {
                hideAdUi();
            }

            // Runs for every event passed in, so quartile and loaded events also reset the link
            // button and its click listener.
            runOnUiThread(() -> {

                if (adLinkBtn != null) {
                    String link = ad.getDescription();
                    // startsWith is case-sensitive, so a description beginning with HTTP in
                    // capitals hides the button.
                    if (link != null && link.startsWith("http")) {
                        adLinkBtn.setText("مشاهده تبلیغ");
                        adLinkBtn.setVisibility(View.VISIBLE);
                        adLinkBtn.setOnClickListener(v -> {
                            try {
                                Uri uri = Uri.parse(link);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(PlayerActivity1.this, "خطا در باز کردن لینک تبلیغ", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        adLinkBtn.setVisibility(View.GONE);
                    }
                }

            });

            AdPodInfo adPodInfo = ad.getAdPodInfo();
            if (adPodInfo != null) {
                Log.d("PlayerDebug", "=== Ad Pod Info ===");
                Log.d("PlayerDebug", "Pod Index: " + adPodInfo.getPodIndex());
                Log.d("PlayerDebug", "Ad Position: " + adPodInfo.getAdPosition());
                Log.d("PlayerDebug", "Total Ads: " + adPodInfo.getTotalAds());
                Log.d("PlayerDebug", "Time Offset: " + adPodInfo.getTimeOffset());
                Log.d("PlayerDebug", "Max Duration: " + adPodInfo.getMaxDuration());
                Log.d("PlayerDebug", "Is Bumper: " + adPodInfo.isBumper());
            }

            Log.d("PlayerDebug", "=== End " + eventType + " ===");

        } catch (Exception e) {
            Log.e("PlayerDebug", "Error extracting ad data: " + e.getMessage(), e);
        }
    }

    /**
     * Sets up the overlay for a starting ad on the UI thread: stamps adStartTime, hides the mask,
     * shows the ad layout, fills or hides the title, resets the bar to 0 of 100, then starts the
     * skip logic and the progress runnable. adStartTime is set before startAdProgress so the first
     * tick measures from this moment.
     */
    private void showAdUi(Ad ad) {
        try {
            runOnUiThread(() -> {
                adStartTime = System.currentTimeMillis();

                // Hide loading, show ad layout
                if (loadingMask != null) {
                    loadingMask.setVisibility(View.GONE);
                }
                if (adLayout != null) {
                    adLayout.setVisibility(View.VISIBLE);
                }

                // Show title if available
                if (adProgressTitle != null) {
                    String title = ad.getTitle();
                    if (title != null && !title.isEmpty()) {
                        adProgressTitle.setText(title);
                    } else {
                        adProgressTitle.setText("");
                        adProgressTitle.setVisibility(View.GONE);
                    }
                }

                // Setup progress bar
                if (adProgressBar != null) {
                    adProgressBar.setMax(100);
                    adProgressBar.setProgress(0);
                }

                // Setup skip button
                setupSkipButton(ad);

                // Start progress tracking
                startAdProgress(ad);

                Log.d("AdSequence", "Ad UI setup completed");
            });

        } catch (Exception e) {
            Log.e("AdProgressUI", "Error setting up ad progress UI", e);
        }
    }


    /**
     * Undoes showAdUi: removes and nulls the progress handler, removes the countdown runnable
     * while keeping its handler, hides the skip button, ad layout and link button, and zeroes the
     * bar. adPlaying and the loading mask are left to onAdCompleted.
     */
    private void hideAdUi() {
        try {
            runOnUiThread(() -> {
                // Stop progress tracking
                if (adProgressHandler != null) {
                    adProgressHandler.removeCallbacks(adProgressRunnable);
                    adProgressHandler = null;
                }

                // Stop skip countdown
                if (skipCountdownHandler != null) {
                    skipCountdownHandler.removeCallbacks(skipCountdownRunnable);
                }

                // Reset skip button
                if (skipAdButton != null) {
                    skipAdButton.setVisibility(View.GONE);
                    skippable = false;
                }

                // Hide ad layout
                if (adLayout != null) {
                    adLayout.setVisibility(View.GONE);
                }

                // Hide ad link
                if (adLinkBtn != null) {
                    adLinkBtn.setVisibility(View.GONE);
                }

                // Reset progress bar
                if (adProgressBar != null) {
                    adProgressBar.setProgress(0);
                }

                Log.d("AdProgressUI", "Ad UI hidden");
            });

        } catch (Exception e) {
            Log.e("AdProgressUI", "Error hiding ad progress UI", e);
        }
    }

    /**
     * Shows the loading mask with its first status text and hides the ad layout, then starts a
     * 5000 ms fallback that removes the mask and enables the controller if no ad has started by
     * then.
     */
    private void showInitialLoading() {
        try {
            // Captured only so the lambdas below refer to the same instance explicitly.
            PlayerActivity1 activity = this;

            runOnUiThread(() -> {
                // Show loading layout, hide ad layout
                if (activity.adLayout != null) {
                    activity.adLayout.setVisibility(View.GONE);
                }

                if (activity.loadingMask != null) {
                    activity.loadingMask.setVisibility(View.VISIBLE);
                }

                if (activity.loadingStatusText != null) {
                    activity.loadingStatusText.setText("در حال بارگذاری...");
                }

                // Hide player controls during loading
                if (activity.playerView != null) {
                    activity.playerView.setUseController(false);
                    activity.playerView.G();
                }

                Log.d("InitialLoading", "Initial loading screen shown");
            });

            // Set a maximum timeout for initial loading (fallback)
            activity.initialLoadingPending = true;
            new Handler().postDelayed(() -> {
                // This fallback only acts while initialLoadingPending is set. It is set just
                // before this post and cleared when an ad starts.
                if (activity.initialLoadingPending && !activity.adPlaying) {
                    Log.d("InitialLoading", "Timeout reached - showing player UI");

                    activity.runOnUiThread(() -> {
                        if (activity.loadingMask != null) {
                            activity.loadingMask.setVisibility(View.GONE);
                        }

                        if (activity.playerView != null) {
                            activity.playerView.setUseController(true);
                            activity.playerView.S();
                        }
                    });

                    activity.initialLoadingPending = false;
                }
            }, 5000); // 5 second fallback timeout

        } catch (Exception e) {
            Log.e("InitialLoading", "Error showing initial loading screen", e);
        }
    }

    /**
     * Picks the drawable for currentResizeMode; the five cases must match the modes
     * cycleResizeMode produces, and R.drawable.T covers any other value.
     */
    private void updateResizeIcon() {
        if (resizeButton == null) return;

        try {
            int iconResId;
            switch (currentResizeMode) {
                case AspectRatioFrameLayout.RESIZE_MODE_FIT:
                    iconResId = R.drawable.V;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH:
                    iconResId = R.drawable.X;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT:
                    iconResId = R.drawable.W;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FILL:
                    iconResId = R.drawable.U;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_ZOOM:
                    iconResId = R.drawable.Y;
                    break;
                default:
                    iconResId = R.drawable.T;
            }
            resizeButton.setImageResource(iconResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the shared CastContext, shows the media route button and builds castListener; the
     * listener is handed to sessionManager later, in onResume. Any exception is logged, and local
     * playback continues without cast.
     */
    private void setupCast() {
        try {
            // Get CastContext instance
            castContext = CastContext.getSharedInstance(this);
            sessionManager = castContext.d();

            // Initialize cast button
            castButton = findViewById(R.id.I4);
            if (castButton != null) {
                CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), castButton);
                castButton.setVisibility(View.VISIBLE);
            }

            // Create cast session listener
            castListener = new SessionManagerListener<CastSession>() {
                // The overrides that log a start or a resume both call startCast; the one that
                // logs the end calls resumeLocalPlayback; the others are empty.
                @Override
                public void l(CastSession castSession, String s) {
                    Log.d("Cast", "Cast session started");
                    startCast();
                }

                @Override
                public void j(CastSession castSession) {
                }

                @Override
                public void f(CastSession castSession, String s) {
                }

                @Override
                public void e(CastSession castSession, int i) {
                    Log.d("Cast", "Cast session suspended");
                }

                @Override
                public void h(CastSession castSession, int i) {
                }

                @Override
                public void g(CastSession castSession, int i) {
                    Log.d("Cast", "Cast session ended");
                    resumeLocalPlayback();
                }

                @Override
                public void o(CastSession castSession) {
                }

                @Override
                public void n(CastSession castSession, int i) {
                }

                @Override
                public void onSessionResumed(CastSession castSession, boolean b) {
                    Log.d("Cast", "Cast session resumed");
                    startCast();
                }
            };

        } catch (Exception e) {
            Log.e("Cast", "Error setting up cast", e);
        }
    }

    /**
     * Sends the current video to the connected receiver and pauses the local player. It acts only
     * when sessionManager.c() returns a session whose c() is true; it then builds metadata from
     * the video name and a string resource, a MediaInfo from the same URL with a buffered stream
     * type and an mp4 MIME string, and a load request starting at the local player's position. The
     * local player is paused only after load has been called.
     */
    private void startCast() {
        try {
            CastSession castSession = sessionManager.c();
            if (castSession != null && castSession.c()) {
                // Media metadata
                MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                mediaMetadata.putString(MediaMetadata.KEY_TITLE, videoPlayer.getName());
                mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, getString(R.string.g));

                // Media info
                MediaInfo mediaInfo = new MediaInfo.Builder(videoPlayer.getUrl())
                        .f(MediaInfo.STREAM_TYPE_BUFFERED)
                        .b("video/mp4")
                        .setMetadata(mediaMetadata)
                        .a();

                // Load media to cast device
                RemoteMediaClient remoteMediaClient = castSession.r();
                if (remoteMediaClient != null) {
                    // Get current position from local player
                    long currentPosition = player != null ? player.getCurrentPosition() : 0;

                    MediaLoadRequestData mediaLoadRequestData = new MediaLoadRequestData.Builder()
                            .setMediaInfo(mediaInfo)
                            .d(currentPosition)
                            .a();

                    remoteMediaClient.load(mediaLoadRequestData);

                    // Pause local player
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
     * Called when a cast session ends; it does not seek, so the local player continues from where
     * startCast paused it, not from the receiver's position.
     */
    private void resumeLocalPlayback() {
        try {
            if (player != null) {
                // Resume local playback
                player.play();
            }
        } catch (Exception e) {
            Log.e("Cast", "Error stopping cast", e);
        }
    }

    /**
     * Wires the controller's buttons each time playback becomes ready, so the lookups repeat and
     * listeners are replaced rather than added. Subtitle, audio and speed buttons open
     * showTrackDialog with their type; settings opens PlayerSettingDialogFragment with
     * playerSetting under the key set; resize cycles modes; close finishes the activity. Every
     * lookup is inside playerView, and a view that is not found is skipped on its own.
     */
    private void setupControllerButtons(PlayerView playerView) {
        try {

            // Find subtitle button
            View subtitleButton = playerView.findViewById(R.id.b2);
            if (subtitleButton != null) {
                subtitleButton.setOnClickListener(view -> showTrackDialog("subtitle"));
                subtitleButton.setVisibility(View.VISIBLE);
            }

            // Find audio button
            View audioButton = playerView.findViewById(androidx.media3.ui.R.id.c);
            if (audioButton != null) {
                audioButton.setOnClickListener(view -> showTrackDialog("audio"));
                audioButton.setVisibility(View.VISIBLE);
            }

            // Find speed button
            View speedButton = playerView.findViewById(R.id.Z1);
            if (speedButton != null) {
                speedButton.setOnClickListener(view -> showTrackDialog("speed"));
                speedButton.setVisibility(View.VISIBLE);
            }

            // Find settings button
            View settingsButton = playerView.findViewById(R.id.Y1);
            if (settingsButton != null) {
                settingsButton.setOnClickListener(view -> {
                    try {
                        Bundle args = new Bundle();
                        args.putSerializable("set", playerSetting);

                        // The platform FragmentManager from android.app, not the AndroidX one, is
                        // used to show this dialog.
                        FragmentManager fragmentManager = getFragmentManager();
                        PlayerSettingDialogFragment subtitleSettingsDialog = new PlayerSettingDialogFragment();
                        subtitleSettingsDialog.setArguments(args);
                        subtitleSettingsDialog.show(fragmentManager, "dialog");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                settingsButton.setVisibility(View.VISIBLE);
            }

            resizeButton = playerView.findViewById(R.id.X1);
            if (resizeButton != null) {
                resizeButton.setVisibility(View.VISIBLE);
                updateResizeIcon();
                resizeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
                closeButton.setOnClickListener(view -> {
                    try {
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            // تنظیم دکمه‌های سفارشی
            ImageButton customPrevButton = playerView.findViewById(androidx.media3.ui.R.id.L);
            // Only the icons of these two library controller buttons are changed; their click
            // behaviour is left to the library.
            ImageButton customNextButton = playerView.findViewById(androidx.media3.ui.R.id.q);
            if (customPrevButton != null) {
                customPrevButton.setImageResource(R.drawable.Z);
            }
            if (customNextButton != null) {
                customNextButton.setImageResource(R.drawable.S);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances one step in the fixed cycle, applies it to playerView, updates the icon and shows a
     * toast naming the mode; an unexpected value restarts at FIT. Example: from FILL one tap gives
     * ZOOM and the next gives FIT.
     */
    private void cycleResizeMode() {
        try {
            // سیکل بین حالت‌ها
            switch (currentResizeMode) {
                case AspectRatioFrameLayout.RESIZE_MODE_FIT:
                    currentResizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH:
                    currentResizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT:
                    currentResizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FILL:
                    currentResizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_ZOOM:
                    currentResizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                    break;
                default:
                    currentResizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                    break;
            }

            // اعمال حالت جدید
            if (playerView != null) playerView.setResizeMode(currentResizeMode);

            // آپدیت آیکون
            updateResizeIcon();

            // نمایش پیام
            showResizeModeToast();
        } catch (Exception e) {
            Log.e("ResizeModeError", "Error changing resize mode", e);
            e.printStackTrace();
        }
    }

    /**
     * Prefix plus a fixed label for each of the five modes; the default branch covers any other
     * value.
     */
    private void showResizeModeToast() {
        try {
            String message = "حالت نمایش: ";
            switch (currentResizeMode) {
                case AspectRatioFrameLayout.RESIZE_MODE_FIT:
                    message += "متناسب با صفحه";
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FILL:
                    message += "پر کردن صفحه";
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH:
                    message += "عرض ثابت";
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT:
                    message += "ارتفاع ثابت";
                    break;
                case AspectRatioFrameLayout.RESIZE_MODE_ZOOM:
                    message += "بزرگنمایی";
                    break;
                default:
                    message += "حالت پیش\u200cفرض";
                    break;
            }
            Toast.makeText(PlayerActivity1.this, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("ResizeModeToastError", "Error showing resize mode toast", e);
            e.printStackTrace();
        }
    }

    /**
     * One dialog layout serves three pickers chosen by type: subtitle and audio pass the chosen id
     * to selectSubtitleTrack or selectAudioTrack, and speed maps the chosen index to a playback
     * speed. Every choice dismisses the dialog. Any other type shows the dialog with an empty
     * list.
     */
    private void showTrackDialog(String type) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(PlayerActivity1.this, R.style.a);

            View dialogView = getLayoutInflater().inflate(R.layout.D0, null);
            AlertDialog dialog = builder.setView(dialogView).create();

            if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            ImageView titleIcon = dialogView.findViewById(R.id.t1);
            TextView titleText = dialogView.findViewById(R.id.u1);
            RecyclerView recyclerView = dialogView.findViewById(R.id.t6);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            if (type.equals("subtitle")) {
                titleIcon.setImageResource(R.drawable.b0);
                titleText.setText("انتخاب زیرنویس");
                List options = getSubtitleOptions();
                recyclerView.setAdapter(new TrackAdapter(options, trackId -> {
                    selectSubtitleTrack(trackId);
                    dialog.dismiss();
                }));
            } else if (type.equals("audio")) {
                titleIcon.setImageResource(R.drawable.R);
                titleText.setText("انتخاب صدا و دوبله");
                List options = getAudioOptions();
                recyclerView.setAdapter(new TrackAdapter(options, trackId -> {
                    selectAudioTrack(trackId);
                    dialog.dismiss();
                }));
            } else if (type.equals("speed")) {
                titleIcon.setImageResource(R.drawable.a0);
                titleText.setText("تنظیم سرعت پخش");
                List options = getSpeedOptions();
                recyclerView.setAdapter(new TrackAdapter(options, speedIndex -> {
                    // Must stay in step with speedValues in getSpeedOptions, because the option id
                    // is the index into this array; index 2 gives 1.0, and an index outside 0 to 5
                    // changes nothing.
                    float[] speeds = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
                    if (speedIndex >= 0 && speedIndex < speeds.length && player != null) {
                        player.setPlaybackSpeed(speeds[speedIndex]);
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
     * Lists the id 0 option first, then one option per format in every text renderer's track
     * groups, named by getTrackName and prefixed with the group index plus one. Ids use the
     * renderer * 1000 + group * 100 + track + 1 scheme that selectSubtitleTrack decodes, and the
     * option whose id equals getCurrentSubtitleTrackId is marked selected. Without a player or
     * mapped track info only the id 0 entry is returned.
     */
    private List getSubtitleOptions() {
        List options = new ArrayList<>();

        try {
            // First, get the actual current subtitle track that's playing
            int currentTrackId = getCurrentSubtitleTrackId();

            // Add "No subtitle" option
            boolean isNoSubSelected = (currentTrackId == 0);
            options.add(new TrackOption(0, "غیر فعال", "", isNoSubSelected));

            // Add subtitle tracks
            if (player != null) {
                DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.a();
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.o();

                if (mappedTrackInfo != null) {
                    // Find text renderer
                    for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.d(); rendererIndex++) {
                        if (mappedTrackInfo.e(rendererIndex) == C.TRACK_TYPE_TEXT) {

                            TrackGroupArray trackGroups = mappedTrackInfo.f(rendererIndex);

                            for (int groupIndex = 0; groupIndex < trackGroups.a; groupIndex++) {
                                TrackGroup group = trackGroups.b(groupIndex);

                                for (int trackIndex = 0; trackIndex < group.a; trackIndex++) {
                                    Format format = group.a(trackIndex);
                                    String title = getTrackName(format);

                                    // Calculate track ID
                                    int trackId = rendererIndex * 1000 + groupIndex * 100 + trackIndex + 1;

                                    // Check if this is the subtitle track
                                    boolean selected = (trackId == currentTrackId);

                                    // Tracks in the same group share the leading number: a track
                                    // in group 0 gets 1 and two spaces before its name, whichever
                                    // track index it has.
                                    options.add(new TrackOption(trackId, (groupIndex + 1) + ".  " + title, "", selected));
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

    /**
     * Returns the picker id of the text track in use, or 0. It first asks trackSelector.c().i for
     * an entry on each text renderer and, when one exists, builds the id from its a field and the
     * first element of b. Otherwise it takes each flagged track from player.w() and searches the
     * mapped text groups for the first format that isSameSubtitleFormat accepts, so two tracks
     * equal on those fields both report the lower id. Every path without a match returns 0, the
     * same id as no subtitle.
     */
    private int getCurrentSubtitleTrackId() {
        if (player == null) return 0; // 0 means no subtitle

        try {
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.a();
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.o();

            // Try override method first
            if (mappedTrackInfo != null) {
                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.d(); rendererIndex++) {
                    if (mappedTrackInfo.e(rendererIndex) == C.TRACK_TYPE_TEXT) {
                        // Check for override first
                        DefaultTrackSelector.SelectionOverride override = trackSelector.c().i(
                                rendererIndex,
                                mappedTrackInfo.f(rendererIndex)
                        );

                        if (override != null) {
                            // Calculate ID directly
                            return rendererIndex * 1000 + override.a * 100 + override.b[0] + 1;
                        }
                    }
                }
            }

            // If no override, find what's actually selected in the player
            Tracks tracks = player.w();

            for (Tracks.Group group : tracks.a()) {
                if (group.d() == C.TRACK_TYPE_TEXT && group.f()) {
                    // Found selected track group
                    for (int trackIndex = 0; trackIndex < group.a; trackIndex++) {
                        if (group.h(trackIndex)) {
                            // This is the selected track within the group

                            Format format = group.b(trackIndex);

                            // Now we need to find which renderer and group this belongs to
                            if (mappedTrackInfo != null) {
                                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.d(); rendererIndex++) {
                                    if (mappedTrackInfo.e(rendererIndex) == C.TRACK_TYPE_TEXT) {
                                        TrackGroupArray trackGroups = mappedTrackInfo.f(rendererIndex);

                                        for (int groupIndex = 0; groupIndex < trackGroups.a; groupIndex++) {
                                            TrackGroup trackGroup = trackGroups.b(groupIndex);

                                            for (int formatIndex = 0; formatIndex < trackGroup.a; formatIndex++) {
                                                // Compare formats
                                                Format candidateFormat = trackGroup.a(formatIndex);
                                                if (isSameSubtitleFormat(format, candidateFormat)) {
                                                    int finalTrackId = rendererIndex * 1000 + groupIndex * 100 + formatIndex + 1;
                                                    Log.d("SubtitleTrackSelection", "Found actual playing subtitle: " + finalTrackId);
                                                    return finalTrackId;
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

            // If we get here, check if any subtitle track is actually playing
            boolean anySubtitleActive = false;
            for (Tracks.Group group : tracks.a()) {
                if (group.d() == C.TRACK_TYPE_TEXT && group.f()) {
                    anySubtitleActive = true;
                    break;
                }
            }

            if (!anySubtitleActive) {
                Log.d("SubtitleTrackSelection", "No subtitle track is active");
                return 0;
            }

        } catch (Exception e) {
            Log.e("SubtitleTrackSelection", "Error getting current subtitle track", e);
        }

        return 0;
    }

    /**
     * Null on either side is never a match; otherwise three Format fields must be equal under
     * Objects.equals, where two nulls count as equal.
     */
    private boolean isSameSubtitleFormat(Format format1, Format format2) {
        if (format1 == null || format2 == null) return false;

        // Compare key properties that identify a subtitle track
        return Objects.equals(format1.d, format2.d) // Language
                && Objects.equals(format1.b, format2.b) // Label
                && Objects.equals(format1.o, format2.o);
    }

    /**
     * Same enumeration as getSubtitleOptions, over audio renderers, with no id 0 entry and no
     * group prefix; each option carries describeAudioFormat as its second line. Without a player
     * or mapped track info the list is empty.
     */
    private List getAudioOptions() {
        List options = new ArrayList<>();

        try {
            // First, determine which audio track is currently playing
            int currentTrackId = getCurrentAudioTrackId();
            Log.d("AudioOptions", "Current selected audio track ID: " + currentTrackId);

            if (player != null) {
                DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.a();
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.o();

                if (mappedTrackInfo != null) {
                    // Find audio renderer
                    for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.d(); rendererIndex++) {
                        if (mappedTrackInfo.e(rendererIndex) == C.TRACK_TYPE_AUDIO) {
                            TrackGroupArray trackGroups = mappedTrackInfo.f(rendererIndex);

                            for (int groupIndex = 0; groupIndex < trackGroups.a; groupIndex++) {
                                TrackGroup group = trackGroups.b(groupIndex);

                                for (int trackIndex = 0; trackIndex < group.a; trackIndex++) {
                                    Format format = group.a(trackIndex);

                                    String title = getTrackName(format);
                                    String subtitle = describeAudioFormat(format);

                                    // Calculate unique track selection ID
                                    int trackId = rendererIndex * 1000 + groupIndex * 100 + trackIndex + 1;

                                    // Check if this is the currently selected track
                                    boolean selected = (trackId == currentTrackId);
                                    Log.d("AudioOptions", "Track ID: " + trackId + ", Name: " + title + ", Selected: " + selected);

                                    options.add(new TrackOption(trackId, title, subtitle, selected));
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
     * Mirrors getCurrentSubtitleTrackId for audio, matching with isSameAudioFormat. With no player
     * or no match it returns 1, the id for renderer 0, group 0, track 0, which marks an option
     * selected only if that slot is an audio track.
     */
    private int getCurrentAudioTrackId() {
        if (player == null) return 1; // Default to first track

        try {
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.a();
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.o();

            // Try override method first
            if (mappedTrackInfo != null) {
                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.d(); rendererIndex++) {
                    if (mappedTrackInfo.e(rendererIndex) == C.TRACK_TYPE_AUDIO) {
                        DefaultTrackSelector.SelectionOverride override = trackSelector.c().i(
                                rendererIndex,
                                mappedTrackInfo.f(rendererIndex)
                        );

                        if (override != null) {
                            // Calculate ID directly
                            int calculatedId = rendererIndex * 1000 + override.a * 100 + override.b[0] + 1;
                            return calculatedId;
                        }
                    }
                }
            }

            // If no override, find what's actually selected in the player
            Tracks tracks = player.w();

            for (Tracks.Group group : tracks.a()) {
                if (group.d() == C.TRACK_TYPE_AUDIO && group.f()) {
                    for (int trackIndex = 0; trackIndex < group.a; trackIndex++) {
                        if (group.h(trackIndex)) {
                            // This is the selected track
                            Format format = group.b(trackIndex);

                            // Find which renderer/group this belongs to
                            if (mappedTrackInfo != null) {
                                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.d(); rendererIndex++) {
                                    if (mappedTrackInfo.e(rendererIndex) == C.TRACK_TYPE_AUDIO) {
                                        TrackGroupArray trackGroups = mappedTrackInfo.f(rendererIndex);

                                        for (int groupIndex = 0; groupIndex < trackGroups.a; groupIndex++) {
                                            TrackGroup trackGroup = trackGroups.b(groupIndex);

                                            for (int formatIndex = 0; formatIndex < trackGroup.a; formatIndex++) {
                                                if (isSameAudioFormat(format, trackGroup.a(formatIndex))) {
                                                    // The first mapped format that matches wins, in
                                                    // renderer, group and format order.
                                                    int finalTrackId = rendererIndex * 1000 + groupIndex * 100 + formatIndex + 1;
                                                    Log.d("AudioTrackSelection", "Found actual playing track: " + finalTrackId);
                                                    return finalTrackId;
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

    /**
     * Display name for a track. The first rename rule whose keyword occurs in the lowercased
     * format.b wins; failing that, format.d is switched on: fa, per and und share one name, en and
     * ar each have their own, and any other value is shown as it is. With neither field usable, or
     * after an exception, the result is whatever was set so far, possibly an empty string.
     */
    private String getTrackName(Format format) {
        String result = "";

        try {
            // Rename rules matched against the track label
            if (format.b != null && !format.b.isEmpty()) {
                String label = format.b.toLowerCase(Locale.ROOT);
                // Iteration follows the order kept by loadRenameRules, so when a label contains
                // several keywords the rule listed first in the JSON decides the name.
                for (Map.Entry<String, String> entry : ((Map<String, String>) renameRules).entrySet()) {
                    if (label.contains(entry.getKey())) {
                        result = entry.getValue();
                        break;
                    }
                }
            }

            if (result.isEmpty() && format.d != null) {
                switch (format.d) {
                    case "fa", "per" -> result = "فارسی";
                    case "en" -> result = "انگلیسی";
                    case "ar" -> result = "عربی";
                    case "und" -> result = "فارسی";
                    default -> result = format.d;
                }
            }

        } catch (Exception e) {
            Log.e("TrackNameError", "Error getting track name", e);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Joins up to three parts with a bullet: j / 1000 with kbps, a channel word from E, and F /
     * 1000 with kHz, skipping any field equal to Format.NO_VALUE. Integer division truncates, so j
     * = 128000, E = 2 and F = 44100 give 128 kbps • stereo • 44 kHz. E of 3 or 4 prints the number
     * with channel; 5 and above prints the surround label.
     */
    private String describeAudioFormat(Format format) {
        StringBuilder description = new StringBuilder();

        try {
            // Bitrate
            if (format.j != Format.NO_VALUE) {
                description.append(format.j / 1000).append(" kbps");
            }

            // Channels
            if (format.E != Format.NO_VALUE) {
                if (description.length() > 0) description.append(" • ");

                String channelDescription;
                if (format.E == 1) {
                    channelDescription = "mono";
                } else if (format.E == 2) {
                    channelDescription = "stereo";
                } else if (format.E >= 5) {
                    channelDescription = "surround!";
                } else {
                    channelDescription = format.E + " channel";
                }
                description.append(channelDescription);
            }

            // Sample rate
            if (format.F != Format.NO_VALUE) {
                if (description.length() > 0) description.append(" • ");
                description.append(format.F / 1000).append(" kHz");
            }
        } catch (Exception e) {
            Log.e("AudioTrackInfoError", "Error getting audio track info", e);
            e.printStackTrace();
        }

        return description.toString();
    }

    /**
     * A match needs three int fields equal and two object fields equal under Objects.equals; null
     * on either side is never a match.
     */
    private boolean isSameAudioFormat(Format format1, Format format2) {
        if (format1 == null || format2 == null) return false;

        // Compare key properties that identify an audio track
        return format1.j == format2.j // Bitrate
                && format1.E == format2.E // Channels
                && format1.F == format2.F // Sample rate
                && Objects.equals(format1.d, format2.d) // Language
                && Objects.equals(format1.k, format2.k);
    }

    /**
     * Six fixed speeds whose option ids 0 to 5 are their array indexes. The current speed is read
     * from player.d().a, or 1.0 without a player, and an option is selected when within 0.01 of
     * it. A speed set some other way, such as 1.1, marks none, and TrackAdapter then highlights
     * position 0.
     */
    private List getSpeedOptions() {
        List options = new ArrayList<>();

        try {
            String[] speedTitles = {"0.5x", "0.75x", "1x", "1.25x", "1.5x", "2x"};
            float[] speedValues = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

            float currentSpeed = player != null ? player.d().a : 1.0f;

            for (int i = 0; i < speedTitles.length; i++) {
                boolean selected = Math.abs(currentSpeed - speedValues[i]) < 0.01f;
                options.add(new TrackOption(i, speedTitles[i], "", selected));
            }
        } catch (Exception e) {
            Log.e("SpeedOptionsError", "Error getting speed options", e);
            e.printStackTrace();
        }

        return options;
    }

    /**
     * Stops both ad timers, passes the ads loader through l(), stores the resume position, closes
     * the store, releases the player and clears the static messageHandler. Each step null-checks
     * its field, so an activity whose setup stopped partway still tears down what exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Clean up progress handler
            if (adProgressHandler != null) {
                adProgressHandler.removeCallbacks(adProgressRunnable);
                adProgressHandler = null;
            }

            // Clean up skip countdown handler
            if (skipCountdownHandler != null) {
                skipCountdownHandler.removeCallbacks(skipCountdownRunnable);
                skipCountdownHandler = null;
            }

            // Clean up ads loader
            if (adsLoader != null) {
                adsLoader.l();
                adsLoader = null;
            }

            // Clean up player
            if (player != null) {
                // resumeDb is still null when initPlayer failed before creating it, so a new
                // controller is made just for this save.
                if (resumeDb == null) resumeDb = new ResumeDBController();
                // Positions are read before release, which sets the field to null, so this save
                // must stay ahead of player.release(). Nothing is saved while an ad plays, since
                // the position then belongs to the ad.
                if (!adPlaying) switch (videoPlayer.getType()) {
                    case movie:
                        // Over 10000 ms the saved value is the position minus 8000, so 65000
                        // stores 57000 and the next session restarts 8 seconds earlier; 10000 or
                        // less stores -1.
                        if (player.getCurrentPosition() > 10000)
                            resumeDb.savePosition(Integer.parseInt(videoPlayer.getId()), player.getCurrentPosition() - 8000, 0);
                        else resumeDb.savePosition(Integer.parseInt(videoPlayer.getId()), -1, 0);
                        break;

                    case series:
                        if (player.getCurrentPosition() > 10000)
                            resumeDb.savePosition(Integer.parseInt(videoPlayer.getId()), player.getCurrentPosition() - 8000, 1);
                        else resumeDb.savePosition(Integer.parseInt(videoPlayer.getId()), -1, 1);
                        break;

                    default:
                        break;
                }
                // The store is closed here and is not used again by this instance.
                if (resumeDb != null) resumeDb.close();
                player.release();
                player = null;
            }

            // Clean up message handler
            if (messageHandler != null) {
                // Queued messages are removed before the static field is cleared, so a pending
                // style change does not run after destruction.
                messageHandler.removeCallbacksAndMessages(null);
                messageHandler = null;
            }

        } catch (Exception err) {
            Log.e("PlayerDebug", "-------ERROR ON DESTROY PLAYER ACTIVITY-------" + err.getMessage());
            err.printStackTrace();
        }
    }

    /**
     * Records in pausedByLifecycle only a pause it made itself, when player.e0() is true here;
     * then passes castListener to sessionManager's e with CastSession.class, the counterpart of
     * the a call in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pausing here stops local playback while the screen is hidden. onResume starts it
            // again only when it was playing at this point.
            if (player != null && player.e0()) {
                player.pause();
                pausedByLifecycle = true;
            }
            if (sessionManager != null) {
                sessionManager.e(castListener, CastSession.class);
            }
        } catch (Exception err) {
            Log.e("PlayerDebug", "-------ERROR ON PAUSE PLAYER ACTIVITY-------" + err.getMessage());
            err.printStackTrace();
        }
    }

    /**
     * Restarts playback only when onPause paused it and player.e0() is now false, then always
     * clears the flag and passes castListener to sessionManager's a. On the first resume after
     * onCreate the flag is false, so nothing is started here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (player != null && pausedByLifecycle && !player.e0()) {
                player.play();
            }
            pausedByLifecycle = false;
            if (sessionManager != null) {
                sessionManager.a(castListener, CastSession.class);
            }
        } catch (Exception err) {
            Log.e("PlayerDebug", "-------ERROR ON RESUME PLAYER ACTIVITY-------" + err.getMessage());
            err.printStackTrace();
        }
    }

    /**
     * Pauses again without touching pausedByLifecycle, so a pause made only here is not undone by
     * onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (player != null && player.e0()) {
                player.pause();
            }
        } catch (Exception err) {
            Log.e("PlayerDebug", "-------ERROR ON STOP PLAYER ACTIVITY-------" + err.getMessage());
            err.printStackTrace();
        }
    }

    /**
     * Resets playerSetting to the built-in style, writes every field to Preferences so later
     * launches skip the notSet branch, then applies size 0.0483 and a CaptionStyleCompat with zero
     * background and window colors, a drop-shadow edge in opaque black and the iranSans face.
     * Returns without change while subtitleView or iranSansTypeface is null, so it depends on
     * startPlayback having set both.
     */
    private void applyDefaultSubtitleStyle() {
        try {
            if (subtitleView == null || iranSansTypeface == null) return;

            if (playerSetting == null) playerSetting = new PlayerSetting();

            playerSetting.setSubtitleColor(SubtitleColor.YELLOW);
            playerSetting.setBackgroundColor(SubtitleColor.NONE);
            playerSetting.setWindowColor(SubtitleColor.NONE);
            playerSetting.setEdgeType(SubtitleEdgeType.DROP_SHADOW);
            playerSetting.setEdgeColor(SubtitleColor.BLACK);
            playerSetting.setSubtitleFont(SubtitleFont.IRANSANS);
            playerSetting.setSubtitleSize(defaultSubtitleSize);
            playerSetting.setSubtitleSizeProgress(3);

            // This style object is applied with setStyle below, together with the size.
            CaptionStyleCompat subtitleStyle = new CaptionStyleCompat(ContextCompat.c(PlayerActivity1.this, R.color.s), 0x00000000, 0x00000000, CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW, 0xFF000000, iranSansTypeface);

            preferences.setSubtitleColor(playerSetting.getSubtitleColor().name());
            preferences.setBackgroundColor(playerSetting.getBackgroundColor().name());
            preferences.setWindowColor(playerSetting.getWindowColor().name());
            preferences.setEdgeColor(playerSetting.getEdgeColor().name());
            preferences.setEdgeType(playerSetting.getEdgeType().name());
            preferences.setSubtitleSize(String.valueOf(playerSetting.getSubtitleSize()));
            preferences.setSubtitleFont(playerSetting.getSubtitleFont().name());
            preferences.setSubtitleSizeProgress(String.valueOf(playerSetting.getSubtitleSizeProgress()));
            subtitleView.setFractionalTextSize(playerSetting.getSubtitleSize());
            subtitleView.setStyle(subtitleStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a PlayerSetting into a CaptionStyleCompat and persists it. Starting from defaults
     * (color s for text, 0 for background and window, color p for edges, drop shadow, iranSans,
     * 0.0533), each non-null field overrides its value through a switch; enum values not listed
     * keep the default, and a size of 0 or less keeps 0.0533. The passed object replaces
     * playerSetting, every field is written to Preferences, and the style and size reach
     * subtitleView when it exists.
     */
    private void applySubtitleSettings(PlayerSetting subtitleSettings) {

        try {
            if (subtitleView == null) {
                // Falls back to a lookup by id when called before startPlayback has set the field.
                subtitleView = findViewById(R.id.c2);
            }

            if (iranSansTypeface == null || boldTypeface == null) {
                iranSansTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
                consolasTypeface = Typeface.createFromAsset(getAssets(), "fonts/consolas.ttf");
                robotoTypeface = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
                boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");
            }

            if (playerSetting == null) {
                playerSetting = new PlayerSetting();
            }

            // From here on playerSetting is the caller's object, which the settings button later
            // passes to the dialog.
            playerSetting = subtitleSettings;

            int subtitleColor = ContextCompat.c(this, R.color.s); // default yellow
            int backgroundColor = 0; // default transparent
            int windowColor = 0; // default transparent
            int edgeColor = ContextCompat.c(this, R.color.p); // default black
            int edgeType = CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW;
            Typeface typeface = iranSansTypeface;
            float subtitleSize = 0.0533f;

            // Apply subtitle size
            if (subtitleSettings.getSubtitleSize() > 0) {
                subtitleSize = subtitleSettings.getSubtitleSize();
            }

            // Subtitle text color
            if (subtitleSettings.getSubtitleColor() != null) {
                switch (subtitleSettings.getSubtitleColor()) {
                    case WHITE:
                        subtitleColor = ContextCompat.c(this, R.color.r);
                        break;
                    case BLACK:
                        subtitleColor = ContextCompat.c(this, R.color.p);
                        break;
                    case YELLOW:
                        subtitleColor = ContextCompat.c(this, R.color.s);
                        break;
                    case NONE:
                        subtitleColor = ContextCompat.c(this, R.color.s);
                        break;
                }
            }

            // Background color
            if (subtitleSettings.getBackgroundColor() != null) {
                switch (subtitleSettings.getBackgroundColor()) {
                    case WHITE:
                        backgroundColor = ContextCompat.c(this, R.color.q);
                        break;
                    case BLACK:
                        backgroundColor = ContextCompat.c(this, R.color.o);
                        break;
                    case YELLOW:
                        // YELLOW and NONE keep the transparent default background of 0.
                        break;
                    case NONE:
                        break;
                }
            }

            // Edge (outline) color
            if (subtitleSettings.getEdgeColor() != null) {
                switch (subtitleSettings.getEdgeColor()) {
                    case WHITE:
                        edgeColor = ContextCompat.c(this, R.color.s);
                        break;
                    case BLACK:
                        edgeColor = ContextCompat.c(this, R.color.p);
                        break;
                    // YELLOW keeps the default edge color from color p; NONE sets it to 0.
                    case YELLOW:
                        break;
                    case NONE:
                        edgeColor = 0;
                        break;
                }
            }

            // Font family
            if (subtitleSettings.getSubtitleFont() != null) {
                switch (subtitleSettings.getSubtitleFont()) {
                    case IRANSANS:
                        typeface = iranSansTypeface;
                        break;
                    case CONSOLAS:
                        typeface = consolasTypeface;
                        break;
                    case ROBOTO:
                        typeface = robotoTypeface;
                        break;
                    case DEFAULT:
                        // DEFAULT maps to the face loaded from iransansbold.ttf.
                        typeface = boldTypeface;
                        break;
                }
            }

            // Edge type
            if (subtitleSettings.getEdgeType() != null) {
                switch (subtitleSettings.getEdgeType()) {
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

            // A null subtitle font makes name() throw here, so the catch skips everything after
            // it, including applying the style to the view.
            preferences.setSubtitleSize(String.valueOf(playerSetting.getSubtitleSize()));
            preferences.setSubtitleFont(playerSetting.getSubtitleFont().name());
            preferences.setSubtitleSizeProgress(String.valueOf(playerSetting.getSubtitleSizeProgress()));

            if (subtitleSettings.getSubtitleColor() != null) {
                preferences.setSubtitleColor(subtitleSettings.getSubtitleColor().name());
            }
            if (subtitleSettings.getBackgroundColor() != null) {
                preferences.setBackgroundColor(subtitleSettings.getBackgroundColor().name());
            }
            if (subtitleSettings.getWindowColor() != null) {
                preferences.setWindowColor(subtitleSettings.getWindowColor().name());
            }
            if (subtitleSettings.getEdgeColor() != null) {
                preferences.setEdgeColor(subtitleSettings.getEdgeColor().name());
            }
            if (subtitleSettings.getEdgeType() != null) {
                preferences.setEdgeType(subtitleSettings.getEdgeType().name());
            }
            if (subtitleSettings.getSubtitleFont() != null) {
                preferences.setSubtitleFont(subtitleSettings.getSubtitleFont().name());
            }
            preferences.setSubtitleSize(String.valueOf(subtitleSettings.getSubtitleSize()));
            preferences.setSubtitleSizeProgress(String.valueOf(subtitleSettings.getSubtitleSizeProgress()));

            if (subtitleView != null) {
                // اعمال اندازه زیرنویس
                subtitleView.setFractionalTextSize(subtitleSize);

                // ایجاد CaptionStyleCompat جدید و اعمال آن به SubtitleView
                CaptionStyleCompat captionStyle = new CaptionStyleCompat(subtitleColor,         // رنگ متن
                        backgroundColor,       // رنگ پس‌زمینه
                        windowColor,           // رنگ پنجره
                        edgeType,              // نوع حاشیه
                        edgeColor,             // رنگ حاشیه
                        typeface               // فونت
                );

                subtitleView.setStyle(captionStyle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Helper class for track options
    private static class TrackOption {
        /**
         * id is what the adapter hands back on a click: an encoded track id for subtitles and
         * audio, with 0 meaning no subtitle, or the speed index. selected is set from current
         * player state when the list is built and moved by TrackAdapter on click.
         */
        int id;
        String title;
        String subtitle;
        boolean selected;

        TrackOption(int id, String title, String subtitle, boolean selected) {
            this.id = id;
            this.title = title;
            this.subtitle = subtitle;
            this.selected = selected;
        }
    }

    // RecyclerView Adapter for track selection
    private static class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.ViewHolder> {
        /**
         * Shared by all three pickers; options holds TrackOption items in display order, and
         * listener receives the id of the option the user taps.
         */
        private List options;
        private OnTrackSelectedListener listener;
        /**
         * Highlighted row. The constructor sets it to the first option marked selected, or 0 when
         * none is, so a non-empty list always shows one highlighted row.
         */
        private int selectedPosition = -1;

        interface OnTrackSelectedListener {
            void onTrackSelected(int trackId);
        }

        TrackAdapter(List options, OnTrackSelectedListener listener) {
            this.options = options;
            this.listener = listener;

            for (int i = 0; i < options.size(); i++) {
                if (((TrackOption) options.get(i)).selected) {
                    selectedPosition = i;
                    break;
                }
            }

            if (selectedPosition == -1) selectedPosition = 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.E0, parent, false);
            return new ViewHolder(view);
        }

        /**
         * The click handler captures position and option at bind time. It moves the selected flag
         * from the old row to this one, passes both positions to t, then reports option.id to the
         * listener, which in showTrackDialog applies the choice and dismisses the dialog.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                TrackOption option = (TrackOption) options.get(position);
                holder.bind(option, position == selectedPosition);

                holder.itemView.setOnClickListener(v -> {
                    try {
                        int previousSelected = selectedPosition;
                        selectedPosition = position;
                        if (previousSelected >= 0 && previousSelected < options.size()) {
                            ((TrackOption) options.get(previousSelected)).selected = false;
                        }
                        ((TrackOption) options.get(selectedPosition)).selected = true;

                        if (previousSelected != -1) {
                            t(previousSelected);
                        }
                        t(selectedPosition);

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

        /**
         * Holds the check icon, the title and the second line of one row layout.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iconCheck;
            TextView title;
            TextView subtitle;

            ViewHolder(View itemView) {
                super(itemView);
                iconCheck = itemView.findViewById(R.id.A7);
                title = itemView.findViewById(R.id.U9);
                subtitle = itemView.findViewById(R.id.T9);
            }

            /**
             * Selected rows get drawable e with the highlight color 0xFF54C159 on icon and title;
             * other rows get drawable z with white. The second line uses the same grey either way
             * and is hidden when its text is empty.
             */
            void bind(TrackOption option, boolean isSelected) {
                try {
                    title.setText(option.title);
                    subtitle.setText(option.subtitle);

                    if (option.subtitle.isEmpty()) {
                        subtitle.setVisibility(View.GONE);
                    } else {
                        subtitle.setVisibility(View.VISIBLE);
                    }

                    if (isSelected) {
                        iconCheck.setImageResource(R.drawable.e);
                        iconCheck.setColorFilter(0xFF54C159);
                        title.setTextColor(0xFF54C159);
                        subtitle.setTextColor(0xFFB3B3B3);
                    } else {
                        iconCheck.setImageResource(R.drawable.z);
                        iconCheck.setColorFilter(0xFFFFFFFF);
                        title.setTextColor(0xFFFFFFFF);
                        subtitle.setTextColor(0xFFB3B3B3);
                    }
                } catch (Exception e) {
                    Log.e("TrackAdapter", "Error binding track option: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }
}
