/*
 * Click handler for the action button on the snackbar shown when a like request reports the person
 * as liked; pressing it only dismisses that snackbar.
 */
package com.pelrilia.app.view.person;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

class DismissSnackbarAction implements View.OnClickListener {
    final LikePersonCallback callback;
    final Snackbar snackbar;
    DismissSnackbarAction(LikePersonCallback callback, Snackbar snackbar){
        this.callback=callback;
        this.snackbar=snackbar;
    }

    @Override
    public void onClick(View view) {
        snackbar.dismiss();
    }
}
