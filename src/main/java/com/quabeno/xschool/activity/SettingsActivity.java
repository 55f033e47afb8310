/*
 * Settings screen with password change, cache clearing, feedback, about, update check and logout.
 * Account-only rows are shown or hidden by refreshView, which runs on start, after a logout reply,
 * and whenever LoginManager reports a login or logout to this listener. Logout goes through a
 * LogoutRequest whose reply arrives in OnRequestReturn; on success the user is logged out locally
 * and sent to the login flow. A background task fills in the cache size after start, and the
 * listener is removed in onDestroy to match its registration in onCreate.
 */
package com.quabeno.xschool.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.LogoutRequest;
import com.quabeno.xschool.httprequest.ParallelAsyncTask;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.manager.CacheManager;
import com.quabeno.xschool.manager.LoginManager;
import com.quabeno.xschool.utils.UpdateVersion;

public class SettingsActivity extends BackActivity implements View.OnClickListener,
        BaseHttpRequest.HttpRequestCallback, LoginManager.OnLogListener {

    private TextView mCacheSize;
    private Button mLogout;
    /**
     * Request code for the password-change screen; a RESULT_OK reply to it starts a logout.
     */
    private final int REQUEST_OK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.settings);

        // Assigned before refreshView below, which changes the visibility of this view.
        mChangePwd = findViewById(R.id.change_pwd);
        mLogout = (Button) findViewById(R.id.btn_logout);
        mCacheSize = (TextView) findViewById(R.id.cache_size);
        findViewById(R.id.change_pwd).setOnClickListener(this);
        findViewById(R.id.clear_cache).setOnClickListener(this);
        findViewById(R.id.feed_back).setOnClickListener(this);
        findViewById(R.id.about_us).setOnClickListener(this);
        findViewById(R.id.check_update).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        refreshView();
        // Registered here and removed in onDestroy, so onLogin and onLogout refresh the rows while
        // this screen exists.
        LoginManager.getInstance().addOnLogListener(this);

        CalculateCacheSizeTask ctask = new CalculateCacheSizeTask();
        ctask.executeOnPoolExecutor();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_pwd:
                startActivityForResult(new Intent(this, AccountChangePasswordActivity.class), REQUEST_OK);
                break;

            case R.id.clear_cache:
                showCacheDialog("确定要清除缓存吗?");
                break;

            case R.id.feed_back:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;

            case R.id.about_us:
                Intent intent = new Intent(SettingsActivity.this, AboutActivity.class);
                startActivity(intent);
                break;

            case R.id.check_update:
                // The helper returns false when there is no newer version, and only then is the
                // up-to-date toast shown.
                if (!UpdateVersion.updateVersionAddLoadData(this))
                    Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
                break;

            case R.id.btn_logout:
                showDialog("确定要退出吗?");
                break;
        }

    }

    /**
     * Set while a logout request is in flight and reset to null in OnRequestReturn; the dialog
     * only starts a new request while it is null.
     */
    private LogoutRequest mRequest;
    private Dialog mDialog;
    private Dialog mCacheDialog;
    private View mChangePwd;

    /**
     * The dialog is built once and reused, so the title text is set only on the first call.
     */
    private void showDialog(String title) {
        if (mDialog == null) {
            mDialog = new Dialog(SettingsActivity.this, R.style.Dialog_No_Board);
            mDialog.setContentView(R.layout.layout_mission_dialog);
            TextView tv = (TextView) mDialog.findViewById(R.id.content);
            tv.setText(title);
            mDialog.setCanceledOnTouchOutside(true);
            Button btnEnsure = (Button) mDialog.findViewById(R.id.btn_ensure);
            btnEnsure.setTextColor(getResources().getColor(R.color.colorPrimary));
            btnEnsure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated confirms while a logout is pending do not start a second request.
                    if (mRequest == null) {
                        mRequest = new LogoutRequest();
                        mRequest.setHttpRequestCallback(SettingsActivity.this);
                        mRequest.executeOnPoolExecutor();
                    }
                    mDialog.dismiss();
                }
            });

            Button btnCancel = (Button) mDialog.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
        mDialog.show();
    }

    private void showCacheDialog(String title) {
        if (mCacheDialog == null) {
            mCacheDialog = new Dialog(SettingsActivity.this, R.style.Dialog_No_Board);
            mCacheDialog.setContentView(R.layout.layout_mission_dialog);
            TextView tv = (TextView) mCacheDialog.findViewById(R.id.content);
            tv.setText(title);
            mCacheDialog.setCanceledOnTouchOutside(true);
            Button btnEnsure = (Button) mCacheDialog.findViewById(R.id.btn_ensure);
            btnEnsure.setTextColor(getResources().getColor(R.color.colorPrimary));
            btnEnsure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label and toast are updated at once, while CacheManager.clearCache runs
                    // on a plain background thread and may still be working.
                    mCacheSize.setText("0.0M");
                    Toast.makeText(SettingsActivity.this, "已清除", Toast.LENGTH_SHORT).show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CacheManager.clearCache();
                        }
                    }).start();
                    mCacheDialog.dismiss();
                }
            });

            Button btnCancel = (Button) mCacheDialog.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCacheDialog.dismiss();
                }
            });
        }
        mCacheDialog.show();
    }

    @Override
    public void OnRequestReturn(BaseHttpRequest request, Object data) {
        // Any reply that is not a RequestResult leaves the login state alone, but mRequest is
        // still cleared below so logout can be tried again.
        if (data != null && data instanceof RequestResult) {
            RequestResult ret = (RequestResult) data;
            if (ret.code == RequestResult.CODE_SUCESS) {
                // Clears the local session and then starts the login flow, so the user is prompted
                // to sign in again.
                LoginManager.getInstance().onLogout();
                LoginManager.getInstance().login(this);
            }
            refreshView();
        }
        mRequest = null;
    }

    /**
     * Password change and logout appear only while a user is logged in.
     */
    private void refreshView() {
        if (LoginManager.getInstance().isLogin()) {
            mChangePwd.setVisibility(View.VISIBLE);
            mLogout.setVisibility(View.VISIBLE);
        } else {
            mChangePwd.setVisibility(View.GONE);
            mLogout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeOnLogListener(this);
    }

    @Override
    public void onLogin() {
        refreshView();
    }

    @Override
    public void onLogout() {
        refreshView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful password change a logout request is started so the user signs in
        // again.
        if (requestCode == REQUEST_OK && resultCode == RESULT_OK) {
            mRequest = new LogoutRequest();
            mRequest.setHttpRequestCallback(this);
            mRequest.executeOnPoolExecutor();

        }
    }

    /**
     * Computes the cache size text off the main thread and writes it into the label when done.
     */
    public class CalculateCacheSizeTask extends ParallelAsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return CacheManager.getCachedSize();
        }

        @Override
        protected void onPostExecute(String s) {
            // Skips the label update when the screen is already closing, because the result can
            // arrive after the user has left.
            if (!isFinishing()) {
                mCacheSize.setText(s);
            }
        }
    }
}
