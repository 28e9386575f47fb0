/*
 * Shows images from path strings in list_my_img rows. setPaths copies the paths and refreshes.
 * getView recycles rows through a ViewHolder and calls displayImage for each path on a
 * com.support.loader.ImageLoader. That loader is a different class from the com.support.image
 * loader used by the frame and sticker adapters.
 */
package com.support.editor.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.support.editor.helper.Logger;
import com.support.loader.ImageLoader;
import com.write.shayari.hindi.photo.editor.free.R;

import java.util.ArrayList;

public class PathImageAdapter extends BaseAdapter {

    ArrayList<String> paths = new ArrayList<>();

    Activity activity;

    LayoutInflater inflater;
    /**
     * Created once in the constructor and shared by all rows.
     */
    ImageLoader imageLoader;

    public String getPath(int position) {
        return this.paths.get(position);
    }

    public void setPaths(ArrayList<String> paths) {
        try {
            this.paths.clear();
            // The adapter copies the paths. A null argument leaves the list empty after the caught
            // exception, and the refresh still runs.
            this.paths.addAll(paths);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    public PathImageAdapter(Activity activity) {
        this.activity = activity;

        this.inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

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
        // The position is the id, so ids follow list order rather than the path.
        return (long) i;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = this.inflater.inflate(
                    R.layout.list_my_img, null);

            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);


            convertView.setTag(holder);
        } else {
            // A recycled row already holds its ViewHolder as its tag.
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // Logs the position and path each time a row is bound, which includes every rebind
            // while scrolling.
            Logger.logInfo("pos" + i, "path=> " + this.paths.get(i));
            // Any failure, including an index past the end of the list, is caught and printed.
            this.imageLoader.displayImage(this.paths.get(i), holder.image);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;

    }

    public class ViewHolder {
        ImageView image;
    }

}
