package com.pelrilia.app.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.pelrilia.app.util.Preferences;

/**
 * Immutable container holding all live Android dependencies required by
 * bridge handlers to execute their work.
 *
 * <p>Instances are constructed via {@link Builder} and passed to
 * {@link BridgeRouter#route}. Handlers receive this object as their
 * {@code context} argument and should extract only the references they need:
 *
 * <pre>
 * public void handle(JSONObject payload, BridgeContext ctx) {
 *     String userId = ctx.getPreferences().getUserId();
 *     // ...
 * }
 * </pre>
 */
public final class BridgeContext {
    private final Activity        activity;
    private final Context         context;
    private final FragmentManager fragmentManager;   // nullable
    private final Preferences     preferences;
    private final WebView         webView;
    private final CookieManager   cookieManager;

    // ───────────────────────────────────────────────────────────────────────────────
    // getters

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    public CookieManager getCookieManager() {
        return cookieManager;
    }

    /**
     * May be {@code null} when no FragmentManager was supplied to the builder.
     */
    @Nullable
    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    @NonNull
    public Preferences getPreferences() {
        return preferences;
    }

    @NonNull
    public WebView getWebView() {
        return webView;
    }

    // ── Private constructor ───────────────────────────────────────────────────

    private BridgeContext(@NonNull Builder builder) {
        // Values are copied at build time. Later builder calls do not change a built instance.
        this.activity        = builder.activity;
        // The application context outlives the Activity. Handlers that need a window or a theme
        // should use getActivity().
        this.context         = builder.activity.getApplicationContext();
        this.fragmentManager = builder.fragmentManager;
        this.preferences     = builder.preferences;
        this.webView         = builder.webView;
        // A process-wide singleton, shared by every WebView rather than tied to this one.
        this.cookieManager   = CookieManager.getInstance();
    }

    // ── Builder ───────────────────────────────────────────────────────────────

    /**
     * Step-by-step builder for {@link BridgeContext}.
     *
     * <pre>
     * BridgeContext ctx = new BridgeContext.Builder(activity)
     *         .fragmentManager(getSupportFragmentManager())
     *         .preferences(preferences)
     *         .webView(webView)
     *         .build();
     * </pre>
     */
    public static final class Builder {

        private final Activity        activity;
        private FragmentManager fragmentManager;
        private Preferences     preferences;
        private WebView         webView;

        /**
         * @param activity the foreground Activity — must not be null
         */
        public Builder(@NonNull Activity activity) {
            // Checked explicitly because @NonNull is only a lint hint and is not enforced at
            // runtime.
            if (activity == null) throw new IllegalArgumentException("activity must not be null");
            this.activity    = activity;
            // A default built from the activity. preferences() replaces it, so getPreferences() is
            // non-null unless null is passed there.
            preferences = new Preferences(activity);
        }

        @NonNull
        public BridgeContext build() {
            return new BridgeContext(this);
        }

        /**
         * Supply the FragmentManager for handlers that need to show
         * DialogFragments.
         */
        @NonNull
        public Builder fragmentManager(@NonNull FragmentManager fm) {
            // If this is never called, getFragmentManager() returns null, so handlers that show
            // dialogs must check for it.
            this.fragmentManager = fm;
            return this;
        }

        @NonNull
        public Builder preferences(@NonNull Preferences pref) {
            this.preferences = pref;
            return this;
        }

        /**
         * The WebView hosting the web content.
         */
        @NonNull
        public Builder webView(@NonNull WebView wv) {
            this.webView = wv;
            return this;
        }
    }
}
