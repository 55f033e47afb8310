/*
 * Fills the right-hand list with one section per parent category: a title and an embedded GridView
 * of that parent's children. Row order comes from ClassifyRequest.listOrderByNumber applied to the
 * keys of classifyMap. Each ordered number is looked up in classifyMap, and the value is split on
 * the underscore into a parent key and a display name. The key selects the children from
 * classifyChildInfoMap, and a new ClassifyGridViewAdapter is built on every bind.
 */
package com.quabeno.xschool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.httprequest.ClassifyRequest;
import com.quabeno.xschool.model.ClassifyChildInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//右边的分类GridView适配器
public class ClassifyRightAdapter extends MyBaseAdapter{
	private Context context;
	private Map<String, List<ClassifyChildInfo>> classifyChildInfoMap;
	private Map<String, String> classifyMap;
	private ArrayList<String> myleftKeyList; 

	private ArrayList<Integer> integerArrayList;
	
	public ClassifyRightAdapter(Context context, Map<String, List<ClassifyChildInfo>> classifyChildInfoMap,
			Map<String, String> classifyMap) {
		super();
		this.context = context;
		this.classifyChildInfoMap = classifyChildInfoMap;
		this.classifyMap = classifyMap;

		myleftKeyList = new ArrayList<String>(classifyMap.keySet());
		// Indexed by row position in getView, so its order is the section order on screen.
		integerArrayList = ClassifyRequest.listOrderByNumber(myleftKeyList);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.classify_right_item, null);
			viewHolder = new ViewHolder();
			viewHolder.classify_gridview = (GridView) convertView.findViewById(R.id.classify_gridview);
			viewHolder.classify_gridview_title_tv = (TextView) convertView.findViewById(R.id.classify_gridview_title_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reset first because a recycled row may have been hidden for a -1 entry at its earlier
		// position.
		viewHolder.classify_gridview.setVisibility(View.VISIBLE);
		viewHolder.classify_gridview_title_tv.setVisibility(View.VISIBLE);

		
		String newStr = "";
		// The number is looked up as its decimal string, so classifyMap keys must be written the
		// same way. For example, 7 looks up "7", not "07".
		newStr += String.valueOf(integerArrayList.get(position));
		// "-1" marks an entry without a category: hide the whole row
		if (newStr.equals("-1")) {
			viewHolder.classify_gridview.setVisibility(View.GONE);
			viewHolder.classify_gridview_title_tv.setVisibility(View.GONE);
		}else {
			final String str = classifyMap.get(newStr);
			String[] categoryValues = new String[2];
			if (!TextUtils.isEmpty(str) && str.contains("_")) {
				// A value such as "12_Art" gives key "12" and name "Art". Without an underscore,
				// both parts stay null.
				categoryValues = str.split("_");
			}
			final String key = categoryValues[0];
			final String name = categoryValues[1];
			viewHolder.classify_gridview_title_tv.setText(name);
			ArrayList<ClassifyChildInfo> infosList = (ArrayList<ClassifyChildInfo>) classifyChildInfoMap.get(key);
			if (null == infosList) {
				infosList = new ArrayList<ClassifyChildInfo>();
			}
			// Copy so that inserting the all entry below leaves the list stored in
			// classifyChildInfoMap untouched. Otherwise every rebind of this row would add one
			// more leading entry to the shared list.
			ArrayList<ClassifyChildInfo> copyInfosList = new ArrayList<ClassifyChildInfo>();
			copyInfosList.addAll(infosList);
			// copyInfosList is passed as the same object, so the entry inserted below also appears
			// in the list the grid adapter reads by position, at index 0.
			ClassifyGridViewAdapter gridViewAdapter = new ClassifyGridViewAdapter(context, classifyChildInfoMap, key, copyInfosList, name);
			viewHolder.classify_gridview.setAdapter(gridViewAdapter);
			// The key becomes the id of the all entry; a value without one gets no all entry.
			if (!TextUtils.isEmpty(key)) {
				// Throws NumberFormatException if the key is not a decimal number.
				long parentCategoryId = Long.parseLong(key);
				ClassifyChildInfo classifyChildInfo = addViewirst(parentCategoryId);
				copyInfosList.add(0, classifyChildInfo);
			}
			gridViewAdapter.setDatas(copyInfosList);
		}
		return convertView;
	}
	
	// Leading "all" entry that points at the parent category itself
	private ClassifyChildInfo addViewirst(long parentCategoryId) {
		ClassifyChildInfo classifyChildInfo = new ClassifyChildInfo();
		classifyChildInfo.id = parentCategoryId;
		classifyChildInfo.name = "全部";
		return classifyChildInfo;
	}

	class ViewHolder{
		GridView classify_gridview;
		TextView classify_gridview_title_tv;
	}
}
