// Stand-in for the support library's fragment-hosting activity (android.support.v4.app, shrunk name h).
package android.support.v4.app;

import android.app.Activity;

/**
 * An Activity that hosts fragments through one fragment manager and passes its lifecycle on to
 * the fragments added there.
 */
public class h extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager f() {
        return fragmentManager;
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (g fragment : fragmentManager.fragments()) {
            fragment.d();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (g fragment : fragmentManager.fragments()) {
            fragment.e();
        }
    }

    @Override
    protected void onPause() {
        for (g fragment : fragmentManager.fragments()) {
            fragment.f();
        }
        super.onPause();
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
            fragment.w();
            fragment.x();
        }
        super.onDestroy();
    }
}
