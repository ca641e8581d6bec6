/*
 * Shows one help page from the app's server in a WebView, with a progress layout while loading and
 * an error layout with a retry button. onCreate picks a title and URL from the HelpModel passed
 * under the "type" extra, or a general help page when there are no extras. It then calls
 * setupToolbar, which reads title, initViews, which finds the views, and setupWebView, which reads
 * url and those views, so their order matters. The hasError flag is shared: the WebView error
 * callbacks set it, the delayed reveal after each finished page reads it, and the retry button
 * clears it. The back key and the toolbar up button both step back through the WebView history
 * before finishing the activity.
 */
package com.pelrilia.app.view.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrilia.app.R;
import com.pelrilia.app.model.help.HelpModel;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.eMiLoader;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Activity for displaying help and instruction pages via WebView
 */
public class HelpActivity extends AppCompatActivity {

    // ================================ CONSTANTS AND ENUMS ================================

    /** WebView configuration constants */
    private static final int WEBVIEW_LOAD_DELAY = 2000;

    // ================================ VIEW COMPONENTS ================================

    /** WebView component */
    private WebView webView;

    /** Layout containers */
    private RelativeLayout progressLayout;
    private LinearLayout errorLayout;

    /** UI components */
    private Button retryButton;

    // ================================ DATA AND STATE ================================

    /** Preferences helper */
    private Preferences preferences;

    /** Current help content data */
    private HelpModel helpType;
    /**
     * title is set once in onCreate and shown by setupToolbar. If extras exist but hold no
     * HelpModel, title and url both stay null.
     */
    private String title;
    /**
     * url is built as the value of preferences.readText26() plus a page path; for the Movie case
     * that is the prefix followed by "page/MovieHelp". It is loaded again on each retry.
     */
    private String url;

    /** Error state tracking */
    private boolean hasError = false;

    /** Firebase Analytics for tracking user interactions */
    private FirebaseAnalytics analytics;

    // ================================ LIFECYCLE METHODS ================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // If getSupportActionBar() returns null, the exception is caught at the end of
            // onCreate and setContentView and every later step are skipped.
            Window window = this.getWindow();
            window.setStatusBarColor(Color.parseColor("#303f9f"));
            window.setNavigationBarColor(Color.parseColor("#3f51b5"));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3f51b5")));
            setContentView(R.layout.o);
            // Setting the direction on the decor view mirrors the whole window, including the
            // action bar, into right-to-left layout.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            analytics = FirebaseAnalytics.getInstance(this);

            // getExtras() is null when the activity is started without any extras, which selects
            // the general help page below.
            final Bundle bundle = getIntent().getExtras();

            preferences = new Preferences(HelpActivity.this);

            if (bundle != null) {

                // A value of another type under "type" throws ClassCastException, which skips the
                // toolbar and WebView setup through the outer catch.
                helpType = (HelpModel) bundle.getSerializable("type");


                if (helpType != null){
                    // Each listed case sets both title and url. A HelpModel constant not listed
                    // here leaves both null.
                    switch (helpType){

                        case Registration:

                            title = "\u0631\u0627\u0647\u0646\u0645\u0627\u06cc \u062b\u0628\u062a \u0646\u0627\u0645";
                            url = preferences.readText26() + "page/RegistrationHelp";

                            break;

                        case VideoQuality:

                            title = "\u0631\u0627\u0647\u0646\u0645\u0627\u06cc \u06a9\u06cc\u0641\u06cc\u062a \u0647\u0627";
                            url = preferences.readText26() + "page/VideoQualityHelp";

                            break;

                        case Movie:

                            title = "\u0631\u0627\u0647\u0646\u0645\u0627\u06cc \u0641\u06cc\u0644\u0645 \u0647\u0627\u06cc \u0633\u06cc\u0646\u0645\u0627\u06cc\u06cc";
                            url = preferences.readText26() + "page/MovieHelp";

                            break;

                        case Series:

                            title = "\u0631\u0627\u0647\u0646\u0645\u0627\u06cc \u0633\u0631\u06cc\u0627\u0644 \u0647\u0627\u06cc \u062a\u0644\u0648\u0632\u06cc\u0648\u0646\u06cc";
                            url = preferences.readText26() + "page/SeriesHelp";

                            break;

                        case Music:

                            title = "\u0631\u0627\u0647\u0646\u0645\u0627\u06cc \u0622\u0647\u0646\u06af";
                            url = preferences.readText26() + "page/MusicHelp";

                            break;

                        case Download:

                            title = "\u0631\u0627\u0647\u0646\u0645\u0627\u06cc \u067e\u062e\u0634 \u0622\u0646\u0644\u0627\u06cc\u0646 \u0648 \u062f\u0627\u0646\u0644\u0648\u062f";
                            url = preferences.readText26() + "page/downloadhelp";

                            break;

                        case GenreAndSorting:

                            title = "\u0631\u0627\u0647\u0646\u0645\u0627\u06cc \u0698\u0627\u0646\u0631 \u0648 \u062f\u0633\u062a\u0647 \u0628\u0646\u062f\u06cc";
                            url = preferences.readText26() + "page/GenreAndSorting";

                            break;

                    }
                }

            }else {
                // The general help title is built from an inline literal followed by the
                // R.string.a resource.
                title = "\u0631\u0627\u0647\u0646\u0645\u0627\u06cc \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 " + getResources().getString(R.string.a);
                url = preferences.readText26() + "page/help";
            }

