package com.pelrilia.app.util;

import static org.junit.Assert.assertEquals;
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

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aSettingIsStoredEncryptedAndReadsBack() {
        Preferences preferences = new Preferences(context);
        preferences.writeText27("last.user");
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString("a4", null);
        assertNotNull(stored);
        assertNotEquals("last.user", stored);
        assertEquals("last.user", new Preferences(context).readText22());
    }

    @Test
    public void aMissingSettingReadsNotSet() {
        assertEquals("notSet", new Preferences(context).readText22());
    }
}
