/*
 * Collects a comment on an organization and posts it with OrganizationCommentRequest. The
 * organization id comes from the "id" long extra and is sent as a string. A tap on the done button
 * either warns about empty text or starts a request, and mRequest prevents a second send while one
 * is pending. OnRequestReturn either hands the typed text back with RESULT_OK and closes the
 * screen, or clears mRequest so the user can tap again. The text watcher keeps a length counter
 * label up to date.
 */
package com.quabeno.xschool.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.quabeno.xschool.httprequest.OrganizationCommentRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.model.CommentInfo;

public class CommentActivity extends BackActivity implements BaseHttpRequest.HttpRequestCallback,TextWatcher {

	private EditText mEdit;
	private TextView comment_text;
	/**
	 * Non-null only while a post is pending. It blocks duplicate sends and is reset to null on
	 * every failed or empty reply.
	 */
	private OrganizationCommentRequest mRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		setTitle(R.string.comment);
		mEdit = (EditText) findViewById(R.id.edit_comment);
		mEdit.addTextChangedListener(this);
		comment_text = (TextView)findViewById(R.id.comment_text);
		// A missing extra yields 0, which is then sent as organizationId "0".
		final long id = getIntent().getLongExtra("id", 0);
		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(mEdit.getText().toString())) {
					Toast.makeText(CommentActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
				} else if (mRequest == null){
					OrganizationCommentRequest.RequestParam param = new OrganizationCommentRequest.RequestParam();
					param.content = mEdit.getText().toString();
					param.organizationId = ""+id;
					mRequest = new OrganizationCommentRequest();
					mRequest.setHttpRequestCallback(CommentActivity.this);
					mRequest.executeOnPoolExecutor(param);
				}
			}
		});
				
	}
	
	@SuppressWarnings("unused")
	private CommentInfo setCommentInfo() {
		CommentInfo commentInfo = new CommentInfo();
		return commentInfo;
	}
	
	@Override
	public void OnRequestReturn(BaseHttpRequest request, Object data) {
		if (data != null) {
			// Assumes this request's callback payload is a RequestResult.
			RequestResult ret = (RequestResult)data;
			Toast.makeText(CommentActivity.this, ret.msg, Toast.LENGTH_SHORT).show();
			// Only code 1 closes the screen. Other codes show the server message and let the
			// comment be sent again.
			if (ret.code == RequestResult.CODE_SUCESS) {
				Intent intent = new Intent();
				// The text is read from the edit box at reply time, so the caller gets what the
				// box holds at that moment.
				intent.putExtra("comment", mEdit.getText().toString());
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				mRequest = null;
			}
		} else {
			// A null reply means no result came back. Clearing mRequest lets the next tap send
			// again.
			mRequest = null;
			Toast.makeText(CommentActivity.this, R.string.request_faile, Toast.LENGTH_SHORT).show();
		}
		
	}
		
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shows the current length before "-200字". For example, 12 typed characters display
		// "12-200字". This only updates the label and does not limit input.
		comment_text.setText(s.toString().length()+"-200字");
	}
	public void afterTextChanged(Editable s) {
	
	}
}
