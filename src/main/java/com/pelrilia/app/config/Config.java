/*
 * Central static holder for the app's constants and small helpers: request codes, keys for
 * preferences, bundles, deep links and push messages, length limits for form input, database
 * names, and image query strings. The image-size methods build query strings from QUALITY plus
 * width, height and mode parameters. They choose a tier from the screen density and from the
 * static StartBoyActivity.deviceType, so that field should be set before they run. getColumn and
 * getTabIcon turn device, orientation and tab index into grid column counts and tinted icon spans.
 * The two instance methods build ExoPlayer data source factories. GetNewAddress stores a string
 * through Preferences off the main thread. A few public static fields are mutable and shared by
 * every caller: userStatusType, UPDATE_SUBSCRIBE_FLAG, IS_ADMIN, USER_STATICS, USER_ID_WITH_AND
 * and MAX_YEAR_ON_ARRAY.
 */
package com.pelrilia.app.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.pelrilia.app.R;
import com.pelrilia.app.model.Device.DeviceType;
import com.pelrilia.app.model.Device.PosterSize;
import com.pelrilia.app.model.user.UserStatusType;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.view.start.StartBoyActivity;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Nearly every member is static and used without an instance; only buildDataSourceFactory and
 * buildHttpDataSourceFactory need a Config object.
 */
public class Config {
    
    /**
     * Builds a relative path of USER_STATICS, then a number, then USER_ID_WITH_AND, so the caller
     * only has to append a user id. A new Random is seeded with the constant 100 on each call, so
     * nextInt returns the same value every time, and that value may be negative. Both string parts
     * are non-final statics, so reassigning them elsewhere changes the result.
     */
    public static String getUserStaticsHistoryPath() {
        Random random = new Random(100);
        return USER_STATICS + random.nextInt() + USER_ID_WITH_AND;
    }

