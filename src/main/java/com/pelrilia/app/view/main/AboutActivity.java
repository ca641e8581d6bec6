/*
 * Shows an about page in a right-to-left screen with a close button. The page is loaded from a
 * base address kept in preferences, and long presses on it are blocked. onCreate sets the layout,
 * then initViews finds the views and creates the preferences, then the page is loaded. Any
 * exception is printed rather than thrown.
 */
package com.pelrilia.app.view.main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrilia.app.R;
import com.pelrilia.app.util.Preferences;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AboutActivity extends AppCompatActivity
{
    private WebView webView;
    private Button closeButton;
    private Preferences preferences;
    private FirebaseAnalytics analytics;

    /**
     * Exceptions are caught here, so a failure leaves later fields null. The calls in onCreate
     * that use them then throw inside onCreate's own try block.
     */
    private void initViews()
    {
        try
        {
            Typeface myFont;

            myFont = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            webView = (WebView) findViewById(R.id.xb);
            closeButton = (Button) findViewById(R.id.F0);
            closeButton.setTypeface(myFont);
            // Preferences must exist before onCreate builds the page address from them.
            preferences = new Preferences(this);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b);

        // The whole window is laid out right to left, including the button and the web view.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // The address is the readText26 base with "app_assets/about.html" appended and no
        // separator added, so the base must end with a slash. A base of ".../x/" gives
        // ".../x/app_assets/about.html".
        try
        {
            // OBTAIN FIREBASE ANALYTICS INSTANCE
            analytics = FirebaseAnalytics.getInstance(this);

            // INITIALIZE VIEW COMPONENTS
            initViews();

            // BUILD WEBVIEW URL
            webView.loadUrl(preferences.readText26() + "app_assets/about.html");
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            // Returning true consumes the long press, so the web view's default long-press
            // handling such as text selection never runs.
            webView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            webView.setLongClickable(false);
            closeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
