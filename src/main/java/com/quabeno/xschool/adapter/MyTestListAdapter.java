/*
 * Shows TrainInfo records as test rows with the evaluation name, a click count and a creation
 * date. The found views are cached in a ViewHolder that is kept in the row's tag and reused when
 * rows are recycled.
 */
package com.quabeno.xschool.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.model.TrainInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 评测列表adapter
 * 
 *
 */
public class MyTestListAdapter extends MyBaseAdapter {

	class ViewHolder {
		TextView textTitle;
		TextView textNum;
		TextView textDate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test, null);

			vh = new ViewHolder();
			vh.textTitle = (TextView) convertView.findViewById(R.id.test_title);
			vh.textNum = (TextView) convertView.findViewById(R.id.test_num);
			vh.textDate = (TextView) convertView.findViewById(R.id.test_date);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		TrainInfo info = (TrainInfo) getItem(position);

		vh.textTitle.setText(info.evaluationName);
		// The click count is placed into the test_num format resource, so the wording around the
		// number comes from the string resource.
		vh.textNum.setText(convertView.getResources().getString(R.string.test_num, info.clickNum));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// createTime is a string of epoch milliseconds; a null or non-numeric value makes
		// Long.parseLong throw NumberFormatException.
		vh.textDate.setText(sdf.format(new Date(Long.parseLong(info.createTime))));

		return convertView;
	}

}
