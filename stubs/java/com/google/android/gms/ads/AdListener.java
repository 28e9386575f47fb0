// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads): never called, as no ad loads.
package com.google.android.gms.ads;

/**
 * Ad events, each under its shrunk and its full name.
 */
public abstract class AdListener {
    /** onAdLoaded. */
    public void a() {
    }

    /** onAdFailedToLoad. */
    public void a(int errorCode) {
    }

    /** onAdOpened. */
    public void b() {
    }

    /** onAdClosed. */
    public void c() {
    }

    /** onAdLeftApplication. */
    public void d() {
    }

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
