/*
 * Serializable description of one media file entry: several link strings, subtitle and caption
 * strings, a title, an int size, enum values for codec, quality and resolution, and eight boolean
 * flags. Every field is read and written only through its own accessor, with no checks, so the
 * object reports exactly what was last set. Object fields start null, flags start false and Size
 * starts at 0.
 */
package com.pelrilia.app.model.movie;

import java.io.Serializable;

public class MovieDownloadLinks implements Serializable {
    private boolean Ddd;
    /**
     * DirectLink, DownloadLink, Link and PlayLink are four separate strings; setting one leaves
     * the others unchanged, so a caller that needs several must set each.
     */
    private String DirectLink;
    private String DownloadLink;
    private boolean Dubbed;
    /**
     * EmbeddedSubtitle is a flag kept apart from the subtitle strings, so it can be true while
     * Subtitle, EnSubtitle, EnVtt and FaVtt are all null.
     */
    private boolean EmbeddedSubtitle;
    private String EnSubtitle;
    private String EnVtt;
    /**
     * ErrorMessage stays null unless setErrorMessage runs; nothing here sets it on its own.
     */
    private String ErrorMessage;
    private boolean Ex;
    private String FaVtt;
    private String Guid;
    private String Link;
    private String PlayLink;
    /**
     * Size is an int, so the largest value it can hold is 2147483647; this class does not fix a
     * unit for it.
     */
    private int Size;
    private String Subtitle;
    private String Title;
    /**
     * The three enum fields start null, not at their None constants, so calling
     * getVideoResolution().getDisplayName() on an object whose resolution was never set throws
     * NullPointerException.
     */
    private VideoCodecs VideoCodecs;
    private VideoQuality VideoQuality;
    private VideoResolution VideoResolution;
    private boolean ForStreaming;
    /**
     * IsAudio and Is10Bit carry an Is prefix in the field name, but their accessors are
     * isAudio/setAudio and is10Bit/set10Bit.
     */
    private boolean IsAudio;
    private boolean Is10Bit;

    public String getDirectLink() {
        return DirectLink;
    }

    public String getDownloadLink() {
        return DownloadLink;
    }

    public String getEnSubtitle() {
        return EnSubtitle;
    }

    public String getEnVtt() {
        return EnVtt;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public String getFaVtt() {
        return FaVtt;
    }

    public String getGuid() {
        return Guid;
    }

    public String getLink() {
        return Link;
    }

    public String getPlayLink() {
        return PlayLink;
    }

    public int getSize() {
        return Size;
    }

    public String getSubtitle() {
        return Subtitle;
    }

    public String getTitle() {
        return Title;
    }

    public VideoCodecs getVideoCodecs() {
        return VideoCodecs;
    }

    public VideoQuality getVideoQuality() {
        return VideoQuality;
    }

    public VideoResolution getVideoResolution() {
        return VideoResolution;
    }

    /**
     * Getter name is "is" followed by "10Bit", so the method name itself starts with a letter even
     * though the property starts with a digit.
     */
    public boolean is10Bit() {
        return Is10Bit;
    }

    public boolean isAudio() {
        return IsAudio;
    }

    public boolean isDdd() {
        return Ddd;
    }

    public boolean isDubbed() {
        return Dubbed;
    }

    public boolean isEmbeddedSubtitle() {
        return EmbeddedSubtitle;
    }

    public boolean isEx() {
        return Ex;
    }

    public boolean isForStreaming() {
        return ForStreaming;
    }

    public void set10Bit(boolean is10Bit) {
        Is10Bit = is10Bit;
    }

    public void setAudio(boolean audio) {
        IsAudio = audio;
    }

    public void setDdd(boolean ddd) {
        Ddd = ddd;
    }

    public void setDirectLink(String directLink) {
        DirectLink = directLink;
    }

    public void setDownloadLink(String downloadLink) {
        DownloadLink = downloadLink;
    }

    public void setDubbed(boolean dubbed) {
        Dubbed = dubbed;
    }

    public void setEmbeddedSubtitle(boolean embeddedSubtitle) {
        EmbeddedSubtitle = embeddedSubtitle;
    }

    public void setEnSubtitle(String enSubtitle) {
        EnSubtitle = enSubtitle;
    }

    public void setEnVtt(String enVtt) {
        EnVtt = enVtt;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public void setEx(boolean ex) {
        Ex = ex;
    }

    public void setFaVtt(String faVtt) {
        FaVtt = faVtt;
    }

    public void setForStreaming(boolean forStreaming) {
        ForStreaming = forStreaming;
    }

    public void setGuid(String guid) {
        Guid = guid;
    }

    public void setLink(String link) {
        Link = link;
    }

    public void setPlayLink(String playLink) {
        PlayLink = playLink;
    }

    /**
     * Accepts any int, including 0 and negatives.
     */
    public void setSize(int size) {
        Size = size;
    }

    public void setSubtitle(String subtitle) {
        Subtitle = subtitle;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setVideoCodecs(VideoCodecs videoCodecs) {
        VideoCodecs = videoCodecs;
    }

    public void setVideoQuality(VideoQuality videoQuality) {
        VideoQuality = videoQuality;
    }

    public void setVideoResolution(VideoResolution videoResolution) {
        VideoResolution = videoResolution;
    }
}
