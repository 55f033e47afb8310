/*
 * Shows training results as rows with an ordered title, a creation date, and strengths and
 * weaknesses lines. Views are cached in a ViewHolder kept in the row's tag. Each description is
 * built as a SpannableString from a format resource, and its leading characters are coloured grey.
 */
package com.quabeno.xschool.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.model.TrainInfo;
import com.quabeno.xschool.utils.ChildOrderString;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 训练列表adapter
 * 
 *
 */
public class TrainListAdapter extends MyBaseAdapter {

	class ViewHolder {
		TextView title;
		TextView date;
		TextView advant;
		TextView disadvant;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_train, null);

			vh = new ViewHolder();
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.date = (TextView) convertView.findViewById(R.id.date);
			vh.advant = (TextView) convertView.findViewById(R.id.desc_advant);
			vh.disadvant = (TextView) convertView.findViewById(R.id.desc_disadvant);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		TrainInfo info = (TrainInfo) getItem(position);

		// The title is the string from ChildOrderString.getOrderString for childTop, followed by a
		// space and the evaluation name.
		String t = ChildOrderString.getOrderString(info.childTop);
		t += " " + info.evaluationName;
		vh.title.setText(t);
		//yyyy-MM-dd
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// createTime is a string of epoch milliseconds; a null or non-numeric value makes
		// Long.parseLong throw NumberFormatException.
		vh.date.setText(sdf.format(new Date(Long.parseLong(info.createTime))));

		ForegroundColorSpan fcs = new ForegroundColorSpan(parent.getResources().getColor(R.color.text_light_gray));

		String adv = info.goodTopicStoreNames;
		// An empty or null list of names is replaced by "无" so the line never ends blank after its
		// label.
		if (TextUtils.isEmpty(adv)) {
			adv = "无";
		}
		SpannableString ss = new SpannableString(parent.getResources().getString(R.string.advantage, adv));
		// Only characters 0 to 2 of the formatted text turn grey and the rest keeps the view's
		// colour; formatted text shorter than three characters makes setSpan throw.
		ss.setSpan(fcs, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		vh.advant.setText(ss);

		String disadv = info.badTopicStoreNames;
		if (TextUtils.isEmpty(disadv)) {
			disadv = "无";
		}
		SpannableString ss2 = new SpannableString(parent.getResources().getString(R.string.disadvantage, disadv));
		// Same three-character grey prefix as the strengths line, applied to the disadvantage
		// resource text.
		ss2.setSpan(fcs, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		vh.disadvant.setText(ss2);
		
		return convertView;
	}

}
