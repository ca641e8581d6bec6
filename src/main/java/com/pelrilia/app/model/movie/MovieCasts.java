/*
 * Serializable record of four strings, Id, ImdbId, Name and Profile, each null until set and
 * exposed through plain accessors. MovieDetails uses this type as the element of its Casts,
 * Directors and Writers lists.
 */
package com.pelrilia.app.model.movie;

import java.io.Serializable;

public class MovieCasts implements Serializable {

    private String Id;
    private String ImdbId;
    private String Name;
    private String Profile;

    public String getId() {
        return Id;
    }

    public String getImdbId() {
        return ImdbId;
    }

    public String getName() {
        return Name;
    }

    public String getProfile() {
        return Profile;
    }


    public void setId(String id) {
        Id = id;
    }

    public void setImdbId(String imdbId) {
        ImdbId = imdbId;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setProfile(String profile) {
        Profile = profile;
    }
}
