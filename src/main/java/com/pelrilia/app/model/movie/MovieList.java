/*
 * Serializable description of a titled movie list: Title, Description, Image and Keyword strings
 * plus a MovieFilter held in Query.
 */
package com.pelrilia.app.model.movie;

import java.io.Serializable;

public class MovieList implements Serializable {
    private String Description;
    private String Image;
    private String Keyword;
    /**
     * Query is null until setQuery runs, and it keeps the caller's own MovieFilter object, so
     * changing that filter afterwards also changes what getQuery returns.
     */
    private MovieFilter Query;
    private String Title;

    public String getDescription() {
        return Description;
    }

    public String getImage() {
        return Image;
    }

    public String getKeyword() {
        return Keyword;
    }

    public MovieFilter getQuery() {
        return Query;
    }

    public String getTitle() {
        return Title;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setKeyword(String keyword) {
        Keyword = keyword;
    }

    public void setQuery(MovieFilter query) {
        Query = query;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
