/*
 * Shows sticker images from ImageItem objects. setStickers copies them and refreshes. getView
 * inflates list_sticker rows and finds the image_mask view. Each item's path and label go to one
 * com.support.image.ImageLoader shared by the adapter.
 */
package com.support.editor.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.support.image.ImageLoader;
import com.write.shayari.hindi.photo.editor.free.R;

import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter {

    ArrayList<ImageItem> items = new ArrayList();

    Activity activity;

    LayoutInflater inflater;

    ImageLoader imageLoader;

    public ImageItem getSticker(int position) {
        return this.items.get(position);
    }

    public void setStickers(ArrayList<ImageItem> stickers) {
        try {
            this.items.clear();
            // The items are copied into the adapter's own list. A null argument leaves the list
            // empty, and notifyDataSetChanged still runs.
            this.items.addAll(stickers);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    public StickerAdapter(Activity activity) {
        this.activity = activity;

        this.inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // One loader instance is shared across all getView calls.
        imageLoader = new ImageLoader(activity);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.getSticker(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids change when the list is replaced.
        return (long) i;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = this.inflater.inflate(
                    R.layout.list_sticker, null);

            holder = new ViewHolder();
            // The holder's image field refers to the image_mask view in this layout, not a view
            // with id image.
            holder.image = (ImageView) convertView.findViewById(R.id.image_mask);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

            try {

                // Each item supplies its own label, unlike FrameImageAdapter's fixed "frame".
                // Errors such as an out-of-range index are caught and printed.
                this.imageLoader.load(this.items.get(i).path, holder.image, this.items.get(i).label);
            } catch (Exception e) {
                e.printStackTrace();
            }

        return convertView;

    }

    public class ViewHolder {
        ImageView image;
    }

}
