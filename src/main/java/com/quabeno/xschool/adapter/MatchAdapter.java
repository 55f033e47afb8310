/*
 * Lists activity sessions with a banner, dates, age range, head count, address and description,
 * and lets the user share a session or enroll in it with an SMS code. An appointment tap builds a
 * bottom dialog. Its code button checks the phone number, sends a code request and starts a
 * one-second countdown that blocks the button until it ends. Its confirm button sends the
 * enrollment request. One MyHttpCallBack class handles both replies, tells them apart by request
 * type, and dismisses the dialog after a successful enrollment. The current dialog, countdown
 * runnable, share dialog and captured context are shared fields, so each acts on the latest one
 * set.
 */
package com.quabeno.xschool.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.MessageCodeForEnrollRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.httprequest.UserEnrollRequest;
import com.quabeno.xschool.manager.LoginManager;
import com.quabeno.xschool.model.ActivityInfo;
import com.quabeno.xschool.model.ActivityTimeInfo;
import com.quabeno.xschool.model.UserInfo;
import com.quabeno.xschool.utils.AppEnvironment;
import com.quabeno.xschool.utils.DensityUtil;
import com.quabeno.xschool.utils.DownloadUrlForStyleUtil;
import com.quabeno.xschool.widget.MyRoundImageView;
import com.quabeno.xschool.widget.SetMacthDialog;
import com.quabeno.xschool.widget.ShareDialog;
import com.qihoo.share.framework.ShareCallBackListener;
import com.qihoo.share.framework.ShareResult;

import java.text.SimpleDateFormat;

import net.tsz.afinal.FinalBitmap;

