package com.pelrilia.app.util.base64;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Base64;
import android.view.View;

import java.io.InputStream;
import java.net.URL;

/**
 * Image getter for HTML text; context and view must be assigned before use.
 */
public class URLImageBase64Parser implements Html.ImageGetter {
    Context context;
    View view;

    /***
     * Get the Drawable from a base64 data URI or a URL
     */
    @Override
    public Drawable getDrawable(String urlString) {
        // Data URIs are decoded synchronously; everything else loads in the background.
        if (urlString.matches("data:image.*base64.*")) {
            // Removes the prefix through "base64", leaving the comma, and decodes with default
            // flags.
            byte[] decodedString = Base64.decode(urlString.replaceAll("data:image.*base64", ""), 0);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            BitmapDrawable d = new BitmapDrawable(context.getResources(), decodedByte);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
        // The placeholder is returned at once and filled in later; until then it stays empty.
        URLDrawable urlDrawable = new URLDrawable();

        // get the actual source
        ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable);
        asyncTask.execute(urlString);

        // return reference to URLDrawable which will asynchronously load the image specified in the src tag
        return urlDrawable;
    }

    /***
     * Async Task to make http call
     */
    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        URLDrawable target;

        public ImageGetterAsyncTask(URLDrawable target) {
            this.target = target;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            String source = params[0];
            return loadImage(source);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // loading failed, keep the empty placeholder
            if (result == null) {
                return;
            }

            // set the correct bound according to the result from HTTP call
            target.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());

            // change the reference of the current drawable to the result from the HTTP call
            target.drawable = result;

            // redraw the image by invalidating the container
            URLImageBase64Parser.this.view.invalidate();
        }

        /***
         * Get the Drawable from URL
         */
        public Drawable loadImage(String url) {
            try {
                // Performs a blocking network read, so it must run off the main thread.
                InputStream is = (InputStream) new URL(url).getContent();
                Drawable d = Drawable.createFromStream(is, "src");
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            } catch (Exception e) {
                // Any failure, including an undecodable stream, returns null and the placeholder
                // remains empty.
                return null;
            }
        }
    }
}