    // ########################################### Data ###########################################
    //############################################################################################
    public static final int SET_PROFILE_PICTURE = 110;
    public static final int SET_PROFILE_AVATAR = 111;
    public static final String FILE_PROVIDER = "com.pelrilia.app.fileprovider";
    public static final String FILE_IMAGE = "images";
    public static final int CAMPAIGN_ID = 0;
    public static final String CAMPAIGN_NAME = "CampaignTest";
    /**
     * Package names that can be tested one at a time with isPackageInstalled and a PackageManager.
     */
    public static final String[] DOWNLOAD_APP_PACKAGE_NAME = new String[]{"com.dv.adm", "com.dv.adm.pay","org.zloy.android.downloader", "com.okythoos.android.tdmpro", "com.rubycell.apps.internet.download.manager", "com.tt.android.dm.view", "com.dlc.fastdownloadmanager","idm.internet.download.manager", "com.fvd", "idm.full.free"};
    public static final String HTML = "html";
    /**
     * Used as the first entry of YEAR_ARRAY, ahead of the numeric years.
     */
    public static final String ALL = "همه";
    public static final String ApiKey = "ApiKey";
    public static final String ApiSecretKey = "ApiSecretKey";
    public static final String USERIP_ADDRESS = "ONqNwRCdfVtA3YGi3ODuaAsHaQWrVruRrxGREmECzkw=";
    public static final String DGLINK_ADDRESS = "jbwua6LBfRPV4YMytIuV+hPngFw3KqkgFlk5+r+8kA80LdaPHMH0miGvld5YQOTT";
    public static final String GITHUB_ADDRESS = "lpt39Tsf7d/ObDkY5m7juQm2jJGVScXJuhi8yvvh24TeowHWMmQUXIHcFoIaWR7WLaL7kZ1jyswWubyJzHv5SoPsjWE9I1C7X/dqqAT0Clc=";
    public static final String ciphertextOne = "fJMXW0t6J1CpQYGTF6PePfr5GhqwJ7NFZ/9Ft9zeebqJHwykqjoXKSVe0rAz1CNK";
    public static final String ciphertextThree = "WPaWc5SQTCBHJqYzCWu7pTKzII3PgFm753Nu0sd9gNWdUjbw6CyUasASnBmmAxSj";
    public static final  String agustinStorageObjectFile = "microsoft";
    public static final  String agustinStorageObjectFileMD = ".md";
    public static final String[] IP = new String[]{"8.8.8.8","1.1.1.1","208.67.222.222","217.218.127.127","217.218.155.155","91.99.101.12"};
    public static final int COUNT_OF_BOTTOM = 9;
    /**
     * Private and read only by getMe, together with UAGENT.
     */
    private static final String USER = "User";
    public static final int CHANGE = 109;
    public static final String USER_SUFFIX = "user=";
    public static final String USER_ID = "userId";
    public static final String FCM_TOPIC_HAS_SUBSCRIPTION = "fn_hasSubscription";
    public static final String FCM_TOPIC_HAS_SUBSCRIPTION_OLD = "hasSubscription";
    public static final String FCM_TOPIC_NOT_LOGGED_IN = "fn_notLoggedIn";
    public static final String FCM_TOPIC_NOT_LOGGED_IN_OLD = "notLoggedIn";
    public static final String FCM_TOPIC_SUBSCRIPTION_EXPIRES_SOON = "fn_subscriptionExpiresSoon";
    public static final String FCM_TOPIC_SUBSCRIPTION_EXPIRES_SOON_OLD = "subscriptionExpiresSoon";
    public static final String FCM_TOPIC_HAS_NOT_SUBSCRIPTION = "fn_hasNotSubscription";
    public static final String FCM_TOPIC_HAS_NOT_SUBSCRIPTION_OLD = "hasNotSubscription";
    public static final Object SYNCER = "2";
    /**
     * Mutable shared state that starts at None; any class can overwrite it, and later readers see
     * the new value.
     */
    public static UserStatusType userStatusType = UserStatusType.None;
    public static boolean UPDATE_SUBSCRIBE_FLAG = false;
    public static boolean IS_ADMIN = false;
    /**
     * Not final, unlike most fields here, so getUserStaticsHistoryPath picks up any reassignment
     * made at runtime.
     */
    public static String USER_STATICS = "UserStatus/sub?r=";
    public static String USER_ID_WITH_AND = "&UserID=";
    public static final boolean SAMANDEHI = false;
    public static final int PERMISSIONS_REQUEST_NOTIFICATION = 135;
    public static final int TEXT_SIZE_OF_TITLE_FOR_USER_LIST_IN_PERSIAN = 15;
    public static final boolean FOR_MARKET = false;
    public static final boolean MYKET = false;
    // ########################################### Decoding ###########################################
    public static final int KEY_A_DEFAULT_PRE = 2020;
    public static final int KEY_S_FIRST_HALF_DEFAULT_PRE = 2021;
    public static final String KEY_DEFAULT_POST = "apk";
    public static final int KEY_S_SECOND_HALF_DEFAULT_PRE = 2022;
    public static final String ARVAN_FIRST_HALF_SECRET_KEY = "BaXuTepPY6Hf3t5FoznOdgubTghbtVUXZhbzsasvaOikcDnEEOeoV1s+b0Hk+iEb";
    public static final String ARVAN_SECOND_HALF_SECRET_KEY = "J8AZu0xlFUPBBeQm5xyymVnsWao6nm3eH8XR/FUtbeh8lVeYwnheYDbmX1O1lTDn";
    public static final String ARVAN_ACCESS_KEY = "yLBmHrWmN65iYuz9c0eyT5Tn6nXlnIqkDpevzvjURrl83pM9+WQ+62HLFbqgBJ0S";
    public static final String ARVAN_BUCKET_NAME = "+ZMGICG3vQiD4vF+zdF9FA==";
    public static final String ARVAN_ENDPOINT = "W710MbsLCcoMiOiVFJVMRWJnRQlPp8Dr0pjUIzRtH5j3bacgVTQpH96ysICpgtDi";
    public static final int ENDPOINT_BUCKET_DEFAULT_PRE = 2019;
    public static final int DEVICE_HASH_DEFAULT = 53912;
    public static final int GITHUB_PRE = 2023;
    /**
     * Not final; it is the first year that YEAR_ARRAY adds, so changing it before that call moves
     * the whole list.
     */
    public static int MAX_YEAR_ON_ARRAY = 2023;

