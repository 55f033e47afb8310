/*
 * Runs one Weibo share or sign-in in a short-lived activity started by WeiboShareAPI, reports the
 * outcome to the static callBackListener, and closes. onCreate reads the type extra. The sign-in
 * path runs SsoHandler with AuthListener, and its result arrives through onActivityResult. The
 * share path builds a text message or a webpage multi-message and sends it through
 * sendMessageByAuth with the stored token. When the Weibo client returns, onNewIntent (or a
 * recreated onCreate) passes the intent to handleWeiboResponse, which calls onResponse to turn the
 * error code into a ShareResult before finish().
 */
package com.qihoo.share.weibo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.qihoo.share.framework.OauthInfo;
import com.qihoo.share.framework.OauthParam;
import com.qihoo.share.framework.ShareCallBackListener;
import com.qihoo.share.framework.ShareParam;
import com.qihoo.share.framework.ShareResult;
import com.qihoo.share.framework.ShareSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboBaseActivity extends Activity implements IWeiboHandler.Response {

    /**
     * Created in onCreate with the app key that WeiboShareAPI's constructor stored; it both sends
     * requests and parses the returning intent.
     */
    private IWeiboShareAPI mWeiboShareAPI = null;
    
	/**
	 * Set only on the sign-in path; onActivityResult forwards results only when it is non-null, so
	 * share flows ignore activity results.
	 */
	private SsoHandler			mSsoHandler;

    /**
     * Static so WeiboShareAPI can set it before startActivity. Each share or requestOauth call
     * overwrites it, so results go to the listener of the latest request; finish() clears it.
     */
    public static ShareCallBackListener    callBackListener = null;//分享的回调接口
    
    /**
     * Set when an intent arrives with FLAG_ACTIVITY_REORDER_TO_FRONT; finish() reads it to decide
     * whether to move this task to the front.
     */
    private boolean mIsRestoredToTop = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("WeiboBaseActivity", "onCreate()");
        try {
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, WeiboShareAPI.mAppKey);
            Intent intent = getIntent();
            // The type extra chooses the flow; an intent without it is treated as a return from
            // the Weibo client.
            String flag = intent.getStringExtra(WeiboShareAPI.EXTRA_TYPE);
            if(flag != null) {
                if(WeiboShareAPI.TYPE_OAUTH.equals(flag)) {
                    oAuth(intent);
                }
                else if(WeiboShareAPI.TYPE_SHARE.equals(flag)) {
                    share(intent);
                }
            }
            else {//被回调回来的页面
                // Without a type, only a recreated instance (saved state present) tries to parse a
                // Weibo response; a fresh launch with no type has nothing to do and closes.
                if(savedInstanceState != null) {
                    mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
                }
                else {
                    finish();
                }
            }
        }
        catch(Exception e) {
            // Any failure during setup closes the activity without sending a result to the
            // listener.
            e.printStackTrace();
            finish();
        }
    }
    
    public void sendSingleMessage(WeiboMessage message) {
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id of this request.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = message;
        sendMessageByAuth(request);
    }
    
    public void sendMessageByAuth(BaseRequest request) {
        Log.e("WeiboBaseActivity", "sendMessageByAuth");
        // A null or empty RedirectUrl falls back to Weibo's default OAuth page, the same rule
        // oAuth uses.
        String redirectUrl = TextUtils.isEmpty(WeiboShareAPI.RedirectUrl) ? "https://api.weibo.com/oauth2/default.html" : WeiboShareAPI.RedirectUrl;
        AuthInfo authInfo = new AuthInfo(this, WeiboShareAPI.mAppKey, redirectUrl,
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // Token saved by earlier sign-ins; it goes out with the request, or an empty string when
        // none is read.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
        Log.v("test", "accessToken.getUid  " + accessToken.getUid());
        String token = "";
        if(accessToken != null) {
            token = accessToken.getToken();
        }
        // This listener covers only the authorization step of sending; the share outcome itself
        // comes back through handleWeiboResponse and onResponse.
        mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException e) {
                Log.e("WeiboBaseActivity", "onWeiboException");
                ShareSdk.callbackInMainThread(WeiboBaseActivity.this, callBackListener, new ShareResult(ShareResult.CODE_FAILED));
                finish();
            }

            @Override
            public void onComplete(Bundle bundle) {
                Log.e("WeiboBaseActivity", "onComplete");
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
            }

            @Override
            public void onCancel() {
                Log.e("WeiboBaseActivity", "onCancel");
                ShareSdk.callbackInMainThread(WeiboBaseActivity.this, callBackListener, new ShareResult(ShareResult.CODE_CANCEL));
                finish();
            }
        });
    }
    
    public void sendMultiMessage(WeiboMultiMessage message) {
        Log.e("WeiboBaseActivity", "sendMultiMessage");
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        sendMessageByAuth(request);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
        	// Tests the reorder-to-front bit; when set, finish() later moves this task forward.
        	if((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0) {
        		Log.e("wcb", "mIsRestoredToTop");
        		mIsRestoredToTop = true;
        	}
            // Parses the returned intent and calls onResponse on this activity when it carries a
            // Weibo response.
            mWeiboShareAPI.handleWeiboResponse(intent, this);
        }
        catch(Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
    	Log.e("WeiboBaseActivity", "taskid: " + getTaskId());
    	ShareResult mShareResult = null;
    	// Maps 0 to success, 1 to cancel and 2 to failure carrying errMsg; any other code is
    	// reported as success.
    	switch (baseResp.errCode) {
		case 0://用户点击了分享按钮，完成分享
			mShareResult = new ShareResult(ShareResult.CODE_SUCCESS);
			break;
		case 1://用户取消了分享
			mShareResult = new ShareResult(ShareResult.CODE_CANCEL);
			break;
		case 2://分享失败
			mShareResult = new ShareResult(ShareResult.CODE_FAILED, baseResp.errMsg);
			break;

		default:
			mShareResult = new ShareResult(ShareResult.CODE_SUCCESS);
			break;
		}
    	ShareSdk.callbackInMainThread(this, callBackListener, mShareResult);
        finish();
    }

    /**
     * Clears the listener after super.finish(), so a later request must set it again through
     * WeiboShareAPI.
     */
    @SuppressLint("NewApi")
    @Override
    public void finish() {
    	super.finish();
    	// The host's listener (often an activity) is not kept once this share or sign-in is over.
    	callBackListener = null;
    	Log.e("wcb", "finish: sdk-" + Build.VERSION.SDK_INT + "; isTaskRoot-" + this.isTaskRoot() + ";mIsRestroedToTop-" + mIsRestoredToTop);
    	// Only on KitKat or later, when this activity is not its task's root and was reordered to
    	// the front, is its task moved to the front with MOVE_TASK_NO_USER_ACTION.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT 
    			&& !this.isTaskRoot()
    			&& mIsRestoredToTop) {
    		ActivityManager tasksManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
    		tasksManager.moveTaskToFront(this.getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
    	}
    }
    
    /**
     * Receives the SSO sign-in outcome started in oAuth; each branch reports one ShareResult and
     * then finishes.
     */
    class AuthListener implements WeiboAuthListener 
	{	
		@Override
		public void onComplete(Bundle values) 
		{
			// 从 Bundle 中解析 Token
			Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(values);
			// A valid session is saved and its token, expiry, refresh token and uid are copied
			// into OauthInfo; otherwise the bundle's "code" value is sent as the failure message.
			if (newToken.isSessionValid()) 
			{
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
				
				ShareResult ret = new ShareResult(ShareResult.CODE_SUCCESS);
				OauthInfo info = new OauthInfo();
				info.accessTocken = newToken.getToken();
				// Expiry is passed on as the decimal string of getExpiresTime().
				info.expireTime = String.valueOf(newToken.getExpiresTime());
				info.refreshTocken = newToken.getRefreshToken();
				info.uID = newToken.getUid();
				ret.oauthInfo = info;
			    ShareSdk.callbackInMainThread(WeiboBaseActivity.this, callBackListener, ret);
			} 
			else 
			{
				String code = values.getString("code");
			    ShareSdk.callbackInMainThread(WeiboBaseActivity.this, callBackListener, new ShareResult(ShareResult.CODE_FAILED, code));
			}
			
			finish();
		}

		@Override
		public void onCancel() {
		    ShareSdk.callbackInMainThread(WeiboBaseActivity.this, callBackListener, new ShareResult(ShareResult.CODE_CANCEL));
			
			finish();
		}

		@Override
		public void onWeiboException(WeiboException e) {
		    ShareSdk.callbackInMainThread(WeiboBaseActivity.this, callBackListener, new ShareResult(ShareResult.CODE_FAILED));
		
			finish();
		}
	}
    
    void oAuth(Intent intent) {
    	// A missing param closes the activity with no callback; requestOauth always supplies a
    	// non-null OauthParam.
    	OauthParam param = intent.getParcelableExtra(WeiboShareAPI.EXTRA_PARAM_NAME);
        if(param != null) {
            // 初始化SSOHandler
            String rederectUrl;
            if(TextUtils.isEmpty(WeiboShareAPI.RedirectUrl)) {
                rederectUrl = "https://api.weibo.com/oauth2/default.html";
            }
            else {
                rederectUrl = WeiboShareAPI.RedirectUrl;
            }
            // An empty scope falls back to the same scope list that sendMessageByAuth uses.
            String scope = TextUtils.isEmpty(param.getScope())
                    ? "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"
                    : param.getScope();
            AuthInfo authInfo = new AuthInfo(this, WeiboShareAPI.mAppKey, rederectUrl, scope);
            mSsoHandler = new SsoHandler(this, authInfo);
            // The result comes back through onActivityResult, which forwards it to
            // authorizeCallBack and then to AuthListener.
            mSsoHandler.authorize(new AuthListener());
        }
        else {
            finish();
        }
    }

    void share(Intent intent) {
    	Log.e("WeiboBaseActivity", "share");
    	ShareParam param = intent.getParcelableExtra(WeiboShareAPI.EXTRA_PARAM_NAME);
    	if(param != null) {
    	    // Message types other than text and webpage send nothing here; the activity then stays
    	    // until a touch closes it.
    	    switch(param.getMessageType()) {
    	    case ShareParam.MSG_TYPE_TEXT:// 文本
    	        WeiboMessage weiboMessage = new WeiboMessage();
    	        TextObject textObject = new TextObject();
                String message = param.getText();
                textObject.text = message;
                weiboMessage.mediaObject = textObject;
    	        sendSingleMessage(weiboMessage);
    	        break;
    	    case ShareParam.MSG_TYPE_WEBPAGE:// 网页
                WeiboMultiMessage multiweibo = new WeiboMultiMessage();
                // 初始化 WebpageObject
                WebpageObject webpage = new WebpageObject();
                webpage.title = param.getTitle();
                webpage.description = param.getDescription();
                // The description falls back to the text, then to the empty string, so it ends up
                // non-null.
                if (webpage.description == null) {
                	webpage.description = param.getText();
                }
                if (webpage.description == null) {
                	webpage.description = "";
                }
                webpage.identify = Utility.generateGUID();
                webpage.defaultText = param.getText();
                webpage.actionUrl = param.getWebUrl();
                // Webpage shares need thumb data; without it a failure with a message is reported
                // and the activity closes before anything is sent.
                if(param.getThumbData() != null) {
                    webpage.thumbData = param.getThumbData();
                }
                else {
                    ShareResult mShareResult = new ShareResult(ShareResult.CODE_FAILED, "缺少thumb数据");
                    ShareSdk.callbackInMainThread(this, callBackListener, mShareResult);
                    finish();
                    return;
                }
                multiweibo.mediaObject = webpage;
            
                ImageObject image = new ImageObject();
                // The same thumb bytes are decoded into a bitmap for the image part, so the post
                // carries both the webpage object and an image.
                image.setImageObject(BitmapFactory.decodeByteArray(param.getThumbData(), 0, param.getThumbData().length));
                multiweibo.imageObject = image;

                TextObject text = new TextObject();
                text.text = param.getDescription();
                multiweibo.textObject = text;
                sendMultiMessage(multiweibo);
                break;
    	    default:
    	        break;
    	    }
    	}
    	else {
    		finish();
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

    	// SSO 授权回调
    	if (mSsoHandler != null) {
    		// Only the sign-in path sets mSsoHandler, so share flows skip this.
    		mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    	}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch closes the activity; finish() clears the listener without sending a result.
        finish();
        return true;
    }
}
