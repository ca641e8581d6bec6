/*
 * Pairs a MovieList with an Android View through package-private fields and plain getters and
 * setters, and declares Serializable.
 */
package com.pelrilia.app.model.movie;

import android.view.View;

import java.io.Serializable;

public class MovieRecyclerViewHandler implements Serializable {

    MovieList movieList;
    View view;

    public MovieList getMovieList() {
        return movieList;
    }

    public View getView() {
        return view;
    }

    public void setMovieList(MovieList movieList) {
        this.movieList = movieList;
    }

    public void setView(View view) {
        this.view = view;
    }
}
