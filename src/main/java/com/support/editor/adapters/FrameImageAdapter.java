/*
 * Shows frame images from a list of path strings. setPaths copies the paths and refreshes. getView
 * reuses the list_effect row layout through a ViewHolder and gives each path and its ImageView to
 * one com.support.image.ImageLoader, created when the adapter is built.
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

public class FrameImageAdapter extends BaseAdapter {

    private ArrayList<String> paths = new ArrayList();

    private Activity activity;

    private LayoutInflater inflater;

    private ImageLoader imageLoader;

    public String getPath(int position) {
        return this.paths.get(position);
    }

    public void setPaths(ArrayList<String> paths) {
        try {
            // The paths are copied into the adapter's own list. A null argument empties the list,
            // the error is caught, and the refresh still runs.
            this.paths.clear();
            this.paths.addAll(paths);
        }catch (Exception e){
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    public FrameImageAdapter(Activity activity) {
        this.activity = activity;

        this.inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // One loader serves every row of this adapter, so every getView call goes through the same
        // instance.
        imageLoader = new ImageLoader(activity);
    }

    @Override
    public int getCount() {
        return this.paths.size();
    }

    @Override
    public Object getItem(int i) {
        return this.getPath(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        if (convertView == null) {
            // Uses the same layout and image view id as EffectAdapter.
            convertView = this.inflater.inflate(
                    R.layout.list_effect, null);

            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

            try {

                // Every row passes the fixed label "frame", while StickerAdapter passes each
                // item's own label. Load errors, including an out-of-range index, are caught and
                // printed.
                this.imageLoader.load(this.paths.get(i), holder.image, "frame");
            } catch (Exception e) {
                e.printStackTrace();
            }
        return convertView;

    }

    public class ViewHolder {
        private ImageView image;
    }

}
