/*
 * Wraps a private SharedPreferences file, using one reused editor to set and clear hint flags.
 */
package com.pelrilia.app.assistant;

import android.content.Context;
import android.content.SharedPreferences;

public class VidioCloobAssistantPreferences {

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public VidioCloobAssistantPreferences(Context context) {
        try {
            sharedPreferences = context.getSharedPreferences("PelriliaAssistantPreferences", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
        } catch (Exception e) {
            // If this fails, editor stays null, and later clearAll or markShown calls throw
            // NullPointerException.
            e.printStackTrace();
        }
    }

    public void clearAll(){
        // apply writes asynchronously and removes every key in this preferences file.
        editor.clear().apply();
    }

    // Remembers that the hint stored under this key has been shown.
    public void markShown(String key) {
        editor.putBoolean(key, true).apply();
    }
}
