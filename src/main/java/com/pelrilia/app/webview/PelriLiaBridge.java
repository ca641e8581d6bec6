package com.pelrilia.app.webview;

import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * JavaScript-to-Android communication layer for the WebView.
 *
 * <p>This class is the single point of contact between the web content and all
 * native Android features.  It is exposed to JavaScript under the interface
 * name {@code "Android"}, which gives the web app this API:
 *
 * <pre>
 * if (typeof Android !== 'undefined') {
 *     Android.postMessage(JSON.stringify({ type: 'toast', payload: { text: 'Hi!' } }));
 * }
 * </pre>
 *
 * <h3>Thread model</h3>
 * {@link #postMessage(String)} is called on the JS interface background thread
 * by the Android WebView engine.  It delegates to {@link BridgeRouter#route},
 * which is expected to be thread-safe.
 *
 * <p>This class intentionally contains <strong>no business logic</strong>.
 * All action handling is delegated to {@link BridgeHandler} implementations
 * registered with the {@link BridgeRouter} at setup time.
 *
 * @see BridgeRouter
 * @see BridgeContext
 * @see PelriLiaWebView where this class is instantiated
 */
public final class PelriLiaBridge {

    private final BridgeRouter  router;
    private final BridgeContext bridgeContext;   // single instance, never recreated
    private volatile boolean tokenAllowed;       // set as each page starts: true for the app's own origin

    // ── Constructor ───────────────────────────────────────────────────────────

    /**
     * Creates the bridge.  Both parameters are required.
     *
     * @param router         pre-configured router with all handlers registered
     * @param bridgeContext  fully-built context — must be created once and
     *                       shared across all JavaScript calls for this WebView
     */
    public PelriLiaBridge(@NonNull BridgeRouter router, @NonNull BridgeContext bridgeContext) {
        if (router == null)         throw new IllegalArgumentException("router must not be null");
        if (bridgeContext == null)  throw new IllegalArgumentException("context must not be null");

        this.router   = router;
        this.bridgeContext = bridgeContext;
    }

    void setTokenAllowed(boolean allowed) {
        tokenAllowed = allowed;
    }

    // ── JavaScript interface methods ──────────────────────────────────────────

    /**
     * Receives a JSON message from the web layer and dispatches it to the
     * matching {@link BridgeHandler}.
     *
     * <p>Expected format:
     * <pre>{ "type": "toast", "payload": { "text": "Hello" } }</pre>
     *
     * <p>Called by the Android WebView engine on the JS interface thread.
     *
     * @param message raw JSON string; null or empty messages are ignored
     */
    @JavascriptInterface
    public void postMessage(String message) {
        router.route(message, bridgeContext);
    }

    /**
     * Returns a JSON string with the current user's identity so the web layer
     * can read it synchronously without needing a round-trip postMessage call.
     *
     * <pre>
     * const { userId } = JSON.parse(Android.getUserInfo());
     * </pre>
     *
     * <p>The access token is included only while the page shown comes from the
     * origin the app loaded. Returns {@code {}} if building the JSON fails.
     *
     * @return JSON string with user fields, never null
     */
    @JavascriptInterface
    public String getUserInfo() {
        try {
            JSONObject info = new JSONObject();
            info.put("userId",   bridgeContext.getPreferences().getUserId());
            info.put("userName", bridgeContext.getPreferences().getUsername());
            if (tokenAllowed) info.put("accessToken", bridgeContext.getPreferences().getAccess_token());
            return info.toString();
        } catch (Exception e) {
            Log.e("PelriLiaBridge", "getUserInfo failed", e);
            return "{}";
        }
    }
}
