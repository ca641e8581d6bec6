package com.pelrilia.app.view.series;

import android.view.MenuItem;

/**
 * Menu item click handler that opens the poster dialog through the activity's openPosterDialog and
 * returns true to consume the click.
 */
class SeriesDetailsActivity$41 implements MenuItem.OnMenuItemClickListener { SeriesDetailsActivity this$0;

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		this$0.openPosterDialog();
		return true;
	}
}
