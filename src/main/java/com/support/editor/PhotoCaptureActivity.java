/*
 * Keeps a photo file path and a captured image Uri through activity recreation. Both are written
 * into the saved-state Bundle under fixed keys and read back on restore. Other code sets and reads
 * them through the setters and getters.
 */
package com.support.editor;

import android.net.Uri;
import android.os.Bundle;

public class PhotoCaptureActivity extends BaseActivity {

    private String photoPath = null;
    private Uri capturedUri = null;

    public PhotoCaptureActivity() {
    }

    public void setCapturedUri(Uri uri) {
        this.capturedUri = uri;
    }

    public void setPhotoPath(String path) {
        this.photoPath = path;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public Uri getCapturedUri() {
        return capturedUri;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Each key is read only if it is present, so a value that was null at save time leaves the
        // field as it was.
        if (savedInstanceState.containsKey("mCurrentPhotoPath"))
            this.photoPath = savedInstanceState.getString("mCurrentPhotoPath");
        if (savedInstanceState.containsKey("mCapturedImageURI")) {
            // The Uri was saved as its string form and is parsed back here.
            this.capturedUri = Uri.parse(savedInstanceState.getString("mCapturedImageURI"));
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Null fields are skipped, so their keys are absent from the Bundle and are not restored.
        if (this.photoPath != null)
            outState.putString("mCurrentPhotoPath", this.photoPath);
        if (this.capturedUri != null) {
            outState.putString("mCapturedImageURI", this.capturedUri.toString());
        }
        super.onSaveInstanceState(outState);
    }

}
