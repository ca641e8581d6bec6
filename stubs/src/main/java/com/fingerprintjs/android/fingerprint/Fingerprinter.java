// Small stand-in written for this project for FingerprintJS Android (com.fingerprintjs.android.fingerprint),
// which no registry serves: the device id is Settings.Secure.ANDROID_ID, the fingerprint a SHA-256 of it
// and the build's identity (which also gives the id where ANDROID_ID is missing).
package com.fingerprintjs.android.fingerprint;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class Fingerprinter {
    public enum Version { V_5 }

    public static class DeviceIdResult {
        private final String deviceId;
        DeviceIdResult(String deviceId) { this.deviceId = deviceId; }
        public String getDeviceId() { return deviceId; }
    }

    private final Context context;

    Fingerprinter(Context context) { this.context = context; }

    private String androidId() { return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); }

    // a device without ANDROID_ID gets the first 16 digits of its fingerprint
    public void getDeviceId(Version version, Function1<DeviceIdResult, Unit> listener) {
        // The version argument is ignored in this stub, while the library uses it to choose which
        // signals make up the id and the fingerprint.
        String id = androidId();
        listener.invoke(new DeviceIdResult(id != null ? id : fingerprint().substring(0, 16)));
    }

    public void getFingerprint(Version version, Function1<String, Unit> listener) { listener.invoke(fingerprint()); }

    private String fingerprint() {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((androidId() + Build.FINGERPRINT + Build.HARDWARE + Build.MODEL).getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
