/*
 * Lays out every row the adapter gives in one horizontal strip, shifted left by a scroll offset,
 * and handles all touches itself. Moves past the touch slop change the offset and request a new
 * layout. A lift that did not drag clicks the row under the finger. Row views are built only in
 * the first layout after reset, and both setAdapter and the adapter's change observer call reset.
 */
package views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Shows its adapter's rows side by side. Dragging scrolls them sideways, and a tap on a row is
 * reported to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Pixels the strip is shifted left, clamped by scrollContent between 0 and contentWidth minus
     * the view's width.
     */
    private int scrollOffset;
    private int contentWidth;
    private float downX;
    private float lastX;
    private boolean dragging;
    private final int touchSlop;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Drops the row views so the next layout builds them again from the start of the list.
     */
    private void reset() {
        // The InLayout form removes rows without a layout request for each one. The requestLayout
        // below lets onLayout rebuild them, since it only adds rows when there are no children.
        removeAllViewsInLayout();
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() == 0) {
            // Rows are added in adapter order, so child index i is adapter position i, which
            // clickAt relies on.
            for (int i = 0; i < adapter.getCount(); i++) {
                addViewInLayout(adapter.getView(i, null, this), i,
                        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            }
        }
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is unbounded so each row takes its natural width, and height is forced to the
            // view's.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // With widths 100, 150 and 120 and an offset of 50, the lefts are -50, 50 and 200, and
            // contentWidth becomes 370.
            child.layout(x - scrollOffset, 0, x - scrollOffset + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
        contentWidth = x;
    }

    /**
     * The rows take no touches, so every gesture comes here: a drag scrolls, a tap clicks.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            lastX = downX;
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The slop is measured from the down point, and once it is crossed dragging stays on
            // until the next down.
            if (Math.abs(event.getX() - downX) > touchSlop) {
                dragging = true;
            }
            if (dragging) {
                // A finger moving left gives a positive dx, which raises the offset so the rows
                // follow it. Movement made before the slop was crossed is not replayed.
                scrollContent(lastX - event.getX());
            }
            lastX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && !dragging) {
            clickAt(event.getX());
        }
        return true;
    }

    private void scrollContent(float dx) {
        int maxOffset = Math.max(0, contentWidth - getWidth());
        // With contentWidth 370 in a 300 px view the limit is 70, so an offset of 60 plus a dx of
        // 30 stops at 70. A strip narrower than the view never scrolls.
        scrollOffset = Math.max(0, Math.min(maxOffset, scrollOffset + Math.round(dx)));
        requestLayout();
    }

    private void clickAt(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child bounds already include the scroll shift, so x in view coordinates matches
            // them. A tap past the last row hits nothing.
            if (x >= child.getLeft() && x < child.getRight()) {
                performItemClick(child, i, adapter.getItemId(i));
                return;
            }
        }
    }
}
