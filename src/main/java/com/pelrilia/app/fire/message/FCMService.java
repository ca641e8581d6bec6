/*
 * Receives Firebase Cloud Messaging payloads, converts each data payload into a NotificationModel
 * and acts on its command: it posts, saves or suppresses a message notification, refreshes
 * subscription preferences, clears notifications, resets login-related preferences, or fetches a
 * new address. onMessageReceived fills notificationModel and calls handleNotification, which
 * filters the message by preferences, expiry, TV mode, user type and version, then either saves
 * the model or loads images through GlideMi on the main looper before showNotification posts it.
 * The per-message state lives in instance fields, so the asynchronous image callbacks put back
 * their own captured model and id before showing. Background payloads that carry a notification
 * part are saved from handleIntent, and new tokens are stored and sent to the server after a
 * delay.
 */
package com.pelrilia.app.fire.message;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.pelrilia.app.R;
import com.pelrilia.app.api.IApiService;
import com.pelrilia.app.api.RestApiController;
import com.pelrilia.app.config.Config;
import com.pelrilia.app.db.NotificationDBController;
import com.pelrilia.app.model.cloud.MessageId;
import com.pelrilia.app.model.cloud.TokenModel;
import com.pelrilia.app.model.config.FcmConfig;
import com.pelrilia.app.model.notification.NotificationCommand;
import com.pelrilia.app.model.notification.NotificationModel;
import com.pelrilia.app.model.notification.NotificationType;
import com.pelrilia.app.model.notification.NotificationUserType;
import com.pelrilia.app.model.user.User;
import com.pelrilia.app.notification.NotificationChannels;
import com.pelrilia.app.notification.NotificationManagerBoy;
import com.pelrilia.app.util.GlideMi;
import com.pelrilia.app.util.Preferences;
import com.pelrilia.app.util.TextValidation;
import com.pelrilia.app.view.main.SplashSuperActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Per-message data passes between methods through fields rather than parameters, so
 * notificationModel must be set before handleNotification or showNotification runs.
 */
public class FCMService extends FirebaseMessagingService {

    /**
     * Both API fields are built by initApiService or registerToken; apiService stays null until
     * one of them succeeds, which acknowledgeNotification checks for.
     */
    private RestApiController apiController;
    private IApiService apiService;
    /**
     * Set in onMessageReceived and used as the Glide context for image loads on the main looper.
     */
    private Context context;

    private Map data;
    private NotificationModel notificationModel;

    /**
     * Filled by the picture callbacks or from drawable C, cropped to a circle when shown, then
     * cleared at the end of showNotification.
     */
    private Bitmap largeIcon;
    /**
     * Kept across messages; the Message branch sets it to true first, and the expiry, TV, user
     * type and version checks then turn it on or off.
     */
    private boolean saveToDb = false;
    /**
     * Either a time-based id, so notifications stack, or the fixed id 23456, so each new
     * notification replaces the previous one.
     */
    int notificationId;


    private Preferences preferences;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    /**
     * Set only by loadBigPicture; otherwise it keeps whatever the last showNotification left,
     * which is null.
     */
    private Bitmap bigPicture;
    /**
     * Looked up on Android O and later in handleNotification; showNotification falls back to the
     * WishList channel name when it is null.
     */
    private NotificationChannel channel;

