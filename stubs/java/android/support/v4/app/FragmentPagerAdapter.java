// Stand-in for the support library's FragmentPagerAdapter (android.support.v4.app).
package android.support.v4.app;

/**
 * Gives the view pager one fragment per page; the pager attaches it through this adapter's
 * fragment manager.
 */
public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /** The fragment for a page. */
    public abstract Fragment getItem(int position);

    /** The number of pages. */
    public abstract int getCount();

    /** The position of an item, -1 when unknown. */
    public int getItemPosition(Object object) {
        return -1;
    }

    /** The manager the pager attaches page fragments with. */
    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
