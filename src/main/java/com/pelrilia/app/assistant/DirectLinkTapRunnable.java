/*
 * Shows one tap-target hint over directLinkView inside the dialog. When the user taps the
 * highlighted view, it records externalIconKey in the shared assistant preferences.
 */
package com.pelrilia.app.assistant;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import com.pelrilia.app.R;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

/**
 * run reads both fields, so they must be assigned before it is called. A null dialog throws inside
 * the try, and the exception is only printed.
 */
class DirectLinkTapRunnable implements Runnable{

    View directLinkView;
    Dialog dialog;

    @Override
    public void run() {
        try {
            // The hint's typeface comes from AppAssistant, which loads it on first use.
            TapTargetView.showFor(dialog, TapTarget.forView(directLinkView,
                    "دریافت لینک مستقیم", "با لمس بر روی این" +
                            " آیکون، لینک مستقیم فایل، برای دانلود با ADM در حافظه دستگاه شما کپی می شود. همواره برای " +
                            "اطلاعات بیشتر بر روی راهنما لمس کنید.")
                            .outerCircleColor(R.color.c).outerCircleAlpha(0.90f).targetCircleColor(R.color.x).titleTextSize(20)
                            .titleTextColor(R.color.x).descriptionTextSize(13).descriptionTextColor(R.color.x).textColor(R.color.x).textTypeface(AppAssistant.getTypeface(dialog.getContext())).dimColorInt(Color.parseColor("#000000"))
                            .drawShadow(true).cancelable(true).tintTarget(false).transparentTarget(true).targetRadius(85),
                    new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            // The flag is written only when the target is tapped, so cancelling
                            // the hint leaves externalIconKey unmarked.
                            super.onTargetClick(view);
                            try {
                                AppAssistant.getPreferences(dialog.getContext()).markShown(AppAssistant.externalIconKey);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            // Any failure in building or showing the hint is printed and swallowed, so the caller
            // gets no signal and nothing is marked.
            e.printStackTrace();
        }
    }
}
