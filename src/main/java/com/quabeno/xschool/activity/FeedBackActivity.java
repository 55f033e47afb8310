/*
 * Collects feedback text and a contact string and posts them with a FeedbackRequest. The word
 * counter is refreshed from onCreate and afterTextChanged, and shows the feedback box's current
 * length against MAX_COUNT. onClick first requires a login, then both trimmed fields, and only
 * then sends. mRequest stays set while a request is pending, so further taps send nothing until
 * OnRequestReturn clears it.
 */
package com.quabeno.xschool.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.FeedbackRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.manager.LoginManager;

public class FeedBackActivity extends BackActivity implements BaseHttpRequest.HttpRequestCallback, View.OnClickListener, TextWatcher{
 
	private static final int MAX_COUNT = 200;
	
	private EditText mFeedback, mContact;
	private TextView mWordCount;
	private FeedbackRequest mRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		setTitle(R.string.settings_feedback);
		
		
		mFeedback = (EditText) findViewById(R.id.edit_feedback);
		mFeedback.addTextChangedListener(this);
		
		mContact = (EditText) findViewById(R.id.edit_contact);
		
		mWordCount = (TextView) findViewById(R.id.word_count);
		// Filled once here because afterTextChanged only fires on later edits; with an empty box
		// it shows 0 against 200.
		mWordCount.setText(getString(R.string.feedback_wc, mFeedback.getText().length(), MAX_COUNT));
		
		findViewById(R.id.btn_done).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A logged-out user is sent to the login flow and this tap is dropped, so they must tap
		// again afterwards.
		if(!LoginManager.getInstance().isLogin()) {
			LoginManager.getInstance().login(this);
			return;
		}
		
		// Both fields are trimmed, so input made only of spaces counts as empty and is refused
		// below.
		String feedback = mFeedback.getText().toString().trim();
		String contact  = mContact.getText().toString().trim();
		
		if(TextUtils.isEmpty(feedback)) {
			Toast.makeText(this, "请输入反馈信息", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(TextUtils.isEmpty(contact)) {
			Toast.makeText(this, "请输入联系方式", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Works as an in-flight guard: while a request is pending, the tap sends nothing.
		if(mRequest == null){
			mRequest = new FeedbackRequest();
			mRequest.setHttpRequestCallback(this);
			FeedbackRequest.RequestParam param = new FeedbackRequest.RequestParam();
			param.info = feedback;
			param.contact = contact;
			mRequest.executeOnPoolExecutor(param);
		}
	}
	
	@Override
	public void OnRequestReturn(BaseHttpRequest request, Object data) {
		if(data != null) {
			RequestResult ret = (RequestResult) data;
			// On success the activity finishes, but the server's message is toasted in either
			// case.
			if(ret.code == RequestResult.CODE_SUCESS) {
				finish();
			} 
			Toast.makeText(this, ret.msg, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.request_faile, Toast.LENGTH_SHORT).show();
		}
		// Cleared on every outcome so that a failed send can be retried with another tap.
		mRequest = null;
	}

	/*文本框事件接口实现*/
	@Override
	public void afterTextChanged(Editable s) {
		mWordCount.setText(getString(R.string.feedback_wc, mFeedback.getText().length(), MAX_COUNT));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
