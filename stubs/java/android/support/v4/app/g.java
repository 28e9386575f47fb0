// Stand-in for the support library's Fragment (android.support.v4.app, shrunk name g).
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment: arguments, the host activity and the lifecycle callbacks subclasses override. Only
 * three are called: a(LayoutInflater, ViewGroup, Bundle) when the fragment is added, g() when the
 * activity stops and x() when it is destroyed. The others are there for the subclasses to
 * override; the app's overrides of them only call up, so nothing calls them.
 */
public class g {
    /**
     * Set by the fragment manager when the fragment is added.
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

    /** Attached. */
    public void a(Activity activity) {
    }

    /** Created. */
    public void a(Bundle savedInstanceState) {
    }

    /** Builds the fragment's view. */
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
