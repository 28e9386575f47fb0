// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * SDK start-up; there is nothing to start.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
