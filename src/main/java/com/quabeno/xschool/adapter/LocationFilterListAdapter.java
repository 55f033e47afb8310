/*
 * Shows each DirectInfo's name in a plain TextView built in code, with no layout file.
 */
package com.quabeno.xschool.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabeno.xschool.model.DirectInfo;
import com.quabeno.xschool.utils.DensityUtil;

public class LocationFilterListAdapter extends MyBaseAdapter {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// The 15 dp padding on every side is set only at creation; recycled views keep it, so
			// only the text changes per bind.
			convertView = new TextView(parent.getContext());
			int padding = DensityUtil.dp2px(parent.getContext(), 15);
			convertView.setPadding(padding, padding, padding, padding);
		}
		TextView textView = (TextView)convertView;
		DirectInfo directInfo = (DirectInfo)getItem(position);
		textView.setText(directInfo.name);
		return convertView;
	}

}
