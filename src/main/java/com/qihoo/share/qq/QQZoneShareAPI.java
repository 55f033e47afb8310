package com.qihoo.share.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.share.framework.OauthParam;
import com.qihoo.share.framework.ShareParam;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 分享到QQ空间
 */
public class QQZoneShareAPI extends QQBaseShareAPI {

    public QQZoneShareAPI(Context context, String appID) {
        super(context, appID);
    }

    @Override
    void doShare(Activity context, ShareParam shareParam) {
        Bundle params = new Bundle();
        params.putInt(QQShareAPI.KEY_TYPE, QQShareAPI.TYPE_DEFAULT);
        params.putString(QQShareAPI.KEY_TITLE, shareParam.getTitle());
        params.putString(QQShareAPI.KEY_SUMMARY, QQShareAPI.summaryOf(shareParam));
        params.putString(QQShareAPI.KEY_TARGET_URL, shareParam.getWebUrl());
        // QQ空间的图片是地址列表
        ArrayList<String> imageUrls = new ArrayList<String>();
        if (!TextUtils.isEmpty(shareParam.getImageUrl())) {
            imageUrls.add(shareParam.getImageUrl());
        }
        params.putStringArrayList(QQShareAPI.KEY_IMAGE_URL, imageUrls);
        mQQApi.shareToQzone(context, params, mShareListener);
    }

    @Override
    public void requestOauth(OauthParam oauthParam, Activity context) {
        mContextRef = new WeakReference<Activity>(context);
        String scope = oauthParam == null || TextUtils.isEmpty(oauthParam.getScope()) ? "all" : oauthParam.getScope();
        mQQApi.login(context, scope, mShareListener);
    }
}
