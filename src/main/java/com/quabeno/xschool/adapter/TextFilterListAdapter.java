/*
 * Builds plain text rows for a filter list, one String item per row. Each row is a vertical
 * LinearLayout holding a padded TextView. The last row also gets a one-pixel-density-unit divider
 * line beneath the text.
 */
package com.quabeno.xschool.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.utils.DensityUtil;

/**
 * 文本过滤列表adapter
 * 
 * 
 */
public class TextFilterListAdapter extends MyBaseAdapter {

	/**
	 * A fresh row is built on every call and convertView is ignored, so nothing carries over
	 * between items.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view = new LinearLayout(parent.getContext());
		view.setOrientation(LinearLayout.VERTICAL);
		// AbsListView.LayoutParams is used because the row becomes a direct child of the list,
		// which expects that parameter type.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

		TextView tView = new TextView(parent.getContext());
		// 15dp is converted to pixels once; the left side gets twice that, 30dp, and the other
		// sides get 15dp.
		int padding = DensityUtil.dp2px(parent.getContext(), 15);
		tView.setPadding(padding + padding, padding, padding,
				padding);
		// Items must be Strings, or the cast throws ClassCastException.
		String name = (String) getItem(position);
		tView.setText(name);
		view.addView(tView, new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		
		// Only the final position gets the divider; with five items, only position 4 adds it, and
		// the line is 1dp tall in line_color.
		if (position == getCount() - 1) {
			// 分割线
			TextView tViewDivider = new TextView(parent.getContext());
			tViewDivider.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.line_color));
			view.addView(tViewDivider, new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(parent.getContext(), 1)));
		}

		return view;
	}

}
