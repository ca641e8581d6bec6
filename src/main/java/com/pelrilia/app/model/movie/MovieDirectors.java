/*
 * Holds three strings, Id, Name and Profile, each null until set and read through plain accessors
 * with no checks. It has the same three fields as MovieWriters and Person but shares no supertype
 * with them.
 */
package com.pelrilia.app.model.movie;

public class MovieDirectors {
    private String Id;
    private String Name;
    private String Profile;

    public String getId() {
        return Id;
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

    public void setName(String name) {
        Name = name;
    }

    public void setProfile(String profile) {
        Profile = profile;
    }
}
