/*
 * Shares to the WeChat timeline by reusing WXShareSessionAPI and only overriding the send scene.
 */
package com.qihoo.share.weixin;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * 微信朋友圈分享:与好友分享发出同样的网页,场景为朋友圈。
 */
public class WXShareTimeLineAPI extends WXShareSessionAPI {

    public WXShareTimeLineAPI(Context context, String appID) {
        super(context, appID);
    }

    @Override
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneTimeline;
    }
}
