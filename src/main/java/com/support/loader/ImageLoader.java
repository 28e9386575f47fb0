/*
 * Decodes a file twice on the caller's thread: first only its bounds, then the pixels, subsampled
 * by a power of two. The result is the largest such reduction that keeps both sides at least
 * THUMBNAIL_SIZE, and it goes straight into the view.
 */
package com.support.loader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows image files as small thumbnails.
 */
public class ImageLoader {
    private static final int THUMBNAIL_SIZE = 256;

    /**
     * Files need no context; the constructor matches the asset loader's.
     */
    public ImageLoader(Context context) {
    }

    public void displayImage(String filePath, ImageView view) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        // Example: a 4000x3000 file gives 2000x1500, 1000x750 and 500x375 at factors 2, 4 and 8;
        // factor 16 would give 250 wide, so sampling stops at 8.
        while (options.outWidth / (sampleSize * 2) >= THUMBNAIL_SIZE
                && options.outHeight / (sampleSize * 2) >= THUMBNAIL_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // With inJustDecodeBounds cleared, this call decodes pixels at the chosen sample size; a
        // file that cannot be decoded yields null, which leaves the view without an image.
        view.setImageBitmap(BitmapFactory.decodeFile(filePath, options));
    }
}
