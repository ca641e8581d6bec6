/*
 * Plain holder for watch statistics: a day count, a starting date kept as text, and three int
 * totals for movies, TV and overall. The class does not check that TotalWatchTime equals
 * MovieWatchTime plus TvWatchTime; each value is stored exactly as set.
 */
package com.pelrilia.app.model.history;

public class WatchingStats {
	private int Days;
	private String FromDate;
	private int MovieWatchTime;
	private int TotalWatchTime;
	private int TvWatchTime;
	public int getDays() {
		return Days;
	}
	public void setDays(int days) {
		Days = days;
	}
	public String getFromDate() {
		return FromDate;
	}
	public void setFromDate(String fromDate) {
		FromDate = fromDate;
	}
	public int getMovieWatchTime() {
		return MovieWatchTime;
	}
	public void setMovieWatchTime(int movieWatchTime) {
		MovieWatchTime = movieWatchTime;
	}
	public int getTotalWatchTime() {
		return TotalWatchTime;
	}
	public void setTotalWatchTime(int totalWatchTime) {
		TotalWatchTime = totalWatchTime;
	}
	public int getTvWatchTime() {
		return TvWatchTime;
	}
	public void setTvWatchTime(int tvWatchTime) {
		TvWatchTime = tvWatchTime;
	}
}
