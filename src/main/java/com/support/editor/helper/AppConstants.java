package com.support.editor.helper;

/**
 * Counter the verse screen uses to pace its interstitial ads.
 */
public class AppConstants {
    public static int adCounter = 0;
}
