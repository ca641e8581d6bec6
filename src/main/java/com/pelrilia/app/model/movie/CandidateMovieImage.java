/*
 * Holds one list of integer values, MovieList, that callers read and replace through a getter and
 * setter.
 */
package com.pelrilia.app.model.movie;

import java.util.List;

public class CandidateMovieImage {
    private List<Integer> MovieList;


    public List<Integer> getMovieList() {
        return MovieList;
    }

    public void setMovieList(List<Integer> movieList) {
        MovieList = movieList;
    }
}
