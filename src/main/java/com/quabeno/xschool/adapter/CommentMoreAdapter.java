/*
 * Binds each comment from the base adapter's data to a row showing the author's head picture,
 * nickname, content and creation date. Items are fetched with getItem and cast to CommentInfo, so
 * the data given to this adapter must hold only CommentInfo objects.
 */
package com.quabeno.xschool.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.model.CommentInfo;
import com.quabeno.xschool.widget.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;

public class CommentMoreAdapter extends MyBaseAdapter{

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_more, null);
			viewHolder = new ViewHolder();
			viewHolder.comment_more_image = (RoundImageView) convertView.findViewById(R.id.comment_more_image);
			viewHolder.comment_more_name = (TextView) convertView.findViewById(R.id.comment_more_name);
			viewHolder.comment_more_content = (TextView) convertView.findViewById(R.id.comment_more_content);
			viewHolder.comment_more_time = (TextView) convertView.findViewById(R.id.comment_more_time);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CommentInfo commentInfo = (CommentInfo) getItem(position);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Passes R.drawable.user_head and the view's current width and height. Both sizes are 0 on
		// a freshly inflated row that has not been laid out yet.
		FinalBitmap.getInstance().display(viewHolder.comment_more_image, commentInfo.userHeadPicUrl, null, R.drawable.user_head, viewHolder.comment_more_image.getWidth(), viewHolder.comment_more_image.getHeight());
		viewHolder.comment_more_name.setText(commentInfo.nickname);
		viewHolder.comment_more_content.setText(commentInfo.content);
		// createTime is read as milliseconds since the epoch and shown as a date in the device's
		// default time zone. For example, "86400000" is one day after the epoch. A non-numeric
		// value throws NumberFormatException.
		viewHolder.comment_more_time.setText(sdf.format(new Date(Long.parseLong(commentInfo.createTime))));
		return convertView;
	}
	
	class ViewHolder{
		RoundImageView comment_more_image;
		TextView comment_more_name;
		TextView comment_more_content;
		TextView comment_more_time;
	}

}
