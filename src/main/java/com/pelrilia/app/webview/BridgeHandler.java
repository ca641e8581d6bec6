package com.pelrilia.app.webview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Contract that every bridge handler must implement.
 *
 * <p>Each implementation handles one {@link BridgeAction} type and is
 * registered with {@link BridgeRouter} via
 * {@link BridgeRouter#registerHandler(String, BridgeHandler)}.
 */
public interface BridgeHandler {

    /**
     * Handles a single bridge message.
     *
     * @param payload the {@code payload} field from
     *               {@code { "type": "toast", "payload": { "text": "…" } }}.
     *               May be {@code null} for message types that carry no data.
     * @param context live Android dependencies required to execute side-effects.
     */
    void handle(@Nullable JSONObject payload, @NonNull BridgeContext context);
}
