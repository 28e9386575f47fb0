package com.support.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.support.editor.helper.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads images from an assets folder (frames, stickers).
 */
public class ImageLoader {
    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void load(String name, ImageView view, String folder) {
        view.setImageBitmap(loadBitmap(context, name, folder));
    }

    /**
     * Decodes assets folder/name, or returns null when it cannot be read.
     */
    public static Bitmap loadBitmap(Context context, String name, String folder) {
        try (InputStream in = context.getAssets().open(folder + "/" + name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Logger.logError("ImageLoader", e.getMessage());
            return null;
        }
    }
}
