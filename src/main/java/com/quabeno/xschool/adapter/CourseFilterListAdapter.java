package com.quabeno.xschool.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabeno.xschool.model.CategoryInfo;
import com.quabeno.xschool.utils.DensityUtil;

/**
 * Second-level category filter list: a text row per CategoryInfo (getItem returns it).
 */
public class CourseFilterListAdapter extends MyBaseAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are plain TextViews built in code, with the padding of TextFilterListAdapter.
            convertView = new TextView(parent.getContext());
            int padding = DensityUtil.dp2px(parent.getContext(), 15);
            convertView.setPadding(padding + padding, padding, padding, padding);
        }
        ((TextView) convertView).setText(((CategoryInfo) getItem(position)).name);
        return convertView;
    }
}
