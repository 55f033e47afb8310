/*
 * Lists tasks, each row showing the task name, a completion label and a difficulty line built from
 * the task's hard type. Rows are inflated once, their views are cached in a ViewHolder tag, and
 * they are refilled from the TaskInfo at each position.
 */
package com.quabeno.xschool.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.model.TaskInfo;

public class MissionListAdapter extends MyBaseAdapter {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mission_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView)convertView.findViewById(R.id.mission_title_tv);
			holder.complete = (TextView)convertView.findViewById(R.id.mission_item_left_tv);
			// The completion label is made visible once here and never hidden on bind.
			holder.complete.setVisibility(View.VISIBLE);
			holder.difficult = (TextView)convertView.findViewById(R.id.mission_item_right_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		TaskInfo info = (TaskInfo)getItem(position);
		holder.title.setText(info.name);
		// Both branches set the text and the color, so a recycled row never keeps the previous
		// task's state.
		if(info.completed){
			holder.complete.setText("已完成");
			holder.complete.setTextColor(parent.getResources().getColor(R.color.colorPrimary));
		}else{
			holder.complete.setText("未完成");
			holder.complete.setTextColor(parent.getResources().getColor(R.color.text_light_gray));
		}
		holder.difficult.setText("难易程度："+TaskInfo.getHardString(info.hardType));
		return convertView;
	}
	
	class ViewHolder{
		TextView title;
		TextView complete;
		TextView difficult;
	}

}
