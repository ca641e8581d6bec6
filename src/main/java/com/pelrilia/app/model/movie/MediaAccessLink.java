/*
 * Carries the outcome tied to a media link: an allowed flag, the link, a message, and play counts,
 * download counts and watch-time values, each as a maximum and a remaining value, with weekly and
 * monthly variants. IsAllowed is the only private field and is reached through isAllowed and
 * setAllowed; every other field is public. Accessors exist only for the link, the message and the
 * unprefixed and daily values. The weekly and monthly values are therefore reached only by direct
 * field access. It implements Serializable, so it can be stored or passed as one object.
 */
package com.pelrilia.app.model.movie;

import java.io.Serializable;

public class MediaAccessLink implements Serializable {
    public String Link;
    /**
     * Unlike its neighbours this flag is private, and its accessors drop the Is prefix, so callers
     * use isAllowed and setAllowed.
     */
    private boolean IsAllowed;
    public String Message;
    public int MaxPlayLimit;
    public int MaxDownloadLimit;
    public int RemainingPlayCount;
    public int RemainingDownloadCount;
    /**
     * Each Remaining value is stored apart from its Max partner and nothing clamps it, so a caller
     * comparing them must cope with Remaining being larger.
     */
    public int RemainingDailyWatchTimeSeconds;
    public int MaxDailyWatchTimeSeconds;
    public int MaxWeeklyPlayLimit;
    public int MaxWeeklyDownloadLimit;
    public int RemainingWeeklyPlayCount;
    public int RemainingWeeklyDownloadCount;
    public int RemainingWeeklyWatchTimeSeconds;
    public int MaxWeeklyWatchTimeSeconds;
    public int MaxMonthlyPlayLimit;
    public int MaxMonthlyDownloadLimit;
    public int RemainingMonthlyPlayCount;
    public int RemainingMonthlyDownloadCount;
    public int RemainingMonthlyWatchTimeSeconds;
    public int MaxMonthlyWatchTimeSeconds;

    public String getLink() {
        return Link;
    }

    public int getMaxDailyWatchTimeSeconds() {
        return MaxDailyWatchTimeSeconds;
    }

    public int getMaxDownloadLimit() {
        return MaxDownloadLimit;
    }

    public int getMaxPlayLimit() {
        return MaxPlayLimit;
    }

    public String getMessage() {
        return Message;
    }

    public int getRemainingDailyWatchTimeSeconds() {
        return RemainingDailyWatchTimeSeconds;
    }

    public int getRemainingDownloadCount() {
        return RemainingDownloadCount;
    }

    public int getRemainingPlayCount() {
        return RemainingPlayCount;
    }

    public boolean isAllowed() {
        return IsAllowed;
    }

    public void setAllowed(boolean allowed) {
        IsAllowed = allowed;
    }

    public void setLink(String link) {
        Link = link;
    }

    public void setMaxDailyWatchTimeSeconds(int maxDailyWatchTimeSeconds) {
        MaxDailyWatchTimeSeconds = maxDailyWatchTimeSeconds;
    }

    public void setMaxDownloadLimit(int maxDownloadLimit) {
        MaxDownloadLimit = maxDownloadLimit;
    }

    public void setMaxPlayLimit(int maxPlayLimit) {
        MaxPlayLimit = maxPlayLimit;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setRemainingDailyWatchTimeSeconds(int remainingDailyWatchTimeSeconds) {
        RemainingDailyWatchTimeSeconds = remainingDailyWatchTimeSeconds;
    }

    public void setRemainingDownloadCount(int remainingDownloadCount) {
        RemainingDownloadCount = remainingDownloadCount;
    }

    public void setRemainingPlayCount(int remainingPlayCount) {
        RemainingPlayCount = remainingPlayCount;
    }
}
