// Stand-in for the support library's Fragment (android.support.v4.app).
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment: arguments, the host activity and the lifecycle callbacks subclasses override. Only
 * three are called: onCreateView when the fragment is added, onStop when the activity stops and
 * onDetach when it is destroyed. The others are there for the subclasses to override; the app's
 * overrides of them only call up, so nothing calls them.
 */
public class Fragment {
    /**
     * Set by the fragment manager when the fragment is added.
     */
    Activity host;
    private Bundle arguments;

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public Activity getActivity() {
        return host;
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }
}
