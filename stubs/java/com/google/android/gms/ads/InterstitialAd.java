// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads): never loaded, never shown.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that never loads.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** setAdUnitId. */
    public void a(String adUnitId) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** setAdListener. */
    public void a(AdListener listener) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** isLoaded. */
    public boolean a() {
        return false;
    }

    public boolean isLoaded() {
        return false;
    }

    /** isLoading. */
    public boolean b() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    /** loadAd. */
    public void a(AdRequest request) {
    }

    public void loadAd(AdRequest request) {
    }

    /** show. */
    public void c() {
    }

    public void show() {
    }
}
