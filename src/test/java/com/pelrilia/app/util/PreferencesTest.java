/*
 * Exercises Preferences against Robolectric's default SharedPreferences. Values are stored in an
 * encoded form and read back by a fresh instance, and a missing value reads as "notSet". Named
 * setters and numbered readers reach the same keys. The session, authentication and subscription
 * flags depend on which tokens and day counts were written.
 */
package com.pelrilia.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /**
     * Every Preferences built from this context reaches the same default preferences, so a second
     * instance sees what the first one wrote.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aSettingIsStoredEncryptedAndReadsBack() {
        Preferences preferences = new Preferences(context);
        preferences.writeText27("last.user");
        // Reads the raw value under key "a4", bypassing Preferences, to show the stored form
        // differs from the written text.
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString("a4", null);
        assertNotNull(stored);
        assertNotEquals("last.user", stored);
        // The writer and reader carry different numbers (27 and 22) but must address the same key.
        assertEquals("last.user", new Preferences(context).readText22());
    }

    @Test
    public void aMissingSettingReadsNotSet() {
        // Robolectric resets preferences between tests, so the value written by the other test is
        // not seen here.
        assertEquals("notSet", new Preferences(context).readText22());
    }

    @Test
    public void namedSettersAndNumberedReadersShareTheirKeys() {
        Preferences preferences = new Preferences(context);
        preferences.setRemoteConfig("https://localhost:8443/");
        preferences.setBaseUrl("https://localhost:9443/");
        preferences.setAccessToken("a");
        preferences.writeRefreshToken("r");
        Preferences again = new Preferences(context);
        // The value from setRemoteConfig, not setBaseUrl, is what getBaseUrl and readText07
        // return; setBaseUrl's 9443 value comes back only through readText32.
        assertEquals("https://localhost:8443/", again.getBaseUrl());
        assertEquals("https://localhost:8443/", again.readText07());
        assertEquals("https://localhost:9443/", again.readText32());
        assertEquals("a", again.getUserToken());
        // writeRefreshToken is read by readText27, a different key from the one writeText27 fills.
        assertEquals("r", again.readText27());
    }

    @Test
    public void aSessionNeedsBothTokensAndSubscriptionNeedsDays() {
        Preferences preferences = new Preferences(context);
        String access = "0123456789abcdef0123456789abcdef";
        String refresh = access + "-refresh";
        preferences.setAccessToken(access);
        // An access token alone is not a session; hasValidSession turns true only once the refresh
        // token is written too.
        assertFalse(preferences.hasValidSession());
        preferences.writeRefreshToken(refresh);
        assertTrue(preferences.hasValidSession());
        // Authentication further needs text 51 written: "0" is enough for isAuthenticated, while
        // isSubscribed needs a positive day count such as "12".
        assertFalse(preferences.isAuthenticated());
        preferences.writeText51("0");
        assertTrue(preferences.isAuthenticated());
        assertFalse(preferences.isSubscribed());
        preferences.writeText51("12");
        assertTrue(preferences.isSubscribed());
        // Appending one character (33 instead of 32) drops isAuthenticated, so the check depends
        // on the token's exact form, not only on its presence.
        preferences.setAccessToken(access + "x");
        assertFalse(preferences.isAuthenticated());
    }
}
