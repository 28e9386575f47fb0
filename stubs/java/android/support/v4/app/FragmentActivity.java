// Stand-in for the support library's FragmentActivity (android.support.v4.app).
package android.support.v4.app;

import android.app.Activity;

/**
 * An Activity that hosts fragments through one fragment manager. Of the fragments' lifecycle
 * callbacks it passes on the two the app's fragments act on: onStop and onDetach.
 */
public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    protected void onStop() {
        for (Fragment fragment : fragmentManager.fragments()) {
            fragment.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        for (Fragment fragment : fragmentManager.fragments()) {
            fragment.onDetach();
        }
        super.onDestroy();
    }
}
