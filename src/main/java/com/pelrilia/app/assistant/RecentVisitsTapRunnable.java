package com.pelrilia.app.assistant;

import android.app.Activity;
import android.graphics.Color;

import androidx.appcompat.widget.Toolbar;

import com.pelrilia.app.R;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

/**
 * Shows a hint on a toolbar item found by targetId. activity, toolbar and targetId must be set
 * before run.
 */
class RecentVisitsTapRunnable implements Runnable {

    Activity activity;
    Toolbar toolbar;
    int targetId;

    @Override
    public void run() {
        try {
            // If this throws, nothing is marked, so the hint stays eligible to be shown again.
            TapTargetView.w(activity, TapTarget.l(
                    toolbar, targetId,
                    "آخرین بازدید های من", "پرده‌نما " +
                            "بازدید های اخیر تو رو در فضای ابری برات ذخیره میکنه تا دفعات بعد راحت به فیلم و سریال هایی که " +
                            "دیدی و آهنگ هایی که شنیدی دسترسی داشته باشی.")
                            .p(R.color.f).o(0.90f).r(R.color.x).z(20)
                            .x(R.color.x).f(13).d(R.color.x).u(R.color.x).v(AppAssistant.getTypeface()).h(Color.parseColor("#000000"))
                            .k(true).b(true).w(false).B(true).t(85),
                    new TapTargetView.Listener() {
                        @Override
                        public void c(TapTargetView view) {
                            super.c(view);
                            try {
                                // A failure here is caught separately, so it cannot escape into
                                // the outer handler after the view is already up.
                                AppAssistant.getPreferences().markShown(AppAssistant.historyIconKey);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
