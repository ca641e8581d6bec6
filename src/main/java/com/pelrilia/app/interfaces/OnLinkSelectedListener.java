/*
 * Declares a callback for a chosen download link, with its position and an initiated flag.
 */
package com.pelrilia.app.interfaces;

import com.pelrilia.app.model.movie.MovieDownloadLinks;

public interface OnLinkSelectedListener {

    void onLinkSelected(MovieDownloadLinks linkItem, int position, boolean initiated);

}
