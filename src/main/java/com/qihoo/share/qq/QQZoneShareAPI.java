/*
 * Shares to QQ Zone with the same title, summary and link Bundle as QQShareAPI, but with the image
 * sent as a list of URLs through shareToQzone.
 */
package com.qihoo.share.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.share.framework.ShareParam;

import java.util.ArrayList;

/**
 * 分享到QQ空间
 */
public class QQZoneShareAPI extends QQShareAPI {

    public QQZoneShareAPI(Context context, String appID) {
        super(context, appID);
    }

    @Override
    void doShare(Activity context, ShareParam shareParam) {
        Bundle params = paramsOf(shareParam);
        // QQ空间的图片是地址列表
        ArrayList<String> imageUrls = new ArrayList<String>();
        if (!TextUtils.isEmpty(shareParam.getImageUrl())) {
            imageUrls.add(shareParam.getImageUrl());
        }
        // The list is always put, and it holds zero or one URL depending on whether the share has
        // an image.
        params.putStringArrayList(KEY_IMAGE_URL, imageUrls);
        mQQApi.shareToQzone(context, params, mShareListener);
    }
}
