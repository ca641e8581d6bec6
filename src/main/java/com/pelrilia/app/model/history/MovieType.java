/*
 * Two media kinds, Movie and TvShow, used by the playback and history records.
 */
package com.pelrilia.app.model.history;

public enum MovieType {
    Movie,
    TvShow
}
