/*
 * Sets up process-wide state when the app starts and supplies Cast settings. onCreate stores the
 * Application in the static CONTEXT, registers a lifecycle callback, builds a browser-style
 * user-agent string from the device model and Android release, and asks the fingerprint library
 * for a device id, which it saves through Preferences. The database controllers read CONTEXT in
 * their constructors, so they only work once onCreate has run. The Cast framework reads
 * getCastOptions through the OptionsProvider interface.
 */
package com.pelrilia.app.config;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.pelrilia.app.util.LifecycleHandler;
import com.pelrilia.app.util.Preferences;
import com.fingerprintjs.android.fingerprint.Fingerprinter;
import com.fingerprintjs.android.fingerprint.FingerprinterFactory;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ConfigApplication extends Application implements OptionsProvider {

    /**
     * Null until onCreate runs; then it holds the user-agent string built from the device model
     * and Android release.
     */
    public static String userAgent;

    /**
     * The Application instance, shared statically; NotificationDBController and ResumeDBController
     * open their databases with it.
     */
    public static Context CONTEXT;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first because the fingerprinter and the device-id callback below both read
        // CONTEXT.
        CONTEXT = this;
        registerActivityLifecycleCallbacks(new LifecycleHandler());

        try {

            String userModel = Build.MODEL;
            String androidVersion = Build.VERSION.RELEASE;
            // For release "13" and model "X" this gives "Mozilla/5.0 (Linux; Android 13; X)
            // AppleWebKit/...", with the rest of the string fixed.
            userAgent = "Mozilla/5.0 (Linux; Android " + androidVersion + "; " + userModel + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/122.0.0.0 Mobile Safari/537.36";

            // ***** Initialize OkHttp
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(1L, TimeUnit.MINUTES);
            builder.readTimeout(1L, TimeUnit.MINUTES);
            builder.retryOnConnectionFailure(true);
            builder.writeTimeout(1L, TimeUnit.MINUTES);
            builder.followRedirects(true);
            // *****


            // ***** Initialize DeviceIdFp
            Fingerprinter fingerprinter = FingerprinterFactory.create(CONTEXT);
            // The fingerprint result is discarded; returning null completes the Kotlin-style
            // callback from Java.
            fingerprinter.getFingerprint(Fingerprinter.Version.V_5, deviceId -> {
                return null;
            });
            // The listener gets the V_5 device id and saves it through Preferences, so that value
            // only exists after the callback has fired.
            fingerprinter.getDeviceId(Fingerprinter.Version.V_5, deviceIdResult -> {

                new Preferences(CONTEXT).setDeviceId(deviceIdResult.getDeviceId());

                return null;
            });
            // *****

        } catch (Exception e) {
            // Any failure is only printed, so startup goes on and whatever was set before the
            // exception stays in place.
            e.printStackTrace();
        }
    }

    @Override
    public CastOptions getCastOptions(Context context) {

        return new CastOptions.Builder()
                .setReceiverApplicationId("CAST_APP_ID")
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // No additional session providers are supplied.
        return null;
    }
}
