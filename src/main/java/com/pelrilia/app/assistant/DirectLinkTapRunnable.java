package com.pelrilia.app.assistant;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import com.pelrilia.app.R;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

/**
 * Shows a single hint on a dialog. Both fields must be set before this runs.
 */
class DirectLinkTapRunnable implements Runnable{

    View directLinkView;
    Dialog dialog;

    @Override
    public void run() {
        // Any failure is only printed, so a hint that fails to show leaves its key unmarked.
        try {
            // The hint's typeface comes from AppAssistant and may be null if it was never set.
            TapTargetView.x(dialog, TapTarget.m(directLinkView,
                    "دریافت لینک مستقیم", "با لمس بر روی این" +
                            " آیکون، لینک مستقیم فایل، برای دانلود با ADM در حافظه دستگاه شما کپی می شود. همواره برای " +
                            "اطلاعات بیشتر بر روی راهنما لمس کنید.")
                            .p(R.color.c).o(0.90f).r(R.color.x).z(20)
                            .x(R.color.x).f(13).d(R.color.x).u(R.color.x).v(AppAssistant.getTypeface()).h(Color.parseColor("#000000"))
                            .k(true).b(true).w(false).B(true).t(85),
                    new TapTargetView.Listener() {
                        @Override
                        public void c(TapTargetView view) {
                            super.c(view);
                            try {
                                // This marks externalIconKey, and only from this listener
                                // callback, not when the hint first appears.
                                AppAssistant.getPreferences().markShown(AppAssistant.externalIconKey);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
