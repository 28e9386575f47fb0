/*
 * Gives the app's screens their shared setup. onCreate hides the title bar, applies the status-bar
 * styling, creates the LoadingView and gets the Firebase Analytics instance, so a subclass must
 * call super.onCreate before it uses viewHelper or analytics. buildAdRequest builds one AdRequest
 * per activity instance and returns it again on later calls. trackScreen reports screen views
 * through the analytics field that onCreate sets.
 */
package com.support.editor;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.support.editor.helper.AppUtils;
import com.support.editor.helper.Logger;

import views.LoadingView;

public class BaseActivity extends FragmentActivity {
    public LoadingView viewHelper;
    public FirebaseAnalytics analytics;
    private AdRequest adRequest = null;

    // Builds the ad request once and reuses it afterwards
    public AdRequest buildAdRequest(Activity mActivity) {
        // The request is cached in the field, so only the first call builds it and later calls log
        // "OLD" and return the same object. If building throws, the field stays null, this call
        // returns null, and the next call tries again.
        if (adRequest == null) {
            try {
                Logger.logInfo("AdRequest", "NEW");
                Bundle extras = new Bundle();
                extras.putBoolean("tag_for_under_age_of_consent", false);
                extras.putString("max_ad_content_rating", "G");
                adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(false)
                        .addNetworkExtrasBundle(AdMobAdapter.class,extras).addTestDevice("YOUR_TEST_DEVICE_ID_1")
                        .addTestDevice("YOUR_TEST_DEVICE_ID_2").build();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else
            Logger.logInfo("AdRequest", "OLD");
        return adRequest;
    }

    public void trackScreen(String screenName, String screenClassOverride) {
        try {
            // The "" prefix turns a null screenName into the text "null". If analytics is still
            // null because onCreate has not run, the exception is caught and only printed.
            analytics.setCurrentScreen(this, "" + screenName, screenClassOverride);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before any content view is set. Calling it straight
        // after super.onCreate leaves subclasses free to call setContentView afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppUtils.setupStatusBar(getActivity());
        viewHelper = new LoadingView(getActivity());
        analytics = FirebaseAnalytics.getInstance(this);
    }
}
