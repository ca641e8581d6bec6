/*
 * Logs errors reported by the IMA ads loader and passes each one on to the error listener of the
 * owning ImaAdsLoaderCompat, when one is set.
 */
package com.pelrilia.app.ima;

import android.util.Log;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;

class ImaAdsLoaderCompat$1 implements AdErrorEvent.AdErrorListener {
    final ImaAdsLoaderCompat loader;

    ImaAdsLoaderCompat$1(ImaAdsLoaderCompat loader) {
        this.loader = loader;
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        Log.e("ImaAdsLoaderCompat", "Ad Error: " + adErrorEvent.getError().getMessage());
        // The listener is optional, so it is checked for null before the event is relayed.
        if (ImaAdsLoaderCompat.getAdErrorListener(this.loader) != null) {
            ImaAdsLoaderCompat.getAdErrorListener(this.loader).onAdError(adErrorEvent);
        }
    }
}
