/*
 * Shows the child categories of one parent as grid cells, one name per cell, and turns a tap on a
 * cell into an OrganizationListActivity launch for that child. Names and clicked items are read by
 * position from the list given to the constructor, so that list must cover every position the grid
 * asks for. Each cell's holder keeps the position it was last bound to, and the click listener,
 * created once per inflated view, reads it when the cell is tapped.
 */
package com.quabeno.xschool.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.activity.OrganizationListActivity;
import com.quabeno.xschool.model.ClassifyChildInfo;
import com.quabeno.xschool.utils.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//右边的分类GridView适配器
public class ClassifyGridViewAdapter extends MyBaseAdapter{
	private Context context;
	private String key;
	private Map<String, List<ClassifyChildInfo>> classifyChildInfoMap;
	/**
	 * Read by position in getView and in the click listener. ClassifyRightAdapter passes a list
	 * whose first item may be an added all entry.
	 */
	private ArrayList<ClassifyChildInfo> classifyChildInfos = null;
	/**
	 * Parent category name, handed to the launched activity as categoryParentName.
	 */
	private String parentName;
	
	public ClassifyGridViewAdapter(Context context, Map<String, List<ClassifyChildInfo>> classifyChildInfoMap,
			String key, ArrayList<ClassifyChildInfo> classifyChildInfos, String parentName) {
		super();
		this.context = context;
		this.classifyChildInfoMap = classifyChildInfoMap;
		this.key = key;
		this.classifyChildInfos = classifyChildInfos;
		this.parentName = parentName;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.classify_grid_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.grid_item_tv = (TextView) convertView.findViewById(R.id.grid_item_tv);
			viewHolder.grid_line_ll = (LinearLayout) convertView.findViewById(R.id.grid_line_ll);
			convertView.setTag(viewHolder);
			// The listener is attached only when a view is first inflated. Recycled views keep it
			// and rely on viewHolder.position to know which child they now show.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the organization list for the child the view now shows, with from set
					// to 3 and carrying its id, the object itself and the parent category name.
					Intent intent = new Intent(parent.getContext(), OrganizationListActivity.class);
					intent.putExtra("from", OrganizationListActivity.FROM_CATEGORY);
					intent.putExtra("catid", classifyChildInfos.get(viewHolder.position).id);
					intent.putExtra("category_object", (Serializable) classifyChildInfos.get(viewHolder.position));
					intent.putExtra("categoryParentName", parentName);
					parent.getContext().startActivity(intent);
				}
			});
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Must be refreshed on every bind, or a recycled cell would open the child it showed
		// first. For example, a view inflated for position 0 and reused for position 5 would still
		// launch child 0.
		viewHolder.position = position;
		final String name = classifyChildInfos.get(position).name;
		viewHolder.grid_item_tv.setText(name);
		return convertView;
	}
	
	private void setLine(Context context, ViewHolder viewHolder, int position) {
		if (position % 3 == 0) {
			viewHolder.grid_line_ll.setPadding(0, 0, DensityUtil.dp2px(context, 1), 0);
		}else {
			viewHolder.grid_line_ll.setPadding(DensityUtil.dp2px(context, 1), 0, 0, 0);
		}
		if (position <= 3) {
			viewHolder.grid_line_ll.setPadding(0, DensityUtil.dp2px(context, 1), 0, DensityUtil.dp2px(context, 1));
		}else {
			viewHolder.grid_line_ll.setPadding(0, 0, 0, DensityUtil.dp2px(context, 1));
		}
	}

	class ViewHolder{
		TextView grid_item_tv;
		LinearLayout grid_line_ll;
		int position;
	}
}
