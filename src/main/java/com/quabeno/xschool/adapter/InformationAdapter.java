/*
 * Renders article rows for a list: each row shows a banner image sized to the screen width, a
 * title, a summary, a relative age label and a view count. getView inflates a row or reuses one,
 * caches its views in a Viewholder, and bindData fills them from the ArticleInfo at that position.
 * The context captured at inflation is shared by bindData and the click listener for string
 * lookups. A row tap opens a target that depends on the article type. It then raises the in-memory
 * view count and redraws that count in the same row.
 */
package com.quabeno.xschool.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.activity.OrganizationListVerticalActivity;
import com.quabeno.xschool.activity.WebViewActivity;
import com.quabeno.xschool.model.ArticleInfo;
import com.quabeno.xschool.utils.AppEnvironment;
import com.quabeno.xschool.utils.DensityUtil;
import com.quabeno.xschool.utils.DownloadUrlForStyleUtil;
import com.quabeno.xschool.widget.MyRoundImageView;

import net.tsz.afinal.FinalBitmap;

public class InformationAdapter extends MyBaseAdapter{
	/**
	 * Banner height in pixels, computed once at construction and applied to every newly inflated
	 * row.
	 */
	private int imageheight=0;
	private Context context;

	
	public InformationAdapter(){
		imageheight=setImageheight();
	}
	/**
	 * Takes the window width minus 62 and divides it by 1.77, truncated to int; for a 1080 px
	 * window, (1080 - 62) / 1.77 is about 575.1, giving 575.
	 */
	private int setImageheight() {
		int maxWidth = (Integer) DensityUtil.getSystemWindowDensity().get("windowWidth");
		int heightLayout = (int) ((maxWidth - 62) / 1.77);
		return heightLayout;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_information, null);
			viewholder=new Viewholder();
			viewholder.image_text=(TextView) convertView.findViewById(R.id.image_text);
			viewholder.information_content=(TextView) convertView.findViewById(R.id.information_content);
			viewholder.information_time=(TextView) convertView.findViewById(R.id.information_time);
			viewholder.information_look=(TextView) convertView.findViewById(R.id.information_look);
			viewholder.logo_image=(MyRoundImageView) convertView.findViewById(R.id.logo_image);
			convertView.setTag(viewholder);
			// Kept for bindData and the click listener, which need it for formatted strings; it is
			// only set on inflation, so reused rows rely on an earlier inflation having set it.
			context=parent.getContext();
			// Only fresh rows need the height set, since a reused view already carries it.
			ViewGroup.LayoutParams layoutParams = viewholder.logo_image.getLayoutParams();
			layoutParams.height=imageheight;
			viewholder.logo_image.setLayoutParams(layoutParams);
		}else{
			viewholder=(Viewholder) convertView.getTag();
		}
		ArticleInfo   articleInfo=(ArticleInfo) getItem(position);
		bindData(viewholder,articleInfo);
		// A new listener is attached on every bind, so a recycled row opens its current article
		// rather than the one it showed before.
		convertView.setOnClickListener(new MyOnClickListener(viewholder, articleInfo));
		return convertView;
	}

	class Viewholder{
		/**
		 * 图片
		 */
		MyRoundImageView logo_image;
		/**
		 * 图片文字
		 */
		TextView image_text;
		/**
		 * 内容
		 */
		TextView information_content;
		/**
		 * 时间
		 */
		TextView information_time;
		/**
		 * 浏览量
		 */
		TextView information_look;
	}
	
	private void bindData(Viewholder viewholder, ArticleInfo articleInfo) {
		String imageUrl = articleInfo.articlePicUrl;
		imageUrl = DownloadUrlForStyleUtil.getInstance().getBannerImage(imageUrl);
		FinalBitmap.getInstance().display(viewholder.logo_image , imageUrl);
		viewholder.image_text.setText(articleInfo.title);
		viewholder.information_content.setText(articleInfo.profile);
		//计算距离时间
		String time="";
		String createTime=articleInfo.createTime;
		// createTime must be a numeric string of epoch milliseconds, because parseLong throws on
		// anything else.
		long createTime2 = Long.parseLong(createTime);
		createTime2=(System.currentTimeMillis()-createTime2);
		// From here on this holds the age in whole minutes.
		createTime2=createTime2/1000/60;
		long hours = createTime2/60;
		long day=hours/24;
		// The checks run in this order: hours 1 to 23 first, then minutes only when under an hour,
		// then days 1 to 364. For 150 minutes, hours is 2 and the label reads 2小时前; for 3000
		// minutes, hours is 50, so the first branch fails and day 2 gives 2天前. An age under one
		// minute, an age of 365 days or more, or a future createTime leaves the label empty.
		if(hours>0&&hours<24){
			time=hours+"小时前";
		}else if(createTime2<60&&createTime2>0){
			time=createTime2+"分钟前";
		}else if(day>0&&day<365){
			time=day+"天前";
		}
		
		viewholder.information_time.setText(time);
		viewholder.information_look.setText(context.getString(R.string.information_look_count,articleInfo.viewCount));
	}
	/**
	 * 设置点击事件
	 */
	public class MyOnClickListener implements View.OnClickListener{
		private ArticleInfo articleInfo;
		private Viewholder viewholder;

		public MyOnClickListener(Viewholder viewholder,ArticleInfo articleInfo){
			this.viewholder=viewholder;
			this.articleInfo=articleInfo;
		}

		@Override
		public void onClick(View v) {
			// Type 1 opens the article page, type 2 the organization list, type 3 the stock
			// browser (any browser where it is missing); any other type only bumps the count.
			switch (articleInfo.type) {
			case ArticleInfo.TYPE_ARTICLE:
				Intent intent = new Intent(v.getContext(),WebViewActivity.class);
				intent.putExtra("url", AppEnvironment.getInstance().getArticleUrl(articleInfo.id));
				intent.putExtra("title", articleInfo.title);
				v.getContext().startActivity(intent);
				break;
			case ArticleInfo.TYPE_ORGNIZATION:
				Intent intentorg = new Intent(v.getContext(),OrganizationListVerticalActivity.class);
				intentorg.putExtra("id", articleInfo.organizationId);
				v.getContext().startActivity(intentorg);
				break;
			case ArticleInfo.TYPE_OTHER:
				Intent intenthtml = new Intent();
				intenthtml.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(articleInfo.url);
				intenthtml.setData(content_url);
				intenthtml.setClassName("com.android.browser",
				                "com.android.browser.BrowserActivity");
				try {
					v.getContext().startActivity(intenthtml);
				} catch (ActivityNotFoundException e) {
					// Without that browser package, any browser opens the link.
					intenthtml.setComponent(null);
					v.getContext().startActivity(intenthtml);
				}
				break;
			default:
				break;
			}
			// This changes the ArticleInfo object that getItem returned, so the higher count also
			// appears when the row is bound again.
			articleInfo.viewCount+=1;
			viewholder.information_look.setText(context.getString(R.string.information_look_count,articleInfo.viewCount));
		}
	}
}
