// Stand-in for SimpleCropView's save callback (com.isseiaoki.simplecropview.callback).
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

/**
 * Hears where the cropped image was saved, or why saving failed.
 */
public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError(Throwable e);
}
