/*
 * Holds one playback record: a media id, its MovieType, an episode number and three long time
 * values, all changeable through plain getters and setters. The six-argument constructor sets
 * every field. The four-argument constructor leaves CurrentTime and TotalTime at Java's default of
 * 0 until their setters are called. No method checks or derives any value.
 */
package com.pelrilia.app.model.history;

public class CurrentTime {
    private int MediaId;
    private MovieType MovieType;
    private long CurrentTime;
    private long TotalTime;
    private long TotalWatchTime;
    private int Episode;

    public CurrentTime(int mediaId, MovieType movieType, long currentTime, long totalTime, long totalWatchTime, int episode) {
        MediaId = mediaId;
        MovieType = movieType;
        CurrentTime = currentTime;
        TotalTime = totalTime;
        TotalWatchTime = totalWatchTime;
        Episode = episode;
    }

    /**
     * Skips currentTime and totalTime, so both stay 0; e.g. new CurrentTime(5, MovieType.Movie,
     * 300L, 1) gives getCurrentTime() == 0 and getTotalWatchTime() == 300.
     */
    public CurrentTime(int mediaId, MovieType movieType, long totalWatchTime, int episode) {
        MediaId = mediaId;
        MovieType = movieType;
        TotalWatchTime = totalWatchTime;
        Episode = episode;
    }

    public long getCurrentTime() {
        return CurrentTime;
    }

    public int getEpisode() {
        return Episode;
    }

    public int getMediaId() {
        return MediaId;
    }

    public com.pelrilia.app.model.history.MovieType getMovieType() {
        return MovieType;
    }

    public long getTotalTime() {
        return TotalTime;
    }

    public long getTotalWatchTime() {
        return TotalWatchTime;
    }

    public void setCurrentTime(long currentTime) {
        CurrentTime = currentTime;
    }

    public void setEpisode(int episode) {
        Episode = episode;
    }

    public void setMediaId(int mediaId) {
        MediaId = mediaId;
    }

    public void setMovieType(com.pelrilia.app.model.history.MovieType movieType) {
        MovieType = movieType;
    }

    public void setTotalTime(long totalTime) {
        TotalTime = totalTime;
    }

    public void setTotalWatchTime(long totalWatchTime) {
        TotalWatchTime = totalWatchTime;
    }
}
