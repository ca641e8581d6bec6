/*
 * Shows one web page in a WebView under an action bar whose custom title is stored text from
 * Preferences. onCreate prepares the views and preferences, then the action bar, then checks two
 * stored values and either loads the page or closes. The address is the stored task link plus the
 * user id when the session is valid, or plus "0".
 */
package com.pelrilia.app.view.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrilia.app.R;
import com.pelrilia.app.util.Preferences;
import com.google.firebase.analytics.FirebaseAnalytics;

public class TaskPageActivity extends AppCompatActivity {

    //Variables
    private Preferences preferences;
    /**
     * Set only in onCreate, when the stored values pass the checks; otherwise it stays null.
     */
    private String pageUrl;

    //Views
    private WebView webView;

    //Analytics
    private FirebaseAnalytics analytics;

    /**
     * A failure here is only printed, which leaves webView or preferences null; onCreate's later
     * calls on them then throw into its own catch.
     */
    private void initViews(){
        try{

            webView = findViewById(R.id.xb);

            preferences = new Preferences(TaskPageActivity.this);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Reads preferences, so it must run after initViews; a null action bar or null preferences
     * throws here and is only printed.
     */
    private void setupActionBar(){
        try{

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.m);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            View tview = LayoutInflater.from(TaskPageActivity.this).inflate(R.layout.a,null);
            TextView tv = (TextView) tview.findViewById(R.id.Ca);
            tv.setText(preferences.readText19());
            getSupportActionBar().setCustomView(tview);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.I);
        try{

            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            analytics = FirebaseAnalytics.getInstance(TaskPageActivity.this);

            // Order matters: setupActionBar reads the preferences created by initViews.
            initViews();
            setupActionBar();

            // The page opens only when readText47 (task link) is not "notSet" and is longer than 10
            // characters, and readText19 is not "notSet" and is longer than 3; otherwise the
            // activity closes.
            if(!preferences.readText47().equals("notSet") && preferences.readText47().length() >10 && !preferences.readText19().equals("notSet") && preferences.readText19().length()>3){

                if(preferences.hasValidSession()){
                    // readText21 is appended as is; for example, a link L and an id of 42 give L
                    // followed by "42".
                    pageUrl = preferences.readText47()+preferences.readText21();
                }else{
                    pageUrl = preferences.readText47()+"0";
                }

                // the task link with the user's id (0 for a guest), as built above
                webView.loadUrl(pageUrl);
                webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                webView.getSettings().setLoadsImagesAutomatically(true);
                webView.getSettings().setJavaScriptEnabled(true);

                setTitle(preferences.readText19());

                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);

                // Returning true cancels every navigation the page starts, so links inside it
                // never load; only the loadUrl above loads content.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return true;
                    }
                });

            }else{
                //close this page
                finish();
            }

        }catch (Exception ex){
            // Exceptions are only printed, so the activity stays open, possibly showing an empty
            // page.
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow set in setupActionBar simply closes this activity.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

}
