/*
 * Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk), which no registry here serves.
 * Only the members the share framework (com.qihoo.share.weibo) uses.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * The app key, redirect url and scope of an authorization.
 */
public class AuthInfo {
    private final String mAppKey;
    private final String mRedirectUrl;
    private final String mScope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        mAppKey = appKey;
        mRedirectUrl = redirectUrl;
        mScope = scope;
    }
}
