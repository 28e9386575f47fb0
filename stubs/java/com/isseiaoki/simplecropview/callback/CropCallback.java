// Stand-in for SimpleCropView's crop callback (com.isseiaoki.simplecropview.callback).
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

/**
 * Hears the cropped bitmap, or why cropping failed.
 */
public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError(Throwable e);
}
