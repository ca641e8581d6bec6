/*
 * Shows one movie's detail page. It reads the movie id, an optional trailer index and a deep-link
 * flag from the launching intent, fetches the movie, and fills the header, ratings, overview,
 * image pager, crew tabs, trailers and badges from that one response. Once details arrive it
 * chains more requests: per-user state (watched, wish list, like) for logged-in users, a text ad,
 * and download links with a bounded retry. Latest comments and related movies are requested in
 * parallel from onCreate. The fields movie and userMovie are shared state that most click handlers
 * read, so those handlers are attached only after the matching response is stored.
 */
package com.pelrilia.app.view.movie;

import android.Manifest;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.pelrilia.app.R;
import com.pelrilia.app.adapter.actor.ActorViewPagerAdapter;
import com.pelrilia.app.adapter.comment.CommentListAdapter;
import com.pelrilia.app.adapter.movie.LatestMovieListAdapter;
import com.pelrilia.app.adapter.movie.MovieSliderImageAdapter;
import com.pelrilia.app.adapter.movie.MovieTrailerListAdapter;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.download.DownloadDialogModel;
import com.pelrilia.app.download.DownloadType;
import com.pelrilia.app.fragment.ModernBottomSheetDialogFragment;
import com.pelrilia.app.fragment.PlayPickerBottomSheetFragment;
import com.pelrilia.app.fragment.actor.ActorFragment;
import com.pelrilia.app.fragment.trailer.PlayTrailerDialogFragment;
import com.pelrilia.app.model.comment.CommentModel;
import com.pelrilia.app.model.help.HelpModel;
import com.pelrilia.app.model.like.Like;
import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.model.movie.LatestMovie;
import com.pelrilia.app.model.movie.LinkConfig;
import com.pelrilia.app.model.movie.MovieDetails;
import com.pelrilia.app.model.movie.MovieDownloadLinks;
import com.pelrilia.app.model.movie.MovieTrailer;
import com.pelrilia.app.model.movie.VideoCodecs;
import com.pelrilia.app.model.movie.VideoResolution;
import com.pelrilia.app.model.player.VideoPlayer;
import com.pelrilia.app.model.report.Report;
import com.pelrilia.app.model.report.ReportType;
import com.pelrilia.app.model.trailer.TrailerNotification;
import com.pelrilia.app.model.userlist.ListFilter;
import com.pelrilia.app.model.userlist.UserListType;
import com.pelrilia.app.notification.NotificationChannels;
import com.pelrilia.app.notification.NotificationManagerBoy;
import com.pelrilia.app.oauth.LoginRegisterActivity;
import com.pelrilia.app.util.CertificationTranslator;
import com.pelrilia.app.util.ClearCache;
import com.pelrilia.app.util.CountryLanguageMapping;
import com.pelrilia.app.util.DeviceDensity;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.PersianDate;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.RestProgress;
import com.pelrilia.app.util.SnackbarUtil;
import com.pelrilia.app.util.SpannableWithColor;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.util.eMiNumberFormat;
import com.pelrilia.app.view.comment.AllCommentActivity;
import com.pelrilia.app.view.comment.PostCommentActivity;
import com.pelrilia.app.view.component.TextAdComponent;
import com.pelrilia.app.view.like.UserLikedListActivity;
import com.pelrilia.app.view.main.HelpActivity;
import com.pelrilia.app.view.player.PlayerActivity;
import com.pelrilia.app.view.search.SearchBoyActivity;
import com.pelrilia.app.view.slider.SliderActivity;
import com.pelrilia.app.view.start.StartBoyActivity;
import com.pelrilia.app.view.user.UserActivity;
import com.pelrilia.app.view.userlist.UserListV2Activity;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rd.PageIndicatorView;
import com.rd.animation.AnimationType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.cachapa.expandablelayout.ExpandableLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Almost every method wraps its body in try/catch and prints the stack trace. A failure in one
 * step is therefore logged, and the screen carries on with whatever was already bound, rather than
 * crashing.
 */
public class MovieDetailsActivity extends AppCompatActivity {

    /**
     * movie comes from getMovieDetails and drives nearly all binding. userMovie comes from the
     * follow-up getUserMovieDetails call, made only for logged-in users, and carries watched,
     * wish-list and liked state. For guests userMovie stays null, which is why the handlers that
     * read it are installed only in the logged-in branch.
     */
    private MovieDetails movie, userMovie;
    /**
     * Raw lists. latestMovies holds LatestMovie items from getRelatedMovies and is indexed by
     * latestItemClickListener. downloadLinks holds MovieDownloadLinks and stays null until
     * loadDownloadLinks gets a non-empty response, which is why setupSubtitles checks it for null
     * before scanning.
     */
    private List latestMovies, downloadLinks;
    private IApiService apiService;
    private RestApiController apiController;
    private ViewPager posterPager;
    private Preferences preferences;
    private ImageView posterImage, watchedIcon, wishListIcon, movieLikeIcon, freeBadge;
    /**
     * Colour palette loaded from the R.array.a resource in getLatestComments. renderComments picks
     * a random entry for every commenter who has no avatar, so the palette must be loaded before
     * any comment row is built.
     */
    private int[] shapeColors;
    /**
     * Static, so it is shared by every instance of this screen. It is used only to pick initials
     * background colours.
     */
    private final static Random random = new Random();
    private TextView titleText, faTitleText, commentCountText, likeCountText, commentCountBadge, runTimeText,
            imdbRatingText, imdbVotesText, genresText, yearText, releaseDateText, metascoreText, wishListText;
    private LinearLayout watchedButton, wishListButton, likeButton, downloadLayout,
            postCommentButton, shareButton, focusLayout, releaseDateLayout, userListLayout, runTimeLayout,
            imdbLayout, metascoreLayout, downloadButtonLayout, playButtonLayout, commentsCountLayout, likeCountLayout;
    private ProgressBar loadingBar;
    private RelativeLayout commentsButton;
    /**
     * baseUrl is read from preferences in initViews and prefixed to poster, image and crew paths.
     * selectedSource holds the text of the report reason last checked in the report dialog and
     * becomes the report title. movieId keeps the id exactly as it arrived in the intent.
     */
    private String baseUrl, movieId, primaryLang, secondaryLang, selectedPoster, selectedSource;
    private FirebaseAnalytics analytics;
    /**
     * posterWidth and posterHeight size the related-movie cards. watchCount and wishListCountValue
     * count accepted taps on the watched and wish-list buttons. A tap is accepted only while its
     * counter is 5 or less, so each button toggles at most six times per screen.
     */
    private int posterHeight, posterWidth, watchCount, wishListCountValue;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * canToggleWatched and canAddWishList are in-flight guards: a tap clears one and the request
     * callback sets it back, so a second tap while a request is pending is ignored. fromDeepLink
     * comes from the "dpLik" extra and changes what up and back navigation do.
     */
    private boolean contentLoaded = false, canToggleWatched = true, canAddWishList = true, fromDeepLink = false;
    /**
     * Full-screen poster dialog. It is rebuilt in each bindMovieDetails call and dismissed in
     * onDestroy.
     */
    Dialog posterDialog;
    /**
     * Created in getLatestComments and used by renderComments to format each comment's creation
     * time.
     */
    PersianDate persianDate;
    private Typeface boldFont, regularFont, lightFont;
    /**
     * Looked up in getLatestComments; each rendered comment row is added to commentsContainer.
     */
    LinearLayout commentsContainer, commentsHolder;
    private AppBarLayout appBar;
    private NestedScrollView scrollView;
    /**
     * Coordinates of the last ACTION_DOWN on the header poster image, written by that image's
     * touch listener.
     */
    float touchDownX, touchDownY;
    /**
     * Feature switches read once from preferences in initViews. isTrailer gates the trailer row;
     * isDownload and isPlay gate the download and play buttons.
     */
    private LinkConfig linkConfig;
    private TabLayout actorTabLayout;
    private ViewPager2 actorPager;
    /**
     * Created empty in initViews. bindMovieDetails adds the three crew fragments to it before it
     * is set on actorPager.
     */
    private ActorViewPagerAdapter actorAdapter;
    /**
     * Kept as a field so onDestroy can cancel its animations.
     */
    private TextAdComponent textAd;
    /**
     * Index into movie.getVideos(), taken from the "trl" extra. The value -1 means no trailer
     * dialog is opened after loading.
     */
    private int trailerIndex = -1;
    /**
     * retryCount counts scheduled download-link retries and is reset to 0 on success. With
     * maxRetries at 2, one load makes at most three requests.
     */
    private int retryCount = 0;
    private final int maxRetries = 2;
    /**
     * Owns the pending retry runnables, so onDestroy can drop them all with
     * removeCallbacksAndMessages(null).
     */
    private Handler retryHandler = new Handler();

    /**
     * Static hook. Any message posted to it runs toggleWishList on the screen that most recently
     * bound a movie, because bindMovieDetails replaces it on every bind.
     */
    public static Handler reloadHandler;

