/*
 * Opens SeriesDetailsActivity with the message's string id as the "id" extra. Season (default 1)
 * and episode (default "1") are read but appear only in the log line, such as "S2E5".
 */
package com.pelrilia.app.webview.handlers;

import android.content.Intent;
import android.util.Log;

import com.pelrilia.app.view.series.SeriesDetailsActivity;
import com.pelrilia.app.webview.BaseHandler;
import com.pelrilia.app.webview.BridgeContext;

import org.json.JSONObject;

public final class SeriesHandler extends BaseHandler {
    private static final String TAG = "SeriesHandler";

    @Override
    protected void onHandle(JSONObject data, BridgeContext ctx) throws Exception {
        String id = getString(data, "id", "");
        int season = getInt(data, "season", 1);
        String episode = getString(data, "episode", "1");

        // An empty id is logged and dropped before anything is posted to the UI thread.
        if (id.isEmpty()) {
            Log.w(TAG, "Invalid series id — ignored"); return;
        }
        ctx.getActivity().runOnUiThread(() -> {
            Intent intent = new Intent(ctx.getActivity(), SeriesDetailsActivity.class);
            intent.putExtra("id", id);
            ctx.getActivity().startActivity(intent);
            Log.d(TAG, "Open series id=" + id + " S" + season + "E" + episode);

        });
    }
}
