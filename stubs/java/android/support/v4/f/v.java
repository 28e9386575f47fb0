// Stand-in for the support library's ViewPager (android.support.v4.view, shrunk to android.support.v4.f.v).
package android.support.v4.f;

import android.content.Context;
import android.support.v4.app.q;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page at a time: the fragment the adapter gives for the current position.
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
    private q adapter;
    private int current;

    public v(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(q adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    /**
     * Shows the page at item, clamped to the adapter's range, and tells the listeners.
     */
    public void setCurrentItem(int item) {
        int count = adapter.b();
        if (count == 0) {
            return;
        }
        int position = Math.max(0, Math.min(item, count - 1));
        if (getChildCount() > 0 && position == current) {
            return;
        }
        removeAllViews();
        // Committing into this pager's id adds the page's view here; one tag per pager keeps only
        // the shown page in the fragment manager.
        adapter.getFragmentManager().a().a(getId(), adapter.a(position), "pager:" + getId()).c();
        current = position;
        for (f listener : listeners) {
            listener.a(position);
        }
    }

    public int getCurrentItem() {
        return current;
    }

    public void a(f listener) {
        listeners.add(listener);
    }
}
