/*
 * Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk), which no registry here serves.
 * Only the members the share framework (com.qihoo.share.weibo) uses.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {

    boolean registerApp();

    /**
     * Reads a response out of an intent and hands it to the handler; false when the intent holds
     * none.
     */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
            WeiboAuthListener listener);
}
