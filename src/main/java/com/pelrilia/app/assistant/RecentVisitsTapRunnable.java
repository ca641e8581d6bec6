/*
 * Shows a tap-target hint anchored to the toolbar menu item whose id is targetId, hosted by
 * activity. It marks historyIconKey in the assistant preferences only when the user taps the
 * target.
 */
package com.pelrilia.app.assistant;

import android.app.Activity;
import android.graphics.Color;

import androidx.appcompat.widget.Toolbar;

import com.pelrilia.app.R;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

/**
 * All three fields must be set before run is called. targetId is passed with toolbar to
 * TapTarget.forToolbarMenuItem to find the anchor.
 */
class RecentVisitsTapRunnable implements Runnable {

    Activity activity;
    Toolbar toolbar;
    int targetId;

    @Override
    public void run() {
        try {
            TapTargetView.showFor(activity, TapTarget.forToolbarMenuItem(
                    toolbar, targetId,
                    "آخرین بازدید های من", "پرده‌نما " +
                            "بازدید های اخیر تو رو در فضای ابری برات ذخیره میکنه تا دفعات بعد راحت به فیلم و سریال هایی که " +
                            "دیدی و آهنگ هایی که شنیدی دسترسی داشته باشی.")
                            .outerCircleColor(R.color.f).outerCircleAlpha(0.90f).targetCircleColor(R.color.x).titleTextSize(20)
                            .titleTextColor(R.color.x).descriptionTextSize(13).descriptionTextColor(R.color.x).textColor(R.color.x).textTypeface(AppAssistant.getTypeface(activity)).dimColorInt(Color.parseColor("#000000"))
                            .drawShadow(true).cancelable(true).tintTarget(false).transparentTarget(true).targetRadius(85),
                    new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            super.onTargetClick(view);
                            try {
                                // Unlike the dialog-based hints, the activity itself serves as the
                                // context here, for both the typeface and the preferences.
                                AppAssistant.getPreferences(activity).markShown(AppAssistant.historyIconKey);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            // Any exception while building or showing the hint is printed and swallowed, so no
            // flag is written.
            e.printStackTrace();
        }
    }
}
