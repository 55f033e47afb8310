/*
 * Shows EvaluationInfo entries as test rows with the name, a click count and a category label. The
 * views are cached in a ViewHolder kept in the row's tag. The label is chosen by looking for
 * keyword strings from the resources inside the item's name.
 */
package com.quabeno.xschool.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.model.EvaluationInfo;

/**
 * 评测列表adapter
 * 
 *
 */
public class TestListAdapter extends MyBaseAdapter {

	class ViewHolder {
		TextView textTitle;
		TextView textNum;
		TextView evaluation_title_text;
	}

	/**
	 * The label is set from the first of three keyword strings found in name, checked in order.
	 * With no match the label is empty.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test, null);

			vh = new ViewHolder();
			vh.textTitle = (TextView) convertView.findViewById(R.id.test_title);
			vh.textNum = (TextView) convertView.findViewById(R.id.test_num);
			vh.evaluation_title_text = (TextView) convertView.findViewById(R.id.evaluation_title_text);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Each item must be an EvaluationInfo, or the cast throws ClassCastException.
		EvaluationInfo info = (EvaluationInfo) getItem(position);//获取当前item的对象值info

		vh.textTitle.setText(info.name);
		// The click count is placed into the test_num format resource.
		vh.textNum.setText(convertView.getResources().getString(R.string.test_num, info.clickNum));//item的第二行显示评测人数

		//按名称中的关键字匹配标题
		if(info.name.contains(parent.getContext().getResources().getString(R.string.evaluation_cnotent1))){
			vh.evaluation_title_text.setText(R.string.evaluation_title1);

		}else if(info.name.contains(parent.getContext().getResources().getString(R.string.evaluation_cnotent2))){
			vh.evaluation_title_text.setText(R.string.evaluation_title2);

		}else if(info.name.contains(parent.getContext().getResources().getString(R.string.evaluation_cnotent3))){
			vh.evaluation_title_text.setText(R.string.evaluation_title3);
		}else{
			// Clearing the text is needed because a recycled row would otherwise keep the label
			// from the item it showed before.
			vh.evaluation_title_text.setText("");
		}

		return convertView;
	}

}
