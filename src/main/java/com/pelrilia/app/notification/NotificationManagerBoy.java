/*
 * Creates and checks the WishList notification channel and, when a check finds it turned off, asks
 * the user to turn it back on. ensureChannel registers the channel built by buildChannel only when
 * the system has none with that id, so repeated calls are harmless. isChannelEnabled reads the
 * channel's importance and, if it counts as off and the context is an Activity, opens
 * showSettingsDialog, whose button sends the user to the system settings page for that channel.
 * Each method catches its own exceptions and prints them instead of throwing.
 */
package com.pelrilia.app.notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelrilia.app.R;

public class NotificationManagerBoy {

    public NotificationManagerBoy(){ }

    /**
     * Create the NotificationChannel for the given channel.
     * */
    private NotificationChannel buildChannel(Context context, NotificationChannels channel) {
        // The three defaults come from one string resource and are kept only if the switch matches
        // no case; for WishList the id becomes the enum name, which is the id ensureChannel and
        // isChannelEnabled look up. Any exception, such as a missing string resource, makes this
        // return null.
        try {
            String channelId = context.getResources().getString(R.string.a);
            String channelName = context.getResources().getString(R.string.a);
            String channelDescription = context.getResources().getString(R.string.a);

            switch (channel) {
                case WishList:
                    channelId = NotificationChannels.WishList.name();
                    channelName = context.getResources().getString(R.string.B1);
                    channelDescription = context.getResources().getString(R.string.A1);
                    break;
            }

            // The channel starts at IMPORTANCE_LOW, a level isChannelEnabled counts as enabled, so
            // a freshly created channel passes that check.
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription(channelDescription);
            return notificationChannel;
        }catch (Exception ex){
            ex.printStackTrace();
            return null;
        }
    }

    public void ensureChannel(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
            // The lookup uses the enum name, matching the id buildChannel assigns, so the channel
            // is created only on the first call.
            if (notificationManager.getNotificationChannel(NotificationChannels.WishList.name()) == null) {
                notificationManager.createNotificationChannel(buildChannel(context, NotificationChannels.WishList));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    //Show Settings Dialog box
    private void showSettingsDialog(Activity activity, boolean isCloseActivity, NotificationChannels channel) {
        try {
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.Z, null);

            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            if (dialog.getWindow() != null) {
                // A transparent window background means only the inflated layout's own background
                // is drawn around the content.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setView(dialogView);
            TextView title = dialogView.findViewById(R.id.Ca);
            TextView message = dialogView.findViewById(R.id.l1);
            TextView btnImageOption = dialogView.findViewById(R.id.U);
            TextView btnClose = dialogView.findViewById(R.id.V);
            // With back and outside touches disabled, the dialog closes only through one of its
            // two buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            title.setVisibility(View.VISIBLE);
            message.setVisibility(View.VISIBLE);
            btnImageOption.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.VISIBLE);

            title.setText(activity.getResources().getString(R.string.U0));
            message.setText(activity.getResources().getString(R.string.T0));
            btnImageOption.setText(activity.getResources().getString(R.string.S0));
            btnClose.setText(activity.getResources().getString(R.string.e));

            dialog.show();

            btnImageOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                            //open notification settings.
                            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                            // The package and channel id extras choose which app's channel page
                            // the settings screen opens; channel.name() matches the id set in
                            // buildChannel, and the dialog is dismissed only after the activity
                            // starts.
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channel.name());
                            activity.startActivity(intent);
                            dialog.dismiss();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

            btnClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        // Only this close button can finish the activity, and only when
                        // isCloseActivity is true; the settings button always leaves the activity
                        // open.
                        if (isCloseActivity) activity.finish();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public boolean isChannelEnabled(Context context, boolean isCloseActivity, NotificationChannels channel) {
        // Starts true, so any exception, for example when getNotificationChannel returns null
        // because the channel was never created, reports the channel as enabled and shows no
        // dialog.
        boolean isIt = true;
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channel.name());

            switch (channel) {
                case WishList:
                    // LOW, DEFAULT, HIGH and MAX count as enabled; any other level, such as
                    // IMPORTANCE_NONE after the user turns the channel off, or IMPORTANCE_MIN,
                    // gives false.
                    if (notificationChannel.getImportance() == NotificationManager.IMPORTANCE_HIGH
                            || notificationChannel.getImportance() == NotificationManager.IMPORTANCE_DEFAULT
                            || notificationChannel.getImportance() == NotificationManager.IMPORTANCE_MAX
                            || notificationChannel.getImportance() == NotificationManager.IMPORTANCE_LOW) {
                        isIt = true;
                    } else {
                        isIt = false;
                        // The dialog needs an Activity window; with any other Context the method
                        // returns false without prompting.
                        if(context instanceof Activity){
                            showSettingsDialog((Activity) context, isCloseActivity, channel);
                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isIt;
    }
}
