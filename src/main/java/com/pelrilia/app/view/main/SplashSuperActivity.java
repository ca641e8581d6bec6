/*
 * Runs the launch screen that gathers remote configuration before handing over to the intro screen
 * or the main screen. onCreate sets up shared helpers and then starts an asynchronous chain. That
 * chain is an optional socket reachability check, then either the hash list and encrypted config
 * from the stored base URL, or a series of fallback sources tried in order. Each step continues
 * from a Retrofit callback or from an AsyncTask's onPostExecute on the main thread. Decrypted
 * values are written to Preferences, which the later steps read back, and failures open a retry
 * dialog whose button re-enters the chain at a point chosen by the retry count. The chain ends in
 * a minimum-version gate, a notification hand-off, a token refresh and finally the start of the
 * next activity, with this one finished.
 */
package com.pelrilia.app.view.main;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.BucketVersioningConfiguration;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.SetBucketVersioningConfigurationRequest;
import com.pelrilia.app.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.assistant.VidioCloobAssistantPreferences;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.config.ConfigApplication;
import com.pelrilia.app.intro.Intro;
import com.pelrilia.app.model.AppConfig;
import com.pelrilia.app.model.config.AgustinConfigModel;
import com.pelrilia.app.model.notification.NotificationModel;
import com.pelrilia.app.model.oauth.OauthAccountModel;
import com.pelrilia.app.notification.NotificationManagerBoy;
import com.pelrilia.app.util.Angry;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.util.TransparentProgressDialog;
import com.pelrilia.app.view.notification.NotificationActivity;
import com.pelrilia.app.view.start.StartBoyActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The next step is always started from the previous step's callback rather than from onCreate, so
 * reordering calls here means following those callbacks. Static fields carry the state that the
 * static nested tasks and the static logger need, since those have no reference to the activity
 * instance.
 */
public class SplashSuperActivity extends AppCompatActivity {
    private RestApiController apiController;
    private IApiService authApi;
    private IApiService configApi;
    private TransparentProgressDialog progressDialog;

    private Typeface typeface;
    private TextView versionLabel;
    private Handler uiHandler;

    /**
     * Static so that checkInternetTask, the two config tasks and logMessage can reach it. initApp
     * replaces it on every onCreate, so another instance created later overwrites the value seen
     * by tasks still running.
     */
    private static Angry crypto;
    /**
     * Static for the same reason as crypto. logMessage reads it on every call, so it must be set
     * by initApp before the first log line; that is why initApp runs before the other setup in
     * onCreate.
     */
    private static Preferences preferences;

