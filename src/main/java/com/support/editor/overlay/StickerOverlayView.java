package com.support.editor.overlay;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Sticker overlay of the editor. Besides the common drag, scale, rotate and delete, its top-right
 * handle (when offered) mirrors the sticker horizontally.
 */
public class StickerOverlayView extends OverlayView {

    /** Receives the user's actions on a sticker overlay. */
    public interface ImageStickerListener {
        void onDelete();

        void onEdit(StickerOverlayView stickerView);

        void onSelected(StickerOverlayView stickerView);

        void onBringToFront(StickerOverlayView stickerView);
    }

    private ImageStickerListener listener;
    private boolean mirrored;

    public StickerOverlayView(Context context) {
        super(context, 0xFF43A047);
    }

    public void setOperationListener(ImageStickerListener listener) {
        this.listener = listener;
    }

    /** Whether the flip handle is offered. */
    public void setFlipView(Boolean flip) {
        topRightOffered = flip;
        invalidate();
    }

    @Override
    void onTopRightHandle() {
        mirrored = !mirrored;
        invalidate();
    }

    @Override
    void notifyDelete() {
        listener.onDelete();
    }

    @Override
    void notifySelected() {
        listener.onSelected(this);
    }

    @Override
    void notifyBringToFront() {
        listener.onBringToFront(this);
    }

    @Override
    void drawImage(Canvas canvas) {
        if (mirrored) canvas.scale(-1, 1, bitmap.getWidth() / 2f, 0);
        super.drawImage(canvas);
    }
}
