/*
 * Caches each typeface by file name in a process-wide static map, so repeated requests for a font
 * return the same Typeface object without reading the asset again.
 */
package com.support.editor.helper;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the assets "fonts" folder, each one once.
 */
public class FontLoader {
    private static final Map<String, Typeface> cache = new HashMap<>();

    public static Typeface loadFont(Context context, String name) {
        Typeface typeface = cache.get(name);
        if (typeface == null) {
            // Names are taken relative to the "fonts" asset folder; if creation throws, nothing is
            // stored and the next call tries again.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            cache.put(name, typeface);
        }
        return typeface;
    }
}
