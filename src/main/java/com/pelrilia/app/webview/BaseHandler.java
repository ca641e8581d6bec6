package com.pelrilia.app.webview;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Convenience base class for {@link BridgeHandler} implementations.
 *
 * <p>Extend this when you just want safe typed payload extraction without writing
 * boilerplate. All helpers are {@code protected final} to prevent subclasses from
 * overriding the internal extraction logic.
 *
 * <h3>Example</h3>
 * <pre>
 * public class MyHandler extends BaseHandler {
 *     {@literal @}Override
 *     protected void onHandle(JSONObject payload, BridgeContext context) throws Exception {
 *         String message = getString(payload, "message", "");
 *         int delay      = getInt(payload, "duration", 3);
 *         boolean silent = getBoolean(payload, "silent", false);
 *     }
 * }
 * </pre>
 */
public abstract class BaseHandler implements BridgeHandler {

    // ── BridgeHandler contract ────────────────────────────────────────────────

    /**
     * Entry point called by {@link com.pelrilia.app.webview.BridgeRouter}.
     * Wraps {@link #onHandle} in a top-level try/catch so that an exception inside a
     * handler is logged instead of propagating to the caller.
     */
    @Override
    public final void handle(@Nullable JSONObject payload,
                             @NonNull BridgeContext context) {
        try {
            // A null payload becomes an empty object, so subclasses can call the extractors
            // without null checks.
            onHandle(payload != null ? payload : new JSONObject(), context);
        } catch (Exception e) {
            Log.e("PelriLiaBridge",
                    getClass().getSimpleName() + " failed: " + e.getMessage(), e);
        }
    }

    /**
     * Called by {@link #handle} with the payload, where a null payload has been
     * replaced by an empty JSONObject.
     *
     * @param payload never-null payload object
     * @param context live bridge dependencies
     * @throws Exception any exception is caught and logged by {@link #handle}
     */
    protected abstract void onHandle(@NonNull JSONObject payload,
                                     @NonNull BridgeContext context) throws Exception;

    // ── Protected typed extractors ────────────────────────────────────────────

    @NonNull
    protected final String getString(@NonNull JSONObject payload,
                                     @NonNull String key,
                                     @NonNull String defaultValue) {
        // A missing key or an empty value both give defaultValue. Non-string values are converted
        // to text, so 3 becomes "3".
        String value = payload.optString(key, defaultValue);
        return value != null && !value.isEmpty() ? value : defaultValue;
    }

    protected final boolean getBoolean(@NonNull JSONObject payload,
                                       @NonNull String key,
                                       boolean defaultValue) {
        // Also accepts the strings "true" and "false", ignoring case. Any other value gives the
        // default.
        return payload.optBoolean(key, defaultValue);
    }

    protected final int getInt(@NonNull JSONObject payload,
                               @NonNull String key,
                               int defaultValue) {
        // Numbers are truncated toward zero, so 3.9 gives 3. Numeric strings are parsed, and
        // anything else gives the default.
        return payload.optInt(key, defaultValue);
    }
}
