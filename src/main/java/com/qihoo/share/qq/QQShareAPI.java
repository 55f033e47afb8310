/*
 * Shares a web page to QQ friends and requests QQ login, using the mQQApi and mShareListener
 * inherited from QQBaseShareAPI. paramsOf builds the common Bundle of type, title, summary and
 * target URL; it is static and package-visible so that QQZoneShareAPI reuses it. doShare then adds
 * a single image URL string and calls shareToQQ. requestOauth keeps the activity weakly and starts
 * login with a scope.
 */
package com.qihoo.share.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.share.framework.OauthParam;
import com.qihoo.share.framework.ShareParam;

import java.lang.ref.WeakReference;

/**
 * 分享到QQ好友
 */
public class QQShareAPI extends QQBaseShareAPI {

    /**
     * 分享参数的key(QQ SDK的QQShare)
     */
    static final String KEY_TYPE       = "req_type";
    static final String KEY_TITLE      = "title";
    static final String KEY_SUMMARY    = "summary";
    static final String KEY_TARGET_URL = "targetUrl";
    static final String KEY_IMAGE_URL  = "imageUrl";
    /** 图文分享 */
    static final int TYPE_DEFAULT      = 1;

    public QQShareAPI(Context context, String appID) {
        super(context, appID);
    }

    @Override
    void doShare(Activity context, ShareParam shareParam) {
        Bundle params = paramsOf(shareParam);
        // The image key is set only when there is an image, so a share without one sends no
        // imageUrl entry.
        if (!TextUtils.isEmpty(shareParam.getImageUrl())) {
            params.putString(KEY_IMAGE_URL, shareParam.getImageUrl());
        }
        mQQApi.shareToQQ(context, params, mShareListener);
    }

    @Override
    public void requestOauth(OauthParam oauthParam, Activity context) {
        // 结果经mShareListener返回,它需要当前的Activity
        mContextRef = new WeakReference<Activity>(context);
        // A null parameter or an empty scope falls back to "all".
        String scope = oauthParam == null || TextUtils.isEmpty(oauthParam.getScope()) ? "all" : oauthParam.getScope();
        mQQApi.login(context, scope, mShareListener);
    }

    /**
     * 图文分享的标题、摘要(描述,没有时用分享内容)和链接
     */
    static Bundle paramsOf(ShareParam shareParam) {
        Bundle params = new Bundle();
        params.putInt(KEY_TYPE, TYPE_DEFAULT);
        params.putString(KEY_TITLE, shareParam.getTitle());
        // The summary falls back to the share text when the description is empty.
        params.putString(KEY_SUMMARY, TextUtils.isEmpty(shareParam.getDescription())
                ? shareParam.getText() : shareParam.getDescription());
        params.putString(KEY_TARGET_URL, shareParam.getWebUrl());
        return params;
    }
}
