/*
 * Shows a non-empty message as a toast on the UI thread. Empty messages are ignored.
 */
package com.pelrilia.app.webview.handlers;

import android.widget.Toast;

import com.pelrilia.app.webview.BaseHandler;
import com.pelrilia.app.webview.BridgeContext;

import org.json.JSONObject;

public final class ToastHandler extends BaseHandler {

    @Override
    protected void onHandle(JSONObject data, BridgeContext ctx) throws Exception {
        String message = getString(data, "message", "");
        String duration = getString(data, "duration", "short");
        if (message.isEmpty()) {return;}

        // Only "long", in any case, gives a long toast: "LONG" is long, but "medium" or an absent
        // field is short.
        int len = "long".equalsIgnoreCase(duration)
                ? Toast.LENGTH_LONG
                : Toast.LENGTH_SHORT;

        ctx.getActivity().runOnUiThread(() ->
                Toast.makeText(ctx.getContext(), message, len).show()
        );
    }
}
