// Stand-in for the support library's fragment transaction (android.support.v4.app, shrunk name r).
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues fragment additions and carries them out on commit.
 */
public class r {
    private final l manager;
    private final List<Runnable> pending = new ArrayList<>();

    r(l manager) {
        this.manager = manager;
    }

    public r a(int containerId, g fragment, String tag) {
        pending.add(() -> manager.add(containerId, fragment, tag));
        return this;
    }

    /**
     * Commits at once: each queued fragment is attached and shown in its container.
     */
    public void c() {
        for (Runnable addition : pending) {
            addition.run();
        }
    }
}
