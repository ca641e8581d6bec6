/*
 * Home screen: onCreate detects the device type, builds the drawer and header views, creates the
 * API service, then runStartupTasks loads user details when a session exists and posts tab, slider
 * and wallpaper loading. Retrofit callbacks pass slider lists to showSliders, which sizes the app
 * bar through adjustLayoutHeight and opens screens from slide taps by entity-type ordinal. User
 * details are copied into Preferences, which the drawer menu, share text, messaging topics and
 * delayed subscription prompts read back. Order matters in onCreate: preferences before
 * setupNavigation, setupNavigation (which sets mNavigationView) before initViews, and initApi
 * before runStartupTasks.
 */
package com.pelrilia.app.view.start;

import android.app.UiModeManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import com.pelrilia.app.R;
import com.pelrilia.app.adapter.home.HomeSliderImageAdapter;
import com.pelrilia.app.adapter.start.StartViewPagerAdapter;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.db.NotificationDBController;
import com.pelrilia.app.fire.message.FCMService;
import com.pelrilia.app.fragment.start.ExtraFragment;
import com.pelrilia.app.fragment.start.MovieFragment;
import com.pelrilia.app.fragment.start.SeriesFragment;
import com.pelrilia.app.model.Device.DeviceType;
import com.pelrilia.app.model.like.TypeOfMedia;
import com.pelrilia.app.model.slider.SliderModel;
import com.pelrilia.app.model.slider.SliderType;
import com.pelrilia.app.model.user.Details;
import com.pelrilia.app.model.user.UserStatusType;
import com.pelrilia.app.model.wallpaper.WallpaperThumb;
import com.pelrilia.app.oauth.LoginRegisterActivity;
import com.pelrilia.app.util.CustomTypefaceSpan;
import com.pelrilia.app.util.DeviceDensity;
import com.pelrilia.app.util.FreeSubscriptionDialog;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.NoSwipeableViewPager;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.StatusBarUtil;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.view.main.FeedbackActivity;
import com.pelrilia.app.view.main.HelpActivity;
import com.pelrilia.app.view.main.RequestActivity;
import com.pelrilia.app.view.movie.AllMovieActivity;
import com.pelrilia.app.view.movie.MovieDetailsActivity;
import com.pelrilia.app.view.notification.NotificationActivity;
import com.pelrilia.app.view.notification.NotificationPageActivity;
import com.pelrilia.app.view.search.SearchBoyActivity;
import com.pelrilia.app.view.series.SeriesDetailsActivity;
import com.pelrilia.app.view.subscribe.BuyActivity;
import com.pelrilia.app.view.user.TaskPageActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.rd.PageIndicatorView;
import com.rd.animation.AnimationType;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own drawer item listener; setupNavigation registers this instance with the
 * NavigationView.
 */
