/*
 * Click handler for a purchase prompt that closes the dialog in its dialog field and then opens
 * BuyActivity from activity. Both fields must be set before a click, and any failure is only
 * logged.
 */
package com.pelrilia.app.view.player3;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.pelrilia.app.view.subscribe.BuyActivity;

class BuyPromptClickListener implements View.OnClickListener {

    AlertDialog dialog;
    Player3Activity activity;

    @Override
    public void onClick(View v) {
        try {
            dialog.dismiss();
            activity.startActivity(new Intent(activity, BuyActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
