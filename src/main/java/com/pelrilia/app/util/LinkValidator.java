/*
 * Checks a batch of movie download links in parallel with HTTP HEAD requests and keeps only those
 * that answer with a success status. validateLinks stores the user agent, starts one async task
 * per link on a single shared OkHttp client, then waits for all of them. Each surviving link may
 * have its size rewritten from the Content-Length header. The callback receives the valid links in
 * their original order.
 */
package com.pelrilia.app.util;

import android.util.Log;

import com.pelrilia.app.model.movie.MovieDownloadLinks;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LinkValidator {
    /**
     * Static state shared by every request in flight; each validateLinks call replaces it.
     */
    private static String userAgent;

    /**
     * Built once per batch. Connect, read and write each time out after 5 seconds, and HTTP and
     * HTTPS redirects are followed.
     */
    private static OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .build();
    }


    /**
     * Integer division rounds down. For example, a Content-Length of 5,767,168 bytes gives 5 MB,
     * while 500,000 bytes gives 0, so the existing size is kept. A missing or non-numeric header
     * also leaves the size unchanged.
     */
    private static void applyContentLengthSize(MovieDownloadLinks link, Response response) {
        try {
            String contentLength = response.header("Content-Length");
            if (contentLength != null) {
                long sizeBytes = Long.parseLong(contentLength);
                int sizeMb = (int) (sizeBytes / (1024 * 1024));
                if (sizeMb > 0) {
                    link.setSize(sizeMb);
                }
            }
        } catch (NumberFormatException e) {
            // Ignore, keep existing size
        }
    }

    public static void validateLinks(List<MovieDownloadLinks> links,
                                     String agent,
                                     ValidationCallback callback) {
        userAgent = agent;
        // A null or empty list is passed straight to onSuccess, synchronously, on the caller's
        // thread.
        if (links == null || links.isEmpty()) {
            callback.onSuccess(links);
            return;
        }
        CompletableFuture<List<MovieDownloadLinks>> future = validateAllAsync(links);
        // exceptionally is chained after thenAccept, so an exception thrown by onSuccess itself is
        // also delivered to onError, wrapped in a new Exception.
        future.thenAccept(callback::onSuccess)
                .exceptionally(throwable -> {
                    callback.onError(new Exception(throwable));
                    return null;
                });
    }


    /**
     * Each per-link task returns the link or null. Once all tasks finish, the results are joined
     * in input order and the nulls are dropped, so links that failed or were invalid disappear
     * from the result.
     */
    private static CompletableFuture<List<MovieDownloadLinks>> validateAllAsync(List<MovieDownloadLinks> links) {
        OkHttpClient client = createHttpClient();

        List<CompletableFuture<MovieDownloadLinks>> futures = links.stream()
                .map(link -> validateSingleLinkAsync(link, client))
                .collect(Collectors.toList());

        return CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]))
                .thenApply(v -> futures.stream()
                        .map(CompletableFuture::join)
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList()));
    }

    /**
     * Runs on the default async executor, not the caller's thread. Every failure, including
     * timeouts and malformed URLs, becomes a null result instead of an exception.
     */
    private static CompletableFuture<MovieDownloadLinks> validateSingleLinkAsync(MovieDownloadLinks link,
                                                                                 OkHttpClient client) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                // Links whose text fails TextValidation are dropped without any network call.
                if (!TextValidation.isValid(link.getLink())) {
                    return null;
                }
                Log.d("emi", "validateSingleLinkAsync: " + link.getLink());
                // A HEAD request fetches only the headers, enough for the status code and
                // Content-Length.
                Request request = new Request.Builder()
                        .url(link.getLink())
                        .head()
                        .addHeader("User-Agent", userAgent)
                        .build();

                // try-with-resources closes the response, which releases the connection back to
                // the client.
                try (Response response = client.newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        applyContentLengthSize(link, response);
                        Log.d("emi", "validateSingleLinkAsync:--OK " + link.getSize() + " " + link.getLink());
                        return link;
                    }
                    Log.d("emi", "NOT OK " + link.getLink());
                    return null;
                }
            } catch (Exception e) {
                Log.d("emi", "NOT OK222 " + e.getMessage() + " " + link.getLink());
                return null;
            }
        });
    }

    public interface ValidationCallback {

        void onSuccess(List<MovieDownloadLinks> validLinks);

        void onError(Exception e);

    }

}
