package com.support.editor.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Text overlay of the editor: the text image drawn over a "bubble" background bitmap. Its top-right
 * handle asks the listener for a new background colour.
 */
public class TextOverlayView extends OverlayView {

    /** Receives the user's actions on a text overlay. */
    public interface TextStickerListener {
        void onDelete();

        void onEdit(TextOverlayView textStickerView);

        void onSelected(TextOverlayView textStickerView);

        void onBringToFront(TextOverlayView textStickerView);

        void onBackgroundColorRequested(TextOverlayView textStickerView);
    }

    private TextStickerListener listener;
    private Bitmap backgroundImage;

    public TextOverlayView(Context context) {
        super(context, 0xFFFB8C00);
    }

    public void setOperationListener(TextStickerListener listener) {
        this.listener = listener;
    }

    /** Sets the bubble drawn behind the text image, scaled to the text image's bounds. */
    public void setBackgroundImage(Bitmap backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    /** The text image already shows the text; it is kept as the overlay's description. */
    public void setText(String text) {
        setContentDescription(text);
    }

    @Override
    void onTopRightHandle() {
        listener.onBackgroundColorRequested(this);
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
        canvas.drawBitmap(backgroundImage, null, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), imagePaint);
        super.drawImage(canvas);
    }
}
