package com.support.editor.helper;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the Uris that gallery and crop screens hand back into file paths.
 */
public class FileUtils {

    /**
     * A file Uri gives its own path; a content Uri gives a copy of its content in the cache
     * folder. Null when the content cannot be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File copy = new File(context.getCacheDir(), "picked_image");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            AppUtils.copyStream(in, out);
            return copy.getAbsolutePath();
        } catch (IOException e) {
            Logger.logError("getPathFromUri", e.getMessage());
            return null;
        }
    }
}
