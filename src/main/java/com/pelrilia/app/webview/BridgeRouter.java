package com.pelrilia.app.webview;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Central dispatcher for all JSON bridge messages arriving from the WebView.
 *
 * <p>The router maps a {@link BridgeAction} type string to a registered
 * {@link BridgeHandler} implementation.  It only parses the wire format and
 * forwards — all business logic lives in the individual handlers.
 *
 * <h3>Registering handlers</h3>
 * Call {@link #registerHandler} once per action type, as
 * {@link PelriLiaWebView} does in its constructor:
 * <pre>
 * router.registerHandler("toast",  new ToastHandler());
 * router.registerHandler("share",  new ShareHandler());
 * </pre>
 *
 * <h3>Dispatching</h3>
 * The {@link PelriLiaBridge} calls {@link #route} on
 * the JS interface thread — handlers should not block.
 */
public final class BridgeRouter {

    /**
     * A concurrent map, because route() runs on the JS interface thread while registration can
     * happen on another thread.
     */
    private final Map<String, BridgeHandler> handlers = new ConcurrentHashMap<>();

    // ── Registration ──────────────────────────────────────────────────────────

    /**
     * Associates {@code handler} with the given {@code type} string.
     *
     * <p>If a handler is already registered for the same type it is replaced.
     *
     * @param type    one of the {@link BridgeAction} constants (e.g. {@code BridgeAction.TOAST})
     * @param handler non-null implementation of {@link BridgeHandler}
     * @throws IllegalArgumentException if type is null/empty or handler is null
     */
    public void registerHandler(@NonNull String type, @NonNull BridgeHandler handler) {
        // Checked explicitly because the annotations are not enforced at runtime.
        if (type == null || type.isEmpty())
            throw new IllegalArgumentException("type must not be empty");
        if (handler == null)
            throw new IllegalArgumentException("handler must not be null");
        // Silently replaces any handler already registered for the same type.
        handlers.put(type, handler);
    }

    /**
     * Removes the handler for the given type, if any.
     */
    public void unregisterHandler(@NonNull String type) {
        handlers.remove(type);
    }

    // ── Dispatch ──────────────────────────────────────────────────────────────

    /**
     * Parses {@code jsonMessage} and invokes the matching handler.
     *
     * <p>Expected wire format (sent by {@link PelriLiaBridge#postMessage}):
     * <pre>
     * { "type": "toast", "payload": { "text": "Hello" } }
     * </pre>
     *
     * <p>Messages with an unknown type are logged and ignored.
     *
     * @param jsonMessage raw JSON string from {@code Android.postMessage(…)}
     * @param context     live Android dependencies forwarded to the handler
     */
    public void route(@NonNull String jsonMessage, @NonNull BridgeContext context) {
        // @NonNull is not enforced, and the bridge passes the JavaScript argument straight
        // through, so null is handled here.
        if (jsonMessage == null || jsonMessage.isEmpty()) {
            Log.w("BridgeRouter", "Received empty message — ignored");
            return;
        }

        try {
            // Malformed JSON throws here. It is caught below and logged with the raw message.
            JSONObject message  = new JSONObject(jsonMessage);
            // A non-string type is converted to text, so 5 looks up the handler registered under
            // "5".
            String     type     = message.optString("type", "");
            // A payload that is not an object, such as an array or a string, also comes back as
            // null.
            JSONObject payload  = message.optJSONObject("payload"); // may be null for valueless actions

            if (type.isEmpty()) {
                Log.w("BridgeRouter", "Message missing 'type' field: " + jsonMessage);
                return;
            }

            BridgeHandler handler = handlers.get(type);
            if (handler == null) {
                Log.w("BridgeRouter", "No handler registered for type: '" + type + "'");
                return;
            }

            // Runs synchronously on the caller's thread. A handler that touches views must move
            // that work to the main thread itself.
            handler.handle(payload, context);

        } catch (Exception e) {
            Log.e("BridgeRouter", "Failed to route message: " + jsonMessage, e);
        }
    }

    /**
     * Returns the number of currently registered handlers.
     */
    public int handlerCount() {
        return handlers.size();
    }
}
