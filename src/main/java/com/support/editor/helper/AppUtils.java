/*
 * Stateless static helpers called directly by the screens. The bundled data takes one path: an
 * asset is copied into a folder, unzipped there, and databaseExists checks for the resulting
 * shayari.db that DatabaseHelper opens. Saved images take another: saveBitmapToSdcard returns an
 * absolute path, and shareImage, setImageAs and setWallpaper each take such a path. The two intent
 * helpers wrap that path in a FileProvider content Uri. copyStream is shared with FileUtils and
 * never closes the streams it is given.
 */
package com.support.editor.helper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.write.shayari.hindi.photo.editor.free.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static helpers shared by the screens: text checks, toasts, the bundled data files, assets,
 * saving and sharing images, and the store pages.
 */
public class AppUtils {
    /**
     * Folder under the external storage root; each saved PNG is named Shayari_ plus the current
     * time in milliseconds.
     */
    private static final String SAVE_FOLDER = "Hindi Photo Shayari";
    /**
     * Web prefix that shareAppLink completes with the package name, unlike openAppInMarket, which
     * uses the market scheme.
     */
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    public static boolean isNotBlank(String text) {
        // trim strips leading and trailing characters up to the space character, so "  " and "\n"
        // count as blank, and so does null.
        return text != null && !text.trim().isEmpty();
    }

    public static boolean hasText(TextView view) {
        return isNotBlank(view.getText().toString());
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network; the null check turns
        // that case into false.
        return info != null && info.isConnected();
    }

    public static void setupStatusBar(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.BLACK);
    }

    public static boolean databaseExists(Context context) {
        // Same file name and folder that DatabaseHelper.openDatabase opens.
        return new File(context.getFilesDir(), "shayari.db").exists();
    }

    public static boolean zipFileExists(Context context) {
        return new File(context.getFilesDir(), "shayari.zip").exists();
    }

    public static void copyAssetToFile(Context context, String assetName, String dir, String fileName) throws IOException {
        // Overwrites any existing file of that name; try-with-resources closes both streams even
        // when the copy fails, and the IOException still reaches the caller.
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            copyStream(in, out);
        }
    }

    /**
     * Extracts every entry of dir + zipName into dir.
     */
    public static boolean unzip(String dir, String zipName) {
        // Each entry's name is resolved against dir as it stands. Any IOException, whether opening
        // the archive or writing an entry, ends the loop and yields false, and files already
        // extracted stay in place.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(dir, zipName)))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                try (OutputStream out = new FileOutputStream(new File(dir, entry.getName()))) {
                    // ZipInputStream.read returns -1 at the end of the current entry, so each
                    // output file receives exactly one entry before getNextEntry moves on.
                    copyStream(zip, out);
                }
            }
            return true;
        } catch (IOException e) {
            Logger.logError("unzip", e.getMessage());
            return false;
        }
    }

    /**
     * Names of the files in an assets folder, sorted; empty when the folder cannot be read.
     */
    public static ArrayList<String> listAssetFiles(Context context, String folder) {
        ArrayList<String> names = new ArrayList<>();
        try {
            names.addAll(Arrays.asList(context.getAssets().list(folder)));
        } catch (IOException e) {
            Logger.logError("listAssetFiles", e.getMessage());
        }
        // Natural String order, so "10.png" sorts before "2.png"; getAssetFileName indexes into
        // this same order.
        Collections.sort(names);
        return names;
    }

    public static String getAssetFileName(Context context, String folder, int index) {
        ArrayList<String> names = listAssetFiles(context, folder);
        // A negative or too-large index gives an empty string rather than an exception; each call
        // lists the folder again.
        return index >= 0 && index < names.size() ? names.get(index) : "";
    }

    public static ArrayList<String> listFontFiles(Context context) {
        return listAssetFiles(context, "fonts");
    }

    /**
     * Writes the bitmap as a new PNG in the "Hindi Photo Shayari" folder of external storage and
     * returns its path, or null when it cannot be written.
     */
    public static String saveBitmapToSdcard(Context context, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), SAVE_FOLDER);
        // The result of mkdirs is not checked; if the folder is missing, FileOutputStream throws
        // and the method returns null.
        dir.mkdirs();
        File file = new File(dir, "Shayari_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.logError("saveBitmapToSdcard", e.getMessage());
            return null;
        }
    }

    /**
     * Tells the system media database about a saved file.
     */
    public static void scanMediaFile(Context context, File file) {
        // With no MIME types and no callback, the scan runs in the background and the caller is
        // not told when it finishes.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static void shareImage(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, contentUri(context, path));
        // The content Uri plus this read grant let the chosen app open the file without having
        // storage access itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share Image"));
    }

    public static void setImageAs(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(contentUri(context, path), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Set as"));
    }

    public static void setWallpaper(Context context, String path) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                // decodeFile returns null for a missing or undecodable file; throwing here sends
                // that case to the same log entry and failure toast as a setBitmap error.
                throw new IOException("Cannot decode " + path);
            }
            WallpaperManager.getInstance(context).setBitmap(bitmap);
            showToast(context, "Wallpaper set successfully");
        } catch (Exception e) {
            Logger.logError("setWallpaper", e.getMessage());
            showToast(context, "Could not set wallpaper");
        }
    }

    public static void openAppInMarket(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public static void shareAppLink(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, STORE_URL + packageName);
        context.startActivity(Intent.createChooser(intent, "Share App"));
    }

    public static void openMoreApps(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.more_apps_url))));
    }

    /**
     * The suggestion server's request address for a typed word.
     */
    public static String decryptWithSuffix(Context context, String word) throws UnsupportedEncodingException {
        // The word is form-encoded as UTF-8, so "dil se" becomes "dil+se", and it is appended
        // directly after the resource string.
        return context.getString(R.string.suggestion_server_url) + URLEncoder.encode(word, "UTF-8");
    }

    private static Uri contentUri(Context context, String path) {
        // The authority is the package name plus ".provider"; getUriForFile throws
        // IllegalArgumentException for a path outside the provider's configured roots.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
    }

    static void copyStream(InputStream in, OutputStream out) throws IOException {
        // An 8 KB buffer; only the count actually read is written on each pass, so a short final
        // read copies no stale bytes.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
