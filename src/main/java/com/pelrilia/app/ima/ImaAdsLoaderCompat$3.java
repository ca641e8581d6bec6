/*
 * Reports the content playback progress of the owning loader's ExoPlayer to IMA.
 */
package com.pelrilia.app.ima;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

class ImaAdsLoaderCompat$3 implements ContentProgressProvider {
    final ImaAdsLoaderCompat loader;

    ImaAdsLoaderCompat$3(ImaAdsLoaderCompat loader) {
        this.loader = loader;
    }

    @Override
    public VideoProgressUpdate getContentProgress() {
        // Until a player is attached, IMA gets the not-ready marker instead of a position, and the
        // null player is never dereferenced.
        if (ImaAdsLoaderCompat.getPlayer(this.loader) == null) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        // ExoPlayer reports milliseconds and they are passed straight through; five seconds into a
        // one-minute video gives position 5000 and duration 60000.
        return new VideoProgressUpdate(ImaAdsLoaderCompat.getPlayer(this.loader).getCurrentPosition(), ImaAdsLoaderCompat.getPlayer(this.loader).getDuration());
    }
}
