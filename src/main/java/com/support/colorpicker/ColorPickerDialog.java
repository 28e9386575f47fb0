/*
 * Builds a dialog whose content is a five-column grid of square views, one per colour, sized from
 * the screen density. The list starts with the caller's colour and then adds the fixed palette
 * minus any exact match, so that colour is shown once and first. Each square's click handler hands
 * its own captured colour to the listener and then dismisses the dialog.
 */
package com.support.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

import java.util.ArrayList;

/**
 * A dialog with a grid of colour swatches, the initial colour first. Tapping a swatch hands its
 * colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
    private static final int COLUMNS = 5;
    /**
     * Twenty opaque ARGB values, four full rows of COLUMNS; the grid has twenty squares when
     * initialColor is one of them and twenty-one otherwise, with the last one alone on a fifth
     * row.
     */
    private static final int[] PALETTE = {
            Color.BLACK, Color.WHITE, Color.GRAY, Color.LTGRAY, Color.DKGRAY,
            Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
            Color.MAGENTA, 0xFFFF9800, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF009688, 0xFF795548, 0xFF8BC34A, 0xFF000080, 0xFF800000};

    public interface ColorPickListener {
        void onColorSelected(int color);
    }

    public ColorPickerDialog(Context context, int initialColor, final ColorPickListener listener) {
        super(context);
        setTitle("Pick a colour");

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(initialColor);
        for (int color : PALETTE) {
            // Exact int comparison, so a colour that differs only in alpha, such as 0x80000000
            // against Color.BLACK, is kept as a separate square.
            if (color != initialColor) {
                colors.add(color);
            }
        }

        // 40 dp in pixels, truncated; at density 2.0 this is 80 px with a 10 px margin, used both
        // as the grid padding and around each square.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        int margin = size / 8;
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        grid.setPadding(margin, margin, margin, margin);
        for (final int color : colors) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must not be null, but it is only used when a square is tapped;
                    // it runs before dismiss, while the dialog is still showing.
                    listener.onColorSelected(color);
                    dismiss();
                }
            });
            grid.addView(swatch, params);
        }
        setContentView(grid);
    }
}
