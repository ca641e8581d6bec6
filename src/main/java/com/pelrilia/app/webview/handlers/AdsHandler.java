/*
 * Reads an ad type (default "banner") and a placement (default empty) from the message; its only
 * effect is a debug log line written on the UI thread.
 */
package com.pelrilia.app.webview.handlers;

import android.util.Log;

import com.pelrilia.app.webview.BaseHandler;
import com.pelrilia.app.webview.BridgeContext;

import org.json.JSONObject;

public final class AdsHandler extends BaseHandler {
    private static final String TAG = "AdsHandler";

    @Override
    protected void onHandle(JSONObject data, BridgeContext ctx) throws Exception {
        String type      = getString(data, "type", "banner");
        String placement = getString(data, "placement", "");
        ctx.getActivity().runOnUiThread(() ->
                Log.d(TAG, "Show ad type=" + type + " placement=" + placement));
    }
}
