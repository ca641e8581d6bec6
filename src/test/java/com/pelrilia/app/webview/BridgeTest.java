/*
 * Exercises the JavaScript bridge that PelriLiaWebView installs on a WebView under the name
 * "Android", calling its methods directly as page script would. The fields build a host activity,
 * a WebView and the wrapper, and attach fetches the registered interface from the WebView's
 * shadow. post sends one JSON message, runs pending main-looper work and returns the activity
 * intent it started, or null. The tests check that each message type reaches its screen, toast or
 * share sheet, that bad messages start nothing, and that getUserInfo includes the access token for
 * the loaded origin and leaves it out after navigating elsewhere.
 */
package com.pelrilia.app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.view.main.AboutActivity;
import com.pelrilia.app.view.movie.MovieDetailsActivity;
import com.pelrilia.app.view.notification.NotificationPageActivity;
import com.pelrilia.app.view.series.SeriesDetailsActivity;
import com.pelrilia.app.view.userlist.UserListDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The page's side of PelriLiaWebView: the script's Android.postMessage and Android.getUserInfo. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private final Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final WebView web = new WebView(host);
    private final PelriLiaWebView pelriLiaWebView = new PelriLiaWebView(new BridgeContext.Builder(host).webView(web).build());
    /**
     * Field initializers run in order, so attach can use web and pelriLiaWebView only because they
     * are declared above.
     */
    private final PelriLiaBridge page = attach();

    private PelriLiaBridge attach() {
        pelriLiaWebView.attach(web);
        // The cast fails if anything other than the bridge was registered under "Android".
        return (PelriLiaBridge) shadowOf(web).getJavascriptInterface("Android");
    }

    private Intent post(String json) {
        page.postMessage(json);
        // Idling runs any work the bridge posted to the main thread before the started activity is
        // read; no activity gives null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void eachActionReachesItsHandler() {
        // A toast starts no activity, so post returns null.
        assertNull(post("{\"type\":\"toast\",\"payload\":{\"message\":\"سلام\"}}"));
        assertEquals("سلام", ShadowToast.getTextOfLatestToast());
        Intent movie = post("{\"type\":\"movie\",\"payload\":{\"id\":\"2\"}}");
        assertEquals(MovieDetailsActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("2", movie.getStringExtra("id"));
        assertEquals(SeriesDetailsActivity.class.getName(), post("{\"type\":\"series\",\"payload\":{\"id\":\"1\"}}").getComponent().getClassName());
        // Here the id is a JSON number, while the movie and series messages send it as a string.
        assertEquals(UserListDetailsActivity.class.getName(), post("{\"type\":\"userList\",\"payload\":{\"id\":3}}").getComponent().getClassName());
        assertEquals("https://example.org/x", post("{\"type\":\"link\",\"payload\":{\"url\":\"https://example.org/x\"}}").getDataString());
        // With "external" set to false the link opens inside the app's NotificationPageActivity
        // instead of as a plain view intent.
        Intent inApp = post("{\"type\":\"link\",\"payload\":{\"url\":\"https://example.org/y\",\"external\":false}}");
        assertEquals(NotificationPageActivity.class.getName(), inApp.getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(),
                post("{\"type\":\"activity\",\"payload\":{\"className\":\"com.pelrilia.app.view.main.AboutActivity\"}}").getComponent().getClassName());
        // A class name that is not one of the app's screens starts nothing.
        assertNull(post("{\"type\":\"activity\",\"payload\":{\"className\":\"android.app.Activity\"}}"));
        Intent share = post("{\"type\":\"share\",\"payload\":{\"text\":\"ببین\"}}");
        // The share text sits inside the chooser's EXTRA_INTENT, not on the started intent itself.
        assertEquals("ببین", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void unknownOrMalformedMessagesAreIgnored() {
        assertNull(post("{\"type\":\"teleport\",\"payload\":{}}"));
        assertNull(post("{\"payload\":{\"id\":\"2\"}}"));
        // Broken JSON and an empty string are dropped without throwing.
        assertNull(post("{type: movie, payload"));
        assertNull(post(""));
    }

    @Test
    public void getUserInfoAnswersFromTheSettingsAndGivesTheTokenOnlyToTheLoadedOrigin() throws Exception {
        Preferences preferences = new Preferences(host);
        // The settings are committed before loading, so getUserInfo reads all three values.
        preferences.writeText49("0123456789abcdef0123456789abcdef");
        preferences.writeText27("sara");
        preferences.writeText23("5c0d8e2a91f34b017a6e4f1b9a3c7d5e");
        preferences.commitChanges();
        pelriLiaWebView.load("https://pages.example.org/port");
        // A query string on the same origin still counts as the loaded origin, so the token is
        // included.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://pages.example.org/port?tab=2", null);
        JSONObject info = new JSONObject(page.getUserInfo());
        assertEquals("5c0d8e2a91f34b017a6e4f1b9a3c7d5e", info.getString("userId"));
        assertEquals("sara", info.getString("userName"));
        assertEquals("0123456789abcdef0123456789abcdef", info.getString("accessToken"));
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://other.example.net/page", null); // a link followed away
        info = new JSONObject(page.getUserInfo());
        assertEquals("sara", info.getString("userName"));
        // After leaving the origin the name is still returned but the token is left out.
        assertFalse(info.has("accessToken"));
    }
}
