/*
 * Shows the change log page for the installed version in a right-to-left screen. While the page
 * loads, a loading view is shown and the help button is disabled. When loading finishes, the page
 * and the button appear, and a main-frame load error closes the screen. Opening the screen stores
 * the current version code in preferences. The help button opens a dialog that cannot be dismissed
 * by back or outside taps, and both of its buttons close this screen; one of them first opens
 * HelpActivity.
 */
package com.pelrilia.app.view.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelrilia.app.R;
import com.pelrilia.app.util.Preferences;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ChangeLogActivity extends AppCompatActivity
{
    private RelativeLayout loadingContainer;
    private WebView webView;
    private Button helpButton;
    private Preferences preferences;
    private LinearLayout headerLayout;
    private FirebaseAnalytics analytics;

    /**
     * Exceptions are caught here, so a failure part way leaves later fields null. They are set in
     * order, with the version write last, so fields set before a failure keep their values.
     */
    private void initViews()
    {
        try
        {
            Typeface myFont;

            myFont = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");
            loadingContainer = (RelativeLayout) findViewById(R.id.H4);
            headerLayout = (LinearLayout) findViewById(R.id.Q1);
            webView = (WebView) findViewById(R.id.xb);
            helpButton = (Button) findViewById(R.id.F0);
            helpButton.setTypeface(myFont);
            // The button stays disabled until onPageFinished, so the dialog cannot open over a
            // page that has not loaded.
            helpButton.setEnabled(false);
            preferences = new Preferences(this);
            // The version code is stored as a decimal string, for example 57 becomes "57".
            // getPackageInfo throws a checked exception, which the catch below prints.
            preferences.writeText03(String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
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
        setContentView(R.layout.j);
        try
        {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            // OBTAIN FIREBASE ANALYTICS INSTANCE
            analytics = FirebaseAnalytics.getInstance(this);

            // INITIALIZE VIEW COMPONENTS
            initViews();

            // CONFIGURE WEBVIEW
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            // Consuming the long press blocks the web view's default long-press handling such as
            // text selection.
            webView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            webView.setLongClickable(false);
            // A page load error in either the old or the new callback closes the screen and does
            // not show an error page.
            webView.setWebViewClient(new WebViewClient(){

                // Only main-frame errors close the screen; a failed image or script inside the
                // page is ignored.
                @Override
                public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                    super.onReceivedError(view, req, rerr);
                    try
                    {
                        if (req.isForMainFrame())
                            finish();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);
                    try
                    {
                        // Swaps the loading view for the page and enables the help button once
                        // loading ends.
                        loadingContainer.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        helpButton.setEnabled(true);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                // The legacy callback carries no frame information, so any error it reports closes
                // the screen.
                @Override
                public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    try
                    {
                        finish();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                // Returning true cancels every navigation the page starts, so tapped links neither
                // load here nor open elsewhere.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }
            });
            // The readText26 base gets "app_assets/changelog.html" appended with no separator, so
            // the base must end with a slash.
            webView.loadUrl(preferences.readText26() + "app_assets/changelog.html");
            helpButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // A new dialog is built on each tap from the two-button layout; the title,
                        // description and button texts are fixed here.
                        View twoButtonDialogLayout = LayoutInflater.from(ChangeLogActivity.this).inflate(R.layout.Z, null);
                        final AlertDialog twoButtonDialog = new AlertDialog.Builder(ChangeLogActivity.this).create();

                        // A transparent window background lets the inflated layout's own
                        // background show; the window can be null, hence the check.
                        if (twoButtonDialog.getWindow() != null)
                            twoButtonDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        twoButtonDialog.setView(twoButtonDialogLayout);
                        TextView dialogTitle = (TextView) twoButtonDialogLayout.findViewById(R.id.Ca);
                        TextView dialogDescription = (TextView) twoButtonDialogLayout.findViewById(R.id.l1);
                        TextView okayButton = (TextView) twoButtonDialogLayout.findViewById(R.id.U);
                        TextView cancelButton = (TextView) twoButtonDialogLayout.findViewById(R.id.V);
                        // With both cancel paths off, the user has to choose one of the two
                        // buttons.
                        twoButtonDialog.setCancelable(false);
                        twoButtonDialog.setCanceledOnTouchOutside(false);
                        dialogTitle.setText("لطفا به خاطر بسپارید");
                        dialogTitle.setVisibility(View.VISIBLE);
                        dialogDescription.setText("این برنامه دارای راهنما در هر بخش می باشد، هر زمان که نیاز به راهنمایی و توضیحات در عملکرد برنامه داشتید، کافیست از منوی بالای برنامه گزینه راهنما یا آیکون سوال را کلیک کنید تا تمامی مفاهیم و امکانات همان بخش به شما نشان داده شود.");
                        dialogDescription.setVisibility(View.VISIBLE);
                        okayButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.VISIBLE);
                        okayButton.setText("باشه، یادم میمونه");
                        cancelButton.setText("راهنمای استفاده");
                        okayButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                try
                                {
                                    // The dialog is dismissed before finish so it is not left
                                    // attached to a finishing activity.
                                    twoButtonDialog.dismiss();
                                    finish();
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            }
                        });
                        cancelButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                try
                                {
                                    twoButtonDialog.dismiss();
                                    // Finishing after starting the help screen means back from it
                                    // does not return to the change log.
                                    startActivity(new Intent(ChangeLogActivity.this, HelpActivity.class));
                                    finish();
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            }
                        });
                        twoButtonDialog.show();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
