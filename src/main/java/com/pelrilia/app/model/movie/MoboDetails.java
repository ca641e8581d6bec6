/*
 * Serializable holder for an Active integer, four strings (Agent, Ip, Path1, Path2) and two lists
 * of MovieImdb entries, Movie and Series, each set and read through plain accessors with no
 * checks.
 */
package com.pelrilia.app.model.movie;

import java.io.Serializable;
import java.util.List;

public class MoboDetails implements Serializable {
    /**
     * Active is an int, not a boolean, so any integer can be stored; it starts at 0.
     */
    private int Active;
    private String Agent;
    private String Ip;
    /**
     * Movie and Series share the MovieImdb element type and stay null until their setters run.
     */
    private List<MovieImdb> Movie;
    private String Path1;
    private String Path2;
    private List<MovieImdb> Series;

    public int getActive() {
        return Active;
    }

    public String getAgent() {
        return Agent;
    }

    public String getIp() {
        return Ip;
    }

    public List<MovieImdb> getMovie() {
        return Movie;
    }

    public String getPath1() {
        return Path1;
    }

    public String getPath2() {
        return Path2;
    }

    public List<MovieImdb> getSeries() {
        return Series;
    }

    public void setActive(int active) {
        Active = active;
    }

    public void setAgent(String agent) {
        Agent = agent;
    }

    public void setIp(String ip) {
        Ip = ip;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show through
     * getMovie.
     */
    public void setMovie(List<MovieImdb> movie) {
        Movie = movie;
    }

    public void setPath1(String path1) {
        Path1 = path1;
    }

    public void setPath2(String path2) {
        Path2 = path2;
    }

    public void setSeries(List<MovieImdb> series) {
        Series = series;
    }
}
