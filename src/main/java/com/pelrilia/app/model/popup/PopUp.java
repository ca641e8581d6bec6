package com.pelrilia.app.model.popup;

/**
 * A popup page to show: its address and how to show it.
 */
public class PopUp {
    private String Url;
    /**
     * Settings stays null until it is set, and nothing here gives a default.
     */
    private PopUpSettings Settings;

    public PopUpSettings getSettings() {
        return Settings;
    }

    public String getUrl() {
        return Url;
    }

    public void setSettings(PopUpSettings settings) {
        Settings = settings;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