    /**
     * The delivery acknowledgment is sent only when the database controller reports a successful
     * save, so a message that fails to save is never reported as delivered; any exception is
     * printed and ignored.
     */
    private void saveNotification(NotificationModel model) {
        try {
            NotificationDBController notificationDBController = new NotificationDBController();
            boolean isSaved = notificationDBController.saveNotification(model, getApplicationContext());
            if (isSaved) {
                acknowledgeNotification(model);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }



    /**
     * Joins the base message with the optional parts Message1 to Message5 in that order and skips
     * null parts, e.g. "Hel" and "lo" give "Hello". As with any Java string concatenation, a null
     * base message followed by a part gives text that begins with "null".
     */
    private String buildFullMessage(NotificationModel model0) {
        String full = model0.getMessage();
        if (model0.getMessage1() != null) {
            full = full + model0.getMessage1();
        }
        if (model0.getMessage2() != null) {
            full = full + model0.getMessage2();
        }
        if (model0.getMessage3() != null) {
            full = full + model0.getMessage3();
        }
        if (model0.getMessage4() != null) {
            full = full + model0.getMessage4();
        }
        if (model0.getMessage5() != null) {
            full = full + model0.getMessage5();
        }
        return full;
    }


    /**
     * Builds the API service on demand and returns quietly if it still cannot be created. The
     * delivered report carries only the message id; the response is only logged, and there is no
     * retry.
     */
    private void acknowledgeNotification(NotificationModel model0) {
        try {
            if (apiService == null) initApiService();
            if (apiService == null) return;
            if (model0 != null) {
                Call<Boolean> call = apiService.reportNotificationDelivered(new MessageId(model0.getMessageId()));
                call.enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        Log.d("emi", "Success");
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {
                        Log.d("emi", "Success");
                    }
                });
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Snapshots the model, id and large icon before posting, because the Glide callback runs later
     * on the main thread, after another message may have replaced these fields. The ready,
     * fallback and exception paths all put the snapshot back and call showNotification, so the
     * notification is posted even when the big picture cannot be loaded.
     */
    private void loadBigPicture() {
        try {
            final NotificationModel model = notificationModel; final int id = notificationId; final Bitmap icon = largeIcon;
            Handler bigPicHandler = new Handler(Looper.getMainLooper());
            bigPicHandler.post(new Runnable() {
                public void run() {
                    try {
                        GlideMi.getInstance().loadBitmap(context, model.getBigPicture(), R.drawable.G, new GlideMi.BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                try {
                                    notificationModel = model; notificationId = id; largeIcon = icon;
                                    bigPicture = bitmap;
                                    showNotification();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showNotification();
                                }
                            }

                            @Override
                            public void onBitmapFallback(Bitmap fallback) {
                                notificationModel = model; notificationId = id; largeIcon = icon;
                                showNotification();
                            }
                        });
                    } catch (Exception e) { e.printStackTrace();
                        notificationModel = model; notificationId = id; largeIcon = icon;
                        showNotification();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a filled oval on a transparent canvas of the same size, then draws the source through
     * SRC_IN so only pixels inside the oval remain; a 200x100 bitmap therefore becomes an ellipse,
     * not a circle. The input bitmap is recycled, so callers must not draw it afterwards; on an
     * exception the original bitmap is returned instead.
     */
    private Bitmap toCircleBitmap(Bitmap bitmap) {
        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            // Only the oval's alpha matters for SRC_IN, so this colour never shows in the output.
            final int color = Color.RED;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            // Clears the canvas to fully transparent so everything outside the oval stays
            // transparent in the result.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawOval(rectF, paint);
            // With SRC_IN, each bitmap pixel is kept only where the oval already covers the
            // destination, and everything else stays transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            bitmap.recycle();
            return output;
        } catch (Exception e) { e.printStackTrace();
        Log.d("emi","E5: "+e.getMessage());}
        return bitmap;
    }


    /**
     * If creating the Retrofit client throws, the exception is printed and apiService keeps its
     * previous value, which may be null.
     */
    private void initApiService() {
        try {
            apiController = new RestApiController(this);
            apiService = apiController.getAuthRetrofitAlt().create(IApiService.class);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Looks for a running process whose name equals the package name and whose importance is
     * foreground. Only a process named exactly like the package can match, and a null process list
     * or any exception counts as background.
     */
    private boolean isAppInForeground() {
        try {
            ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses =
                    activityManager.getRunningAppProcesses();

            if (appProcesses == null) {
                return false;
            }

            final String packageName = this.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) { return false; }
    }

        /**
         * Dispatches on the model's command. Only the Message branch can post a notification; the
         * other commands change preferences or notifications, or call the server. Any exception,
         * including a null enum in a switch, lands in the final catch and ends handling for this
         * message.
         */
        private void handleNotification() {
        try {
            preferences = new Preferences(this);
            initApiService();
            boolean show = false;


            // A null command makes this switch throw; the outer catch logs E4 and the message is
            // dropped.
            switch (notificationModel.getNotificationCommand()) {
                case Message:
                    show = false;
                    try {
                        saveToDb = true;
                        // Movie messages are shown only when flag07 is on and Series messages only
                        // when flag11 is on; any other type is shown. Saving stays enabled in
                        // every case.
                        switch (notificationModel.getDataType()) {
                            case Movie:
                                if (preferences.readFlag07()) {
                                    show = true;
                                } else {
                                    show = false;
                                }
                                break;
                            case Series:
                                if (preferences.readFlag11()) {
                                    show = true;
                                } else {
                                    show = false;
                                }
                                break;
                            default:
                                show = true;
                        }
                        // check notification time is still valid
                        long now = System.currentTimeMillis() / 1000L;
                        // An expired message is neither shown nor saved; an unexpired one keeps
                        // what the Movie or Series switch decided. Expire is compared in epoch
                        // seconds, so a server value in milliseconds would never expire.
                        if (notificationModel.getExpire() <= now) {
                            show = false;
                            saveToDb = false;
                        }
                        // This runs after the expiry check, so on a TV-mode device even an expired
                        // message is saved, but it is never shown.
                        UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
                        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                            show = false;
                            saveToDb = true;
                        }
                        // With flag08 on, notifications stack. When more than two are active, the
                        // one with the smallest post time is cancelled; e.g. three active become
                        // two, so at most three are visible once the new one is posted.
                        if (preferences.readFlag08()) {
                            if (notificationManager == null) notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
                            if (notifications.length > 2) {
                                List<Long> longs = new ArrayList<>();
                                for (StatusBarNotification sbn : notifications) {
                                    longs.add(sbn.getPostTime());
                                }
                                Collections.sort(longs);
                                for (StatusBarNotification sbn : notifications) {
                                    if (sbn.getPostTime() == longs.get(0)) {
                                        notificationManager.cancel(sbn.getId());
                                        break;
                                    }
                                }
                            }
                        }

                    } catch (Exception e) { e.printStackTrace(); }
                    // The silent flag only blocks showing; the message can still be saved.
                    if (notificationModel.isSilentHill()) show = false;
                    boolean isAuth = preferences.isAuthenticated();
                    // SubscribedUser messages need an authenticated user and UnSubscribedUser
                    // messages need an unauthenticated one; a mismatch blocks both showing and
                    // saving. Other user types pass, and a null user type throws into the outer
                    // catch.
                    switch (notificationModel.getUserType()) {
                        case SubscribedUser:
                            if (!isAuth)  {
                                show = false;
                                saveToDb = false;
                            }
                            break;
                        case UnSubscribedUser:
                            if (isAuth) {
                                show = false;
                                saveToDb = false;
                            }
                            break;
                    }
                    // When TextValidation.j accepts the version, it must parse to 20 or the
                    // message is neither shown nor saved. A non-numeric version throws
                    // NumberFormatException, which the outer catch takes, so the message is
                    // dropped.
                    if (TextValidation.j(notificationModel.getVersion())) {
                        if (Integer.parseInt(notificationModel.getVersion()) != 20)   {
                            show = false;
                            saveToDb = false;
                        }
                    }
                    Calendar calendar = Calendar.getInstance();
                    // Once show is true, saving happens only inside showNotification after the
                    // notify call, not in the else branch below.
                    if (show) {
                        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        if (preferences.readFlag08()) {
                            // Epoch seconds reduced modulo Integer.MAX_VALUE, e.g. 2147483650
                            // gives 3. Two messages arriving within the same second share an id,
                            // so the second replaces the first.
                            notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
                        } else {
                            // With stacking off, a fixed id plus cancelAll leaves at most this one
                            // notification on screen.
                            notificationId = 23456;
                            notificationManager.cancelAll();
                        }
                        // Channels exist only from Android O; NotificationManagerBoy ensures the
                        // channel, and the WishList channel is then fetched and registered again
                        // before use.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationManagerBoy notificationManagerBoy = new NotificationManagerBoy();
                            notificationManagerBoy.ensureChannel(this);
                            channel = notificationManager.getNotificationChannel(NotificationChannels.WishList.name());
                            notificationManager.createNotificationChannel(channel);
                        }
                        // A picture value longer than five characters starts an asynchronous icon
                        // load. Otherwise drawable C becomes the large icon and the notification
                        // is shown at once.
                        if (TextValidation.j(notificationModel.getPicture()) && notificationModel.getPicture().length() > 5) {
                            try {
                                // Image loading is posted to the main looper, so the notification
                                // is shown asynchronously after this method has already returned.
                                // A later message may overwrite the shared fields meanwhile, so
                                // each step puts this message's own model, id and icon back first.
                                final NotificationModel model = notificationModel; final int id = notificationId;
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    public void run() {
                                        try {
                                            // When the icon loads and the big picture is also
                                            // valid, loading continues in loadBigPicture, which
                                            // keeps this icon. Otherwise the notification is shown
                                            // with just the icon.
                                            GlideMi.getInstance().loadBitmap(context, model.getPicture(), R.drawable.G, new GlideMi.BitmapCallback() {
                                                @Override
                                                public void onBitmapReady(Bitmap bitmap) {
                                                    try {
                                                        notificationModel = model; notificationId = id;
                                                        largeIcon = bitmap;
                                                        if (TextValidation.j(notificationModel.getBigPicture()) && notificationModel.getBigPicture().length() > 5) {
                                                            loadBigPicture();
                                                        } else {
                                                            showNotification();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onBitmapFallback(Bitmap fallback) {
                                                    // The fallback bitmap is ignored, and a null large
                                                    // icon leaves the notification without one.
                                                    notificationModel = model; notificationId = id; largeIcon = null;
                                                    showNotification();
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.d("emi", "E1: " + e.getMessage());
                                            // A synchronous Glide failure on the main thread still
                                            // shows the notification, using drawable C as the
                                            // icon.
                                            notificationModel = model; notificationId = id;
                                            largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.C);
                                            showNotification();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("emi", "E2: " + e.getMessage());
                                // Handles failures that occur while posting the runnable, before
                                // any asynchronous work starts.
                                largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.C);
                                showNotification();
                            }
                        } else {
                            Log.d("emi", "E3: ");
                            largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.C);
                            showNotification();
                        }
                    } else {
                        // A message that is suppressed but still allowed to save is stored, and
                        // acknowledged if the store succeeds, without a notification.
                        if (saveToDb) {
                            saveNotification(notificationModel);
                        }
                    }
                    break;
                // Fetches subscription details and acknowledges immediately after enqueueing, so
                // the acknowledgment does not wait for or depend on the response. A null
                // apiService throws here, and the catch below takes it.
                case UpdateSubscribe:
                    try {
                        apiService.getSubscriptionDetails().enqueue(new Callback<User>() {
                            @Override
                            public void onResponse(Call<User> call, Response<User> response) {
                                try {
                                    // The update flag is set before the four preference writes, so
                                    // a null body or a failing write leaves the flag true with
                                    // only some fields written.
                                    if (response.isSuccessful()) {
                                        Config.UPDATE_SUBSCRIBE_FLAG = true;
                                        preferences.writeText02(response.body().getSp());
                                        preferences.writeText22(response.body().getExt());
                                        preferences.writeText54(response.body().getSch());
                                        preferences.writeText24(response.body().getFea());
                                    }
                                } catch (Exception e) { e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<User> call, Throwable t) {
                            }
                        });
                        acknowledgeNotification(notificationModel);
                    } catch (Exception e) { e.printStackTrace(); }
                    break;
                // A Signal message has no local effect apart from the delivery acknowledgment.
                case Signal:
                    try {
                        acknowledgeNotification(notificationModel);
                    } catch (Exception e) { e.printStackTrace(); }
                    break;
                // Removes every notification this app has posted, stacked or single, then
                // acknowledges.
                case ClearAll:
                    try {
                        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.cancelAll();
                        acknowledgeNotification(notificationModel);
                    } catch (Exception e) { e.printStackTrace(); }
                    break;
                // Overwrites three stored text preferences with "notSet"; nothing else is cleared
                // here.
                case LogOut:
                    try {
                        preferences.writeText49("notSet");
                        preferences.writeText50("notSet");
                        preferences.writeText42("notSet");
                        acknowledgeNotification(notificationModel);
                    } catch (Exception e) { e.printStackTrace(); }
                    break;
                // NewAddress and UpdateApp both run Config.GetNewAddress with the link and this
                // service, and neither sends an acknowledgment.
                case NewAddress:
                    new Config.GetNewAddress().execute(notificationModel.getLink(), this);
                    break;
                case UpdateApp:
                    new Config.GetNewAddress().execute(notificationModel.getLink(), this);
                    break;
            }

        } catch (Exception e) { e.printStackTrace(); Log.d("emi","E4: "+e.getMessage()); }
    }

    /**
     * Builds a model from raw intent extras for background delivery and saves it, acknowledging if
     * the save succeeds. The command, user type, expiry and version filters of handleNotification
     * are not applied. Any exception, such as an unparsable Expire, abandons the whole model, so
     * nothing is saved.
     */
    private void buildModelFromBundle(Bundle extras) {
        try {
            NotificationModel model0 = new NotificationModel();

            if (extras.containsKey("Title")) {
                model0.setTitle(extras.getString("Title"));
            }
            if (extras.containsKey("Message")) {
                model0.setMessage(extras.getString("Message"));
            }
            // Parts are appended to whatever message is already set, so a bundle with Message1 but
            // no Message yields text starting with "null".
            if (extras.containsKey("Message1")) {
                model0.setMessage(model0.getMessage() + extras.getString("Message1"));
            }
            if (extras.containsKey("Message2")) {
                model0.setMessage(model0.getMessage() + extras.getString("Message2"));
            }
            if (extras.containsKey("Message3")) {
                model0.setMessage(model0.getMessage() + extras.getString("Message3"));
            }
            if (extras.containsKey("Message4")) {
                model0.setMessage(model0.getMessage() + extras.getString("Message4"));
            }
            if (extras.containsKey("Message5")) {
                model0.setMessage(model0.getMessage() + extras.getString("Message5"));
            }

            if (extras.containsKey("DataType")) {
                model0.setDataType(extras.getString("DataType"));
            }

            if (extras.containsKey("link")) {
                model0.setLink(extras.getString("link"));
            }
            if (extras.containsKey("Expire")) {
                // Expire must be a whole number in text form; otherwise parseLong throws and the
                // outer catch skips the save.
                model0.setExpire(Long.parseLong(extras.getString("Expire")));
            }

            if (extras.containsKey("MediaId")) {
                model0.setMediaId(extras.getString("MediaId"));
            }
            // Picture
            if (extras.containsKey("Picture")) {
                model0.setPicture(extras.getString("Picture"));
            }

            if (extras.containsKey("MessageId")) {
                String messageIdText = extras.getString("MessageId");
                // A missing or non-numeric MessageId becomes 0, which is also the request code
                // used later for the PendingIntent.
                int messageId = 0;
                try {
                    messageId = Integer.parseInt(messageIdText);
                } catch (NumberFormatException e) { }
                model0.setMessageId(messageId);
            }

            // BigPicture
            if (extras.containsKey("BigPicture")) {
                model0.setBigPicture(extras.getString("BigPicture"));
            }
            if (extras.containsKey("ShortMessage")) {
                model0.setShortMessage(extras.getString("ShortMessage"));
            }
            if (extras.containsKey("Activity")) {
                model0.setActivity(extras.getString("Activity"));
            }
            saveNotification(model0);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Posts the notification described by the fields, so notificationModel, notificationId and
     * notificationManager must already be set; this happens in the show branch of
     * handleNotification. The model is saved only after notify returns. An exception inside the
     * big picture branch is swallowed, so nothing is posted or saved, and the icon fields are not
     * cleared.
     */
    private void showNotification() {
        try {
            try {
                Bitmap circularLargeIcon;
                // The crop recycles largeIcon, which is why the field is set to null at the end
                // instead of being reused.
                if (largeIcon != null) {
                    circularLargeIcon = toCircleBitmap(largeIcon);
                } else {
                    circularLargeIcon = null;
                }
                // From Android O the builder needs a channel id; older versions use the
                // constructor without a channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder = new NotificationCompat.Builder(this, channel != null ? channel.getId() : NotificationChannels.WishList.name())
                            .setAutoCancel(true)
                            .setContentTitle(notificationModel.getTitle())
                            .setSmallIcon(R.drawable.D)
                            .setLargeIcon(circularLargeIcon)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setAutoCancel(true)
                            .setContentText(TextValidation.j(notificationModel.getShortMessage()) ? notificationModel.getShortMessage() : notificationModel.getMessage());
                } else {
                    builder = new NotificationCompat.Builder(this)
                            .setAutoCancel(true)
                            .setContentTitle(notificationModel.getTitle())
                            .setSmallIcon(R.drawable.D)
                            .setLargeIcon(circularLargeIcon)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setAutoCancel(true)
                            .setContentText(TextValidation.j(notificationModel.getShortMessage()) ? notificationModel.getShortMessage() : notificationModel.getMessage());

                }
                // A model that is not dismissable becomes an ongoing notification, which the user
                // cannot swipe away.
                if (!notificationModel.isDismiss()) builder.setOngoing(true);
                if (notificationModel.isNotifSound()) builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                // Uses the same length check as handleNotification, so this branch matches the
                // case where loadBigPicture ran and filled bigPicture.
                if (TextValidation.j(notificationModel.getBigPicture()) && notificationModel.getBigPicture().length() > 5) {
                    try {
                        NotificationCompat.BigPictureStyle style0 = new NotificationCompat.BigPictureStyle();
                        style0.bigLargeIcon(circularLargeIcon);
                        style0.setBigContentTitle(notificationModel.getTitle());
                        style0.setSummaryText(TextValidation.j(notificationModel.getShortMessage()) ? notificationModel.getShortMessage() : notificationModel.getMessage());
                        style0.bigPicture(bigPicture);
                        builder.setStyle(style0);
                        Intent notifIntent = new Intent(this, SplashSuperActivity.class);
                        // The whole model travels under the key "notification", so the splash
                        // activity can open the matching content.
                        notifIntent.putExtra("notification", notificationModel);

                        // The parent stack declared for the splash activity is placed below it, so
                        // Back navigates through those parents.
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                        stackBuilder.addParentStack(SplashSuperActivity.class);
                        int flags;
                        // Android 12 and later require an explicit mutability flag on a
                        // PendingIntent; immutable is chosen there.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                            flags = PendingIntent.FLAG_UPDATE_CURRENT;
                        } else {
                            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                        }
                        stackBuilder.addNextIntent(notifIntent);
                        // The request code is the message id, so different messages get separate
                        // PendingIntents. Two messages with the same id, such as 0, share one, and
                        // FLAG_UPDATE_CURRENT replaces the earlier extras.
                        PendingIntent notificationPendingIntent = stackBuilder
                                .getPendingIntent(notificationModel.getMessageId(), flags);

                        // Set the Intent that starts when the user clicks the expanded notification

                        builder.setContentIntent(notificationPendingIntent);
                        notificationManager.notify(notificationId, builder.build());
                        saveNotification(notificationModel);
                    } catch (Exception e) { e.printStackTrace(); }
                } else {
                    NotificationCompat.BigTextStyle style0 = new NotificationCompat.BigTextStyle();
                    style0.setBigContentTitle(notificationModel.getTitle());
                    style0.bigText(TextValidation.j(notificationModel.getShortMessage()) ? notificationModel.getShortMessage() : notificationModel.getMessage());
                    // The summary line depends on the data type; a null data type throws here, the
                    // catch below takes it, and the notification is not posted.
                    switch (notificationModel.getDataType()) {
                        case Movie:
                            style0.setSummaryText("فیلم");
                            break;
                        case Series:
                            style0.setSummaryText("سریال");
                            break;
                        default:
                            style0.setSummaryText("✨\uD83C\uDF7F");
                            break;
                    }
                    builder.setStyle(style0);
                    Intent notifIntent = new Intent(this, SplashSuperActivity.class);
                    notifIntent.putExtra("notification", notificationModel);

                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                    stackBuilder.addParentStack(SplashSuperActivity.class);
                    stackBuilder.addNextIntent(notifIntent);
                    int flags;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                        flags = PendingIntent.FLAG_UPDATE_CURRENT;
                    } else {
                        flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                    }
                    PendingIntent notificationPendingIntent = stackBuilder
                            .getPendingIntent(notificationModel.getMessageId(), flags);
                    // Set the Intent that starts when the user clicks the expanded notification

                    builder.setContentIntent(notificationPendingIntent);
                    notificationManager.notify(notificationId, builder.build());
                    saveNotification(notificationModel);
                }
                // Clears both images so the next message cannot reuse the previous picture or the
                // recycled icon.
                largeIcon = null;
                bigPicture = null;
            } catch (Exception e) { e.printStackTrace();
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Stores the new token, sends it to the server when a session exists, and subscribes to the
     * "fn_all" topic.
     */
    @Override
    public void onNewToken(String token) {
        preferences = new Preferences(this);
        preferences.writeText26(token);
        // Passing null makes registerToken use this service as context and the preferences set on
        // the line above.
        registerToken(token, null);
        FirebaseMessaging.getInstance().subscribeToTopic("fn_all");
    }

    /**
     * Callers outside the service pass their own context, which replaces preferences and the API
     * client. With null, the existing preferences field must already be set, or the resulting
     * exception is printed and nothing is sent. The upload is scheduled only when the session is
     * valid.
     */
    public void registerToken(String token, Context newContext) {
        try {
            if (newContext == null) {
                apiController = new RestApiController(this);
                apiService = apiController.getAuthRetrofitAlt().create(IApiService.class);
            } else {
                preferences = new Preferences(newContext);
                apiController = new RestApiController(newContext);
                apiService = apiController.getAuthRetrofitAlt().create(IApiService.class);
            }
            // send token to server
            if (preferences.hasValidSession()) {
                new sendRegistrationToServer().execute(token);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * The superclass call runs first, so normal FCM dispatch is unchanged; the extras are then
     * also saved in the cases described below.
     */
    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            try {
                // Extras are saved here only while the app is in the background and the payload
                // carries a notification; otherwise onMessageReceived handles the payload instead.
                if (intent.getExtras() != null && !isAppInForeground()
                        && new RemoteMessage(intent.getExtras()).getNotification() != null) {
                    buildModelFromBundle(intent.getExtras());
                }
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    /**
     * Only data payloads are handled; a message without data entries does nothing here.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Log.d("emi", "FCM Message Received");
            remoteMessage.getData();
            Log.d("emi", "FCM Message Received");
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                data = remoteMessage.getData();
                Gson gson = new Gson();
                // Converting the map to JSON and back fills the model's string fields by key name;
                // the enum fields come from index strings and are set in the loop below.
                String j = gson.toJson(data); // translate to json
                notificationModel = gson.fromJson(j, NotificationModel.class);
                notificationModel.setMessage(buildFullMessage(notificationModel));
                // The Glide loads in handleNotification and loadBigPicture read this field, so it
                // must be set before handleNotification runs.
                context = FCMService.this;
                for (Map.Entry<String, String> entry: ((Map<String, String>) data).entrySet()) {
                    Log.d("emi", entry.getKey() + " : " + entry.getValue());
                    // Server address, config URL and the internet-check bypass are written to
                    // preferences whatever command the message carries.
                    if (entry.getKey().equals(FcmConfig.ServerAddress.name())) {
                        Log.d("emi", "Receive Server address : " + entry.getValue());
                        preferences = new Preferences(this);
                        preferences.writeText59(entry.getValue());
                    }
                    if (entry.getKey().equals(FcmConfig.CfgUrl.name())) {
                        Log.d("emi", "Receive Cfg Url : " + entry.getValue());
                        preferences = new Preferences(this);
                        preferences.writeText01(entry.getValue());
                    }
                    if (entry.getKey().equals(FcmConfig.BypassCheckInternet.name())) {
                        Log.d("emi", "Receive BypassCheckInternet : " + entry.getValue());
                        preferences = new Preferences(this);
                        preferences.writeFlag02(Boolean.parseBoolean(entry.getValue()));
                    }

                    // These enum values arrive as ordinal indexes, e.g. "1" selects the second
                    // constant. A non-numeric or out-of-range value throws, the outer catch takes
                    // it, and handleNotification is never called.
                    if (entry.getKey().equals("DataType")) {
                        notificationModel.setDataType(NotificationType.values()[Integer.parseInt(entry.getValue())]);
                    }
                    if (entry.getKey().equals("NotificationCommand")) {
                        notificationModel.setNotificationCommand(NotificationCommand.values()[Integer.parseInt(entry.getValue())]);
                    }
                    if (entry.getKey().equals("UserType")) {
                        notificationModel.setUserType(NotificationUserType.values()[Integer.parseInt(entry.getValue())]);
                    }
                }
                handleNotification();
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * The background step only posts a runnable to the main looper with a ten-second delay; the
     * upload is then enqueued asynchronously by Retrofit. The runnable reads the apiService field
     * when it runs, so a later registerToken that replaces the client changes which client sends
     * the token.
     */
    private class sendRegistrationToServer extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(final String... o) {
            try {
                Handler firebaseHandler = new Handler(Looper.getMainLooper());
                // The 10000 ms delay means the token is uploaded ten seconds after registration,
                // not immediately.
                firebaseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TokenModel tokenModel = new TokenModel();
                            tokenModel.setToken(o[0]);
                            // The version sent with the token is the fixed text "1.2", not read
                            // from the package.
                            tokenModel.setAppVersion("1.2");
                            Call<Boolean> call = apiService.updateFcmToken(tokenModel);
                            call.enqueue(new Callback<Boolean>() {
                                @Override
                                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                    try {
                                        if (response.isSuccessful()) {
                                        }
                                    } catch (Exception e) { e.printStackTrace(); }
                                }

                                @Override
                                public void onFailure(Call<Boolean> call, Throwable t) {
                                }
                            });
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                }, 10000l);
            } catch (Exception e) { e.printStackTrace();
            }
            // Void tasks must still return a value, and null is the only possible one.
            return null;
        }
    }
}
