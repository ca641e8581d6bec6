/*
 * Shows a web page whose address comes in the launching intent's "extra" string, titled with its
 * "name" string, in a right-to-left screen with an Up button in the action bar. onCreate sets the
 * layout, then the action bar and the webView field, and configures and loads the page only when
 * the intent carries extras. Pressing Up opens StartBoyActivity and finishes this screen. Each
 * step catches and prints its exceptions instead of throwing them.
 */
package com.pelrilia.app.view.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrilia.app.R;
import com.pelrilia.app.view.start.StartBoyActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

public class NotificationPageActivity extends AppCompatActivity {
    private FirebaseAnalytics firebaseAnalytics;
    private WebView webView;

    /**
     * Looks up the WebView by R.id.xb; it must run before onCreate's extras block, which
     * dereferences webView.
     */
    private void initWebView() {
        try {
            this.webView = (WebView) findViewById(R.id.xb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getSupportActionBar() returns null when the theme has no action bar, and the catch absorbs
     * the resulting exception.
     */
    private void setupActionBar() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is set first so that the findViewById in initWebView can find the view.
        setContentView(R.layout.s);
        try {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            setupActionBar();
            initWebView();
            // Without extras nothing is loaded and the title stays at its default.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                this.webView.loadUrl(extras.getString("extra"));
                this.webView.setScrollBarStyle(0);
                this.webView.getSettings().setLoadsImagesAutomatically(true);
                this.webView.getSettings().setJavaScriptEnabled(true);
                setTitle(extras.getString("name"));
                this.webView.getSettings().setBuiltInZoomControls(true);
                this.webView.getSettings().setDisplayZoomControls(false);
                // Returning true marks every link navigation as handled, so links tapped inside
                // the page do not load new URLs in this WebView.
                this.webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any other item id goes to the default handling; the matching id restarts
        // StartBoyActivity and closes this screen.
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        startActivity(new Intent(this, StartBoyActivity.class));
        finish();
        return true;
    }
}
