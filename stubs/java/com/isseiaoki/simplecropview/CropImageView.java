// Stand-in for SimpleCropView's CropImageView (com.isseiaoki.simplecropview).
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An ImageView that outlines the crop frame of its mode and crops the shown bitmap to it: the
 * largest centred frame of the mode's width:height ratio.
 */
public class CropImageView extends ImageView {

    public enum CropMode {
        FREE(0), FIT_IMAGE(0), SQUARE(1), RATIO_4_3(4f / 3), RATIO_16_9(16f / 9),
        RATIO_3_4(3f / 4), RATIO_9_16(9f / 16);

        /** Width divided by height; 0 keeps the whole image. */
        private final float ratio;

        CropMode(float ratio) {
            this.ratio = ratio;
        }
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CropMode cropMode = CropMode.FREE;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF outline = new RectF(frame(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        getImageMatrix().mapRect(outline);
        outline.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(outline, framePaint);
    }

    /**
     * Crops the shown bitmap, hands it to cropCallback, writes it as JPEG to saveUri and tells
     * saveCallback. Runs on the caller's thread; a failure goes to the callback of its step.
     */
    public void startCrop(Uri saveUri, CropCallback cropCallback, SaveCallback saveCallback) {
        Bitmap cropped;
        try {
            Bitmap source = ((BitmapDrawable) getDrawable()).getBitmap();
            Rect frame = frame(source.getWidth(), source.getHeight());
            cropped = Bitmap.createBitmap(source, frame.left, frame.top, frame.width(), frame.height());
        } catch (RuntimeException e) {
            cropCallback.onError(e);
            return;
        }
        cropCallback.onSuccess(cropped);
        try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("Could not write " + saveUri);
            }
        } catch (IOException | RuntimeException e) {
            saveCallback.onError(e);
            return;
        }
        saveCallback.onSuccess(saveUri);
    }

    /** The largest centred frame of the mode's ratio inside a width x height image. */
    private Rect frame(int width, int height) {
        if (cropMode.ratio == 0) {
            return new Rect(0, 0, width, height);
        }
        int w = width;
        int h = Math.max(1, Math.round(width / cropMode.ratio));
        if (h > height) {
            h = height;
            w = Math.max(1, Math.round(height * cropMode.ratio));
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }
}
