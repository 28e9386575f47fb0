package com.support.editor.helper;

/**
 * Counter shared by the editor and text screens to pace their interstitial ads.
 */
public class DefaultConstants {
    public static int adCounter = 0;
}
