/*
 * Click listener that dismisses the AlertDialog held in its dialog field and prints any exception
 * the dismissal throws.
 */
package com.pelrilia.app.view.start;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class StartBoyActivity$31 implements View.OnClickListener {
    AlertDialog dialog;
    @Override
    public void onClick(View view) {
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
