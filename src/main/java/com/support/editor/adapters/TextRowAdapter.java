/*
 * Shows plain strings in custom_adapter_row rows. setItems replaces the list and clearItems
 * empties it, and both then refresh. getView passes straight to getRowView, which reuses rows
 * through a ViewHolder and sets the itemName text from getItemText.
 */
package com.support.editor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.support.editor.helper.Logger;
import com.write.shayari.hindi.photo.editor.free.R;

import java.util.ArrayList;

public class TextRowAdapter extends BaseAdapter {
    Context context;
    public TextRowAdapter(Context context)
    {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

    }

    private LayoutInflater inflater;

    /**
     * The list is public, so code can change it directly. Such changes do not call
     * notifyDataSetChanged, and the view only catches up when the adapter is next notified.
     */
    public ArrayList<String> items = new ArrayList<>();

    /**
     * Inflates a row only when there is none to recycle; a recycled row already holds its
     * ViewHolder as its tag.
     */
    public View getRowView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = this.inflater.inflate(
                    R.layout.custom_adapter_row, null);

            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.itemName);



            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // An out-of-range position throws inside getItemText and is caught, which leaves a
            // recycled row with its old text.
            holder.text.setText(getItemText(position));


        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;

    }

    public String getItemText(int position) {
        return this.items.get(position);
    }

    public void clearItems() {
        try {
            this.items.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The refresh runs after the list is emptied, so an attached list view shows no rows.
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<String> items) {
        try {
            // The concatenation logs the list's toString form, which shows its elements, or
            // "null". With a null list, clear succeeds, addAll throws, the error is caught, and
            // the adapter ends up empty.
            Logger.logInfo("File", "Size=" + items);
            this.items.clear();
            this.items.addAll(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();

    }
    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.getItemText(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids follow list order.
        return (long) i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All row building happens in getRowView, which does the recycling and text binding.
        return this.getRowView(position, convertView, parent);
    }

    public class ViewHolder {
        TextView text;
    }


}
