// Stand-in for Firebase Analytics (com.google.firebase.analytics): records nothing.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Analytics that records nothing.
 */
public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    }
}
