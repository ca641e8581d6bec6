/*
 * Opens UserListDetailsActivity for the message's integer id, passed as an int "id" extra.
 */
package com.pelrilia.app.webview.handlers;

import android.content.Intent;
import android.util.Log;

import com.pelrilia.app.view.userlist.UserListDetailsActivity;
import com.pelrilia.app.webview.BaseHandler;
import com.pelrilia.app.webview.BridgeContext;

import org.json.JSONObject;

public final class UserListHandler extends BaseHandler {
    private static final String TAG = "UserListHandler";
    @Override
    protected void onHandle(JSONObject data, BridgeContext ctx) throws Exception {
        // A missing id defaults to -1, which the check below rejects.
        int id = getInt(data, "id", -1);

        Log.d(TAG, "Open user list id=" + id);
        // Negative ids are dropped, but 0 is accepted and opened.
        if (id<0) { return; }
        Log.d(TAG, "Open user list id22=" + id);
        ctx.getActivity().runOnUiThread(() -> {
            Intent intent = new Intent(ctx.getActivity(), UserListDetailsActivity.class);
            intent.putExtra("id", id);
            // Called before startActivity, using the platform's slide animations.
            ctx.getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            ctx.getActivity().startActivity(intent);
            Log.d(TAG, "Open user list id=" + id);

        });
    }
}
