/*
 * Shows the detail screen for one TV series, taken from the "id" extra. onCreate sets up the
 * toolbar, views and the API service, then starts three requests: series details, latest comments
 * and recommended series. When the details arrive, setupMainView fills the header, image slider,
 * trailers, cast, season picker and metadata. For a signed-in user, a second request then loads
 * that user's like and wish-list state. loadEpisodes fetches the selected season's episodes,
 * retrying through scheduleLinkRetry before it falls back to the empty state, and setupEpisodeList
 * binds them to play, download and watched actions. Shared fields such as seriesDetails,
 * selectedSeasonIndex, retryAttempt and the two click gates carry state between these asynchronous
 * callbacks, so initViews and initApi must run before any request is sent.
 */
package com.pelrilia.app.view.series;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.util.Log;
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.pelrilia.app.R;
import com.pelrilia.app.adapter.comment.CommentListAdapter;
import com.pelrilia.app.adapter.movie.MovieCastsListAdapter;
import com.pelrilia.app.adapter.movie.MovieTrailerListAdapter;
import com.pelrilia.app.adapter.tvseries.EpisodeAdapter2;
import com.pelrilia.app.adapter.tvseries.LatestSeriesAdapter;
import com.pelrilia.app.adapter.tvseries.SeriesSliderImageAdapter;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.download.DownloadDialogModel;
import com.pelrilia.app.download.DownloadType;
import com.pelrilia.app.fragment.PlayPickerBottomSheetFragment;
import com.pelrilia.app.fragment.SeasonPickerBottomSheetFragment;
import com.pelrilia.app.fragment.trailer.PlayTrailerDialogFragment;
import com.pelrilia.app.model.Device.PosterSize;
import com.pelrilia.app.model.comment.CommentModel;
import com.pelrilia.app.model.help.HelpModel;
import com.pelrilia.app.model.like.Like;
import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.model.movie.LinkConfig;
import com.pelrilia.app.model.movie.LinkRetry;
import com.pelrilia.app.model.movie.MovieCasts;
import com.pelrilia.app.model.movie.MovieDownloadLinks;
import com.pelrilia.app.model.movie.MovieTrailer;
import com.pelrilia.app.model.movie.VideoCodecs;
import com.pelrilia.app.model.movie.VideoResolution;
import com.pelrilia.app.model.player.VideoPlayer;
import com.pelrilia.app.model.report.Report;
import com.pelrilia.app.model.report.ReportType;
import com.pelrilia.app.model.trailer.TrailerNotification;
import com.pelrilia.app.model.tvseries.LatestSeries;
import com.pelrilia.app.model.tvseries.SeriesDetails;
import com.pelrilia.app.model.tvseries.SeriesEpisode;
import com.pelrilia.app.model.tvseries.SeriesSeason;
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
import com.pelrilia.app.util.HandleRetryLink;
import com.pelrilia.app.util.PersianDate;
import com.pelrilia.app.util.PersianText;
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
import com.pelrilia.app.view.person.PersonActivity;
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rd.PageIndicatorView;
import com.rd.animation.AnimationType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SeriesDetailsActivity extends AppCompatActivity {

    /**
     * Shared across instances and used only by showComments, which picks a random entry from
     * avatarColors for comment authors who have no profile image. A returning author can therefore
     * get a different color each time the list is drawn.
     */
    private static final Random random = new Random();
    private AppBarLayout appBarLayout;
    GridLayoutManager gridLayoutManager;
    private NestedScrollView nestedScrollView;
    private CoordinatorLayout coordinatorLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private ViewPager viewPager;
    private LinearLayout posterLayout;
    private ImageView posterView;
    private TextView genresText;
    private TextView runtimeText;
    private TextView ratingText;
    private TextView votesText;
    private RelativeLayout bannerLayout;
    private RelativeLayout trailerLayout;
    private TextView titleText;
    private TextView overviewText;
    private TextView dateView;
    private LinearLayout runtimeLayout;
    private TextView commentCountView;
    private LinearLayout ratingLayout;
    private LinearLayout focusLayout;
    private LinearLayout userListLayout;
    private LinearLayout likeButtonLayout;
    private ImageView likeIcon;
    private LinearLayout likeLayout;
    private LinearLayout wishListLayout;
    private ImageView wishListIcon;
    private TextView wishListText;
    private TextView likeCountText;
    private TextView commentCountText;
    private RelativeLayout commentsLayout;
    private LinearLayout postCommentLayout;
    /**
     * Built once in setupMainView with the large poster and a spinner, shown on a touch of the
     * poster view, and dismissed and cleared in onDestroy so no window is left attached to a
     * finished activity.
     */
    Dialog fullscreenDialog;
    /**
     * Set to the position of the last ACTION_DOWN on the poster view. Together with touchY it is
     * only written, never read back, in this class.
     */
    float touchX;
    float touchY;
    private LinearLayout hiddenLayout;
    private TextView statusText;
    /**
     * Created in initViews and read by nearly every other method: base URLs, the signed-in user
     * id, session validity, feature flags and the link configuration. Any method that runs before
     * initViews would find it null.
     */
    private Preferences preferences;
    PersianDate persianDate;
    /**
     * Filled in getLatestComments before the comment request is sent, so showComments can always
     * pick a color when it runs in the response callback.
     */
    private int[] avatarColors;
    private RestApiController restApiController;
    private IApiService apiService;
    /**
     * Number of poster columns that fit across the screen, computed in initViews. It is passed,
     * together with maxItemWidth, to LatestSeriesAdapter to size the recommendation row.
     */
    private int columnCount;
    private int maxItemWidth;
    /**
     * Image base URL from preferences. It is prepended to relative poster, still, cast and slider
     * paths; for example, a base plus "/abc.jpg" plus a size suffix gives the full poster URL.
     */
    private String imageBaseUrl;
    private String videoBaseUrl;
    private String coverBaseUrl;
    /**
     * Display string for the airing period. setupMainView builds it as either the first air date
     * alone or "first - last".
     */
    private String airDate;
    private Typeface boldTypeface;
    private Typeface regularTypeface;
    private Typeface lightTypeface;
    /**
     * Public series data from getTvShowDetails. It holds the season list, which setupMainView
     * filters and reverses in place, and the episode lists that loadEpisodes attaches to each
     * season.
     */
    private SeriesDetails seriesDetails;
    /**
     * Per-user copy of the series from getUserTvShowDetails. It is loaded only when the session is
     * valid and is the source of the wish-list and like state; setLikedState changes its counters
     * and liked value locally.
     */
    private SeriesDetails userSeriesDetails;
    /**
     * Counts wish-list button taps that started a request. The click handler checks it against 2,
     * so the values 0, 1 and 2 each allow one more tap.
     */
    private int wishListRetryCount = 0;
    private FirebaseAnalytics firebaseAnalytics;
    private String seriesId;
    /**
     * Cleared before a wish-list request starts and set back in every toggleWishList exit, so only
     * one request runs at a time.
     */
    private boolean canToggleWishList = true;
    /**
     * Index into the series' videos of a trailer to open as soon as the details load. It is parsed
     * from the "trl" extra, and -1 means no trailer is opened.
     */
    private int trailerIndex = -1;
    /**
     * Set from the boolean "dpLik" extra. When true, leaving through back or the up button first
     * starts StartBoyActivity.
     */
    private boolean fromDeepLink = false;
    private List<LatestSeries> latestSeriesList;
    private RecyclerView episodesRecycler;
    private ProgressBar progressBar;
    /**
     * Index into the season list after season zero has been removed and the list reversed. The
     * season picker changes it, and loadEpisodes, setupEpisodeList and the episode click handler
     * all read the season through it.
     */
    private int selectedSeasonIndex = 0;
    private SeriesSeason selectedSeason;
    /**
     * Gate for the watched-episode toggle. It is cleared when a request starts and set back in
     * markEpisodeWatched's callbacks, so taps are ignored while a request is pending.
     */
    private boolean canDownloadEpisodes = true;
    private TextView noLinksText;
    /**
     * Counts watched-episode requests started from this screen. The click handler allows a request
     * while it is 30 or less, so at most 31 requests start per activity instance.
     */
    private int episodeDownloadCount = 0;
    /**
     * Result of HandleRetryLink.checkLinks for the first episode returned. A value of RETRY makes
     * loadEpisodes schedule another fetch instead of binding the list.
     */
    private LinkRetry linkRetry;
    /**
     * Number of retries already scheduled for the current episode load. scheduleLinkRetry stops
     * once it reaches maxRetries, and a successful bind resets it to 0.
     */
    private int retryAttempt = 0;
    private final int maxRetries = 2;
    /**
     * Main-thread handler that holds the delayed episode reloads. onDestroy removes all of its
     * pending callbacks, so a reload never fires after the screen is gone.
     */
    private Handler handler = new Handler();
    /**
     * Both containers are looked up in getLatestComments just before the comment request is sent.
     * showComments adds one inflated row per visible comment to commentsContainer.
     */
    LinearLayout commentsContainer;
    LinearLayout latestCommentsContainer;
    private TextView seasonTitleText;
    private TextView airDateText;
    /**
     * Text of the radio option picked in the report dialog, stored by the checked-change listener
     * and sent as the report title.
     */
    private String reportTitle;

    /**
     * Link settings read from preferences in initViews. setupMainView checks isTrailer() before
     * showing trailers, and EpisodeAdapter2 receives it for each episode list.
     */
    private LinkConfig linkConfig;
    private TextAdComponent adComponent;

    /**
     * Shares an image with a text caption through the system chooser. The caption is a fixed word,
     * the Persian series name and a line break, followed by a preference text in which every "---"
     * becomes a line break, so "a---b" yields two lines. The read-URI permission flag lets the
     * receiving app open the FileProvider uri made by saveBitmapToCache.
     */
    private void sendShareIntent(Uri uri) {
        try {
            String title = seriesDetails.getFaName();
            String line = System.getProperty("line.separator");
            String adsText = preferences.readText39().replaceAll("---", System.getProperty("line.separator"));
            String extraText = "سریال " + title + line + adsText;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, extraText);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/png");
            startActivity(Intent.createChooser(shareIntent, "@streamhub"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one row per comment into commentsContainer. Approved comments are always shown, and
     * unapproved ones only when Config.IS_ADMIN is set. Each row's listeners capture the loop
     * index, so they read the same list entry when clicked later. A failure part-way through stops
     * the loop, leaving the rows added so far.
     */
    private void showComments(List<CommentModel> commentModelList) {
        try {
            String userProfileUrl = preferences.readText32() + "upload/UserProfile/";
            String myUserId = preferences.readText21();
            for (int i = 0; i < commentModelList.size(); i++) {
                if (commentModelList.get(i).isApproved() || Config.IS_ADMIN) {

                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View inflatedLayout = inflater.inflate(R.layout.J0, (ViewGroup) findViewById(R.id.k3));
                    // Row number counting from 1. It becomes the row's view id and is compared
                    // with the list size below to hide the divider after the last row.
                    int id = i + 1;
                    inflatedLayout.setId(id);
                    // addView below needs a view with no parent. The inflated view is detached
                    // from its parent here, but only when the latest-comments container holds
                    // exactly one child.
                    if (inflatedLayout.getParent() != null && latestCommentsContainer.getChildCount() == 1) {
                        ((ViewGroup) inflatedLayout.getParent()).removeView(inflatedLayout);
                    }
                    commentsContainer.addView(inflatedLayout);

                    // Final copy of the loop counter so the anonymous listeners can capture it.
                    // The listeners look the comment up again by this index each time they are
                    // clicked.
                    final int index = i;
                    final RelativeLayout approveLayout = inflatedLayout.findViewById(R.id.Y2);
                    final ImageView profileImage = inflatedLayout.findViewById(R.id.q7);
                    final ImageView adminBadge = inflatedLayout.findViewById(R.id.m);
                    final TextView commentText = inflatedLayout.findViewById(R.id.J0);
                    final TextView dateText = inflatedLayout.findViewById(R.id.Aa);
                    final TextView likeCountText = inflatedLayout.findViewById(R.id.q4);
                    final TextView commentBtn = inflatedLayout.findViewById(R.id.K8);
                    final TextView editCommentBtn = inflatedLayout.findViewById(R.id.E1);
                    final TextView approveCommentBtn = inflatedLayout.findViewById(R.id.z);
                    final MaterialLetterIcon initialProfileIV = inflatedLayout.findViewById(R.id.w6);
                    final CircularProgressIndicator ratingIndicator = inflatedLayout.findViewById(R.id.e7);
                    final RelativeLayout responsesLayout = inflatedLayout.findViewById(R.id.D0);
                    final RecyclerView responsesRecycler = inflatedLayout.findViewById(R.id.C0);
                    final RelativeLayout likeAreaLayout = inflatedLayout.findViewById(R.id.p4);
                    final ImageView likeSignIV = inflatedLayout.findViewById(R.id.o4);
                    final View divider = inflatedLayout.findViewById(R.id.x4);
                    commentText.setTypeface(regularTypeface);

                    // Unapproved comments, which only admins reach, get a highlighted background,
                    // and the admin button label switches between the approve and withdraw texts.
                    // toggleCommentApproval later sets the same label and color pair from the
                    // server's answer.
                    if (!commentModelList.get(i).isApproved()) {
                        approveLayout.setBackgroundColor(getResources().getColor(R.color.g));
                        approveCommentBtn.setText("تایید");
                    } else {
                        approveCommentBtn.setText("عدم تایید");
                    }

                    String fullName;
                    // Formats the author's name when one is present; an empty name falls back to a
                    // fixed Persian default. The same string feeds the letter avatar and the bold
                    // name in the comment text.
                    if (TextValidation.isNotEmpty(commentModelList.get(i).getUserName())) {
                        fullName = TextValidation.formatName(commentModelList.get(i).getUserName());
                    } else {
                        fullName = "کاربر تماشاخانه";
                    }

                    // Any non-null profile path loads the uploaded picture from the preference URL
                    // plus "upload/UserProfile/". Otherwise a one-letter avatar shows the first
                    // initial of fullName on a random color from avatarColors.
                    if (commentModelList.get(i).getUserProfile() != null) {
                        GlideMi.getInstance().loadImage(getApplicationContext(),
                                userProfileUrl + commentModelList.get(i).getUserProfile(),
                                profileImage, R.drawable.J, R.drawable.K, null, false);
                        initialProfileIV.setVisibility(View.GONE);
                    } else {
                        profileImage.setVisibility(View.GONE);
                        initialProfileIV.setVisibility(View.VISIBLE);
                        initialProfileIV.setInitials(true);
                        initialProfileIV.setInitialsNumber(1);
                        initialProfileIV.setLetterSize(18);
                        initialProfileIV.setShapeColor(avatarColors[random.nextInt(avatarColors.length)]);
                        initialProfileIV.setLetter(fullName);
                    }
                    // Both the name and the comment body are HTML-escaped before being placed into
                    // the string resource template and parsed with Html.fromHtml. Markup typed by
                    // users therefore shows as literal text, while the template's own markup still
                    // applies.
                    commentText.setText(Html.fromHtml(getResources().getString(R.string.m, "  " + TextUtils.htmlEncode(fullName), TextUtils.htmlEncode(String.valueOf(commentModelList.get(i).getComment())))));
                    if (commentModelList.get(i).isAdmin()) {
                        adminBadge.setVisibility(View.VISIBLE);
                    }
                    dateText.setText(persianDate.format(commentModelList.get(i).getCreatedTime(),
                            persianDate.defaultFormat, true, true, true, true));
                    // The indicator's scale is fixed at 10000, so a user point of 7500 fills three
                    // quarters of the ring. Zero or negative points are shown as an empty ring,
                    // and the start angle of 270 begins the arc at the top.
                    ratingIndicator.setDirection(0);
                    ratingIndicator.setMaxProgress(10000.0);
                    if (commentModelList.get(i).getUserPoint() > 0) {
                        ratingIndicator.setCurrentProgress((double) commentModelList.get(i).getUserPoint());
                    } else {
                        ratingIndicator.setCurrentProgress(0.0);
                    }
                    ratingIndicator.setStartAngle(270);
                    // A positive count is shown as the number followed by a Persian word, for
                    // example 5 gives "5 " plus that word. Zero leaves the label empty, matching
                    // what requestToggleLike shows when the server reports no likes.
                    if (commentModelList.get(i).getLikeCount() > 0) {
                        likeCountText.setText(commentModelList.get(i).getLikeCount() + " لایک");
                    } else {
                        likeCountText.setText("");
                    }

                    showLikeState(likeSignIV, commentModelList.get(i).isLiked());

                    // The edit action is shown to the comment's author, matched by the stored user
                    // id, and to admins. The approve action below is shown to admins only.
                    if (commentModelList.get(i).getUserId().equals(myUserId) || Config.IS_ADMIN) {
                        editCommentBtn.setVisibility(View.VISIBLE);
                    } else {
                        editCommentBtn.setVisibility(View.GONE);
                    }

                    if (Config.IS_ADMIN) {
                        approveCommentBtn.setVisibility(View.VISIBLE);
                    } else {
                        approveCommentBtn.setVisibility(View.GONE);
                    }

                    // Hides the divider under the last row: with three comments, the row for i = 2
                    // has id 3, which equals the size. The size == 1 case gives the same result
                    // for a single comment.
                    if (id == commentModelList.size() || commentModelList.size() == 1) {
                        divider.setVisibility(View.GONE);
                    }

                    // Reply: the comment's id goes in as parentId, so openPostComment adds the
                    // "pr" extra while still posting against the series id.
                    commentBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                openPostComment(commentModelList.get(index).getId(), null, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Authors cannot like their own comment unless they are admins. Otherwise the
                    // icon fades out and requestToggleLike asks the server. The server's answer
                    // then sets the icon through showLikeState, which fades it back in.
                    View.OnClickListener likeClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (commentModelList.get(index).getUserId().equals(myUserId) && !Config.IS_ADMIN) {
                                    Toast.makeText(SeriesDetailsActivity.this, "شما نمی‌توانید کامنت خود را لایک کنید", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                YoYo.with(Techniques.FadeOut).duration(300).playOn(likeSignIV);
                                requestToggleLike(likeSignIV, commentModelList.get(index).getId(), likeCountText);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    likeSignIV.setOnClickListener(likeClick);
                    // Both the avatar image and the comment text open the author's profile.
                    // openUserProfile ignores entries whose user id is empty.
                    profileImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                openUserProfile(commentModelList.get(index).getUserId(),
                                        commentModelList.get(index).getUserName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    commentText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                openUserProfile(commentModelList.get(index).getUserId(),
                                        commentModelList.get(index).getUserName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Edit: passes the current text and the comment's own id. openPostComment then
                    // sends that comment id as "id" instead of the series id, together with the
                    // text as "cmt".
                    editCommentBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                openPostComment(null, commentModelList.get(index).getComment(),
                                        commentModelList.get(index).getId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    approveCommentBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                toggleCommentApproval(commentModelList.get(index).getId(),
                                        approveCommentBtn, approveLayout);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Replies are shown in a nested vertical list. Clicks inside it are sent back
                    // here by view id, and those ids are the same ones the parent row uses for its
                    // avatar, text, like, edit and approve widgets.
                    if (commentModelList.get(i).getChildren().size() > 0) {
                        CommentListAdapter commentListAdapter = new CommentListAdapter
                                (SeriesDetailsActivity.this, commentModelList.get(i).getChildren(), userProfileUrl);

                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(SeriesDetailsActivity.this, LinearLayoutManager.VERTICAL, false);
                        responsesRecycler.setLayoutManager(layoutManager);
                        responsesRecycler.setItemAnimator(new DefaultItemAnimator());
                        responsesRecycler.setHasFixedSize(true);
                        // The view cache is sized to the reply count so every reply row stays
                        // bound instead of being recycled. With nested scrolling off, the outer
                        // scroll view moves the replies together with the page.
                        responsesRecycler.setItemViewCacheSize(commentModelList.get(i).getChildren().size());
                        responsesRecycler.setDrawingCacheEnabled(true);
                        responsesRecycler.setAdapter(commentListAdapter);
                        responsesRecycler.setNestedScrollingEnabled(false);
                        responsesRecycler.setFocusable(false);
                        commentListAdapter.setOnCommentClickListener(new CommentListAdapter.onCommentClickListener() {
                            @Override
                            public void onCommentClick(View view, int position) {
                                try {

                                    // Dispatches on the id of the clicked child view. Avatar and
                                    // text open the profile, the like icon toggles the like, edit
                                    // opens the editor, and approve toggles approval, as in the
                                    // parent row.
                                    if (view.getId() == R.id.q7) {
                                        openUserProfile(commentModelList.get(index).getChildren().get(position).getUserId(),
                                                commentModelList.get(index).getChildren().get(position).getUserName());
                                    } else if (view.getId() == R.id.J0) {
                                        openUserProfile(commentModelList.get(index).getChildren().get(position).getUserId(),
                                                commentModelList.get(index).getChildren().get(position).getUserName());
                                    } else if (view.getId() == R.id.o4) {
                                        if (commentModelList.get(index).getChildren().get(position).getUserId().equals(myUserId) && !Config.IS_ADMIN) {
                                            Toast.makeText(SeriesDetailsActivity.this, "شما نمی‌توانید کامنت خود را لایک کنید", Toast.LENGTH_SHORT).show();
                                            return;
                                        }

                                        // The reply's like-count view is found through the layout
                                        // manager. If the row at that position is not laid out,
                                        // findViewByPosition returns null and the exception ends
                                        // this click in the catch below.
                                        TextView childLikeCount = layoutManager.findViewByPosition(position).findViewById(R.id.q4);
                                        YoYo.with(Techniques.FadeOut).duration(300).playOn(view);
                                        requestToggleLike((ImageView) view,
                                                commentModelList.get(index).getChildren().get(position).getId(),
                                                childLikeCount);
                                    } else if (view.getId() == R.id.E1) {
                                        openPostComment(null,
                                                commentModelList.get(index).getChildren().get(position).getComment(),
                                                commentModelList.get(index).getChildren().get(position).getId());
                                    } else if (view.getId() == R.id.z) {
                                        RelativeLayout approve = layoutManager.findViewByPosition(position).findViewById(R.id.Y2);
                                        toggleCommentApproval(commentModelList.get(index).getChildren().get(position).getId(),
                                                (TextView) view, approve);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } else {
                        // With no replies the response block is hidden, so the row takes no space
                        // for an empty list.
                        responsesLayout.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the episodes of the season at selectedSeasonIndex into episodesRecycler, hides the
     * spinner and installs the click handler. It is called only from loadEpisodes' response
     * callbacks, after the episode list has been stored on that season.
     */
    private void setupEpisodeList() {
        try {
            progressBar.setVisibility(View.GONE);
            EpisodeAdapter2 adapter = new EpisodeAdapter2(this, imageBaseUrl, seriesDetails.getSeasons().get(selectedSeasonIndex).getEpisodes(), preferences.readFlag12(), linkConfig, isTurkishSeries(seriesDetails));
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            episodesRecycler.setLayoutManager(mLayoutManager);
            episodesRecycler.setItemAnimator(new DefaultItemAnimator());
            episodesRecycler.setHasFixedSize(true);
            episodesRecycler.setAdapter(adapter);
            episodesRecycler.setVisibility(View.VISIBLE);
            adapter.setOnItemClickListener(new EpisodeAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The episode is looked up again from the current season on every click. If
                    // the user switches season, the list that setupEpisodeList binds next is the
                    // one used.
                    SeriesEpisode seriesEpisode = seriesDetails.getSeasons().get(selectedSeasonIndex).getEpisodes().get(position);
                    try {

                        // The still image and the play control both open the picker in play mode:
                        // download mode false, with the episode id as title.
                        if (view.getId() == R.id.Z6 || view.getId() == R.id.h7) {
                            try {
                                Bundle bundle = new Bundle();

                                List<MovieDownloadLinks> filteredList = new ArrayList<>();

                                for (MovieDownloadLinks link : seriesEpisode.getDownloadLinks()) {
                                    if (link.getVideoResolution().equals(VideoResolution.SD480) ||
                                            link.getVideoResolution().equals(VideoResolution.SD360) ||
                                            link.getVideoResolution().equals(VideoResolution.SD240) ||
                                            (link.getVideoResolution().equals(VideoResolution.HD720) && link.getVideoCodecs().equals(VideoCodecs.X265)) ||
                                            (link.getVideoResolution().equals(VideoResolution.HD720) && link.isDubbed())) {
                                        filteredList.add(link);
                                    }
                                }

                                // The picker model carries the Persian series name as url.
                                // subtitleUrl is a file-style name from the original name, season
                                // and episode, for example "Name_S2E5_" followed by a fixed
                                // suffix. The picker is enabled only for free series, and full
                                // access is granted to every series except Turkish ones.
                                DownloadDialogModel downloadDialogModel = new DownloadDialogModel();
                                downloadDialogModel.setTitle(seriesEpisode.getEpisodeId());
                                downloadDialogModel.setUrl(seriesDetails.getFaName());
                                downloadDialogModel.setSubtitleUrl(seriesDetails.getName() + "_S" + seriesDetails.getSeasons().get(selectedSeasonIndex).getSeasonNumber() + "E" + seriesEpisode.getEpisodeNumber() + "_Streamhub.example__");
                                downloadDialogModel.setType(DownloadType.series);
                                downloadDialogModel.setDownloadMode(false);
                                downloadDialogModel.setEnabled(seriesDetails.isFree());
                                downloadDialogModel.setLinks(seriesEpisode.getDownloadLinks());
                                if (TextValidation.isNotEmpty(seriesEpisode.getStillPath())) {
                                    downloadDialogModel.setPosterUrl(imageBaseUrl + seriesEpisode.getStillPath());
                                }
                                downloadDialogModel.setReferer("فصل " + seriesDetails.getSeasons().get(selectedSeasonIndex).getSeasonNumber() + " قسمت " + seriesEpisode.getEpisodeNumber());
                                downloadDialogModel.setFullAccess(!isTurkishSeries(seriesDetails));

                                // Opens the picker with start index -1. The callback passed here
                                // is empty, so this screen does not react to the selection.
                                PlayPickerBottomSheetFragment fragment = new PlayPickerBottomSheetFragment(
                                        downloadDialogModel,
                                        -1,
                                        (selectedLinks, startIndex, shouldPlay) -> {
                                        }
                                );
                                fragment.show(getSupportFragmentManager(), "selectLink");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (view.getId() == R.id.w1) {
                            // The download control opens the same picker in download mode. Unlike
                            // play mode, it uses the series id as title and a short referer such
                            // as "2x5".
                            Bundle bundle = new Bundle();

                            DownloadDialogModel downloadDialogModel = new DownloadDialogModel();
                            downloadDialogModel.setTitle(seriesDetails.getId());
                            downloadDialogModel.setUrl(seriesDetails.getFaName());
                            downloadDialogModel.setSubtitleUrl(seriesDetails.getName() + "_S" + seriesDetails.getSeasons().get(selectedSeasonIndex).getSeasonNumber() + "E" + seriesEpisode.getEpisodeNumber() + "_Streamhub.example");
                            downloadDialogModel.setType(DownloadType.series);
                            downloadDialogModel.setLinks(seriesEpisode.getDownloadLinks());
                            downloadDialogModel.setDownloadMode(true);
                            downloadDialogModel.setEnabled(seriesDetails.isFree());
                            if (TextValidation.isNotEmpty(seriesEpisode.getStillPath())) {
                                downloadDialogModel.setPosterUrl(imageBaseUrl + seriesEpisode.getStillPath());
                            }
                            downloadDialogModel.setReferer(seriesDetails.getSeasons().get(selectedSeasonIndex).getSeasonNumber() + "x" + seriesEpisode.getEpisodeNumber());
                            downloadDialogModel.setFullAccess(!isTurkishSeries(seriesDetails));

                            PlayPickerBottomSheetFragment fragment = new PlayPickerBottomSheetFragment(
                                    downloadDialogModel,
                                    -1,
                                    (selectedLinks, startIndex, shouldPlay) -> {
                                    }
                            );
                            fragment.show(getSupportFragmentManager(), "selectLink");
                        } else if (view.getId() == R.id.v9 && canDownloadEpisodes && episodeDownloadCount <= 30) {
                            markEpisodeWatched(view, seriesEpisode.getEpisodeId(), seriesEpisode.getEpisodeNumber());
                            canDownloadEpisodes = false;
                            episodeDownloadCount = episodeDownloadCount + 1;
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
     * Tints the series like icon red when liked is 1 and grey for any other value. A null argument
     * fails on unboxing, and the catch below leaves the icon unchanged.
     */
    private void updateLikeIcon(Byte liked) {
        try {
            if (liked == 1) {
                likeIcon.setColorFilter(Color.parseColor("#ef4444"), PorterDuff.Mode.SRC_IN);
            } else {
                likeIcon.setColorFilter(Color.parseColor("#858484"), PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the server to flip the watched state of one episode; the body is the new state. True
     * dims the row to 0.4 alpha, sets the watched icon and shows a Persian confirmation naming the
     * episode number, while false restores full alpha and the plain icon. The view's tag must hold
     * the adapter's ViewHolder, or the cast fails.
     */
    private void markEpisodeWatched(View view, String episodeId, String episodeNumber) {
        try {
            EpisodeAdapter2.eMiViewHolder holder = (EpisodeAdapter2.eMiViewHolder) view.getTag();
            if (preferences.hasValidSession()) {
                Call<Boolean> call = apiService.toggleEpisodeWatched(episodeId);
                call.enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        // The gate is set back on any response, successful or not, and in
                        // onFailure, so a failed request does not block later taps.
                        canDownloadEpisodes = true;
                        if (response.isSuccessful()) {
                            if (response.body()) {
                                holder.container.setAlpha(0.4f);
                                holder.watchedIcon.setImageDrawable(ContextCompat.getDrawable(SeriesDetailsActivity.this, R.drawable.d));
                                SnackbarUtil.show(SeriesDetailsActivity.this, "من قسمت " + episodeNumber + " رو دیدم");
                            } else {
                                holder.container.setAlpha(1.0f);
                                holder.watchedIcon.setImageDrawable(ContextCompat.getDrawable(SeriesDetailsActivity.this, R.drawable.E));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {
                        try {
                            canDownloadEpisodes = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Without a valid session no request is sent; a Persian snackbar asks the user to
                // sign up.
                SnackbarUtil.show(SeriesDetailsActivity.this, "برای ذخیره‌ی وضعیت تماشا، باید اول عضو تماشاخانه بشی. بعدش همیشه می‌دونی که تا کجای سریال دیدی 😉");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Final state of an episode load: spinner hidden and the no-links message shown. It is reached
     * when the episode list is empty or when scheduleLinkRetry has used up its retries.
     */
    private void showNoLinksState() {
        try {
            progressBar.setVisibility(View.GONE);
            noLinksText.setVisibility(View.VISIBLE);
            Log.d("DOWNLOAD_LINKS", "Showing no download links UI");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the whole screen from seriesDetails once the details request succeeds. It is called
     * from getDetails' response callback, so seriesDetails, preferences and linkConfig must
     * already be set. Any exception stops the remaining steps and the content may stay hidden,
     * because setContentVisible(true) runs near the end.
     */
    private void setupMainView() {
        try {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            // Dialog with a transparent, title-less window that holds a spinner and the large
            // poster. Tapping the image dismisses it, and the poster view's touch listener below
            // shows it.
            fullscreenDialog = new Dialog(SeriesDetailsActivity.this);
            fullscreenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            fullscreenDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final ImageView imageView = new ImageView(SeriesDetailsActivity.this);
            final float scale = getResources().getDisplayMetrics().density;
            final ProgressBar progressBar = new ProgressBar(SeriesDetailsActivity.this);
            progressBar.setIndeterminate(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        fullscreenDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            GlideMi.getInstance().loadImageWithOptions(SeriesDetailsActivity.this, preferences.readText44() + seriesDetails.getPosterPath() + Config.getPosterImageBigSize(SeriesDetailsActivity.this), imageView, R.drawable.H, R.drawable.I, null, true, true, false, GlideMi.ScaleType.FIT_CENTER);
            // Converts 50 dp to pixels with the display density; at density 3.0 the spinner is 150
            // by 150 px.
            fullscreenDialog.addContentView(progressBar, new RelativeLayout.LayoutParams((int) (50 * scale), (int) (50 * scale)));
            fullscreenDialog.addContentView(imageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final List imageSliderList = seriesDetails.getImages();
            DeviceDensity deviceDensity = new DeviceDensity(SeriesDetailsActivity.this);

            UiModeManager um = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
            // On a television UI mode the slider and app bar heights are halved, for example 1200
            // px becomes 600 px; on other devices the scaled height is used as is.
            int multiplier = (um.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) ? 2 : 1;
            viewPager.getLayoutParams().height = deviceDensity.getScale(false).height / multiplier;

            appBarLayout.getLayoutParams().height = deviceDensity.getScale(false).height / multiplier;
            DisplayMetrics metric = getResources().getDisplayMetrics();
            int width = metric.widthPixels;  // width of the device
            float dpi = metric.xdpi;         // dpi (dots per inch)
            // Slider image height is 240 dp worked out from the horizontal dpi rather than from
            // density: with xdpi 480, 480 / 160 * 240 gives 720 px.
            int height = Math.round(dpi / 160f * 240);
            SeriesSliderImageAdapter adapter = new SeriesSliderImageAdapter(SeriesDetailsActivity.this, imageSliderList, width, height);
            viewPager.setAdapter(adapter);
            PageIndicatorView pageIndicatorView = findViewById(R.id.L6);
            pageIndicatorView.setViewPager(viewPager);
            pageIndicatorView.setInteractiveAnimation(true);
            pageIndicatorView.setRadius(4);
            pageIndicatorView.setSelectedColor(Color.parseColor("#eb1414"));
            pageIndicatorView.setAnimationType(AnimationType.THIN_WORM);
            pageIndicatorView.setVisibility(View.VISIBLE);
            // Tells a tap from a swipe by the horizontal distance between down and up. The view
            // pager still gets every swipe because the listener returns false unless it handles a
            // tap.
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                private final float threshold = 5.0f;
                private float downX = 0;
                private float lastX = 0;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            break;
                        case MotionEvent.ACTION_UP:
                            lastX = event.getX();
                            // For example, down at x = 100 and up at x = 103 differ by 3, which is
                            // under the 5 px threshold, so the slider opens at the current page.
                            // Down at 100 and up at 160 is treated as a swipe.
                            if (Math.abs(downX - lastX) < threshold) {
                                // Treat this as a click
                                openImageSlider(imageSliderList, viewPager.getCurrentItem());
                                return true;
                            }
                            downX = 0;
                            lastX = 0;
                            break;
                    }
                    // Not consumed, so swiping still works
                    return false;
                }
            });
            // Opens the user-list screen with a filter for the signed-in user's TV lists and this
            // series as the entity.
            userListLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ListFilter filter = new ListFilter();
                        filter.setUserId(preferences.readText21());
                        filter.setUserListType(UserListType.Tv);
                        filter.setEntityId(seriesId);
                        Intent intent = new Intent(SeriesDetailsActivity.this, UserListV2Activity.class);
                        intent.putExtra("lif", filter);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The free badge shows only when the series is free and flag 05 in preferences is off;
            // tapping it shows a Persian message.
            if (!preferences.readFlag05() && seriesDetails.isFree()) {
                ImageView freeSeriesLayout = findViewById(R.id.z2);
                freeSeriesLayout.setVisibility(View.VISIBLE);
                freeSeriesLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            SnackbarUtil.show(SeriesDetailsActivity.this, "🎬 این سریال رو بدون اشتراک و کاملاً رایگان ببین! 🍿");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            posterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        openPosterDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Both the see-comments button and the post-comment row open the editor for a new
            // top-level comment on this series.
            LinearLayout seePostCommentsButton = findViewById(R.id.Gb);
            seePostCommentsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPostComment(null, null, null);
                }
            });
            postCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPostComment(null, null, null);
                }
            });
            LinearLayout dubbedLayout = findViewById(R.id.C1);
            ImageView dubbedIV = findViewById(R.id.H);
            // Dubbed series show the dubbed badge, icon and an extra help row; tapping the badge
            // explains the dubbing options in a Persian snackbar.
            if (seriesDetails.isDubbed()) {
                dubbedLayout.setVisibility(View.VISIBLE);
                dubbedIV.setVisibility(View.VISIBLE);
                LinearLayout whyPersianSubLayout = findViewById(R.id.r3);
                whyPersianSubLayout.setVisibility(View.VISIBLE);
                dubbedLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            SnackbarUtil.show(SeriesDetailsActivity.this, "🎙️ این سریال دوبله فارسی داره و ممکنه چند تا دوبله از استودیوهای مختلف روش باشه! هر دوبله هم زیرنویس مخصوص خودش رو داره که می‌تونی از تنظیمات پلیر، دوبله یا زیرنویس مورد نظرت رو انتخاب کنی. شاید هنوز تمام قسمت ها دوبله نشده باشد ✨🔥🫡");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                dubbedLayout.setVisibility(View.GONE);
                dubbedIV.setVisibility(View.GONE);
            }

            List<MovieTrailer> movieTrailerList = seriesDetails.getVideos();
            // Trailers show only when the list is not empty, flag 06 is off and the link
            // configuration allows trailers; in any other case the whole trailer section is
            // hidden.
            if (!movieTrailerList.isEmpty() && !preferences.readFlag06() && linkConfig.isTrailer()) {
                RecyclerView trailerRecycler = findViewById(R.id.Q5);
                MovieTrailerListAdapter movieTrailerListAdapter = new MovieTrailerListAdapter
                        (SeriesDetailsActivity.this, movieTrailerList, videoBaseUrl, coverBaseUrl);
                trailerRecycler.setLayoutManager(new LinearLayoutManager(SeriesDetailsActivity.this, LinearLayoutManager.HORIZONTAL, true));
                trailerRecycler.setItemAnimator(new DefaultItemAnimator());
                trailerRecycler.setItemViewCacheSize(seriesDetails.getVideos().size());
                trailerRecycler.setHasFixedSize(true);
                trailerRecycler.setAdapter(movieTrailerListAdapter);
                trailerRecycler.setFocusable(false);
                movieTrailerListAdapter.setOnVideoTrailerClickListener(new MovieTrailerListAdapter.onVideoTrailerClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            // Plays the tapped trailer in PlayerActivity. The title is "Persian
                            // name - trailer name" and the URL is the video base plus the trailer
                            // file, marked as a trailer of a series.
                            Intent intent = new Intent(SeriesDetailsActivity.this, PlayerActivity.class);
                            intent.putExtra("videoPlayer", new VideoPlayer
                                    (seriesDetails.getFaName() + " - " + seriesDetails.getVideos().get(position).getName(),
                                            videoBaseUrl + seriesDetails.getVideos().get(position).getFile(),
                                            seriesDetails.getVideos().get(position).getCover(),
                                            DownloadType.trailer, DownloadType.series, false, seriesDetails.getVideos().get(position).getId()));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                findViewById(R.id.R5).setVisibility(View.GONE);
            }


            final List<MovieCasts> castsList = seriesDetails.getCasts();
            if (castsList.size() > 0) {
                RecyclerView castRecycler = findViewById(R.id.o5);
                MovieCastsListAdapter movieCastsListAdapter = new MovieCastsListAdapter
                        (SeriesDetailsActivity.this, castsList, imageBaseUrl);
                castRecycler.setLayoutManager(new LinearLayoutManager(SeriesDetailsActivity.this, LinearLayoutManager.HORIZONTAL, true));
                castRecycler.setItemAnimator(new DefaultItemAnimator());
                castRecycler.setItemViewCacheSize(seriesDetails.getCasts().size());
                castRecycler.setHasFixedSize(true);
                castRecycler.setAdapter(movieCastsListAdapter);
                castRecycler.setFocusable(false);
                movieCastsListAdapter.setOnCastClickListener(new MovieCastsListAdapter.onCastClickListener() {
                    @Override
                    public void onCastClick(View view, int position) {
                        try {
                            // Opens the person screen for the tapped cast member after a 100 ms
                            // delay; the id and name are read from castsList at that moment.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(SeriesDetailsActivity.this, PersonActivity.class);
                                    intent.putExtra("id", castsList.get(position).getId());
                                    intent.putExtra("name", castsList.get(position).getName());
                                    startActivity(intent);
                                }
                            }, 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                findViewById(R.id.p5).setVisibility(View.GONE);
            }

            //removing season zero from list
            List<SeriesSeason> list = seriesDetails.getSeasons();
            // Walks from the end so that removing an element does not shift the indexes still to
            // be checked. After the reverse, a server list [0, 1, 2, 3] becomes [3, 2, 1], so
            // index 0 is the last season received.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getSeasonNumber() == 0) {
                    list.remove(i);
                }
            }
            Collections.reverse(list);
            seriesDetails.setSeasons(list);


            // With flag 06 on, the season picker, the episode load and the text ad are all
            // skipped. Otherwise the picker updates selectedSeasonIndex and selectedSeason and
            // reloads episodes for the chosen season.
            if (!preferences.readFlag06()) {
                findViewById(R.id.t0).setOnClickListener(view -> {
                    new SeasonPickerBottomSheetFragment(
                            seriesDetails.getSeasons(),
                            selectedSeasonIndex,
                            (season, index) -> {
                                selectedSeasonIndex = index;
                                selectedSeason = season;
                                loadEpisodes();

                            }
                    ).show(getSupportFragmentManager(), "season_picker");
                });
                // First episode load, for index 0 of the reversed list. Its retry count is shared
                // with later loads started from the picker.
                loadEpisodes();
                setupAd();
            }


            GlideMi.getInstance().loadImage(SeriesDetailsActivity.this, imageBaseUrl + seriesDetails.getPosterPath() + Config.getPosterImageSize(SeriesDetailsActivity.this), posterView, R.drawable.H, R.drawable.I, null, true);
            // A touch-down on the small poster opens the fullscreen dialog and records the touch
            // point. Returning true keeps the whole gesture on this view.
            posterView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    try {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            fullscreenDialog.show();
                            touchX = motionEvent.getX();
                            touchY = motionEvent.getY();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });


            LinearLayout countryLayout = findViewById(R.id.c1);
            TextView countryNameTV = findViewById(R.id.d1);
            LinearLayout languageLayout = findViewById(R.id.x3);
            TextView languageNameTV = findViewById(R.id.y3);
            // Origin country and language codes are looked up in CountryLanguageMapping. A code
            // with no match hides its row instead of showing the raw code.
            CountryLanguageMapping.Country country = CountryLanguageMapping.findCountry(seriesDetails.getOriginCountry());
            if (country != null) {
                countryNameTV.setText(country.name);
            } else {
                countryLayout.setVisibility(View.GONE);
            }
            CountryLanguageMapping.Language language = CountryLanguageMapping.findLanguage(seriesDetails.getOriginalLanguage());
            if (language != null) {
                languageNameTV.setText(language.name);
            } else {
                languageLayout.setVisibility(View.GONE);
            }
            LinearLayout edcEatMore = findViewById(R.id.o7);
            TextView edcEatMoreTV = findViewById(R.id.p7);
            edcEatMoreTV.setText(seriesDetails.getProductionCompanies());

            LinearLayout seasonsLayout = findViewById(R.id.l9);
            TextView seasonsTV = findViewById(R.id.k9);

            // The season count is hidden for Turkish series. Otherwise it shows the reported
            // number unless that is "0", and then the size of the filtered season list: "0" with
            // three seasons left shows "3".
            if (!isTurkishSeries(seriesDetails) &&
                    (!seriesDetails.getNumberOfSeasons().equals("0") || !seriesDetails.getSeasons().isEmpty())) {
                seasonsTV.setText(!seriesDetails.getNumberOfSeasons().equals("0")
                        ? seriesDetails.getNumberOfSeasons()
                        : String.valueOf(seriesDetails.getSeasons().size()));
                seasonsLayout.setVisibility(View.VISIBLE);
            }

            LinearLayout moreInfoLayout = findViewById(R.id.e2);
            // The "more info" dialog reuses layout Z, also used by showBigPoster. It lists
            // country, language, production companies and, when present, the creator, with colored
            // labels in right-to-left order.
            moreInfoLayout.setOnClickListener(view -> {
                LayoutInflater inflater = LayoutInflater.from(SeriesDetailsActivity.this);
                View dialogView = inflater.inflate(R.layout.Z, null);

                AlertDialog dialog = new AlertDialog.Builder(SeriesDetailsActivity.this).create();
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.setView(dialogView);

                // Initialize views
                TextView okBtn = dialogView.findViewById(R.id.V);
                TextView cancelBtn = dialogView.findViewById(R.id.U);
                TextView infoTV1 = dialogView.findViewById(R.id.Ca);
                TextView infoTV2 = dialogView.findViewById(R.id.l1);
                TextView infoTV3 = dialogView.findViewById(R.id.n1);

                infoTV1.setVisibility(View.VISIBLE);
                infoTV2.setVisibility(View.GONE);
                infoTV3.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.GONE);
                okBtn.setVisibility(View.VISIBLE);
                infoTV1.setText("اطلاعات بیشتر");


                SpannableStringBuilder builder = new SpannableStringBuilder();
                // Inside this lambda, this is the activity itself, unlike in the anonymous
                // listener classes elsewhere in this file.
                SpannableWithColor spannableWithColor = new SpannableWithColor(this);
                builder.append(spannableWithColor.colorText("کشور تولید کننده: ", R.color.u)).
                        append(spannableWithColor.colorText((seriesDetails.getOriginCountry()), R.color.t)).append("\n");
                builder.append(spannableWithColor.colorText("زبان: ", R.color.u)).
                        append(spannableWithColor.colorText((seriesDetails.getOriginalLanguage()), R.color.t)).append("\n");
                builder.append(spannableWithColor.colorText("تولید شده در کمپانی های: ", R.color.u)).
                        append(spannableWithColor.colorText((seriesDetails.getProductionCompanies()), R.color.t)).append("\n");

                if (TextValidation.isNotEmpty(seriesDetails.getCreatedBy())) {
                    builder.append(spannableWithColor.colorText("ساخته‌شده توسط: ", R.color.u)).
                            append(spannableWithColor.colorText((seriesDetails.getCreatedBy()), R.color.t));
                }

                infoTV3.setText(builder);
                infoTV3.setTextDirection(View.TEXT_DIRECTION_RTL);

                infoTV3.setTypeface(regularTypeface);
                okBtn.setText("اوکی");
                okBtn.setOnClickListener(view1 -> {
                    dialog.dismiss();
                });

                dialog.show();
            });

            // A last air date of "0" means none and leaves only the first date. A different last
            // date gives a range, such as "2015" and "2019" giving "2015 - 2019"; an equal one is
            // not repeated.
            airDate = seriesDetails.getFirstAirDate();
            if (!seriesDetails.getLastAirDate().equals("0")) {
                if (!airDate.equals(seriesDetails.getLastAirDate())) {
                    airDate = airDate + " - " + seriesDetails.getLastAirDate();
                }
            }
            dateView.setText(airDate);

            titleText.setText(seriesDetails.getName());
            ((TextView) findViewById(R.id.f2)).setText(seriesDetails.getFaName());
            // A runtime of "0" leaves the runtime row hidden; otherwise it shows the minutes with
            // a Persian unit.
            if (!seriesDetails.getEpisodeRunTime().equals("0")) {
                runtimeText.setText(String.format("%s دقیقه", seriesDetails.getEpisodeRunTime()));
                runtimeLayout.setVisibility(View.VISIBLE);
            }
            // A rating of "0" hides the rating row. The vote count is parsed as a long for
            // eMiNumberFormat, and if it is not a number the raw string is shown instead.
            if (!seriesDetails.getImdbRating().equals("0")) {
                ratingText.setText(seriesDetails.getImdbRating());
                try {
                    eMiNumberFormat numberFormat = new eMiNumberFormat();
                    votesText.setText(numberFormat.format2(Long.parseLong(seriesDetails.getImdbVotes())));
                } catch (Exception e) {
                    e.printStackTrace();
                    votesText.setText(seriesDetails.getImdbVotes());
                }
                ratingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Toast.makeText(SeriesDetailsActivity.this, "بانک اطلاعات اینترنتی فیلم‌ها (Internet Movie Database)" +
                                    "به اختصار IMDb، مهمترین وب‌گاه اطلاعاتی در موردبازیگران، فیلم‌ها، مجموعه‌های تلویزیونی و... است و کاربران بسیار زیادی از سرتاسر جهان دارد، نمره این سریال بر اساس میانگین رای کاربران این وب‌گاه است.(نمره از یک تا ۱۰ و نمره بیشتر بهتر است)"
                                    , Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                ratingLayout.setVisibility(View.GONE);
            }
            genresText.setText(seriesDetails.getFaGenres());
            TextView readMoreTxt = findViewById(R.id.Ha);
            ViewGroup viewGroup = (ViewGroup) overviewText.getParent();

            String description = seriesDetails.getFaOverview();
            // Long overviews are cut to 300 characters: a 450-character text shows its first 300
            // characters plus "..." and the read-more link. Texts of 300 characters or fewer show
            // in full with the link hidden.
            if (description.length() > 300) {
                overviewText.setText(description.substring(0, 300) + "...");
                readMoreTxt.setVisibility(View.VISIBLE);
            } else {
                overviewText.setText(description);
                readMoreTxt.setVisibility(View.GONE);
            }

            readMoreTxt.setOnClickListener(new View.OnClickListener() {
                // Per-listener flag for the expanded state. It starts collapsed, matching the
                // truncated text set just above.
                boolean isExpanded = false;

                @Override
                public void onClick(View v) {
                    // Animates the height change of the overview's parent when the text switches
                    // between the 300-character cut and the full description.
                    TransitionManager.beginDelayedTransition(viewGroup);
                    if (isExpanded) {
                        overviewText.setEllipsize(TextUtils.TruncateAt.END);
                        overviewText.setText(description.substring(0, 300) + " ...");
                        readMoreTxt.setText(" ادامه توضیحات ");
                    } else {
                        overviewText.setEllipsize(null);
                        overviewText.setText(description);
                        readMoreTxt.setText(" بستن توضیحات ");
                    }
                    isExpanded = !isExpanded;
                }
            });

            // Both sections here are filled from the public details. The comment section is
            // rebuilt after the user details load.
            setupLikeSection();
            setupCommentSection();
            if (TextValidation.isNotEmpty(seriesDetails.getStatus())) {
                // Known status strings from the server map to Persian labels, and any other value
                // clears the text. An empty label then hides the status row below.
                switch (seriesDetails.getStatus()) {
                    case "Returning Series":
                        statusText.setText("ادامه دارد");
                        break;
                    case "Canceled":
                        statusText.setText("لغو شده");
                        break;
                    case "In Production":
                        statusText.setText("در حال ساخت");
                        break;
                    case "Ended":
                        statusText.setText("تمام شده");
                        break;
                    case "Planned":
                        statusText.setText("برنامه‌ریزی برای تولید");
                        break;
                    default:
                        statusText.setText("");
                        break;
                }
            }
            LinearLayout statusLayout = findViewById(R.id.Z9);
            if (TextValidation.isNotEmpty(statusText.getText().toString())) {
                statusLayout.setVisibility(View.VISIBLE);
            } else {
                statusLayout.setVisibility(View.GONE);
            }
            // Posted so the scroll to the top runs after the content just filled in has been laid
            // out.
            nestedScrollView.post(new Runnable() {
                @Override
                public void run() {
                    nestedScrollView.smoothScrollTo(0, 0);
                }
            });
            titleText.setFocusable(true);

            // Marks the load as finished for RestProgress and reveals the app bar and scroll view
            // hidden by getDetails.
            RestProgress.showProgress(RestProgress.Step.response, SeriesDetailsActivity.this);
            setContentVisible(true);

            // An age rating appears only when a certification is present; CertificationTranslator
            // turns it into the label shown.
            if (seriesDetails.getCertification() != null) {
                LinearLayout ageHinter = findViewById(R.id.l0);
                TextView ageHinterTV = findViewById(R.id.k0);
                ageHinterTV.setText(CertificationTranslator.translate(seriesDetails.getCertification()));
                ageHinter.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads fonts, creates preferences, reads base URLs and link settings, and finds every view
     * the other methods use. onCreate calls it before initApi and the requests, since their
     * callbacks depend on these fields.
     */
    private void initViews() {
        try {
            boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");
            regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSansXFaNum-Light.ttf");
            collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.I0);
            // Both colors have zero alpha: "#00ffffff" is ARGB with alpha 00, and the eight-digit
            // "#000000ff" is also read as AARRGGBB. The expanded title and the toolbar background
            // are therefore transparent.
            collapsingToolbar.setExpandedTitleColor(Color.parseColor("#00ffffff"));
            collapsingToolbar.setBackgroundColor(Color.parseColor("#000000ff"));
            preferences = new Preferences(SeriesDetailsActivity.this);
            imageBaseUrl = preferences.readText44();
            videoBaseUrl = preferences.readText25();
            coverBaseUrl = preferences.readText24();
            hiddenLayout = (LinearLayout) findViewById(R.id.c5);
            hiddenLayout.setVisibility(View.GONE);
            viewPager = (ViewPager) findViewById(R.id.ub);
            trailerLayout = (RelativeLayout) findViewById(R.id.V9);
            posterView = (ImageView) findViewById(R.id.h7);
            bannerLayout = (RelativeLayout) findViewById(R.id.S2);
            titleText = (TextView) findViewById(R.id.Ca);

            ratingText = (TextView) findViewById(R.id.sb);
            votesText = (TextView) findViewById(R.id.tb);
            genresText = (TextView) findViewById(R.id.L2);
            overviewText = (TextView) findViewById(R.id.K6);
            runtimeLayout = (LinearLayout) findViewById(R.id.c9);
            runtimeText = (TextView) findViewById(R.id.b9);
            statusText = (TextView) findViewById(R.id.Y9);
            dateView = (TextView) findViewById(R.id.Hb);
            ratingLayout = (LinearLayout) findViewById(R.id.h3);
            appBarLayout = (AppBarLayout) findViewById(R.id.x);
            nestedScrollView = (NestedScrollView) findViewById(R.id.d9);
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.Z0);
            userListLayout = (LinearLayout) findViewById(R.id.l);
            // Flag 06 also hides the user-list button. setupMainView uses the same flag to skip
            // trailers and the episode section.
            if (preferences.readFlag06()) {
                userListLayout.setVisibility(View.GONE);
            }
            likeButtonLayout = (LinearLayout) findViewById(R.id.s4);
            likeIcon = (ImageView) findViewById(R.id.u4);
            commentsRow = (LinearLayout) findViewById(R.id.o);
            commentCountView = (TextView) findViewById(R.id.Za);
            likeLayout = (LinearLayout) findViewById(R.id.p);
            likeCountText = (TextView) findViewById(R.id.ab);
            wishListLayout = (LinearLayout) findViewById(R.id.Ab);
            wishListIcon = (ImageView) findViewById(R.id.Bb);
            wishListText = (TextView) findViewById(R.id.Cb);
            posterLayout = (LinearLayout) findViewById(R.id.O9);
            postCommentLayout = (LinearLayout) findViewById(R.id.Fb);
            commentCountText = (TextView) findViewById(R.id.K0);
            commentsLayout = (RelativeLayout) findViewById(R.id.I3);
            seasonTitleText = (TextView) findViewById(R.id.p9);
            airDateText = (TextView) findViewById(R.id.m9);

            focusLayout = (LinearLayout) findViewById(R.id.U4);
            // Gives initial focus to a plain layout, so the screen opens without focus on one of
            // its content views.
            focusLayout.requestFocus();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float density = metrics.density;
            float screenWidthDp = metrics.widthPixels / density;
            // Columns are the screen width in dp divided by the poster column width from Config.
            // At 1080 px and density 2.625 the width is about 411 dp; with a column of 120 that
            // gives 3 columns, and maxItemWidth becomes (int) 4.5 = 4.
            columnCount = (int) (screenWidthDp / Config.getColumn(SeriesDetailsActivity.this, PosterSize.MovieSize));
            maxItemWidth = (int) (columnCount * 1.5f);


            episodesRecycler = (RecyclerView) findViewById(R.id.P1);
            progressBar = (ProgressBar) findViewById(R.id.b7);
            noLinksText = (TextView) findViewById(R.id.q6);
            linkConfig = preferences.getLinkConfig();
            // Starts the link state as IDLE until the first episode response is checked.
            linkRetry = LinkRetry.IDLE;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the visibility change to the UI thread because getDetails calls it from
     * doInBackground. It shows or hides the app bar and the scrolling content together.
     */
    private void setContentVisible(boolean visible) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        if (visible) {
                            appBarLayout.setVisibility(View.VISIBLE);
                            nestedScrollView.setVisibility(View.VISIBLE);
                        } else {
                            appBarLayout.setVisibility(View.GONE);
                            nestedScrollView.setVisibility(View.GONE);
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
     * Despite its name, this shares the poster. It shows a dialog with a spinner, loads the image
     * as a bitmap, writes it to the cache, and opens the share chooser. The dialog is closed when
     * the bitmap is ready, and on the fallback path, which also shows a Persian error toast.
     */
    private void showBigPoster(String url) {
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            final View dialogView = inflater.inflate(R.layout.Z, null);
            final AlertDialog dialog = new AlertDialog.Builder(SeriesDetailsActivity.this).create();
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setView(dialogView);
            ProgressBar progressBar = dialogView.findViewById(R.id.H4);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
            dialog.show();
            GlideMi.getInstance().loadBitmap(SeriesDetailsActivity.this, url, R.drawable.I, new GlideMi.BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    try {
                        // saveBitmapToCache returns null if writing fails, and that uri is passed
                        // on to the share intent as it is.
                        Uri uri = saveBitmapToCache(bitmap);
                        sendShareIntent(uri);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onBitmapFallback(Bitmap fallback) {
                    Toast.makeText(SeriesDetailsActivity.this, "خطا در اشتراک گذاری", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to flip the series' wish-list state; the body is the new state. On Android 8
     * and later, a disabled wish-list notification channel stops it before any request, and the
     * gate is set back. Every exit path sets canToggleWishList back to true.
     */
    private void toggleWishList() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManagerBoy ntf = new NotificationManagerBoy();
                if (!ntf.isChannelEnabled(SeriesDetailsActivity.this, false, NotificationChannels.WishList)) {
                    canToggleWishList = true;
                    return;
                }
            }

            if (preferences.hasValidSession()) {

                Call<Boolean> isWishListed = apiService.addTvShowToWishlist(seriesId);
                isWishListed.enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        try {
                            canToggleWishList = true;
                            if (response.isSuccessful()) {
                                // True sets the filled icon, red tint, label and a Persian
                                // confirmation; false sets the outline icon, the neutral color and
                                // the question label, matching setupWishListButton's initial
                                // rendering.
                                if (response.body()) {
                                    wishListIcon.setImageDrawable(ContextCompat.getDrawable(SeriesDetailsActivity.this, R.drawable.b));
                                    wishListText.setText("خبرم کن");
                                    wishListIcon.setColorFilter(Color.parseColor("#ef4444"), PorterDuff.Mode.SRC_IN);
                                    SnackbarUtil.show(SeriesDetailsActivity.this, "سریال " + seriesDetails.getFaName() + " رفت تو لیست «منتظرشم»! برای دیدنش، از صفحه اصلی رو قلب بزن.");
                                } else {
                                    wishListIcon.setImageDrawable(ContextCompat.getDrawable(SeriesDetailsActivity.this, R.drawable.a));
                                    wishListIcon.setColorFilter(ContextCompat.getColor(SeriesDetailsActivity.this, R.color.v),
                                            PorterDuff.Mode.SRC_IN);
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
                            canToggleWishList = true;
                            Snackbar snackbar = Snackbar.make(titleText, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE)
                                    .setAction("تلاش مجدد", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The retry action calls toggleWishList directly,
                                            // skipping the tap counter and the gate check in the
                                            // button's click handler.
                                            toggleWishList();
                                        }
                                    });
                            View snackbarView = snackbar.getView();
                            TextView snackbarText = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                            TextView snackbarAction = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
                            snackbarText.setTypeface(boldTypeface);
                            snackbarAction.setTypeface(boldTypeface);
                            snackbar.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                // Without a session no request is sent; an indefinite snackbar offers to open
                // LoginRegisterActivity.
                try {
                    Snackbar snackbar = Snackbar.make(titleText,
                                    getResources()
                                            .getString(R.string.W0),
                                    Snackbar.LENGTH_INDEFINITE)
                            .setAction(
                                    "باشه", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent i = new Intent(SeriesDetailsActivity.this, LoginRegisterActivity.class);
                                            startActivity(i);
                                        }
                                    });
                    View snackbarView = snackbar.getView();
                    TextView snackbarText = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                    TextView snackbarAction = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
                    snackbarText.setTypeface(boldTypeface);
                    snackbarAction.setTypeface(boldTypeface);
                    snackbar.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the initial wish-list state from userSeriesDetails and installs the click handler.
     * It is called only after the user details load, so userSeriesDetails is set. Full opacity is
     * restored, since the no-session branch of getDetails dims related controls.
     */
    private void setupWishListButton() {
        // Set up the initial state of the wish list button
        try {
            if (userSeriesDetails.isInTheWishList()) {
                wishListIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.b));
                wishListText.setText("خبرم کن");
                wishListIcon.setColorFilter(Color.parseColor("#ef4444"), PorterDuff.Mode.SRC_IN);
            } else {
                wishListIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.a));
                wishListIcon.setColorFilter(ContextCompat.getColor(this, R.color.v), PorterDuff.Mode.SRC_IN);
                wishListText.setText("خبرم کن؟");
            }
            // Set up the click listener for the wish list button
            wishListLayout.setAlpha(1);
            // Replaces the sign-up prompt listener that the no-session branch may have set.
            wishListLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Allow at most three toggles, one request at a time
                        if (canToggleWishList && wishListRetryCount <= 2) {
                            canToggleWishList = false;
                            toggleWishList();
                            wishListRetryCount = wishListRetryCount + 1;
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
     * A series counts as Turkish when its original language code is "tr". Objects.equals handles a
     * null code, and any exception, such as a null argument, gives false.
     */
    private boolean isTurkishSeries(SeriesDetails seriesDetails) {
        try {
            if (Objects.equals(seriesDetails.getOriginalLanguage(), "tr")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The deep-link case starts StartBoyActivity before finishing, so leaving this screen lands on
     * the app's start screen rather than closing the task.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (fromDeepLink) {
            Intent intent = new Intent(SeriesDetailsActivity.this, StartBoyActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Reads the extras, then sets up the toolbar, views and API in that order, and starts the
     * three independent requests. Their callbacks may finish in any order. showComments and
     * loadLatestSeries need only the fields set up here, while episode loading waits for the
     * details.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            final float scale = metrics.density;
            setContentView(R.layout.B);
            // Forces right-to-left layout for the whole window to suit the Persian text.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                seriesId = extras.getString("id");
                if (extras.getBoolean("dpLik")) {
                    fromDeepLink = true;
                }
                try {
                    // The optional "trl" extra is a string index; text that is not a number is
                    // logged and ignored, so trailerIndex stays -1.
                    if (TextValidation.isNotEmpty(extras.getString("trl"))) {
                        trailerIndex = Integer.parseInt(extras.getString("trl"));
                    }
                } catch (NumberFormatException n) {
                    n.printStackTrace();
                }
            } else {
                finish();
            }
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            setupToolbar();
            initViews();
            initApi();
            // The details and comment requests are wrapped in AsyncTasks, but each task only
            // enqueues a Retrofit call, so their results arrive in the callbacks.
            SeriesDetailsActivity.getDetails getDetails = new SeriesDetailsActivity.getDetails();
            getDetails.execute((Void) null);
            getLatestComments comments = new getLatestComments();
            comments.execute((Void) null);
            loadLatestSeries();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes pending episode retries so loadEpisodes does not run on a destroyed screen. It also
     * closes the fullscreen dialog to avoid a leaked window and stops the text ad's animations
     * before calling the superclass.
     */
    @Override
    protected void onDestroy() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            Runtime.getRuntime().gc();
            if (fullscreenDialog != null) {
                fullscreenDialog.dismiss();
                fullscreenDialog = null;
            }

            if (adComponent != null) {
                adComponent.cancelAnimations();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.a, menu);
        return true;
    }

    /**
     * The up button mirrors onBackPressed, including the deep-link start screen. The other items
     * open series search, series help, or the report dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                if (fromDeepLink) {
                    Intent intent = new Intent(SeriesDetailsActivity.this, StartBoyActivity.class);
                    startActivity(intent);
                }
                finish();
                return true;
            } else if (id == R.id.i9) {
                Intent session = new Intent(SeriesDetailsActivity.this, SearchBoyActivity.class);
                session.putExtra("type", TypeOfMedia.Series);
                startActivity(session);
            } else if (id == R.id.T2) {
                Intent intent = new Intent(SeriesDetailsActivity.this, HelpActivity.class);
                intent.putExtra("type", HelpModel.Series);
                startActivity(intent);
            } else if (id == R.id.M8) {
                showReportDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Items other than home fall through to the superclass result after their action has run.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the span count to the column count for the new configuration; nothing happens while
     * gridLayoutManager is null.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (gridLayoutManager != null) {
                gridLayoutManager.setSpanCount(Config.getColumn(SeriesDetailsActivity.this, PosterSize.MovieSize));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the cache directory and the app data directory to ClearCache each time the screen
     * stops, before calling the superclass.
     */
    @Override
    protected void onStop() {
        try {
            ClearCache.clearDirectoryStub(this.getCacheDir(), this.getApplicationInfo().dataDir);
            super.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the full-screen slider at the tapped page with the base URL and Persian name. The list
     * is cast to ArrayList for the extra, so another list type throws and is caught here.
     */
    public void openImageSlider(List list, int position) {
        try {

            Intent intent = new Intent(SeriesDetailsActivity.this, SliderActivity.class);
            intent.putExtra("list", (ArrayList) list);
            intent.putExtra("position", position);
            intent.putExtra("baseUrl", imageBaseUrl);
            intent.putExtra("name", seriesDetails.getFaName());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets content draw under a transparent status bar, so the header image reaches the top edge;
     * the translucent flag is cleared because the bar color is set directly.
     */
    private void setupStatusBar() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setTranslucentStatus(false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    private void setupToolbar() {
        Toolbar mToolbar = findViewById(R.id.Ia);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000ff")));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.u);
        setupStatusBar();
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on the window: on ORs the bit in, and off ANDs with
     * its complement so other flags are kept.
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
     * Liked comments show the filled icon at full opacity and others the outline at half opacity.
     * The fade-in here pairs with the fade-out played before a like request.
     */
    public void showLikeState(ImageView likeSign, boolean like) {
        try {
            if (like) {
                likeSign.setImageResource(R.drawable.y);
                likeSign.setAlpha(1.0f);
            } else {
                likeSign.setImageResource(R.drawable.z);
                likeSign.setAlpha(0.5f);
            }
            YoYo.with(Techniques.FadeIn).duration(300).playOn(likeSign);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the large poster URL from the image base, poster path and big size suffix, and hands
     * it to showBigPoster, which shares it.
     */
    void openPosterDialog() {
        try {
            String url = preferences.readText44() + seriesDetails.getPosterPath() + Config.getPosterImageBigSize(SeriesDetailsActivity.this);
            showBigPoster(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a non-cancelable report dialog with the app font on its text field, buttons and radio
     * options. Picking an option changes the description hint and records its text as the report
     * title. Sending needs an option and a description.
     */
    private void showReportDialog() {
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            final View dialogView = inflater.inflate(R.layout.X, null);
            final AlertDialog dialog = new AlertDialog.Builder(SeriesDetailsActivity.this).create();
            dialog.setView(dialogView);
            RadioGroup radioGroup = dialogView.findViewById(R.id.Q4);
            final EditText description = dialogView.findViewById(R.id.N8);
            Button cancel = dialogView.findViewById(R.id.F0);
            Button report = dialogView.findViewById(R.id.w9);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            Typeface dialogFont = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            description.setTypeface(dialogFont);
            cancel.setTypeface(dialogFont);
            report.setTypeface(dialogFont);
            int radioChildCount = radioGroup.getChildCount();
            if (radioChildCount > 0) {
                // Loop through each RadioButton and set the font
                for (int j = radioChildCount - 1; j >= 0; j--) {
                    // Only direct RadioButton children get the font; any other view in the group
                    // is skipped.
                    View child = radioGroup.getChildAt(j);
                    if (child instanceof RadioButton) {
                        RadioButton radioButton = (RadioButton) child;
                        radioButton.setTypeface(dialogFont);
                    }
                }
            }
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try {
                        // The title is the checked button's text, read through its child index.
                        // The hint chosen below depends on which option id is checked, and
                        // unlisted ids keep the previous hint.
                        RadioButton rd = group.findViewById(group.getCheckedRadioButtonId());
                        final int index = group.indexOfChild(rd);
                        final RadioButton selectedButton = (RadioButton) group.getChildAt(index);
                        reportTitle = (String) selectedButton.getText();
                        int checkedRadioButtonId = group.getCheckedRadioButtonId();
                        if (checkedRadioButtonId == R.id.j3) {
                            description.setHint("لطفا دقیقه محتوای نامناسب را مشخص نمایید");
                        } else if (checkedRadioButtonId == R.id.F6
                                || checkedRadioButtonId == R.id.v1
                                || checkedRadioButtonId == R.id.B4) {
                            description.setHint("لطفا فصل و قسمت مورد نظر را مشخص نمایید");
                        } else if (checkedRadioButtonId == R.id.da
                                || checkedRadioButtonId == R.id.B) {
                            description.setHint("لطفا شماره لینک را مشخص نمایید");
                        } else if (checkedRadioButtonId == R.id.s3
                                || checkedRadioButtonId == R.id.J6) {
                            description.setHint("لطفا توضیح دهید");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The button is disabled while the report is checked and sent, and enabled
                        // again on every path except a successful send, so a second tap cannot
                        // send a duplicate.
                        report.setEnabled(false);
                        // No radio button is selected
                        if (radioGroup.getCheckedRadioButtonId() == -1) {
                            // Validation fails when nothing is checked.
                            Toast.makeText(SeriesDetailsActivity.this, "لطفا یکی از گزینه های بالا را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                            report.setEnabled(true);
                            return;
                        }

                        // Empty or too short description
                        if (!TextValidation.isNotEmpty(description.getText().toString()) || description.getText().toString().length() <= 3) {
                            // The description must be non-empty and longer than three characters:
                            // "abc" is rejected and "abcd" passes.
                            Toast.makeText(SeriesDetailsActivity.this, "لطفا توضیح مربوطه را شرح نمایید", Toast.LENGTH_SHORT).show();
                            report.setEnabled(true);
                            return;
                        }

                        // The report carries the series id, the series type, the chosen option
                        // text and the description.
                        Report model = new Report();
                        model.setEntityId(seriesDetails.getId());
                        model.setReportType(ReportType.Series);
                        model.setTitle(reportTitle);
                        model.setMessage(description.getText().toString());
                        Call<Boolean> reportCall = apiService.sendReport(model);
                        reportCall.enqueue(new Callback<Boolean>() {
                            @Override
                            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                try {
                                    if (response.isSuccessful()) {
                                        // Only a successful response with a true body closes the
                                        // dialog and confirms; a false body, an error status or a
                                        // network failure leaves it open with the button enabled
                                        // again.
                                        if (response.body()) {
                                            dialog.dismiss();
                                            Toast.makeText(SeriesDetailsActivity.this, "گزارش شما با موفقیت به دست ما رسید", Toast.LENGTH_SHORT).show();
                                        } else {
                                            report.setEnabled(true);
                                        }
                                    } else {
                                        report.setEnabled(true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(Call<Boolean> call, Throwable t) {
                                try {
                                    report.setEnabled(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the comment editor in one of three modes. All arguments null starts a new comment on
     * the series. A parentId makes a reply to that comment. Text plus commentId edits that
     * comment, sent as "id" in place of the series id. Without a session it shows a sign-in
     * snackbar instead.
     */
    private void openPostComment(String parentId, String text, String commentId) {

        try {
            if (preferences.hasValidSession()) {

                Intent i = new Intent(SeriesDetailsActivity.this,
                        PostCommentActivity.class);
                if (TextValidation.isNotEmpty(commentId)) {
                    i.putExtra("id", commentId);
                } else {
                    i.putExtra("id", seriesId);
                }
                i.putExtra("type", TypeOfMedia.Series);
                i.putExtra("name", seriesDetails.getFaName());
                i.putExtra("endm", false);

                if (TextValidation.isNotEmpty(parentId)) {
                    i.putExtra("pr", parentId);
                }
                if (TextValidation.isNotEmpty(text)) {
                    i.putExtra("cmt", text);
                }
                startActivity(i);

            } else {
                Snackbar snackbar = Snackbar.make(titleText,
                                getResources()
                                        .getString(R.string.W0),
                                Snackbar.LENGTH_INDEFINITE)
                        .setAction(
                                "باشه", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(SeriesDetailsActivity.this, LoginRegisterActivity.class);
                                        startActivity(i);
                                    }
                                });
                View snackbarView = snackbar.getView();
                TextView snackbarText = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                TextView snackbarAction = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
                snackbarText.setTypeface(boldTypeface);
                snackbarAction.setTypeface(boldTypeface);
                snackbar.show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 90 to a fixed file under cache/images, replacing the
     * previous share image, and returns a FileProvider uri. The authority must match the provider
     * declared by the app, and any failure returns null.
     */
    private Uri saveBitmapToCache(Bitmap bitmap) {
        try {
            File cacheDir = new File(this.getCacheDir(), "images");
            try {
                cacheDir.mkdirs();

                File file = new File(cacheDir, "shared_image.jpg");
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();

                return FileProvider.getUriForFile(this, "com.pelrilia.app.fileprovider", file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates the authenticated Retrofit service used by every request in this class; it must run
     * before getDetails, getLatestComments or loadLatestSeries.
     */
    private void initApi() {
        restApiController = new RestApiController(SeriesDetailsActivity.this);
        Retrofit retrofit = restApiController.getAuthRetrofitAlt();
        apiService = retrofit.create(IApiService.class);
    }

    /**
     * Loads the series details. doInBackground only hides the content, marks progress as started
     * and enqueues the call, so the real work runs in Retrofit's callbacks. On success the screen
     * is filled; on error the content stays hidden and a snackbar offers to run a new task.
     */
    private class getDetails extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                setContentVisible(false);
                RestProgress.showProgress(RestProgress.Step.start, SeriesDetailsActivity.this);
                // The series id from the extras must be numeric; otherwise parseInt throws and the
                // catch below leaves the screen hidden with no request sent.
                Call<SeriesDetails> callGetSeries = apiService.getTvShowDetails(Integer.parseInt(seriesId));
                callGetSeries.enqueue(new Callback<SeriesDetails>() {
                    @Override
                    public void onResponse(Call<SeriesDetails> call, Response<SeriesDetails> response) {
                        try {
                            if (response.isSuccessful()) {
                                try {
                                    seriesDetails = response.body();

                                    // Turkish series hide one section and get their season list
                                    // replaced by a single synthetic season numbered 1. Its id is
                                    // the series id plus 500000, for example 1234 gives 501234.
                                    // The synthetic season keeps the series out of the season-zero
                                    // removal in setupMainView.
                                    if (isTurkishSeries(response.body())) {
                                        findViewById(R.id.m0).setVisibility(View.GONE);
                                        seriesDetails.setSeasons(new ArrayList<>());
                                        if (seriesDetails.getSeasons().isEmpty()) {
                                            SeriesSeason turkishSeason = new SeriesSeason();
                                            turkishSeason.setSeasonId(Integer.parseInt(seriesDetails.getId()) + 500000);
                                            turkishSeason.setSeasonNumber(1);
                                            turkishSeason.setName("");
                                            turkishSeason.setOverview("");
                                            turkishSeason.setAirDate("");
                                            turkishSeason.setPosterPath("");
                                            turkishSeason.setEpisodeCount("0");
                                            seriesDetails.getSeasons().add(turkishSeason);
                                        }
                                    }

                                    setupMainView();
                                    // Opens the trailer named by the "trl" extra in a dialog. An
                                    // index outside the videos list throws here, and the catch
                                    // below then skips the like and wish-list setup that follows.
                                    if (trailerIndex >= 0) {
                                        Bundle bundle = new Bundle();
                                        TrailerNotification obj = new TrailerNotification();
                                        obj.setTrailer(seriesDetails.getVideos().get(trailerIndex));
                                        obj.setId(seriesDetails.getId());
                                        obj.setMessage("MSG");
                                        obj.setName(seriesDetails.getFaName());
                                        obj.setGenre(seriesDetails.getFaGenres());
                                        obj.setYear(seriesDetails.getFirstAirDate() + " - " + seriesDetails.getLastAirDate());
                                        obj.setWishList(seriesDetails.isInTheWishList());
                                        obj.setType(TypeOfMedia.Series);
                                        obj.setPoster(preferences.readText44() + seriesDetails.getPosterPath() + Config.getPosterImageSize(SeriesDetailsActivity.this));
                                        bundle.putSerializable("tr", obj);
                                        FragmentManager fm = getFragmentManager();
                                        PlayTrailerDialogFragment dialogFragment = new PlayTrailerDialogFragment();
                                        dialogFragment.setArguments(bundle);
                                        dialogFragment.show(fm, "dialog");
                                    }

                                    // Without a session the like control is dimmed to 0.1 alpha,
                                    // and both the like and wish-list taps only show Persian
                                    // sign-up prompts.
                                    if (!preferences.hasValidSession()) {
                                        likeButtonLayout.setAlpha(0.1f);
                                        likeButtonLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                SnackbarUtil.show(SeriesDetailsActivity.this, "برای لایک‌کردن اول باید عضو تماشاخانه بشی. عضویت رایگانه، بعدشم لیست سریال‌های مورد علاقت همیشه پیشته! 🎬❤️ ");
                                            }
                                        });
                                        wishListLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                SnackbarUtil.show(SeriesDetailsActivity.this, "📢 آپدیت لینک و دوبله؟ اول عضو شو تا خبرت کنیم!");
                                            }
                                        });

                                    } else {
                                        // With a session, the user's own copy of the series is
                                        // fetched to set the wish-list button, like icon and
                                        // comment section; a failure leaves those controls as
                                        // initialized.
                                        Call<SeriesDetails> callGetUser = apiService.getUserTvShowDetails(Integer.parseInt(response.body().getId()));
                                        callGetUser.enqueue(new Callback<SeriesDetails>() {
                                            @Override
                                            public void onResponse(Call<SeriesDetails> call, Response<SeriesDetails> response) {
                                                try {

                                                    userSeriesDetails = response.body();
                                                    setupWishListButton();
                                                    updateLikeIcon(userSeriesDetails.getLikedValue());
                                                    likeButtonLayout.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            // Likes when the current value is not 1 and removes
                                                            // the like when it is, so each tap flips the state.
                                                            setLikedState(userSeriesDetails.getLikedValue() != 1);
                                                        }
                                                    });
                                                    setupCommentSection();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                            @Override
                                            public void onFailure(Call<SeriesDetails> call, Throwable t) {
                                            }
                                        });

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A non-success status hides the content, marks progress as failed
                                // and offers a retry that runs a fresh getDetails task.
                                try {
                                    setContentVisible(false);
                                    RestProgress.showProgress(RestProgress.Step.failure, SeriesDetailsActivity.this);
                                    Snackbar snackbar = Snackbar.make(titleText, getResources().getString(R.string.x0), Snackbar.LENGTH_INDEFINITE)
                                            .setAction("تلاش مجدد", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    new getDetails().execute((Void) null);
                                                }
                                            });
                                    View snackbarView = snackbar.getView();
                                    TextView snackbarText = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                                    TextView snackbarAction = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
                                    snackbarText.setTypeface(boldTypeface);
                                    snackbarAction.setTypeface(boldTypeface);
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
                    public void onFailure(Call<SeriesDetails> call, Throwable t) {
                        try {
                            setContentVisible(false);
                            RestProgress.showProgress(RestProgress.Step.failure, SeriesDetailsActivity.this);
                            Snackbar snackbar = Snackbar.make(titleText, "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE)
                                    .setAction("تلاش مجدد", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            new getDetails().execute((Void) null);
                                        }
                                    });
                            View snackbarView = snackbar.getView();
                            TextView snackbarText = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                            TextView snackbarAction = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
                            snackbarText.setTypeface(boldTypeface);
                            snackbarAction.setTypeface(boldTypeface);
                            snackbar.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }

    }

    /**
     * Opens the profile screen for a non-empty user id; an empty id does nothing.
     */
    private void openUserProfile(String userId, String username) {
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
     * Loads the latest comments. The container views, avatar colors and date formatter are set
     * before the call is enqueued, so showComments finds them ready. An empty list or a failed
     * request adds no rows.
     */
    private class getLatestComments extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                commentsContainer = findViewById(R.id.n3);
                latestCommentsContainer = findViewById(R.id.k3);
                avatarColors = getResources().getIntArray(R.array.a);
                persianDate = new PersianDate();
                Call<List<CommentModel>> getComments = apiService.getLastTvComment(seriesId);
                getComments.enqueue(new Callback<List<CommentModel>>() {
                    @Override
                    public void onResponse(Call<List<CommentModel>> call, Response<List<CommentModel>> response) {
                        try {
                            if (response.isSuccessful()) {
                                if (response.body().size() > 0) {
                                    showComments(response.body());
                                }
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
        protected void onPostExecute(Void aVoid) {

        }
    }

    /**
     * Changes the local like state and icon before the request is sent, so the icon responds at
     * once. Liking adds one to the like total and sets the value to 1. Removing sets the value to
     * 0 and subtracts one from the dislike total.
     */
    private void setLikedState(boolean liked) {
        if (liked) {
            try {
                userSeriesDetails.setTotalLike(userSeriesDetails.getTotalLike() + 1);
                userSeriesDetails.setLikedValue((byte) 1);
                updateLikeIcon((byte) 1);
                Call<Boolean> call = apiService.likeTvShow(seriesId);
                call.enqueue(new Callback<Boolean>() {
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
                userSeriesDetails.setTotalDislike(userSeriesDetails.getTotalDislike() - 1);
                userSeriesDetails.setLikedValue((byte) 0);
                updateLikeIcon((byte) 0);
                Call<Boolean> call = apiService.removeTvShowLikeOrDislike(seriesId);
                call.enqueue(new Callback<Boolean>() {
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
     * Fetches series recommended for this one. When the list is not empty, it fills a horizontal
     * list sized from columnCount and maxItemWidth, then reveals its section; an empty list or
     * failure keeps the section hidden.
     */
    private void loadLatestSeries() {
        Call<List<LatestSeries>> call = apiService.getRecommendedTvShowsByItem(seriesId);
        call.enqueue(new Callback<List<LatestSeries>>() {
            @Override
            public void onResponse(Call<List<LatestSeries>> call, Response<List<LatestSeries>> response) {
                try {
                    if (response.isSuccessful() && response.body().size() > 0) {
                        latestSeriesList = response.body();
                        LatestSeriesAdapter seriesAdapter = new LatestSeriesAdapter(SeriesDetailsActivity.this, preferences
                                .readText44(), latestSeriesList, columnCount, maxItemWidth);
                        RecyclerView recyclerView = findViewById(R.id.j8);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setItemViewCacheSize(response.body().size());
                        recyclerView.setDrawingCacheEnabled(true);
                        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(seriesAdapter);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(SeriesDetailsActivity.this, RecyclerView.HORIZONTAL, true);
                        recyclerView.setLayoutManager(layoutManager);
                        seriesAdapter.setOnItemClickListener(latestSeriesClickListener);

                        findViewById(R.id.i8).setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<LatestSeries>> call, Throwable t) {
            }
        });


    }

    /**
     * Opens another instance of this activity for the tapped recommendation. onCreate reads only
     * its "id" extra; "pic" and "name" are also sent.
     */
    LatestSeriesAdapter.OnItemClickListener latestSeriesClickListener = new LatestSeriesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            try {
                Intent intent = new Intent(SeriesDetailsActivity.this, SeriesDetailsActivity.class);
                intent.putExtra("id", latestSeriesList.get(position).getTvShowId());
                intent.putExtra("pic", latestSeriesList.get(position).getPoster());
                intent.putExtra("name", latestSeriesList.get(position).getFaName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Creates the text ad component and loads an ad into its container. It is called only when
     * flag 06 is off; onDestroy cancels its animations.
     */
    private void setupAd() {
        try {
            adComponent = new TextAdComponent(this, preferences, apiService);
            adComponent.loadAd((LinearLayout) findViewById(R.id.va));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to toggle the user's like on one comment. The returned Like gives the new
     * count and state: a count of 0 empties the label, and otherwise it shows the number with a
     * Persian word. Without a session a sign-in snackbar is shown.
     */
    private void requestToggleLike(ImageView likeSign, String commentId, TextView likeCountTV) {
        try {
            if (preferences.hasValidSession()) {
                Call<Like> call = apiService.likeTvComment(commentId);
                call.enqueue(new Callback<Like>() {
                    @Override
                    public void onResponse(Call<Like> call, Response<Like> response) {
                        try {
                            if (response.isSuccessful()) {
                                if (response.body().getLikeCount() == 0) {
                                    likeCountTV.setText("");
                                } else {
                                    likeCountTV.setText(response.body().getLikeCount() + " لایک");
                                }
                                showLikeState(likeSign, response.body().isLiked());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<Like> call, Throwable t) {

                    }
                });
            } else {
                Snackbar.make(titleText, getResources()
                        .getString(R.string.X0), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.Y0), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(SeriesDetailsActivity.this, LoginRegisterActivity.class);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The row that opens all comments. It is assigned in initViews, and setupCommentSection
     * installs its click handler.
     */
    private LinearLayout commentsRow;

    /**
     * Shows the like total, or "-" when it is zero. Tapping opens the list of users who liked the
     * series when there is at least one like, and shows a Persian first-vote toast when likes and
     * dislikes are both zero.
     */
    private void setupLikeSection() {
        try {
            likeCountText.setText(seriesDetails.getTotalLike() == 0 ? "-" : String.valueOf(seriesDetails.getTotalLike()));
            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (seriesDetails.getTotalLike() > 0) {
                            Intent intent = new Intent(SeriesDetailsActivity.this, UserLikedListActivity.class);
                            intent.putExtra("id", seriesId);
                            intent.putExtra("name", seriesDetails.getFaName());
                            intent.putExtra("type", TypeOfMedia.Series);
                            intent.putExtra("Like", true);
                            startActivity(intent);
                        }
                        if (seriesDetails.getTotalLike() + seriesDetails.getTotalDislike() == 0) {
                            Toast.makeText(SeriesDetailsActivity.this, "هنوز کسی نظر خود را ثبت نکرده است، شما اولین نفر باشید!", Toast.LENGTH_LONG).show();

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
     * A positive comment total fills both counters and makes the comments block open
     * AllCommentActivity. Zero hides the block and shows "-". The comments row either opens all
     * comments after a 100 ms delay or offers, in a snackbar, to write the first comment.
     */
    private void setupCommentSection() {
        try {
            if (seriesDetails.getTotalComment() > 0) {
                commentCountView.setText(String.valueOf(seriesDetails.getTotalComment()));
                commentCountText.setText(String.valueOf(seriesDetails.getTotalComment()));
                commentsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(SeriesDetailsActivity.this, AllCommentActivity.class);

                                    intent.putExtra("id", seriesId);
                                    intent.putExtra("name", seriesDetails.getFaName());
                                    intent.putExtra("type", TypeOfMedia.Series);
                                    startActivity(intent);
                                }
                            }, 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                commentsLayout.setVisibility(View.GONE);
                commentCountView.setText("-");
                commentCountText.setText("-");
            }
            commentsRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (seriesDetails.getTotalComment() > 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(SeriesDetailsActivity.this, AllCommentActivity.class);

                                    intent.putExtra("id", seriesId);
                                    intent.putExtra("name", seriesDetails.getFaName());
                                    intent.putExtra("type", TypeOfMedia.Series);
                                    startActivity(intent);
                                }
                            }, 100);
                        } else {
                            Snackbar snackbar = Snackbar.make(titleText,
                                            "اولین نظر را شما ارسال کنید",
                                            Snackbar.LENGTH_LONG)
                                    .setAction(
                                            "ارسال نظر", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    openPostComment(null, null, null);
                                                }
                                            });
                            View snackbarView = snackbar.getView();
                            TextView snackbarText = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                            TextView snackbarAction = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
                            snackbarText.setTypeface(boldTypeface);
                            snackbarAction.setTypeface(boldTypeface);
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
     * Admin toggle of a comment's approval; the body is the new state. True shows the withdraw
     * label on color x, and false shows the approve label on color g, the same color showComments
     * uses for unapproved rows.
     */
    private void toggleCommentApproval(String id, TextView approveButton, RelativeLayout parentLayout) {
        try {
            Call<Boolean> approve = apiService.approveTvShow(id);
            approve.enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    try {
                        if (response.isSuccessful()) {
                            if (response.body()) {
                                approveButton.setText("عدم تایید");
                                parentLayout.setBackgroundColor(getResources().getColor(R.color.x));
                            } else {
                                approveButton.setText("تایید");
                                parentLayout.setBackgroundColor(getResources().getColor(R.color.g));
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
     * Shows the season header and the spinner, then fetches episodes for the current season. Other
     * series are fetched by season id into the selected season, Turkish ones by series id into
     * their single season. Empty links, error statuses, processing errors and network failures all
     * go through scheduleLinkRetry.
     */
    private void loadEpisodes() {
        try {

            if (!isTurkishSeries(seriesDetails)) {
                // The header shows the season number in Persian digits. An air date of "0" hides
                // the date view, and nothing in this method makes it visible again.
                seasonTitleText.setText(String.format("فصل %s",
                        PersianText.toPersianDigits(seriesDetails.getSeasons().get(selectedSeasonIndex).getSeasonNumber())));
                airDateText.setText(seriesDetails.getSeasons().get(selectedSeasonIndex).getAirDate());
                if (seriesDetails.getSeasons().get(selectedSeasonIndex).getAirDate().equals("0")) {
                    airDateText.setVisibility(View.GONE);
                }
            }

            // Resets the section to its loading state before the request, so a reload, such as a
            // retry or a season change, never shows the previous season's list.
            progressBar.setVisibility(View.VISIBLE);
            noLinksText.setVisibility(View.GONE);
            episodesRecycler.setVisibility(View.GONE);
            if (!isTurkishSeries(seriesDetails)) {

                Call<List<SeriesEpisode>> call = apiService
                        .getSeriesEpisodesV4(seriesDetails.getSeasons().get(selectedSeasonIndex).getSeasonId());

                call.enqueue(new Callback<List<SeriesEpisode>>() {
                    @Override
                    public void onResponse(Call<List<SeriesEpisode>> call, Response<List<SeriesEpisode>> response) {
                        try {
                            if (response.isSuccessful()) {
                                // Episodes are stored on the season before the link check, so the
                                // click handler always reads the latest list even when a retry
                                // follows.
                                seriesDetails.getSeasons().get(selectedSeasonIndex).setEpisodes(response.body());
                                // Only the first episode's links are checked
                                if (response.body().isEmpty()) {
                                    // An empty body goes straight to the no-links state; the loop
                                    // below then has nothing to check.
                                    showNoLinksState();
                                }
                                for (SeriesEpisode model : response.body()) {
                                    // A RETRY result for the first episode's links schedules
                                    // another full load and returns without binding. Any other
                                    // result binds the list, resets the retry counter and leaves
                                    // the loop.
                                    linkRetry = HandleRetryLink.checkLinks(model.getDownloadLinks(), false);
                                    if (linkRetry == LinkRetry.RETRY) {
                                        Log.d("DOWNLOAD_LINKS", "Empty response, retry count: " + retryAttempt);
                                        scheduleLinkRetry();
                                        return;
                                    }

                                    Log.d("DOWNLOAD_LINKS", "Success");
                                    seriesDetails.getSeasons().get(selectedSeasonIndex).setEpisodes(response.body());
                                    setupEpisodeList();

                                    // Reset retry counter on success
                                    retryAttempt = 0;
                                    break;
                                }

                            } else {
                                Log.e("DOWNLOAD_LINKS", "Response not successful: " + response.code());
                                // A non-success status also counts as a retryable failure.
                                scheduleLinkRetry();
                            }
                        } catch (Exception e) {
                            Log.e("DOWNLOAD_LINKS", "Error processing response", e);
                            e.printStackTrace();
                            scheduleLinkRetry();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<SeriesEpisode>> call, Throwable t) {
                        try {
                            Log.e("DOWNLOAD_LINKS", "Network failure: " + t.getMessage());
                            scheduleLinkRetry();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // FOR TURKISH SERIES
                Call<List<SeriesEpisode>> call = apiService
                        .getSeriesEpisodesTrv(seriesDetails.getId());

                call.enqueue(new Callback<List<SeriesEpisode>>() {
                    @Override
                    public void onResponse(Call<List<SeriesEpisode>> call, Response<List<SeriesEpisode>> response) {
                        try {
                            if (response.isSuccessful()) {
                                // Turkish episodes always go into season 0, the only season.
                                // selectedSeasonIndex stays 0 because the picker shows a single
                                // season.
                                seriesDetails.getSeasons().get(0).setEpisodes(response.body());
                                // Only the first episode's links are checked
                                if (response.body().isEmpty()) {
                                    showNoLinksState();
                                }
                                for (SeriesEpisode model : response.body()) {
                                    linkRetry = HandleRetryLink.checkLinks(model.getDownloadLinks(), false);
                                    if (linkRetry == LinkRetry.RETRY) {
                                        Log.d("DOWNLOAD_LINKS", "Empty response, retry count: " + retryAttempt);
                                        scheduleLinkRetry();
                                        return;
                                    }

                                    Log.d("DOWNLOAD_LINKS", "Success");
                                    seriesDetails.getSeasons().get(selectedSeasonIndex).setEpisodes(response.body());
                                    setupEpisodeList();

                                    // Reset retry counter on success
                                    retryAttempt = 0;
                                    break;
                                }

                            } else {
                                Log.e("DOWNLOAD_LINKS", "Response not successful: " + response.code());
                                scheduleLinkRetry();
                            }
                        } catch (Exception e) {
                            Log.e("DOWNLOAD_LINKS", "Error processing response", e);
                            e.printStackTrace();
                            scheduleLinkRetry();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<SeriesEpisode>> call, Throwable t) {
                        try {
                            Log.e("DOWNLOAD_LINKS", "Network failure: " + t.getMessage());
                            scheduleLinkRetry();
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
     * Schedules another loadEpisodes or gives up. With maxRetries 2, the first call raises
     * retryAttempt from 0 to 1 and waits 5000 ms, the second raises it to 2 and waits 10000 ms,
     * and a third call shows the no-links state. A successful bind resets the counter to 0.
     */
    private void scheduleLinkRetry() {
        if (retryAttempt >= maxRetries) {
            Log.d("DOWNLOAD_LINKS", "All retries exhausted. No download links available.");
            showNoLinksState();
            return;
        }

        retryAttempt = retryAttempt + 1;

        // Delay between retries: 5s, then 10s
        long delay;

        if (retryAttempt == 1) {
            Log.d("DOWNLOAD_LINKS", "Scheduling first retry in 5 seconds...");
            delay = 5000;
        } else {
            Log.d("DOWNLOAD_LINKS", "Scheduling second retry in 10 seconds...");
            delay = 10000;
        }

        // Posted on the shared handler rather than a new one, so onDestroy can cancel a pending
        // retry.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // retryAttempt is read when the retry runs. It already holds the number set when
                // this retry was scheduled.
                Log.d("DOWNLOAD_LINKS", "Executing retry #" + retryAttempt);
                // Retry the API call
                loadEpisodes();
            }
        }, delay);
    }
}
