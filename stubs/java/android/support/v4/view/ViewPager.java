// Stand-in for the support library's ViewPager (android.support.v4.view).
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page at a time: the fragment the adapter gives for the current position.
 */
public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private FragmentPagerAdapter adapter;
    private int current;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    /**
     * Shows the page at item, clamped to the adapter's range, and tells the listeners.
     */
    public void setCurrentItem(int item) {
        int count = adapter.getCount();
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
        adapter.getFragmentManager().beginTransaction()
                .add(getId(), adapter.getItem(position), "pager:" + getId()).commit();
        current = position;
        for (OnPageChangeListener listener : listeners) {
            listener.onPageSelected(position);
        }
    }

    public int getCurrentItem() {
        return current;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }
}
