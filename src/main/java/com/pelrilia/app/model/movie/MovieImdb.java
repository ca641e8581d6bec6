/*
 * Holds a Click flag and three strings, Key, Link and Network, set and read through plain
 * accessors. MoboDetails keeps lists of these in its Movie and Series fields.
 */
package com.pelrilia.app.model.movie;

public class MovieImdb {
    private boolean Click;
    private String Key;
    private String Link;
    private String Network;

    public String getKey() {
        return Key;
    }

    public String getLink() {
        return Link;
    }

    public String getNetwork() {
        return Network;
    }

    public boolean isClick() {
        return Click;
    }

    public void setClick(boolean click) {
        Click = click;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setLink(String link) {
        Link = link;
    }

    public void setNetwork(String network) {
        Network = network;
    }
}
