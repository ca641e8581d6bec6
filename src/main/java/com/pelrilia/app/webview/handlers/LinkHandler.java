/*
 * Opens the message's url: by default as an ACTION_VIEW intent for any app that can handle it.
 * When external is false, it opens the url inside NotificationPageActivity, passing the url as the
 * "extra" extra and name as "name".
 */
package com.pelrilia.app.webview.handlers;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.pelrilia.app.view.notification.NotificationPageActivity;
import com.pelrilia.app.webview.BaseHandler;
import com.pelrilia.app.webview.BridgeContext;

import org.json.JSONObject;

public final class LinkHandler extends BaseHandler {
    private static final String TAG = "LinkHandler";

    @Override
    protected void onHandle(JSONObject data, BridgeContext ctx) throws Exception {
        String url = getString(data, "url", "");
        String name = getString(data, "name", "");
        boolean isExternal = getBoolean(data, "external", true);

        // An empty url is dropped before anything is posted to the UI thread.
        if (url.isEmpty()) {
            Log.w(TAG, "Invalid url — ignored"); return;
        }

        ctx.getActivity().runOnUiThread(() -> {
            if(isExternal){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    ctx.getActivity().startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                    // With no app to handle the link, the failure is only logged.
                    Log.w(TAG, "No app can open link: " + url, e);
                }
            }else{
                Intent intent = new Intent(ctx.getActivity(), NotificationPageActivity.class);
                intent.putExtra("extra", url);
                intent.putExtra("name", name);
                // Called before startActivity. The slide animations come from the platform's
                // android.R resources.
                ctx.getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                ctx.getActivity().startActivity(intent);
                Log.d(TAG, "Open internal link: " + url);
            }

        });
    }
}
