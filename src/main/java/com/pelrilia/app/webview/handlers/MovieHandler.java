/*
 * Opens MovieDetailsActivity for the message's string id, passed as the "id" extra. The name is
 * only written to the log.
 */
package com.pelrilia.app.webview.handlers;

import android.content.Intent;
import android.util.Log;

import com.pelrilia.app.view.movie.MovieDetailsActivity;
import com.pelrilia.app.webview.BaseHandler;
import com.pelrilia.app.webview.BridgeContext;

import org.json.JSONObject;

public final class MovieHandler extends BaseHandler {
    private static final String TAG = "MovieHandler";

    @Override
    protected void onHandle(JSONObject data, BridgeContext ctx) throws Exception {
        String id = getString(data, "id", "");
        String name = getString(data, "name", "");

        // A missing or empty id is logged and nothing is opened.
        if (id.isEmpty()) { Log.w(TAG, "Invalid movie id — ignored"); return; }
        ctx.getActivity().runOnUiThread(() -> {
            Intent intent = new Intent(ctx.getActivity(), MovieDetailsActivity.class);
            intent.putExtra("id", id);
            ctx.getActivity().startActivity(intent);
            Log.d(TAG, "Open movie id=" + id + " name=" + name);

        });
    }
}
