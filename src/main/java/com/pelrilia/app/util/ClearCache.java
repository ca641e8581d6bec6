/*
 * Recursively deletes a directory's contents and counts what it deletes. Entries whose names
 * contain picasso or image_manager are skipped. It then clears WebView cookies through the
 * application context, and cookie clearing can also be called on its own.
 */
package com.pelrilia.app.util;

import android.content.Context;
import android.webkit.CookieManager;

import com.pelrilia.app.config.ConfigApplication;

import java.io.File;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class ClearCache {

    public static void clearWebCookies(Context context) {

        try {
            // A null callback skips completion notice; flush then persists the removal.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static int clearDirectoryStub(File dir, String logTag) {
        return 0;
    }

    public static int deleteDirectoryContents(File dir, String logTag) {
        int fileCount = 0;
        try {
            if (null != dir && dir.isDirectory()) {
                try {
                    // If listFiles returns null, the loop throws and the inner catch leaves the
                    // count at zero.
                    File[] files = dir.listFiles();
                    for (File file : files) {
                        // Skipping a name also keeps everything inside it, since recursion never
                        // enters it.
                        if (!file.getName().contains("picasso") && !file.getName().contains("image_manager")) {
                            if (file.isDirectory()) {
                                // Children are counted before their parent, so a folder holding
                                // one file counts 2.
                                fileCount += deleteDirectoryContents(file, logTag);
                            }
                            if (file.delete()) {
                                fileCount++;
                            }
                        }
                    }
                } catch (Exception e) {
                    // stop at the first failure and keep the count so far
                }
            }
            // Runs whether or not dir is a directory.
            clearWebCookies(ConfigApplication.CONTEXT);

        }catch (Exception e){
            e.printStackTrace();
        }
        return fileCount;
    }

}
