/*
 * Holds a single fraction, position, from which the whole-number value is derived by rounding.
 * Touches map the finger's x onto a track inset by the padding and the thumb radius, and setValue
 * converts a value into that same fraction. setPosition is the one place that changes the state,
 * redraws and notifies the listener. The range and starting value are read from layout attributes
 * once, in the constructor.
 */
package com.support.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.write.shayari.hindi.photo.editor.free.R;

/**
 * A horizontal slider over the whole numbers sl_minValue..sl_maxValue set in the layout. Its
 * position runs from 0 to 1; dragging the thumb moves it and tells the listener.
 */
public class Slider extends View {

    public interface OnPositionChangeListener {
        void onPositionChanged(Slider view, float oldPos, float newPos, int oldValue, int newValue);
    }

    /**
     * Fixed after construction; the range is maxValue - minValue, which toPosition divides by.
     */
    private final int minValue;
    private final int maxValue;
    /**
     * Touch input keeps it within 0..1; setValue converts without clamping, so a value outside
     * min..max gives a position outside that range.
     */
    private float position;
    private OnPositionChangeListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Slider);
        minValue = a.getInt(R.styleable.Slider_sl_minValue, 0);
        maxValue = a.getInt(R.styleable.Slider_sl_maxValue, 100);
        // With no sl_value attribute the value defaults to minValue, which is position 0.
        int value = a.getInt(R.styleable.Slider_sl_value, minValue);
        a.recycle();

        density = getResources().getDisplayMetrics().density;
        position = toPosition(value);
        trackPaint.setColor(0xFFBDBDBD);
        trackPaint.setStrokeWidth(2 * density);
        activePaint.setColor(0xFF009688);
        activePaint.setStrokeWidth(2 * density);
    }

    public int getValue() {
        // Example: min 10, max 50 and position 0.33 give 10 + round(13.2) = 23.
        return minValue + Math.round(position * (maxValue - minValue));
    }

    /**
     * Moves the thumb to the value. The change is not animated.
     */
    public void setValue(float value, boolean animate) {
        // The animate flag is not read; the value is turned into a fraction, e.g. 25 on 0..100
        // becomes 0.25.
        setPosition(toPosition(value));
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    private float toPosition(float value) {
        return (value - minValue) / (maxValue - minValue);
    }

    private void setPosition(float newPosition) {
        // An unchanged position causes no redraw and no callback; dragging past the end keeps
        // clamping to 1, so the listener fires only once there.
        if (newPosition == position) {
            return;
        }
        float oldPosition = position;
        // Read before position is assigned, since getValue derives from it.
        int oldValue = getValue();
        position = newPosition;
        invalidate();
        if (listener != null) {
            // Both fractions and both rounded values are passed; the two values can be equal when
            // the position moves within one rounding step.
            listener.onPositionChanged(this, oldPosition, position, oldValue, getValue());
        }
    }

    private float thumbRadius() {
        return 8 * density;
    }

    private float trackStart() {
        // The thumb radius is added so that at 0 and 1 the whole thumb circle stays inside the
        // padding.
        return getPaddingLeft() + thumbRadius();
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float length = trackEnd() - trackStart();
            // Example: width 300 px, no padding and density 2 give a track from 16 to 284, length
            // 268; a touch at x = 150 gives 134/268 = 0.5.
            setPosition(Math.max(0, Math.min(1, (event.getX() - trackStart()) / length)));
        }
        // Always true, so the slider keeps the whole gesture; UP and CANCEL reach here but change
        // nothing.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Vertical centre of the area inside the padding, used for the track and the thumb.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float thumbX = trackStart() + position * (trackEnd() - trackStart());
        canvas.drawLine(trackStart(), y, trackEnd(), y, trackPaint);
        canvas.drawLine(trackStart(), y, thumbX, y, activePaint);
        canvas.drawCircle(thumbX, y, thumbRadius(), activePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 36 dp plus vertical padding, which resolveSize trims to an exact or at-most
        // height from the parent; the width follows the parent's spec through getDefaultSize.
        int height = (int) (36 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }
}
