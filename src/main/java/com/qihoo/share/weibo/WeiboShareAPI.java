/*
 * Entry point for Weibo in the share framework. The constructor registers the app with the Weibo
 * SDK and stores the app key, and the three-argument form also stores the redirect URL, in static
 * fields that WeiboBaseActivity reads. share and requestOauth each put a type and a parameter into
 * an intent, hand the current mListener to WeiboBaseActivity through its static field, and start
 * that activity.
 */
package com.qihoo.share.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.share.framework.BaseShareAPI;
import com.qihoo.share.framework.OauthParam;
import com.qihoo.share.framework.ShareParam;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 微博方面的分享类，该类引用了com.sina.weibo.sdk，所以如果不需要分享到微博可以忽略该类。<br> 
 * @Description:微博的分享类<br>
 */
public class WeiboShareAPI extends BaseShareAPI {

    public static final String EXTRA_PARAM_NAME = "ShareParam";
    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_SHARE = "type_share";//分享type
    public static final String TYPE_OAUTH = "type_oauth";//授权type
    
    public IWeiboShareAPI  mWeiboShareAPI;

    /**
     * Static so WeiboBaseActivity can read it; the most recently constructed instance wins.
     */
    public static String mAppKey;
    /**
     * Null or empty makes WeiboBaseActivity use Weibo's default OAuth page.
     */
    public static String RedirectUrl = null;
    
    public WeiboShareAPI(Context context, String appKey) {
    	mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, appKey);  
    	mWeiboShareAPI.registerApp();	
    	mAppKey = appKey;
    }
    
    public WeiboShareAPI(Context context, String appKey, String redirectUrl) {
       this(context, appKey);
       RedirectUrl = redirectUrl;
    }

    @Override
    public void share(ShareParam param, Activity activity) {
        Intent intent = new Intent(activity, WeiboBaseActivity.class);
        intent.putExtra(EXTRA_TYPE, TYPE_SHARE);
        intent.putExtra(EXTRA_PARAM_NAME, param);
        // The listener is set before startActivity so it is in place when the activity's onCreate
        // runs.
        WeiboBaseActivity.callBackListener = mListener;
        activity.startActivity(intent);
    }

    @Override
    public void requestOauth(OauthParam param, Activity activity) {
        Intent intent = new Intent(activity, WeiboBaseActivity.class);
        intent.putExtra(EXTRA_TYPE, TYPE_OAUTH);
        // A null param becomes a default OauthParam so the activity goes to sign-in instead of
        // closing; its empty scope then selects the default list.
        intent.putExtra(EXTRA_PARAM_NAME, param == null ? new OauthParam() : param);
        WeiboBaseActivity.callBackListener = mListener;
        activity.startActivity(intent);
    }
    
    @Override
    public boolean isSurpport() {
        return true;
    }
}
