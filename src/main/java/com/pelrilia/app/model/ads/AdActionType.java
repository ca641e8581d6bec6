/*
 * Lists the kinds of action an ad can carry when triggered.
 */
package com.pelrilia.app.model.ads;

public enum AdActionType {
    LINK,
    BUY,
    MOVIE,
    SERIES,
    SHARE,
    LOGIN,
    NONE,
    TASK
}
