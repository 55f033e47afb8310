/*
 * Binds the rows of a course list. getView reuses one ViewHolder per inflated row, and
 * setCourseType and courseNameAndRemarksMethod fill in the badge, title, counts, like icon and
 * remark. A MyOpenTask then runs onPostExecute later on the main thread, reads the remark's line
 * count and puts the row into one of four cases: video path or none, remark over three lines or
 * not. That case becomes the check box's tag, and courseChenge reads it back to expand or collapse
 * the remark and show or hide the video cover. Like clicks go through ScaleButtonClickListener,
 * which flips the model, animates the heart and sends a LikeCourseRequest.
 */
package com.quabeno.xschool.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.activity.SurfaceViewTestActivity;
import com.quabeno.xschool.application.MyApplication;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.CourseVideoLookCountRequest;
import com.quabeno.xschool.httprequest.LikeCourseRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.manager.LoginManager;
import com.quabeno.xschool.model.CourseIsLikeInfo;
import com.quabeno.xschool.model.OrganizationDetailInfo;
import com.quabeno.xschool.model.Tags;
import com.quabeno.xschool.utils.DensityUtil;
import com.quabeno.xschool.utils.DownloadUrlForStyleUtil;
import com.quabeno.xschool.widget.MyRotateTextView;
import com.quabeno.xschool.widget.MyRoundImageView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class CourseMoreAdapter extends MyBaseAdapter {
	/**
	 * Case values stored as the check box tag by MyOpenTask.onPostExecute and compared in
	 * courseChenge; the four names follow the four video/remark cases written out there.
	 */
	private final int NO_VIDEO = 0;
	private final int NO_CONTENT = 1;
	private final int VIDEO_CONTENT = 2;
	private final int NO_ALL = 2;
    /**
     * Like states held outside this adapter; ScaleButtonClickListener writes each toggle into the
     * entries whose course id matches, and skips the list when it is null or empty.
     */
    private ArrayList<CourseIsLikeInfo> courseIsLikeInfos;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View view, final ViewGroup parent) {
		ViewHolder viewHolder;
		if(view == null){
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_more, null);
			viewHolder = new ViewHolder();
			viewHolder.course_rotateTextView = (MyRotateTextView) view.findViewById(R.id.course_rotateTextView);
			viewHolder.course_title_tv = (TextView) view.findViewById(R.id.course_title_tv);
			viewHolder.course_more_content = (TextView) view.findViewById(R.id.course_more_content);
			viewHolder.course_title_tag = (TextView) view.findViewById(R.id.course_title_tag);
			viewHolder.course_video_tag = (TextView) view.findViewById(R.id.course_video_tag);
			viewHolder.course_more_image = (ImageView) view.findViewById(R.id.course_more_image);
			viewHolder.course_video_image = (MyRoundImageView) view.findViewById(R.id.course_video_image);
			viewHolder.course_rl_line = (RelativeLayout) view.findViewById(R.id.course_rl_line);
			viewHolder.course_check_image = (CheckBox) view.findViewById(R.id.course_check_image);
			viewHolder.course_islike_image = (CheckBox) view.findViewById(R.id.course_islike_image);
			viewHolder.course_video_image_src = (MyRoundImageView) view.findViewById(R.id.course_video_image_src);
			viewHolder.play_text = (TextView) view.findViewById(R.id.play_text);
			viewHolder.course_islike_text = (TextView) view.findViewById(R.id.course_islike_text);
			// Stores the holder on the row so a recycled view skips the findViewById lookups.
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.course_video_tag.setTag(position);
		// A recycled row may still be capped at 3 or 5 lines; lifting the cap before the text is
		// set lets onPostExecute count the remark's full length instead of the old cap.
		viewHolder.course_more_content.setMaxLines(Integer.MAX_VALUE);
		// Final copy so the click listeners below can capture this row's holder.
		final ViewHolder holder = viewHolder;
		OrganizationDetailInfo.CourseNameRemark courseNameAndRemarks = (OrganizationDetailInfo.CourseNameRemark) getItem(position);
		setCourseType(courseNameAndRemarks, position, viewHolder, parent);
		courseNameAndRemarksMethod(courseNameAndRemarks, viewHolder, parent, position);
		// Both the check box and the whole row area run the same toggle, and the listeners are
		// replaced on each bind so they act on the current holder.
		viewHolder.course_check_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				courseChenge(holder);
			}
		});
		viewHolder.course_rl_line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				courseChenge(holder);
			}
		});
		return view;
	}
	
	/**
	 * Toggles one row in place using the case tag that onPostExecute left on the check box; it
	 * touches only views, never the course model.
	 */
	private void courseChenge(ViewHolder viewHolder) {
		// The check box tag is written only in MyOpenTask.onPostExecute; a click on a fresh row
		// before that callback has run does nothing.
		if (viewHolder.course_check_image.getTag() == null) {
			return;
		}
		int tag = (Integer) viewHolder.course_check_image.getTag();
		// Video with a long remark: hiding the cover also folds the remark to 3 lines, and showing
		// it lifts the cap again.
		if(tag == VIDEO_CONTENT){
			if(viewHolder.course_video_image.getVisibility() == View.VISIBLE){
				viewHolder.course_video_image.setVisibility(View.GONE);
				viewHolder.course_video_image_src.setVisibility(View.GONE);
				viewHolder.play_text.setVisibility(View.GONE);
				viewHolder.course_check_image.setChecked(false);
				viewHolder.course_more_content.setMaxLines(3);
			}else{
				viewHolder.course_video_image.setVisibility(View.VISIBLE);
				viewHolder.course_video_image_src.setVisibility(View.VISIBLE);
				viewHolder.play_text.setVisibility(View.VISIBLE);
				viewHolder.course_check_image.setChecked(true);
				viewHolder.course_more_content.setMaxLines(Integer.MAX_VALUE);
			}
		}else if(tag == NO_VIDEO){
			// The remark's own tag records its state, 5 for open and 3 for folded, so a row folded
			// by onPostExecute (tag 3) opens on the first click and a second click folds it back.
			if ((Integer)viewHolder.course_more_content.getTag() == 5) {
				viewHolder.course_check_image.setChecked(false);
				viewHolder.course_more_content.setMaxLines(3);
				viewHolder.course_more_content.setTag(3);
			} else {
				viewHolder.course_check_image.setChecked(true);
				viewHolder.course_more_content.setMaxLines(Integer.MAX_VALUE);
				viewHolder.course_more_content.setTag(5);
			}
		}else if(tag == NO_CONTENT){
			// Video with a short remark: only the cover and play count are toggled; the remark
			// stays uncapped either way.
			if(viewHolder.course_video_image.getVisibility() == View.VISIBLE){
				viewHolder.course_video_image.setVisibility(View.GONE);
				viewHolder.course_video_image_src.setVisibility(View.GONE);
				viewHolder.play_text.setVisibility(View.GONE);
				viewHolder.course_check_image.setChecked(false);
				viewHolder.course_more_content.setMaxLines(Integer.MAX_VALUE);
			}else{
				viewHolder.course_video_image.setVisibility(View.VISIBLE);
				viewHolder.course_video_image_src.setVisibility(View.VISIBLE);
				viewHolder.play_text.setVisibility(View.VISIBLE);
				viewHolder.course_check_image.setChecked(true);
				viewHolder.course_more_content.setMaxLines(Integer.MAX_VALUE);
			}
		}else if(tag == NO_ALL){
			viewHolder.course_check_image.setVisibility(View.INVISIBLE);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void courseNameAndRemarksMethod(OrganizationDetailInfo.CourseNameRemark courseNameAndRemarks, ViewHolder viewHolder, ViewGroup parent, int postion) {
		// Loads the small thumbnail through FinalBitmap with logo_background as the fallback
		// picture, sized by the image view's current width and height.
		String imageUrl = DownloadUrlForStyleUtil.setUrl4W160H120(courseNameAndRemarks.videoPic);
		FinalBitmap.getInstance().display(viewHolder.course_more_image,imageUrl,null,R.drawable.logo_background,viewHolder.course_more_image.getWidth(),viewHolder.course_more_image.getHeight());
		viewHolder.course_title_tv.setText(courseNameAndRemarks.name);
		viewHolder.play_text.setText(parent.getContext().getString(R.string.course_play_number, courseNameAndRemarks.videoLookCount));
		viewHolder.course_islike_text.setText(parent.getContext().getString(R.string.course_like_number, courseNameAndRemarks.likeCount));
		setTagText(viewHolder.course_rotateTextView, courseNameAndRemarks.category, parent);
		// The heart icon is chosen from the model only for a logged-in user; otherwise the check
		// box keeps whatever drawable it already has.
		if(LoginManager.getInstance().isLogin()){
			//对用户是否喜欢这门课程做判断,需要刷新数据，对button进行修改
			Drawable drawable;
			if(courseNameAndRemarks.isLike){
				drawable = parent.getContext().getResources().getDrawable(R.drawable.heart_select); 
			}else{
				drawable = parent.getContext().getResources().getDrawable(R.drawable.curriculum_heart_select);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			viewHolder.course_islike_image.setCompoundDrawables(drawable, null, null, null);
		}
		// A new listener per bind, so a click always acts on the course now shown in this row
		// rather than on one from an earlier bind.
		viewHolder.course_islike_image.setOnClickListener(new ScaleButtonClickListener(courseNameAndRemarks, viewHolder, parent));
		viewHolder.course_more_content.setText(courseNameAndRemarks.remark);
		// All video views start hidden; MyOpenTask shows them again only where a video path
		// exists.
		viewHolder.course_video_tag.setVisibility(View.GONE);
		viewHolder.course_video_image.setVisibility(View.GONE);
		viewHolder.course_video_image_src.setVisibility(View.GONE);
		// Started last, after the remark text is set, because its onPostExecute measures that
		// text.
		new MyOpenTask(viewHolder, courseNameAndRemarks, parent.getContext(), postion).start();
	}
	
	/**
	 * Draws the category label on the rotated corner tag at 45 degrees. A label of four or more
	 * characters is split into two lines from its first four characters, so "ABCDE" becomes "AB"
	 * over "CD" at 7sp in a 22dp width. Shorter labels keep 8sp and 24dp, and a null or empty type
	 * shows the course_tag_other string.
	 */
	public static void setTagText(MyRotateTextView textView, String type, ViewGroup parent){
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,8);
		textView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dp2px(textView.getContext(), 24), RelativeLayout.LayoutParams.WRAP_CONTENT));
		if(!TextUtils.isEmpty(type)){
			if(type.length() > 3){
				String tag_top = type.substring(0,2);
				String tag_bottom = type.substring(2,4);
				textView.setText(tag_top+"\n"+tag_bottom);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,7);
				textView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dp2px(textView.getContext(), 22), RelativeLayout.LayoutParams.WRAP_CONTENT));
			}else if(type.length() < 4){
				textView.setText(type);
			}
		}else{
			textView.setText(parent.getContext().getString(R.string.course_tag_other));
		}
		textView.setDegrees(45);
	}

	private void setCourseType(OrganizationDetailInfo.CourseNameRemark courseNameAndRemarks,int postion, ViewHolder viewHolder, ViewGroup parent) {
		// Hidden first so a recycled row shows no badge unless this course's first tag maps to a
		// drawable.
		viewHolder.course_title_tag.setVisibility(View.GONE);
		if(courseNameAndRemarks.tags != null && !courseNameAndRemarks.tags.isEmpty()){
			// Only the first tag decides the badge; a key outside the five matched below leaves
			// draw null and the badge hidden.
			Tags t = courseNameAndRemarks.tags.get(0);

			if(!TextUtils.isEmpty(t.getKeyCode())){
				Drawable draw = null;
				if(t.getKeyCode().equals("tui")){
					draw = parent.getContext().getResources().getDrawable(R.drawable.recommended_courses); 
				}else if(t.getKeyCode().equals("xin")){
					draw = parent.getContext().getResources().getDrawable(R.drawable.newest); 
				}else if(t.getKeyCode().equals("re")){
					draw = parent.getContext().getResources().getDrawable(R.drawable.popular_course); 
				}else if(t.getKeyCode().equals("gao")){
					draw = parent.getContext().getResources().getDrawable(R.drawable.high_end); 
				}else if(t.getKeyCode().equals("jin")){
					draw = parent.getContext().getResources().getDrawable(R.drawable.gold_medal); 
				}
				if(draw != null){
					// setCompoundDrawables draws nothing unless bounds are set, so the drawable's
					// minimum size is used here and for every other icon in this adapter.
					draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
					viewHolder.course_title_tag.setCompoundDrawables(draw, null, null, null);
					viewHolder.course_title_tag.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Per-row view cache. Besides the views, some of their tags carry row state: the case value on
	 * course_check_image, 3 or 5 on course_more_content, and the video path on course_video_image.
	 */
	public class ViewHolder{
		MyRotateTextView course_rotateTextView;
		ImageView course_more_image;
		TextView course_title_tv;
		TextView course_title_tag;
		TextView course_more_content;
		TextView course_video_tag;
		/*视频封面*/
		MyRoundImageView course_video_image;
		RelativeLayout course_rl_line;
		CheckBox course_check_image;
		/*喜欢图标*/
		CheckBox course_islike_image;
		/*视频封面*/
		MyRoundImageView course_video_image_src;
		/*播放几次*/
		TextView play_text;
        TextView course_islike_text;
	}
	
	/**
	 * Takes the row's holder, course and context so that onPostExecute can run the line-count
	 * check on the main thread after the current pass has finished.
	 */
	private class MyOpenTask extends AsyncTask<Integer, Integer, Integer>{
		private ViewHolder viewHolder;
		private OrganizationDetailInfo.CourseNameRemark courseNameAndRemarks;
		private Context context;
		private int position;

		public MyOpenTask(ViewHolder viewHolder, OrganizationDetailInfo.CourseNameRemark courseNameAndRemarks, Context context, int postion) {
			this.viewHolder = viewHolder;
			this.courseNameAndRemarks = courseNameAndRemarks;
			this.context = context;
			this.position = postion;
		}

		protected void onCancelled() {
			super.onCancelled();
		}
		
		public void start() {
			// The argument 0 is ignored by doInBackground.
			execute(0);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// No background work; the task exists only to delay onPostExecute, and the returned 1
			// is not read.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// A recycled row may have been disabled by the no-video short-remark case, so it is
			// enabled again before the case is chosen.
			viewHolder.course_rl_line.setEnabled(true);
			int linecount = viewHolder.course_more_content.getLineCount();
			Log.e("MvDetail","linecount1::"+linecount);
			// Example: no video path and a 7-line remark skip this branch and take the next one,
			// while no video and 2 lines land here, where the row and its check box are disabled
			// and hidden.
			if(TextUtils.isEmpty(courseNameAndRemarks.videoUrl)&&linecount <= 3){
				//0视频0内容
				viewHolder.course_rl_line.setEnabled(false);
				viewHolder.course_check_image.setVisibility(View.INVISIBLE);
				viewHolder.course_check_image.setTag(NO_ALL);
			}else if(TextUtils.isEmpty(courseNameAndRemarks.videoUrl)&&linecount > 3){
				//0视频1内容
				viewHolder.course_check_image.setTag(NO_VIDEO);
				viewHolder.course_video_tag.setVisibility(View.GONE);
				viewHolder.course_check_image.setVisibility(View.VISIBLE);
				// The check box's current checked state chooses the starting fold: unchecked folds
				// to 3 lines with tag 3, checked stays open with tag 5.
				if(!viewHolder.course_check_image.isChecked()){
					viewHolder.course_more_content.setMaxLines(3);
					viewHolder.course_more_content.setTag(3);
				}else{
					viewHolder.course_more_content.setMaxLines(Integer.MAX_VALUE);
					viewHolder.course_more_content.setTag(5);
				}
			}else if (!TextUtils.isEmpty(courseNameAndRemarks.videoUrl)&&linecount <= 3) {
				//1视频0内容
				if (!viewHolder.course_check_image.isChecked()) {
					viewHolder.course_video_image.setVisibility(View.VISIBLE);
					viewHolder.course_video_image_src.setVisibility(View.VISIBLE);
					viewHolder.play_text.setVisibility(View.VISIBLE);
					viewHolder.course_more_content.setMaxLines(Integer.MAX_VALUE);
				}else{
					viewHolder.course_more_content.setMaxLines(3);
					viewHolder.play_text.setVisibility(View.GONE);
				}
				viewHolder.course_video_tag.setVisibility(View.VISIBLE);
				viewHolder.course_check_image.setTag(NO_CONTENT);
			}else {
				//1视频1内容
				viewHolder.course_check_image.setTag(VIDEO_CONTENT);
				viewHolder.course_check_image.setVisibility(View.VISIBLE);
				viewHolder.course_video_tag.setVisibility(View.VISIBLE);
				// Long remark with a video: checked shows the cover and allows 5 lines, while
				// courseChenge later opens it with no cap; unchecked folds to 3 lines with the
				// play count hidden.
				if(viewHolder.course_check_image.isChecked()){
					viewHolder.course_video_image.setVisibility(View.VISIBLE);
					viewHolder.course_video_image_src.setVisibility(View.VISIBLE);
					viewHolder.play_text.setVisibility(View.VISIBLE);
					viewHolder.course_more_content.setMaxLines(5);
				}else{
					viewHolder.course_more_content.setMaxLines(3);
					viewHolder.play_text.setVisibility(View.GONE);
				}
			}
			// Both video cases (short or long remark) get the cover picture and the play click.
			if (!TextUtils.isEmpty(courseNameAndRemarks.videoUrl)) {
				String imageUrl4Video = DownloadUrlForStyleUtil.setUrlNoStyle(courseNameAndRemarks.videoPic);
				FinalBitmap.getInstance().display(viewHolder.course_video_image_src,imageUrl4Video,null,R.drawable.video_block,viewHolder.course_video_image_src.getWidth(),viewHolder.course_video_image_src.getHeight());
				// The video's path is kept on the view so the click handler can read it back.
				viewHolder.course_video_image.setTag(courseNameAndRemarks.videoUrl);
				viewHolder.course_video_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String imageUrl4Video = (String) v.getTag();
						imageUrl4Video = DownloadUrlForStyleUtil.setUrlNoStyle(imageUrl4Video);
						// The play count goes up locally, in the model and on screen, and on the
						// server before the player opens.
						courseNameAndRemarks.videoLookCount++;
						// The look-count request takes the course id as a string.
						new CourseVideoLookCountRequest().executeOnPoolExecutor("" + courseNameAndRemarks.id);
						viewHolder.play_text.setText(context.getString(R.string.course_play_number, courseNameAndRemarks.videoLookCount));
						Intent videoIntent = new Intent();
						videoIntent.setClass(context, SurfaceViewTestActivity.class);
						videoIntent.putExtra("intentUri", imageUrl4Video);
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity
						// context, and FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the player out of
						// the recent-apps list.
						videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);    
						context.startActivity(videoIntent);
					}
				});
			}
		}

	}

	/**
	 * Handles the heart click for one course. It flips the model and the screen at once and then
	 * tells the server, and it is also the callback for that request.
	 */
	public class ScaleButtonClickListener implements View.OnClickListener ,BaseHttpRequest.HttpRequestCallback{
		/**
		 * The empty default is replaced by the constructor argument, so the listener works on the
		 * adapter's own item object.
		 */
		OrganizationDetailInfo.CourseNameRemark courseNameRemark = new OrganizationDetailInfo.CourseNameRemark();
		private ViewHolder viewHolder;
		private ViewGroup parent;
		public ScaleButtonClickListener(OrganizationDetailInfo.CourseNameRemark courseNameRemark, ViewHolder viewHolder, ViewGroup parent) {
			this.courseNameRemark = courseNameRemark;
			this.viewHolder = viewHolder;
			this.parent = parent;
		}
		@Override
		public void onClick(View v) {
			 // 如果没有登录，这里先登录
	        if (!LoginManager.getInstance().isLogin()) {
	            // A user who is not logged in is only sent to login; nothing is toggled or sent.
	            LoginManager.getInstance().login(MyApplication.getInstance());
	        }else{
	        	// The drawable is the one for the state being entered: heart_select when liking,
	        	// curriculum_heart_select when unliking.
	        	if(!this.courseNameRemark.isLike){
	        		Drawable drawable=ContextCompat.getDrawable(v.getContext(), R.drawable.heart_select);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	        		setCourseLikeAnimation(MyApplication.getInstance(), (CheckBox) v, drawable);
	        		// Example: 4 likes and not liked becomes 5 and liked; clicking again returns
	        		// to 4 and not liked.
	        		courseNameRemark.likeCount++;
    			} else{
    				Drawable drawable=ContextCompat.getDrawable(v.getContext(), R.drawable.curriculum_heart_select);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					setCourseLikeAnimation(MyApplication.getInstance(), (CheckBox) v, drawable);
					courseNameRemark.likeCount--;
    			}
        		viewHolder.course_islike_text.setText(parent.getContext().getString(R.string.course_like_number, courseNameRemark.likeCount));
        		// Flipped after the count, since the branch above read the old value.
        		this.courseNameRemark.isLike = !this.courseNameRemark.isLike;
        		if(courseIsLikeInfos != null && !courseIsLikeInfos.isEmpty()){
        			for (int i = 0; i < courseIsLikeInfos.size(); i++) {
        				// Every entry whose id matches is updated, not just the first.
        				if(courseIsLikeInfos.get(i).getCourseId() == this.courseNameRemark.id){
        					courseIsLikeInfos.get(i).setLike(this.courseNameRemark.isLike);
        					courseIsLikeInfos.get(i).setLikeCount(this.courseNameRemark.likeCount);
        				}
    				}
        		}
	            LikeCourseRequest likeCourseRequest = new LikeCourseRequest();
	            likeCourseRequest.setHttpRequestCallback(this);
	            // The same request is sent for liking and unliking, with the course id as a
	            // string.
	            likeCourseRequest.executeOnPoolExecutor(""+this.courseNameRemark.id);
	        }
		}
		@Override
		public void OnRequestReturn(BaseHttpRequest request, Object data) {
			if (request instanceof LikeCourseRequest && data != null) {
				RequestResult result = (RequestResult) data;
			}
		}
	}
	
	public ArrayList<CourseIsLikeInfo> getCourseIsLikeInfos() {
		return courseIsLikeInfos;
	}

	/**
	 * Keeps the caller's list by reference, so the like toggles above change the caller's list
	 * too.
	 */
	public void setCourseIsLikeInfos(ArrayList<CourseIsLikeInfo> courseIsLikeInfos) {
		this.courseIsLikeInfos = courseIsLikeInfos;
	}

	/**
	 * Pulses the heart and swaps its icon midway. The icon scales about its centre from 1.0 to 1.5
	 * over 250 ms, fillAfter holds it there, and the end listener sets the new drawable and scales
	 * back to 1.0 over another 250 ms, 500 ms in all.
	 */
	public void setCourseLikeAnimation(Context context,final CheckBox checkBox, final Drawable drawable) {
		ScaleAnimation mHiddenAction =  new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f); 
		mHiddenAction.setDuration(250L); 
		mHiddenAction.setFillAfter(true);
		checkBox.startAnimation(mHiddenAction);
		mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void onAnimationEnd(Animation animation) {
				// The icon is swapped at full size, between the two halves of the pulse.
				checkBox.setCompoundDrawables(drawable, null, null, null);
				ScaleAnimation mShowAction = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, 
						Animation.RELATIVE_TO_SELF, 0.5f); 
				     mShowAction.setDuration(250L);  
				     mShowAction.setFillAfter(true);
				     checkBox.startAnimation(mShowAction);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}
}
