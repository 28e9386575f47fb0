// Stand-in for the support library's Fragment (android.support.v4.app, shrunk name g).
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment: arguments, the host activity and the lifecycle callbacks subclasses override.
 */
public class g {
    /**
     * Set by the fragment manager when the fragment is attached.
     */
    Activity host;
    private Bundle arguments;

    public void g(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle i() {
        return arguments;
    }

    public Activity m() {
        return host;
    }

    /** Attached to the activity. */
    public void a(Activity activity) {
    }

    /** Created. */
    public void a(Bundle savedInstanceState) {
    }

    /** Builds the fragment's view; null means it has none. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Started. */
    public void d() {
    }

    /** Resumed. */
    public void e() {
    }

    /** Paused. */
    public void f() {
    }

    /** Stopped. */
    public void g() {
    }

    /** Destroyed. */
    public void w() {
    }

    /** Detached. */
    public void x() {
    }
}
