/*
 * Shows the signed-in user's profile and lets them change nickname, avatar, sex and address, then
 * saves all changes in one EditUserInfoRequest. Rows open editor pages or bottom dialogs. Their
 * results land in onActivityResult, which keeps the pending values in fields and marks the page as
 * changed. The save button, or confirming on back, runs saveUserInfo, which merges those values
 * into mUserInfo and uploads them with the cropped image path. OnRequestReturn then takes the
 * server's user record, stores it in LoginManager and redraws through setView, and camera or
 * gallery images always pass through AccountCropImageActivity before use.
 */
package com.quabeno.xschool.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.activity.BackActivity.TitleBarRightButtonCallback;
import com.quabeno.xschool.application.MyApplication;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.BaseXSRequest;
import com.quabeno.xschool.httprequest.EditUserInfoRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.manager.LoginManager;
import com.quabeno.xschool.model.UserInfo;
import com.quabeno.xschool.utils.BitmapUtils;
import com.quabeno.xschool.widget.RoundImageView;
import com.quabeno.xschool.widget.SetHeadImgDialog;
import com.quabeno.xschool.widget.SetSexDialog;
import com.quabeno.xschool.widget.SetSexDialog.OnSexSelectListener;

import java.io.File;

import net.tsz.afinal.FinalBitmap;

public class AccountInfoActivity extends BackActivity implements OnClickListener, TitleBarRightButtonCallback, BaseHttpRequest.HttpRequestCallback {
	/** 去相册Request code */
	private static final int REQUEST_CODE_GALLERY = 1002;
	/** 裁剪图片Request code */
	private static final int REQUEST_CODE_CROP = 1003;
	/** 去昵称Request code */
	private static final int REQUEST_CODE_NAME = 1004;
	/** 去地址Request code */
	private static final int REQUEST_CODE_ADDRESS = 1005;
	/** 去拍照的request code */
	private static final int REQUEST_CODE_CAMERA = 10001;

	/** 传给编辑页的键 用户名 */
	public static final String INTENT_USER_NAME = "userName";
	/** 传给编辑页的键 用户地址 */
	public static final String INTENT_USER_ADDRESS = "userAddress";

	/**
	 * Base name of the cache file the camera writes to; initAvatarFile appends .jpg.
	 */
	private static final String SRC_PHOTO_FILE = "srcfile";
	
	
	private TextView mTextUserName;
	private TextView mTextUserSex;
	private TextView mTextUserPhone;
	private TextView mTextUserAddress;
	private RoundImageView mImageUserHead;

	private UserInfo mUserInfo;
	private SetHeadImgDialog mChooseImgDialog;
	private SetSexDialog mSetSexDialog;
	/** 拍照时的原图, 用来保存图片 */
	private File photoFile;

	/** 昵称, 收货地址 */
	private String address = "";
	/**
	 * Pending nickname from the name editor; an empty value means unchanged.
	 */
	private String name = "";
	/**
	 * Decoded cropped avatar, shown at once and again on save.
	 */
	private Bitmap bmp = null;
	/**选择性别*/
	private String strSex ="";
	/**是否真的要修改了*/
	private boolean flag =false;

