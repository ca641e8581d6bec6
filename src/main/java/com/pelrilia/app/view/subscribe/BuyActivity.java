/*
 * Shows a payment page inside a WebView for a logged-in user. The payment result comes back as a
 * deep link and is turned into an app restart, a close, or a hand-off to support. onCreate builds
 * the action bar and views, then setupWebView installs a WebViewClient and loads the stored
 * payment URL, or sends the user to login when there is no valid session. Links on the payment or
 * mirror hosts stay in the WebView; other links open outside, and finishOnResume then closes this
 * screen when the user returns. loadFailed is shared by the error callbacks, the delayed
 * page-finished check and the retry button.
 */
package com.pelrilia.app.view.subscribe;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.pelrilia.app.R;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.oauth.LoginRegisterActivity;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.StatusBarUtil;
import com.pelrilia.app.util.eMiLoader;

import java.util.Objects;
import java.util.Random;

public class BuyActivity extends AppCompatActivity {

    private WebView webView;
    /**
     * Set when the main page fails to load and cleared when the user retries.
     */
    private boolean loadFailed = false;
    private Button payButton;
    private RelativeLayout loadingLayout;
    private LinearLayout errorLayout;
    private RelativeLayout webLayout;
    /**
     * Set when the request-based link handler sends a link to an outside browser, so onResume
     * closes this screen once the user comes back.
     */
    private boolean finishOnResume = false;
    /**
     * Guards onNewIntent so only the first recognised result link is acted on; later ones are
     * ignored.
     */
    private boolean resultHandled = false;
    private Preferences preferences;

