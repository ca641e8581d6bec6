/*
 * Click handler that closes the AlertDialog in its dialog field, which must be set first. Any
 * failure is only logged.
 */
package com.pelrilia.app.view.player3;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class DismissClickListener implements View.OnClickListener {

    AlertDialog dialog;

    @Override
    public void onClick(View v) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
