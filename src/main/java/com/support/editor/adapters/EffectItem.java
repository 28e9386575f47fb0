/*
 * Pairs a display name with the drawable resource id that EffectAdapter shows for it.
 */
package com.support.editor.adapters;

public class EffectItem {
    public String name;
    public int imageResId;

    public EffectItem(String name, int imageResId) {
        this.name = name;
        this.imageResId = imageResId;
    }
}
