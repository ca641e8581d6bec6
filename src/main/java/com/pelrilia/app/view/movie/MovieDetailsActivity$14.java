/*
 * Click listener that dismisses the AlertDialog handed to its constructor. It stores the owning
 * MovieDetailsActivity in this$0 but never uses it. Any exception thrown by dismiss is printed and
 * swallowed.
 */
package com.pelrilia.app.view.movie;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class MovieDetailsActivity$14 implements View.OnClickListener {
    final /* synthetic */ MovieDetailsActivity this$0;
    final /* synthetic */ AlertDialog val$dialog;

    MovieDetailsActivity$14(MovieDetailsActivity this$0, AlertDialog alertDialog) {
        this.this$0 = this$0;
        this.val$dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        try {
            this.val$dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