    // ########################################### DataBase ###########################################
    public static final String DATABASE_NAME = "playTime";
    public static final String DATABASE_NAME_VIEW = "Mobo";
    public static final String DATABASE_NAME_RESUME = "playResume";
    public static final String DATABASE_NAME_NOTIFICATION = "playNotification";
    public static final int DATABASE_VERSION = 1;
    // ########################################### Push NotificationBar ###########################################
    public static final int PELRILIA_NOTIFICATION_ID = 23456;
    public static final int MAX_STATUS_BAR_NOTIFICATION_COUNT = 3;
    /**
     * The f suffix forces float division, giving 0.0001; written as 1 / 10000 with ints, the
     * result would be 0.
     */
    public static final float THUMBNAIL_PERCENTAGE = 1 / 10000f;
    // ########################################### Deep Link ###########################################
    public static final String DEEP_LINK = "dpLik";
    public static final String MODEL = "model";
    public static final String FROM_DYNAMIC_LIST = "frm";
    public static final String LIST_FILTER = "lif";
    public static final String PELRILIA = "Pelrilia";
    public static final String TOP_250 = "top250";
    public static final String HTTPS = "https://";
    public static final String ACTION = "action";
    public static final String ACTION_OK = "ok";
    public static final String USER_LIST = "ul";
    public static final String LIST = "lis";
    public static final String UPDATE = "update";
    public static final String SHORTEN_LINK = "shlink";
    public static final String AMAZON_CLIENT_CHAIN_VALIDATION_FAILED = "chain validation failed";
    public static final String USERNAME = "username";
    private static final String UAGENT = "Agent";
    public static final String CHANGELOG = "changelog";
    // ########################################### PUSH ###########################################
    public static final String[] FCM_ALL_TOPICS = new String[]{FCM_TOPIC_HAS_SUBSCRIPTION, FCM_TOPIC_HAS_SUBSCRIPTION_OLD, FCM_TOPIC_SUBSCRIPTION_EXPIRES_SOON, FCM_TOPIC_SUBSCRIPTION_EXPIRES_SOON_OLD, FCM_TOPIC_HAS_NOT_SUBSCRIPTION, FCM_TOPIC_HAS_NOT_SUBSCRIPTION_OLD, FCM_TOPIC_NOT_LOGGED_IN, FCM_TOPIC_NOT_LOGGED_IN_OLD, "all"};
    public static final String NOTIFICATION = "notification";
    public static final String NOTIFICATION_ACTIVITY = "activity";
    public static final String NOTIFICATION_MESSAGE = "message";
    public static final String NOTIFICATION_TRAILER = "link";
    public static final String NOTIFICATION_ADS = "ads";
    public static final String NOTIFICATION_SERIES = "series";
    public static final String NOTIFICATION_MOVIE = "movie";
    public static final String NOTIFICATION_PAGE = "page";
    public static final String NOTIFICATION_METHOD = "method";
    public static final String NOTIFICATION_EXTRA = "extra";
    /**
     * Has the same value, "activity", as NOTIFICATION_ACTIVITY, just as NOTIFICATION_TRAILER and
     * NOTIFICATION_LINK share "link", so a lookup by either constant reads the same key.
     */
    public static final String NOTIFICATION_USER_LIST = "activity";
    public static final String NOTIFICATION_LINK = "link";
    public static final String LIKE = "Like";
    public static final String PIC = "pic";
    public static final String COMMENT = "cmt";
    // ########################################### Player ###########################################
    public static final int RESUME_TYPE_MOVIE = 0;
    public static final int RESUME_TYPE_SERIES = 1;
    /**
     * Evaluates to 10000, in the same unit as RESUME_POSITION_MINUS (8000).
     */
    public static final int MINIMUM_RESUME_POSITION = 1000 * 10;
    public static final int RESUME_POSITION_MINUS = 8000;
    public static final String MUSIC_TYPE = "musicType";
    public static final String PLAYER = "videoPlayer";
    public static final String PLAYER_SETTING = "set";
    public static final String PLAYING_TRAILER = "trl";
    public static final String GO_TO_BUY = "gbuy";
    public static final String SUBTITLE_MOVIE_TYPE = "&type=movie";
    public static final String END_OF_MOVIE = "endm";
    public static final String SUBTITLE_SERIES_TYPE = "&type=series";
    public static final String DOWNLOAD_BUNDLE = "dl";
    public static final String TRAILER_BUNDLE = "tr";
    public static final String JUST_CREATE = "jucr";
    public static final String COUPON = "coupon_";
    public static final String COUPON_PERCENT = "coupon_p_";
    // ########################################### List ###########################################
    public static final int MOBILE_MAX_NUMBER = 11;
    /**
     * With MOBILE_MAX_NUMBER, this allows a length of 10 or 11 characters.
     */
    public static final int MOBILE_MIN_NUMBER = 10;
    public static final int EMAIL_MAX_LENGTH = 40;
    public static final int EMAIL_MIN_LENGTH = 7;
    public static final int PASSWORD_MAX_LENGTH = 40;
    public static final int PASSWORD_MIN_LENGTH = 6;
    public static final int FULL_NAME_MAX_LENGTH = 30;
    public static final int FULL_NAME_MIN_LENGTH = 3;
    public static final String TYPE = "type";
    public static final String ID = "id";
    public static final String YEAR = "year";
    public static final String GENRE = "genre";
    public static final String SLIDER = "HomeSlider";
    public static final String ORDER_NAME = "norder";
    public static final String QUERY = "query";
    public static final int RECOMMENDED_ITEM_IN_PHONE = 1;
    public static final int RECOMMENDED_ITEM_IN_PHONE_LANDSCAPE = 2;
    public static final int RECOMMENDED_ITEM_IN_TABLET_7 = 2;
    public static final int RECOMMENDED_ITEM_IN_TABLET_7_LANDSCAPE = 3;
    public static final int RECOMMENDED_ITEM_IN_TABLET_10 = 3;
    public static final int RECOMMENDED_ITEM_IN_TABLET_10_LANDSCAPE = 4;
    public static final int RECOMMENDED_ITEM_IN_TV = 4;
    public static final float RECOMMENDED_ITEM_IN_PHONE_WIDTH_RATIO = .1f;
    public static final float RECOMMENDED_BACKDROP_SCALE_THAN_POSTER = 4.5f;
    public static final int RECOMMENDED_MOVIE_LAYOUT_ADDITIONAL_HEIGHT = 70;
    /**
     * Matches the poster queries below: 256x384, 400x600 and 780x1170 each have a height 1.5 times
     * the width.
     */
    public static final float POSTER_RATIO = 1.5f;
    public static final int POSTER_WIDTH_IN_DP = 152;
    public static final int POSTER_HEIGHT_IN_DP = 230;
    /**
     * Equals SLIDER_IMAGE_HEIGHT / SLIDER_IMAGE_WIDTH, 440 / 780 = 0.5641..., stored as a float,
     * so the extra literal digits are lost.
     */
    public static final float SLIDER_IMAGE_RATIO = 0.5641025641025641025641025641026f;
    public static final int SLIDER_IMAGE_WIDTH = 780;
    public static final int SLIDER_IMAGE_HEIGHT = 440;
    // ########################################### Search ###########################################
    public static final String SEARCH_TYPE = "sType";
    public static final String PAGE = "page";
    public static final int LIST_NAME_MAX_LENGTH = 30;
    public static final int LIST_NAME_MIN_LENGTH = 2;
    public static final int LIST_DESCRIPTION_MAX_LENGTH = 200;
    public static final int LIST_DESCRIPTION_MIN_LENGTH = 2;
    // ########################################### Bottom ###########################################
    public static final int COMMENT_MAX_LENGTH = 1500;
    public static final int COMMENT_MIN_LENGTH = 2;
    /**
     * Same text as the suffix written inline at the end of every size string built below.
     */
    public static final String ANCHOR = "&anchor=topcenter";
    // ########################################### Image ###########################################
    public static final String CROP = "&mode=crop";
    public static final String CROP_MAX = "&mode=max";
    public static final String STRETCH = "&mode=stretch";
    public static final int FILE_SHARE_IMAGE_QUALITY = 90;
    public static final String JPG = ".jpg";
    public static final String PNG = ".png";
    public static final String FILE_SHARE_IMAGE_JPG = "shared_image.jpg";
    // ########################################### Intent ###########################################
    public static final String EXTRA_TRANSITION_IMAGE = "image";
    /**
     * Same key, "image", as EXTRA_TRANSITION_IMAGE, so both constants address one bundle entry.
     */
    public static final String EXTRA_IMAGE = "image";
    // ########################################### Json ###########################################
    public static final String TRUE = "true";
    public static final int DELAY_TAB = 350;
    public static final String FALSE = "false";
    public static final String CLIENT_SECRET = "client_secret";
    public static final String GOOGLE = "google";
    public static final String GRANT_TYPE_PASSWORD = "password";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String NAME = "name";
    public static final String CLIENT_ID = "client_id";
    public static final String GRANT_TYPE = "grant_type";
    public static final String PASSWORD = "password";
    public static final String PARENT_ID = "pr";
    public static final String HEIGHT = "&h=";
    public static final String ABOUT = "about";
    public static final String FILTER = "filter";
    public static final String INSTAGRAM_LINK = "https://www.instagram.com/exampleapp?utm_source=example_android_app";
    public static final String TELEGRAM_LINK2 = "https://t.me/ExampleApp?utm_source=example_android_app";
    public static final String PELRILIA_SOCIAL = "pelriliaApp";
    public static final String DEVICE_ID = "DeviceId";
    /**
     * Put after "?quality=" it gives "?quality=70&w=", ready for a width number; QBOY90 does the
     * same for quality 90.
     */
    public static final String QBOY70 = "70&w=";
    public static final String QBOY90 = "90&w=";
    public static final String CFG = "/cfg/";
    public static final String CFG_DEBUG = "/cfg/debug";
    public static final String NOT_SET = "notSet";
    public static final String USER_PROFILE_PATH = "upload/UserProfile/";
    public static final String SUPPORT_USER_ID = "?chat_id=";
    public static final String GO_QUICK_VIEW_WEB_Q_STRING = "?src=android_quickview_web";
    public static final String GO_QUICK_VIEW_TV_Q_STRING = "?src=android_quickview_tv";
    public static final String GO_QUICK_VIEW_IOS_Q_STRING = "?src=android_quickview_ios";
    public static final String GO_LOGIN_Q_STRING = "?src=android_login";
    public static final String API = "api";
    /**
     * Prefix of every image query built in this class; the number that follows is the quality
     * value.
     */
    public static final String QUALITY = "?quality=";
    public static final boolean DEVELOPING = false;
    public static final String DOT_COM = ".com";
    public static final String DOT_IR = ".ir";
    public static final String APP_ASSETS = "app_assets";
    public static final int MAX_POINT = 10000;
    public static final int X32 = 32;
    public static final String ASSISTANT_PREF_NAME = "PelriliaAssistantPreferences";
    public static final String S3_REQUEST_TIME_TOO_SKEWED = "requesttimetooskewed";
    public static final int S3_STATUS_CODE_403 = 403;
    public static final String DESKTOP_LINK = "https://t.me/ExampleApp?utm_source=example_android_app";
    public static final String IOS_LINK = "https://t.me/ExampleApp?utm_source=example_android_app";

