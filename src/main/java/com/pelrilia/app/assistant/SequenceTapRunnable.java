package com.pelrilia.app.assistant;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.pelrilia.app.R;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

/**
 * Shows the lyric hint and then the music list hint, in that order, as one sequence.
 */
class SequenceTapRunnable implements Runnable {

    Activity activity;
    View musicListView, poemView;

    @Override
    public void run() {
        try {
            // The order of the arguments is the order the targets appear. Both views must be
            // non-null before run.
            new TapTargetSequence(activity).d(
                    TapTarget.m(poemView,
                            "شعر یادت نره 😉", "با لمس روی این آیکون و یا " +
                                    "کشیدن انگشت به پایین بر روی کاور آهنگ میتونی به متن شعر آهنگ دسترسی داشته باشی.")
                            .p(R.color.c).o(0.90f).r(R.color.x).z(20)
                            .x(R.color.x).f(13).d(R.color.x).u(R.color.x).v(AppAssistant.getTypeface()).h(Color.parseColor("#000000"))
                            .k(true).b(true).w(false).B(false).t(85),
                    TapTarget.m(musicListView,
                            "لیست موسیقی من", "لیست خودت رو درست کن، لیست باشگاه، لیست ماشین، لیست آهنگ های آروم و حسی. میتونی لیست رو هم به اشتراک بذاری یا شخصی بسازیش. همین الان شروع کن 🤘")
                            .p(R.color.f).o(0.90f).r(R.color.x).z(20)
                            .x(R.color.x).f(13).d(R.color.x).u(R.color.x).v(AppAssistant.getTypeface()).h(Color.parseColor("#000000"))
                            .k(true).b(false).w(false).B(true).t(85)
            )
                    .a(
                            new TapTargetSequence.Listener() {
                                @Override
                                public void a(TapTarget lastTarget) {
                                }

                                @Override
                                public void b() {
                                }

                                @Override
                                public void c(TapTarget lastTarget, boolean user) {
                                }
                            }).c();
            // This runs right after the sequence starts, not when it finishes. The lyric key is
            // therefore set even if the user leaves partway through. If anything before this
            // throws, the key stays unmarked.
            AppAssistant.getPreferences().markShown(AppAssistant.lyricIconKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