    /**
     * Opens a new instance of this same screen for a related movie, passing its id, poster and
     * name. The position indexes latestMovies, which loadLatestMovies assigns before it attaches
     * this listener.
     */
    LatestMovieListAdapter.OnItemClickListener latestItemClickListener = new LatestMovieListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(MovieDetailsActivity.this, MovieDetailsActivity.class);
                intent.putExtra("id", ((LatestMovie) latestMovies.get(position)).getMovieId());
                intent.putExtra("pic", ((LatestMovie) latestMovies.get(position)).getPoster());
                intent.putExtra("name", ((LatestMovie) latestMovies.get(position)).getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu whose item ids onOptionsItemSelected compares against.
        getMenuInflater().inflate(R.menu.a, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int itemId = item.getItemId();

            // Up navigation. For a deep-link launch it first starts StartBoyActivity, so that
            // screen opens in place of this one, and then finishes. It is the only branch that
            // returns true directly.
            if (itemId == android.R.id.home) {
                if (fromDeepLink) {
                    Intent intent = new Intent(MovieDetailsActivity.this, StartBoyActivity.class);
                    startActivity(intent);
                }
                finish();
                return true;

            } else if (itemId == R.id.i9) {

                // Opens search with TypeOfMedia.Movie as the "type" extra.
                Intent intent = new Intent(MovieDetailsActivity.this, SearchBoyActivity.class);
                intent.putExtra("type", TypeOfMedia.Movie);
                startActivity(intent);

            } else if (itemId == R.id.M8) {
                showReportDialog();

            } else if (itemId == R.id.T2) {

                // Opens help with HelpModel.Movie as its type extra.
                Intent helpIntent = new Intent(MovieDetailsActivity.this, HelpActivity.class);
                helpIntent.putExtra("type", HelpModel.Movie);
                startActivity(helpIntent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every branch except home falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then starts StartBoyActivity for deep-link
        // launches. finish() is called in both cases.
        super.onBackPressed();
        if (fromDeepLink) {

            Intent intent = new Intent(MovieDetailsActivity.this, StartBoyActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            final float scale = getResources().getDisplayMetrics().density;
            setContentView(R.layout.q);
            // Forces right-to-left layout for the whole window, whatever the device locale is.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            Bundle extras = getIntent().getExtras();

            if (extras != null) {

                // The id is kept as a string here and parsed with Integer.parseInt in getDetails.
                // A non-numeric id makes that parse throw; the throw is caught there, so no
                // details request is sent.
                movieId = extras.getString("id");
                if (extras.getBoolean("dpLik")) {
                    fromDeepLink = true;
                }

                // The optional "trl" extra picks a trailer to open once details load. An empty
                // value leaves trailerIndex at -1; a non-numeric value is logged and also leaves
                // it at -1.
                try {
                    if (TextValidation.isNotEmpty(extras.getString("trl")))
                        trailerIndex = Integer.parseInt(extras.getString("trl"));
                } catch (NumberFormatException n) {
                    n.printStackTrace();
                }

            } else {
                finish();
            }

            // Order matters. initViews creates preferences and looks up the views, and initApi
            // builds apiService. The two tasks and loadLatestMovies below need both before their
            // requests or callbacks run.
            setupToolbar();

            initViews();

            initApi();

            // Details and latest comments are started independently. Their responses can arrive in
            // any order, and each writes only to its own part of the page.
            new getDetails().execute((Void) null);

            new getLatestComments().execute((Void) null);

            loadLatestMovies();

            // Runs after the requests are queued, so the explanation dialog can appear over a page
            // that is still loading.
            requestNotificationPermissionIfNeeded();

            analytics = FirebaseAnalytics.getInstance(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        try {
            // Drops any pending download-link retry, so loadDownloadLinks is not called after the
            // screen is destroyed.
            if (retryHandler != null) {
                retryHandler.removeCallbacksAndMessages(null);
            }
            Runtime.getRuntime().gc();

            // Dismissing the poster dialog here stops its window from outliving the activity.
            if (posterDialog != null) {
                posterDialog.dismiss();
                posterDialog = null;
            }

            // The ad component exists only after a successful details response, hence the null
            // check.
            if (textAd != null) {
                textAd.cancelAnimations();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // When Config.UPDATE_SUBSCRIBE_FLAG is set, it is cleared first so the relaunched copy
            // does not restart again. The screen then finishes and starts itself again with its
            // original intent, reloading everything.
            if (Config.UPDATE_SUBSCRIBE_FLAG) {
                Config.UPDATE_SUBSCRIBE_FLAG = false;
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (requestCode == 135) {
                if (grantResults.length > 0) {
                    int permissionCheck = grantResults[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void requestNotificationPermissionIfNeeded() {
        try {
            // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). On older
            // versions nothing is asked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestNotificationPermission();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestNotificationPermission() {
        try {
            // Shows an explanation dialog first. The system prompt, with request code 135, is
            // raised only from its confirm button. Back presses and outside taps cannot dismiss
            // the dialog, so confirm is the only way out.
            View dialogView = LayoutInflater.from(this).inflate(R.layout.Z, null);
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            if (alertDialog.getWindow() != null) {
                // A transparent window background lets the inflated layout's own shape show as the
                // dialog.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            alertDialog.setView(dialogView);

            TextView dialogTitle = (TextView) dialogView.findViewById(R.id.Ca);
            TextView dialogMessage = (TextView) dialogView.findViewById(R.id.l1);
            TextView confirmButton = (TextView) dialogView.findViewById(R.id.U);

            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);

            dialogTitle.setVisibility(View.VISIBLE);
            dialogMessage.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);

            dialogTitle.setText(getResources().getString(R.string.a));
            dialogMessage.setText(getResources().getString(R.string.V0));
            confirmButton.setText(getResources().getString(R.string.f));

            alertDialog.show();

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        alertDialog.dismiss();
                        // Request code 135 is the one onRequestPermissionsResult checks.
                        ActivityCompat.requestPermissions(MovieDetailsActivity.this,
                                new String[]{Manifest.permission.POST_NOTIFICATIONS}, 135);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        try {
            // Each time the screen stops, the cache directory and the app data directory are
            // passed to ClearCache. The shared poster file written by saveSharedImage also lives
            // under the cache directory.
            ClearCache.clearDirectoryStub(getCacheDir(), getApplicationInfo().dataDir);
            super.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupStatusBar() {
        try {
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw behind the status bar.
            // Clearing the translucent flag and setting a transparent colour leaves the header
            // image visible through the bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            setTranslucentStatus(false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupToolbar() {
        try {
            // The toolbar becomes the action bar, with an up arrow and no title. The background
            // string has alpha 00 in #AARRGGBB form, so the bar is fully transparent over the
            // collapsing header.
            Toolbar toolbar = findViewById(R.id.Ia);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000ff")));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.u);
            setupStatusBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {

        try {
            // Three font weights are loaded once. boldFont styles snackbars, regularFont the
            // more-info dialog and lightFont comment text and crew tabs.
            boldFont = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");
            regularFont = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            lightFont = Typeface.createFromAsset(getAssets(), "fonts/IRANSansXFaNum-Light.ttf");

            collapsingToolbar = findViewById(R.id.I0);
            // The expanded title colour has zero alpha, which hides the collapsing toolbar title
            // while the header is expanded. The background colour also has zero alpha.
            collapsingToolbar.setExpandedTitleColor(Color.parseColor("#00ffffff"));
            collapsingToolbar.setBackgroundColor(Color.parseColor("#000000ff"));

            preferences = new Preferences(this);
            // readText44 is the image base prefixed to poster paths, here and in related-movie and
            // trailer-notification URLs. primaryLang is later prepended to trailer file paths when
            // a trailer plays.
            baseUrl = preferences.readText44();

            primaryLang = preferences.readText25();
            secondaryLang = preferences.readText24();

            releaseDateLayout = (LinearLayout) findViewById(R.id.q6);
            releaseDateText = (TextView) findViewById(R.id.r6);

            posterPager = (ViewPager) findViewById(R.id.ub);

            posterImage = (ImageView) findViewById(R.id.h7);
            titleText = (TextView) findViewById(R.id.Ca);
            faTitleText = (TextView) findViewById(R.id.f2);
            runTimeLayout = (LinearLayout) findViewById(R.id.c9);
            runTimeText = (TextView) findViewById(R.id.b9);
            imdbRatingText = (TextView) findViewById(R.id.sb);
            imdbVotesText = (TextView) findViewById(R.id.tb);
            genresText = (TextView) findViewById(R.id.L2);
            yearText = (TextView) findViewById(R.id.Hb);
            imdbLayout = (LinearLayout) findViewById(R.id.h3);
            metascoreLayout = (LinearLayout) findViewById(R.id.c5);
            metascoreText = (TextView) findViewById(R.id.d5);
            freeBadge = (ImageView) findViewById(R.id.z2);

            playButtonLayout = (LinearLayout) findViewById(R.id.Y6);
            userListLayout = (LinearLayout) findViewById(R.id.l);

            // Limited mode hides the user-list entry. The same flag later hides the trailer row
            // and the download options.
            if (preferences.isLimitedMode()) {
                userListLayout.setVisibility(View.GONE);
            }
            appBar = (AppBarLayout) findViewById(R.id.x);
            scrollView = (NestedScrollView) findViewById(R.id.d9);

            downloadButtonLayout = (LinearLayout) findViewById(R.id.w1);
            watchedButton = (LinearLayout) findViewById(R.id.v9);
            watchedIcon = (ImageView) findViewById(R.id.t9);
            wishListButton = (LinearLayout) findViewById(R.id.Ab);
            wishListIcon = (ImageView) findViewById(R.id.Bb);
            wishListText = (TextView) findViewById(R.id.Cb);

            likeButton = (LinearLayout) findViewById(R.id.s4);
            movieLikeIcon = (ImageView) findViewById(R.id.u4);
            commentsCountLayout = (LinearLayout) findViewById(R.id.o);
            commentCountText = (TextView) findViewById(R.id.Za);
            likeCountLayout = (LinearLayout) findViewById(R.id.p);
            likeCountText = (TextView) findViewById(R.id.ab);

            downloadLayout = (LinearLayout) findViewById(R.id.a7);
            loadingBar = (ProgressBar) findViewById(R.id.b7);
            shareButton = (LinearLayout) findViewById(R.id.O9);
            postCommentButton = (LinearLayout) findViewById(R.id.Fb);
            commentCountBadge = (TextView) findViewById(R.id.K0);

            // Pulses the post-comment button with a 6000 ms animation repeated six times, starting
            // as soon as the views exist.
            YoYo.with(Techniques.Pulse)
                    .duration(6000)
                    .repeat(6)
                    .playOn(postCommentButton);

            commentsButton = (RelativeLayout) findViewById(R.id.I3);

            focusLayout = (LinearLayout) findViewById(R.id.U4);
            // Gives this layout focus at startup instead of the first focusable view in the page.
            focusLayout.requestFocus();

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            // Converts configured dp sizes to pixels using the horizontal physical dpi over the
            // 160 dpi baseline, not the density bucket. With xdpi 320 the factor is 2, so a 100 dp
            // setting gives 200 px. These sizes go to the related-movie adapter.
            posterWidth = Math.round(Config.POSTER_WIDTH_IN_DP * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
            posterHeight = Math.round(Config.POSTER_HEIGHT_IN_DP * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));

            actorTabLayout = findViewById(R.id.d);
            actorPager = findViewById(R.id.e);

            actorAdapter = new ActorViewPagerAdapter(this);
            // Link settings come from preferences, not from the movie response, so they apply to
            // every movie screen alike.
            linkConfig = preferences.getLinkConfig();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit. "on" ORs it in and "off" ANDs with its
     * complement, leaving other window flags unchanged. The attributes must be written back with
     * setAttributes to take effect.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * doInBackground only enqueues a Retrofit call. On Android, Retrofit runs onResponse and
     * onFailure on the main thread, and all view binding happens there. The retry actions start a
     * fresh instance because an AsyncTask can be executed only once.
     */
    private class getDetails extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Content is hidden and the progress indicator started before the request, so a
                // half-filled page is never shown. bindMovieDetails reveals the content on
                // success.
                setContentVisible(false);
                RestProgress.showProgress(RestProgress.Step.start, MovieDetailsActivity.this);

                try {

                    // The details request uses the numeric form of movieId.
                    apiService.getMovieDetails(Integer.parseInt(movieId))
                            .enqueue(new Callback<MovieDetails>() {
                                @Override
                                public void onResponse(Call<MovieDetails> call, Response<MovieDetails> response) {
                                    try {
                                        if (response.isSuccessful()) {
                                            try {

                                                // movie must be stored before bindMovieDetails,
                                                // which reads it throughout, and before the trailer
                                                // block below.
                                                movie = response.body();
                                                bindMovieDetails();


                                                try {

                                                    // Guests get a dimmed like button (alpha 0.1) and
                                                    // messages on the three personal buttons instead of
                                                    // actions, because userMovie is never loaded for
                                                    // them.
                                                    if (!preferences.isLoggedIn()) {
                                                        likeButton.setAlpha(0.1f);
                                                        likeButton.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                SnackbarUtil.showMessage(MovieDetailsActivity.this, "برای لایک‌کردن اول باید عضو سینماکده بشی. عضویت رایگانه، بعدشم لیست فیلمای مورد علاقت همیشه پیشته! 🎬❤️ ");
                                                            }
                                                        });
                                                        wishListButton.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                SnackbarUtil.showMessage(MovieDetailsActivity.this, "📢 آپدیت لینک و دوبله؟ اول عضو شو تا خبرت کنیم!");
                                                            }
                                                        });
                                                        watchedButton.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                SnackbarUtil.showMessage(MovieDetailsActivity.this, "📽️ اگه می‌خوای لیست فیلم‌هایی که دیدی رو داشته باشی، اول باید عضو شی.");
                                                            }
                                                        });
                                                    } else {

                                                        // Logged-in users need a second request for per-user
                                                        // state, keyed by the id from the first response
                                                        // body. Only when it succeeds are the watched,
                                                        // wish-list and like controls armed; a network
                                                        // failure is only logged.
                                                        apiService.getUserMovieDetails(Integer.parseInt(response.body().getId()))
                                                                .enqueue(new Callback<MovieDetails>() {
                                                                    @Override
                                                                    public void onResponse(Call<MovieDetails> call1, Response<MovieDetails> response1) {
                                                                        try {
                                                                            if (response1.isSuccessful()) {

                                                                                userMovie = response1.body();
                                                                                setupWatchedButton();
                                                                                refreshWishListButton();
                                                                                // Tints the like icon from the stored liked value
                                                                                // before any tap is possible.
                                                                                setLikedTint(userMovie.getLikedValue());

                                                                                likeButton.setOnClickListener(new View.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(View view) {
                                                                                        // Flips the like. A likedValue of 1 means liked, so
                                                                                        // a liked movie is unliked and any other value is
                                                                                        // liked.
                                                                                        setLikedState(!(userMovie.getLikedValue() == 1));
                                                                                    }
                                                                                });
                                                                            }
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onFailure(Call<MovieDetails> call1, Throwable t) {
                                                                        Log.d("emi", " 222 " + t.getMessage());
                                                                    }
                                                                });
                                                    }



                                                    // The text ad and download links are requested only
                                                    // after details succeed; loadDownloadLinks needs
                                                    // movie.getId().
                                                    loadTextAdView();

                                                    loadDownloadLinks();

                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                }

                                                // Opens the trailer chosen by the launch intent. An
                                                // index past the end of getVideos() throws and is
                                                // swallowed by the enclosing catch, so the page
                                                // still shows, just without the dialog.
                                                if (trailerIndex >= 0) {

                                                    Bundle args = new Bundle();

                                                    TrailerNotification trailerNotification = new TrailerNotification();
                                                    trailerNotification.setTrailer(movie.getVideos().get(trailerIndex));
                                                    trailerNotification.setId(movie.getId());
                                                    trailerNotification.setMessage("MSG");
                                                    trailerNotification.setName(movie.getFaTitle());
                                                    trailerNotification.setGenre(movie.getGenres());
                                                    trailerNotification.setYear(movie.getYear());
                                                    trailerNotification.setWishList(movie.isInTheWishList());
                                                    trailerNotification.setType(TypeOfMedia.Movie);

                                                    // Notification poster URL: image base, then the
                                                    // movie's poster path, then the size suffix from
                                                    // Config.
                                                    trailerNotification.setPoster(preferences.readText44() + movie.getPoster() + Config.getPosterImageSize(MovieDetailsActivity.this));

                                                    args.putSerializable("tr", trailerNotification);

                                                    // The trailer dialog is shown through the framework
                                                    // FragmentManager, while the bottom sheets elsewhere
                                                    // use getSupportFragmentManager.
                                                    FragmentManager fm = getFragmentManager();
                                                    PlayTrailerDialogFragment playTrailerDialogFragment = new PlayTrailerDialogFragment();
                                                    playTrailerDialogFragment.setArguments(args);
                                                    playTrailerDialogFragment
                                                            .show(fm, "dialog");
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {

                                            try {
                                                // An unsuccessful response keeps content hidden,
                                                // switches progress to failure and offers an
                                                // indefinite retry that repeats the whole details
                                                // load.
                                                setContentVisible(false);
                                                RestProgress.showProgress(RestProgress.Step.failure, MovieDetailsActivity.this);
                                                Snackbar snackbar = Snackbar.make(titleText, getResources().getString(R.string.x0), Snackbar.LENGTH_INDEFINITE).setAction("تلاش مجدد", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        new MovieDetailsActivity.getDetails().execute((Void) null);
                                                    }
                                                });
                                                // The snackbar's text and action views are found by
                                                // their Material ids so both can use boldFont. The
                                                // same pattern recurs for every custom snackbar
                                                // here.
                                                View snackbarView = snackbar.getView();
                                                TextView titleTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                                                TextView buttonTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
                                                titleTextView.setTypeface(boldFont);
                                                buttonTextView.setTypeface(boldFont);

                                                snackbar.show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<MovieDetails> call, Throwable t) {
                                    try {
                                        // A network failure is handled like an unsuccessful
                                        // response, but the snackbar is anchored on watchedIcon
                                        // and uses a fixed connection-error message.
                                        setContentVisible(false);
                                        RestProgress.showProgress(RestProgress.Step.failure, MovieDetailsActivity.this);

                                        Snackbar snackbar = Snackbar.make(watchedIcon, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE).setAction("تلاش مجدد", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                new MovieDetailsActivity.getDetails().execute((Void) null);
                                            }
                                        });
                                        View snackbarView = snackbar.getView();
                                        TextView titleTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                                        TextView buttonTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
                                        titleTextView.setTypeface(boldFont);
                                        buttonTextView.setTypeface(boldFont);
                                        snackbar.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Shows or hides the app bar and scroll view together. GONE rather than INVISIBLE means they
     * take no space while loading or after an error.
     */
    private void setContentVisible(boolean visible) {
        try {
            if (visible) {
                appBar.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
            } else {
                appBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after download links arrive and scans them once. Persian counts when a link has a
     * subtitle file or an embedded subtitle; English counts when it has an English subtitle file.
     * With links [A with subtitle, B with English subtitle], both flags are true at B, the loop
     * breaks, and the combined label is shown.
     */
    private void setupSubtitles() {
        try {
            LinearLayout subtitleButton = (LinearLayout) findViewById(R.id.aa);
            TextView subtitleStatus = (TextView) findViewById(R.id.ba);

            // With no links the button is hidden, and the method returns before reaching the
            // requirement row.
            if (downloadLinks == null || downloadLinks.isEmpty()) {
                subtitleButton.setVisibility(View.GONE);
                return;
            }

            boolean hasPersian = false;
            boolean hasEnglish = false;

            for (int i = 0; i < downloadLinks.size(); i++) {
                if (TextValidation.isNotEmpty(((MovieDownloadLinks) downloadLinks.get(i)).getSubtitle()) ||
                        ((MovieDownloadLinks) downloadLinks.get(i)).isEmbeddedSubtitle()) {
                    hasPersian = true;
                }
                if (TextValidation.isNotEmpty(((MovieDownloadLinks) downloadLinks.get(i)).getEnSubtitle())) {
                    hasEnglish = true;
                }
                if (hasPersian && hasEnglish) {
                    break;
                }
            }

            if (!hasPersian && !hasEnglish) {
                subtitleButton.setVisibility(View.GONE);
            } else {
                subtitleButton.setVisibility(View.VISIBLE);
                subtitleStatus.setText(subtitleLabel(hasPersian, hasEnglish));
                // Final copies of the flags, so the lambda can capture them for its message.
                final boolean persian = hasPersian;
                final boolean english = hasEnglish;
                subtitleButton.setOnClickListener(v -> {
                    try {
                        SnackbarUtil.showMessage(MovieDetailsActivity.this, subtitleMessage(persian, english));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            // The requirement row follows the movie's own hasDownloadLinks flag, not the subtitle
            // scan.
            LinearLayout requirementLayout = (LinearLayout) findViewById(R.id.r3);
            if (movie.isHasDownloadLinks()) requirementLayout.setVisibility(View.VISIBLE);
            else requirementLayout.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Label for the subtitle row. setupSubtitles hides the row when both flags are false, so the
     * empty string is never shown from there.
     */
    private String subtitleLabel(boolean hasPersian, boolean hasEnglish) {
        if (hasPersian && hasEnglish) return "فارسی و انگلیسی";
        if (hasPersian) return "فارسی";
        if (hasEnglish) return "انگلیسی";
        return "";
    }

    /**
     * The sentence chosen by the flags is always followed by the same closing clause. With both
     * flags false, only that clause is returned.
     */
    private String subtitleMessage(boolean hasPersian, boolean hasEnglish) {
        StringBuilder sb = new StringBuilder();
        if (hasPersian && hasEnglish) {
            sb.append("این فیلم همراه با زیرنویس پارسی و انگلیسی ارائه شده است");
        } else if (hasPersian) {
            sb.append("این فیلم همراه با زیرنویس پارسی ارائه شده است");
        } else if (hasEnglish) {
            sb.append("این فیلم همراه با زیرنویس انگلیسی برای تقویت زبان انگلیسی ارائه شده است");
        }
        sb.append(" (هم به‌صورت چسبیده و هم به‌صورت جداگانه قابل دانلود است).");
        return sb.toString();
    }

    /**
     * Fills every static part of the page from movie and wires the handlers that read it; it runs
     * once per successful details response. It ends by revealing the content. reloadHandler is
     * created outside the try, so it is replaced even if binding threw partway.
     */
    private void bindMovieDetails() {
        try {

            yearText.setText("[" + movie.getYear() + "]");

            titleText.setText(movie.getTitle());

            faTitleText.setText(movie.getFaTitle());

            // A runtime of "0" means unknown. The row is made visible only for other values;
            // otherwise its visibility is left as the layout set it.
            if (!movie.getRunTime().equals("0")) {
                runTimeText.setText(String.format("%s دقیقه", movie.getRunTime()));
                runTimeLayout.setVisibility(View.VISIBLE);
            }

            // A rating of "0" hides the IMDb block. Votes are parsed as a long for
            // eMiNumberFormat.format2. If parsing fails, for example on "1,234", the raw string is
            // shown instead.
            if (!movie.getImdbRating().equals("0")) {
                imdbRatingText.setText(movie.getImdbRating());
                try {
                    eMiNumberFormat eMiNumberFormat = new eMiNumberFormat();
                    imdbVotesText.setText(eMiNumberFormat.format2(Long.parseLong(movie.getImdbVotes())));
                } catch (Exception e) {
                    e.printStackTrace();
                    imdbVotesText.setText(movie.getImdbVotes());
                }

                imdbLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            SnackbarUtil.showMessage(MovieDetailsActivity.this, "🎬 معتبرترین پایگاه اطلاعاتی فیلم و سریال است که میلیون‌ها کاربر از سراسر دنیا در آن امتیاز می‌دهند. ⭐ نمره این فیلم میانگین رأی کاربران است و از ۱ تا ۱۰ محاسبه می‌شود؛ هرچه بالاتر، بهتر! 📊");
                            View modalSheetView = LayoutInflater.from(MovieDetailsActivity.this).inflate(R.layout.S, null);
                            // Besides the snackbar text, a tap also opens the R.layout.S view
                            // inside a ModernBottomSheetDialogFragment.
                            new ModernBottomSheetDialogFragment(modalSheetView).show(getSupportFragmentManager(),"ModernBottomSheet");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                imdbLayout.setVisibility(View.GONE);
            }
            // Metascore is an int; 0 or less hides the block.
            if (movie.getMetascore() > 0) {
                metascoreText.setText(String.valueOf(movie.getMetascore()));
                metascoreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            SnackbarUtil.showMessage(MovieDetailsActivity.this, "🎭 متاکریتیک یک مرجع حرفه‌ای نقد فیلم است که میانگین امتیاز منتقدان را محاسبه می‌کند. 🎬 امتیازات از ۱ تا ۱۰۰ بوده و عدد بالاتر نشان‌دهنده کیفیت بهتر فیلم است. 📊");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                metascoreLayout.setVisibility(View.GONE);
            }
            genresText.setText(movie.getGenres());
            final TextView overviewText = findViewById(R.id.K6);
            final TextView seeMoreText = findViewById(R.id.Ha);
            final ViewGroup parent = (ViewGroup) overviewText.getParent();
            final String overview = movie.getOverview();

            // Overviews longer than 300 characters are cut to their first 300 plus an ellipsis,
            // and the see-more link is shown. A 450-character overview shows 300 characters and
            // "...". A null or short overview is set as is, and the link stays hidden.
            if (overview != null && overview.length() > 300) {
                overviewText.setText(overview.substring(0, 300) + "...");
                seeMoreText.setVisibility(View.VISIBLE);
            } else {
                overviewText.setText(overview);
                seeMoreText.setVisibility(View.GONE);
            }

            // isExpanded lives in the anonymous listener, so each bind starts collapsed. The link
            // is visible only in the over-300 branch, so substring(0, 300) here always has enough
            // characters.
            seeMoreText.setOnClickListener(new View.OnClickListener() {
                boolean isExpanded = false;

                @Override
                public void onClick(View v) {
                    // Animates the parent's size change when the text switches between short and
                    // full.
                    TransitionManager.beginDelayedTransition(parent);
                    if (isExpanded) {
                        overviewText.setEllipsize(TextUtils.TruncateAt.END);
                        overviewText.setText(overview.substring(0, 300) + " ...");
                        seeMoreText.setText(" ادامه توضیحات ");
                    } else {
                        overviewText.setEllipsize(null);
                        overviewText.setText(overview);
                        seeMoreText.setText(" بستن توضیحات ");
                    }
                    isExpanded = !isExpanded;
                }
            });
            // The like count and the comments section both read movie, so they are set up inside
            // binding.
            setupLikeCount();
            setupComments();
            // The certification row is shown only when a value exists, translated by
            // CertificationTranslator.
            if(movie.getCertification() != null){
                LinearLayout certificationLayout = findViewById(R.id.l0);
                TextView certificationText = findViewById(R.id.k0);
                certificationText.setText(CertificationTranslator.translate(movie.getCertification()));
                certificationLayout.setVisibility(View.VISIBLE);
            }
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;

            // Full-screen poster dialog, shown by the header poster's touch listener. It has no
            // title and a transparent window.
            posterDialog = new Dialog(this);
            posterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            posterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final ImageView imgDialog = new ImageView(this);
            float density = getResources().getDisplayMetrics().density;

            ProgressBar _progressBar = new ProgressBar(this);
            _progressBar.setIndeterminate(true);

            // A tap anywhere on the large image closes the dialog.
            imgDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        posterDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Large poster URL: image base, then the poster path, then the big-size suffix,
            // fit-centred into the dialog image.
            GlideMi.getInstance().loadImageWithOptions(this, preferences.readText44() + movie.getPoster() + Config.getPosterImageBigSize(this), imgDialog, R.drawable.H, R.drawable.I, null, true, true, false, GlideMi.ScaleType.FIT_CENTER);

            // The spinner is 50 dp square converted to pixels, so density 3 gives 150 px. The
            // image view is added after it and fills the dialog, so it lies above the spinner.
            posterDialog.addContentView(_progressBar, new RelativeLayout.LayoutParams((int) (50 * getResources().getDisplayMetrics().density), (int) (50 * getResources().getDisplayMetrics().density)));
            posterDialog.addContentView(imgDialog, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


            // In the TV UI mode the divider becomes 2, halving the pager and app bar height taken
            // from DeviceDensity. For example, 1080 px becomes 540 px.
            List images = movie.getImages();
            DeviceDensity deviceDensity = new DeviceDensity(this);
            int divider = 1;
            UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                divider = 2;

            }
            posterPager.getLayoutParams().height = deviceDensity.getScale(false).height / divider;
            appBar.getLayoutParams().height = deviceDensity.getScale(false).height / divider;

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            int displayWidth = displayMetrics.widthPixels;
            // Slide height for the image adapter: 240 dp scaled by the horizontal dpi. xdpi 480
            // gives round(240 × 3) = 720 px.
            int height = Math.round(240 * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));


            posterPager.setAdapter(new MovieSliderImageAdapter(this, images, displayWidth, height));
            posterPager.setAdapter(new MovieSliderImageAdapter(this, images, displayWidth, height));

            // Binds the page indicator to the pager: radius 4, red selected dot, thin-worm
            // animation, interactive while dragging.
            PageIndicatorView pageIndicatorView = findViewById(R.id.L6);
            pageIndicatorView.setViewPager(posterPager);
            pageIndicatorView.setInteractiveAnimation(true);
            pageIndicatorView.setRadius(4);
            pageIndicatorView.setSelectedColor(Color.parseColor("#eb1414"));
            pageIndicatorView.setAnimationType(AnimationType.THIN_WORM);
            pageIndicatorView.setVisibility(View.VISIBLE);

            // Tells taps from swipes by horizontal travel. Under 5 px between down and up counts
            // as a tap and opens the slider at the current page: down at 100 and up at 103 opens
            // it, while up at 140 lets the pager swipe. Otherwise it returns false, so events
            // still reach the ViewPager.
            posterPager.setOnTouchListener(new View.OnTouchListener() {
                float downX = 0;
                float lastX = 0;
                final float THRESHOLD = 5;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            downX = motionEvent.getX();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            lastX = motionEvent.getX();
                            if (Math.abs(downX - lastX) < THRESHOLD) {
                                openSlider(images, posterPager.getCurrentItem());
                                return true;
                            }
                            lastX = 0;
                            downX = 0;
                            break;
                        }
                    }
                    return false;
                }
            });

            // Both badges read flags from movie, so they are set up only after details exist.
            setupDubbedBadge();
            setupFreeBadge();

            // The share button's path: showPosterZoom calls showPosterDialog, which loads the big
            // poster and hands it to shareMovie.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showPosterZoom();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Both the comment-list entry and the post button open the post-comment screen for the
            // movie itself, with no parent, hint or comment id.
            LinearLayout commentsListButton = (LinearLayout) findViewById(R.id.Gb);
            commentsListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    openPostComment(false, null,null, null);
                }
            });

            postCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    openPostComment(false, null,null, null);
                }
            });
            // Opens user lists filtered to this movie, for the current user id read from
            // preferences.
            userListLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ListFilter listFilter = new ListFilter();
                        listFilter.setUserId(preferences.readText21());
                        listFilter.setUserListType(UserListType.Movie);
                        listFilter.setEntityId(movieId);
                        Intent intent = new Intent(MovieDetailsActivity.this, UserListV2Activity.class);
                        intent.putExtra("lif", listFilter);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            List<MovieTrailer> movieTrailers = movie.getVideos();

            // The trailer section is hidden when there are no videos, in limited mode, or when
            // linkConfig turns trailers off.
            if (movieTrailers.isEmpty() || preferences.isLimitedMode() || !linkConfig.isTrailer()) {
                findViewById(R.id.R5).setVisibility(View.GONE);
            } else {

                RecyclerView trailerVideoListView = (RecyclerView) findViewById(R.id.Q5);
                MovieTrailerListAdapter adapter = new MovieTrailerListAdapter(this, movieTrailers, primaryLang, secondaryLang);
                // Horizontal with reverseLayout true, so the first trailer sits at the end edge.
                // The view cache equals the trailer count, keeping every cell bound.
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
                trailerVideoListView.setLayoutManager(layoutManager);
                trailerVideoListView.setItemAnimator(new DefaultItemAnimator());
                trailerVideoListView.setItemViewCacheSize(movie.getVideos().size());
                trailerVideoListView.setHasFixedSize(true);
                trailerVideoListView.setAdapter(adapter);

                trailerVideoListView.setNestedScrollingEnabled(false);
                trailerVideoListView.setFocusable(false);

                adapter.setOnVideoTrailerClickListener(new MovieTrailerListAdapter.onVideoTrailerClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            Intent intent = new Intent(MovieDetailsActivity.this, PlayerActivity.class);
                            // Trailer URL: the primaryLang prefix plus the video's file path. The
                            // title joins the Persian movie title and the trailer name.
                            intent.putExtra("videoPlayer", new VideoPlayer(movie.getFaTitle() + " - " + movie.getVideos().get(position).getName(), primaryLang + movie.getVideos().get(position).getFile(), movie.getVideos().get(position).getCover(), DownloadType.trailer, DownloadType.movie, false, movie.getVideos().get(position).getId()));
                            startActivity(intent);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }

            // Three fragments are always added in fixed order: cast, directors, writers. Tab
            // positions 0, 1 and 2 map to those lists even when one is empty.
            List actors = movie.getCasts();
            List directors = movie.getDirectors();
            List writers = movie.getWriters();

            // افزودن تب‌ها
            actorAdapter.addFragment(ActorFragment.newInstance(actors, baseUrl));
            actorAdapter.addFragment(ActorFragment.newInstance(directors, baseUrl));
            actorAdapter.addFragment(ActorFragment.newInstance(writers, baseUrl));

            actorPager.setAdapter(actorAdapter);
            // Swiping is turned off, so crew pages change only through the tabs.
            actorPager.setUserInputEnabled(false);

            // اتصال tab به viewpager
            new TabLayoutMediator(actorTabLayout, actorPager, (tab, position) -> {
                // نمایش تب‌های فیلتر شده
                if (position == 0 && !actors.isEmpty()) {
                    tab.setText("بازیگران");
                } else if (position == 1 && !directors.isEmpty()) {
                    tab.setText("تیم کارگردانی");
                } else if (!writers.isEmpty()) {
                    tab.setText("تیم نویسنده");
                }

            }).attach();

            // Custom tab views can be set only after attach() has created the tabs. Each tab gets
            // a centred TextView in the light font at 14 sp, coloured t when selected and u
            // otherwise.
            actorTabLayout.setTabRippleColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.k)));

            for (int i = 0; i < actorTabLayout.getTabCount(); i++) {
                TextView tabTextView = new TextView(this);
                tabTextView.setText(actorTabLayout.getTabAt(i).getText());
                tabTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/IRANSansXFaNum-Light.ttf"));
                tabTextView.setTextSize(14);
                tabTextView.setGravity(Gravity.CENTER); // تراز مرکزی
                tabTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tabTextView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                if (i == actorTabLayout.getSelectedTabPosition()) {
                    tabTextView.setTextColor(ContextCompat.getColor(this, R.color.t));
                } else {
                    tabTextView.setTextColor(ContextCompat.getColor(this, R.color.u));
                }

                actorTabLayout.getTabAt(i).setCustomView(tabTextView);
            }
            // Keeps the custom tab text colours in step with selection, since the TabLayout's own
            // text colours do not apply to custom views.
            actorTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    View view = tab.getCustomView();
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.t)); // رنگ برای تب انتخاب شده
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    View view = tab.getCustomView();
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.u)); // رنگ برای تب ناانتخاب
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            // The header poster uses the regular-size suffix; the zoom dialog uses the big one.
            selectedPoster = movie.getPoster();

            GlideMi.getInstance().loadImage(this, baseUrl + selectedPoster + Config.getPosterImageSize(this), posterImage, R.drawable.H, R.drawable.I, null, true);

            // Shows the dialog on ACTION_DOWN and returns true, consuming every touch on the
            // poster, so it opens on first contact rather than on a click.
            posterImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            posterDialog.show();

                            // گرفتن مختصات لمس
                            touchDownX = event.getX();
                            touchDownY = event.getY();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
            LinearLayout countryLayout = (LinearLayout) findViewById(R.id.c1);
            TextView countryName = (TextView) findViewById(R.id.d1);
            LinearLayout langLayout = (LinearLayout) findViewById(R.id.x3);
            TextView langName = (TextView) findViewById(R.id.y3);

            // Unknown country or language codes give null, which hides their rows. Production
            // companies are shown as given.
            CountryLanguageMapping.Country country = CountryLanguageMapping.findCountry(movie.getProductionCountries());
            if (country != null) {
                countryName.setText(country.name);
            } else {
                countryLayout.setVisibility(View.GONE);
            }

            CountryLanguageMapping.Language language = CountryLanguageMapping.findLanguage(movie.getOriginalLanguage());
            if (language != null) {
                langName.setText(language.name);
            } else {
                langLayout.setVisibility(View.GONE);
            }
            LinearLayout proCompLayout = (LinearLayout) findViewById(R.id.o7);
            TextView proCompName = (TextView) findViewById(R.id.p7);
            proCompName.setText(movie.getProductionCompanies());

            // Builds the more-info dialog on each click from the same layout as the permission
            // dialog, showing only the title, message and OK button.
            findViewById(R.id.e2).setOnClickListener(v -> {

                View dialogView = LayoutInflater.from(this).inflate(R.layout.Z, null);
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();

                if (alertDialog.getWindow() != null) {
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                alertDialog.setView(dialogView);
                TextView dialogTitle = dialogView.findViewById(R.id.Ca);
                TextView tvSubtitle = dialogView.findViewById(R.id.l1);
                TextView dialogMessage = dialogView.findViewById(R.id.n1);
                TextView tvCancel = dialogView.findViewById(R.id.U);
                TextView btnOk = dialogView.findViewById(R.id.V);

                dialogTitle.setVisibility(View.VISIBLE);
                tvSubtitle.setVisibility(View.GONE);
                dialogMessage.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                btnOk.setVisibility(View.VISIBLE);

                dialogTitle.setText("اطلاعات بیشتر");

                // SpannableWithColor colours each label with u and each value with t; labels and
                // values are appended in pairs.
                SpannableStringBuilder spannable = new SpannableStringBuilder();
                SpannableWithColor spannableWithColor = new SpannableWithColor(this);

                spannable.append(spannableWithColor.colorText("کشور تولید کننده: ", R.color.u))
                        .append(spannableWithColor.colorText(movie.getProductionCountries(), R.color.t))
                        .append("\n");

                spannable.append(spannableWithColor.colorText("زبان: ", R.color.u))
                        .append(spannableWithColor.colorText(movie.getOriginalLanguage(), R.color.t))
                        .append("\n");

                spannable.append(spannableWithColor.colorText("تولید شده در کمپانی های: ", R.color.u))
                        .append(spannableWithColor.colorText(movie.getProductionCompanies(), R.color.t))
                        .append("\n");

                // Budget and revenue appear only when non-empty and not "0", with US digit
                // grouping: a budget of "150000000" becomes "150,000,000" followed by the dollar
                // label. Budget is parsed as an int and revenue as a long.
                if (TextValidation.isNotEmpty(movie.getBudget()) && !movie.getBudget().equals("0")) {
                    String budgetFormatted = java.text.NumberFormat.getNumberInstance(Locale.US)
                            .format(Integer.parseInt(movie.getBudget())) + " دلار";

                    spannable.append(spannableWithColor.colorText("بودجه فیلم: ", R.color.u))
                            .append(spannableWithColor.colorText(budgetFormatted, R.color.t))
                            .append("\n");
                }

                if (TextValidation.isNotEmpty(movie.getRevenue()) && !movie.getRevenue().equals("0")) {

                    String revenueFormatted = NumberFormat.getNumberInstance(Locale.US)
                            .format(Long.parseLong(movie.getRevenue())) + " دلار";

                    spannable.append(spannableWithColor.colorText("درآمد: ", R.color.u))
                            .append(spannableWithColor.colorText(revenueFormatted, R.color.t))
                            .append("\n");
                }

                // The release date is converted by PersianDate.format with its default pattern. It
                // is appended last, so it has no trailing newline.
                if (TextValidation.isNotEmpty(movie.getReleaseDate())) {

                    PersianDate persianDate = new PersianDate();

                    String releaseText = persianDate.format(movie.getReleaseDate(), persianDate.defaultFormat, true, true, false, false);

                    spannable.append(spannableWithColor.colorText("تاریخ اکران: ", R.color.u))
                            .append(spannableWithColor.colorText(releaseText, R.color.t));
                }

                dialogMessage.setText(spannable);
                dialogMessage.setTextDirection(View.TEXT_DIRECTION_RTL);
                dialogMessage.setTypeface(regularFont);

                btnOk.setText("اوکی");
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog.show();

            });
            // Binding is done. The scroll reset is posted so it runs after layout, progress
            // switches to the response state and the hidden content is revealed.
            contentLoaded = true;
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            });
            RestProgress.showProgress(RestProgress.Step.response, this);
            titleText.setFocusable(true);
            setContentVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

         // Returning false from the callback means Handler.handleMessage still runs after
         // toggleWishList.
         reloadHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                try {
                    toggleWishList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

    }

    /**
     * Play path. It builds the same kind of model as the download button, but with downloadMode
     * false and no file-name suffix on the subtitle URL, and shows it in
     * PlayPickerBottomSheetFragment with an empty callback.
     */
    public void openDownloadPicker() {
        try {
            List selectedLinks = new ArrayList();
            for (MovieDownloadLinks link : (List<MovieDownloadLinks>) downloadLinks) {

                if (link.getVideoResolution().equals(VideoResolution.SD480) ||
                        link.getVideoResolution().equals(VideoResolution.SD360) ||
                        link.getVideoResolution().equals(VideoResolution.SD240) ||
                        (link.getVideoResolution().equals(VideoResolution.HD720) && link.getVideoCodecs().equals(VideoCodecs.X265)) ||
                        (link.getVideoResolution().equals(VideoResolution.HD720) && link.isDubbed())) {
                    selectedLinks.add(link);
                }

            }

            DownloadDialogModel downloadDialogModel = new DownloadDialogModel();
            downloadDialogModel.setTitle(movie.getId());
            downloadDialogModel.setUrl(movie.getFaTitle());
            downloadDialogModel.setSubtitleUrl(movie.getTitle() + "_" + movie.getYear());
            downloadDialogModel.setType(DownloadType.movie);
            downloadDialogModel.setDownloadMode(false);
            downloadDialogModel.setLinks(downloadLinks);

            // With more than one image, a random one becomes the poster: for 4 images, nextInt(4)
            // picks index 0 to 3. With one or none, no poster URL is set.
            if (movie.getImages().size() > 1)
                downloadDialogModel.setPosterUrl(baseUrl + movie.getImages().get(new Random().nextInt(movie.getImages().size())));

            // Only free movies set enabled here; otherwise the model keeps whatever enabled value
            // it starts with.
            if (movie.isFree()) downloadDialogModel.setEnabled(true);

            downloadDialogModel.setReferer("");
            downloadDialogModel.setFullAccess(true);
            PlayPickerBottomSheetFragment playPickerBottomSheetFragment = new PlayPickerBottomSheetFragment(downloadDialogModel, -1, (selectedContentUrl, downloadType, fullAccess) -> {
            });

            playPickerBottomSheetFragment.show(getSupportFragmentManager(), "selectLink");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the name, this starts sharing: it passes the big-size poster URL to
     * showPosterDialog.
     */
    private void showPosterZoom() {
        try {
            showPosterDialog(preferences.readText44() + movie.getPoster() + Config.getPosterImageBigSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a cancellable progress dialog while Glide loads the bitmap. On success it saves and
     * shares the image; on fallback it shows an error toast. Both paths dismiss the dialog.
     */
    private void showPosterDialog(String posterUrl) {

        try {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.Z, null);
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            alertDialog.setView(dialogView);

            ProgressBar progressBar = dialogView.findViewById(R.id.H4);

            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);

            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
            alertDialog.show();

            GlideMi.getInstance().loadBitmap(this, posterUrl, R.drawable.I, new GlideMi.BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    try {
                        shareMovie(saveSharedImage(bitmap));
                        alertDialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onBitmapFallback(Bitmap fallbackBitmap) {
                    Toast.makeText(MovieDetailsActivity.this, "خطا در اشتراک گذاری", Toast.LENGTH_LONG).show();
                    alertDialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to images/shared_image.jpg under the cache
     * directory, overwriting the previous share, and returns a FileProvider content URI. Any
     * failure returns null, which shareMovie then puts in the stream extra.
     */
    private Uri saveSharedImage(Bitmap bitmap) {
        try {
            File cachePath = new File(getCacheDir(), "images");
            try {
                cachePath.mkdirs();
                File imageFile = new File(cachePath, "shared_image.jpg");
                FileOutputStream stream = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                stream.flush();
                stream.close();
                // The authority string must match a FileProvider declared in the manifest, or
                // getUriForFile throws.
                return FileProvider.getUriForFile(this, "com.pelrilia.app.fileprovider", imageFile);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void shareMovie(Uri uri) {
        try {
            String faTitle = movie.getFaTitle();
            String year = movie.getYear();
            String lineSeparator = System.getProperty("line.separator");
            // The share text is the movie label, Persian title and year, a line break, then the
            // preference text with each "---" turned into a line separator.
            String shareText = preferences.readText39().replaceAll("---", System.getProperty("line.separator"));

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEXT, "فیلم " + faTitle + " " + year + lineSeparator + shareText);
            // Grants the receiving app read access to the content URI; without it the target could
            // not open the cached image.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/png");
            startActivity(Intent.createChooser(intent, "@cinemakadeApp"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The report dialog cannot be cancelled, so it closes only through Cancel or a successful
     * submit.
     */
    private void showReportDialog() {

        try {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.W, null);

            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setView(dialogView);

            RadioGroup reportForm = (RadioGroup) dialogView.findViewById(R.id.Q4);
            EditText reportMessage = (EditText) dialogView.findViewById(R.id.N8);
            Button btnCancel = (Button) dialogView.findViewById(R.id.F0);
            Button btnSubmit = (Button) dialogView.findViewById(R.id.w9);

            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);

            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            reportMessage.setTypeface(face);
            btnCancel.setTypeface(face);
            btnSubmit.setTypeface(face);

            final int childCount = reportForm.getChildCount();
            if (childCount > 0) {
                // Applies the regular font to every RadioButton child and skips other children;
                // the loop order does not matter.
                for (int index = childCount - 1; index >= 0; --index) {
                    View child = reportForm.getChildAt(index);
                    if (child instanceof RadioButton) {
                        ((RadioButton) child).setTypeface(face);
                    }
                }
            }

            reportForm.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try {
                        // Stores the checked option's text as the report title, then changes the
                        // message hint to match the option id.
                        RadioButton rd = (RadioButton) group.getChildAt(group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId())));
                        selectedSource = (String) rd.getText();
                        int checkedRadioButtonId = group.getCheckedRadioButtonId();
                        if (checkedRadioButtonId == R.id.j3) {
                            reportMessage.setHint("لطفا دقیقه محتوای نا مناسب را مشخص نمایید");
                        } else if (checkedRadioButtonId == R.id.s3
                                || checkedRadioButtonId == R.id.J6) {
                            reportMessage.setHint("لطفا توضیح دهید");
                        } else if (checkedRadioButtonId == R.id.da
                                || checkedRadioButtonId == R.id.B
                                || checkedRadioButtonId == R.id.v1
                                || checkedRadioButtonId == R.id.F6) {
                            reportMessage.setHint("لطفا شماره لینک را مشخص نمایید");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Submit disables itself first, so repeated taps cannot send duplicate
                        // reports. Every rejection and every failed or false response re-enables
                        // it; only a true body closes the dialog.
                        btnSubmit.setEnabled(false);
                        if (reportForm.getCheckedRadioButtonId() == -1) {
                            Toast.makeText(MovieDetailsActivity.this, "لطفا یکی از گزینه های بالا را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                            btnSubmit.setEnabled(true);
                        } else if (!TextValidation.isNotEmpty(reportMessage.getText().toString()) && (reportMessage.getText().toString().length() <= 3)) {
                            Toast.makeText(MovieDetailsActivity.this, "لطفا توضیح مربوطه را شرح نمایید", Toast.LENGTH_SHORT).show();
                            btnSubmit.setEnabled(true);
                        } else {
                            // The report carries the movie id, the movie report type, the chosen
                            // reason as title and the typed text.
                            Report movieReport = new Report();
                            movieReport.setEntityId(movie.getId());
                            movieReport.setReportType(ReportType.Movie);
                            movieReport.setTitle(selectedSource);
                            movieReport.setMessage(reportMessage.getText().toString());

                            apiService.sendReport(movieReport).enqueue(new Callback<Boolean>() {
                                @Override
                                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                    try {
                                        if (response.isSuccessful() && response.body()) {
                                            alertDialog.dismiss();
                                            Toast.makeText(MovieDetailsActivity.this, "گزارش شما با موفقیت به دست ما رسید", Toast.LENGTH_SHORT).show();
                                        } else {
                                            btnSubmit.setEnabled(true);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<Boolean> call, Throwable t) {
                                    try {
                                        btnSubmit.setEnabled(true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        alertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the watched or unwatched icon from userMovie and re-registers the tap handler. It runs
     * again after each toggle response, so the icon follows the server.
     */
    private void setupWatchedButton() {
        try {
            if (userMovie.isWatched()) {
                watchedIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.d));
            } else {
                watchedIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.E));
            }
            watchedButton.setAlpha(1f);
            watchedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap counts only while no request is pending and watchCount is 0 to 5.
                    // Counting from 0, the sixth accepted tap raises it to 6, and later taps do
                    // nothing.
                    if (canToggleWatched && watchCount <= 5) {
                        toggleWatched(view);
                        canToggleWatched = false;
                        watchCount++;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The response body is the new watched state. On network failure the guard is released and an
     * indefinite snackbar can retry the same toggle. Guests get a login prompt instead.
     */
    private void toggleWatched(final View view) {

        try {
            if (preferences.isLoggedIn()) {

                apiService.toggleMovieWatched(movieId).enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        try {
                            // The guard is released before the success check, so a non-2xx
                            // response also re-allows taps.
                            canToggleWatched = true;
                            if (response.isSuccessful()) {
                                if (response.body()) {
                                    userMovie.setWatched(true);
                                } else {
                                    userMovie.setWatched(false);
                                }
                                setupWatchedButton();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {
                        try {
                            canToggleWatched = true;
                            Snackbar snackbar = Snackbar.make(watchedIcon, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE).setAction("تلاش مجدد", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toggleWatched(view);
                                }
                            });
                            View snackbarView = snackbar.getView();
                            TextView titleTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                            TextView buttonTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
                            titleTextView.setTypeface(boldFont);
                            buttonTextView.setTypeface(boldFont);
                            snackbar.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {

                Snackbar snackbar = Snackbar.make(watchedIcon, getResources().getString(R.string.W0), Snackbar.LENGTH_INDEFINITE).setAction("باشه", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MovieDetailsActivity.this, LoginRegisterActivity.class);
                        startActivity(intent);
                    }
                });

                View snackbarView = snackbar.getView();
                TextView titleTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                TextView buttonTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
                titleTextView.setTypeface(boldFont);
                buttonTextView.setTypeface(boldFont);
                snackbar.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors userMovie.isInTheWishList into the icon, tint and label, then arms the toggle with
     * the same pending-request guard and six-tap cap as the watched button.
     */
    private void refreshWishListButton() {
        try {

            if (userMovie.isInTheWishList()) {
                wishListIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.b));
                wishListText.setText("خبرم کن");
                wishListIcon.setColorFilter(Color.parseColor("#ef4444"), PorterDuff.Mode.SRC_IN);
            } else {
                wishListIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.a));
                wishListIcon.setColorFilter(ContextCompat.getColor(this, R.color.v), PorterDuff.Mode.SRC_IN);
                wishListText.setText("خبرم کن؟");
            }

            wishListButton.setAlpha(1f);
            wishListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (canAddWishList && wishListCountValue <= 5) {
                            canAddWishList = false;
                            toggleWishList();
                            wishListCountValue++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three outcomes. On Android 8+ with the wish-list notification channel disabled, it only
     * releases the guard and sends nothing. Guests get a login prompt. Otherwise it calls
     * toggleMovieWishList, whose boolean body is the new state. It is called from the button and
     * from reloadHandler.
     */
    private void toggleWishList() {

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !new NotificationManagerBoy().isChannelEnabled(MovieDetailsActivity.this, false, NotificationChannels.WishList)) {

                canAddWishList = true;
            } else if (!preferences.isLoggedIn()) {

                try {
                    Snackbar snackbar = Snackbar.make(titleText, getResources().getString(R.string.W0), Snackbar.LENGTH_INDEFINITE).setAction("باشه", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(MovieDetailsActivity.this, LoginRegisterActivity.class);
                            startActivity(intent);
                        }
                    });

                    View snackbarView = snackbar.getView();
                    TextView titleTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                    TextView buttonTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
                    titleTextView.setTypeface(boldFont);
                    buttonTextView.setTypeface(boldFont);

                    snackbar.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                apiService.toggleMovieWishList(movieId).enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        try {
                            canAddWishList = true;
                            if (response.isSuccessful()) {
                                // True means the movie is now on the list: filled red icon, label
                                // and a confirmation message. False restores the outline icon
                                // tinted with colour v.
                                if (response.body()) {

                                    wishListIcon.setImageDrawable(ContextCompat.getDrawable(MovieDetailsActivity.this, R.drawable.b));
                                    wishListText.setText("خبرم کن");
                                    wishListIcon.setColorFilter(Color.parseColor("#ef4444"), PorterDuff.Mode.SRC_IN);
                                    SnackbarUtil.showMessage(MovieDetailsActivity.this, "فیلم " + movie.getFaTitle() + " به لیست \"خبرم کن\" اضافه شد! «منتظرشم»! برای دیدنش، از صفحه اصلی رو قلب بزن.");
                                } else {
                                    wishListIcon.setImageDrawable(ContextCompat.getDrawable(MovieDetailsActivity.this, R.drawable.a));
                                    wishListIcon.setColorFilter(ContextCompat.getColor(MovieDetailsActivity.this, R.color.v), PorterDuff.Mode.SRC_IN);
                                    wishListText.setText("خبرم کن؟");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {
                        try {
                            canAddWishList = true;
                            Snackbar snackbar = Snackbar.make(titleText, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE).setAction("تلاش مجدد", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    toggleWishList();
                                }
                            });
                            View snackbarView = snackbar.getView();
                            TextView titleTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                            TextView buttonTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
                            titleTextView.setTypeface(boldFont);
                            buttonTextView.setTypeface(boldFont);
                            snackbar.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The comment counts and the comments entry depend on getTotalComment. With no comments the
     * entry is hidden and both counts show "-".
     */
    private void setupComments() {

        try {

            if (movie.getTotalComment() > 0) {

                commentCountText.setText(String.valueOf(movie.getTotalComment()));
                commentCountBadge.setText(String.valueOf(movie.getTotalComment()));

                commentsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // The list screen is started 100 ms later through a new main-thread
                            // Handler, passing the movie id, Persian title and media type.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(MovieDetailsActivity.this,AllCommentActivity.class);
                                    intent.putExtra("id", movieId);
                                    intent.putExtra("name", movie.getFaTitle());
                                    intent.putExtra("type", TypeOfMedia.Movie);
                                    startActivity(intent);
                                }
                            },100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                commentsButton.setVisibility(View.GONE);
                commentCountText.setText("-");
                commentCountBadge.setText("-");

            }

            // The count area always gets a handler. It opens the list when comments exist, and
            // otherwise offers a snackbar action to write the first comment.
            commentsCountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        if (movie.getTotalComment() > 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(MovieDetailsActivity.this,AllCommentActivity.class);
                                    intent.putExtra("id", movieId);
                                    intent.putExtra("name", movie.getFaTitle());
                                    intent.putExtra("type", TypeOfMedia.Movie);
                                    startActivity(intent);
                                }
                            },100);

                        } else {
                            Snackbar snackbar = Snackbar.make(titleText, "اولین نظر را شما ارسال کنید", Snackbar.LENGTH_LONG);
                            snackbar.setAction("ارسال نظر", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openPostComment(false, null,null, null);

                                }
                            });
                            View snackbarView = snackbar.getView();
                            TextView titleTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                            TextView buttonTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
                            titleTextView.setTypeface(boldFont);
                            buttonTextView.setTypeface(boldFont);
                            snackbar.show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the comment containers, loads the palette and PersianDate, then enqueues the
     * latest-comments request. These fields must be set before renderComments runs in the
     * callback.
     */
    private class getLatestComments extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {

                commentsContainer = (LinearLayout) findViewById(R.id.n3);
                commentsHolder = (LinearLayout) findViewById(R.id.k3);
                shapeColors = getResources().getIntArray(R.array.a);
                persianDate = new PersianDate();

                apiService.getLatestMovieComments(movieId).enqueue(new Callback<List<CommentModel>>() {
                    @Override
                    public void onResponse(Call<List<CommentModel>> call, Response<List<CommentModel>> response) {
                        try {
                            // Only a successful, non-empty list is rendered. A failure or empty
                            // list leaves the section untouched.
                            if (response.isSuccessful() && response.body().size() > 0) {

                                final List<CommentModel> comments = response.body();
                                renderComments(comments);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<CommentModel>> call, Throwable t) {
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Builds one row per comment that is approved, or for every comment when Config.IS_ADMIN is
     * set, adds it to commentsContainer and wires its handlers. basePath prefixes avatar file
     * names; userId identifies the current user for the self-like and reply-action checks.
     */
    private void renderComments(final List<CommentModel> comments) {

        try {

            final View[] loadView = new View[comments.size()];
            String basePath = preferences.readText32() + "upload/UserProfile/";
            final String userId = preferences.readText21();

            for (int i = 0; i < comments.size(); i++) {

                if (comments.get(i).isApproved() || Config.IS_ADMIN) {

                    // commentIndex is a per-iteration copy of i, so each listener keeps its own
                    // comment position.
                    int commentIndex = i;
                    loadView[i] = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.J0, (ViewGroup) this.findViewById(R.id.k3));

                    // Row ids are 1-based positions; the row whose id equals the list size is the
                    // last one.
                    int viewId = i + 1;
                    loadView[i].setId(viewId);

                    if (loadView[i].getParent() != null && commentsHolder.getChildCount() == 1) {
                        ((ViewGroup) loadView[i].getParent()).removeView(loadView[i]);
                    }
                    commentsContainer.addView(loadView[i]);

                    final RelativeLayout commentBg = (RelativeLayout) loadView[i].findViewById(R.id.Y2);
                    final ImageView userAvatar = (ImageView) loadView[i].findViewById(R.id.q7);
                    final ImageView adminIcon = (ImageView) loadView[i].findViewById(R.id.m);
                    final TextView commentText = (TextView) loadView[i].findViewById(R.id.J0);
                    final TextView commentDate = (TextView) loadView[i].findViewById(R.id.Aa);
                    final TextView likesCount = (TextView) loadView[i].findViewById(R.id.q4);
                    final TextView replyButton = (TextView) loadView[i].findViewById(R.id.K8);
                    final TextView replyAction = (TextView) loadView[i].findViewById(R.id.E1);
                    final TextView publishButton = (TextView) loadView[i].findViewById(R.id.z);
                    final MaterialLetterIcon userInitialsIcon = (MaterialLetterIcon) loadView[i].findViewById(R.id.w6);
                    final CircularProgressIndicator ratingProgress = (CircularProgressIndicator) loadView[i].findViewById(R.id.e7);
                    final RelativeLayout repliesContainer = (RelativeLayout) loadView[i].findViewById(R.id.D0);
                    final RecyclerView repliesRecycler = (RecyclerView) loadView[i].findViewById(R.id.C0);
                    final RelativeLayout likeBtn = (RelativeLayout) loadView[i].findViewById(R.id.p4);
                    final ImageView likeIcon = (ImageView) loadView[i].findViewById(R.id.o4);
                    final View separator = (View) loadView[i].findViewById(R.id.x4);

                    // Unapproved comments get colour g and the approve label; approved ones show
                    // the revoke label. likeComment switches between the same colours.
                    if (!comments.get(i).isApproved()) {
                        commentBg.setBackgroundColor(getResources().getColor(R.color.g));
                        publishButton.setText("تایید");
                    } else
                        publishButton.setText("عدم تایید");

                    String userName;

                    // An empty name falls back to a generic user label, which the initials icon
                    // also uses.
                    if (TextValidation.isNotEmpty(comments.get(i).getUserName()))
                        userName = TextValidation.toDisplayName(comments.get(i).getUserName());
                    else
                        userName = "کاربر سینماکده";

                    // Without a profile image, a one-letter initials icon in a random palette
                    // colour replaces the avatar.
                    if (comments.get(i).getUserProfile() != null) {
                        GlideMi.getInstance().loadImage(MovieDetailsActivity.this, basePath + comments.get(i).getUserProfile(),
                                userAvatar,
                                R.drawable.J,
                                R.drawable.K,
                                null,
                                false
                        );
                        userInitialsIcon.setVisibility(View.GONE);
                    } else {
                        userAvatar.setVisibility(View.GONE);
                        userInitialsIcon.setVisibility(View.VISIBLE);
                        userInitialsIcon.setInitials(true);
                        userInitialsIcon.setInitialsNumber(1);
                        userInitialsIcon.setLetterSize(18);
                        userInitialsIcon.setShapeColor(shapeColors[random.nextInt(shapeColors.length)]);
                        userInitialsIcon.setLetter(userName);
                    }

                    String commentBody = comments.get(i).getComment();
                    // Name and body are HTML-encoded before going into the R.string.m template and
                    // Html.fromHtml, so markup typed by users shows as text. A null body is passed
                    // as null.
                    commentText.setText(Html.fromHtml(getResources().
                            getString(R.string.m,
                                    "  " + TextUtils.htmlEncode(userName),
                                    commentBody == null ? null : TextUtils.htmlEncode(commentBody))));

                    commentText.setTypeface(lightFont);

                    if (comments.get(i).isAdmin())
                        adminIcon.setVisibility(View.VISIBLE);

                    // The creation time is formatted by PersianDate with its default pattern.
                    commentDate.setText(persianDate.format(comments.get(i).getCreatedTime(),
                            persianDate.defaultFormat, true, true, true, true));

                    // The progress scale runs from 0 to 10000 and the user's point is drawn on it;
                    // zero or negative points show as 0.
                    ratingProgress.setDirection(0);
                    ratingProgress.setMaxProgress(10000);
                    if (comments.get(i).getUserPoint() > 0)
                        ratingProgress.setCurrentProgress(comments.get(i).getUserPoint());
                    else
                        ratingProgress.setCurrentProgress(0);
                    ratingProgress.setStartAngle(270);

                    // A positive like count shows as the number plus the like label; zero shows
                    // nothing.
                    if (comments.get(i).getLikeCount() > 0)
                        likesCount.setText(comments.get(i).getLikeCount() + " لایک");
                    else
                        likesCount.setText("");

                    setLikeIcon(likeIcon, comments.get(i).isLiked());

                    // The reply action is shown on the current user's own comments, or on every
                    // comment for admins.
                    if (comments.get(i).getUserId().equals(userId) || Config.IS_ADMIN)
                        replyAction.setVisibility(View.VISIBLE);
                    else
                        replyAction.setVisibility(View.GONE);


                    // The approve/revoke button appears only for admins.
                    if (Config.IS_ADMIN)
                        publishButton.setVisibility(View.VISIBLE);
                    else
                        publishButton.setVisibility(View.GONE);

                    // The separator is hidden on the row whose viewId equals the list size, and
                    // whenever there is a single comment. With 3 comments, the third row has
                    // viewId 3.
                    if (viewId == comments.size() || comments.size() == 1)
                        separator.setVisibility(View.GONE);


                    replyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {
                                // Passes the comment's id as parentId to openPostComment.
                                openPostComment(false,comments.get(commentIndex).getId(),null, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    likeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {

                                // Non-admins cannot like their own comment. Otherwise the icon
                                // fades out and toggleMovieLike fades it back in with the server's
                                // state.
                                if (comments.get(commentIndex).getUserId().equals(userId) && !Config.IS_ADMIN) {

                                    Toast.makeText(MovieDetailsActivity.this, "شما نمی‌توانید کامنت خود را لایک کنید", Toast.LENGTH_SHORT).show();
                                } else {
                                    YoYo.with(Techniques.FadeOut)
                                            .duration(300)
                                            .playOn(likeIcon);

                                    toggleMovieLike(likeIcon, comments.get(commentIndex).getId(), likesCount);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    userAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {
                                // Both the avatar and the comment text open the author's profile.
                                openUserProfileFor(comments.get(commentIndex).getUserId(), comments.get(commentIndex).getUserName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    commentText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {
                                openUserProfileFor(comments.get(commentIndex).getUserId(), comments.get(commentIndex).getUserName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    replyAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {
                                // Passes the comment text as the hint and its id as the target id
                                // to openPostComment; the reply button above passes the id as
                                // parentId instead.
                                openPostComment(false, null, comments.get(commentIndex).getComment(), comments.get(commentIndex).getId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    publishButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                // Despite its name, likeComment toggles approval here and
                                // recolours this row.
                                likeComment(comments.get(commentIndex).getId() , publishButton, commentBg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Replies render in a nested RecyclerView that does not scroll on its own. The
                    // adapter reports clicks by child view id, and the handler maps those ids to
                    // the same actions as top-level rows.
                    if (comments.get(i).getChildren().size() > 0) {

                        CommentListAdapter commentListAdapter = new CommentListAdapter(this, comments.get(i).getChildren(), basePath);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

                        repliesRecycler.setLayoutManager(layoutManager);
                        repliesRecycler.setItemAnimator(new DefaultItemAnimator());
                        repliesRecycler.setHasFixedSize(true);
                        // The view cache equals the reply count, so every reply row stays bound.
                        repliesRecycler.setItemViewCacheSize(comments.get(i).getChildren().size());
                        repliesRecycler.setDrawingCacheEnabled(true);
                        repliesRecycler.setAdapter(commentListAdapter);

                        repliesRecycler.setNestedScrollingEnabled(false);
                        repliesRecycler.setFocusable(false);

                        commentListAdapter.setOnCommentClickListener(new CommentListAdapter.onCommentClickListener() {
                            @Override
                            public void onCommentClick(View view, int position) {

                                try {
                                    if (view.getId() == R.id.q7) {
                                        openUserProfileFor(comments.get(commentIndex).getChildren().get(position).getUserId(), comments.get(commentIndex).getChildren().get(position).getUserName());
                                    } else if (view.getId() == R.id.J0) {

                                        openUserProfileFor(comments.get(commentIndex).getChildren().get(position).getUserId(), comments.get(commentIndex).getChildren().get(position).getUserName());
                                    } else if (view.getId() == R.id.o4) {

                                        if (comments.get(commentIndex).getChildren().get(position).getUserId().equals(userId) && !Config.IS_ADMIN) {

                                            Toast.makeText(MovieDetailsActivity.this, "شما نمی‌توانید کامنت خود را لایک کنید", Toast.LENGTH_SHORT).show();
                                        } else {

                                            // The reply's like count view is reached through
                                            // layoutManager.findViewByPosition, because the
                                            // adapter passes only the clicked view.
                                            final TextView likeCount = (TextView) layoutManager.findViewByPosition(position).findViewById(R.id.q4);
                                            YoYo.with(Techniques.FadeOut)
                                                    .duration(300)
                                                    .playOn((ImageView) view);
                                            toggleMovieLike((ImageView) view, comments.get(commentIndex).getChildren().get(position).getId(), likeCount);
                                        }

                                    } else if (view.getId() == R.id.E1) {
                                        openPostComment(false, null, comments.get(commentIndex).getChildren().get(position).getComment(), comments.get(commentIndex).getChildren().get(position).getId());
                                    } else if (view.getId() == R.id.z) {

                                        // The reply row's background is found the same way, so
                                        // likeComment can recolour it.
                                        RelativeLayout cb = (RelativeLayout) layoutManager.findViewByPosition(position).findViewById(R.id.Y2);
                                        likeComment(comments.get(commentIndex).getChildren().get(position).getId(), (TextView) view, cb);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    } else {
                        // Comments without replies hide the replies container.
                        repliesContainer.setVisibility(View.GONE);
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Opens a profile only when userId is non-empty, passing just the id in the extra.
     */
    private void openUserProfileFor(String userId, String userName) {

        try {
            if (TextValidation.isNotEmpty(userId)) {
                Intent intent = new Intent(this, UserActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates userMovie and the tint at once, before the like or unlike request returns. Neither
     * the response nor a failure changes the local state afterwards.
     */
    private void setLikedState(boolean liked) {

        if (liked) {
            try {
                userMovie.setTotalLike(userMovie.getTotalLike() + 1);
                userMovie.setLikedValue((byte) 1);
                setLikedTint((byte) 1);
                apiService.likeMovie(movieId).enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {

                        try {
                            if (response.isSuccessful()) {

                                boolean result = response.body();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                userMovie.setTotalDislike(userMovie.getTotalDislike() - 1);
                userMovie.setLikedValue((byte) 0);
                setLikedTint((byte) 0);
                apiService.unlikeMovie(movieId).enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {

                        try {
                            if (response.isSuccessful()) {

                                boolean result = response.body();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Toggles a like on the given comment. Guests get a login snackbar with a login action.
     * Otherwise the returned Like supplies the count and liked flag: a count of 0 clears the text,
     * and 5 shows "5" with the like label.
     */
    private void toggleMovieLike(final ImageView imageView, final String commentId, final TextView likesCount) {

        try {
            if (!preferences.isLoggedIn()) {
                Snackbar.make(titleText, getResources().getString(R.string.X0), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.Y0), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    Intent i = new Intent(MovieDetailsActivity.this, LoginRegisterActivity.class);
                                    startActivity(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .show();
            } else {

                apiService.toggleCommentLike(commentId).enqueue(new Callback<Like>() {
                    @Override
                    public void onResponse(Call<Like> call, Response<Like> response) {
                        if (response.isSuccessful()) {

                            if (response.body().getLikeCount() == 0)
                                likesCount.setText("");
                            else
                                likesCount.setText(response.body().getLikeCount() + " لایک");

                            setLikeIcon(imageView, response.body().isLiked());
                        }
                    }

                    @Override
                    public void onFailure(Call<Like> call, Throwable t) {
                    }
                });
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles comment approval. A true body means approved (revoke label, colour x); false means
     * unapproved (approve label, colour g).
     */
    private void likeComment(String commentId, final TextView publishButton, final RelativeLayout commentBg) {

        try {

            apiService.toggleCommentApproval(commentId).enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {

                    try {
                        if (response.isSuccessful()) {

                            if (response.body()) {
                                publishButton.setText("عدم تایید");
                                commentBg.setBackgroundColor(getResources().getColor(R.color.x));
                            } else {
                                publishButton.setText("تایید");
                                commentBg.setBackgroundColor(getResources().getColor(R.color.g));

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Liked: filled drawable, red tint, full opacity. Not liked: outline drawable, grey tint at
     * 0.2 alpha. Both end with a 300 ms fade-in, which pairs with the fade-out played before
     * toggle requests.
     */
    public void setLikeIcon(ImageView imageView, boolean isLiked) {

        try {
            if (isLiked) {
                imageView.setImageResource(R.drawable.j);
                imageView.setColorFilter(Color.parseColor("#e51c23"), PorterDuff.Mode.SRC_IN);
                imageView.setAlpha(1f);
            } else {
                imageView.setImageResource(R.drawable.k);
                imageView.setColorFilter(Color.parseColor("#858484"), PorterDuff.Mode.SRC_IN);
                imageView.setAlpha(0.2f);
            }

            YoYo.with(Techniques.FadeIn)
                    .duration(300)
                    .playOn(imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes the image list (cast to ArrayList for the extra), the start page, the base URL, and
     * the title with year to SliderActivity.
     */
    public void openSlider(List images, int position) {

        try {
            Intent intent = new Intent(MovieDetailsActivity.this, SliderActivity.class);

            intent.putExtra("list", (ArrayList) images);
            intent.putExtra("position", position);
            intent.putExtra("baseUrl", baseUrl);
            intent.putExtra("name", movie.getFaTitle() + " " + movie.getYear());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For logged-in users, the "id" extra is commentId when given and the movie id otherwise;
     * parentId and textHint are added only when non-empty. Top-level callers pass all nulls, the
     * reply button a parent id, and the reply action a hint plus a comment id.
     */
    public void openPostComment(boolean isEndScene, final String parentId, final String textHint, final String commentId) {

        try {
            if (preferences.isLoggedIn()) {
                Intent intent = new Intent(this, PostCommentActivity.class);
                if (TextValidation.isNotEmpty(commentId))
                    intent.putExtra("id", commentId);
                else
                    intent.putExtra("id", movieId);

                intent.putExtra("type", TypeOfMedia.Movie);
                intent.putExtra("name", movie.getFaTitle());
                intent.putExtra("endm", isEndScene);

                if (TextValidation.isNotEmpty(parentId)) intent.putExtra("pr", parentId);
                if (TextValidation.isNotEmpty(textHint)) intent.putExtra("cmt", textHint);

                startActivity(intent);
            } else {
                // Guests get an indefinite snackbar whose action opens the login screen.
                Snackbar snackbar = Snackbar.make(watchedIcon, getResources().getString(R.string.W0), Snackbar.LENGTH_INDEFINITE).setAction("باشه", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MovieDetailsActivity.this, LoginRegisterActivity.class);
                        startActivity(intent);
                    }
                });
                View snackbarView = snackbar.getView();
                TextView titleTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                TextView buttonTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
                titleTextView.setTypeface(boldFont);
                buttonTextView.setTypeface(boldFont);
                snackbar.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Must run before any request. apiService is created from getAuthRetrofitAlt().
     */
    private void initApi() {
        apiController = new RestApiController(this);
        apiService = apiController.getAuthRetrofitAlt().create(IApiService.class);
    }

    /**
     * Runs once links exist. Outside limited mode, with download or play allowed, it hides the
     * disallowed button and reveals the section; otherwise only the loading bar is hidden.
     */
    private void showDownloadOptions() {

        try {
            loadingBar.setVisibility(View.GONE);

            if (!preferences.isLimitedMode() && (linkConfig.isDownload() || linkConfig.isPlay())) {

                if (!linkConfig.isPlay()) {
                    playButtonLayout.setVisibility(View.GONE);
                }
                if (!linkConfig.isDownload()) {
                    downloadButtonLayout.setVisibility(View.GONE);
                }

                downloadLayout.setVisibility(View.VISIBLE);

                downloadButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            DownloadDialogModel downloadDialogModel = new DownloadDialogModel();
                            downloadDialogModel.setTitle(movie.getId());
                            downloadDialogModel.setUrl(movie.getFaTitle());
                            downloadDialogModel.setType(DownloadType.movie);
                            // The download path uses downloadMode true and a subtitle URL built
                            // from title and year plus a fixed suffix.
                            downloadDialogModel.setSubtitleUrl(movie.getTitle() + "_" + movie.getYear() + "_Cinemakade.example");
                            downloadDialogModel.setLinks(downloadLinks);
                            downloadDialogModel.setDownloadMode(true);
                            if (movie.getImages().size() > 1)
                                downloadDialogModel.setPosterUrl(baseUrl + movie.getImages().get(new Random().nextInt(movie.getImages().size())));
                            if (movie.isFree())
                                downloadDialogModel.setEnabled(true);
                            downloadDialogModel.setReferer("");
                            downloadDialogModel.setFullAccess(true);

                            PlayPickerBottomSheetFragment playPickerBottomSheetFragment = new PlayPickerBottomSheetFragment(downloadDialogModel, -1, (selectedContentUrl, downloadType, fullAccess) -> {

                            });

                            playPickerBottomSheetFragment.show(getSupportFragmentManager(), "selectLink");


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                playButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            openDownloadPicker();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the total likes, or "-" for zero. A tap opens the likers list only when likes exist,
     * and shows an encouragement toast when likes plus dislikes is 0.
     */
    private void setupLikeCount() {
        try {
            likeCountText.setText(movie.getTotalLike() == 0 ? "-" : String.valueOf(movie.getTotalLike()));

            likeCountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (movie.getTotalLike() > 0) {
                            Intent intent = new Intent(MovieDetailsActivity.this, UserLikedListActivity.class);
                            intent.putExtra("id", movieId);
                            intent.putExtra("name", movie.getFaTitle());
                            intent.putExtra("type", TypeOfMedia.Movie);
                            intent.putExtra("Like", true);

                            startActivity(intent);
                        }

                        if (movie.getTotalLike() + movie.getTotalDislike() == 0) {

                            Toast.makeText(MovieDetailsActivity.this, "هنوز کسی نظر خود را ثبت نکرده است، شما اولین نفر باشید!", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isLiked is a boxed Byte compared with 1: 1 gives red, any other value grey. A null value
     * throws on unboxing, and the catch leaves the tint unchanged.
     */
    private void setLikedTint(Byte isLiked) {
        try {
            if (isLiked == 1) {
                movieLikeIcon.setColorFilter(Color.parseColor("#ef4444"), PorterDuff.Mode.SRC_IN);
            } else {
                movieLikeIcon.setColorFilter(Color.parseColor("#858484"), PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The ad component is kept in textAd so onDestroy can cancel its animations. It loads into the
     * R.id.va layout.
     */
    private void loadTextAdView() {
        try {
            textAd = new TextAdComponent(this, preferences, apiService);
            textAd.loadAd((LinearLayout) findViewById(R.id.va));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupDubbedBadge() {

        try {
            LinearLayout dubbedBadge = (LinearLayout) findViewById(R.id.C1);
            ImageView dubbedIcon = (ImageView) findViewById(R.id.H);
            // The badge and icon are shown or hidden together, following movie.isDubbed.
            if (movie.isDubbed()) {

                dubbedBadge.setVisibility(View.VISIBLE);
                dubbedIcon.setVisibility(View.VISIBLE);
                dubbedBadge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            SnackbarUtil.showMessage(MovieDetailsActivity.this, "🎙️ این فیلم دوبله فارسی داره و ممکنه چند تا دوبله از استودیوهای مختلف روش باشه! هر دوبله هم زیرنویس مخصوص خودش رو داره که می‌تونی از تنظیمات پلیر، دوبله یا زیرنویس مورد نظرت رو انتخاب کنی. ✨🔥🫡");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                dubbedBadge.setVisibility(View.GONE);
                dubbedIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupFreeBadge() {
        try {
            // The free badge appears only when the user has no subscription and the movie is free.
            if (!preferences.isSubscribed() && movie.isFree()) {
                freeBadge.setVisibility(View.VISIBLE);
                freeBadge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            SnackbarUtil.showMessage(MovieDetailsActivity.this, "🎬 این فیلم رو بدون اشتراک و کاملاً رایگان ببین! 🍿");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                freeBadge.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests links by the numeric movie id. A non-empty list is stored, then download options
     * and subtitles are shown and retryCount is reset. An empty list, an unsuccessful response, an
     * exception or a network failure all go to scheduleRetry.
     */
    private void loadDownloadLinks() {
        try {
            apiService.getMovieDownloadLinks(Integer.parseInt(movie.getId())).enqueue(new Callback<List<MovieDownloadLinks>>() {
                @Override
                public void onResponse(Call<List<MovieDownloadLinks>> call, Response<List<MovieDownloadLinks>> response) {
                    try {
                        if (response.isSuccessful()) {
                            List<MovieDownloadLinks> links = response.body();
                            if (links != null && !links.isEmpty()) {
                                Log.d("DOWNLOAD_LINKS", "Success - got " + links.size() + " links");
                                downloadLinks = links;
                                showDownloadOptions();
                                setupSubtitles();
                                retryCount = 0;
                            } else {
                                Log.d("DOWNLOAD_LINKS", "Empty response, retry count: " + retryCount);
                                scheduleRetry();
                            }
                        } else {
                            Log.e("DOWNLOAD_LINKS", "Response not successful: " + response.code());
                            scheduleRetry();
                        }
                    } catch (Exception e) {
                        Log.e("DOWNLOAD_LINKS", "Error processing response", e);
                        e.printStackTrace();
                        scheduleRetry();
                    }
                }

                @Override
                public void onFailure(Call<List<MovieDownloadLinks>> call, Throwable t) {
                    Log.e("DOWNLOAD_LINKS", "Network failure: " + t.getMessage());
                    scheduleRetry();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back-off: the first retry comes after 5 s and the second after 10 s. Trace: the first load
     * fails, so retry 1 runs at 5 s; it fails, so retry 2 runs at 10 s; that fails, and since 2 is
     * not below 2, showNoDownloadLinks runs.
     */
    private void scheduleRetry() {
        if (retryCount < maxRetries) {
            retryCount++;
            long delayMs;
            if (retryCount == 1) {
                delayMs = 5000;
                Log.d("DOWNLOAD_LINKS", "Scheduling first retry in 5 seconds...");
            } else {
                delayMs = 10000;
                Log.d("DOWNLOAD_LINKS", "Scheduling second retry in 10 seconds...");
            }
            retryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("DOWNLOAD_LINKS", "Executing retry #" + retryCount);
                    loadDownloadLinks();
                }
            }, delayMs);
        } else {
            Log.d("DOWNLOAD_LINKS", "All retries exhausted. No download links available.");
            showNoDownloadLinks();
        }
    }

    /**
     * Replaces the download area with a release note. For a future date, the formatted date is
     * prepended to the text already in releaseDateText; for a past date, the text becomes a fixed
     * message containing the date.
     */
    private void showNoDownloadLinks() {
        try {
            downloadLayout.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);

            releaseDateLayout.setVisibility(View.VISIBLE);
            PersianDate persianDate = new PersianDate();
            String releaseDateFormatted = persianDate.format(movie.getReleaseDate(), persianDate.defaultFormat, false, false, false, true);

            if (persianDate.isFuture(movie.getReleaseDate(), persianDate.defaultFormat)) {
                releaseDateText.setText(releaseDateFormatted + releaseDateText.getText());
            } else {
                String message = "این فیلم " + releaseDateFormatted + " پیش اکران شده است. نسخه دیجیتالی و خانگی فیلم یا هنوز منتشر نشده یا کیفیت مطلوبی ندارد. انتشار نسخه باکیفیت بستگی به فروش گیشه و سیاست کمپانی دارد. به محض انتشار، لینک نمایش و دانلود در برنامه قرار می‌گیرد.";
                releaseDateText.setText(message);
            }

            ExpandableLayout expandReleaseNote = (ExpandableLayout) findViewById(R.id.d2);
            LinearLayout btnExpandRelease = (LinearLayout) findViewById(R.id.c2);
            ImageView downArrow = (ImageView) findViewById(R.id.A);

            btnExpandRelease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Toggles the note, then 600 ms later rotates the arrow to 180 if expanded
                        // or back to 0, reading the state after the toggle.
                        expandReleaseNote.toggle();

                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (expandReleaseNote.isExpanded()) {
                                    downArrow.setRotation(180);
                                } else {
                                    downArrow.setRotation(0);
                                }
                            }
                        }, 600);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Log.d("DOWNLOAD_LINKS", "Showing no download links UI");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the related-movie row and makes it visible only for a successful, non-empty response;
     * a failure does nothing. Card size comes from posterWidth and posterHeight.
     */
    private void loadLatestMovies() {

        apiService.getRelatedMovies(movieId).enqueue(new Callback<List<LatestMovie>>() {
            @Override
            public void onResponse(Call<List<LatestMovie>> call, Response<List<LatestMovie>> response) {
                try {
                    if (response.isSuccessful() && response.body().size() > 0) {

                        latestMovies = response.body();
                        LatestMovieListAdapter adapter = new LatestMovieListAdapter(MovieDetailsActivity.this, preferences.readText44(), latestMovies, posterWidth, posterHeight);
                        RecyclerView listView = (RecyclerView) findViewById(R.id.j8);
                        listView.setHasFixedSize(true);
                        listView.setItemViewCacheSize(response.body().size());
                        listView.setDrawingCacheEnabled(true);
                        listView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        listView.setItemAnimator(new DefaultItemAnimator());
                        listView.setAdapter(adapter);
                        // Horizontal with reverseLayout true, so the first related movie sits at
                        // the end edge.
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(MovieDetailsActivity.this, LinearLayoutManager.HORIZONTAL, true);
                        listView.setLayoutManager(layoutManager);

                        // The shared listener reads latestMovies, which was assigned above before
                        // the adapter could report a click.
                        adapter.setOnItemClickListener(latestItemClickListener);

                        findViewById(R.id.i8).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<LatestMovie>> call, Throwable t) {
            }
        });
    }

}
