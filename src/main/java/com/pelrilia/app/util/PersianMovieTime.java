/*
 * Static helpers for playback time: formatDuration splits a second count into hours, minutes and
 * seconds and renders a clock string or Persian unit words, and getPercentage turns a position
 * into a whole percent.
 */
package com.pelrilia.app.util;

import java.util.Locale;

public class PersianMovieTime {

    public enum DurationFormat {
        PERSIAN,
        CLOCK
    }

    public static String formatDuration(long totalSeconds, DurationFormat format) {
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        if (format == DurationFormat.CLOCK) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }

        // The Persian form shows at most two units and drops seconds once any hour or minute
        // exists, so 3725 gives 1 hour and 2 minutes, while the clock form gives 1:02:05.
        if (hours > 0) {
            if (minutes > 0) {
                return hours + " ساعت و " + minutes + " دقیقه";
            }
            return hours + " ساعت";
        }

        if (minutes > 0) {
            return minutes + " دقیقه";
        }

        return seconds + " ثانیه";
    }

    public static int getPercentage(long currentPosition, long totalDuration) {
        // Zero or negative totals give 0; otherwise integer division truncates, so 1 of 3 gives
        // 33.
        if (totalDuration <= 0) {
            return 0;
        }

        return Math.toIntExact((currentPosition * 100) / totalDuration);
    }
}
