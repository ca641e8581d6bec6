/*
 * Hosts a web page in a WebView and links it to native code through PelriLiaWebView. onViewCreated
 * builds a BridgeContext from the activity, the parent fragment manager and the WebView, attaches
 * the bridge, and loads the URL stored in Preferences. The lifecycle methods then forward pause,
 * resume and teardown to the WebView and the bridge. Outside callers push logout and user changes
 * into the page as named events.
 */
package com.pelrilia.app.fragment.start;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelrilia.app.R;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.webview.BridgeContext;
import com.pelrilia.app.webview.PelriLiaWebView;

public class PortFragment extends Fragment {

    //_____________________________________________________________________________________________________1.PROPERTIES
    private WebView webView;
    /**
     * Set in onViewCreated and used by the notify and lifecycle methods, so those rely on the view
     * having been created first.
     */
    private PelriLiaWebView pelriLiaWebView;

    //_____________________________________________________________________________________________________3.FUNCTIONALITY

    public void notifyLogout() {
        // Cookies are cleared before the event is queued. The dispatch goes through runOnUiThread
        // so this can be called from any thread, and requireActivity throws if the fragment is not
        // attached.
        pelriLiaWebView.clearCookies();
        requireActivity().runOnUiThread(() -> pelriLiaWebView.dispatchEvent("logout", "{}"));
    }

    public void notifyUserChanged(String userJson) {
        requireActivity().runOnUiThread(() -> pelriLiaWebView.dispatchEvent("userChanged", userJson));
    }

    //_____________________________________________________________________________________________________4.LIFECYCLE
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_port_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = view.findViewById(R.id.webView);

        BridgeContext bridgeContext = new BridgeContext.Builder(requireActivity())
                .fragmentManager(getParentFragmentManager())
                .webView(webView)
                .build();
        pelriLiaWebView = new PelriLiaWebView(bridgeContext);

        pelriLiaWebView.attach(webView);

        Preferences preferences = new Preferences(getActivity());
        pelriLiaWebView.load(preferences.getPortFragmentURL());
    }

    @Override
    public void onDestroyView() {
        // The bridge is torn down before the superclass finishes destroying the view.
        pelriLiaWebView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cookies are flushed on every pause, before the WebView itself is paused.
        pelriLiaWebView.flushCookies();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

}
