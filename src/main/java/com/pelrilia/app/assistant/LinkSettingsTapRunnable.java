/*
 * Shows one tap-target hint over linkSettingsView in the dialog. Its cancel and dismiss callbacks
 * force the view closed and drop its focus, while a tap on the target records allLinkPlayerKey in
 * the assistant preferences. Failures at any stage are printed and swallowed.
 */
package com.pelrilia.app.assistant;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import com.pelrilia.app.R;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

/**
 * run uses dialog both as the hint's host and as the source of the context for the typeface and
 * the preferences, so dialog and linkSettingsView must be set before run is called.
 */
class LinkSettingsTapRunnable implements Runnable {

    Dialog dialog;
    View linkSettingsView;

    @Override
    public void run() {
        try {
            TapTargetView.showFor(dialog, TapTarget.forView(linkSettingsView,
                    "تنظیمات لینک ها", "با لمس بر روی این دکمه" +
                            " شما می تونید به تمام لینک های پخش آنلاین (کم حجم/ظرفیت بالا) پرده‌نما دسترسی داشته باشید.")
                            .outerCircleColor(R.color.f).outerCircleAlpha(0.90f).targetCircleColor(R.color.x).titleTextSize(20)
                            .titleTextColor(R.color.x).descriptionTextSize(13).descriptionTextColor(R.color.x).textColor(R.color.x).textTypeface(AppAssistant.getTypeface(dialog.getContext())).dimColorInt(Color.parseColor("#000000"))
                            .drawShadow(true).cancelable(true).tintTarget(false).transparentTarget(true).targetRadius(85),
                    new TapTargetView.Listener() {

                        // This callback and onTargetDismissed both pass true to dismiss and
                        // clear focus on the view before anything else happens.
                        @Override
                        public void onTargetCancel(TapTargetView view) {
                            // The library's own cancel handling runs first, before the view is
                            // dismissed and unfocused here.
                            super.onTargetCancel(view);
                            view.dismiss(true);
                            view.clearFocus();
                        }

                        @Override
                        public void onTargetClick(TapTargetView view) {
                            super.onTargetClick(view);
                            try {
                                // Only this callback marks allLinkPlayerKey. Ending the hint
                                // through onTargetCancel or onTargetDismissed leaves it unmarked.
                                AppAssistant.getPreferences(dialog.getContext()).markShown(AppAssistant.allLinkPlayerKey);
                            } catch (Exception e) {
                                // A failure to write the flag is only printed, and
                                // super.onTargetClick has already run by then, so the rest of the
                                // click handling is unaffected.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onTargetDismissed(TapTargetView view, boolean targetClicked) {
                            super.onTargetDismissed(view, targetClicked);
                            view.dismiss(true);
                            view.clearFocus();
                        }
                    });
        } catch (Exception e) {
            // Errors from building or showing the hint, such as a null dialog when its context is
            // read for the typeface, are printed and not rethrown.
            e.printStackTrace();
        }
    }
}
