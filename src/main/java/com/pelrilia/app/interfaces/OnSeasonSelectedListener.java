/*
 * Declares a callback for a chosen series season and its list position.
 */
package com.pelrilia.app.interfaces;

import com.pelrilia.app.model.tvseries.SeriesSeason;

public interface OnSeasonSelectedListener {

    void onSeasonSelected(SeriesSeason seasonItem, int position);

}
