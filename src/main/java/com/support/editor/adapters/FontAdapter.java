/*
 * Lists font names as text rows. setFonts copies the given strings into the adapter's own list and
 * refreshes. getView inflates list_letter rows, reuses recycled ones through a ViewHolder tag, and
 * sets each row's txt_font text to the name at that position.
 */
package com.support.editor.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.write.shayari.hindi.photo.editor.free.R;

import java.util.ArrayList;

public class FontAdapter extends BaseAdapter {

    ArrayList<String> fonts = new ArrayList<>();

    Activity activity;

    LayoutInflater inflater;

    public String getFont(int position) {
        return this.fonts.get(position);
    }

    public void setFonts(ArrayList<String> fonts) {
        try {
            // The adapter keeps its own copy of the names. A null argument clears the list, the
            // NullPointerException is caught, and the refresh still runs, so the list ends up
            // empty.
            this.fonts.clear();
            this.fonts.addAll(fonts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    public FontAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.fonts.size();
    }

    @Override
    public Object getItem(int i) {
        return this.getFont(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id. For example, after setFonts the row at index 2 has id 2,
        // whatever name it now holds.
        return (long) i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = this.inflater.inflate(
                    R.layout.list_letter, null);

            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.txt_font);


            convertView.setTag(holder);
        } else {
            // A recycled row already holds its ViewHolder as its tag, so no lookup is needed.
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // Only the text is set here; the row's typeface is left as the layout defines it.
            holder.text.setText(fonts.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }




        return convertView;

    }

    public class ViewHolder {
        private TextView text;
    }
}
