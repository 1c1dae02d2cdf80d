/*
 * Adapts a list of EditDeleteItem entries for a spinner, drawing each row as an icon beside its
 * name from the shout_edit_row layout.
 */
package com.cylerex.borak.profile.me.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylerex.borak.R;

import java.util.List;

public class SpinnerArrayAdapter extends ArrayAdapter {

    /**
     * Same list passed to the superclass, kept so getView can read imgRes and name directly.
     */
    List<EditDeleteItem> items;

    public SpinnerArrayAdapter(Context context, int resource, List<EditDeleteItem> objects) {
        super(context, resource, objects);
        items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a new row on every call instead of reusing convertView, then binds the image
        // from imgRes and the text from name of the item at position, which must lie within items.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.shout_edit_row, null);
        ImageView itemImage = (ImageView) view.findViewById(R.id.ivItemImage);
        TextView itemName = (TextView) view.findViewById(R.id.tvItemName);
        itemImage.setImageResource(items.get(position).imgRes);
        itemName.setText(items.get(position).name);
        return view;
    }
}
