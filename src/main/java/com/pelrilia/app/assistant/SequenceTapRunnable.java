/*
 * Runs a two-step tap-target sequence in activity, first over poemView and then over
 * musicListView. It marks lyricIconKey in the assistant preferences as soon as the sequence
 * starts, however the user moves through it.
 */
package com.pelrilia.app.assistant;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.pelrilia.app.R;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

/**
 * run reads activity, musicListView and poemView, so all three must be set before it is called.
 */
class SequenceTapRunnable implements Runnable {

    Activity activity;
    View musicListView, poemView;

    @Override
    public void run() {
        try {
            // Targets are shown in the order passed. The first allows cancelling and uses
            // transparentTarget(false), while the second is built with cancelable(false) and
            // transparentTarget(true).
            new TapTargetSequence(activity).targets(
                    TapTarget.forView(poemView,
                            "شعر یادت نره 😉", "با لمس روی این آیکون و یا " +
                                    "کشیدن انگشت به پایین بر روی کاور آهنگ میتونی به متن شعر آهنگ دسترسی داشته باشی.")
                            .outerCircleColor(R.color.c).outerCircleAlpha(0.90f).targetCircleColor(R.color.x).titleTextSize(20)
                            .titleTextColor(R.color.x).descriptionTextSize(13).descriptionTextColor(R.color.x).textColor(R.color.x).textTypeface(AppAssistant.getTypeface(activity)).dimColorInt(Color.parseColor("#000000"))
                            .drawShadow(true).cancelable(true).tintTarget(false).transparentTarget(false).targetRadius(85),
                    TapTarget.forView(musicListView,
                            "لیست موسیقی من", "لیست خودت رو درست کن، لیست باشگاه، لیست ماشین، لیست آهنگ های آروم و حسی. میتونی لیست رو هم به اشتراک بذاری یا شخصی بسازیش. همین الان شروع کن 🤘")
                            .outerCircleColor(R.color.f).outerCircleAlpha(0.90f).targetCircleColor(R.color.x).titleTextSize(20)
                            .titleTextColor(R.color.x).descriptionTextSize(13).descriptionTextColor(R.color.x).textColor(R.color.x).textTypeface(AppAssistant.getTypeface(activity)).dimColorInt(Color.parseColor("#000000"))
                            .drawShadow(true).cancelable(false).tintTarget(false).transparentTarget(true).targetRadius(85)
            )
                    .listener(
                            new TapTargetSequence.Listener() {
                                // All three sequence callbacks are empty, so cancelling, finishing
                                // or stepping through the sequence writes nothing. The flag comes
                                // only from the line after start.
                                @Override
                                public void onSequenceCanceled(TapTarget lastTarget) {
                                }

                                @Override
                                public void onSequenceFinish() {
                                }

                                @Override
                                public void onSequenceStep(TapTarget lastTarget, boolean user) {
                                }
                            }).start();
            // start returns before the user interacts, so lyricIconKey is marked once the sequence
            // is launched, whether the user later finishes or cancels it.
            AppAssistant.getPreferences(activity).markShown(AppAssistant.lyricIconKey);
        } catch (Exception e) {
            // If start throws, control skips the markShown call, so lyricIconKey stays unmarked
            // and the error is only printed.
            e.printStackTrace();
        }
    }
}
