// Stand-in for the support library's FragmentManager (android.support.v4.app).
package android.support.v4.app;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the fragments added to one activity, by tag.
 */
public class FragmentManager {
    private final Activity activity;
    private final Map<String, Fragment> added = new LinkedHashMap<>();

    FragmentManager(Activity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /**
     * The added fragment with this tag, or null.
     */
    public Fragment findFragmentByTag(String tag) {
        return added.get(tag);
    }

    /**
     * Attaches the fragment, adds its view to the container and records it under the tag,
     * replacing any fragment that had the tag before.
     */
    void add(int containerId, Fragment fragment, String tag) {
        fragment.host = activity;
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        container.addView(fragment.onCreateView(activity.getLayoutInflater(), container, null));
        added.put(tag, fragment);
    }

    Collection<Fragment> fragments() {
        return added.values();
    }
}
