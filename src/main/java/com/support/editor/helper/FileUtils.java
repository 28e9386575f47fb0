package com.support.editor.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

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
     * A file Uri gives its own path. A content Uri gives the file its provider names in the
     * "_data" column, or else a copy of its content in the cache folder. Null when the content
     * cannot be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String name = "picked_image";
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex("_data");
                if (dataIndex >= 0 && !cursor.isNull(dataIndex)) {
                    return cursor.getString(dataIndex);
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0 && !cursor.isNull(nameIndex)) {
                    name = new File(cursor.getString(nameIndex)).getName();
                }
            }
        }
        File copy = new File(context.getCacheDir(), name);
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            AppUtils.copyStream(in, out);
            return copy.getAbsolutePath();
        } catch (IOException e) {
            Logger.logError("getPathFromUri", e.getMessage());
            return null;
        }
    }
}
