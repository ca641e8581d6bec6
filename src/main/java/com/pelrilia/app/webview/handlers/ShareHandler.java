/*
 * Shares the "text" field of the bridge data as plain text through the system chooser; a missing
 * or empty field does nothing. The chooser is started via runOnUiThread on the bridge context's
 * activity.
 */
package com.pelrilia.app.webview.handlers;

import android.content.Intent;

import com.pelrilia.app.webview.BaseHandler;
import com.pelrilia.app.webview.BridgeContext;

import org.json.JSONObject;

public final class ShareHandler extends BaseHandler {

    @Override
    protected void onHandle(JSONObject data, BridgeContext ctx) throws Exception {
        String text = getString(data, "text", "");
        if (text.isEmpty()) {return;}
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        ctx.getActivity().runOnUiThread(() ->
                ctx.getActivity().startActivity(Intent.createChooser(shareIntent, "@pelriliaApp"))
        );
    }
}
