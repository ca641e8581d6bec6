/*
 * Runs one of three named actions on the bridge's web view: "clearCache", "clearHistory" or
 * "reload". An empty task name does nothing, and an unknown one is logged.
 */
package com.pelrilia.app.webview.handlers;

import android.util.Log;

import com.pelrilia.app.webview.BaseHandler;
import com.pelrilia.app.webview.BridgeContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class TaskHandler extends BaseHandler {
    private static final String TAG = "TaskHandler";

    /**
     * Rebuilt on every call so each action captures that call's BridgeContext.
     */
    private Map<String, Runnable> buildTaskMap(BridgeContext ctx) {
        Map<String, Runnable> map = new HashMap<>();
        map.put("clearCache", () -> {
            // Passing true also clears the disk cache files, not only the in-memory cache.
            ctx.getWebView().clearCache(true);
            Log.d(TAG, "Cache cleared");
        });
        map.put("clearHistory", () -> {
            ctx.getWebView().clearHistory();
            Log.d(TAG, "History cleared");
        });
        map.put("reload", () -> {
            ctx.getWebView().reload();
            Log.d(TAG, "WebView reloaded");
        });
        return map;
    }

    @Override
    protected void onHandle(JSONObject data, BridgeContext ctx) throws Exception {
        String task = getString(data, "task", "");
        if (task.isEmpty()) {return;}
        // The lookup happens on the calling thread. The action runs on the UI thread, which
        // WebView methods require.
        Runnable action = buildTaskMap(ctx).get(task);
        ctx.getActivity().runOnUiThread(() -> {
            if (action != null) {
                action.run();
            } else {
                Log.w(TAG, "Unknown task: " + task);
            }
        });
    }
}
