/*
 * Carries a wallpaper's id, full picture and thumbnail as strings; implementing Serializable lets
 * instances be written and read with standard Java object serialization, and the empty constructor
 * plus setters allow building it field by field.
 */
package com.pelrilia.app.model.wallpaper;

import java.io.Serializable;

public class WallpaperThumb implements Serializable {
    private String Id;
    private String Picture;
    private String Thumb;
    public WallpaperThumb(){}

    public String getId() {
        return Id;
    }

    public String getPicture() {
        return Picture;
    }

    public String getThumb() {
        return Thumb;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public void setThumb(String thumb) {
        Thumb = thumb;
    }
}
