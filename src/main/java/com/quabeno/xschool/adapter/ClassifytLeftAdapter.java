/*
 * Lists the parent category names for the left-hand column and marks one row as selected. Rows
 * follow the order ClassifyRequest.listOrderByNumber gives for the keys of classifyMap. Each row's
 * ordered number is looked up in classifyMap as a decimal string, and the text after the first
 * underscore of the value is shown, the same parsing ClassifyRightAdapter uses.
 */
package com.quabeno.xschool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.httprequest.ClassifyRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassifytLeftAdapter extends MyBaseAdapter{
	private ArrayList<String> keyList;
	private ArrayList<String> valueList;
	private Context context;
	
	/**
	 * Position of the highlighted row. It starts at 0, so the first row is selected until changed.
	 */
	private int selectedNumber;
	private ArrayList<Integer> integerArrayList;

	private HashMap<String, String> classifyMap;
	
	public ClassifytLeftAdapter(Context context, HashMap<String, String> classifyMap) {
		this.keyList = new ArrayList<String>();
		this.valueList = new ArrayList<String>();
		this.selectedNumber = 0;
		this.classifyMap = new HashMap<String, String>();
		this.context = context;
		this.classifyMap = classifyMap;
		keyList = new ArrayList<String>(classifyMap.keySet());
		valueList = new ArrayList<String>(classifyMap.values());
		integerArrayList = ClassifyRequest.listOrderByNumber(keyList);
	}
	
	/**
	 * Only stores the position. Rows show the new state when they are next bound in getView.
	 */
	public void setSelectedNumber(int selectedNumber) {
		this.selectedNumber = selectedNumber;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.classify_left_item, null);
			viewHolder = new ViewHolder();
			viewHolder.classify_left_tv = (TextView) convertView.findViewById(R.id.classify_left_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String newStr = "";
		newStr += String.valueOf(integerArrayList.get(position));
		final String str = classifyMap.get(newStr);
		String[] categoryValues = new String[2];
		if (!TextUtils.isEmpty(str) && str.contains("_")) {
			categoryValues = str.split("_");
		}
		// Shows the name part. A value without an underscore leaves it null.
		viewHolder.classify_left_tv.setText(categoryValues[1]);
		// Set on every bind, in both directions, because a recycled view may still carry the
		// selected state of another row.
		if (selectedNumber == position) {
			viewHolder.classify_left_tv.setSelected(true);
		} else {
			viewHolder.classify_left_tv.setSelected(false);
		}
		return convertView;
	}

	class ViewHolder{
		TextView classify_left_tv;
	}
}
