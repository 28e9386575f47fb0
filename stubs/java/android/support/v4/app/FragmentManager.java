// Stand-in for the support library's FragmentManager (android.support.v4.app); the same class as l.
package android.support.v4.app;

import android.app.Activity;

/**
 * The full name of the fragment manager. All the work is in l.
 */
public class FragmentManager extends l {
    FragmentManager(Activity activity) {
        super(activity);
    }
}
