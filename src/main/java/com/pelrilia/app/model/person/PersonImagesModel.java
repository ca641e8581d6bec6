/*
 * Carries one person image as four strings with plain getters and setters and no checks.
 */
package com.pelrilia.app.model.person;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing a field breaks reading older serialized copies.
 */
public class PersonImagesModel implements Serializable {
    private String Id;
    private String Picture;
    private String Thumb;
    private String Title;

    public String getId() {
        return Id;
    }

    public String getPicture() {
        return Picture;
    }

    public String getThumb() {
        return Thumb;
    }

    public String getTitle() {
        return Title;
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

    public void setTitle(String title) {
        Title = title;
    }
}
