/*
 * Handles the IMA ads-loaded callback by storing the delivered AdsManager in the owning loader and
 * then initializing it.
 */
package com.pelrilia.app.ima;

import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;

class ImaAdsLoaderCompat$2 implements AdsLoader.AdsLoadedListener {
    final ImaAdsLoaderCompat loader;

    ImaAdsLoaderCompat$2(ImaAdsLoaderCompat loader) {
        this.loader = loader;
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        // The manager must be stored first, because startAdsManager reads that field and does
        // nothing while it is null.
        ImaAdsLoaderCompat.setAdsManager(this.loader, adsManagerLoadedEvent.getAdsManager());
        ImaAdsLoaderCompat.startAdsManager(this.loader);
    }
}
