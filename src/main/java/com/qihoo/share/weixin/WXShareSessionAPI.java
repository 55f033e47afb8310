package com.qihoo.share.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qihoo.share.framework.BaseShareAPI;
import com.qihoo.share.framework.OauthParam;
import com.qihoo.share.framework.ShareParam;
import com.qihoo.share.framework.ShareResult;
import com.qihoo.share.framework.ShareSdk;

/**
 * 微信好友分享:把标题和链接以文本发给微信(com.tencent.mm)的分享界面,不经微信SDK,所以不需要appID。
 * 微信不返回结果,发出即为成功;未安装微信时返回失败。
 */
public class WXShareSessionAPI extends BaseShareAPI {

    static final String WEIXIN_PACKAGE = "com.tencent.mm";

    private Context mContext;

    public WXShareSessionAPI(Context context, String appID) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void share(ShareParam shareParam, Activity context) {
        if (!isSurpport()) {
            ShareSdk.callbackInMainThread(context, mListener, new ShareResult(ShareResult.CODE_FAILED, "未安装微信"));
            return;
        }
        String text = shareParam.getTitle();
        if (!TextUtils.isEmpty(shareParam.getWebUrl())) {
            text = TextUtils.isEmpty(text) ? shareParam.getWebUrl() : text + "\n" + shareParam.getWebUrl();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareParam.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(WEIXIN_PACKAGE);
        context.startActivity(intent);
        ShareSdk.callbackInMainThread(context, mListener, new ShareResult(ShareResult.CODE_SUCCESS));
    }

    @Override
    public void requestOauth(OauthParam oauthParam, Activity context) {
        // 不经微信SDK无法授权
        ShareSdk.callbackInMainThread(context, mListener, new ShareResult(ShareResult.CODE_FAILED));
    }

    /**
     * 是否安装了微信
     */
    @Override
    public boolean isSurpport() {
        try {
            mContext.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
