// Stand-in for the support library's fragment pager adapter (android.support.v4.app, shrunk name q).
package android.support.v4.app;

/**
 * Gives the view pager one fragment per page; the pager attaches it through this adapter's
 * fragment manager.
 */
public abstract class q {
    private final l fragmentManager;

    public q(l fm) {
        fragmentManager = fm;
    }

    /** The fragment for a page. */
    public abstract g a(int position);

    /** The number of pages. */
    public abstract int b();

    /** The position of an item, -1 when unknown. */
    public int a(Object object) {
        return -1;
    }

    /** The manager the pager attaches page fragments with. */
    public l getFragmentManager() {
        return fragmentManager;
    }
}
