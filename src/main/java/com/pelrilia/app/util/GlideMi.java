/*
 * Wraps Coil behind a lazily created singleton that lazily owns one ImageLoader built from the
 * application context. loadImage forwards to loadImageWithOptions with center-crop and no shape
 * transformation. loadImageWithOptions configures the view's scale type and an ImageRequest
 * targeting the view. loadBitmap instead delivers a software Bitmap or a fallback through
 * BitmapCallback. Every request is enqueued asynchronously on the shared loader.
 */
package com.pelrilia.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;
import coil.transform.CircleCropTransformation;
import coil.transform.RoundedCornersTransformation;

public class GlideMi {

    public enum ScaleType {
        CENTER_CROP,
        FIT_CENTER,
        NONE
    }

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
        void onBitmapFallback(Bitmap fallback);
    }

    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully
     * constructed object.
     */
    private static volatile GlideMi instance;

    /**
     * Created on first use and then reused, whatever Context later calls pass in.
     */
    private ImageLoader imageLoader = null;

    private GlideMi() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * loaders; the application context keeps an activity from being held by the loader.
     */
    private ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            synchronized (this) {
                if (imageLoader == null) {
                    imageLoader = Coil.imageLoader(context.getApplicationContext());
                }
            }
        }
        return imageLoader;
    }

    public static GlideMi getInstance() {
        if (instance == null) {
            synchronized (GlideMi.class) {
                if (instance == null) {
                    instance = new GlideMi();
                }
            }
        }
        return instance;
    }

    public void loadImage(Context context, String url, ImageView imageView, int placeholderRes, int errorRes, ImageRequest.Listener listener, boolean fade) {
        loadImageWithOptions(context, url, imageView, placeholderRes, errorRes, listener, fade, false, false, ScaleType.CENTER_CROP);
    }

    public void loadImageWithOptions(Context context, String url, ImageView imageView, int placeholderRes, int errorRes,
                                     ImageRequest.Listener listener, boolean fade, boolean rounded, boolean circleCrop,
                                     ScaleType scaleType) {
        // NONE leaves whatever scale type the ImageView already has.
        if (scaleType == ScaleType.CENTER_CROP) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (scaleType == ScaleType.FIT_CENTER) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        ImageRequest.Builder requestBuilder = new ImageRequest.Builder(context)
                .data(url)
                .target(imageView);

        // A resource id of 0 means "none", so no placeholder or error drawable is set.
        if (placeholderRes != 0) {
            requestBuilder.placeholder(placeholderRes);
        }
        if (errorRes != 0) {
            requestBuilder.error(errorRes);
        }
        if (fade) {
            // The second call sets the crossfade duration to 300 ms.
            requestBuilder.crossfade(true);
            requestBuilder.crossfade(300);
        } else {
            requestBuilder.crossfade(false);
        }
        // circleCrop takes precedence; if both flags are true, only the circle crop applies. The
        // rounded corner radius is 64 on all corners.
        if (circleCrop) {
            requestBuilder.transformations(new CircleCropTransformation());
        } else if (rounded) {
            requestBuilder.transformations(new RoundedCornersTransformation(64));
        }
        if (listener != null) {
            requestBuilder.listener(listener);
        }
        ImageRequest request = requestBuilder.build();
        // enqueue returns at once; the image lands in the view, and the listener fires, later.
        getImageLoader(context).enqueue(request);
    }

    public void loadBitmap(Context context, String url, int errorResId, BitmapCallback callback) {
        ImageRequest request = new ImageRequest.Builder(context)
                .data(url)
                .allowHardware(false)
                .listener(new ImageRequest.Listener() {
                    @Override
                    public void onSuccess(ImageRequest request, SuccessResult result) {
                        Drawable drawable = result.getDrawable();
                        // A successful result that is not a BitmapDrawable is reported through
                        // onBitmapFallback, not onBitmapReady.
                        if (drawable instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            callback.onBitmapReady(bitmap);
                        } else {
                            // With errorResId of 0, a 1×1 ALPHA_8 bitmap is used in place of a
                            // decoded resource.
                            Bitmap errorBitmap = errorResId != 0
                                    ? BitmapFactory.decodeResource(context.getResources(), errorResId)
                                    : Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
                            callback.onBitmapFallback(errorBitmap);
                        }
                    }

                    @Override
                    public void onError(ImageRequest request, ErrorResult result) {
                        // Same fallback rule as a non-bitmap success: decode errorResId, or a 1×1
                        // ALPHA_8 bitmap when it is 0.
                        Bitmap errorBitmap = errorResId != 0
                                ? BitmapFactory.decodeResource(context.getResources(), errorResId)
                                : Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
                        callback.onBitmapFallback(errorBitmap);
                    }
                })
                .build();
        getImageLoader(context).enqueue(request);
    }
}
