/*
 * Holds three strings, Id, Name and Profile, each null until set and read through plain accessors,
 * the same shape as MovieDirectors and MovieWriters.
 */
package com.pelrilia.app.model.movie;

public class Person {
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
