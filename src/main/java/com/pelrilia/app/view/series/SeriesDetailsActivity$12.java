/*
 * Click handler bound to an activity and a specific AlertDialog; on click it dismisses that
 * dialog, and any exception thrown while dismissing is only printed.
 */
package com.pelrilia.app.view.series;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class SeriesDetailsActivity$12 implements View.OnClickListener { final SeriesDetailsActivity this$0;

	
    final AlertDialog val$alertDialog;

	SeriesDetailsActivity$12(SeriesDetailsActivity this$0, AlertDialog alertDialog) {
		this.this$0 = this$0;
		val$alertDialog = alertDialog;
	}

    
    @Override
    public void onClick(View view) {
        try {
            val$alertDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
