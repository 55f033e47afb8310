/*
 * Inflates item_location_grid for each Region, treating its root as a TextView and setting the
 * region name; recycled cells are reused as they are.
 */
package com.quabeno.xschool.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.model.Region;

/**
 * City grid: one cell per Region, in list order.
 */
public class LocationGridViewAdapter extends MyBaseAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout's root is expected to be the TextView itself, as the cast below requires.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location_grid, parent, false);
        }
        ((TextView) convertView).setText(((Region) getItem(position)).name);
        return convertView;
    }
}
