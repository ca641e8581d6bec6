/*
 * Serializable record of four strings, Id, File, Name and Cover. It is filled either through
 * setters after the no-argument constructor or all at once through the four-argument constructor.
 */
package com.pelrilia.app.model.movie;

import java.io.Serializable;

public class MovieTrailer implements Serializable {
    private String Id;
    private String File;
    private String Name;
    private String Cover;

    public String getCover() {
        return Cover;
    }

    public String getFile() {
        return File;
    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public void setCover(String cover) {
        Cover = cover;
    }

    public void setFile(String file) {
        File = file;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }

    public MovieTrailer() {

    }

    /**
     * Arguments go in the order id, file, name, cover; because all four are Strings, passing two
     * of them in swapped order still compiles.
     */
    public MovieTrailer(String id, String file, String name, String cover) {
        Id = id;
        File = file;
        Name = name;
        Cover = cover;
    }
}
