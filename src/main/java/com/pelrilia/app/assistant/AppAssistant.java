package com.pelrilia.app.assistant;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Holds the shared preferences and typeface that the tap-target hints read through the
 * package-private getters, each made on its first use.
 */
public class AppAssistant {
    private static VidioCloobAssistantPreferences preferences;
    private static Typeface typeface;

    static VidioCloobAssistantPreferences getPreferences(Context context) {
        if (preferences == null) preferences = new VidioCloobAssistantPreferences(context.getApplicationContext());
        return preferences;
    }

    static Typeface getTypeface(Context context) {
        if (typeface == null) typeface = Typeface.createFromAsset(context.getAssets(), "fonts/iransans.ttf");
        return typeface;
    }

    /**
     * Preference keys, one per hint, under which each hint is marked as shown.
     */
    public static String lyricIconKey = "LYRIC_ICON_ASSISTANT";

    public static String historyIconKey = "HISTORY_ICON_ASSISTANT";

    public static String externalIconKey = "EXTERNAL_ICON_ASSISTANT";

    public static String allLinkPlayerKey = "ALL_LINK_PLAYER_ASSISTANT";


}
