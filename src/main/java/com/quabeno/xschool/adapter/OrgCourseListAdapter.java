/*
 * Lists an organization's courses. Each item is a CourseNameRemark whose name and remark fill the
 * two text views of item_course_info. The views are found once per inflated row and kept in the
 * row's tag for reuse.
 */
package com.quabeno.xschool.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.model.OrganizationDetailInfo;

public class OrgCourseListAdapter extends MyBaseAdapter {

	class ViewHolder {
		TextView name, intro;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_info, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.course_name);
			viewHolder.intro = (TextView) convertView.findViewById(R.id.course_intro);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each item must be a CourseNameRemark, or the cast throws ClassCastException.
		OrganizationDetailInfo.CourseNameRemark courseInfo = (OrganizationDetailInfo.CourseNameRemark) getItem(position);

		viewHolder.name.setText(courseInfo.name);

		viewHolder.intro.setText(courseInfo.remark);

		return convertView;
	}
}