    /**
     * Debug log views, assigned only when initApp inflates the debug layout; in normal mode they
     * stay null.
     */
    static ConstraintLayout layoutRoot;
    static ScrollView scrollView;
    /**
     * logMessage checks this for null before writing, which keeps logging a no-op outside debug
     * mode.
     */
    static TextView logView;
    /**
     * Application context taken from ConfigApplication. Static code uses it for resources and the
     * package manager because it holds no activity.
     */
    private static Context appContext;
    /**
     * Shared main-thread handler, because logMessage is also called from AsyncTask background
     * methods and the log view may only be touched on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * addVersionViews draws it as a top overlay only when it holds more than two characters, so
     * with the empty start value no overlay is added.
     */
    String debugText = "";
    /**
     * Starts at 1 and is post-incremented each time a failure opens the retry dialog. The dialog
     * therefore receives 1 for the first failure, 2 for the second and so on, and its positive
     * button picks where to resume from that number.
     */
    private int retryCount = 1;
    private final int timeoutMillis = 200;
    /**
     * Holds the value read from Preferences.checkLaunchState in createShortcut; only 0 triggers
     * the shortcut request.
     */
    private int shortcutState;
    /**
     * Counts taps on the version label for the life of this activity. It only ever increases, so
     * the value 5 that toggles debug mode is reached at most once per instance.
     */
    private int tapCount = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initApp creates the preferences, crypto helper and progress dialog
        // that every later call uses, and handleDeepLink may store a remote config before
        // checkNetwork starts the network chain. A single catch means an exception in any step
        // skips all the steps after it.
        super.onCreate(savedInstanceState);
        try {
            initDelegate();
            initApp();
            addVersionViews();
            logMessage(getResources().getString(R.string.s0));
            createShortcut();
            handleDeepLink();
            checkNetwork();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDelegate() {
        try {
            // Applies the stored day/night mode to this activity before any content is set.
            getDelegate().applyDayNight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doNothing() {
    }

    // checks for a deep-link cfg URL and persists the decrypted embedded address
    private void handleDeepLink() {
        try {
            Uri uri = getIntent().getData();
            if (uri != null) {
                logMessage(getResources().getString(R.string.I));
                // enable debug mode from the deep link
                if (uri.getPath().contains("/cfg/debug")) {
                    preferences.setDebugMode(true);
                    Toast.makeText(this, getResources().getString(R.string.V), Toast.LENGTH_LONG).show();
                    // finishAffinity closes the task, but this method keeps running. A path
                    // containing /cfg/debug also contains /cfg/, so the block below then runs on
                    // the text that follows /cfg/.
                    finishAffinity();
                }
                if (uri.getPath().contains("/cfg/")) {
                    // Takes the segment after the first /cfg/ and drops its first four characters
                    // before decrypting. For example, /cfg/abcdXYZ yields XYZ, while /cfg/debug
                    // leaves only g. A segment shorter than four characters makes substring throw,
                    // which the catch below logs with string F.
                    String addr = uri.getPath().trim().split("/cfg/")[1];
                    addr = addr.substring(4);
                    String temp = crypto.decrypt(addr, Angry.keyPart(24, 16));
                    // Writes the same preference as applyRemoteMessage, decrypted with the same
                    // keyPart(24, 16) arguments.
                    preferences.setRemoteConfig(temp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logMessage(getResources().getString(R.string.F));
        }
    }

    // adds the debug text and the version label to the screen
    private void addVersionViews() {
        try {
            // traceView
            if (debugText.length() > 2) {
                TextView traceView = new TextView(this);
                // Top-aligned, full-width params. addContentView places the view over whatever
                // content initApp set, or over the empty content frame outside debug mode.
                FrameLayout.LayoutParams lParamsDebug = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP);
                traceView.setLayoutParams(lParamsDebug);
                traceView.setPadding(0, 30, 15, 5);
                traceView.setVisibility(View.VISIBLE);
                traceView.setGravity(Gravity.START);
                traceView.setText(debugText);
                traceView.setAlpha(0.4f);
                traceView.setTextSize(18);
                // addContentView adds the view on top of the existing content, and bringToFront
                // then keeps it above later siblings. Without this the label could be hidden under
                // the debug layout.
                addContentView(traceView, lParamsDebug);
                traceView.bringToFront();
                traceView.setTextColor(getResources().getColor(R.color.b));
                traceView.setTypeface(typeface);
            }

            // statsView
            versionLabel = new TextView(this);
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            // Same construction as the trace view, but anchored to the bottom and right-aligned.
            versionLabel.setLayoutParams(lParams);
            versionLabel.setPadding(0, 30, 15, 5);
            versionLabel.setVisibility(View.VISIBLE);
            versionLabel.setGravity(Gravity.END);
            versionLabel.setText("Version: 1.2  Build: 2151");
            if (preferences.isDebugMode())
                versionLabel.setAlpha(0.1f);
            else
                versionLabel.setAlpha(0.2f);

            versionLabel.setTextSize(12);
            // The label is added whether or not debug mode is on, so the tap gesture below is
            // always available.
            addContentView(versionLabel, lParams);
            versionLabel.bringToFront();
            versionLabel.setTextColor(getResources().getColor(R.color.x));
            versionLabel.setTypeface(typeface);

            // tapping the label five times toggles debug mode
            versionLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tapCount++;
                    // Branches on the stored debug flag at tap time. In debug mode every tap
                    // except the fifth shows q1, and the fifth turns debug off. Otherwise taps
                    // three and four show r1 followed by the count, the fifth turns debug on, and
                    // taps one, two and six onward show nothing.
                    if (preferences.isDebugMode()) {
                        if (tapCount == 5) {
                            Toast.makeText(SplashSuperActivity.this, getResources().getString(R.string.s1), Toast.LENGTH_LONG).show();
                            // The flag change is only stored. The layout and log view that initApp
                            // chose stay as they are until the activity is created again.
                            preferences.setDebugMode(false);
                        } else
                            Toast.makeText(SplashSuperActivity.this, getResources().getString(R.string.q1), Toast.LENGTH_LONG).show();
                    } else {
                        if (tapCount >= 3 && tapCount < 5) {
                            Toast.makeText(SplashSuperActivity.this, getResources().getString(R.string.r1) + tapCount, Toast.LENGTH_LONG).show();
                        } else if (tapCount == 5) {
                            Toast.makeText(SplashSuperActivity.this, getResources().getString(R.string.t1), Toast.LENGTH_LONG).show();
                            preferences.setDebugMode(true);
                        }
                    }
                }
            });
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
    }

    // initializes context, core helpers, create channel, and trace
    private void initApp() {
        try {
            // Edge-to-edge is enabled before any content view is set, which the androidx helper
            // needs to style the system bars for this window.
            EdgeToEdge.enable(this);
            appContext = ConfigApplication.CONTEXT;
            // Preferences must exist before anything else here, because the debug check below,
            // logMessage and every later step read it.
            preferences = new Preferences(this);
            apiController = new RestApiController(this);
            crypto = new Angry();
            // Creating the dialog here means setProgressVisible(true) below takes its show branch
            // rather than the create-only branch used when the dialog is null.
            progressDialog = new TransparentProgressDialog(this);
            // Handler that setProgressVisible uses to post show and dismiss calls, so those work
            // even when called from a network callback thread.
            uiHandler = new Handler(Looper.getMainLooper());

            // Notification channels exist only from Android O, and notifications posted without
            // one are not shown there, so the channel is created on each launch at that level or
            // above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                new NotificationManagerBoy().ensureChannel(this);

            // The progress indicator stays up during the whole config chain and is hidden by the
            // retry dialog, the server-error dialog or onPause.
            setProgressVisible(true);

            // Only debug mode sets a content view, the log layout. In normal mode the screen
            // consists of the window background plus the labels that addVersionViews adds.
            if (preferences.isDebugMode()) {
                getWindow().getDecorView().setBackgroundResource(R.drawable.d0);
                setContentView(R.layout.E);

                // The monospace typeface is only loaded in debug mode. Outside it typeface stays
                // null and the labels use the default font.
                typeface = Typeface.createFromAsset(getAssets(), "fonts/ubuntuMonoR.ttf");

                layoutRoot = (ConstraintLayout) findViewById(R.id.S4);
                scrollView = (ScrollView) findViewById(R.id.e9);

                logView = (TextView) findViewById(R.id.j1);
                // An empty message seeds the header. When the log view is empty, logMessage writes
                // the build header instead of the message, so this call makes sure later messages
                // are appended below it.
                logMessage("");
            }

            // initialize the analytics reporter
            FirebaseAnalytics.getInstance(this);

            doNothing();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds year-month-day hour:minute:second.millis followed by a space, as a prefix for log
     * lines. One is added to the month because Calendar months are zero-based, and no field is
     * zero-padded, so single-digit values appear as one digit.
     */
    private static String currentTimestamp() {
        try {
            Calendar.getInstance().getTime();
            return Calendar.getInstance().get(Calendar.YEAR) + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-"
                    + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + " " + Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":"
                    + Calendar.getInstance().get(Calendar.MINUTE) + ":" + Calendar.getInstance().get(Calendar.SECOND) + "."
                    + Calendar.getInstance().get(Calendar.MILLISECOND) + " ";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // converts a slice of the ciphertext into its character via its numeric code
    private static String replaceCharAt(String encryption, int loc) {
        String results;
        try {
            int start = loc;
            // The digit run starts at loc and is the input length minus 31 characters long, so the
            // returned string always has 32 characters. For example, a 35-character input with loc
            // 16 gives end 20: the four characters at 16..19, say 0065, become the single char 'A'
            // and the other 31 characters stay around it. Inputs shorter than 32 characters make
            // end no greater than loc, and substring then throws an exception that this method
            // does not catch.
            int end = encryption.length() - 32 + loc + 1;
            int i = Integer.parseInt(encryption.substring(start, end));
            char c = (char) i;
            results = encryption.substring(0, start) + c + encryption.substring(end);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            results = null;
        }
        return results;
    }

    private void createShortcut() {
        try {
            // create the launcher shortcut when the stored state is 0
            shortcutState = preferences.checkLaunchState();

            if (shortcutState == 0) {
                // The shortcut relaunches this splash activity with ACTION_MAIN, so opening it
                // runs the full config chain again.
                Intent shortcutIntent = new Intent(getApplicationContext(), SplashSuperActivity.class);
                shortcutIntent.setAction(Intent.ACTION_MAIN);

                Intent addIntent = new Intent();
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.g));
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.a));

                // The request is sent as a broadcast, so nothing here learns whether a launcher
                // acted on it. checkLaunchState is not changed by this method.
                addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                getApplicationContext().sendBroadcast(addIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // appends a message to the on-screen log in debug mode
    private static void logMessage(String msg) {
        try {
            // debug mode turned on by a link while this screen runs has no log view yet
            if (preferences.isDebugMode() && logView != null) {
                // The log text is read and rewritten inside the posted runnable. Calls from
                // background tasks and the main thread are therefore applied one at a time, in
                // posting order, on the main thread.
                mainHandler.post(() -> {
                    StringBuilder scratch = new StringBuilder(logView.getText());
                    // When the log is empty, the header from strings a0 and b0 plus
                    // versionName:versionCode:2151 is written, and this call's msg is not
                    // appended. That is why initApp logs an empty message first.
                    if (scratch.length() == 0) {
                        String buildInfo = "";
                        try {
                            PackageInfo pkg = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                            buildInfo = pkg.versionName + ":" + pkg.versionCode + ":2151";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        scratch.append(appContext.getResources().getString(R.string.a0));
                        scratch.append(appContext.getResources().getString(R.string.b0));
                        scratch.append(" ");
                        scratch.append(buildInfo);
                        scratch.append(System.getProperty("line.separator"));
                    } else {
                        scratch.append(System.getProperty("line.separator"));
                        // Every later entry is a line separator, then the timestamp prefix, then
                        // the message.
                        scratch.append(currentTimestamp());
                        scratch.append(msg);
                    }
                    logView.setText(scratch.toString());
                    // Scrolling is posted to the scroll view so it runs after the new text has
                    // been laid out, which keeps the newest line visible.
                    scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String formatErrorCode(String msg, int errCd) {
        try {
            // Appends two spaces and the code in parentheses. For example, msg X with errCd 3
            // gives X  (code 3), and a null msg becomes the text null by string concatenation.
            msg = msg + "  (code " + errCd + ")";
        } catch (Exception ex) {
            ex.printStackTrace();
            msg = " ";
        }
        return msg;
    }

    // checks the internet connection unless the check is bypassed, then selects the config source
    private void checkNetwork() {
        try {
            logMessage(getResources().getString(R.string.J));
            logMessage(getResources().getString(R.string.D) + preferences.isBypassCheckInternet());
            logMessage(getResources().getString(R.string.E) + retryCount);

            // The bypass flag is written by applyAppConfig and by applyRemoteMessage from a
            // fetched config, so it reflects the last config applied on an earlier run or earlier
            // in this one.
            if (preferences.isBypassCheckInternet())
                selectConfigSource();
            else {
                // The task starts itself in its constructor and reports on the main thread, so the
                // lambda can open dialogs directly.
                new checkInternetTask(result -> {
                    try {
                        if (result) {
                            logMessage(getResources().getString(R.string.e0));
                            selectConfigSource();
                        } else {
                            logMessage(getResources().getString(R.string.d0));
                            // retryCount++ passes the current count and then raises it. The first
                            // failed check shows code 1 and the next failure shows code 2.
                            showRetryDialog(getResources().getString(R.string.h1), retryCount++, callFunction.internet);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            logMessage(getResources().getString(R.string.P) + e.getMessage());
        }
    }

    // opens a connection to port 53 of the configured addresses to detect internet access
    static class checkInternetTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Called once from onPostExecute with the overall reachability result.
         */
        private final Consumer callback;
        private final Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Calling execute in the constructor means creating the object starts the check. AsyncTask
         * requires execute on the main thread, so the object must be created there, as
         * checkNetwork does.
         */
        public checkInternetTask(Consumer callback) {
            this.callback = callback;
            execute();
        }

        public interface Consumer {
            void accept(Boolean result);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean result = false;
            try {
                // Addresses are tried in array order, and the loop stops at the first one that
                // accepts a TCP connection on port 53 within 1500 ms. With N addresses the worst
                // case is about N × 1.5 seconds, and an empty array returns false.
                for (int i = 0; i < Config.IP.length; i++) {
                    try {
                        Socket sock = new Socket();
                        try {
                            sock.connect(new InetSocketAddress(Config.IP[i], 53), 1500);
                        } catch (SocketTimeoutException ex) {
                            sock.close();
                            continue;
                        } catch (ConnectException ec) {
                            sock.close();
                            continue;
                        } catch (UnknownHostException eu) {
                            sock.close();
                            continue;
                        }
                        sock.close();
                        // Logs the 1-based index of the address that answered.
                        logMessage("rout " + (i + 1) + " ok");
                        result = true;
                        break;
                    } catch (IOException ex) {
                        result = false;
                        logMessage("rout " + (i + 1) + " fail");
                        ex.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread, which is where the callback in checkNetwork continues the
            // chain.
            callback.accept(result);
        }
    }

    // uses the stored base url when it is valid, otherwise looks up the remote config sources
    private void selectConfigSource() {
        try {
            logMessage(getResources().getString(R.string.z));
            // A stored base URL that is both non-empty and a valid URL goes straight to the hash
            // list. Otherwise the fallback sources are tried first, and applyRemoteMessage later
            // returns to fetchConfigList.
            if (TextValidation.isNotEmpty(preferences.getBaseUrl()) & URLUtil.isValidUrl(preferences.getBaseUrl()))
                fetchConfigList();
            else
                fetchAgustinConfig();
        } catch (Exception e) {
            e.printStackTrace();
            logMessage(getResources().getString(R.string.A) + e.getMessage());
        }
    }

    // fetches the hashed list of available config endpoints
    private void fetchConfigList() {
        try {
            logMessage(getResources().getString(R.string.Z));

            // A new Retrofit instance is built from the currently stored base URL on every call,
            // so a base URL updated by applyAppConfig takes effect on the next call.
            configApi = apiController.createRetrofit(preferences.getBaseUrl()).create(IApiService.class);
            Call<List<String>> fetchHashList = configApi.getConfigHashCodes();
            fetchHashList.enqueue(new Callback<List<String>>() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    try {
                        logMessage(getResources().getString(R.string.K) + t.getMessage());
                        fetchAgustinConfig();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call call, Response res) {
                    try {
                        if (res.isSuccessful()) {
                            logMessage(getResources().getString(R.string.L));
                            try {
                                // The body needs at least two strings. Index 0 is the config hash
                                // passed to applyAppConfig, and index 1 must start with four
                                // digits. For example, 1234abc gives 1234, and MAX_YEAR_ON_ARRAY
                                // becomes 1236. A shorter list, a shorter string or non-digits
                                // throw and are handled by the inner catch, which falls back.
                                String url = (String) ((List) res.body()).get(0);
                                String version = (String) ((List) res.body()).get(1);
                                version = version.substring(0, 4);
                                int maxYr = Integer.parseInt(version);
                                Config.MAX_YEAR_ON_ARRAY = maxYr + 2;

                                // a new app version resets the stored assistant data and reloads the config
                                if (preferences.getSavedVersionCode().equals("notSet") || (Integer.parseInt(preferences.getSavedVersionCode()) < getPackageManager().getPackageInfo(getPackageName(), 0).versionCode)) {
                                    preferences.setSavedVersionCode(String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
                                    // On every version increase the assistant preferences are
                                    // cleared and the stored index is set to -1 before the config
                                    // is downloaded again.
                                    new VidioCloobAssistantPreferences(SplashSuperActivity.this).clearAll();
                                    preferences.setStoredIndex(-1);
                                    applyAppConfig(url);
                                } else {
                                    // reuse the stored config while the hash is unchanged
                                    if (preferences.getConfigHash().equals("notSet") || !preferences.getConfigHash().equals(url)) {
                                        applyAppConfig(url);
                                    } else {
                                        // An unchanged hash skips the download and continues with
                                        // the values already stored by an earlier applyAppConfig.
                                        checkVersionAndProceed();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                logMessage(getResources().getString(R.string.M) + ex.getMessage());
                                fetchAgustinConfig();
                            }
                        } else {
                            // A non-2xx status also falls back to the remote config sources. The
                            // log line uses appContext because this runs inside the callback.
                            logMessage(appContext.getResources().getString(R.string.R) + res.code());
                            fetchAgustinConfig();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        logMessage(getResources().getString(R.string.N) + e.getMessage());
                        fetchAgustinConfig();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            logMessage(getResources().getString(R.string.O) + e.getMessage());
        }
    }

    // fetches the encrypted app config and stores the decrypted values
    private void applyAppConfig(String url) {
        try {
            logMessage(getResources().getString(R.string.W));

            // Uses the same stored base URL as the hash list. The response overwrites that URL
            // through setBaseUrl below, so later calls use the new address.
            configApi = apiController.createRetrofit(preferences.getBaseUrl()).create(IApiService.class);
            Call<AppConfig> call = configApi.getConfig();
            call.enqueue(new Callback<AppConfig>() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    logMessage(getResources().getString(R.string.Y) + " " + t.getMessage());
                    // A failure opens the retry dialog. Its button resumes through checkNetwork or
                    // selectConfigSource depending on the count, not by calling this method
                    // directly.
                    showRetryDialog(getResources().getString(R.string.Y), retryCount++, callFunction.config);
                }

                @Override
                public void onResponse(Call<AppConfig> call, Response<AppConfig> res) {
                    try {
                        if (res.isSuccessful()) {
                            logMessage(getResources().getString(R.string.S));
                            // the decryption key is a slice of the key material with its last letter upper-cased
                            String aPA = Angry.keyPart(18, 21);
                            // Takes characters 9 to 16 of the key material, eight characters in
                            // all, and rebuilds them with only the last one upper-cased. For
                            // example, a slice abcdefgh becomes abcdefgH, which decrypts every
                            // field of the response.
                            aPA = aPA.substring(9, 17);
                            aPA.substring(0, 1).toUpperCase();
                            String aFO = aPA.substring((aPA.length() - 1)).toUpperCase();
                            String aBR = aPA.substring(0, (aPA.length()) - 1);
                            String asm = aBR + aFO;

                            // The hash is stored first, and fetchConfigList compares it on the
                            // next run to decide whether this download is needed again.
                            preferences.setConfigHash(url);
                            preferences.setVersion(crypto.decrypt(res.body().getFN_Version(), asm));
                            preferences.setBaseUrl(crypto.decrypt(res.body().getFN_BaseUrl(), asm));
                            preferences.setImageUrl(crypto.decrypt(res.body().getFN_ImageUrl(), asm));
                            preferences.setVideoUrl(crypto.decrypt(res.body().getFN_VideoUrl(), asm));
                            preferences.setVideoCoverUrl(crypto.decrypt(res.body().getFN_VideoCoverUrl(), asm));
                            // Boolean.parseBoolean is true only for the text true in any letter
                            // case, so any other decrypted value, including null, stores false.
                            preferences.setForceUpdate(Boolean.parseBoolean(crypto.decrypt(res.body().getFN_ForceUpdate(), asm)));
                            // The client id does not come from the response. It is a constant
                            // decrypted with its own key, the same call that refreshToken uses for
                            // its first credential.
                            preferences.setClientId(crypto.decrypt("fJMXW0t6J1CpQYGTF6PePfr5GhqwJ7NFZ/9Ft9zeebqJHwykqjoXKSVe0rAz1CNK", Angry.keyPart(12, 16)));
                            preferences.setWebSite(crypto.decrypt(res.body().getFN_WebSite(), asm));
                            preferences.setEndShareText(crypto.decrypt(res.body().getFN_EndShareText(), asm));
                            preferences.setShareRefText(crypto.decrypt(res.body().getFN_ShareRefText(), asm));
                            preferences.setMiniSliderHome(crypto.decrypt(res.body().getFN_MiniSliderHome(), asm));
                            preferences.setMovieFilter(crypto.decrypt(res.body().getFN_MovieFilter(), asm));
                            preferences.setSeriesFilter(crypto.decrypt(res.body().getFN_SeriesFilter(), asm));
                            // The announcement is kept only when the decrypted text is longer than
                            // five characters; anything shorter is stored as the notSet marker.
                            if (TextValidation.isNotEmpty(crypto.decrypt(res.body().getFN_AnnouncementPro(), asm)) && crypto.decrypt(res.body().getFN_AnnouncementPro(), asm).length() > 5) {
                                preferences.setAnnouncementPro(crypto.decrypt(res.body().getFN_AnnouncementPro(), asm));
                            } else {
                                preferences.setAnnouncementPro("notSet");
                            }
                            preferences.setBannerOfVideoPlayer(crypto.decrypt(res.body().getFN_BannerOfVideoPlayer(), asm));
                            preferences.setAndroidSupportLink(crypto.decrypt(res.body().getFN_AndroidSupportLink(), asm));
                            preferences.setSubtitleInternalBaseUrl(crypto.decrypt(res.body().getFN_SubtitleInternalBaseUrl(), asm));
                            preferences.setSubtitleExternalBaseUrl(crypto.decrypt(res.body().getFN_SubtitleExternalBaseUrl(), asm));

                            preferences.setGenres(crypto.decrypt(res.body().getFN_Genres(), asm));
                            preferences.setFilterArraySeries(crypto.decrypt(res.body().getFN_FilterArraySeries(), asm));
                            preferences.setFilterArrayMovie(crypto.decrypt(res.body().getFN_FilterArrayMovie(), asm));
                            preferences.setCountry(crypto.decrypt(res.body().getFN_Country(), asm));
                            preferences.setCompany(crypto.decrypt(res.body().getFN_Company(), asm));
                            preferences.setPurchaseLink(crypto.decrypt(res.body().getFN_PurchaseLink(), asm));
                            preferences.setCfgUrl(crypto.decrypt(res.body().getFN_CfgUrl(), asm));
                            preferences.setEx(crypto.decrypt(res.body().getFN_Ex(), asm));
                            preferences.setShowEpisodeDate(Boolean.parseBoolean(crypto.decrypt(res.body().getFN_ShowEpisodeDate(), asm)));
                            preferences.setPlayDownloadSwitch(crypto.decrypt(res.body().getFN_PlayDownloadSwitch(), asm));
                            preferences.setPlayStore1(crypto.decrypt(res.body().getFN_PlayStore1(), asm));
                            preferences.setPlayStore2(crypto.decrypt(res.body().getFN_PlayStore2(), asm));
                            // Lower-cased after decryption, so later comparisons of this key
                            // ignore letter case.
                            preferences.setPaymentOutsideKey(crypto.decrypt(res.body().getFN_PaymentOutsideKey(), asm).toLowerCase());
                            preferences.setBW(crypto.decrypt(res.body().getFN_BW(), asm));
                            preferences.setRDC(crypto.decrypt(res.body().getFN_RDC(), asm));
                            // setting values
                            preferences.setBypassCheckInternet(Boolean.parseBoolean(crypto.decrypt(res.body().getFN_BypassCheckInternet(), asm)));
                            preferences.setUserAgents(crypto.decrypt(res.body().getFN_UserAgents(), asm));
                            preferences.setAdsServerAddress(crypto.decrypt(res.body().getFN_AdsServerAddress(), asm));
                            preferences.setIsFree(Boolean.parseBoolean(crypto.decrypt(res.body().getFN_IsFree(), asm)));
                            // /end - setting values

                            preferences.setTaskTitle(crypto.decrypt(res.body().getFN_TaskTitle(), asm));
                            preferences.setTaskLink(crypto.decrypt(res.body().getFN_TaskLink(), asm));
                            preferences.setIntroTexts(crypto.decrypt(res.body().getFN_IntroTexts(), asm));
                            // All values are stored before this call, so the version gate reads
                            // the freshly written minimum version and force-update flag.
                            checkVersionAndProceed();
                        } else {
                            logMessage(getResources().getString(R.string.U) + res.code() + res.raw());
                            // A non-2xx response also opens the retry dialog, with the raw
                            // response logged first.
                            showRetryDialog(getResources().getString(R.string.U), retryCount++, callFunction.config);
                        }
                    } catch (Exception e) {
                        // An exception while decrypting or storing is only logged here. This path
                        // opens no dialog and calls no further step.
                        e.printStackTrace();
                        logMessage(getResources().getString(R.string.T) + " " + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            logMessage(getResources().getString(R.string.X) + e.getMessage());
        }
    }

    /**
     * Downloads a JSON array from one URL on a background thread and passes its first element, or
     * null, to the callback on the main thread. A null result tells fetchAgustinConfig to try the
     * next source.
     */
    static class AgustinGithubTask extends AsyncTask<Void, Void, AgustinConfigModel> {
        interface Consumer {
            void accept(AgustinConfigModel result);
        }

        private final Consumer callback;
        private final String url;

        /**
         * Like checkInternetTask, the constructor starts the work, so it must be created on the
         * main thread.
         */
        public AgustinGithubTask(String url, Consumer callback) {
            this.callback = callback;
            this.url = url;
            execute();
        }

        @Override
        protected AgustinConfigModel doInBackground(Void... voids) {
            AgustinConfigModel result = null;
            try {
                logMessage(appContext.getResources().getString(R.string.m0));
                logMessage(url);

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();

                // create a synchronous call
                okhttp3.Response response = client.newCall(request).execute();

                logMessage(appContext.getResources().getString(R.string.n0));
                // Only HTTP 200 is parsed. Any other code logs p0 with the code and returns null.
                if (response.code() == 200) {
                    logMessage(appContext.getResources().getString(R.string.q0));
                    String jsonData = response.body().string();
                    response.close();

                    Gson gson = new Gson();
                    // Gson needs this TypeToken to build a typed list. Gson creates a list for a
                    // Collection target, which the List assignment below relies on.
                    Type messageType = new TypeToken<Collection<AgustinConfigModel>>() {
                    }.getType();

                    logMessage(appContext.getResources().getString(R.string.r0));

                    List<AgustinConfigModel> parsedJson = null;
                    try {
                        // A syntax error leaves parsedJson null, which is handled as an empty
                        // result below.
                        parsedJson = gson.fromJson(jsonData, messageType);
                    } catch (JsonSyntaxException e) {
                        logMessage("JSON Syntax Error: " + e.getMessage());
                        e.printStackTrace();
                    }
                    if (parsedJson != null && !parsedJson.isEmpty()) {
                        AgustinConfigModel configModel = parsedJson.get(0);
                        // An element without A counts as a failure, because applyRemoteMessage
                        // decrypts A first.
                        if (configModel != null && configModel.getA() != null) {
                            result = configModel;
                            logMessage(appContext.getResources().getString(R.string.r0));
                        } else {
                            logMessage("configModel or getA() is NULL");
                        }
                    } else {
                        logMessage("Parsed JSON is null or empty!");
                    }
                } else {
                    logMessage(appContext.getResources().getString(R.string.p0) + response.code());
                }
            } catch (Exception e) {
                e.printStackTrace();
                logMessage(appContext.getResources().getString(R.string.o0) + e.getMessage());
            }
            // Any exception, including network errors from execute, leaves the result null so the
            // chain moves on.
            return result;
        }

        @Override
        protected void onPostExecute(AgustinConfigModel result) {
            callback.accept(result);
        }
    }

    /**
     * Reads the config from an S3-compatible bucket through the AWS SDK pointed at a custom
     * endpoint. It is the last source that fetchAgustinConfig tries, and it passes the first
     * parsed element, or null, to the callback.
     */
    static class AgustinArvanTask extends AsyncTask<Void, Void, AgustinConfigModel> {
        public interface Consumer {
            void accept(AgustinConfigModel result);
        }

        private final Consumer callback;
        /**
         * Lets the background method post toasts to the main thread, because Toast cannot be shown
         * from the AsyncTask worker thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        public AgustinArvanTask(Consumer callback) {
            this.callback = callback;
            execute();
        }

        @Override
        protected AgustinConfigModel doInBackground(Void... voids) {
            AgustinConfigModel result = null;
            try {
                logMessage(appContext.getResources().getString(R.string.n));

                // Both keys embed the same upper-cased keyPart slice between a fixed prefix and
                // suffix. an decrypts the access key, and ed decrypts the endpoint and bucket
                // name.
                String an = "2020" + Angry.keyPart(11, 19).toUpperCase() + "apk";
                String ed = "2019" + Angry.keyPart(11, 19).toUpperCase() + "apk";

                String accessKey = crypto.decrypt("yLBmHrWmN65iYuz9c0eyT5Tn6nXlnIqkDpevzvjURrl83pM9+WQ+62HLFbqgBJ0S", an);
                String secretKeyPartA = crypto.decrypt("BaXuTepPY6Hf3t5FoznOdgubTghbtVUXZhbzsasvaOikcDnEEOeoV1s+b0Hk+iEb", "2021" + Angry.keyPart(12, 19).toUpperCase() + "apk");
                String secretKeyPartB = crypto.decrypt("J8AZu0xlFUPBBeQm5xyymVnsWao6nm3eH8XR/FUtbeh8lVeYwnheYDbmX1O1lTDn", "2022" + Angry.keyPart(12, 19).toUpperCase() + "apk");
                // Each part goes through replaceCharAt, which returns 32 characters when its
                // digits parse, so the joined secret is 64 characters in that case.
                String secretKey = replaceCharAt(secretKeyPartA, 16) + replaceCharAt(secretKeyPartB, 8);
                String endPoint = crypto.decrypt("W710MbsLCcoMiOiVFJVMRWJnRQlPp8Dr0pjUIzRtH5j3bacgVTQpH96ysICpgtDi", ed);
                String bucketName = crypto.decrypt("+ZMGICG3vQiD4vF+zdF9FA==", ed);
                String path = "microsoft.md";

                BasicAWSCredentials credentials = new BasicAWSCredentials(
                        accessKey, secretKey);
                // The default region only configures the client; setEndpoint then sends every
                // request to the decrypted host.
                AmazonS3 amazonS3Client = new AmazonS3Client(credentials, Region.getRegion(Regions.DEFAULT_REGION));
                amazonS3Client.setEndpoint(endPoint);

                // Versioning is set on the bucket before every read. This is a write request, so a
                // refusal throws AmazonS3Exception and ends the attempt before the object is read.
                SetBucketVersioningConfigurationRequest setBucketVersioningConfigurationRequest = new SetBucketVersioningConfigurationRequest(bucketName, new BucketVersioningConfiguration("Enabled"));
                amazonS3Client.setBucketVersioningConfiguration(setBucketVersioningConfigurationRequest);
                S3Object object = amazonS3Client.getObject(new GetObjectRequest(bucketName, path));

                logMessage(appContext.getResources().getString(R.string.p));

                // the last line of the object holds the config
                BufferedReader reader = new BufferedReader(new InputStreamReader(object.getObjectContent()));
                String line = "";
                String readLine = null;
                // Only the last line is kept. An empty object leaves readLine null, Gson returns
                // null for null input, and get(0) then throws a NullPointerException that the
                // generic catch turns into a null result.
                while ((line = reader.readLine()) != null) {
                    readLine = line;
                }

                logMessage(appContext.getResources().getString(R.string.o));
                Gson gson = new Gson();
                Type messageType = new TypeToken<Collection<AgustinConfigModel>>() {
                }.getType();
                List<AgustinConfigModel> parsedJson = gson.fromJson(readLine, messageType);

                AgustinConfigModel configModel = parsedJson.get(0);
                result = configModel;
                logMessage(appContext.getResources().getString(R.string.q));
            } catch (
                    AmazonS3Exception asz) {
                logMessage(appContext.getResources().getString(R.string.x) + " " + asz.getStatusCode() + " " + asz.getErrorCode());
                // A 403 with RequestTimeTooSkewed means the device clock is too far from the
                // server's time, so toast v1 is posted to the main thread.
                if (asz.getStatusCode() == 403 && asz.getErrorCode().toLowerCase().equals("requesttimetooskewed"))
                    handler.post(() -> Toast.makeText(appContext, appContext.getResources().getString(R.string.v1), Toast.LENGTH_LONG).show());
            } catch (
                    AmazonClientException aez) {
                logMessage(appContext.getResources().getString(R.string.B) + " " + aez.getMessage() + " > " + aez.getCause());
                // A certificate chain validation failure, found in either the cause or the
                // message, posts the same v1 toast.
                if (String.valueOf(aez.getCause()).toLowerCase().contains("chain validation failed") || aez.getMessage().toLowerCase().equals("chain validation failed"))
                    handler.post(() -> Toast.makeText(appContext, appContext.getResources().getString(R.string.v1), Toast.LENGTH_LONG).show());
                aez.printStackTrace();
            } catch (
                    Exception e) {
                logMessage(appContext.getResources().getString(R.string.y) + " " + e.getMessage() + " > " + e.getCause());
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(AgustinConfigModel result) {
            callback.accept(result);
        }
    }

    // tries the remote config sources one after another and opens the cfg page when all of them fail
    private void fetchAgustinConfig() {
        try {
            logMessage(getResources().getString(R.string.r));

            // Sources are tried strictly in sequence. Each callback runs on the main thread and
            // starts the next task only when the previous one returned null, and the first
            // non-null result goes to applyRemoteMessage and ends the chain. The first two URLs
            // share one key, and the third uses a different keyPart slice and prefix.
            new AgustinGithubTask(crypto.decrypt("ONqNwRCdfVtA3YGi3ODuaAsHaQWrVruRrxGREmECzkw=", "2019" + Angry.keyPart(11, 19).toUpperCase() + "apk"), mici -> {
                try {
                    if (mici != null)
                        applyRemoteMessage(mici);
                    else {
                        logMessage(getResources().getString(R.string.j0));
                        new AgustinGithubTask(crypto.decrypt("jbwua6LBfRPV4YMytIuV+hPngFw3KqkgFlk5+r+8kA80LdaPHMH0miGvld5YQOTT", "2019" + Angry.keyPart(11, 19).toUpperCase() + "apk"), mici1 -> {
                            try {
                                if (mici1 != null)
                                    applyRemoteMessage(mici1);
                                else {
                                    logMessage(getResources().getString(R.string.k0));
                                    new AgustinGithubTask(crypto.decrypt("lpt39Tsf7d/ObDkY5m7juQm2jJGVScXJuhi8yvvh24TeowHWMmQUXIHcFoIaWR7WLaL7kZ1jyswWubyJzHv5SoPsjWE9I1C7X/dqqAT0Clc=", "2023" + Angry.keyPart(13, 18).toUpperCase() + "apk"), mici2 -> {
                                        try {
                                            if (mici2 != null)
                                                applyRemoteMessage(mici2);
                                            else {
                                                logMessage(getResources().getString(R.string.l0));
                                                // The bucket read is the last fallback, after all
                                                // three URL downloads returned null.
                                                new AgustinArvanTask(mici3 -> {
                                                    try {
                                                        if (mici3 != null)
                                                            applyRemoteMessage(mici3);
                                                        else {
                                                            logMessage(getResources().getString(R.string.g0));
                                                            // Every source failed, so a browser view of the cfg
                                                            // page is opened. It uses the stored CfgUrl if one
                                                            // was saved, otherwise the built-in default. This
                                                            // activity stays open behind it, and a missing
                                                            // browser throws an exception that the catch logs
                                                            // with string w.
                                                            Intent webIntent = new Intent(Intent.ACTION_VIEW);
                                                            String tempMaker = "https://moviehub.example/cfg/";
                                                            if (!(preferences.getCfgUrl().equals("notSet")))
                                                                tempMaker = preferences.getCfgUrl();

                                                            logMessage(tempMaker);
                                                            webIntent.setData(Uri.parse(tempMaker));
                                                            startActivity(webIntent);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        logMessage(getResources().getString(R.string.w) + e.getMessage());
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            logMessage(getResources().getString(R.string.v) + e.getMessage());
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                logMessage(getResources().getString(R.string.u) + e.getMessage());
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    logMessage(getResources().getString(R.string.t) + e.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            logMessage(getResources().getString(R.string.s) + e.getMessage());
        }
    }

    // stores the remote config and shows its message when it applies to this version
    private void applyRemoteMessage(AgustinConfigModel configModel) {
        try {
            logMessage(getResources().getString(R.string.h0));

            // The bypass flag is applied before anything else here, so a later checkNetwork in
            // this run already honours it.
            preferences.setBypassCheckInternet(configModel.isB());

            String account = configModel.getA();
            // Line breaks and spaces are removed before decryption, so A may be wrapped or padded
            // in the fetched text.
            account = account.replace("\n", "").replace("\r", "").replace(" ", "");
            // Same key arguments as handleDeepLink, so both paths store the same kind of value
            // under setRemoteConfig.
            account = crypto.decrypt(account, Angry.keyPart(24, 16));
            preferences.setRemoteConfig(account);

            // A message that applies pauses the flow in showAgustinMessage; otherwise the hash
            // list is fetched immediately.
            boolean statusCheck = shouldShowMessage(configModel);

            if (statusCheck) {
                showAgustinMessage(configModel);
            } else {
                fetchConfigList();
            }
        } catch (Exception e) {
            e.printStackTrace();
            logMessage(getResources().getString(R.string.i0) + e.getMessage());
        }
    }

    /**
     * Decides from tag T and version V whether message M applies to the installed versionCode. The
     * tags are e for equal, g for installed greater, l for installed less, and any other tag means
     * always. For example, installed 2151 with g and V 2100 shows the message. An empty or blank
     * M, or any exception, means no message.
     */
    private boolean shouldShowMessage(AgustinConfigModel configModel) {
        try {
            if (configModel.getM() == null || configModel.getM().trim().isEmpty()) {
                return false;
            }
            int currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            char tag = configModel.getT();
            int version = configModel.getV();

            logMessage("Message check - Current version: " + currentVersion +
                    ", Target: " + tag + ", Version: " + version);

            switch (tag) {
                case 'e': // equal
                    return currentVersion == version;
                case 'g': // greater
                    return currentVersion > version;
                case 'l': // less
                    return currentVersion < version;
                default:
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logMessage("Error checking message condition: " + e.getMessage());
            return false;
        }
    }

    private void showAgustinMessage(AgustinConfigModel configModel) {
        try {
            // Runs on the UI thread because the dialogs, the toast and new Handler() below all
            // need the main looper.
            runOnUiThread(() -> {
                try {
                    logMessage("Showing Agustin message: " + configModel.getM());

                    // When F is set, a blocking server-error dialog is shown, and its only button
                    // finishes the activity, so the chain stops there.
                    if (configModel.isF()) {
                        showServerError(configModel.getM());
                    } else {
                        Toast.makeText(SplashSuperActivity.this, configModel.getM(), Toast.LENGTH_LONG).show();
                        // Otherwise the message is shown as a toast, and fetchConfigList resumes
                        // two seconds later. new Handler() binds to the main looper because this
                        // code runs on the UI thread.
                        new Handler().postDelayed(() -> fetchConfigList(), 2000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    logMessage("Error showing Agustin message: " + e.getMessage());

                    // Any failure while showing the message continues the chain instead of leaving
                    // the splash waiting.
                    fetchConfigList();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            logMessage("Error in showAgustinMessage: " + e.getMessage());

            fetchConfigList();
        }
    }

    // shows the retry dialog after a failed step
    private void showRetryDialog(String msg, int errCd, callFunction callIt) {
        try {
            // The progress indicator is hidden both by this posted call and by the direct dismiss
            // below, so the dialog is not drawn under it.
            setProgressVisible(false);

            runOnUiThread(() -> {
                try {
                    progressDialog.dismiss();

                    View v = LayoutInflater.from(SplashSuperActivity.this).inflate(R.layout.Z, null);
                    // Inside the lambda, this refers to the enclosing activity, which the builder
                    // needs as its context.
                    final AlertDialog dialog = new AlertDialog.Builder(this).create();
                    if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setView(v);
                    final TextView title = v.findViewById(R.id.Ca);
                    final TextView text = v.findViewById(R.id.l1);
                    final TextView actionPos = v.findViewById(R.id.U);
                    final TextView actionNeg = v.findViewById(R.id.V);

                    // Code 9999 selects a fixed title and text pair; every other code shows msg
                    // with the code appended through formatErrorCode.
                    if (errCd == 9999) {
                        title.setText(getResources().getString(R.string.i1));
                        text.setText(getResources().getString(R.string.g1));
                    } else {
                        title.setText(getResources().getString(R.string.j1));
                        text.setText(formatErrorCode(msg, errCd));
                    }
                    actionPos.setText(getResources().getString(R.string.f1));
                    actionNeg.setText(getResources().getString(R.string.e1));

                    title.setVisibility(View.VISIBLE);
                    text.setVisibility(View.VISIBLE);
                    actionPos.setVisibility(View.VISIBLE);
                    actionNeg.setVisibility(View.VISIBLE);

                    // On the second failure a fixed warning text is shown as a toast before the
                    // dialog.
                    if (errCd == 2)
                        Toast.makeText(SplashSuperActivity.this, "بعد از چهار بار تلاش مجدد، چک کردن اینترنت غیر فعال خواهد شد", Toast.LENGTH_LONG).show();

                    // On the fourth failure the positive button gets label d1, matching its
                    // different action below.
                    if (errCd == 4)
                        actionPos.setText(getResources().getString(R.string.d1));

                    // Only debug mode lets the dialog be dismissed by back or by an outside tap.
                    // Otherwise one of the two buttons must be pressed.
                    if (preferences.isDebugMode()) {
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                    } else {
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                    }

                    actionPos.setOnClickListener(view -> {
                        try {
                            setProgressVisible(true);
                            dialog.dismiss();

                            // The positive action depends on the count. Codes below 4, and 200,
                            // restart from checkNetwork. Code 4 goes straight to
                            // selectConfigSource and skips the reachability check. Codes 5 and
                            // above only dismiss the dialog and show the progress indicator. With
                            // retryCount starting at 1, failures 1 to 3 restart the full chain and
                            // the fourth skips the check.
                            if ((errCd >= 4 && errCd != 200)) {
                                if (errCd == 4) {
                                    if (preferences.isDebugMode())
                                        logMessage(getResources().getString(R.string.c0));
                                    selectConfigSource();
                                }
                            } else
                                checkNetwork();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

                    actionNeg.setOnClickListener(view -> {
                        try {
                            // The negative button closes the dialog and the activity, which ends
                            // the launch flow.
                            dialog.dismiss();
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    // shows or hides the progress dialog on the main thread
    private void setProgressVisible(boolean visibility) {
        try {
            // A null dialog is only created, not shown, even when visibility is true.
            if (progressDialog == null)
                progressDialog = new TransparentProgressDialog(this);
            else if (visibility && !progressDialog.isShowing())
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            else if (!visibility && progressDialog.isShowing())
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            else
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showServerError(String msg) {
        try {
            // Hides the progress indicator so the error dialog is the only thing on screen.
            setProgressVisible(false);

            View v = LayoutInflater.from(SplashSuperActivity.this).inflate(R.layout.Z, null);
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setView(v);

            final TextView title = v.findViewById(R.id.Ca);
            final TextView text = v.findViewById(R.id.l1);
            // Reuses the retry dialog layout, but only its positive button, relabelled as an exit.
            final TextView actionNeutral = v.findViewById(R.id.U);

            title.setText("خرابی سرور");
            text.setText(msg);
            actionNeutral.setText("خروج");

            title.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
            actionNeutral.setVisibility(View.VISIBLE);

            // The dialog cannot be cancelled, so finishing through the button is the only way out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            actionNeutral.setOnClickListener(view -> {
                try {
                    dialog.dismiss();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            logMessage("Error showing server failure alert: " + ex.getMessage());
            // If the dialog cannot be built, the activity finishes anyway, because the chain does
            // not continue after a server error.
            finish();
        }
    }

    // refreshes the access token when a session exists
    private void refreshToken() {
        try {
            if (preferences.hasValidSession()) {
                // authApi is created lazily here and in handleNotificationIntent. The refresh
                // request itself goes through a separate plain Retrofit instance.
                if (authApi == null)
                    authApi = apiController.getAuthRetrofitAlt().create(IApiService.class);

                IApiService api = apiController.getPlainRetrofit().create(IApiService.class);
                // Sends grant type refresh_token with the stored refresh token and two decrypted
                // constants. The first constant matches the client id that applyAppConfig stores.
                Call<OauthAccountModel> call = api.refreshAccessToken("refresh_token", preferences.getRefreshToken(),
                        crypto.decrypt("fJMXW0t6J1CpQYGTF6PePfr5GhqwJ7NFZ/9Ft9zeebqJHwykqjoXKSVe0rAz1CNK", Angry.keyPart(12, 16)),
                        crypto.decrypt("WPaWc5SQTCBHJqYzCWu7pTKzII3PgFm753Nu0sd9gNWdUjbw6CyUasASnBmmAxSj", Angry.keyPart(12, 17)));

                call.enqueue(new Callback<OauthAccountModel>() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // On failure the tokens are reset to notSet, which signs the user out, and
                        // the launch still continues.
                        preferences.setAccessToken("notSet");
                        preferences.setRefreshToken("notSet");
                        Toast.makeText(SplashSuperActivity.this, "بنا به دلایلی از حساب کاربری خارج شده‌اید. دوباره لاگین کنید", Toast.LENGTH_LONG).show();
                        proceedToNext();
                    }

                    @Override
                    public void onResponse(Call call, retrofit2.Response res) {
                        if (res.isSuccessful()) {
                            preferences.setRefreshToken(((OauthAccountModel) res.body()).getRefresh_token());
                            preferences.setAccessToken(((OauthAccountModel) res.body()).getAccess_token());
                            // Stores the new expiry with the new token pair, before moving on.
                            preferences.writeIntAndExpire(((OauthAccountModel) res.body()).getExpires_in());
                            proceedToNext();
                        } else {
                            preferences.setAccessToken("notSet");
                            preferences.setRefreshToken("notSet");
                            Toast.makeText(SplashSuperActivity.this, "بنا به دلایلی از حساب کاربری خارج شده‌اید. دوباره لاگین کنید", Toast.LENGTH_LONG).show();
                            proceedToNext();
                        }
                    }
                });
            } else {
                proceedToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void proceedToNext() {
        try {
            doNothing();
            if (preferences.isFirstRun()) {
                // The flag is cleared before the intro starts, so the next launch goes to
                // StartBoyActivity.
                preferences.setFirstRun(false);
                startActivity(new Intent(this, Intro.class));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                // Finishing removes the splash from the back stack, so back from the next screen
                // does not return here.
                finish();
            } else {
                startActivity(new Intent(this, StartBoyActivity.class));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * force is optional, and the calls in this class pass none, so the decision rests on the
     * stored minimum version code. && binds before ||, so a true first argument alone would skip
     * the version comparison.
     */
    private void checkVersionAndProceed(boolean... force) {
        try {
            logMessage(getResources().getString(R.string.G));

            doNothing();
            // appCode stays 0 if the package lookup fails, which shows the update dialog unless
            // the stored minimum is 0 or less.
            int appCode = 0;
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                appCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }

            // getMinVersionCode must be numeric. Otherwise a NumberFormatException reaches the
            // outer catch, which only logs string H.
            if (force.length >= 1 && force[0] || (Integer.parseInt(preferences.getMinVersionCode()) <= appCode)) {
                // A false result means the notification hand-off already started another activity,
                // so the token refresh is skipped.
                if (handleNotificationIntent())
                    if (canProceed()) {
                        logMessage(getResources().getString(R.string.t0));
                        logMessage(getResources().getString(R.string.C));
                        refreshToken();
                    }
            } else {
                showUpdateRequired();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logMessage(getResources().getString(R.string.H) + ex.getMessage());
        }
    }

    /**
     * Always returns true, so the gate in checkVersionAndProceed depends only on
     * handleNotificationIntent.
     */
    private boolean canProceed() {
        return true;
    }

    /**
     * Returns false after handing off to NotificationActivity when the launch intent carries a
     * NotificationModel under the key notification. It returns true otherwise, including when
     * reading the extras throws.
     */
    private boolean handleNotificationIntent() {
        try {
            if (getIntent().getExtras() != null) {
                logMessage(getResources().getString(R.string.Q));
                NotificationModel model = (NotificationModel) getIntent().getExtras().getSerializable("notification");
                if (model != null) {
                    if (authApi == null)
                        authApi = apiController.getAuthRetrofitAlt().create(IApiService.class);
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
                    Intent notificationIntent = new Intent(this, NotificationActivity.class);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    startActivity(notificationIntent);
                    finish();
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The progress indicator is dismissed whenever the activity pauses, including when the
        // next activity or a browser view starts.
        super.onPause();
        setProgressVisible(false);
    }

    // shows the dialog that asks the user to update the app
    private void showUpdateRequired() {
        try {
            logMessage(getResources().getString(R.string.f0));

            View v = LayoutInflater.from(SplashSuperActivity.this).inflate(R.layout.Z, null);
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setView(v);
            final TextView title = v.findViewById(R.id.Ca);
            final TextView text = v.findViewById(R.id.l1);
            final TextView actionNeutral = v.findViewById(R.id.U);

            title.setText("آپدیت جدید آماده‌ست!");
            text.setText("نسخه فعلی مووی‌هاب قدیمیه. برای دسترسی به امکانات جدید، حتما اپ رو به‌روز کن.");
            actionNeutral.setText("بروزرسانی");

            title.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
            actionNeutral.setVisibility(View.VISIBLE);

            // The dialog can be dismissed unless the stored force-update flag is set. Dismissing
            // it does not resume the chain, because nothing else calls refreshToken from this
            // path.
            if (preferences.isForceUpdate()) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }

            actionNeutral.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Opens the stored update URL. If no activity can handle it, a toast shows
                        // the same URL, and the dialog stays open for another try.
                        SplashSuperActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(preferences.getUpdateUrl())));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(SplashSuperActivity.this, "لطفا به سایت برنامه به آدرس " + preferences.getUpdateUrl() + " مراجعه نمایید", Toast.LENGTH_LONG).show();
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Names the failing step passed to showRetryDialog; this class passes internet and config.
     */
    private enum callFunction {
        internet, config, notif
    }
}
