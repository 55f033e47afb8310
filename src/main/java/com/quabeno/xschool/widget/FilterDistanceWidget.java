/*
 * Shows a fixed list of distance options read from the filter_distance string array. On a tap it
 * passes the tapped row's position to the registered listener. It inflates the same layout as the
 * location filter and makes no network request.
 */
package com.quabeno.xschool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.adapter.TextFilterListAdapter;

import java.util.Arrays;

/**
 * 课程筛选条件距离控件
 */
public class FilterDistanceWidget extends LinearLayout implements ListView.OnItemClickListener {
	/**
	 * Listener values are raw row positions, so row 0 arrives as 0, the value of TYPE_AUTO.
	 */
	public static final int TYPE_AUTO = 0;
	public static final int TYPE_DISTANCE = 1;
	public static final int TYPE_HOT = 2;
	private ListView mList;
	private TextFilterListAdapter mListAdapter;
	
	public FilterDistanceWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public FilterDistanceWidget(Context context) {
		super(context);
		init();
	}
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_filter_age, this);
		mList = (ListView) findViewById(R.id.list);
		mListAdapter = new TextFilterListAdapter();
		mList.setAdapter(mListAdapter);
		mListAdapter.setDatas(Arrays.asList(getResources().getStringArray(R.array.filter_distance)));
		mList.setOnItemClickListener(this);
				
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// With no listener set, taps have no effect.
		if (mListener != null) {
			mListener.onFilter(position);
		}
	}
	
	private FilterDistanceListener mListener;
	public interface FilterDistanceListener {
		/**
		 * type is the zero-based position of the tapped option in the filter_distance array.
		 */
		public void onFilter(int type);
	}
	public void setFilterDistanceListener(FilterDistanceListener l) {
		mListener = l;
	}
}
