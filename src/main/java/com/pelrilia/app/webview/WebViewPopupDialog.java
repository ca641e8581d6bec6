/*
 * Shows a web page in a popup dialog, either centred or pinned to the bottom of the screen.
 * Builder packs the URL, type, height, close delay and cancelable flag into the arguments Bundle,
 * and the read helpers fetch them from there in each lifecycle step. onViewCreated wraps the
 * inflated web view in a PelriLiaWebView through a BridgeContext and loads the URL. It then starts
 * two timers over the same delay: a task that reveals the close button and makes the dialog
 * cancelable, and a progress animation. onStart sizes the window, onDestroyView cancels both
 * timers and destroys the wrapper, and onDismiss notifies the listener.
 */
package com.pelrilia.app.webview;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelrilia.app.R;
import com.pelrilia.app.model.popup.PopUpType;

public final class WebViewPopupDialog extends DialogFragment {

    /**
     * Build through this so the arguments exist: every read helper calls requireArguments, which
     * throws if none were set.
     */
    public static Builder builder() {return new Builder();}

    private WebView webView;
    /**
     * Wraps the raw webView field, which is shared with the BridgeContext so handlers act on the
     * same view.
     */
    private PelriLiaWebView popupWebView;
    private ImageButton closeButton;
    private OnPopupDismissListener dismissListener;
    /**
     * The handler and the task are kept so onDestroyView can remove a reveal that has not run yet.
     */
    private Handler handler;
    private Runnable showCloseButtonTask;
    private ProgressBar progressBar;
    private ObjectAnimator progressAnimator;

    /**
     * Defaults are an empty URL, MIDDLE, 80% height, a 10 second delay and not cancelable.
     */
    public static final class Builder {
        private String url = "";
        private PopUpType type = PopUpType.MIDDLE;
        private int heightPercent = 80;
        private int closeDelaySec = 10;
        private boolean cancelable = false;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder type(PopUpType type) {
            this.type = type;
            return this;
        }

        public Builder heightPercent(int percent) {
            // Clamped to 10–100, so 150 becomes 100 and 5 becomes 10.
            this.heightPercent = clamp(percent, 10, 100);
            return this;
        }

        public Builder closeButtonDelaySec(int seconds) {
            // A negative delay becomes 0: the button is revealed on the next main-loop pass and
            // the progress bar is filled at once.
            this.closeDelaySec = Math.max(0, seconds);
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public WebViewPopupDialog build() {
            WebViewPopupDialog dialog = new WebViewPopupDialog();
            Bundle args = new Bundle();
            args.putString("arg_url", url);
            // Stored by name because readPopUpType rebuilds it with valueOf, which throws if the
            // name matches no constant.
            args.putString("arg_type", type.name());
            args.putInt("arg_height_percent", heightPercent);
            args.putInt("arg_close_delay_sec", closeDelaySec);
            args.putBoolean("arg_cancelable", cancelable);
            dialog.setArguments(args);
            return dialog;
        }

        private static int clamp(int val, int min, int max) {
            return Math.max(min, Math.min(max, val));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because a DialogFragment's style must be chosen before its dialog is
        // created.
        setStyle(STYLE_NO_FRAME, readPopUpType() == PopUpType.BOTTOM ? R.style.PelriLiaPopup_Bottom : R.style.PelriLiaPopup_Middle);
        // This is only the starting state. The reveal task later forces cancelable to true
        // whatever was passed here.
        setCancelable(readCancelableArg());
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_webview_popup, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.popup_webview);
        closeButton = view.findViewById(R.id.popup_btn_close);
        View container = view.findViewById(R.id.popup_container);
        container.setBackgroundResource(readPopUpType() == PopUpType.BOTTOM ? R.drawable.bg_popup_bottom : R.drawable.bg_popup_middle);
        // Clips the web content to the outline of the background drawable chosen above.
        container.setClipToOutline(true);

        // Handlers reach the activity, context and this popup's web view through this context.
        BridgeContext ctx = new BridgeContext.Builder(requireActivity())
                .fragmentManager(getParentFragmentManager())
                .webView(webView)
                .build();

        popupWebView = new PelriLiaWebView(ctx);
        popupWebView.attach(webView);
        popupWebView.load(readUrl());

        closeButton.setOnClickListener(v -> dismiss());

        // The reveal and the progress animation both use readCloseDelaySec, so the bar fills just
        // as the button appears.
        scheduleCloseButton();
        progressBar = view.findViewById(R.id.popup_progress_timer);
        startProgressTimer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Run in onStart, when the dialog's window exists and can be resized.
        configureWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) webView.onPause();
        // Cookies are flushed on every pause so they persist if the process dies while in the
        // background.
        if (popupWebView != null) popupWebView.flushCookies();
    }

    @Override
    public void onDestroyView() {
        // Without this, a pending reveal would fire after the view is gone.
        if (handler != null && showCloseButtonTask != null) {
            handler.removeCallbacks(showCloseButtonTask);
        }

        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (popupWebView != null) popupWebView.destroy();


        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) dismissListener.onPopupDismissed();
    }

    private void configureWindow() {
        // Returns silently when there is no dialog or window to size.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) return;

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        DisplayMetrics dm = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // For example, 2400 px × 80/100 = 1920 px tall.
        int heightPx = (int) (dm.heightPixels * (readHeightPercent() / 100f));
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.height = heightPx;
        lp.dimAmount = 0.55f;

        if (readPopUpType() == PopUpType.BOTTOM) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
        } else {
            // The middle popup is 90% of the screen width, so 1080 px gives 972 px.
            lp.width = (int) (dm.widthPixels * 0.90f);
            lp.gravity = Gravity.CENTER;
        }
        window.setAttributes(lp);
    }

    private void scheduleCloseButton() {
        handler = new Handler(Looper.getMainLooper());
        showCloseButtonTask = () -> {
            // The fragment may have been removed by the time the delay ends.
            if (closeButton != null && isAdded() && !isDetached()) {
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setAlpha(0f);
                closeButton.animate().alpha(1f).setDuration(400).start();
                // From here on, back and outside touches also dismiss the popup.
                setCancelable(true);
            }
        };
        handler.postDelayed(showCloseButtonTask, readCloseDelaySec() * 1000L);
    }

    private void startProgressTimer() {
        // With no delay there is nothing to animate, so the bar is set straight to 10000, the
        // animator's end value.
        if (progressBar == null || readCloseDelaySec() <= 0) {
            if (progressBar != null) progressBar.setProgress(10000);
            return;
        }

        // Linear from 0 to 10000 over the delay: with 10 s, the bar is at 5000 after 5 s.
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 10000);
        progressAnimator.setDuration(readCloseDelaySec() * 1000L);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();
    }

    private String readUrl() {return requireArguments().getString("arg_url", "");}

    private PopUpType readPopUpType() {return PopUpType.valueOf(requireArguments().getString("arg_type", PopUpType.MIDDLE.name()));}

    private int readHeightPercent() {return requireArguments().getInt("arg_height_percent", 80);}

    private int readCloseDelaySec() {return requireArguments().getInt("arg_close_delay_sec", 10);}

    private boolean readCancelableArg() {return requireArguments().getBoolean("arg_cancelable", false);}

    /**
     * The listener is not part of the arguments, so it must be set on each instance.
     */
    public void setOnDismissListener(OnPopupDismissListener listener) {
        this.dismissListener = listener;
    }

    public interface OnPopupDismissListener {
        void onPopupDismissed();
    }

    public enum Type {MIDDLE, BOTTOM}

    public WebViewPopupDialog() {}
}
