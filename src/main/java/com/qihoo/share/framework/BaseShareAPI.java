package com.qihoo.share.framework;

import android.app.Activity;

/**
 * 
 * 分享表层的基础类
 * 
 */
public abstract class BaseShareAPI {
    
    /**
     * Null until setCallBackListener is called; callbackInMainThread drops results while it is
     * null.
     */
    protected ShareCallBackListener mListener = null;
    
    /**
     * 发起分享
     * @param shareParam 分享参数
     * @param context 当前上下文(若继承自fragment，则是getActivity())
     */
    public abstract void share(ShareParam shareParam,Activity context);
    
    /**
     * 发起oauth认证
     * @param oauthParam oauth参数
     * @param context 当前上下文(若继承自fragment，则是getActivity())
     */
    public abstract void requestOauth(OauthParam oauthParam,Activity context);
    
    /**
     * 是否支持此功能
     */
    public abstract boolean isSurpport();
    
    /**
     * 注册分享回调事件
     */
    public void setCallBackListener(ShareCallBackListener listener){
        // Replaces any earlier listener; passing null stops result delivery.
        mListener = listener;
    }
}
