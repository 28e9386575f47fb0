// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads).
package com.google.android.gms.ads;

/**
 * A banner size in dp; AdView ignores it.
 */
public class AdSize {
    /** The standard banner, 320x50. */
    public static final AdSize BANNER = new AdSize(320, 50);

    public AdSize(int width, int height) {
    }
}
