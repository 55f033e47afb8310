/*
 * Lets the user edit an address and hands it back to the caller. The field starts with the
 * "userAddress" extra, and the confirm button stays disabled until a text change leaves the field
 * non-empty. Pressing confirm returns the text under EXTRA_ADDRESS with RESULT_OK and closes the
 * screen.
 */
package com.quabeno.xschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.quabeno.xschool.R;

public class EditAddressActivity extends BackActivity implements TextWatcher, BackActivity.TitleBarRightButtonCallback {
	public static final String EXTRA_ADDRESS = "address";
	
	private EditText mEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_address);
		setTitle(R.string.edit_address);
		setRightButtonTitle(R.string.ensure);
		setRightButtonEnabled(false);
		setCallback(this);
		mEditText = (EditText) findViewById(R.id.editText);
		Intent intent = getIntent();
		mEditText.setText(intent.getStringExtra("userAddress"));
		// The watcher is added after setText, so the prefilled address does not enable the button.
		// Only an edit by the user does.
		mEditText.addTextChangedListener(this);
	}
	
	@Override
	public void onRightButtonClick(View view) {
		Intent data = new Intent();
		data.putExtra(EXTRA_ADDRESS, mEditText.getText().toString());
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void onRightButtonStatusChange(CompoundButton view, boolean isChecked) {
		
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This only ever enables the button. Clearing the field afterwards leaves it enabled, so
		// an empty address can still be confirmed.
		if (!TextUtils.isEmpty(s)) {
			setRightButtonEnabled(true);
		}
	}

	public void afterTextChanged(Editable s) {
		
	}
}
