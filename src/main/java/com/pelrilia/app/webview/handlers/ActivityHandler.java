/*
 * Starts an app activity named by the fully qualified class name in the message's className field.
 * Empty names are ignored, and names outside the com.pelrilia.app prefix are logged and dropped.
 */
package com.pelrilia.app.webview.handlers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.pelrilia.app.webview.BaseHandler;
import com.pelrilia.app.webview.BridgeContext;

import org.json.JSONObject;

public final class ActivityHandler extends BaseHandler {
    private static final String TAG = "ActivityHandler";

    @Override
    protected void onHandle(JSONObject data, BridgeContext ctx) throws Exception {
        String className = getString(data, "className", "");
        if (className.isEmpty()) { return; }
        if (!className.startsWith("com.pelrilia.app")) {
            Log.w(TAG, "Blocked launch of external class: " + className); return;
        }
        // The lookup and launch run later on the UI thread, so their errors never reach onHandle's
        // caller. An unknown class or an unresolvable activity is only logged.
        ctx.getActivity().runOnUiThread(() -> {
            try {
                Class<?> targetClass = Class.forName(className);
                Intent intent = new Intent(ctx.getActivity(), targetClass);
                ctx.getActivity().startActivity(intent);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "Class not found: " + className, e);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "Activity not found: " + className, e);
            }
        });
    }
}
