package com.pelrilia.app.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelrilia.app.webview.handlers.ActivityHandler;
import com.pelrilia.app.webview.handlers.AdsHandler;
import com.pelrilia.app.webview.handlers.LinkHandler;
import com.pelrilia.app.webview.handlers.MovieHandler;
import com.pelrilia.app.webview.handlers.SeriesHandler;
import com.pelrilia.app.webview.handlers.ShareHandler;
import com.pelrilia.app.webview.handlers.TaskHandler;
import com.pelrilia.app.webview.handlers.ToastHandler;
import com.pelrilia.app.webview.handlers.UserListHandler;

public final class PelriLiaWebView {

    private final BridgeContext context;

    private WebView      webView;
    private BridgeRouter router;
    private PelriLiaBridge bridge;
    private String loadedUrl;   // the page the app itself loaded; only its origin may read the token

    public PelriLiaWebView(@NonNull BridgeContext context) {
        if (context == null) throw new IllegalArgumentException("context must not be null");
        this.context  = context;
        this.router        = new BridgeRouter();
        registerHandlers();
    }

    /**
     * Wires {@code webView} to this bridge.
     *
     * <p>Must be called exactly once, after the host Activity has inflated
     * its layout and obtained a reference to the WebView element.
     *
     * @param webView the WebView UI element — must not be null
     * @throws IllegalArgumentException if {@code webView} is null
     */
    public void attach(@NonNull WebView webView) {
        if (webView == null) throw new IllegalArgumentException("webView must not be null");
        this.webView = webView;

        enableJavaScript();
        enableDomStorage();
        applySettings();
        setupCookies();
        installClients();
        installBridge();
    }

    /**
     * Removes all persisted cookies and flushes to disk.
     */
    public void clearCookies() {
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookies(null);
        cm.flush();
    }

    /**
     * Releases all WebView resources and marks this instance as detached.
     *
     * <p>After this call, {@link #load} and {@link #dispatchEvent} throw
     * {@link IllegalStateException} until {@link #attach} is called again.
     */
    public void destroy() {
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Sends an event to the web layer without any Android-side response.
     *
     * <p>The event is passed to {@code window.PelriLia.onEvent(type, payload)}
     * if the web layer defines that function.
     *
     * @param eventType one of the {@link com.pelrilia.app.webview.BridgeAction} constants
     * @param payload   JSON string body, {@code null} or empty → {@code {}}
     */
    public void dispatchEvent(@NonNull String eventType, @Nullable String payload) {
        checkAttached();
        if (eventType == null || eventType.isEmpty()) return;

        String safePayload = (payload != null && !payload.isEmpty()) ? payload : "{}";

        String js = "(function(){"
                + "  if(window.PelriLia && typeof window.PelriLia.onEvent === 'function'){"
                + "    window.PelriLia.onEvent('" + escapeJs(eventType) + "'," + safePayload + ");"
                + "  }})();";
        webView.evaluateJavascript(js, null);
    }

    /**
     * Forces an immediate cookie flush to persistent storage.
     * Called automatically in {@code onPageFinished}.
     */
    public void flushCookies() {
        CookieManager.getInstance().flush();
    }

    /**
     * Loads a URL into the WebView.
     *
     * <p>Passing {@code "about:blank"} is safe and clears the page.  Passing
     * {@code null} or empty string logs a warning and returns without loading.
     *
     * @param url the URL to load — must not be null
     * @throws IllegalStateException if {@link #attach} has not been called yet
     */
    public void load(@NonNull String url) {
        checkAttached();
        if (url == null || url.isEmpty()) {
            Log.w("PelriLiaWebView", "load() called with empty URL — ignored");
            return;
        }
        loadedUrl = url;
        webView.loadUrl(url);
    }

    /**
     * Registers a custom {@link BridgeHandler} for an action type not covered
     * by the built-in set.
     *
     * <pre>
     * PelriLiaWebView bridge = new PelriLiaWebView(ctx);
     * bridge.registerHandler("downloadQueue", new MyDownloadHandler());
     * </pre>
     *
     * <p>Built-in handlers registered during the constructor call
     * (toast, share, movie, series, link, activity, userList, task, ads)
     * can also be replaced this way by registering a new handler for the
     * same type string.
     *
     * @param type    message type to handle (e.g. {@code BridgeAction.TOAST})
     * @param handler non-null handler implementation
     */
    public void registerHandler(@NonNull String type, @NonNull BridgeHandler handler) {
        router.registerHandler(type, handler);
    }

    /**
     * Re-enables cookie acceptance, including third-party cookies when a
     * WebView is attached.
     */
    public void restoreCookies() {
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        if (webView != null) cm.setAcceptThirdPartyCookies(webView, true);
    }

    private void applySettings() {
        WebSettings settings = webView.getSettings();
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    private void checkAttached() {
        if (webView == null)
            throw new IllegalStateException("attach(WebView) must be called before this method");
    }

    /**
     * Enables HTML5 {@code localStorage} / {@code sessionStorage} for the web content.
     */
    private void enableDomStorage() {
        webView.getSettings().setDomStorageEnabled(true);
    }

    private void enableJavaScript() {
        webView.getSettings().setJavaScriptEnabled(true);
    }

    private void registerHandlers() {
        router.registerHandler(BridgeAction.TOAST,    new ToastHandler());
        router.registerHandler(BridgeAction.SHARE,    new ShareHandler());
        router.registerHandler(BridgeAction.MOVIE,    new MovieHandler());
        router.registerHandler(BridgeAction.SERIES,   new SeriesHandler());
        router.registerHandler(BridgeAction.LINK,     new LinkHandler());
        router.registerHandler(BridgeAction.ACTIVITY, new ActivityHandler());
        router.registerHandler(BridgeAction.USER_LIST, new UserListHandler());
        router.registerHandler(BridgeAction.TASK,     new TaskHandler());
        router.registerHandler(BridgeAction.ADS,      new AdsHandler());
    }

    private void setupCookies() {
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        cm.setAcceptThirdPartyCookies(webView, true);
    }

    /**
     * Installs a default chrome client and a web view client that flushes
     * cookies when a page finishes loading.
     */
    private void installClients() {
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                bridge.setTokenAllowed(sameOrigin(url, loadedUrl));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ensure cookie flush happens at the end of page load
                flushCookies();
            }
        });
    }

    private void installBridge() {
        bridge = new PelriLiaBridge(router, context);
        webView.addJavascriptInterface(bridge, "Android");
    }

    private static boolean sameOrigin(String url, String other) {
        if (url == null || other == null) return false;
        Uri a = Uri.parse(url), b = Uri.parse(other);
        return a.getScheme() != null && a.getScheme().equals(b.getScheme())
                && a.getHost() != null && a.getHost().equals(b.getHost()) && a.getPort() == b.getPort();
    }

    /**
     * Escapes a string so it is safe to inline into a JavaScript string literal
     * delimited by single quotes.
     */
    private static String escapeJs(String s) {
        if (s == null) return "";
        return s.replace("\\", "\\\\")
                .replace("'",  "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }
}
