// Stand-in for Google Mobile Ads' AdMob mediation adapter (com.google.ads.mediation.admob).
package com.google.ads.mediation.admob;

/**
 * Names the network that ad request extras are meant for.
 */
public class AdMobAdapter {
}