public class StartBoyActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static, so it persists across instances. detectDeviceType may set TV and then overwrite it
     * with a tablet type; showFreeSubscriptionDialog returns early for TV.
     */
    public static DeviceType deviceType = DeviceType.MOBILE;
    /**
     * Replaced from each successful user-details reply; being static, it outlives this instance.
     */
    public static boolean isSuperAdmin = false;
    /**
     * This class only sets it to true, in loadUserDetails, and never back to false, so a later
     * reply without a discount leaves it true.
     */
    public static boolean hasDiscount = false;
    private IApiService mApiService;
    private RestApiController mApiController;
    private FirebaseAnalytics mFirebaseAnalytics;
    private DrawerLayout drawer;
    private NoSwipeableViewPager mViewPager;
    private TabLayout tabLayout;
    private ImageView imageViewHeader;
    private CollapsingToolbarLayout toolbarLayout;
    public static Handler handler;
    /**
     * Last non-empty slider lists shown per tab type. initViews resets both to empty lists,
     * showSliders stores each list it displays, and the tab listener replays them when tab 0 or 1
     * is selected.
     */
    public static List movieSliders, tvSliders;
    private Preferences preferences;
    private Details userDetails;
    private Typeface typeFace;
    /**
     * Rebuilt by loadSliders from each successful reply; pendingSliders then points at the same
     * list object.
     */
    private List sliderList;
    private List pendingSliders;
    private LinearLayout layoutLogin;
    private ViewPager viewPagerSlider;
    private RelativeLayout sliderLayout;
    PageIndicatorView indicatorView;
    private NavigationView mNavigationView;
    private View headerView;

    private final int[] colors = {
            Color.parseColor("#4ebc85"),
            Color.parseColor("#ef3e51"),
            Color.parseColor("#a964a9"),
            Color.parseColor("#f47a32"),
            Color.parseColor("#757575"),
            Color.parseColor("#202020")
    };
    /**
     * Filled by initViews with seven four-colour arrays and then shuffled, so its order differs on
     * each creation.
     */
    private final List colorList = new ArrayList<>();


    /**
     * Records the type of the last list showSliders actually displayed; NONE and empty lists leave
     * it unchanged.
     */
    SliderType sliderType = SliderType.Movie;
    private List assets;
    /**
     * Arms the double-press exit in onBackPressed; a posted runnable clears it 2000 ms after the
     * first press.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Shown in the badge and in the notification icon's long-press text; starts at 4 until
     * updateNotificationCount loads the stored count.
     */
    private int notificationCount = 4;
    /**
     * Null until onCreateOptionsMenu finds the badge view; updateNotificationCount still refreshes
     * the count but skips the UI while it is null.
     */
    private TextView mBadge = null;
    int counter = 0;

    private boolean isTV = false;

    /**
     * Requests the signed-in user's details asynchronously. On success it copies the reply into
     * Preferences, refreshes the drawer items and messaging topics, updates the admin flags and
     * schedules the subscription prompts; a failed request does nothing. A null body throws at the
     * first getter, and the catch then skips every later step.
     */
    private void loadUserDetails() {
        // Makes sure the callback below has a Preferences instance to write into.
        if (preferences == null) preferences = new Preferences(this);
        Call<Details> detailsCall = mApiService.getUserDetails();

        detailsCall.enqueue(new Callback<Details>() {
            @Override
            public void onResponse(Call<Details> call, Response<Details> response) {
                try {
                    if (response.isSuccessful()) {
                        userDetails = response.body();

                        preferences.writeText51(String.valueOf(userDetails.getRemainingDays()));
                        preferences.writeFlag06(userDetails.isEmailConfirmed());
                        preferences.writeFlag10(userDetails.isPhoneNumberConfirmed());
                        preferences.writeText23(String.valueOf(userDetails.getUserId()));
                        String profile = preferences.readText03();
                        // Writes readText03 with "user=" and the id appended through writeText46,
                        // but only when readText03 lacks "&user="; for a value of "p&" and id 42
                        // it writes "p&user=42".
                        if (!profile.contains("&user=")) preferences.writeText46(profile + "user=" + userDetails.getUserId());
                        preferences.writeText48(userDetails.getReferralCode());
                        preferences.writeInt04(userDetails.getRefCount());
                        preferences.writeInt01(userDetails.getBuyCount());

                        // Runs after the writes above: updateMenuItems reads the referral code
                        // from userDetails, and updateMessagingTopics chooses its status topic
                        // from readInt01 as just written.
                        updateMenuItems();
                        updateMessagingTopics();

                        // Config.IS_ADMIN and isSuperAdmin are overwritten on every successful
                        // reply, so they follow the latest server state.
                        Config.IS_ADMIN = userDetails.isAdmin();
                        isSuperAdmin = userDetails.isSuperAdmin();
                        if(userDetails.isHaveDiscount()) hasDiscount = true;
                        // Scheduled only once userDetails is filled, because
                        // checkSubscriptionPrompt reads getRemainingDays from it. Each successful
                        // reload schedules another check.
                        scheduleSubscriptionCheck();
                        // The full name is stored only when non-empty, so an empty reply keeps the
                        // previously saved name.
                        if (TextValidation.isNotEmpty(userDetails.getFullName()))
                            preferences.writeText32(userDetails.getFullName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Details> call, Throwable t) {
            }
        });
    }

    private void onSectionSelected(int index) {
    }

    /**
     * Wires the toolbar, the drawer toggle and the NavigationView, fills the footer texts, then
     * walks the menu to set titles and visibility and apply styleMenuItem. Reads preferences, so
     * onCreate must create it first.
     */
    private void setupNavigation() {
        Toolbar toolbar = findViewById(R.id.Ia);
        setSupportActionBar(toolbar);
        toolbar.setTitle(" ");

        drawer = findViewById(R.id.z1);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.R0, R.string.Q0);
        // syncState after registering draws the toggle icon in the state matching the drawer's
        // current open or closed position.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        mNavigationView = findViewById(R.id.h6);
        mNavigationView.setNavigationItemSelectedListener(this);
        // No tint list: the view would draw tinted copies of the icons, hiding the colours styleMenuItem and updateMenuItems set.
        mNavigationView.setItemIconTintList(null);
        Menu menu = mNavigationView.getMenu();

        TextView version = findViewById(R.id.nb);
        version.setText("version 1.2");

        TextView about = findViewById(R.id.ga);
        // Html.fromHtml turns the br into a line break and the font, b and big tags into gold
        // (#FFD700), bold, larger spans around the two tagged words.
        about.setText(Html.fromHtml("هوای ما رو تو شبکه‌های اجتماعی داشته باش! ❤️" + "<br>" +
                        "اگه چیزی دیدی که دوست داشتی، با هشتگ <font color=\"#FFD700\"><b><big>pelrilia#</big></b></font> یا <font color=\"#FFD700\"><b><big>#فیلم_ناز</big></b></font> ازمون حمایت کن.",
                Html.FROM_HTML_MODE_COMPACT));

        Typeface customTypeface = Typeface.createFromAsset(getAssets(), "fonts/Vazirmatn-Light.ttf");
        about.setTypeface(customTypeface);

        // Top-level items and their submenu items all go through styleMenuItem; the id checks
        // below only match top-level items.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);

            Menu subMenu = item.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    styleMenuItem(subMenuItem);
                }
            }

            // readFlag05 swaps the title. When a session exists this loop leaves visibility as
            // declared; updateMenuItems, run after user details load, makes the item visible
            // either way.
            if (item.getItemId() == R.id.b6) {
                if (preferences.readFlag05()) item.setTitle("وایرالش کنم؟");
                if (!preferences.hasValidSession()) item.setVisible(true);
            }

            // Shown only when readText19 holds a value other than "notSet" with more than 3
            // characters, which then becomes the title: "abcd" shows it, "abc" hides it.
            if (item.getItemId() == R.id.sa) {
                if (!preferences.readText19().equals("notSet") && preferences.readText19()
                        .length() > 3) {
                    item.setTitle(preferences.readText19());
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
            }

            // When readFlag06 is true, items f6 and i6 are hidden; otherwise they stay as
            // declared.
            if (preferences.readFlag06()) {
                if (item.getItemId() == R.id.f6 || item.getItemId() == R.id.i6) {
                    item.setVisible(false);
                }
            }
            // Must follow the setTitle calls above: styleMenuItem wraps the current title in
            // spans, and a later plain setTitle would drop the styling.
            styleMenuItem(item);
        }
    }

    /**
     * Builds the Retrofit service from RestApiController's getAuthRetrofitAlt. If this throws,
     * mApiService stays null; with a session, the user-details request in runStartupTasks then
     * throws into onCreate's catch, skipping the rest of onCreate.
     */
    private void initApi() {
        try {
            mApiController = new RestApiController(this);
            mApiService = mApiController.getAuthRetrofitAlt().create(IApiService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the drawer header and app-bar views, resets the shared slider lists and fills
     * colorList. Needs mNavigationView from setupNavigation; a failure in the first block is
     * printed and the remaining steps of that block are skipped.
     */
    private void initViews() {
        try {
            typeFace = Typeface.createFromAsset(getAssets(), "fonts/iransansbold.ttf");

            headerView = mNavigationView.getHeaderView(0);
            layoutLogin = headerView.findViewById(R.id.f4);
            imageViewHeader = headerView.findViewById(R.id.y1);

            AppBarLayout appBarLayout = findViewById(R.id.y);

            // showSliders makes this banner visible once a slider list is displayed.
            sliderBannerLayout = findViewById(R.id.q3);
            pendingSliders = new ArrayList<>();
            movieSliders = new ArrayList<>();
            tvSliders = new ArrayList<>();

            layoutLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        onSectionSelected(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // An empty Details stands in until loadUserDetails replaces it, so showRenewalDialog
            // and checkSubscriptionPrompt read an object rather than null.
            userDetails = new Details();
            toolbarLayout = findViewById(R.id.I0);
            // Each entry holds one base colour at alpha FF, EE and 55, then the same opaque dark
            // grey. Inserting at index 0 reverses the listed order, and the shuffle below
            // randomizes it anyway.
            colorList.add(0, new int[]{0xFF2196F3, 0xEE2196F3, 0x552196F3, 0xFF121212});
            colorList.add(0, new int[]{0xFFD73A49, 0xEED73A49, 0x55D73A49, 0xFF121212});
            colorList.add(0, new int[]{0xFF3C2D03, 0xEE3C2D03, 0x553C2D03, 0xFF121212});
            colorList.add(0, new int[]{0xFF46050A, 0xEE46050A, 0x5546050A, 0xFF121212});
            colorList.add(0, new int[]{0xFF2B0546, 0xEE2B0546, 0x552B0546, 0xFF121212});
            colorList.add(0, new int[]{0xFF053C46, 0xEE053C46, 0x55053C46, 0xFF121212});
            colorList.add(0, new int[]{0xFF3F7703, 0xEE3F7703, 0x553F7703, 0xFF121212});
            Collections.shuffle(colorList);

            indicatorView = findViewById(R.id.L6);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike the block above, a failure here is rethrown, reaching onCreate's catch and
        // skipping the rest of onCreate.
        try {
            if (preferences.readInt02() != 2) {
                preferences.readInt02();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Defers tab, slider and wallpaper setup and fires the statics request.
     */
    private void loadStartupData() {
        try {
            // post runs the three calls in a later main-thread message, after onCreate has
            // returned, so every view lookup in onCreate has finished first.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    setupTabs();
                    loadSliders();
                    loadWallpaper();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // Both callbacks are empty, so neither the reply nor a failure has any effect here.
            mApiService.getStatics()
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void prepareExtras() {

    }

    /**
     * Resets the b6 and sa drawer items after user details arrive. Both b6 branches make it
     * visible, style it and tint its icon amber; the title depends on readFlag05, and the other
     * title appends userDetails' referral code, so userDetails must be set first. A missing item
     * makes findItem return null and the catch skips the rest.
     */
    private void updateMenuItems() {
        try {
            mNavigationView = findViewById(R.id.h6);
            Menu menu = mNavigationView.getMenu();
            if (preferences == null) preferences = new Preferences(this);
            if (preferences.readFlag05()) {
                menu.findItem(R.id.b6).setTitle("وایرالش کنم؟");
                menu.findItem(R.id.b6).setVisible(true);
                styleMenuItem(menu.findItem(R.id.b6));
                // The amber filter comes after styleMenuItem, which sets a grey filter; swapping
                // the two would leave the icon grey.
                menu.findItem(R.id.b6).getIcon().setColorFilter(Color.parseColor("#ffc107"), PorterDuff.Mode.SRC_ATOP);
            } else {
                menu.findItem(R.id.b6).setTitle("پول نده، رایگان ببین " + userDetails.getReferralCode());
                menu.findItem(R.id.b6).setVisible(true);
                styleMenuItem(menu.findItem(R.id.b6));
                menu.findItem(R.id.b6).getIcon().setColorFilter(Color.parseColor("#ffc107"), PorterDuff.Mode.SRC_ATOP);
            }

            // Here sa is shown only when readText47 is longer than 10 characters and readText19
            // longer than 3, neither being "notSet"; otherwise this method leaves its state from
            // setupNavigation.
            if (!preferences.readText47().equals("notSet") && preferences.readText47().length() > 10
                    && !preferences.readText19().equals("notSet") && preferences.readText19().length() > 3) {
                menu.findItem(R.id.sa).setTitle(preferences.readText19());
                menu.findItem(R.id.sa).setVisible(true);
                styleMenuItem(menu.findItem(R.id.sa));
                menu.findItem(R.id.sa).getIcon().setColorFilter(Color.parseColor("#e51c23"), PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the three-page tab pager, restyles and animates the tab views, and registers the
     * listener that swaps slider lists per tab.
     */
    private void setupTabs() {

        try {
            mViewPager = findViewById(R.id.ob);
            StartViewPagerAdapter mAdapter = new StartViewPagerAdapter(getSupportFragmentManager(), this);
            mAdapter.addFragment(new MovieFragment(), "");
            mAdapter.addFragment(new SeriesFragment(), "");
            mAdapter.addFragment(new ExtraFragment(), "");

            // A limit of 3 with three pages keeps every fragment alive when switching tabs.
            mViewPager.setOffscreenPageLimit(3);
            mViewPager.setAdapter(mAdapter);
            mViewPager.setCurrentItem(0);
            tabLayout = findViewById(R.id.ma);
            tabLayout.setupWithViewPager(mViewPager);

            // Returning true consumes touches delivered to the pager itself instead of passing
            // them on to its own touch handling.
            mViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");

            // getChildAt(0) is the TabLayout's internal strip of tab views; each tab's TextView
            // child gets the font, size 17 and a single line.
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            int tabsCount = vg.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        ((TextView) tabViewChild).setTypeface(font);
                        ((TextView) tabViewChild).setTextSize(17);
                        ((TextView) tabViewChild).setSingleLine(true);
                    }
                }

                // Each tab starts at zero scale and grows to full size over 450 ms, staggered by
                // 150 ms: tab 0 starts at 750 ms, tab 1 at 900 ms, tab 2 at 1050 ms.
                vgTab.setScaleX(0.0f);
                vgTab.setScaleY(0.0f);
                vgTab.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setStartDelay(750 + j * 150)
                        .setInterpolator(new FastOutSlowInInterpolator())
                        .setDuration(450)
                        .start();
            }


            // Selected tabs get Config.getTabIcon's selected text and unselected ones its other
            // text. Tabs 0 and 1 re-show their stored slider list only when it is non-empty; tab 2
            // passes NONE, which collapses the slider area.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    tab.setText(Config.getTabIcon(StartBoyActivity.this, tab.getPosition(), true));
                    AppBarLayout appBarLayout = findViewById(R.id.y);
                    switch (tab.getPosition()) {
                        case 0:
                            if (movieSliders != null && movieSliders.size() > 0) {
                                showSliders(movieSliders, SliderType.Movie);
                            }
                            break;

                        case 1:
                            if (tvSliders != null && tvSliders.size() > 0) {
                                showSliders(tvSliders, SliderType.Tv);
                            }
                            break;

                        case 2:
                            showSliders(movieSliders,SliderType.NONE);
                            break;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    tab.setText(Config.getTabIcon(StartBoyActivity.this, tab.getPosition(), false));
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    try {
                        AppBarLayout appBarLayout = findViewById(R.id.y);
                        appBarLayout.setExpanded(false, true);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when value is a multiple of base and lies below 21 or above 24, so 21 to 24 never
     * match. With base 6: 18 gives true, 24 false, 30 true; with base 5, 0 also matches.
     */
    private boolean isMultipleInRange(int value, int base) {
        return (value < 21 && value % base == 0) ||
                (value > 24 && value % base == 0);
    }


    /**
     * After 5000 ms on the calling thread's looper (the main thread when called from the Retrofit
     * callback), runs checkSubscriptionPrompt and then, if popupShown is still false, shows the
     * renewal dialog when readInt01 is 0 to 15 and readInt02 is above 5. checkSubscriptionPrompt
     * sets popupShown even when showFreeSubscriptionDialog returns early, and the renewal dialog
     * is then suppressed as well.
     */
    private void scheduleSubscriptionCheck() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        checkSubscriptionPrompt();
                        int showPopupStatus = preferences.readInt01();
                        if (!StartBoyActivity.this.popupShown && showPopupStatus >= 0 && showPopupStatus <= 15 && preferences.readInt02() > 5) {
                            showRenewalDialog();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set once either free-subscription path decides to prompt, even if showFreeSubscriptionDialog
     * then returns early; blocks later free prompts and the renewal check in
     * scheduleSubscriptionCheck for this instance.
     */
    private boolean popupShown = false;

    /**
     * Used for users without a session: prompts when readInt02 is at least 2 and nextInt(10)
     * returns 7, 8 or 9, a 3-in-10 chance, at most once per instance.
     */
    private void maybeShowFreeDialog() {
        try {
            if (!popupShown && (preferences.readInt02() >= 2) && (new Random().nextInt(10) > 6)) {
                showFreeSubscriptionDialog();
                popupShown = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFreeSubscriptionDialog() {
        try {
            // Returns without a dialog in television UI mode, when readFlag06 is set, or when
            // deviceType is TV; callers still mark popupShown.
            if (((UiModeManager) this.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION || preferences.readFlag06() || deviceType == DeviceType.TV)
                return;
            // The listener shares the app on start, shares or opens login on join depending on the
            // session, and does nothing on later.
            FreeSubscriptionDialog dialog = new FreeSubscriptionDialog(this, this.preferences.hasValidSession(), preferences.readInt01(), new FreeSubscriptionDialog.Listener() {
                @Override
                public void onStartClick() {
                    shareApp(StartBoyActivity.this);

                }

                @Override
                public void onJoinClick() {
                    if (preferences.hasValidSession()) {
                        shareApp(StartBoyActivity.this);
                    } else {
                        Intent intent0 = new Intent(StartBoyActivity.this, LoginRegisterActivity.class);
                        startActivity(intent0);
                    }
                }

                @Override
                public void onLaterClick() {

                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns when readFlag06 is set or the user status is Trial, and builds nothing unless
     * userDetails has a referral code. The dialog can only be closed by its two buttons.
     */
    private void showRenewalDialog() {
        try {
            if (preferences.readFlag06() || Config.userStatusType == UserStatusType.Trial)
                return;

            if (userDetails!=null && TextValidation.isNotEmpty(userDetails.getReferralCode())) {
                View dialogView = LayoutInflater.from(StartBoyActivity.this).inflate(R.layout.Z, null);
                AlertDialog dialog = new AlertDialog.Builder(StartBoyActivity.this).create();

                // A transparent window background means only the inflated layout is drawn, without
                // the default dialog frame.
                if (dialog.getWindow() != null)
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setView(dialogView);

                TextView titleText = dialogView.findViewById(R.id.Ca);
                TextView messageText = dialogView.findViewById(R.id.l1);
                TextView actionButton = dialogView.findViewById(R.id.U);
                TextView dismissButton = dialogView.findViewById(R.id.V);

                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                titleText.setVisibility(View.VISIBLE);
                messageText.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
                dismissButton.setVisibility(View.VISIBLE);


                titleText.setText("تمدید اشتراک");

                StringBuilder messageBuilder = new StringBuilder();
                messageBuilder.append("سلام ");
                // The name from readText42 is added after the greeting unless it still reads
                // "notSet".
                if (!preferences.readText42().equals("notSet")) {
                    messageBuilder.append(preferences.readText42());
                }
                messageBuilder.append(" \uD83D\uDC4B");
                messageBuilder.append(System.getProperty("line.separator"));
                messageBuilder.append("اشتراکت ");

                // readInt01 picks the phrase: 0 and 1 each have a fixed wording, and any other
                // value, for example 5, is written as a number of days.
                int remained_time = preferences.readInt01();
                if (remained_time == 0) {
                    messageBuilder.append("امروز تموم می‌شه.");
                } else if (remained_time == 1) {
                    messageBuilder.append("فردا تموم می‌شه.");
                } else {
                    messageBuilder.append("تا ").append(remained_time).append(" روز دیگه تموم می‌شه.");
                }
                messageBuilder.append(System.getProperty("line.separator"));
                messageBuilder.append("اگه دوست داری بدون وقفه فیلم ببینی، همین حالا تمدیدش کن \uD83D\uDE09");

                messageText.setText(messageBuilder.toString());

                actionButton.setText("تمدید می‌کنم ✌️");
                dismissButton.setText("فعلاً نه");

                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                            Intent intent = new Intent(StartBoyActivity.this, BuyActivity.class);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dismissButton.setOnClickListener(new View.OnClickListener() {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Decides whether to show the free-subscription dialog. The first branch needs readInt02 at
     * most 3, counter above 3 and a 3-in-10 random draw. Otherwise remaining days choose the
     * divisor that isMultipleInRange applies to the launch count readInt02.
     */
    private void checkSubscriptionPrompt() {
        try {
            if (preferences == null) preferences = new Preferences(this);
            int launchCount = preferences.readInt02();
            int remainingDays = userDetails.getRemainingDays();
            Random random = new Random();
            if (!this.popupShown) {
                if ((launchCount <= 3) && (this.counter > 3) && (random.nextInt(10) > 6)) {
                    showFreeSubscriptionDialog();
                    this.popupShown = true;
                } else {
                    // The bands overlap: below 1 is also below 40, so a user with 0 days matches
                    // on multiples of 5 or 6. Example: 0 days and launch count 12 shows (12 % 6 ==
                    // 0); 50 days and 30 shows (30 % 10 == 0, above 24); 50 days and 20 shows too
                    // (below 21); any count from 21 to 24 never does.
                    boolean noRemaining = remainingDays < 1;
                    boolean lowRemaining = remainingDays < 40;
                    boolean stillActive = remainingDays >= 40;

                    if (noRemaining && isMultipleInRange(launchCount, 5) ||
                            lowRemaining && isMultipleInRange(launchCount, 6) ||
                            stillActive && isMultipleInRange(launchCount, 10)) {
                        showFreeSubscriptionDialog();
                        popupShown = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the app bar, slider pager and slider container to the height from
     * DeviceDensity.getScale(true) or to 0. It also rebinds viewPagerSlider and sliderLayout,
     * which showSliders and onConfigurationChanged use after calling it.
     */
    private void adjustLayoutHeight(boolean enlarge) {
        try {
            int width = getResources().getDisplayMetrics().widthPixels;
            DeviceDensity deviceDensity = new DeviceDensity(this);
            viewPagerSlider = findViewById(R.id.ub);
            sliderLayout = findViewById(R.id.V9);


            // In television UI mode the slider pager is hidden and heights are left untouched,
            // whatever enlarge says.
            if (((UiModeManager) this.getSystemService(UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                AppBarLayout appBarLayout = findViewById(R.id.y);
                appBarLayout.setAlpha(1.0f);
                viewPagerSlider.setVisibility(View.GONE);
                return;
            }
            if (enlarge) {
                AppBarLayout appBarLayout = findViewById(R.id.y);
                ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
                params.height = deviceDensity.getScale(true).height;
                appBarLayout.setAlpha(1.0f);

                viewPagerSlider.getLayoutParams().height = deviceDensity.getScale(true).height;
                sliderLayout.getLayoutParams().height = deviceDensity.getScale(true).height;
            } else {
                AppBarLayout appBarLayout = findViewById(R.id.y);
                // The 0.0f factor makes the target 0 pixels on any density, collapsing all three
                // views.
                int targetHeight = (int) (getResources().getDisplayMetrics().density * 0.0f);

                ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
                params.height = targetHeight;
                appBarLayout.setAlpha(1.0f);

                viewPagerSlider.getLayoutParams().height = targetHeight;
                sliderLayout.getLayoutParams().height = targetHeight;

                // Collapses the app bar immediately, without animation.
                appBarLayout.setExpanded(false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds share text from a Preferences template, opens a share chooser with it and copies it
     * to the clipboard. Does nothing when readFlag06 is set.
     */
    public static void shareApp(Context context) {
        try {
            StringBuilder sb = new StringBuilder();
            Preferences preferences = new Preferences(context);
            if (!preferences.readFlag06()) {
                String share;
                // Template choice: readFlag05 uses readText39; otherwise a readText04 other than
                // "notSet" selects readText08 with its placeholders filled; anything else falls
                // back to readText39. "---" becomes a line break in every case.
                if (preferences.readFlag05()) {
                    share = sb.append(preferences.readText39()
                            .replaceAll("---", System.getProperty("line.separator"))).toString();
                } else if (!preferences.readText04().equals("notSet")) {
                    share = sb.append(preferences.readText08()
                            .replaceAll("---", System.getProperty("line.separator"))).toString();
                    // Example: template "Hi---code _CODE_" with readText04 "AB12" becomes "Hi", a
                    // line break, then "code AB12".
                    share = share.replaceAll("_CODE_", preferences.readText04());
                    share = share.replaceAll("_NAME_", preferences.readText42());
                } else {
                    share = sb.append(preferences.readText39()
                            .replaceAll("---", System.getProperty("line.separator"))).toString();
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, share);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("text/plain");
                context.startActivity(Intent.createChooser(shareIntent, "@pelriliaApp"));

                // The same text goes to the clipboard under the label "r", after the chooser has
                // been started.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("r", share));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Wraps the item's current title in a Vazirmatn-Light typeface span, a size span of 1.0 that
     * leaves size unchanged, and grey #B3B3B3, then tints any icon the same grey. A caller that
     * wants another icon colour must set it after this call.
     */
    private void styleMenuItem(MenuItem item) {
        try {
            Typeface customTypeface = Typeface.createFromAsset(getAssets(), "fonts/Vazirmatn-Light.ttf");

            SpannableString spannableString = new SpannableString(item.getTitle());
            // SPAN_INCLUSIVE_INCLUSIVE spans also cover text later inserted at either end.
            spannableString.setSpan(new CustomTypefaceSpan("", customTypeface), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            spannableString.setSpan(new RelativeSizeSpan(1.0f), 0, spannableString.length(), 0);

            int color = Color.parseColor("#B3B3B3");
            spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            item.setTitle(spannableString);

            if (item.getIcon() != null) {
                item.getIcon().setColorFilter(Color.parseColor("#B3B3B3"), PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a session, messaging topics wait until loadUserDetails has refreshed preferences;
     * without one, the free prompt and the topics run now. loadStartupData runs in both cases.
     */
    private void runStartupTasks() {
        if (preferences.hasValidSession()) {
            loadUserDetails();
        } else {
            maybeShowFreeDialog();
            updateMessagingTopics();
        }
        loadStartupData();
    }

    /**
     * Only the update-required status shows the warning; other unavailable states pass silently.
     */
    private void checkPlayServices() {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)
            Toast.makeText(this, getResources().getString(R.string.H0), Toast.LENGTH_LONG).show();
    }

    /**
     * Lets content lay out behind the status bar. Clearing FLAG_TRANSLUCENT_STATUS is needed for
     * the transparent status-bar colour set in onCreate to apply, since that flag overrides it.
     */
    private void hideSystemUi() {
        try {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            this.setTranslucentStatus(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the current messaging token through FCMService once it arrives, then resets topic
     * subscriptions: every topic in Config.FCM_ALL_TOPICS is dropped, and fn_all plus status
     * topics are joined.
     */
    private void updateMessagingTopics() {
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Log.d("emi", "Fetching FCM registration token failed", task.getException());
                    return;
                }
                // Get new FCM registration token
                String token = task.getResult();
                FCMService fcmService = new FCMService();
                fcmService.registerToken(token, StartBoyActivity.this);
                Log.d("emi", "FIREBASE TOKEN Reconstruct : " + token);
            });

            for (String topic : Config.FCM_ALL_TOPICS) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
            }
            FirebaseMessaging.getInstance().subscribeToTopic("fn_all");
            // With a session, readInt01 picks one topic: above 10 fn_hasSubscription, 1 to 10
            // fn_subscriptionExpiresSoon (for example 10), below 1 fn_hasNotSubscription. Without
            // a session, two topics are joined.
            if (preferences.hasValidSession()) {
                int remainingDays = preferences.readInt01();
                if (remainingDays > 10) FirebaseMessaging.getInstance().subscribeToTopic("fn_hasSubscription");
                else if (remainingDays >= 1) FirebaseMessaging.getInstance().subscribeToTopic("fn_subscriptionExpiresSoon");
                else FirebaseMessaging.getInstance().subscribeToTopic("fn_hasNotSubscription");
            } else {
                FirebaseMessaging.getInstance().subscribeToTopic("fn_hasNotSubscription");
                FirebaseMessaging.getInstance().subscribeToTopic("fn_notLoggedIn");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the header background and loads its thumb into imageViewHeader with a quality and
     * width query appended; a failed request leaves the header as it is.
     */
    private void loadWallpaper() {
        Call<WallpaperThumb> wallpaperThumbCall = mApiService.getBackgroundWallpaper();
        wallpaperThumbCall.enqueue(new Callback<WallpaperThumb>() {
            @Override
            public void onResponse(Call<WallpaperThumb> call, Response<WallpaperThumb> response) {
                try {
                    if (response.isSuccessful()) {
                        GlideMi.getInstance().loadImage(StartBoyActivity.this, response.body().getThumb() + "?quality=90&w=640", imageViewHeader, R.drawable.F, R.drawable.G, null, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<WallpaperThumb> call, Throwable t) {
            }
        });
    }

    /**
     * Fetches the home sliders, filters them for the user's state and shows them as the Movie
     * list, which also stores them in movieSliders when non-empty.
     */
    private void loadSliders() {
        try {
            Call<List<SliderModel>> sliderModelCall = mApiService.getHomeSliders();
            sliderModelCall.enqueue(new Callback<List<SliderModel>>() {
                @Override
                public void onResponse(Call<List<SliderModel>> call, Response<List<SliderModel>> response) {
                    if (response.isSuccessful()) {
                        List<SliderModel> infoModels = new ArrayList<>();
                        sliderList = new ArrayList<>();
                        boolean flag = preferences.isAuthenticated();

                        for (int i = 0; i < response.body().size(); i++) {
                            infoModels.add(response.body().get(i));
                        }

                        // Authenticated users lose slides flagged isOnlyUnSubscribe; others get
                        // every slide. Example: three slides with the middle one flagged leave two
                        // for an authenticated user.
                        if (flag) {
                            for (int i = 0; i < response.body().size(); i++) {
                                if (!infoModels.get(i).isOnlyUnSubscribe()) {
                                    sliderList.add(infoModels.get(i));
                                }
                            }
                        } else {
                            sliderList = infoModels;
                        }
                        // pendingSliders and sliderList then refer to the same list object.
                        pendingSliders = sliderList;

                        showSliders(sliderList, SliderType.Movie);
                    }
                }

                @Override
                public void onFailure(Call<List<SliderModel>> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets deviceType from the UI mode and the R.bool.a resource. When R.bool.a is true, the
     * tablet check runs after the TV check and overwrites it.
     */
    private void detectDeviceType() {
        try {
            if (((UiModeManager) getSystemService(UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                deviceType = DeviceType.TV;
            }
            if (getResources().getBoolean(R.bool.a)) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                float dpHeight = dm.heightPixels / dm.density;
                float dpWidth = dm.widthPixels / dm.density;

                // Uses the smaller side in dp. Example: 1280x800 px at density 1.0 gives 800 dp,
                // so TABLET10; at density 2.0 it gives 400 dp, so TABLET7.
                if (Math.min(dpWidth, dpHeight) > 720) {
                    deviceType = DeviceType.TABLET10;
                } else {
                    deviceType = DeviceType.TABLET7;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the drawer on the right edge; if DrawerLayout throws because no drawer sits there,
     * retries the left edge.
     */
    public void openDrawer() {
        try {
            drawer.openDrawer(Gravity.RIGHT);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                drawer.openDrawer(Gravity.LEFT);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Displays a slider list for a tab type. NONE collapses the slider area and stores nothing;
     * other types enlarge it, return on a null or empty list, store the list in the matching
     * static field, then attach the adapter, indicator and tap routing.
     */
    public void showSliders(List sliders, SliderType type) {
        try {


            if (type == SliderType.NONE) {
                adjustLayoutHeight(false);
            } else {
                adjustLayoutHeight(true);
                // The area is enlarged before this check, so an empty list leaves it at full
                // height with whatever the pager already shows.
                if (sliders == null || sliders.size() == 0) {
                    return;
                }
                sliderType = type;
                switch (type) {
                    case Movie:
                        movieSliders = sliders;
                        break;

                    case Tv:
                        tvSliders = sliders;
                        break;

                    default:
                        break;
                }
                // The indicator shows one dot per slide, starts at slide 0, and follows page
                // selections through the listener below.
                if (sliders.size() > 0) {
                    viewPagerSlider.setAdapter(new HomeSliderImageAdapter(this, sliders, type));
                    indicatorView.setViewPager(viewPagerSlider);
                    indicatorView.setInteractiveAnimation(true);
                    indicatorView.setRadius(3);
                    indicatorView.setSelection(0);
                    indicatorView.setCount(sliders.size());
                    indicatorView.setSelectedColor(Color.parseColor("#B3B3B3"));
                    indicatorView.setUnselectedColor(Color.parseColor("#551E1E1E"));
                    indicatorView.setAnimationType(AnimationType.THIN_WORM);
                    indicatorView.setVisibility(View.VISIBLE);
                    viewPagerSlider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int i) {
                            indicatorView.setSelection(i);
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {
                        }
                    });

                    // Treats a press as a tap when the finger moves less than TAP_SLOP (5 px)
                    // along x: down at 100 and up at 103 is a tap, up at 110 is a swipe. This
                    // listener replaces any earlier one, so taps use the list from the latest
                    // call.
                    viewPagerSlider.setOnTouchListener(new View.OnTouchListener() {

                        float downX = 0;
                        float upX = 0;
                        final float TAP_SLOP = 5.0f;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            try {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        downX = event.getX();
                                        // ACTION_DOWN, moves and swipes all return false, so the
                                        // pager still receives them and scrolls; only a tap
                                        // returns true.
                                        return false;
                                    case MotionEvent.ACTION_UP:
                                        upX = event.getX();
                                        if (!(Math.abs(downX - upX) < TAP_SLOP)) {
                                            downX = 0;
                                            upX = 0;
                                            return false;
                                        }
                                        try {
                                            // The target comes from the pager's current page, not
                                            // from the touch position. Because the cases compare
                                            // ordinals, reordering the entity-type enum changes
                                            // which screen each slide opens.
                                            int position = viewPagerSlider.getCurrentItem();

                                            // entity types are matched by their ordinal
                                            switch (((SliderModel) sliders.get(position)).getEntityType().ordinal()) {
                                                // Ordinal 12 opens TaskPageActivity with no extras.
                                                case 12:
                                                    Intent i1 = new Intent(StartBoyActivity.this, TaskPageActivity.class);
                                                    startActivity(i1);
                                                    break;

                                                // Ordinals 0 and 1 open movie or series details with
                                                // the slide's id, picture and name extras.
                                                case 0:
                                                    Intent intent = new Intent(StartBoyActivity.this, MovieDetailsActivity.class);
                                                    intent.putExtra("id", ((SliderModel) sliders.get(position)).getEntityId());
                                                    intent.putExtra("pic", ((SliderModel) sliders.get(position)).getEntityPicture());
                                                    intent.putExtra("name", ((SliderModel) sliders.get(position)).getEntityName());
                                                    startActivity(intent);
                                                    break;

                                                case 1:
                                                    Intent intent1 = new Intent(StartBoyActivity.this, SeriesDetailsActivity.class);
                                                    intent1.putExtra("id", ((SliderModel) sliders.get(position)).getEntityId());
                                                    intent1.putExtra("pic", ((SliderModel) sliders.get(position)).getEntityPicture());
                                                    intent1.putExtra("name", ((SliderModel) sliders.get(position)).getEntityName());
                                                    startActivity(intent1);
                                                    break;

                                                // Ordinal 6 loads the class named by the link, so
                                                // the link must be a fully qualified activity class
                                                // name; an unknown name throws
                                                // ClassNotFoundException, which is caught below
                                                // while the tap is still consumed.
                                                case 6:
                                                    Class<?> cls = Class.forName(((SliderModel) sliders.get(position)).getEntityLink());
                                                    Intent i2 = new Intent(StartBoyActivity.this, cls);
                                                    startActivity(i2);
                                                    break;

                                                // Ordinals 4 and 5 both hand the link to whichever
                                                // app handles ACTION_VIEW for its URI.
                                                case 4:
                                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                                    browserIntent.setData(Uri.parse(((SliderModel) sliders.get(position)).getEntityLink()));
                                                    startActivity(browserIntent);
                                                    break;

                                                case 5:
                                                    Intent i0 = new Intent(Intent.ACTION_VIEW);
                                                    i0.setData(Uri.parse(((SliderModel) sliders.get(position)).getEntityLink()));
                                                    startActivity(i0);
                                                    break;

                                                // Ordinal 9 passes the link as the extra value and
                                                // the description as the name.
                                                case 9:
                                                    Intent notificationPage = new Intent(StartBoyActivity.this, NotificationPageActivity.class);
                                                    notificationPage.putExtra("extra", ((SliderModel) sliders.get(position)).getEntityLink());
                                                    notificationPage.putExtra("name", ((SliderModel) sliders.get(position)).getEntityDescription());
                                                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                    startActivity(notificationPage);
                                                    break;

                                                case 7:
                                                    try {
                                                        // The method named by the link is looked up on the
                                                        // activity.
                                                        Method method = StartBoyActivity.class.getDeclaredMethod(((SliderModel) sliders.get(position)).getEntityLink());
                                                        method.setAccessible(true);
                                                        method.invoke(StartBoyActivity.this);
                                                    } catch (SecurityException | InvocationTargetException | IllegalAccessException | IllegalArgumentException | NoSuchMethodException e) {
                                                        e.printStackTrace();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    break;

                                                // Other ordinals do nothing, yet the tap is still
                                                // consumed.
                                                default:
                                                    break;
                                            }
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                        return true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    });
                } else {
                    sliderLayout.setVisibility(View.GONE);
                }

                AppBarLayout appBarLayout = findViewById(R.id.y);
                // Shows the banner whenever a non-empty list of a type other than NONE reaches
                // this point.
                sliderBannerLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reloads the unread count from NotificationDBController and pushes it to the badge on the UI
     * thread, so it may be called off the main thread. A count of 0 makes the badge INVISIBLE,
     * which keeps its space.
     */
    public void updateNotificationCount() {
        try {
            notificationCount = new NotificationDBController().refreshBadge(this);
            if (mBadge == null) return;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (notificationCount == 0) {
                            mBadge.setVisibility(View.INVISIBLE);
                        } else {
                            mBadge.setVisibility(View.VISIBLE);
                            mBadge.setText(Integer.toString(notificationCount));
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
     * Each drawer action runs 250 ms later through a Handler, while the drawer is closed straight
     * away at the end of this method. Returns true in every case, including errors.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        try {
            int id = item.getItemId();
            if (id == R.id.g6) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Needs a non-empty link longer than 5 characters; otherwise nothing
                            // opens.
                            String link = preferences.readText29();
                            if (TextValidation.isNotEmpty(link) && link.length() > 5) {

                                String chatId = "";
                                if (!preferences.readText21().equals("notSet")) {
                                    // Swaps characters 3 and 17, then 10 and 25, of readText21 and
                                    // appends the result as a chat_id query. Values shorter than
                                    // 26 characters throw here, and the catch ends the run without
                                    // opening anything.
                                    char[] charr = preferences.readText21().toCharArray();
                                    char temp = charr[3];
                                    charr[3] = charr[17];
                                    charr[17] = temp;
                                    temp = charr[10];
                                    charr[10] = charr[25];
                                    charr[25] = temp;
                                    chatId = "?" + "chat_id" + "=" + new String(charr);
                                }

                                // When Config.isPackageInstalled reports the browser package named
                                // here, the link opens in a custom tab; otherwise any ACTION_VIEW
                                // handler takes it.
                                if (Config.isPackageInstalled("com.android.chrome", StartBoyActivity.this.getPackageManager())) {
                                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                    CustomTabsIntent customTabsIntent = builder.build();
                                    builder.setStartAnimations(
                                            StartBoyActivity.this,
                                            android.R.anim.slide_in_left,
                                            android.R.anim.slide_out_right
                                    );
                                    builder.setExitAnimations(
                                            StartBoyActivity.this,
                                            android.R.anim.slide_in_left,
                                            android.R.anim.slide_out_right
                                    );
                                    new Random(1000);
                                    customTabsIntent.launchUrl(StartBoyActivity.this, Uri.parse(link + chatId));
                                } else {
                                    Intent telegramIntent = new Intent(Intent.ACTION_VIEW);
                                    telegramIntent.setData(Uri.parse(link + chatId));
                                    startActivity(telegramIntent);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 250);

            } else if (id == R.id.sa) {
                // Opens TaskPageActivity only under the same readText47 check that updateMenuItems
                // uses to show this item.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!preferences.readText47().equals("notSet") && preferences.readText47().length() > 10) {
                                Intent intent_home = new Intent(StartBoyActivity.this, TaskPageActivity.class);
                                startActivity(intent_home);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 250);

            } else if (id == R.id.b6) {
                // Shares when readFlag05 is set or a session exists; otherwise sends the user to
                // LoginRegisterActivity with a toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (preferences.readFlag05()) {
                                shareApp(StartBoyActivity.this);
                            } else if (preferences.hasValidSession()) {
                                shareApp(StartBoyActivity.this);
                            } else {
                                Intent intent_account = new Intent(StartBoyActivity.this, LoginRegisterActivity.class);
                                startActivity(intent_account);
                                Toast.makeText(StartBoyActivity.this, "سریع عضو شو، بعد دوباره بیا همینجا", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 250);

            } else if (id == R.id.d6) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent_movies = new Intent(StartBoyActivity.this, SearchBoyActivity.class);
                            startActivity(intent_movies);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 250);

            } else if (id == R.id.a6) {
                // a6 and e6 open the same list screen and differ only in the TypeOfMedia extra.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent_movies = new Intent(StartBoyActivity.this, AllMovieActivity.class);
                            intent_movies.putExtra("type", TypeOfMedia.Movie);
                            startActivity(intent_movies);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 250);

            } else if (id == R.id.e6) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent_movies = new Intent(StartBoyActivity.this, AllMovieActivity.class);
                            intent_movies.putExtra("type", TypeOfMedia.Series);
                            startActivity(intent_movies);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 250);
            } else if (id == R.id.f6) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            shareApp(StartBoyActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 250);

            } else if (id == R.id.Z5) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent_feedback = new Intent(StartBoyActivity.this, FeedbackActivity.class);
                            startActivity(intent_feedback);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 250);

            } else if (id == R.id.c6) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(StartBoyActivity.this, RequestActivity.class);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 250);
            } else if (id == R.id.i6) {
                // Opens the URI stored in readText26 with any ACTION_VIEW handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent telegramIntent = new Intent(Intent.ACTION_VIEW);
                            telegramIntent.setData(Uri.parse(preferences.readText26()));
                            startActivity(telegramIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 250);
            }
            // Closes the START drawer right away for any item, before the delayed action runs.
            DrawerLayout drawer = findViewById(R.id.z1);
            drawer.closeDrawer(GravityCompat.START);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS in the window attributes: on ORs the bit in, off ANDs
     * with its complement, leaving other flags untouched. setAttributes is needed for the change
     * to apply.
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
     * Request codes 108 to 111 refresh user state after child screens return. 108 always reloads;
     * 109, 110 and 111 reload on cancel. On OK, 109 stores the returned name, 111 uploads the
     * returned avatar and 110 reloads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 108) loadUserDetails();
        if (requestCode == 109) {
            if (resultCode == RESULT_OK) {
                String name = data.getStringExtra("name");
                preferences.writeText32(name);
                Toast.makeText(this, "حساب کاربری شما بروزرسانی گردید", Toast.LENGTH_SHORT).show();
            }
            if (resultCode == RESULT_CANCELED) loadUserDetails();
        }
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                String url = data.getStringExtra("pic");
                mApiService.updateAvatar(url).enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        try {
                            if (response.isSuccessful()) {
                                // Details are reloaded only when the server returns true; a null
                                // body fails the unboxing and is caught.
                                if (response.body()) {
                                    loadUserDetails();
                                    Toast.makeText(StartBoyActivity.this, "حساب کاربری شما بروزرسانی گردید", Toast.LENGTH_SHORT).show();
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
            }
            if (resultCode == RESULT_CANCELED) loadUserDetails();
        }
        if (requestCode == 110) {
            if (resultCode == RESULT_OK) {
                try {
                    loadUserDetails();
                    Toast.makeText(this, "حساب کاربری شما بروزرسانی گردید", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (resultCode == RESULT_CANCELED) loadUserDetails();
        }
    }

    /**
     * Back first closes an open START drawer. Otherwise the first press shows a toast and arms the
     * flag, and a second press within 2000 ms runs the default back handling.
     */
    @Override
    public void onBackPressed() {
        try {
            DrawerLayout drawer = findViewById(R.id.z1);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                if (doubleBackToExitPressedOnce) super.onBackPressed();
                else {
                    this.doubleBackToExitPressedOnce = true;
                    Toast.makeText(this, getResources().getString(R.string.v0), Toast.LENGTH_SHORT).show();

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only for configuration changes the activity handles itself. Landscape collapses and
     * hides the slider area; portrait restores the DeviceDensity height and shows it.
     * viewPagerSlider and sliderLayout come from the adjustLayoutHeight call just before.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                adjustLayoutHeight(false);
                viewPagerSlider.setVisibility(View.GONE);
                sliderLayout.setVisibility(View.GONE);

                // Orientation is Landscape
            } else {
                adjustLayoutHeight(true);
                viewPagerSlider.setVisibility(View.VISIBLE);
                sliderLayout.setVisibility(View.VISIBLE);
                // Orientation is Portrait
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    LinearLayout sliderBannerLayout;

    /**
     * Background task that syncs the asset files named in readText31 into the app's files
     * directory. Each name is downloaded from readText44 plus "app_assets/" and written when the
     * local file is missing or its size differs from the reported length. Any exception ends the
     * whole loop, leaving later files unsynced.
     */
    private class checkBannerOfVideoPlayer extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // readText31 is a comma-separated name list; if any entry equals "notSet", nothing
                // is synced.
                List m = Arrays.asList(preferences.readText31().split(","));
                if (!m.contains("notSet")) {
                    assets = new ArrayList<File>();
                    for (int i = 0; i < m.size(); i++) {
                        File verFile = new File(StartBoyActivity.this.getFilesDir() + File.separator + m.get(i));
                        // Names that resolve outside the files directory, such as "../x", are
                        // skipped before any request is made.
                        if (!isInsideFilesDir(verFile)) {
                            continue;
                        }
                        // The file joins assets before the download, so it is listed even when the
                        // request fails.
                        assets.add(verFile);

                        Request request = new Request.Builder().url(preferences.readText44() + ("app_assets" + File.separator + m.get(i))).addHeader("Cache-Control", "no-cache").build();

                        OkHttpClient client = new OkHttpClient();
                        okhttp3.Response response = client.newCall(request).execute();
                        ResponseBody body = response.body();
                        long fileLength = body.contentLength();

                        // contentLength is -1 when the server sends no length, which never equals
                        // a file size, so such files are downloaded on every run.
                        if (response.isSuccessful() && (!verFile.exists() || verFile.length() != fileLength)) {
                            Source source = body.source();
                            BufferedSink sink = Okio.buffer(Okio.sink(verFile));
                            Buffer sinkBuffer = sink.buffer();
                            // Copies up to 8192 bytes per read into the sink's buffer and emits
                            // them to the file, until the source reports end of stream (-1).
                            while (source.read(sinkBuffer, 8192) != -1) {
                                sink.emit();
                            }
                            sink.flush();
                            sink.close();
                            source.close();
                        }
                        response.close();
                    }
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
            return null;
        }

        /**
         * Compares canonical paths, which resolve ".." segments and symbolic links. The trailing
         * separator keeps a sibling such as "files2" from matching the "files" prefix.
         */
        private boolean isInsideFilesDir(File file) throws IOException {
            String base = StartBoyActivity.this.getFilesDir().getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        }

    }

    /**
     * Runs setup in order; an exception at any step is printed and skips every later step. The
     * gbuy extra opens BuyActivity at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EdgeToEdge.enable(this);

            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.parseColor("#616161"));
            setContentView(R.layout.G);
            // Forces right-to-left layout regardless of the device locale.
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            // Runs first so that deviceType is already set when showFreeSubscriptionDialog reads
            // it during runStartupTasks.
            detectDeviceType();
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            preferences = new Preferences(this);
            StatusBarUtil.setLightStatusBar(getWindow(), false);
            setupNavigation();
            initViews();
            adjustLayoutHeight(true);
            initApi();
            runStartupTasks();
            prepareExtras();

            // Starts the asset sync on an AsyncTask background thread; onCreate does not wait for
            // it.
            new checkBannerOfVideoPlayer().execute((Void[]) null);

            Bundle extras0 = getIntent().getExtras();
            if (extras0 != null) {
                boolean gBought = extras0.getBoolean("gbuy");
                if (gBought) {
                    Intent intent0 = new Intent(StartBoyActivity.this, BuyActivity.class);
                    startActivity(intent0);
                }
            }

            new NotificationDBController().getNotifications(this);
            hideSystemUi();
            preferences.writeFlag04(false);
            checkPlayServices();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects the notification and search action views to MyMenuItemStuffListener subclasses.
     * updateNotificationCount runs before the notification message is built, so the long-press
     * text uses the stored count.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.h, menu);
        MenuItem notificationItem = menu.findItem(R.id.E6);
        notificationItem.setVisible(true);
        View notificationActionView = MenuItemCompat.getActionView(notificationItem);
        mBadge = (TextView) notificationActionView.findViewById(R.id.j0);
        updateNotificationCount();

        // The listener registers itself on the view in its constructor, so no reference to the
        // instance needs to be kept.
        new MyMenuItemStuffListener(notificationActionView.findViewById(R.id.a3), "شما " + notificationCount + " پیام دارید") {
            @Override
            public void onClick(View v) {
                try {
                    Intent notification = new Intent(StartBoyActivity.this, NotificationActivity.class);
                    notification.putExtra("flag", true);
                    startActivity(notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        MenuItem searchItem = menu.findItem(R.id.i9);
        searchItem.setVisible(true);
        View searchActionView = MenuItemCompat.getActionView(searchItem);
        new MyMenuItemStuffListener(searchActionView.findViewById(R.id.b3), "جستجو") {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent_search = new Intent(StartBoyActivity.this, SearchBoyActivity.class);
                    startActivity(intent_search);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        return true;
    }

    /**
     * Each check is independent, and super.onOptionsItemSelected is always called and its result
     * returned, even for items handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.i9) {
            Intent intent_search = new Intent(StartBoyActivity.this, SearchBoyActivity.class);
            startActivity(intent_search);
        }
        if (id == R.id.T2) {
            Intent intent = new Intent(StartBoyActivity.this, HelpActivity.class);
            startActivity(intent);
        }

        if (id == R.id.N9) {
            shareApp(this);
        }

        if (id == R.id.E6) {
            Intent intent = new Intent(StartBoyActivity.this, NotificationActivity.class);
            intent.putExtra("flag", true);
            startActivity(intent);
        }

        if (id == R.id.X2) {

            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(this,
                    "در نسخه جدید برای دیدن آخرین فیلم و سریال هایی که دیده اید به پایین صفحه هوم(خانه) بروید.", 1).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refreshes the badge on each resume. When Config.UPDATE_SUBSCRIBE_FLAG is set, the activity
     * restarts itself with its launching intent; clearing the flag first keeps the new instance
     * from restarting again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            updateNotificationCount();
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


    /**
     * Base for action-view listeners: the constructor installs the instance as both click and
     * long-click listener, subclasses supply onClick, and a long press shows msg as a toast near
     * the view.
     */
    abstract static class MyMenuItemStuffListener implements View.OnClickListener, View.OnLongClickListener {
        private final String msg;
        private final View view;

        MyMenuItemStuffListener(View view, String msg) {
            this.msg = msg;
            this.view = view;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            int[] screenPos = new int[2];
            Rect displayFrame = new Rect();
            view.getLocationOnScreen(screenPos);
            view.getWindowVisibleDisplayFrame(displayFrame);
            Context context = view.getContext();
            int width = view.getWidth();
            int height = view.getHeight();
            // Vertical centre of the view on screen, compared with the visible frame height to
            // choose where the toast goes.
            int midy = screenPos[1] + height / 2;
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            Toast cheatSheet = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            // With the centre above the frame height, the toast is anchored top-right, with its x
            // offset measured from the right edge to the view's centre: screen 1080, view at x 900
            // and width 120 give 1080 - 900 - 60 = 120. Otherwise it sits bottom-centre. The y
            // offset is the view height in both cases.
            if (midy < displayFrame.height()) {
                cheatSheet.setGravity(Gravity.TOP | Gravity.RIGHT,
                        screenWidth - screenPos[0] - width / 2, height);
            } else {
                cheatSheet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                        0, height);
            }
            cheatSheet.show();
            return true;
        }
    }
}
