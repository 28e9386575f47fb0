/*
 * A touch state machine drives each overlay. ACTION_DOWN picks one of four modes by hit-testing
 * the handles and then the image body, ACTION_MOVE changes the matrix according to that mode, and
 * ACTION_UP or ACTION_CANCEL resets it. The matrix maps bitmap pixels to view coordinates and is
 * the only placement state. Drawing, hit tests and scaling all use corner positions that
 * mapCorners recomputes from the matrix just before use. Subclasses supply the four hooks and may
 * add drawing around drawImage.
 */
package com.support.editor.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Common part of the editor's overlays: a bitmap placed by a Matrix, which the user drags, scales
 * and rotates by its bottom-right handle and deletes by its top-left handle. What the top-right
 * handle does is up to the subclass. The border and handles are drawn only in edit mode.
 */
abstract class OverlayView extends View {

    /**
     * MODE_TAP marks a gesture that began on a delete or top-right handle; its later moves change
     * nothing but are still consumed.
     */
    private static final int MODE_NONE = 0, MODE_TAP = 1, MODE_DRAG = 2, MODE_SCALE = 3;
    // Corner indexes into corners (pairs): top-left, top-right, bottom-right.
    private static final int TOP_LEFT = 0, TOP_RIGHT = 1, BOTTOM_RIGHT = 2;

    Bitmap bitmap;
    final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * startMatrix holds the matrix at the start of a scale gesture, so each move is computed from
     * that snapshot instead of compounding.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    /**
     * Four x,y pairs in view coordinates, in the order top-left, top-right, bottom-right,
     * bottom-left, as set by mapCorners.
     */
    private final float[] corners = new float[8];
    /**
     * 12 dp, used both as the drawn handle radius and as the touch distance for a handle hit.
     */
    private final float radius;
    private final int topRightColor;
    private boolean inEdit;
    private int mode = MODE_NONE;
    private float lastX, lastY, centerX, centerY, startDistance, startAngle, startDiagonal;

    OverlayView(Context context, int topRightColor) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        radius = 12 * density;
        this.topRightColor = topRightColor;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
    }

    /** Set once, before the overlay is laid out. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /** Whether the top-right handle is offered. */
    boolean topRightOffered = true;

    abstract void onTopRightHandle();

    abstract void notifyDelete();

    abstract void notifySelected();

    abstract void notifyBringToFront();

    /** Draws the image in bitmap coordinates; the canvas already carries the matrix. */
    void drawImage(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, imagePaint);
    }

    /**
     * Centres the bitmap when the view first gets its size, scaled down to fit half the view if
     * large.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first sizing, when the old size is zero, places the image; later resizes keep
        // what the user has done.
        if (bitmap == null || oldw != 0 || oldh != 0) return;
        // Example: a 1080x1920 view and an 800x600 bitmap give min(540/800, 960/600) = 0.675,
        // capped at 1, so the image is 540x405, offset to (270, 757.5).
        float scale = Math.min(1f, Math.min(w / 2f / bitmap.getWidth(), h / 2f / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        // save and restore keep the matrix off the canvas for the border, because the corners are
        // already in view coordinates.
        canvas.save();
        canvas.concat(matrix);
        drawImage(canvas);
        canvas.restore();
        if (!inEdit) return;

        mapCorners();
        for (int i = 0; i < 4; i++) {
            // Wraps around, so i = 3 joins the bottom-left corner back to the top-left one.
            int j = (i + 1) % 4;
            canvas.drawLine(corners[2 * i], corners[2 * i + 1], corners[2 * j], corners[2 * j + 1], borderPaint);
        }
        drawHandle(canvas, TOP_LEFT, 0xFFE53935);
        drawHandle(canvas, BOTTOM_RIGHT, 0xFF1E88E5);
        if (topRightOffered) drawHandle(canvas, TOP_RIGHT, topRightColor);
    }

    private void drawHandle(Canvas canvas, int corner, int color) {
        handlePaint.setColor(color);
        canvas.drawCircle(corners[2 * corner], corners[2 * corner + 1], radius, handlePaint);
        canvas.drawCircle(corners[2 * corner], corners[2 * corner + 1], radius, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (bitmap == null) return false;
                mapCorners();
                // The tests run in order: delete, top-right, scale, body. On a very small image
                // where the handles overlap, the earliest match wins, and delete fires as soon as
                // the finger touches down.
                if (inEdit && near(TOP_LEFT, x, y)) {
                    mode = MODE_TAP;
                    notifyDelete();
                } else if (inEdit && topRightOffered && near(TOP_RIGHT, x, y)) {
                    mode = MODE_TAP;
                    onTopRightHandle();
                } else if (inEdit && near(BOTTOM_RIGHT, x, y)) {
                    startScale(x, y);
                } else if (inside(x, y)) {
                    mode = MODE_DRAG;
                    lastX = x;
                    lastY = y;
                    // Selection is reported only when the overlay is not already in edit mode,
                    // while the bring-to-front notice and the z-order change happen on every body
                    // touch.
                    if (!inEdit) notifySelected();
                    notifyBringToFront();
                    bringToFront();
                } else {
                    // Returning false on DOWN declines the gesture, so this view gets none of its
                    // later events and views behind it can take the touch.
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == MODE_SCALE) {
                    scaleRotate(x, y);
                }
                invalidate();
                return mode != MODE_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Consumes the UP or CANCEL only when this view started the gesture.
                boolean started = mode != MODE_NONE;
                mode = MODE_NONE;
                return started;
            default:
                return mode != MODE_NONE;
        }
    }

    private void startScale(float x, float y) {
        mode = MODE_SCALE;
        startMatrix.set(matrix);
        // The bitmap centre is mapped into view coordinates and serves as the fixed pivot for the
        // whole scale gesture.
        float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(center);
        centerX = center[0];
        centerY = center[1];
        startDistance = (float) Math.hypot(x - centerX, y - centerY);
        startAngle = (float) Math.atan2(y - centerY, x - centerX);
        // On-screen length of the diagonal from top-left to bottom-right, measured from corners
        // refreshed on ACTION_DOWN.
        startDiagonal = (float) Math.hypot(corners[4] - corners[0], corners[5] - corners[1]);
    }

    /** Scales and rotates about the image centre so the dragged corner follows the finger. */
    private void scaleRotate(float x, float y) {
        // Scale is the finger's distance from the centre relative to where it started, with a
        // floor that keeps the diagonal at least 4 handle radii long. Example: startDistance 100
        // and startDiagonal 300 with radius 24 give a floor of 0.32, so a finger at 50 gives 0.5,
        // and a finger at 20 gives 0.2, which is raised to 0.32.
        float scale = Math.max((float) Math.hypot(x - centerX, y - centerY) / startDistance, 4 * radius / startDiagonal);
        float degrees = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX) - startAngle);
        // Resetting to the snapshot makes each move absolute relative to the gesture start, so
        // rounding errors do not build up.
        matrix.set(startMatrix);
        matrix.postScale(scale, scale, centerX, centerY);
        matrix.postRotate(degrees, centerX, centerY);
    }

    private void mapCorners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // Source corners of the unscaled bitmap in the same order corners stores them.
        matrix.mapPoints(corners, new float[]{0, 0, w, 0, w, h, 0, h});
    }

    private boolean near(int corner, float x, float y) {
        return Math.hypot(corners[2 * corner] - x, corners[2 * corner + 1] - y) <= radius;
    }

    private boolean inside(float x, float y) {
        // Mapping the touch back into bitmap pixels reduces a hit test on a rotated, scaled image
        // to a plain rectangle check, edges included.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }
}
