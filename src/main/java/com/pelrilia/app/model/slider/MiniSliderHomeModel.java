/*
 * Holds three strings, Image, Link and Activity, for one mini slider item. Each is read and
 * written through plain accessors, with no checks.
 */
package com.pelrilia.app.model.slider;

public class MiniSliderHomeModel {
    private String Image;
    private String Link;
    private String Activity;

    public String getActivity() {
        return Activity;
    }

    public String getImage() {
        return Image;
    }

    public String getLink() {
        return Link;
    }

    public void setActivity(String activity) {
        Activity = activity;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setLink(String link) {
        Link = link;
    }
}
