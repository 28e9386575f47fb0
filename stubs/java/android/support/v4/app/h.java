// Stand-in for the support library's fragment-hosting activity (android.support.v4.app, shrunk name h).
package android.support.v4.app;

import android.app.Activity;

/**
 * An Activity that hosts fragments through one fragment manager. Of the fragments' lifecycle
 * callbacks it passes on the two the app's fragments act on: stopped (g) and detached (x).
 */
public class h extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager f() {
        return fragmentManager;
    }

    @Override
    protected void onStop() {
        for (g fragment : fragmentManager.fragments()) {
            fragment.g();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        for (g fragment : fragmentManager.fragments()) {
            fragment.x();
        }
        super.onDestroy();
    }
}
