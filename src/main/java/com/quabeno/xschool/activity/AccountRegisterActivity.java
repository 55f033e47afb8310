/*
 * Drives registration through two server calls that share one mRequest slot. SendMsgCodeRequest
 * asks for a message code for the entered phone, and VerifyMessageCodeRequest submits phone, code
 * and password. Both start only when mRequest is null, and OnRequestReturn clears it after each
 * reply, so only one runs at a time. Requesting a code starts a main-thread countdown on the
 * button. The countdown re-enables the button after 60 seconds, or on the next tick if the send
 * fails with a server message. The activity finishes only after a successful verification, and the
 * protocol link opens bundled HTML in WebViewActivity.
 */
package com.quabeno.xschool.activity;

import android.content.Intent;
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

public class AccountRegisterActivity extends AppCompatActivity implements View.OnClickListener, BaseHttpRequest.HttpRequestCallback {

    private EditText mEditPhone;
    private EditText mEditPwd;
    private EditText mEditCode;
    private Button mBtnGetCode;
    /**
     * Holds whichever of the two requests is pending. OnRequestReturn tells them apart by type
     * before clearing this field.
     */
    private BaseXSRequest mRequest;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left on the resend countdown. It is 60 when idle and is set back to 60 when a
     * countdown finishes.
     */
    private int mCountNum = 60;
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run shows the current count and reschedules itself one second later, so the
            // label reads 60 down to 1. The run that finds 0, about 60 seconds after the first,
            // restores the label, re-enables the button and resets the count.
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
        setContentView(R.layout.activity_account_register);

        Toolbar toolbar = (Toolbar)findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(null);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("注册账号");
        // The title text and the toolbar's navigation icon both act as back buttons.
        title.setOnClickListener(new BackOnClickListener());
        toolbar.setNavigationOnClickListener(new BackOnClickListener());

        findViewById(R.id.btn_done_register).setOnClickListener(this);
        findViewById(R.id.protocal).setOnClickListener(this);

        mEditPhone = (EditText)findViewById(R.id.edt_phone);
        mEditPwd = (EditText)findViewById(R.id.edt_pwd);
        mEditCode = (EditText)findViewById(R.id.edt_code);
        mBtnGetCode = (Button)findViewById(R.id.btn_get_code);
        mBtnGetCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String phone = mEditPhone.getText().toString();
        switch (view.getId()) {
            case R.id.btn_get_code:
                if(TextUtils.isEmpty(phone) || phone.length() != 11){
                    Toast.makeText(this, R.string.phone_invalid, Toast.LENGTH_SHORT).show();
                } else {
                    // A tap while any request is in flight does nothing, including while a
                    // registration is pending.
                    if(mRequest == null){
                        SendMsgCodeRequest.RequestParam param = new SendMsgCodeRequest.RequestParam();
                        // This screen uses type "1" for both the code request and the verification
                        // request below.
                        param.messageType = "1";
                        param.mobile = phone;
                        mRequest = new SendMsgCodeRequest();
                        mRequest.setHttpRequestCallback(this);
                        mRequest.executeOnPoolExecutor(param);
                        // The button is disabled and the countdown started at once, without
                        // waiting for the server's reply.
                        mBtnGetCode.setEnabled(false);
                        mHandler.post(mCountDownRunnable);
                    }
                }
                break;
            case R.id.btn_done_register:
                // These checks use trimmed text; the request below sends the trimmed phone and the
                // raw code and password.
                if(TextUtils.isEmpty(phone.trim()) || phone.trim().length() != 11){
                    Toast.makeText(this, R.string.phone_invalid, Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(mEditCode.getText().toString().trim())){
                    Toast.makeText(this, R.string.code_null, Toast.LENGTH_SHORT).show();
                } else if(!checkPassword(mEditPwd.getText().toString().trim())){
                    Toast.makeText(this, R.string.invalid_password, Toast.LENGTH_SHORT).show();
                } else {
                    // Ignored while a code request is still pending, because both requests share
                    // mRequest.
                    if (mRequest == null) {
                        VerifyMessageCodeRequest.RequestParam param = new VerifyMessageCodeRequest.RequestParam();
                        param.messageType = "1";
                        param.messageCode = mEditCode.getText().toString();
                        param.mobile = phone.trim();
                        param.pwd = mEditPwd.getText().toString();
                        mRequest = new VerifyMessageCodeRequest();
                        mRequest.setHttpRequestCallback(this);
                        mRequest.executeOnPoolExecutor(param);
                    }
                }
                break;
            case R.id.protocal:
                // Passes the bundled agreement page's asset URL and a title to WebViewActivity as
                // extras.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "file:///android_asset/registration_protocol.html");
                intent.putExtra("title", "服务协议");
                startActivity(intent);
                break;
        }
    }

    /**
     * 判断当前密码是否合理
     *
     * @param pwd 密码
     * @return true 密码合理
     */
    private boolean checkPassword(String pwd) {
        return true;
    }

    @Override
    public void OnRequestReturn(BaseHttpRequest request, Object data) {
        // A null or non-RequestResult reply shows nothing and only clears mRequest.
        if (data != null && data instanceof RequestResult) {
            RequestResult ret = (RequestResult) data;
            if (ret.code == RequestResult.CODE_SUCESS) {
                Toast.makeText(AccountRegisterActivity.this, ret.msg, Toast.LENGTH_SHORT).show();
                // This type test must run before mRequest is cleared at the end of the method. A
                // successful code send only shows the server message and keeps the screen open.
                if(mRequest instanceof  VerifyMessageCodeRequest) {
                    finish();
                }
            } else if (!TextUtils.isEmpty(ret.msg)) {
                Toast.makeText(this, ret.msg, Toast.LENGTH_SHORT).show();
                if(mRequest instanceof SendMsgCodeRequest) {
                    // Setting the count to 0 makes the next tick restore and re-enable the
                    // get-code button instead of waiting out the full minute. A failure without a
                    // message leaves the countdown running.
                    mCountNum = 0;
                }
            } else {
                Toast.makeText(AccountRegisterActivity.this, R.string.request_faile, Toast.LENGTH_SHORT).show();
            }
        }
        mRequest = null;
    }

    /**
     * Sends title and navigation clicks to the activity's back handling.
     */
    public class BackOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            AccountRegisterActivity.this.onBackPressed();
        }
    }
}
