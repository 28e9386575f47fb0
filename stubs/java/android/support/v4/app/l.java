// Stand-in for the support library's fragment manager (android.support.v4.app, shrunk name l).
package android.support.v4.app;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the fragments added to one activity, by tag.
 */
public class l {
    private final Activity activity;
    private final Map<String, g> added = new LinkedHashMap<>();

    l(Activity activity) {
        this.activity = activity;
    }

    public r a() {
        return new r(this);
    }

    /**
     * The added fragment with this tag, or null.
     */
    public g a(String tag) {
        return added.get(tag);
    }

    /**
     * Attaches the fragment, adds its view to the container and records it under the tag,
     * replacing any fragment that had the tag before.
     */
    void add(int containerId, g fragment, String tag) {
        fragment.host = activity;
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        container.addView(fragment.a(activity.getLayoutInflater(), container, null));
        added.put(tag, fragment);
    }

    Collection<g> fragments() {
        return added.values();
    }
}
