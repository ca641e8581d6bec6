package com.pelrilia.app.assistant;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import com.pelrilia.app.R;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

/**
 * Shows the link-settings hint on a dialog. dialog and linkSettingsView must be set before run.
 */
class LinkSettingsTapRunnable implements Runnable {

    Dialog dialog;
    View linkSettingsView;

    @Override
    public void run() {
        try {
            TapTargetView.x(dialog, TapTarget.m(linkSettingsView,
                    "تنظیمات لینک ها", "با لمس بر روی این دکمه" +
                            " شما می تونید به تمام لینک های پخش آنلاین (کم حجم/ظرفیت بالا) پرده‌نما دسترسی داشته باشید.")
                            .p(R.color.f).o(0.90f).r(R.color.x).z(20)
                            .x(R.color.x).f(13).d(R.color.x).u(R.color.x).v(AppAssistant.getTypeface()).h(Color.parseColor("#000000"))
                            .k(true).b(true).w(false).B(true).t(85),
                    new TapTargetView.Listener() {

                        // This callback and d both pass true to j and clear focus on the view
                        // before anything else happens.
                        @Override
                        public void b(TapTargetView view) {
                            super.b(view);
                            view.j(true);
                            view.clearFocus();
                        }

                        @Override
                        public void c(TapTargetView view) {
                            super.c(view);
                            try {
                                // Only this callback marks allLinkPlayerKey. Ending the hint
                                // through b or d leaves it unmarked.
                                AppAssistant.getPreferences().markShown(AppAssistant.allLinkPlayerKey);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void d(TapTargetView view, boolean targetClicked) {
                            super.d(view, targetClicked);
                            view.j(true);
                            view.clearFocus();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