	/**
	 * Path of the cropped avatar file, sent alongside the save request as the new head picture;
	 * null until a crop returns.
	 */
	private String mImgPath;
	/**
	 * Non-null while a save is in flight; blocks another save until OnRequestReturn.
	 */
	private BaseXSRequest mRequest;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info);

		setTitle(R.string.user_info);
		setRightButtonTitle(R.string.save);
		setCallback(this);

		mUserInfo = LoginManager.getInstance().getUserInfo();

		mTextUserName = (TextView) findViewById(R.id.txt_user_name);
		mImageUserHead = (RoundImageView) findViewById(R.id.img_user_head);
		mTextUserSex = (TextView) findViewById(R.id.txt_user_sex);
		mTextUserPhone = (TextView) findViewById(R.id.txt_user_phone);
		mTextUserAddress = (TextView) findViewById(R.id.txt_user_address);

		initAvatarFile();

		setView();
		// The back arrow asks for confirmation only when flag shows that some result came back
		// since the last save.
		mBackImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag){
					showDialog(getString(R.string.accountInfo_dialog_title));
				}	else {
					AccountInfoActivity.this.finish();
				}

			}
		});
	}

	/**
	 * 保存修改的用户信息
	 */
	private void saveUserInfo(){
		// Only non-empty pending values overwrite mUserInfo, so a field cannot be saved as empty
		// from here, and sex stays as it was unless a choice was made.
		if (!TextUtils.isEmpty(address)){
			mUserInfo.address = address;
		}
		if (!TextUtils.isEmpty(name)){
			mUserInfo.nickname = name;
		}
		if(!TextUtils.isEmpty(strSex)){
			mUserInfo.sex = strSex;
		}
		if(bmp != null){

			mImageUserHead.setImageBitmap(bmp);
			mImageUserHead.updateImage();
		}

		// headPicUrl still holds the old URL; the new image travels separately as mImgPath. If a
		// save is already running, the local edits are applied but no new request is sent.
		if (mRequest == null){
			EditUserInfoRequest.RequestParam param = new EditUserInfoRequest.RequestParam();
			param.address = mUserInfo.address;
			param.sex = mUserInfo.sex;
			param.nickname = mUserInfo.nickname;
			param.headPicUrl = mUserInfo.headPicUrl;

			mRequest = new EditUserInfoRequest();
			mRequest.setHttpRequestCallback(this);
			mRequest.showDialog(this);
			mRequest.executeOnPoolExecutor(param,mImgPath);
		}
	}
	
	/**
	 * 设置显示用户信息
	 */
	private void setView(){

		mTextUserPhone.setText(mUserInfo.mobile);
		if (!TextUtils.isEmpty(mUserInfo.nickname)){
			mTextUserName.setText(mUserInfo.nickname);
		}
		// Sex codes: "1" shows man, "2" shows woman, and any other non-empty value shows 保密 in
		// light gray; an empty value leaves the label as laid out.
		if (!TextUtils.isEmpty(mUserInfo.sex)){
			if("1".equals(mUserInfo.sex)){
				mTextUserSex.setText(R.string.man);
				mTextUserSex.setTextColor(getResources().getColor(R.color.text_dark_gray));
			}else if("2".equals(mUserInfo.sex)){
				mTextUserSex.setText(R.string.woman);
				mTextUserSex.setTextColor(getResources().getColor(R.color.text_dark_gray));
			}else{
				mTextUserSex.setText("保密");
				mTextUserSex.setTextColor(getResources().getColor(R.color.text_light_gray));
			}
		}
		
		if (!TextUtils.isEmpty(mUserInfo.headPicUrl)){
			FinalBitmap.getInstance().display(mImageUserHead, mUserInfo.headPicUrl);
		}
		if (!TextUtils.isEmpty(mUserInfo.address)){
			mTextUserAddress.setText(mUserInfo.address);
			mTextUserAddress.setTextColor(getResources().getColor(R.color.text_dark_gray));
		}else{
			mTextUserAddress.setText(R.string.user_address);
			mTextUserAddress.setTextColor(getResources().getColor(R.color.text_light_gray));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The editors receive the current label text and reply with RESULT_OK and an extra named
		// name or address, read in onActivityResult.
		case R.id.layout_user_name:
			Intent mIntent = new Intent(this, EditNameActivity.class);
			String userName = mTextUserName.getText().toString().trim();
			mIntent.putExtra(INTENT_USER_NAME, userName);
			startActivityForResult(mIntent, REQUEST_CODE_NAME);
			break;
		case R.id.layout_user_head:
			showChooseImgDialog();
			break;
		case R.id.layout_user_sex:
			showSetSexDialog();
			break;
		case R.id.layout_user_address:
			Intent mIntent2 = new Intent(this, EditAddressActivity.class);
			String userAddress = mTextUserAddress.getText().toString().trim();
			mIntent2.putExtra(INTENT_USER_ADDRESS, userAddress);
			startActivityForResult(mIntent2, REQUEST_CODE_ADDRESS);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置选择性别窗口
	 */
	private void showSetSexDialog(){
		// Created once and reused; later calls toggle it between shown and hidden.
		if(mSetSexDialog == null){
			mSetSexDialog = new SetSexDialog(this);
			Window dialogWindow = mSetSexDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
			dialogWindow.setWindowAnimations(R.style.PopupAnimation); // 添加动画

			mSetSexDialog.setCanceledOnTouchOutside(true);//点击外面可以消失
			mSetSexDialog.setSexSelectListener(new OnSexSelectListener() {
				@Override
				public void onSexSelected(String sex) {
					mTextUserSex.setText(sex);
					mTextUserSex.setTextColor(getResources().getColor(R.color.text_dark_gray));
					// Maps the chosen label back to a code: the man label gives "1" and any other
					// label gives "2", matching what setView reads.
					strSex = sex.equals(getString(R.string.man))?"1":"2";
				}
			});
		}
		if(mSetSexDialog.isShowing()){
			mSetSexDialog.dismiss();
		}else {
			mSetSexDialog.show();
			// Stretched to the full screen width each time it is shown.
			WindowManager.LayoutParams lp = mSetSexDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
			mSetSexDialog.getWindow().setAttributes(lp);
		}
	}


	/**
	 * 显示选择图片来源窗口
	 */
	private void showChooseImgDialog() {
		if (mChooseImgDialog == null) {
			mChooseImgDialog = new SetHeadImgDialog(this);
			Window dialogWindow = mChooseImgDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
			dialogWindow.setWindowAnimations(R.style.PopupAnimation); // 添加动画

			mChooseImgDialog.setCanceledOnTouchOutside(true);
			mChooseImgDialog.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_cancel:
						dissDialog();
						break;
					case R.id.btn_takephoto:
						takePhoto();
						dissDialog();
						mChooseImgDialog.dismiss();
						break;
					case R.id.btn_pickphoto:
						pickPhoto();
						dissDialog();
						break;
					default:
						dissDialog();
						break;

					}
				}
			});
		}
		if(mChooseImgDialog.isShowing()){
			mChooseImgDialog.dismiss();
		}else {
			mChooseImgDialog.show();
			WindowManager.LayoutParams lp = mChooseImgDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
			mChooseImgDialog.getWindow().setAttributes(lp);
		}


	}
	private void dissDialog() {
		if (mChooseImgDialog != null) {
			mChooseImgDialog.dismiss();
		}
	}
	/**
	 * 拍照
	 */
	private void takePhoto() {
		// photoFile is set in onCreate before any click can reach here.
		if (photoFile != null) {
			Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera is asked to write the full image to photoFile instead of returning it in
			// the result intent. An earlier capture's file is deleted first, so that a camera that
			// writes nothing has its thumbnail used, not the old photo.
			photoFile.delete();
			intent_camera.putExtra(MediaStore.EXTRA_OUTPUT,
					FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile));
			intent_camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(intent_camera, REQUEST_CODE_CAMERA);
		}
	}

	/** 从相册中选择照片 */
	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_CODE_GALLERY);
	}

	/** 拍照原图的存储文件 */
	private void initAvatarFile() {
		// A fixed file in the app cache path, so every capture reuses the same file.
		photoFile = new File(MyApplication.getInstance().getCachePath(), SRC_PHOTO_FILE + ".jpg");
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any return from an activity started for a result, even a cancelled one, marks the page
		// as changed.
		flag = true;
		switch (requestCode) {
		case REQUEST_CODE_GALLERY://从相册回来
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				// The picked content URI is turned into a file path for the crop page; no path
				// means the image cannot be used.
				String path = BitmapUtils.getImageUriPath(uri, this);
				if (TextUtils.isEmpty(path)) {
					Toast.makeText(this, R.string.select_image_fail, Toast.LENGTH_SHORT).show();
					break;
				}
				
				Intent intent = new Intent(this,AccountCropImageActivity.class);
				intent.putExtra("extra_image_path", path);
				startActivityForResult(intent, REQUEST_CODE_CROP);
			}
			break;
		case REQUEST_CODE_CROP://从裁剪页面回来
			if (resultCode == RESULT_OK) {
				// The crop page replies with the path of its output file, kept for upload and
				// decoded for immediate display.
				mImgPath = data.getStringExtra("crop_image_path");
				bmp = BitmapFactory.decodeFile(mImgPath);
				mImageUserHead.setImageBitmap(bmp);
			}
			break;
		case REQUEST_CODE_NAME://去修改名字返回
			if(resultCode == RESULT_OK){
				name = data.getStringExtra("name");
				mTextUserName.setText(name);
			}
			break;
		case REQUEST_CODE_ADDRESS://去修改地址返回
			if(resultCode == RESULT_OK){
				address = data.getStringExtra("address");
				mTextUserAddress.setText(address);
				mTextUserAddress.setTextColor(getResources().getColor(R.color.text_dark_gray));
			}
			break;
		case REQUEST_CODE_CAMERA://从照相页面回来
			if (resultCode == RESULT_OK) {
				// When the camera wrote nothing to photoFile, the thumbnail bitmap from the data
				// extra is saved there instead, so the crop page always gets a file path.
				if (photoFile != null && !photoFile.exists()) {
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					BitmapUtils.saveBitmap(bitmap, photoFile);
				}
				Intent intent = new Intent(this,AccountCropImageActivity.class);
				intent.putExtra("extra_image_path", photoFile.getAbsolutePath());
				startActivityForResult(intent, REQUEST_CODE_CROP);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRightButtonClick(View v) {
		// Saving clears the changed flag so back no longer asks for confirmation.
		flag = false;
		saveUserInfo();
	}

	@Override
	public void onRightButtonStatusChange(CompoundButton v, boolean status) {}

	@Override
	public void OnRequestReturn(BaseHttpRequest request, Object data) {
		if (data != null){
			// A non-null reply is cast to UserInfoResult; its msg is shown on success and on
			// failure alike.
			EditUserInfoRequest.UserInfoResult ret = (EditUserInfoRequest.UserInfoResult) data;
			if (ret.code == RequestResult.CODE_SUCESS){
				// The server's record replaces the local one and is stored in LoginManager.
				mUserInfo = ret.result;
				ret.result = null;
				LoginManager.getInstance().setUserInfo(mUserInfo);
				// Evicts the cached avatar for this URL so setView loads the new image rather than
				// the cached one.
				FinalBitmap.getInstance().removeCache(mUserInfo.headPicUrl);
				setView();
			}
			Toast.makeText(this,ret.msg,Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this,R.string.request_net,Toast.LENGTH_SHORT).show();
		}
		mRequest = null;
	}
	/**
	 * Confirm-on-leave dialog: confirm saves and then finishes without waiting for the reply,
	 * while cancel discards the edits and finishes. It is built once, so the title from the first
	 * call stays.
	 */
	private void showDialog(String title){
		if (mDialog == null) {
			mDialog = new Dialog(this, R.style.Dialog_No_Board);
			mDialog.setContentView(R.layout.layout_mission_dialog);
			TextView tv = (TextView) mDialog.findViewById(R.id.content);
			tv.setText(title);
			mDialog.setCanceledOnTouchOutside(true);
			Button btnEnsure = (Button) mDialog
					.findViewById(R.id.btn_ensure);
			btnEnsure.setTextColor(getResources().getColor(R.color.colorPrimary));
			btnEnsure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					saveUserInfo();
					mDialog.dismiss();
				AccountInfoActivity.this.finish();
				}
			});

			Button btnCancel = (Button) mDialog
					.findViewById(R.id.btn_cancel);
			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					AccountInfoActivity.this.finish();
				}
			});

		}
		mDialog.show();
	}

}
