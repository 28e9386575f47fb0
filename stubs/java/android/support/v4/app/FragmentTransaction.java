// Stand-in for the support library's FragmentTransaction (android.support.v4.app).
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues fragment additions and carries them out on commit.
 */
public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Runnable> pending = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerId, Fragment fragment, String tag) {
        pending.add(() -> manager.add(containerId, fragment, tag));
        return this;
    }

    /**
     * Commits at once: each queued fragment is attached and shown in its container.
     */
    public void commit() {
        for (Runnable addition : pending) {
            addition.run();
        }
    }
}
