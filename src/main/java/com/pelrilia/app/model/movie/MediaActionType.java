/*
 * The two actions a MediaAccessRequest can carry: Download or Play.
 */
package com.pelrilia.app.model.movie;

public enum MediaActionType {
    Download,
    Play
}
