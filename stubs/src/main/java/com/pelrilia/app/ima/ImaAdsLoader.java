// Stand-in for media3's IMA ads loader (media3-exoplayer-ima is not served), written for this project.
// It is an ad service, so it requests and plays no ad: each ad-tagged item gets an empty ad plan and plays its content,
// and the app's error listener hears of the empty answer, as from an ad server that has no ad to give.
package com.pelrilia.app.ima;

import android.content.Context;

import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.AdViewProvider;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.source.ads.AdsLoader;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;

import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;

import java.io.IOException;

public final class ImaAdsLoader implements AdsLoader {
    private AdErrorEvent.AdErrorListener adErrorListener;

    public static final class Builder {
        private final ImaAdsLoader loader = new ImaAdsLoader();

        public Builder(Context context) {
        }

        /**
         * The listener is dropped, so no AdEvent ever reaches the app, while the real loader
         * passes ad events to it.
         */
        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
            return this;
        }

        public Builder setAdErrorListener(AdErrorEvent.AdErrorListener adErrorListener) {
            loader.adErrorListener = adErrorListener;
            return this;
        }

        public Builder setDebugModeEnabled(boolean debugModeEnabled) {
            return this;
        }

        public ImaAdsLoader build() {
            return loader;
        }
    }

    public void skipAd() {
    }

    @Override
    public void setPlayer(Player player) {
    }

    @Override
    public void release() {
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
    }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId, AdViewProvider adViewProvider, EventListener eventListener) {
        eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
        if (adErrorListener == null) return;
        AdError empty = new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_EMPTY_RESPONSE, "no ad");
        adErrorListener.onAdError(new AdErrorEvent() {
            @Override
            public AdError getError() {
                return empty;
            }

            @Override
            public Object getUserRequestContext() {
                return null;
            }
        });
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup, IOException exception) {
    }
}
