package com.qihoo.share.weixin;

import android.content.Context;

/**
 * 微信朋友圈分享:与好友分享发出同样的文本,由微信的分享界面选择发到朋友圈。
 */
public class WXShareTimeLineAPI extends WXShareSessionAPI {

    public WXShareTimeLineAPI(Context context, String appID) {
        super(context, appID);
    }
}
