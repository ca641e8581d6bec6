// Small stand-in written for this project for FingerprintJS Android (com.fingerprintjs.android.fingerprint),
// which no registry serves.
package com.fingerprintjs.android.fingerprint;

import android.content.Context;

public class FingerprinterFactory {
    public static Fingerprinter create(Context context) { return new Fingerprinter(context.getApplicationContext()); }
}
