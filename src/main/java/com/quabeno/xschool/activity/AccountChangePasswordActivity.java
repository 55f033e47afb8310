/*
 * Lets the signed-in user set a new password after proving control of their bound phone with an
 * SMS code. onCreate shows the stored mobile number masked. The get-code button sends a
 * SendMsgCodeRequest and starts a one-second countdown on the main-thread handler. The done button
 * sends a VerifyMessageCodeRequest carrying the code and the new password. Both requests share
 * mRequest, which blocks a second request until OnRequestReturn clears it, and a successful verify
 * returns RESULT_OK and closes the page.
 */
package com.quabeno.xschool.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.BaseXSRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.httprequest.SendMsgCodeRequest;
import com.quabeno.xschool.httprequest.VerifyMessageCodeRequest;
import com.quabeno.xschool.manager.LoginManager;
import com.quabeno.xschool.model.UserInfo;

/**
 * 通过短信验证码修改密码
 *
 */
public class AccountChangePasswordActivity extends AppCompatActivity implements View.OnClickListener, BaseHttpRequest.HttpRequestCallback{

	private TextView mTxtPhone;
	private EditText mEditCode;
	private EditText mEditNewPwd;
	private Button mBtnGetCode;

	private BaseXSRequest mRequest;

	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Seconds left before the code may be requested again; the runnable counts it down and puts it
	 * back to 60 when it reaches zero.
	 */
	private int mCountNum = 60;
	/**
	 * Runs once per second on the main looper: starting from 60 it shows 60, 59 … 1 on the button
	 * and reposts itself each time; the run that finds zero re-enables the button and resets the
	 * count, about 60 seconds after the tap.
	 */
	private Runnable mCountDownRunnable = new Runnable() {
		@Override
		public void run() {
			if (mCountNum == 0){
				mBtnGetCode.setText(R.string.get_code);
				mBtnGetCode.setEnabled(true);
				mCountNum = 60;
			}else{
				mBtnGetCode.setText(getString(R.string.resend_msg_code,mCountNum));
				mCountNum--;
				mHandler.postDelayed(mCountDownRunnable,1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending countdown post so the runnable stops touching the button once the page
		// is destroyed.
		mHandler.removeCallbacks(mCountDownRunnable);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_change_password);


		Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle(null);
		toolbar.setNavigationOnClickListener(new MyBackOnclickListener());

		TextView title = (TextView) findViewById(R.id.title);
		title.setOnClickListener(new MyBackOnclickListener());
		title.setText(getString(R.string.get_password));


		mTxtPhone = (TextView) findViewById(R.id.txt_phone);
		mEditCode = (EditText) findViewById(R.id.edt_code);
		mEditNewPwd = (EditText) findViewById(R.id.edt_new_password);


		mBtnGetCode = (Button) findViewById(R.id.btn_get_code);
		findViewById(R.id.btn_get_code).setOnClickListener(this);
		findViewById(R.id.btn_done).setOnClickListener(this);




		UserInfo user = LoginManager.getInstance().getUserInfo();
		String mobile = user.mobile;
		// Masks the middle digits, e.g. 12345678901 becomes 123****8901; the mobile must have at
		// least 11 characters or substring throws.
		mTxtPhone.setText(getString(R.string.bind_phone) + mobile.substring(0,3) + "****" + mobile.substring(7, 11));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_get_code:
				// mRequest is null only when no request is outstanding, so repeat taps while
				// sending do nothing and the countdown starts once per request.
				if (mRequest == null){
					SendMsgCodeRequest.RequestParam param = new SendMsgCodeRequest.RequestParam();
					param.messageType = "3";
					UserInfo user = LoginManager.getInstance().getUserInfo();
					param.mobile = user.mobile;

					mRequest = new SendMsgCodeRequest();
					mRequest.setHttpRequestCallback(this);
					mRequest.executeOnPoolExecutor(param);

					mBtnGetCode.setEnabled(false);
					mHandler.post(mCountDownRunnable);
				}
				break;
			case R.id.btn_done:
				String code = mEditCode.getText().toString().trim();
				if (TextUtils.isEmpty(code)){
					Toast.makeText(this,R.string.code_null,Toast.LENGTH_SHORT).show();
					break;
				}
				String password = mEditNewPwd.getText().toString().trim();
				if (!checkPassword(password)){
					Toast.makeText(this,R.string.invalid_password,Toast.LENGTH_SHORT).show();
					break;
				}
				// A send-code request still in flight also blocks verification, and the tap is
				// then ignored without a message.
				if (mRequest == null){
					VerifyMessageCodeRequest.RequestParam param = new VerifyMessageCodeRequest.RequestParam();
					param.messageType = "3";
					param.messageCode = mEditCode.getText().toString().trim();
					param.mobile =  LoginManager.getInstance().getUserInfo().mobile;
					param.pwd = mEditNewPwd.getText().toString().trim();

					mRequest = new VerifyMessageCodeRequest();
					mRequest.setHttpRequestCallback(this);
					mRequest.showDialog(this);
					mRequest.executeOnPoolExecutor(param);
				}
				break;
		}
	}

	@Override
	public void OnRequestReturn(BaseHttpRequest request, Object data) {
		// mRequest still points at the request that just returned, so its type tells whether this
		// reply is for sending or for verifying.
		if (data != null && data instanceof RequestResult){
			RequestResult ret = (RequestResult) data;
			if (ret.code == RequestResult.CODE_SUCESS){
				Toast.makeText(this,ret.msg,Toast.LENGTH_SHORT).show();
				if (mRequest instanceof VerifyMessageCodeRequest){
					setResult(RESULT_OK);
					finish();
				}
			}else if (!TextUtils.isEmpty(ret.msg)){
				Toast.makeText(this,ret.msg,Toast.LENGTH_SHORT).show();
				if (mRequest instanceof SendMsgCodeRequest){
					// A failed send ends the countdown early: the next tick sees zero and
					// re-enables the button.
					mCountNum = 0;
				}
			}else{
				Toast.makeText(this,R.string.request_faile,Toast.LENGTH_SHORT).show();
			}
		}
		// Cleared on every reply, including null data, so the next tap can start a new request.
		mRequest = null;
	}

	private boolean checkPassword(String pwd){
		return true;
	}

	private class MyBackOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			AccountChangePasswordActivity.this.onBackPressed();
		}
	}

}