            // This order is required: the toolbar needs title, and setupWebView uses the views
            // that initViews finds.
            setupToolbar();
            initViews();
            setupWebView();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Handle configuration changes
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The orientation is read from the resources after super has applied newConfig.
        int orientation = getResources().getConfiguration().orientation;

        // Only landscape is handled: the D1 loader is hidden, and nothing in this method shows it
        // again in portrait.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Hide top loader in landscape
            ((eMiLoader) findViewById(R.id.D1)).setVisibility(View.GONE);
        }

    }

    // ================================ INITIALIZATION ================================

    /**
     * Initialize all view components
     */
    private void initViews() {
        try {
            // These lookups need the layout that onCreate set before calling initViews.
            webView = findViewById(R.id.O);
            progressLayout = findViewById(R.id.H4);
            errorLayout = findViewById(R.id.Q1);
            retryButton = findViewById(R.id.hb);

            // Setup retry button click listener
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Show progress and hide error
                    errorLayout.setVisibility(View.GONE);
                    // The progress layout is shown before the reload, so the user sees loading
                    // again instead of a blank screen.
                    progressLayout.setVisibility(View.VISIBLE);

                    // Reset error state and reload
                    hasError = false;
                    // hasError was cleared just before this call, so a flag left from the failed
                    // load cannot hide the new page. setupWebView re-applies the settings and
                    // clients and calls loadUrl again.
                    HelpActivity.this.setupWebView();
                }

            });
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Setup activity toolbar with title and navigation
     */
    private void setupToolbar() {
        try {
            // The up arrow is enabled here, and onOptionsItemSelected handles its taps through
            // android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.m);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            // The default title is turned off because the title is shown in the inflated custom
            // view instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            // The view is inflated with no parent, so setCustomView supplies its layout
            // parameters.
            View view = LayoutInflater.from(HelpActivity.this).inflate(R.layout.a, null);
            ((TextView) view.findViewById(R.id.Ca)).setText(title);
            getSupportActionBar().setCustomView(view);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    // ================================ WEBVIEW CONFIGURATION ================================

    /**
     * Setup and configure WebView with proper settings and clients
     */
    private void setupWebView() {
        // This method runs from onCreate and again on each retry, and each run installs new client
        // objects on the same WebView.
        try {
            // Basic WebView configuration
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            // LOAD_DEFAULT uses cached content when the HTTP cache headers allow it and fetches
            // from the network otherwise.
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

            // Disable long click
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the WebView's own selection or
                    // context handling does not start.
                    return true; // Consume the long click event
                }
            });

            webView.setLongClickable(false);

            webView.setWebChromeClient(new WebChromeClient());

            // WebView client with URL handling and error tracking
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    // onPageFinished can fire more than once per load, and each call schedules its
                    // own delayed reveal.
                    super.onPageFinished(view, url);
                    try {
                        // Wait before revealing the content
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    progressLayout.setVisibility(View.GONE);

                                    // The flag is read when the runnable runs, so an error
                                    // reported during the 2000 ms wait still switches to the error
                                    // layout.
                                    if (!hasError) {
                                        webView.setVisibility(View.VISIBLE);
                                    } else {
                                        webView.setVisibility(View.GONE);
                                        errorLayout.setVisibility(View.VISIBLE);
                                    }
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        }, WEBVIEW_LOAD_DELAY);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // Failures of sub-resources such as images or scripts are ignored here, so
                    // they do not replace a page that loaded otherwise.
                    super.onReceivedError(view, request, error);
                    // Both onReceivedError overloads set the flag: this one is the newer,
                    // request-based form and marks only main-frame failures, and the next is the
                    // older, code-based form, so either callback path marks a page error.
                    if (request.isForMainFrame()) {
                        hasError = true;
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    hasError = true;
                }

                // Returning false lets the WebView load the link, and returning true stops it. The
                // check uses contains, so a URL that has the readText26() prefix anywhere, even
                // inside a query string, also stays in the WebView.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                    // Keep links to the app's own site inside the WebView
                    if (request.getUrl().toString().contains(preferences.readText26())) {
                        return false;
                    }

                    // Open Play Store links externally
                    else if (request.getUrl().toString().contains("https://play.google.com")) {
                        // Play Store links are handed to another app through ACTION_VIEW. The
                        // method still returns true, so the WebView itself does not load them.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(request.getUrl().toString()));
                        startActivity(intent);
                    }

                    // Block loading of any other URL in the WebView
                    return true;
                }

                // This older string overload applies the same three rules as the request-based one
                // above.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Keep links to the app's own site inside the WebView
                    if (url.contains(preferences.readText26())) {
                        return false;
                    }
                    // Open Play Store links externally
                    else if (url.contains("https://play.google.com")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }

                    // Block loading of any other URL in the WebView
                    return true;
                }
            });

            // Start loading the URL
            webView.loadUrl(url);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    // ================================ NAVIGATION HANDLING ================================

    /** Handle key press events, particularly back button for WebView navigation */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        try {

            // Handle back button press with WebView navigation support
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_BACK) {
                // webView is null if initViews failed, and then back simply closes the activity.
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }

                // Returning true stops the default back handling from also finishing the activity
                // after goBack.
                return true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }


        // Other keys, and back when an exception was caught, fall through to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handle toolbar menu item selections, particularly back navigation
     * @param item The selected menu item
     * @return true if event was handled, super's result otherwise
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {

            // Handle back button press with WebView navigation support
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
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Any other menu item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
