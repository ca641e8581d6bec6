/*
 * Connects the IMA SDK to an ExoPlayer. The companion listener classes use its static accessors to
 * read the player and the error listener, store the AdsManager delivered on load, and then trigger
 * initAdsManager. That method registers error and event listeners on the manager, which log each
 * callback and pass it on to the optional AdErrorListener or AdEventListener, and then initializes
 * the manager with default rendering settings. The player and both outer listeners are fields
 * shared by all these callbacks, and each use checks them for null. The inner VideoAdPlayerImpl
 * maps IMA ad-playback commands onto the same player.
 */
package com.pelrilia.app.ima;

import android.util.Log;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.BaseManager;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class ImaAdsLoaderCompat {
    
    /**
     * One SDK factory is taken when the object is created and is later used to build the rendering
     * settings during initialization.
     */
    private ImaSdkFactory imaSdkFactory = ImaSdkFactory.getInstance();
    /**
     * Set by the ads-loaded callback and null until then; while it is null, initAdsManager returns
     * at once.
     */
    private AdsManager adsManager;
    /**
     * Shared by the content progress provider and VideoAdPlayerImpl; each of them treats null as
     * not ready or skips the action.
     */
    private SimpleExoPlayer player;
    /**
     * Optional callbacks; while they are null, errors and events are only logged.
     */
    private AdErrorListener adErrorListener;
    private AdEventListener adEventListener;

    /**
     * These static accessors let the separate listener classes reach the private fields of a given
     * loader instance.
     */
    static AdErrorListener getAdErrorListener(ImaAdsLoaderCompat compat) {
        return compat.adErrorListener;
    }

    static SimpleExoPlayer getPlayer(ImaAdsLoaderCompat compat) {
        return compat.player;
    }

    static void setAdsManager(ImaAdsLoaderCompat compat, AdsManager adsManager) {
        compat.adsManager = adsManager;
    }

    /**
     * Must be called after setAdsManager; on a loader whose manager is still null it has no
     * effect.
     */
    static void startAdsManager(ImaAdsLoaderCompat compat) {
        compat.initAdsManager();
    }

    // Attaches the error and event listeners to the loaded AdsManager and initializes it.
    private void initAdsManager() {
        BaseManager manager = adsManager;
        // Guards against a call that arrives before any manager has been stored.
        if (manager == null) {
            return;
        }
        // Any exception from registering the listeners or from init is logged and swallowed, so
        // the ads-loaded callback does not throw.
        try {
            // Errors raised by the manager are logged with a different prefix from loader errors,
            // then relayed to the same outer listener.
            manager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                @Override
                public void onAdError(AdErrorEvent event) {
                    Log.e("ImaAdsLoaderCompat", "AdsManager Error: " + event.getError().getMessage());
                    if (adErrorListener != null) {
                        adErrorListener.onAdError(event);
                    }
                }
            });
            // Each event is relayed together with the ad returned by event.getAd().
            adsManager.addAdEventListener(new AdEvent.AdEventListener() {
                @Override
                public void onAdEvent(AdEvent event) {
                    Log.d("ImaAdsLoaderCompat", "Ad Event: " + event.getType());
                    if (adEventListener != null) {
                        adEventListener.onAdEvent2(event, event.getAd());
                    }
                }
            });
            // The listeners are added before init, so callbacks raised during or after
            // initialization reach them.
            AdsRenderingSettings settings = imaSdkFactory.createAdsRenderingSettings();
            adsManager.init(settings);
        } catch (Exception e) {
            Log.e("ImaAdsLoaderCompat", "Error initializing AdsManager", e);
        }
    }
    
    public static class Builder {
    }
    
    /**
     * Receives errors from two sources: the loader-level listener class and the manager listener
     * registered in initAdsManager.
     */
    public interface AdErrorListener {
        void onAdError(AdErrorEvent error);
    }
    
    /**
     * Receives each manager event together with the ad it concerns.
     */
    public interface AdEventListener {
        void onAdEvent2(AdEvent event, Ad ad);
    }
    
    /**
     * Maps IMA's video ad player contract onto the shared ExoPlayer: progress and volume are read
     * from it, and play, pause and stop set its play-when-ready flag. Callback registration,
     * loading and release only log or do nothing.
     */
    private class VideoAdPlayerImpl implements VideoAdPlayer {
        
        @Override
        public void addCallback(VideoAdPlayerCallback callback) {
        }
        
        @Override
        public void removeCallback(VideoAdPlayerCallback callback) {
        }
        
        @Override
        public VideoProgressUpdate getAdProgress() {
            if (player == null) {
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }
            long position = player.getCurrentPosition();
            long duration = player.getDuration();
            return new VideoProgressUpdate(position, duration);
        }
        
        @Override
        public int getVolume() {
            if (player != null) {
                // ExoPlayer volume runs from 0.0 to 1.0 and IMA expects a percentage, so 0.5
                // becomes 50; the cast truncates, so 0.333 gives 33.
                return (int) (player.getVolume() * 100);
            }
            // Full volume is reported when no player is attached.
            return 100;
        }
        
        @Override
        public void loadAd(AdMediaInfo mediaInfo, AdPodInfo adPodInfo) {
            android.util.Log.d("ImaAdsLoaderCompat", "Loading ad: " + (mediaInfo != null ? mediaInfo.getUrl() : "null"));
        }
        
        @Override
        public void pauseAd(AdMediaInfo mediaInfo) {
            // Pause and stop both just clear play-when-ready, so the player keeps its current
            // position and media.
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        }
        
        @Override
        public void playAd(AdMediaInfo mediaInfo) {
            if (player != null) {
                player.setPlayWhenReady(true);
            }
        }
        
        @Override
        public void release() {
            android.util.Log.d("ImaAdsLoaderCompat", "VideoAdPlayer released");
        }
        
        @Override
        public void stopAd(AdMediaInfo mediaInfo) {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        }
    }
}
