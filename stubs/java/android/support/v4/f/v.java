// Stand-in for the support library's ViewPager (android.support.v4.view, shrunk to android.support.v4.f.v).
package android.support.v4.f;

import android.content.Context;
import android.support.v4.app.g;
import android.support.v4.app.q;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page at a time: the fragment the adapter gives for the current position. A
 * horizontal swipe moves to the next or previous page.
 */
public class v extends FrameLayout {

    /** Page change listener. */
    public interface f {
        /** A new page is selected. */
        void a(int position);

        /** The pages scrolled. */
        void a(int position, float positionOffset, int positionOffsetPixels);

        /** The scroll state changed. */
        void b(int state);
    }

    private final List<f> listeners = new ArrayList<>();
    private final float swipeDistance;
    private q adapter;
    private g page;
    private int current;
    private float downX;
    private float downY;

    public v(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeDistance = 50 * getResources().getDisplayMetrics().density;
    }

    public void setAdapter(q adapter) {
        this.adapter = adapter;
        page = null;
        current = 0;
        removeAllViews();
        setCurrentItem(0);
    }

    /**
     * Shows the page at item, clamped to the adapter's range. Listeners hear of it when the page
     * changes.
     */
    public void setCurrentItem(int item) {
        int count = adapter == null ? 0 : adapter.b();
        if (count == 0) {
            return;
        }
        int position = Math.max(0, Math.min(item, count - 1));
        if (page != null && position == current) {
            return;
        }
        if (page != null) {
            page.w();
            page.x();
        }
        removeAllViews();
        if (getId() == NO_ID) {
            setId(generateViewId());
        }
        // Committing into this pager's id adds the page's view here; one tag per pager keeps only
        // the shown page in the fragment manager.
        page = adapter.a(position);
        adapter.getFragmentManager().a().a(getId(), page, "pager:" + getId()).c();
        int previous = current;
        current = position;
        if (position != previous) {
            for (f listener : listeners) {
                listener.a(position);
            }
        }
    }

    public int getCurrentItem() {
        return current;
    }

    public void a(f listener) {
        listeners.add(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && isSwipe(event)) {
            setCurrentItem(current + (event.getX() < downX ? 1 : -1));
        }
        return true;
    }

    private boolean isSwipe(MotionEvent event) {
        float dx = Math.abs(event.getX() - downX);
        return dx > swipeDistance && dx > Math.abs(event.getY() - downY);
    }
}
