/*
 * Describes one playable item as a name, URL, image, four subtitle strings, two DownloadType
 * values, a clip flag, an id and a resumable flag. Two constructors fill it, a short one for the
 * core fields and a full one for all twelve fields. Setters can change any field afterwards.
 */
package com.pelrilia.app.model.player;

import com.pelrilia.app.download.DownloadType;

import java.io.Serializable;

/**
 * Serializing an instance also serializes its two DownloadType fields, so DownloadType must be
 * serializable for this to succeed.
 */
public class VideoPlayer implements Serializable {
    private String Name;
    private String Url;
    private String image;
    private String FaSrt;
    private String EnSrt;
    private String FaVtt;
    private String EnVtt;
    private DownloadType Type;
    private boolean Clip;
    private String Id;
    private DownloadType ParentOfFile;
    private boolean resumable;

    /**
     * Leaves FaSrt, EnSrt, FaVtt and EnVtt null and resumable false, so a caller needing them must
     * set them afterwards. type and parentOfFile are adjacent DownloadType parameters, so passing
     * them swapped compiles without error.
     */
    public VideoPlayer(String name, String url, String image, DownloadType type, DownloadType parentOfFile, boolean clip, String id) {
        Name = name;
        Url = url;
        this.image = image;
        Type = type;
        ParentOfFile = parentOfFile;
        Clip = clip;
        Id = id;
    }

    public String getEnSrt() {
        return EnSrt;
    }

    public String getEnVtt() {
        return EnVtt;
    }

    public String getFaSrt() {
        return FaSrt;
    }

    public String getFaVtt() {
        return FaVtt;
    }

    public String getId() {
        return Id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return Name;
    }

    public DownloadType getParentOfFile() {
        return ParentOfFile;
    }

    public DownloadType getType() {
        return Type;
    }

    public String getUrl() {
        return Url;
    }

    public boolean isClip() {
        return Clip;
    }

    public boolean isResumable() {
        return resumable;
    }

    public void setClip(boolean clip) {
        Clip = clip;
    }

    public void setEnSrt(String enSrt) {
        EnSrt = enSrt;
    }

    public void setEnVtt(String enVtt) {
        EnVtt = enVtt;
    }

    public void setFaSrt(String faSrt) {
        FaSrt = faSrt;
    }

    public void setFaVtt(String faVtt) {
        FaVtt = faVtt;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setParentOfFile(DownloadType parentOfFile) {
        ParentOfFile = parentOfFile;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public void setType(DownloadType type) {
        Type = type;
    }

    public void setUrl(String url) {
        Url = url;
    }

    /**
     * Sets all twelve fields. The four subtitle strings are adjacent String parameters in the
     * order faSrt, enSrt, faVtt, enVtt, so swapping any of them also compiles silently.
     */
    public VideoPlayer(String name, String url, String image, String faSrt, String enSrt, String faVtt, String enVtt, DownloadType type, DownloadType parentOfFile, boolean clip, String id, boolean resumable) {
        Name = name;
        Url = url;
        this.image = image;
        FaSrt = faSrt;
        EnSrt = enSrt;
        FaVtt = faVtt;
        EnVtt = enVtt;
        Type = type;
        ParentOfFile = parentOfFile;
        Clip = clip;
        Id = id;
        this.resumable = resumable;
    }
}