    private void initViews() {
        try {
            webView = findViewById(R.id.O);
            loadingLayout = findViewById(R.id.H4);
            errorLayout = findViewById(R.id.Q1);
            payButton = findViewById(R.id.hb);
            webLayout = findViewById(R.id.b0);
            // Retry: clears the failure flag, swaps the error view for the loading view and runs
            // setupWebView again, which reinstalls the client and reloads the page or redirects to
            // login.
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadFailed = false;
                    errorLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    setupWebView();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupActionBar() {
        try {
            ActionBar actionBar = getSupportActionBar();
            // Throws when the theme provides no action bar; the catch prints it, and the custom
            // title below is not set.
            Objects.requireNonNull(actionBar);
            actionBar.setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.u);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            View actionBarView = LayoutInflater.from(this).inflate(R.layout.a,null);
            TextView title = actionBarView.findViewById(R.id.Ca);
            title.setText("اشتراک VIP");
            getSupportActionBar().setCustomView(actionBarView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupWebView() {
        try {
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            // Long presses are consumed and disabled, so WebView's own long-press handling, such
            // as text selection, does not run.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
            webView.setLongClickable(false);

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Host matching uses substring containment, so any host containing the payment
                    // or mirror host counts. Example: a link on the payment host whose lowercased
                    // URL contains the keyword falls through and opens outside. A URL without a
                    // host throws here, is printed, and ends at return true, so it is not loaded.
                    try {
                        // payment pages stay inside the WebView unless they contain the external link keyword
                        if ((request.getUrl().getHost().contains(Uri.parse(preferences.getPaymentUrl()).getHost()) ||
                                request.getUrl().getHost().contains(Uri.parse(preferences.getPaymentMirrorUrl()).getHost()))
                                && !request.getUrl().toString().toLowerCase().contains(preferences.getExternalLinkKeyword())) {
                            return false;
                        }
                        finishOnResume = true;

                        // When the com.android.chrome package is installed, the link opens in a
                        // custom tab; otherwise a plain ACTION_VIEW intent lets the system pick an
                        // app, and a failure to find one is caught below.
                        if (Config.isPackageInstalled("com.android.chrome", (getPackageManager()))) {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            final CustomTabsIntent customTabsIntent = builder.build();
                            builder.setStartAnimations(BuyActivity.this, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                            builder.setExitAnimations(BuyActivity.this, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                            new Random(1000L);
                            customTabsIntent.launchUrl(BuyActivity.this, request.getUrl());
                        } else {
                            finishOnResume = true;
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(request.getUrl());
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning true tells the WebView not to load the URL itself, including after
                    // a caught exception.
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    try {
                        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    loadingLayout.setVisibility(View.GONE);
                                    if (!loadFailed) {
                                        webLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        webLayout.setVisibility(View.GONE);
                                        errorLayout.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Only main-frame failures count; a failed image or script leaves the page
                    // shown.
                    if (request.isForMainFrame()) {
                        loadFailed = true;
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    loadFailed = true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        Uri uri = Uri.parse(url);
                        if (uri.getHost().contains(Uri.parse(preferences.getPaymentUrl()).getHost()) ||
                                uri.getHost().contains(Uri.parse(preferences.getPaymentMirrorUrl()).getHost())) {
                            return false;
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;

                }
            });

            // Loads the payment page only with a valid session and a token that does not contain
            // "notSet"; otherwise it shows a toast, opens the login screen and closes this one.
            if (preferences.hasValidSession() && !preferences.getUserToken().contains("notSet")) {
                webView.loadUrl(preferences.getPaymentUrl());
            } else {
                Toast toast = Toast.makeText(this,"اول لاگین کن", Toast.LENGTH_LONG);
                toast.show();
                startActivity(new Intent(BuyActivity.this, LoginRegisterActivity.class));
                finish();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                extras.getString("data_key");
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Called only for configuration changes this activity handles itself; the eMiLoader
            // view is hidden in landscape and shown in any other orientation.
            eMiLoader pr = findViewById(R.id.D1);
            int oldOrientation = getResources().getConfiguration().orientation;
            if (oldOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                pr.setVisibility(View.GONE);
            } else {
                pr.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.i);
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            EdgeToEdge.enable(this);
            StatusBarUtil.setLightStatusBar(getWindow(), false);
            preferences = new Preferences(this);
            setupActionBar();
            initViews();
            // finish() does not return from onCreate, so setupWebView and handleIntentExtras still
            // run once before a subscribed user's screen closes.
            if (preferences.isSubscribed()) {
                finish();
            }
            setupWebView();
            handleIntentExtras();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Back walks the WebView history first and closes the screen only when there is none;
            // returning true keeps the default back handling from also running.
            if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (webView != null) {
                            if (webView.canGoBack()) {
                                webView.goBack();
                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                        return true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        String data = intent.getDataString();
        // Results match only the exact strings compared below; a link with extra parameters or a
        // trailing path matches none of them and is ignored.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            try {
                Uri uri = Uri.parse(data);
                if (!resultHandled) {
                    if ("pelrilia://success".equals(uri.toString())) {
                        Toast.makeText(this, "خرید با موفقیت انجام شد، در حال راه‌اندازی مجدد...", Toast.LENGTH_LONG).show();
                        // Success restarts the app: the launch intent with NEW_TASK and CLEAR_TOP
                        // starts it fresh, and finishAffinity closes this task's activities. If no
                        // launch intent exists, the null throws and is printed, and resultHandled
                        // stays false.
                        Intent mStartActivity = getBaseContext().getPackageManager().
                                getLaunchIntentForPackage(getBaseContext().getPackageName());
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mStartActivity);
                        finishAffinity();
                        resultHandled = true;
                    } else if ("pelrilia://fail".equals(uri.toString())) {
                        Toast.makeText(this, "خرید ناموفق بود!", Toast.LENGTH_LONG).show();
                        finish();
                        resultHandled = true;
                    } else if ("pelrilia://support".equals(uri.toString())) {
                        Toast.makeText(this, "به پشتیبانی در تلگرام پیام دهید.", Toast.LENGTH_LONG).show();
                        Intent intent_ = new Intent(Intent.ACTION_VIEW);
                        // The support link comes from Preferences and is opened by whichever app
                        // handles it before this screen closes.
                        intent_.setData(Uri.parse(preferences.getSupportUrl()));
                        startActivity(intent_);
                        finish();
                        resultHandled = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Stores the new intent so later getIntent calls, including the one in handleIntentExtras,
        // see it rather than the one that started the activity.
        setIntent(intent);
        handleIntentExtras();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // The toolbar's up arrow follows the same rule as the back key.
            if (item.getItemId() == android.R.id.home) {
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // False on first start, so this closes the screen only after the request-based link
            // handler has sent a link outside.
            if (finishOnResume) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
