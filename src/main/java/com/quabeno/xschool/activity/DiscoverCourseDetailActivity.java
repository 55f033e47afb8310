/*
 * Shows one course video's title, cover image and remark, opens a video player when the play image
 * is tapped, and offers sharing from the title bar's right button. The course comes in as a
 * Serializable extra under DiscoverCourseActivity.DISCOVER_COURSEINFOS. onCreate binds the views
 * in initView before setData fills them. setData keeps the course in discoverCourseInfos for the
 * share button. showShareDialog builds a ShareDialog once and afterwards toggles it between shown
 * and hidden.
 */
package com.quabeno.xschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.model.DiscoverCourseInfo;
import com.quabeno.xschool.utils.AppEnvironment;
import com.quabeno.xschool.utils.DownloadUrlForStyleUtil;
import com.quabeno.xschool.widget.ShareDialog;
import com.qihoo.share.framework.ShareCallBackListener;
import com.qihoo.share.framework.ShareResult;

import net.tsz.afinal.FinalBitmap;

/**
 * 课堂视频详情界面
 *
 */
public class DiscoverCourseDetailActivity extends BackActivity implements BackActivity.TitleBarRightButtonCallback{
	private TextView course_content;

	private TextView name_tv;

	private TextView date_tv;

	private TextView time_tv;

	/**
	 * Assigned in setData. The right-button click checks it for null before sharing.
	 */
	private  DiscoverCourseInfo discoverCourseInfos;
	/**分享框*/
	private ShareDialog mDialog;

	private TextView title_text1;

	private ImageView video_image1;

	private ImageView video_image2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_course_detail);
		setTitle("课程详情");
		// The right button is drawn as the forward icon with no background, and its clicks come to
		// this activity through setCallback.
		setRightButtonDrawable(R.drawable.forward_icon);
		setRightBackgroundIsNull();
		setCallback(this);
		// Must run before setData, which writes into the views bound here.
		initView();
		setData();
	}
	
	private void initView(){
		title_text1 = (TextView)findViewById(R.id.title_text1);
		date_tv = (TextView)findViewById(R.id.date_tv);
		time_tv = (TextView)findViewById(R.id.time_tv);
		name_tv = (TextView)findViewById(R.id.name_tv);
		video_image1 = (ImageView)findViewById(R.id.video_image1);
		video_image2 = (ImageView)findViewById(R.id.video_image2);
		course_content = (TextView)findViewById(R.id.course_content);
	}
	@Override
	public void onRightButtonClick(View view) {
		if (discoverCourseInfos!=null) {
			showShareDialog(discoverCourseInfos);
		}
	}

	@Override
	public void onRightButtonStatusChange(CompoundButton view,
			boolean isChecked) {
	}
	
	private void setData(){
		discoverCourseInfos = 
				      ((DiscoverCourseInfo)getIntent().getExtras().getSerializable(DiscoverCourseActivity.DISCOVER_COURSEINFOS));
		title_text1.setText(discoverCourseInfos.getName());
		
		// The cover URL is passed through getBannerImage before FinalBitmap loads it into
		// video_image1.
		String  iamgePic = DownloadUrlForStyleUtil.getInstance().getBannerImage(discoverCourseInfos.getVideoPic());
		FinalBitmap.getInstance().display(video_image1, iamgePic);
		
		// The click listener is attached only when a video URL exists. Without one, tapping the
		// play image does nothing.
		if (!TextUtils.isEmpty(discoverCourseInfos.getVideoUrl())) {
			video_image2.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
			         Intent videoIntent = new Intent(v.getContext(), SurfaceViewTestActivity.class);
			         // The player receives the video URL after setUrlNoStyle, under the
			         // "intentUri" extra.
			         String imageUrl4Video = DownloadUrlForStyleUtil.setUrlNoStyle(
			        		 discoverCourseInfos.getVideoUrl());
			         videoIntent.putExtra("intentUri", imageUrl4Video);
			         startActivity(videoIntent);
				}
			});
		}
		
		course_content.setText(discoverCourseInfos.getRemark());
		
	}
	
	/**
	 * show分享框
	 */
	private void showShareDialog(DiscoverCourseInfo discoverCourseInfos) {
		// Guards callers that pass null.
		if(discoverCourseInfos == null){
			return;
		}else{
	       
	        // The dialog and its share parameters are built only on the first call. Later calls
	        // reuse them unchanged.
	        if(mDialog == null){
	            mDialog = new ShareDialog(this);
	            String imgUrl = null;
	            // An image URL is sent only when the video picture is non-empty, and then in its
	            // 96×96 form. Otherwise imgUrl stays null.
	            if(discoverCourseInfos.getVideoPic()!=null && discoverCourseInfos.getVideoPic().length()>0){
	              imgUrl =discoverCourseInfos.getVideoPic();
	              //读取服务端图片
	              imgUrl = DownloadUrlForStyleUtil.getInstance().setUrl4W96H96(imgUrl);
	            }
	            // Share content: the course name as the title, a link built by AppEnvironment from
	            // the course id, the remark as text, and the image URL.
	            mDialog.setParam(ShareDialog.buildParam(discoverCourseInfos.getName(), AppEnvironment.getInstance().getCourseyUrl(
	                    discoverCourseInfos.getId()), 
	    				discoverCourseInfos.getRemark(), imgUrl));
	            mDialog.setShareCallBackListener(new ShareCallBackListener() {

	                @Override
	                public void callback(ShareResult shareResult) {
	                    
	                    // A successful share shows a fixed toast. Any other result shows the
	                    // message carried by the ShareResult.
	                    if(shareResult.resultCode == ShareResult.CODE_SUCCESS){
	                        //分享成功  
	                        Toast.makeText(DiscoverCourseDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
	                    }else{
	                        Toast.makeText(DiscoverCourseDetailActivity.this, 
	                                shareResult.resultMsg, Toast.LENGTH_SHORT).show();
	                    }
	                }
	            });
	            
	        }
        
        // Each button press toggles the same dialog: an open dialog is closed, a closed one is
        // shown.
        if(mDialog.isShowing()){
            mDialog.dismiss();
        }else{
            mDialog.show();
        }
	}
  }
}
