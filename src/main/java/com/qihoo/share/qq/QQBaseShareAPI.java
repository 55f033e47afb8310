/*
 * Base for QQ share providers. The constructor creates a Tencent instance from the app ID, and
 * share stores the Activity weakly before handing off to the subclass's doShare. The shared
 * IUiListener turns the SDK's cancel, error and complete callbacks into ShareResult values and
 * delivers them through ShareSdk.callbackInMainThread; it is exposed for subclasses to pass to SDK
 * calls.
 */
package com.qihoo.share.qq;

import android.app.Activity;
import android.content.Context;

import com.qihoo.share.framework.BaseShareAPI;
import com.qihoo.share.framework.OauthInfo;
import com.qihoo.share.framework.ShareParam;
import com.qihoo.share.framework.ShareResult;
import com.qihoo.share.framework.ShareSdk;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * QQ分享API的基础类
 * 
 */
public abstract class QQBaseShareAPI extends BaseShareAPI{
    
    /**
     * Held weakly so the listener does not keep a finished Activity alive. If the Activity has
     * been collected, get() returns null and callbackInMainThread drops the result.
     */
    protected WeakReference<Activity>  mContextRef;
    
    protected IUiListener mShareListener = new IUiListener(){

        @Override
        public void onCancel() {
            if(mContextRef != null)
                ShareSdk.callbackInMainThread(mContextRef.get(),mListener,new ShareResult(ShareResult.CODE_CANCEL));
        }

        @Override
        public void onError(UiError e) {
            if(mContextRef != null)
                ShareSdk.callbackInMainThread(mContextRef.get(),mListener,new ShareResult(ShareResult.CODE_FAILED,e.errorMessage));
        }

        @Override
        public void onComplete(Object response) {
            // A JSONObject response is treated as OAuth data: the access token, expiry and openid
            // are parsed into the result. Any other response reports plain success.
            if(mContextRef != null){
                ShareResult ret = new ShareResult(ShareResult.CODE_SUCCESS);
                if(response instanceof JSONObject){
                    ret.oauthInfo = parseOauthInfo((JSONObject)response);
                    if(ret.oauthInfo == null){
                        ShareSdk.callbackInMainThread(mContextRef.get(),mListener,new ShareResult(ShareResult.CODE_FAILED,"返回为空"));
                        return ;
                    }
                }
                ShareSdk.callbackInMainThread(mContextRef.get(),mListener,ret);
            }
        }
    };
    
    protected Tencent mQQApi;
    
    public QQBaseShareAPI(Context context ,String appID){
        mQQApi  = Tencent.createInstance(appID, context);
    }

    @Override
    public void share(ShareParam shareParam, Activity context) {
        mContextRef = new WeakReference<Activity>(context);
        doShare(context,shareParam);
    }
    
    @Override
    public boolean isSurpport() {
        return true;
    }
    
    /**
     * Missing fields become empty strings through optString instead of throwing.
     */
    static OauthInfo parseOauthInfo(JSONObject jsonObject){
        OauthInfo oauthInfo = null;
        if(jsonObject == null){
            return null;
        }else {
            oauthInfo = new OauthInfo();
            oauthInfo.accessTocken = jsonObject.optString("access_token");
            oauthInfo.expireTime   = jsonObject.optString("expires_in");
            oauthInfo.openID       = jsonObject.optString("openid");
        }
        return oauthInfo;
    }
    
    abstract void doShare(Activity context,ShareParam shareParam);
}
