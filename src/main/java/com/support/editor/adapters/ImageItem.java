/*
 * Holds one sticker's name, label and file path, plus a thumbnail. StickerAdapter hands the path
 * and label to its image loader.
 */
package com.support.editor.adapters;

import android.graphics.Bitmap;

public class ImageItem {
    public String name;
    public String path;
    public String label;

    /**
     * Unlike the other fields, this one has package access only.
     */
    Bitmap thumbnail;

    public ImageItem( String name, String label, String path,Bitmap thumbnail){
        this.name = name;
        this.label = label;
        this.path = path;
        this.thumbnail = thumbnail;
    }

}
