/*
 * Sends a web page share to WeChat through the open SDK. The constructor creates and registers an
 * IWXAPI for the app id. share checks that WeChat is installed, builds a WXMediaMessage around a
 * WXWebpageObject, stores mListener in WXBaseActivity.callBackListener and sends the request. The
 * final result arrives later in WXBaseActivity. Subclasses only change getScene, so the timeline
 * share reuses all of this logic.
 */
package com.qihoo.share.weixin;

import android.app.Activity;
import android.content.Context;

import com.qihoo.share.framework.BaseShareAPI;
import com.qihoo.share.framework.OauthParam;
import com.qihoo.share.framework.ShareParam;
import com.qihoo.share.framework.ShareResult;
import com.qihoo.share.framework.ShareSdk;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信好友分享:经微信SDK把网页(标题、描述、链接、缩略图)发给微信好友。
 * 微信的结果回到wxapi.WXEntryActivity(WXBaseActivity),由它交给本次分享的回调;未安装微信时返回失败。
 */
public class WXShareSessionAPI extends BaseShareAPI {

    private IWXAPI mApi;

    public WXShareSessionAPI(Context context, String appID) {
        // registerApp must run before sendReq so WeChat accepts requests from this app id.
        mApi = WXAPIFactory.createWXAPI(context, appID, false);
        mApi.registerApp(appID);
    }

    /**
     * 发送的场景,朋友圈分享改为WXSceneTimeline
     */
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneSession;
    }

    @Override
    public void share(ShareParam shareParam, Activity context) {
        if (!isSurpport()) {
            ShareSdk.callbackInMainThread(context, mListener, new ShareResult(ShareResult.CODE_FAILED, "未安装微信"));
            return;
        }
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(shareParam.getWebUrl()));
        message.title = shareParam.getTitle();
        // Only the share text is used as the description; there is no fallback to getDescription
        // here.
        message.description = shareParam.getText();
        message.thumbData = shareParam.getThumbData();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction only tags the request; the current time in milliseconds makes it differ
        // between shares.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = getScene();
        // The listener is stored before sendReq because WeChat may call back into WXBaseActivity
        // as soon as the request goes out.
        WXBaseActivity.callBackListener = mListener;
        // A false return means WeChat did not take the request, so failure is reported here; no
        // response will reach WXBaseActivity.
        if (!mApi.sendReq(req)) {
            ShareSdk.callbackInMainThread(context, mListener, new ShareResult(ShareResult.CODE_FAILED));
        }
    }

    @Override
    public void requestOauth(OauthParam oauthParam, Activity context) {
        // 只用于分享,不提供微信授权
        ShareSdk.callbackInMainThread(context, mListener, new ShareResult(ShareResult.CODE_FAILED));
    }

    /**
     * 是否安装了微信
     */
    @Override
    public boolean isSurpport() {
        return mApi.isWXAppInstalled();
    }
}