public class MatchAdapter extends MyBaseAdapter{
	/**
	 * Banner height in pixels, computed once from the window width.
	 */
	private int imageheight=0;
	private Context context;
	/**
	 * The enrollment dialog opened last; dissmissDialog and each code-button reset act on this
	 * one.
	 */
	private SetMacthDialog  mMacthDialog;
	private MyRunnable  mCountDownRunnable;
	/**
	 * A main-thread handler runs the countdown ticks, so each tick can update views.
	 */
	private Handler  mHandler=new Handler(Looper.getMainLooper());
	/**
	 * Starting value copied into each new countdown runnable; this field itself is never counted
	 * down.
	 */
	private int mCountNum=60;
	private ShareDialog mDialog;

	
	public MatchAdapter(){
		imageheight=setImageheight();
	}
	/**
	 * The 16:9 integer math divides before multiplying: for a 1080 px window, 1080 - 62 = 1018,
	 * 1018 / 16 = 63, and 63 * 9 = 567.
	 */
	private int setImageheight() {
		int maxWidth = (Integer) DensityUtil.getSystemWindowDensity().get("windowWidth");
		int widthLayout = maxWidth - 62;
		int heightLayout = widthLayout / 16 * 9;
		return heightLayout;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match, null);
			viewholder=new Viewholder();
			viewholder.match_name_tv_info=(TextView) convertView.findViewById(R.id.match_name_tv_info);
			viewholder.match_time_tv2=(TextView) convertView.findViewById(R.id.match_time_tv2);
			viewholder.match_age_tv2=(TextView) convertView.findViewById(R.id.match_age_tv2);
			viewholder.match_person_tv2=(TextView) convertView.findViewById(R.id.match_person_tv2);
			viewholder.match_address_tv2=(TextView) convertView.findViewById(R.id.match_address_tv2);
			viewholder.match_introduce_tv2=(TextView) convertView.findViewById(R.id.match_introduce_tv2);
			viewholder.appointment=(TextView) convertView.findViewById(R.id.appointment);
			viewholder.share_tv=(TextView) convertView.findViewById(R.id.share_tv);
			viewholder.logo_image=(MyRoundImageView) convertView.findViewById(R.id.logo_image);
			convertView.setTag(viewholder);
			ViewGroup.LayoutParams layoutParams = viewholder.logo_image.getLayoutParams();
	        layoutParams.height=imageheight;
	        viewholder.logo_image.setLayoutParams(layoutParams);
			// Captured on first inflation and used by dialogs, toasts and string lookups;
			// showShareDialog casts it to Activity, so the list must be shown from an Activity
			// context.
			context=parent.getContext();
		}else{
			viewholder=(Viewholder) convertView.getTag();
		}
		ActivityTimeInfo activityTimeInfo=(ActivityTimeInfo) getItem(position);
		setItemData(viewholder,activityTimeInfo);
		// Bound on every bind, so a recycled row enrolls in its current session id.
		viewholder.appointment.setOnClickListener(new AppointmentOnclickListener(activityTimeInfo.getId()));
		return convertView;
	}
	private class Viewholder{
		/**
		 * 活动名称
		 */
		TextView match_name_tv_info;
		/**
		 * 时间
		 */
		TextView match_time_tv2;
		/**
		 * 年龄
		 */
		TextView match_age_tv2;
		/**
		 * 人数
		 */
		TextView match_person_tv2;
		/**
		 * 地点
		 */
		TextView match_address_tv2;
		/**
		 * 简介
		 */
		TextView match_introduce_tv2;
		/**
		 * logo图片
		 */
		MyRoundImageView logo_image;
		/**
		 * 分享
		 */
		TextView share_tv;
		/**
		 * 预约
		 */
		TextView appointment;
	}

	/**
	 * 设置item里面的View的值
	 * @param viewholder
	 * @param activityTimeInfo
	 */
	private void setItemData(Viewholder viewholder,final ActivityTimeInfo activityTimeInfo){
		ActivityInfo activityInfo=activityTimeInfo.getActivity();
		String imageUrl = activityInfo.getBannerPic();
		imageUrl = DownloadUrlForStyleUtil.getInstance().getBannerImage(imageUrl);
		FinalBitmap.getInstance().display(viewholder.logo_image , imageUrl);
		//设置活动名称
		viewholder.match_name_tv_info.setText(activityInfo.getName());
		//设置日期
		SimpleDateFormat   sdf   = new SimpleDateFormat( "yyyy-MM-dd"); 
		                 
		// Start and stop times are epoch milliseconds, shown as two yyyy-MM-dd dates joined by a
		// hyphen.
		String   startDate   =   sdf.format(new   java.util.Date(activityTimeInfo.getStartTime())); 
		String   stopDate   =   sdf.format(new   java.util.Date(activityTimeInfo.getStopTime())); 
		viewholder.match_time_tv2.setText(startDate+"-"+stopDate);
		
		//设置年龄
		int minAge=activityInfo.getMinAge();
		int maxAge=activityInfo.getMaxAge();
		// For ages 3 and 6 this reads 3-6岁.
		viewholder.match_age_tv2.setText(minAge+"-"+maxAge+"岁");
		//设置人数
		int peopleCount=activityTimeInfo.getPeopleCount();
		int quotaPeopleCount=activityTimeInfo.getQuotaPeopleCount();
		// For 12 of 30 places this reads 12/30人.
		viewholder.match_person_tv2.setText(peopleCount+"/"+quotaPeopleCount+"人");
		//设置地址
		viewholder.match_address_tv2.setText(activityInfo.getAddressDetail());
		//设置简介
		viewholder.match_introduce_tv2.setText(activityInfo.getDescription());
		//分享事件设置
		viewholder.share_tv.setOnClickListener(new MyShareOnClicklistener(activityTimeInfo));
	}
	
	private void dissmissDialog(){
		mMacthDialog.dismiss();
	}
	/**
	 * 设置报名的对话框
	 * @param id 该活动的id
	 */
	private void setMacthDialog(long id) {
		// A new dialog is built on every appointment tap and replaces the field; its listener
		// holds this session id for both buttons.
		mMacthDialog = new SetMacthDialog(context,R.style.Dialog_No_Board);
		mMacthDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mMacthDialog.setContentView(R.layout.dialog_match_layout);
		//初始化按钮事件
		mMacthDialog.setOnClickListener(new MyDiaLogOnClickListener(mMacthDialog,id));
		Window dialogWindow = mMacthDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.PopupAnimation); // 添加动画
		mMacthDialog.setCanceledOnTouchOutside(true);
		if (mMacthDialog .isShowing()) {
			mMacthDialog .dismiss();
		} else {
			WindowManager.LayoutParams lp = mMacthDialog.getWindow().getAttributes();
			// Widens the window to the full screen width before showing it.
			lp.width = context.getResources().getDisplayMetrics().widthPixels;
			mMacthDialog.getWindow().setAttributes(lp);
			mMacthDialog.show();
		}
	}
	
	/**
	 * 报名请求
	 * @param id 对应的某个活动id
	 * @param messageCode 验证码
	 * @param phone 手机号码
	 */
	private void doRequest(long id,String messageCode,String phone){
		UserEnrollRequest  userEnrollRequest=new UserEnrollRequest();
		userEnrollRequest.setHttpRequestCallback(new MyHttpCallBack());
		UserEnrollRequest.Requestparams   requestparams = new UserEnrollRequest.Requestparams();
		// The id is sent as a decimal string.
		requestparams.activityTimeId = ""+id;
		requestparams.messageCode = messageCode;
		requestparams.phone = phone;
		userEnrollRequest.executeOnPoolExecutor(requestparams);
	}
	
	/**
	 * 发送验证码请求
	 * @param v 获取验证码的按钮
	 * @param phone 输入的手机号码
	 */
	private void doMeassageCodeRequest(View v, String phone) {
		MessageCodeForEnrollRequest  mRequest=new MessageCodeForEnrollRequest();
		mRequest.setHttpRequestCallback(new MyHttpCallBack());
		mRequest.executeOnPoolExecutor(phone);
		// The listener is removed before the countdown starts, so repeated taps cannot send more
		// codes; MyRunnable restores it when the count reaches zero.
		v.setOnClickListener(null);
		// The first tick runs at once on the main thread; mCountDownRunnable must already be set,
		// as the code button's listener does just before calling here.
		mHandler.post(mCountDownRunnable);
	}
	
	/**
	 * Counts down from its own copy of the start value, one step per second. Starting at 60, the
	 * button shows 60 down to 1 over about a minute. On the next run it shows the resend text,
	 * gets a fresh listener for the dialog and session, and resets the count to 60.
	 */
	public class MyRunnable  implements Runnable{
		private TextView getCaptcha_tv;
		private int mCountNum;
		private long id;
		private Context context;
		
		
		public MyRunnable(TextView getCaptcha_tv, int mCountNum, Context mContext, long id) {
			this.getCaptcha_tv=getCaptcha_tv;
			this.mCountNum=mCountNum;
			this.context=mContext;
			this.id=id;
		}
		@Override
		public void run() {
			if(mCountNum==0){
				getCaptcha_tv.setText(R.string.send_again_get);
				//设置验证按钮事件
				getCaptcha_tv.setOnClickListener(new MyDiaLogOnClickListener(mMacthDialog,id));
				mCountNum=60;
			}else{
				getCaptcha_tv.setText(context.getString(R.string.resend_msg_code,mCountNum));
				mCountNum--;
				// Reposts itself, so a newer dialog's countdown is not also run by this chain.
				mHandler.postDelayed(this, 1000);
			}
		}
		
	}
	public class MyDiaLogOnClickListener implements View.OnClickListener{
		private SetMacthDialog mMacthDialog;
		private long id;
		public MyDiaLogOnClickListener(SetMacthDialog mMacthDialog, long id) {
			this.mMacthDialog=mMacthDialog;
			this.id=id;
		}
		@Override
		public void onClick(View v) {
			String phoneNumber="";
			String messageCode="";
			switch (v.getId()) {
			case R.id.getCaptcha_tv:
				// A code is only requested for a non-empty number that differs from the logged-in
				// user's mobile; a matching number shows the phone_match toast and stops.
				phoneNumber = mMacthDialog.getPhoneNumberText();
				if(!TextUtils.isEmpty(phoneNumber)){
					UserInfo mUserInfo = LoginManager.getInstance().getUserInfo();
					if(phoneNumber.equals(mUserInfo.mobile)){
						Toast.makeText(context, R.string.phone_match, Toast.LENGTH_SHORT).show();
						return;
					}
					// Wraps the tapped button, so the countdown writes its text there and later
					// restores its listener.
					mCountDownRunnable =new MyRunnable((TextView)v, mCountNum, v.getContext(), id);
					doMeassageCodeRequest(v, phoneNumber);
				}
				break;
			case R.id.dialog_appointment_tv:
				phoneNumber = mMacthDialog.getPhoneNumberText();
				messageCode = mMacthDialog.getMessageCodeText();
				// Enrollment is sent only when both the code and the phone are filled in;
				// otherwise the tap does nothing.
				if(!TextUtils.isEmpty(messageCode)&&!TextUtils.isEmpty(phoneNumber)){
					doRequest(id,messageCode,phoneNumber);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 预约按钮事件监听
	 */
	public class AppointmentOnclickListener implements View.OnClickListener{
		private long id;

		public AppointmentOnclickListener(long id) {
			this.id=id;
		}

		@Override
		public void onClick(View v) {
			setMacthDialog(id);
		}
	}
	
	
	private  class  MyShareOnClicklistener  implements View.OnClickListener{
	    private ActivityTimeInfo activityTimeInfo;
		
	    public MyShareOnClicklistener(ActivityTimeInfo activityTimeInfo) {
	    	this.activityTimeInfo=activityTimeInfo;
		}
		@Override
		public void onClick(View v) {
			showShareDialog(activityTimeInfo);
		}
	}
	/**
	 * Does nothing for a null session. The share parameters are the name, the session's activity
	 * URL, the description and an optional image.
	 */
	private void showShareDialog(final ActivityTimeInfo activityTimeInfo) {
		if(activityTimeInfo!=null){
			ActivityInfo activityInfo=activityTimeInfo.getActivity();
			// A new share dialog is built for each tap (the last one has closed by then), so each
			// row shares its own activity.
			if(mDialog == null || !mDialog.isShowing()) {
				mDialog = new ShareDialog((Activity) context);
				String imgUrl = null;
				// With no banner the image stays null; otherwise the banner URL is rewritten
				// through setUrl4W96H96.
				if (activityInfo.getBannerPic() != null && activityInfo.getBannerPic().length() > 0) {
					imgUrl = activityInfo.getBannerPic();
					imgUrl = DownloadUrlForStyleUtil.setUrl4W96H96(imgUrl);
				}
				mDialog.setParam(ShareDialog.buildParam(activityInfo.getName(), AppEnvironment.getInstance().getActivityUrl(activityTimeInfo.getId()),
						activityInfo.getDescription(), imgUrl));
				mDialog.setShareCallBackListener(new ShareCallBackListener() {
					@Override
					public void callback(ShareResult shareResult) {
						if (shareResult.resultCode == ShareResult.CODE_SUCCESS) {
							Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, shareResult.resultMsg, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			// A tap while the dialog is visible closes it instead of showing it again.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			} else {
				mDialog.show();
			}
		}
	}
	
	private class MyHttpCallBack implements com.quabeno.xschool.httprequest.BaseHttpRequest.HttpRequestCallback{

		@Override
		public void OnRequestReturn(BaseHttpRequest request, Object data) {
			// A null reply shows the generic request_faile toast for either request.
			if(data==null){
				Toast.makeText(context, context.getString(R.string.request_faile), Toast.LENGTH_SHORT).show();
			}else{
				RequestResult  ret = (RequestResult)data;
				// A code request only toasts the server message on failure; an enrollment reply
				// always toasts it and closes the dialog on success.
				if(request instanceof MessageCodeForEnrollRequest){
					if (ret.code != RequestResult.CODE_SUCESS){
						Toast.makeText(context, ret.msg, Toast.LENGTH_SHORT).show();
					}
				}else if(request instanceof UserEnrollRequest){
					if(ret.code != RequestResult.CODE_SUCESS){
						Toast.makeText(context, ret.msg, Toast.LENGTH_SHORT).show();
					}else if(ret.code == RequestResult.CODE_SUCESS){
						Toast.makeText(context, ret.msg, Toast.LENGTH_SHORT).show();
						dissmissDialog();
					}
				}
			}
		}
		
	}
	
}
