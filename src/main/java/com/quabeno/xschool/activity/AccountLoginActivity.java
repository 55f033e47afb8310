/*
 * Collects a phone number and password, checks them locally, and sends a LoginRequest whose reply
 * comes back through OnRequestReturn. The mRequest field also guards against overlapping requests.
 * login() starts a request only when mRequest is null, and OnRequestReturn clears it after every
 * reply, so repeated taps or Done presses during a request do nothing. On success the login result
 * goes to LoginManager, the request's session is saved through AppInfo, and the screen closes. A
 * failure that carries a server message fades the login_log view in and out instead of showing a
 * toast.
 */
package com.quabeno.xschool.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.LoginRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.manager.AppInfo;
import com.quabeno.xschool.manager.LoginManager;

/**
 * 登录Activity
 */
public class AccountLoginActivity extends AppCompatActivity implements View.OnClickListener, BaseHttpRequest.HttpRequestCallback {

    private EditText mEditPhone;
    private EditText mEditPassword;
    /**
     * Non-null only while a login request is pending; login() sets it and OnRequestReturn clears
     * it.
     */
    private LoginRequest mRequest;
    /**
     * Hint view that setAnimation fades in and out. Its text is not changed here, so it shows
     * whatever the layout gives it.
     */
    private TextView login_log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);

        Toolbar toolbar = (Toolbar)findViewById(R.id.main_search_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(null);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mEditPhone = (EditText)findViewById(R.id.edt_phone);
        mEditPassword = (EditText)findViewById(R.id.edt_password);
        mEditPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action in the password field submits the same way as the
                // login button. Returning true consumes the event, and other actions fall through
                // to default handling.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    login();
                    return true;
                }
                return false;
            }
        });

        login_log = (TextView) findViewById(R.id.login_log);

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_forget).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_register:
                startActivity(new Intent(this, AccountRegisterActivity.class));
                break;
            case R.id.btn_forget:
                startActivity(new Intent(this, AccountResetPasswordActivity.class));
                break;
        }
    }

    private void login(){
        String phone= mEditPhone.getText().toString();
        String pwd= mEditPassword.getText().toString();
        // Only the length is checked: any 11 characters pass, with no trimming, so a leading space
        // counts toward the 11.
        if(TextUtils.isEmpty(phone) || phone.length() != 11){
            Toast.makeText(this, R.string.phone_invalid, Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(pwd)){
            Toast.makeText(this, R.string.pwd_invalid, Toast.LENGTH_SHORT).show();
        } else if (mRequest == null) {
            LoginRequest.RequestParam param = new LoginRequest.RequestParam();
            param.mobile = phone;
            param.pwd = pwd;
            mRequest = new LoginRequest();
            // The callback and progress dialog are set up before the request is executed on the
            // pool executor.
            mRequest.setHttpRequestCallback(this);
            mRequest.showDialog(this);
            mRequest.executeOnPoolExecutor(param);
        }
    }

    @Override
    public void OnRequestReturn(BaseHttpRequest request, Object data) {
        // A null reply, or a reply of any other type, is treated as a failed request.
        if (data == null || !(data instanceof LoginRequest.LoginResult)) {
            Toast.makeText(AccountLoginActivity.this, R.string.request_faile, Toast.LENGTH_SHORT).show();
        } else {
            LoginRequest.LoginResult ret = (LoginRequest.LoginResult) data;
            if (ret.code == RequestResult.CODE_SUCESS) {
                // The result object is handed to LoginManager and then dropped from the reply. The
                // session is read from the request itself, which is why the request is cast to
                // LoginRequest.
                LoginManager.getInstance().onLogin(ret.result);
                ret.result = null;
                AppInfo.getInstance().saveSession(((LoginRequest) request).getSession());
                finish();
            } else if (!TextUtils.isEmpty(ret.msg)) {
                // A failure with a non-empty message animates login_log rather than displaying
                // ret.msg. An empty message falls back to the generic failure toast.
                setAnimation(login_log);
            } else {
                Toast.makeText(AccountLoginActivity.this, R.string.request_faile, Toast.LENGTH_SHORT).show();
            }
        }
        // Cleared on every path, failures included, so the next login() can start a new request.
        mRequest = null;
    }

    /**
     * 提示框动画
     * @param textView
     */
    private void setAnimation(final TextView textView){
        // Fades the view in over 1000 ms, then the end listener chains setAnimationOut. One call
        // therefore shows the hint for about 5 seconds: 1 s fading in, 3 s held, 1 s fading out.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(textView, "alpha", 0f, 1.0f);//先设置0，慢慢变成1
        alphaAnim.setDuration(1000);
        alphaAnim.start();
        alphaAnim.addListener(new AnimatorListenerAdapter() {//添加监听事件
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setAnimationOut(textView);
            }
        });
    }

    /**
     * Waits 3000 ms at full opacity, then fades to invisible over 1000 ms. Only the alpha changes,
     * so the view keeps its place in the layout.
     */
    private void setAnimationOut(final TextView textView){
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(textView, "alpha",1.0f,0f);//先设置1，慢慢变成0
        alphaAnim.setStartDelay(3000);
        alphaAnim.setDuration(1000);
        alphaAnim.start();
    }
}
