/*
 * Serializable holder for one title's link sheet: title, poster, page URL, content type, link list
 * and mode flags. PlayPickerBottomSheetFragment reads it, filters and sorts the links, and writes
 * the result back with setLinks, so the caller's instance is changed by opening the sheet.
 */
package com.pelrilia.app.download;

import java.io.Serializable;
import java.util.List;

public class DownloadDialogModel implements Serializable {
    private boolean enabled;
    private DownloadType type;
    private String url;
    private String referer;
    private String title;
    private String posterUrl;
    /**
     * Raw list whose elements the picker casts to MovieDownloadLinks, so it must hold only that
     * type; Java serialization of the model succeeds only if this list and its elements are
     * serializable.
     */
    private List links;
    private String subtitleUrl;
    /**
     * True sends taps through the subtitle check and share path; false opens the player.
     */
    private boolean downloadMode;
    private boolean fullAccess;

    public String getTitle() {
        return title;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public List getLinks() {
        return links;
    }

    public String getUrl() {
        return url;
    }

    public DownloadType getType() {
        return type;
    }

    public boolean getDownloadMode() {
        return downloadMode;
    }

    public boolean getFullAccess() {
        return fullAccess;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setDownloadMode(boolean downloadMode) {
        this.downloadMode = downloadMode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setLinks(List links) {
        this.links = links;
    }

    public void setSubtitleUrl(String subtitleUrl) {
        this.subtitleUrl = subtitleUrl;
    }

    public void setFullAccess(boolean fullAccess) {
        this.fullAccess = fullAccess;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(DownloadType type) {
        this.type = type;
    }
}
