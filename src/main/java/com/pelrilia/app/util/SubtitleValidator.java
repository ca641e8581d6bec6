package com.pelrilia.app.util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Checks with a HEAD request whether a subtitle file can be reached. The callback runs on
 * OkHttp's worker thread.
 */
public class SubtitleValidator {

    public interface SubtitleValidationCallback {
        void onResult(boolean subtitleValid);

        void onError(String message);
    }

    public static void validateRemoteSubtitle(String url, String userAgent, SubtitleValidationCallback callback) {
        try {
            // HEAD fetches only the headers, so the file itself is not downloaded.
            Request request = new Request.Builder().url(url).header("User-Agent", userAgent).head().build();
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // e.getMessage() can be null, so onError may get null.
                    callback.onError(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The response is closed to free its connection; isSuccessful reads only the
                    // status code, which stays readable afterwards.
                    response.close();
                    // Any 2xx status counts as valid.
                    callback.onResult(response.isSuccessful());
                }
            });
        } catch (Exception e) {
            // A missing or malformed url or agent ends here.
            callback.onError(e.getMessage());
        }
    }
}
