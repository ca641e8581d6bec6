/*
 * Drives a task countdown display: each one-second tick formats the remaining milliseconds as
 * hours:minutes:seconds on the fragment's countdown view, and finishing shows zeros.
 */
package com.pelrilia.app.view.task;

import android.os.CountDownTimer;

import java.util.Locale;

class TaskCountDownTimer extends CountDownTimer {

    TaskListFragment fragment;

    /** Counts down the given time, ticking each second for the hours:minutes:seconds display. */
    protected TaskCountDownTimer(TaskListFragment fragment, long millisInFuture) {
        super(millisInFuture, 1000);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long seconds = millisUntilFinished / 1000;

        // Hours are not capped at 24; for example, 3725000 ms is 3725 s, giving 01:02:05.
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long remainingSeconds = seconds % 60;

        String timeFormatted = String.format(Locale.getDefault(),
                "%02d:%02d:%02d", hours, minutes, remainingSeconds);

        // The fragment may return no view, so the text is set only when one exists.
        if (fragment.getCountDownView() != null) {
            fragment.getCountDownView().setText(timeFormatted);
        }
    }

    @Override
    public void onFinish() {
        if (fragment.getCountDownView() != null) {
            fragment.getCountDownView().setText("00:00:00");
        }
    }
}
