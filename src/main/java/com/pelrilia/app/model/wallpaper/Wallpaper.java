/*
 * Holds one wallpaper's id, category name and picture as plain strings; the empty constructor and
 * setters let it be filled field by field after creation.
 */
package com.pelrilia.app.model.wallpaper;

public class Wallpaper {
  private String  id;
  private String CatName;
  private String Picture;
public Wallpaper(){}

    public String getCatName() {
        return CatName;
    }

    public String getId() {
        return id;
    }

    public String getPicture() {
        return Picture;
    }

    public void setCatName(String catName) {
        CatName = catName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }
}
