/*
 * Drives password reset. The user requests a message code for the entered phone, then submits
 * phone, code and new password with VerifyMessageCodeRequest. Both requests share the mRequest
 * slot, so only one runs at a time, and OnRequestReturn clears it after each reply. The get-code
 * button runs a 60-second main-thread countdown, which is cut short when the send fails with a
 * server message. An eye icon toggles whether the new password shows as plain text, and the screen
 * closes only after a successful verification.
 */
package com.quabeno.xschool.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.BaseXSRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.httprequest.SendMsgCodeRequest;
import com.quabeno.xschool.httprequest.VerifyMessageCodeRequest;

public class AccountResetPasswordActivity extends AppCompatActivity implements View.OnClickListener, BaseHttpRequest.HttpRequestCallback {

    private EditText mEditPhone;
    private EditText mEditCode;
    private EditText mEditNewPwd;
    /**
     * Eye icon that toggles the new password's visibility. mIsShow records whether the password is
     * currently shown as plain text.
     */
    private ImageView edt_new_password_eye;
    private Button mBtnGetCode;
    private boolean mIsShow = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left before the get-code button is re-enabled; mCountDownRunnable counts it down and
     * resets it.
     */
    private int mCountNum = 60;
    private BaseXSRequest mRequest;
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Starting from 60, the label shows 60, 59 and so on down to 1, one second apart. The
            // tick that sees 0 resets the label, enables the button and restores 60 for the next
            // request.
            if(mCountNum == 0){
                mBtnGetCode.setText(R.string.get_code);
                mBtnGetCode.setEnabled(true);
                mCountNum = 60;
            } else {
                mBtnGetCode.setText(getString(R.string.resend_msg_code, mCountNum));
                --mCountNum;
                mHandler.postDelayed(mCountDownRunnable, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so none runs after the activity is destroyed.
        mHandler.removeCallbacks(mCountDownRunnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_reset_password);

        Toolbar toolbar = (Toolbar)findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(null);
        // The navigation icon and the title below both trigger back navigation.
        toolbar.setNavigationOnClickListener(new MyBackOnclickListener());
        TextView title = (TextView)findViewById(R.id.title);
        title.setOnClickListener(new MyBackOnclickListener());
        title.setText(getString(R.string.get_password));

        mEditPhone = (EditText)findViewById(R.id.edt_phone);
        mEditCode = (EditText)findViewById(R.id.edt_code);
        mEditNewPwd = (EditText)findViewById(R.id.edt_new_password);
        mBtnGetCode = (Button)findViewById(R.id.btn_get_code);
        edt_new_password_eye = (ImageView) findViewById(R.id.edt_new_password_eye);

        edt_new_password_eye.setOnClickListener(this);
        // Registers the click handler through a fresh lookup of the same view already stored in
        // mBtnGetCode.
        findViewById(R.id.btn_get_code).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    private class MyBackOnclickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Used untrimmed in both branches, and the done branch also sends the fields' raw text.
        String phone = mEditPhone.getText().toString();
        switch (view.getId()) {
            case R.id.btn_get_code:
                if(TextUtils.isEmpty(phone) || phone.length() != 11){
                    Toast.makeText(this, R.string.phone_invalid, Toast.LENGTH_SHORT).show();
                } else {
                    // Any pending request blocks a new one, because code and verification requests
                    // share mRequest.
                    if(mRequest == null){
                        SendMsgCodeRequest.RequestParam param = new SendMsgCodeRequest.RequestParam();
                        // This screen uses type "2" for both the code request and the verification
                        // request below.
                        param.messageType = "2";
                        param.mobile = phone;
                        mRequest = new SendMsgCodeRequest();
                        mRequest.setHttpRequestCallback(this);
                        mRequest.executeOnPoolExecutor(param);
                        // The button is disabled and the countdown started immediately, before any
                        // reply arrives.
                        mBtnGetCode.setEnabled(false);
                        mHandler.post(mCountDownRunnable);

                    }
                }
                break;
            case R.id.btn_done:
                // Checks run in order and stop at the first failure: the phone must be exactly 11
                // characters, then the code must be non-empty, then checkPassword runs on the new
                // password.
                if(TextUtils.isEmpty(phone) || phone.length() != 11){
                    Toast.makeText(AccountResetPasswordActivity.this, R.string.phone_invalid, Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(mEditCode.getText().toString())){
                    Toast.makeText(this, R.string.code_null, Toast.LENGTH_SHORT).show();
                } else if(!checkPassword(mEditNewPwd.getText().toString())){
                    Toast.makeText(this, R.string.invalid_password, Toast.LENGTH_SHORT).show();
                } else {
                    if (mRequest == null) {
                        VerifyMessageCodeRequest.RequestParam param = new VerifyMessageCodeRequest.RequestParam();
                        param.messageType = "2";
                        param.messageCode = mEditCode.getText().toString();
                        param.mobile = mEditPhone.getText().toString();
                        param.pwd = mEditNewPwd.getText().toString();
                        mRequest = new VerifyMessageCodeRequest();
                        mRequest.setHttpRequestCallback(this);
                        // Only the verification request shows a dialog; the code request runs
                        // without one.
                        mRequest.showDialog(this);
                        mRequest.executeOnPoolExecutor(param);
                    }
                }
                break;

            case R.id.edt_new_password_eye:
                // mIsShow starts false, so the first tap switches the field to visible text and
                // the icon to its selected image. Every later tap flips both back and forth.
                if(!mIsShow){
                    edt_new_password_eye.setImageResource(R.drawable.icon_eye_select);
                    // Each variation is combined with TYPE_CLASS_TEXT so the field keeps a text
                    // input class.
                    mEditNewPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }else {
                    edt_new_password_eye.setImageResource(R.drawable.icon_eye_unselect);
                    mEditNewPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                mIsShow = !mIsShow;
                break;
        }
    }

    @Override
    public void OnRequestReturn(BaseHttpRequest request, Object data) {
        // A null or non-RequestResult reply shows nothing and only clears mRequest.
        if (data != null && data instanceof RequestResult) {
            RequestResult ret = (RequestResult) data;
            if (ret.code == RequestResult.CODE_SUCESS) {
                Toast.makeText(AccountResetPasswordActivity.this, ret.msg, Toast.LENGTH_SHORT).show();
                // Checked before mRequest is cleared below. Only a successful verification closes
                // the screen; a successful code send just shows the server message.
                if(mRequest instanceof  VerifyMessageCodeRequest) {
                    finish();
                }
            } else if (!TextUtils.isEmpty(ret.msg)) {
                Toast.makeText(this, ret.msg, Toast.LENGTH_SHORT).show();
                if(mRequest instanceof SendMsgCodeRequest) {
                    // A zero count makes the next countdown tick re-enable the get-code button
                    // right away. A failure with an empty message leaves the countdown running.
                    mCountNum = 0;
                }
            } else {
                Toast.makeText(AccountResetPasswordActivity.this, R.string.request_faile, Toast.LENGTH_SHORT).show();
            }
        }
        // Cleared after every reply so the next code or verification request can start.
        mRequest = null;
    }

    /**
     * 判断当前密码是否合理
     * @param pwd 密码
     * @return
     *  true 密码合理
     */
    private boolean checkPassword(String pwd){
        return true;
    }
}
