package com.pelrilia.app.webview;

/**
 * String constants for the action types that flow from the web layer to the
 * Android layer through
 * {@code Android.postMessage(JSON.stringify({ type, payload }))}.
 */
public final class BridgeAction {

    /**
     * Each value must match the web layer's type field exactly. Lookup is case-sensitive, so the
     * web side must send "userList" in that exact case.
     */
    public static final String TOAST    = "toast";

    public static final String SHARE    = "share";

    public static final String MOVIE    = "movie";

    public static final String SERIES   = "series";

    public static final String LINK     = "link";

    public static final String PAGE     = "page";

    public static final String ACTIVITY = "activity";

    public static final String USER_LIST = "userList";

    public static final String TASK     = "task";

    public static final String ADS      = "ads";
}