    public static final String FLAG = "flag";
    public static final int COMMENT_SIZE = 24;

    public static final int ADAPTER_TYPE_TOP = 1;
    public static final int ADAPTER_TYPE_BOTTOM = 2;

    /**
     * Indexed by tab in getTabIcon, so only tab values 0, 1 and 2 have an entry.
     */
    public static final int[] TAB_RES_ID = {R.drawable.e0, R.drawable.b0, R.drawable.j};

    /**
     * Returns ALL followed by the years from MAX_YEAR_ON_ARRAY down to 1971 in descending order;
     * with 2023 that is 53 years, 54 entries in all. A new list is built on each call, so callers
     * may change it.
     */
    public static List<String> YEAR_ARRAY() {
        List<String> list2 = new ArrayList<>();
        list2.add(ALL);
        try {
            // The comparison is strict, so 1970 itself is never added.
            for (int i = MAX_YEAR_ON_ARRAY; i > 1970; i--) {
                list2.add(String.valueOf(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list2;
    }

    /**
     * Joins the two private parts with a hyphen, giving "User-Agent".
     */
    public static String getMe() {
        return USER + "-" + UAGENT;
    }

    /**
     * Always returns "?quality=70&w=300", a width-only request without height or mode.
     */
    public static String getBlurSize() {
        return QUALITY + 70 + "&w=300";
    }

    /**
     * Picks a grid column count. It uses the orientation value (Android's 2 is landscape, 1 is
     * portrait), the poster kind and StartBoyActivity.deviceType. For example, a MOBILE showing
     * MovieSize in landscape gets 5, and in portrait gets 2. Any other orientation value, device
     * type or poster kind gives 3. A null deviceType or posterSize makes the switch throw, and the
     * catch also returns 3.
     */
    public static int getColumn(Context context, PosterSize posterSize) {
        try {
            int i = context.getResources().getConfiguration().orientation;
            switch (posterSize) {
                case MusicSize:
                    // Read from a static field on another class, so the result depends on that
                    // field being set first.
                    DeviceType deviceType = StartBoyActivity.deviceType;
                    switch (deviceType) {
                        case MOBILE:
                            return i == 2 ? 4 : i == 1 ? 2 : 3;
                        case TABLET7:
                            return i == 2 ? 5 : i == 1 ? 3 : 3;
                        case TABLET10:
                            return i == 2 ? 6 : i == 1 ? 4 : 3;
                        case TV:
                            return i == 2 ? 6 : i == 1 ? 6 : 3;
                        default:
                            return 3;
                    }
                case MovieSize:
                    DeviceType deviceType2 = StartBoyActivity.deviceType;
                    switch (deviceType2) {
                        case MOBILE:
                            // MovieSize differs from MusicSize only here, giving 5 landscape
                            // columns on MOBILE instead of 4; the tablet and TV rows are
                            // identical.
                            return i == 2 ? 5 : i == 1 ? 2 : 3;
                        case TABLET7:
                            return i == 2 ? 5 : i == 1 ? 3 : 3;
                        case TABLET10:
                            return i == 2 ? 6 : i == 1 ? 4 : 3;
                        case TV:
                            return i == 2 ? 6 : i == 1 ? 6 : 3;
                        default:
                            return 3;
                    }
                default:
                    return 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 3;
        }
    }

    /**
     * The TV check comes first, so a TV always gets 1024x577 whatever its density. Other devices
     * are tiered by density, with the upper bound of each tier included: at density 1.0 the result
     * is 480x271, at 1.5 it is 780x440, and at 2.5 it is 1024x577. If reading the resources
     * throws, the middle tier 780x440 is used.
     */
    public static String getSliderImageSize(Context context) {
        String sliderImageSize;
        try {
            float density = context.getResources().getDisplayMetrics().density;
            DeviceType deviceType = StartBoyActivity.deviceType;
            if (deviceType == DeviceType.TV) {
                sliderImageSize = QUALITY + 90 + "&w=1024&h=577&mode=max&anchor=topcenter";
            } else if (density <= 1.0f) {
                sliderImageSize = QUALITY + 90 + "&w=480&h=271&mode=max&anchor=topcenter";
            } else if (density <= 2.0f) {
                sliderImageSize = QUALITY + 90 + "&w=780&h=440&mode=max&anchor=topcenter";
            } else {
                sliderImageSize = QUALITY + 90 + "&w=1024&h=577&mode=max&anchor=topcenter";
            }
        } catch (Exception e) {
            e.printStackTrace();
            sliderImageSize = QUALITY + 90 + "&w=780&h=440&mode=max&anchor=topcenter";
        }
        return sliderImageSize;
    }

    /**
     * Uses the same density tiers as getSliderImageSize, but with portrait sizes whose height is
     * 1.5 times the width (480x720, 780x1170, 1024x1536). The TV branch still returns the
     * landscape 1024x577. On failure it falls back to the middle tier.
     */
    public static String getSliderImageSizePoster(Context context) {
        String sliderImageSize;
        try {
            float density = context.getResources().getDisplayMetrics().density;
            DeviceType deviceType = StartBoyActivity.deviceType;
            if (deviceType == DeviceType.TV) {
                sliderImageSize = QUALITY + 90 + "&w=1024&h=577&mode=max&anchor=topcenter";
            } else if (density <= 1.0f) {
                sliderImageSize = QUALITY + 90 + "&w=480&h=720&mode=max&anchor=topcenter";
            } else if (density <= 2.0f) {
                sliderImageSize = QUALITY + 90 + "&w=780&h=1170&mode=max&anchor=topcenter";
            } else {
                sliderImageSize = QUALITY + 90 + "&w=1024&h=1536&mode=max&anchor=topcenter";
            }
        } catch (Exception e) {
            e.printStackTrace();
            sliderImageSize = QUALITY + 90 + "&w=780&h=1170&mode=max&anchor=topcenter";
        }
        return sliderImageSize;
    }

    /**
     * Ignores the device type and has only two tiers: density up to 1.0 gets 1080x610, anything
     * higher gets 1920x1083. The fallback after an exception, 780x440, is smaller than both tiers.
     */
    public static String getSliderImageBigSize(Context context) {
        String sliderImageBigSize;
        try {
            if (context.getResources().getDisplayMetrics().density <= 1.0f) {
                sliderImageBigSize = QUALITY + 90 + "&w=1080&h=610&mode=max&anchor=topcenter";
            } else {
                sliderImageBigSize = QUALITY + 90 + "&w=1920&h=1083&mode=max&anchor=topcenter";
            }
        } catch (Exception e) {
            e.printStackTrace();
            sliderImageBigSize = QUALITY + 90 + "&w=780&h=440&mode=max&anchor=topcenter";
        }
        return sliderImageBigSize;
    }

    /**
     * Density up to 2.0, inclusive, gets 512x768; higher densities get 768x1152, both in a 1:1.5
     * ratio. An exception falls back to the smaller size.
     */
    public static String getPosterImageBigSize(Context context) {
        String posterImageBigSize;
        try {
            if (context.getResources().getDisplayMetrics().density <= 2.0f) {
                posterImageBigSize = QUALITY + 90 + "&w=512&h=768&mode=max&anchor=topcenter";
            } else {
                posterImageBigSize = QUALITY + 90 + "&w=768&h=1152&mode=max&anchor=topcenter";
            }
        } catch (Exception e) {
            e.printStackTrace();
            posterImageBigSize = QUALITY + 90 + "&w=512&h=768&mode=max&anchor=topcenter";
        }
        return posterImageBigSize;
    }

    /**
     * Uses quality 70 in every branch. TV and densities above 2.0 share 256x384, density up to 1.0
     * gets 96x144, and up to 2.0 gets 128x192, which is also the fallback.
     */
    public static String getPersonImageSize(Context context) {
        String personImageSize;
        try {
            float density = context.getResources().getDisplayMetrics().density;
            DeviceType deviceType = StartBoyActivity.deviceType;
            if (deviceType == DeviceType.TV) {
                personImageSize = QUALITY + 70 + "&w=256&h=384&mode=max&anchor=topcenter";
            } else if (density <= 1.0f) {
                personImageSize = QUALITY + 70 + "&w=96&h=144&mode=max&anchor=topcenter";
            } else if (density <= 2.0f) {
                personImageSize = QUALITY + 70 + "&w=128&h=192&mode=max&anchor=topcenter";
            } else {
                personImageSize = QUALITY + 70 + "&w=256&h=384&mode=max&anchor=topcenter";
            }
        } catch (Exception e) {
            e.printStackTrace();
            personImageSize = QUALITY + 70 + "&w=128&h=192&mode=max&anchor=topcenter";
        }
        return personImageSize;
    }

    /**
     * Sends only a width of 512 and no height, so with mode=max the server keeps the image's own
     * aspect ratio.
     */
    public static String getPersonImageSizeInLargeMode() {
        return QUALITY + 70 + "&w=512&mode=max&anchor=topcenter";
    }

    /**
     * Has four density tiers. Only the lowest (up to 1.0) uses quality 70; the others use 90.
     * Density 2.75, for example, falls in the up-to-3.0 tier and gets 400x600. Above 3.0 the size
     * is 350x525, the same as the fallback after an exception, and TV matches the up-to-3.0 tier.
     */
    public static String getPosterImageSize(Context context) {
        String posterImageSize;
        try {
            float density = context.getResources().getDisplayMetrics().density;
            DeviceType deviceType = StartBoyActivity.deviceType;
            if (deviceType == DeviceType.TV) {
                posterImageSize = QUALITY + 90 + "&w=400&h=600&mode=max&anchor=topcenter";
            } else if (density <= 1.0f) {
                posterImageSize = QUALITY + 70 + "&w=128&h=192&mode=max&anchor=topcenter";
            } else if (density <= 2.0f) {
                posterImageSize = QUALITY + 90 + "&w=256&h=384&mode=max&anchor=topcenter";
            } else if (density <= 3.0f) {
                posterImageSize = QUALITY + 90 + "&w=400&h=600&mode=max&anchor=topcenter";
            } else {
                posterImageSize = QUALITY + 90 + "&w=350&h=525&mode=max&anchor=topcenter";
            }
        } catch (Exception e) {
            e.printStackTrace();
            posterImageSize = QUALITY + 90 + "&w=350&h=525&mode=max&anchor=topcenter";
        }
        return posterImageSize;
    }

    /**
     * Builds a one-character span that displays the tab's icon. The size in dp comes from the tab
     * index: 28, 24 or 22 for tabs 0 to 2, otherwise 23. The size is converted to pixels and the
     * icon tinted with one of two colour resources chosen by position. Callers can put the span in
     * a tab title as if it were text.
     */
    public static SpannableString getTabIcon(Context context, int tab, boolean position) {
        int size = 23;
        if (tab == 0) {
            size = 28;
        } else if (tab == 1) {
            size = 24;
        } else if (tab == 2) {
            size = 22;
        } else if (tab == 3) {
            size = 23;
        }
        // The tab index must be within TAB_RES_ID, 0 to 2; any other value throws before the null
        // check is reached.
        Drawable drawable = ContextCompat.getDrawable(context, TAB_RES_ID[tab]);
        if (drawable == null) {
            // When no drawable can be loaded, an empty span is returned, so the caller shows no
            // icon rather than failing.
            return new SpannableString("");
        }
        // Converts dp to pixels, rounding to nearest by adding 0.5 before truncating: 23 dp at
        // density 1.5 gives 34.5 + 0.5 = 35 px.
        int px = (int) (size * context.getResources().getDisplayMetrics().density + 0.5f);
        drawable.setBounds(0, 0, px, px);
        int color = position ? R.color.t : R.color.v;
        // SRC_IN keeps the drawable's alpha shape and replaces its colour with the chosen one, so
        // the icon becomes a single flat tint.
        drawable.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN);
        // The single space is the text the ImageSpan replaces. EXCLUSIVE_EXCLUSIVE keeps text
        // inserted before or after that character out of the span.
        SpannableString spannableString = new SpannableString(" ");
        spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Relies on getPackageInfo throwing NameNotFoundException for a package that is not installed;
     * flag 0 asks for no extra details. Only that exception is caught, so others, such as one from
     * a null manager, reach the caller.
     */
    public static boolean isPackageInstalled(String str, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(str, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Converts english digits to persian digits
     *
     * @param number english number (0, 1, 2 ...)
     * @return string of number
     */
    public static String persianNumber(CharSequence number) {
        // Each digit is replaced in its own pass. The replacements are not ASCII digits, so later
        // passes never match text from earlier ones and the order of the calls does not change the
        // result. Single digits carry no regex meaning, so replaceAll treats them literally. Null
        // input returns null.
        return number != null ? number.toString()
                .replaceAll("1", "\u0661")
                .replaceAll("2", "\u0662")
                .replaceAll("3", "\u0663")
                .replaceAll("4", "\u06f4")
                .replaceAll("5", "\u06f5")
                .replaceAll("6", "\u06f6")
                .replaceAll("7", "\u06f7")
                .replaceAll("8", "\u06f8")
                .replaceAll("9", "\u06f9")
                .replaceAll("0", "\u06f0") : null;
    }

    /**
     * Wraps the HTTP factory in DefaultDataSourceFactory, which handles local sources such as
     * files, assets and content URIs itself and passes http and https URIs to the wrapped factory.
     * The same bandwidth meter is handed to both factories so it sees the transfers.
     */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter, Context context) {
        return new DefaultDataSourceFactory(context, bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {

        // The arguments are the user agent (read from ConfigApplication.userAgent at call time),
        // the meter, a connect timeout and a read timeout of 10000 ms each, and true to allow
        // redirects between http and https.
        return new DefaultHttpDataSourceFactory(ConfigApplication.userAgent, bandwidthMeter, 10000, 10000, true);
    }

    /**
     * Expects params[0] to be the String to store and params[1] a Context, in that order. A
     * missing argument or a wrong type throws inside the try, is printed, and the store is
     * skipped.
     */
    public static class GetNewAddress extends AsyncTask<Object, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Object... params) {
            try {
                String value = (String) params[0];
                Context context = (Context) params[1];
                // A new Preferences object is created on each run from the Context passed in, so
                // nothing is held between executions.
                Preferences user = new Preferences(context);
                user.saveNewAddress(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns false whether or not the save succeeded, so the result tells the caller
            // nothing about the outcome.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }
    }
}
