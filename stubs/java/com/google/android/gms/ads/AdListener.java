// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads): never called, as no ad loads.
package com.google.android.gms.ads;

/**
 * Ad events.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
