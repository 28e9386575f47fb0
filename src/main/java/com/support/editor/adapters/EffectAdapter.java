/*
 * Backs a list or grid of effect thumbnails. setEffects replaces the whole list and refreshes the
 * view. getView inflates list_effect rows, stores the ImageView in a ViewHolder kept as the row's
 * tag so recycled rows skip findViewById, and shows the item's drawable resource.
 */
package com.support.editor.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.write.shayari.hindi.photo.editor.free.R;

import java.util.ArrayList;

public class EffectAdapter extends BaseAdapter {

    ArrayList<EffectItem> items = new ArrayList<>();

    Activity activity;

    LayoutInflater inflater;

    public EffectItem getEffect(int position) {
        return this.items.get(position);
    }

    public void setEffects(ArrayList<EffectItem> events) {
        try {
            // The items are copied into the adapter's own list, so later changes to the caller's
            // list do not reach it. A null argument throws after the clear and is caught, which
            // leaves the adapter empty, and notifyDataSetChanged still runs.
            this.items.clear();
            this.items.addAll(events);
        }catch (Exception e){
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    public EffectAdapter(Activity activity) {
        this.activity = activity;

        this.inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.getEffect(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids move whenever the list is replaced.
        return (long) i;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        // A null convertView means there is no row to recycle. A recycled row already carries its
        // holder as its tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(
                    R.layout.list_effect, null);

            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // If the index is out of range or the resource id is bad, the error is caught and
            // printed, and a recycled row keeps showing its previous image.
            holder.image.setImageResource(this.items.get(i).imageResId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;

    }

    public class ViewHolder {
        private ImageView image;
    }

}
