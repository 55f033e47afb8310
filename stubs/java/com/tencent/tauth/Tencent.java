/*
 * Stand-in for the Tencent QQ Open SDK (com.tencent.tauth), which no registry here serves.
 * Only the members the share framework (com.qihoo.share.qq) uses.
 *
 * There is no QQ app or account here. A share to QQ or Qzone "reaches" this stand-in: its bundle
 * is kept in lastQQShare / lastQzoneShare (for tests to read) and answered, on the main thread,
 * through the caller's IUiListener with onComplete({"ret":0}), as QQ answers a sent share. A login
 * is answered with onError, as there is no account.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Collections;

public class Tencent {

    /** The bundle of the last share to QQ, or null. */
    public static volatile Bundle lastQQShare;
    /** The bundle of the last share to Qzone, or null. */
    public static volatile Bundle lastQzoneShare;

    private Tencent() {
    }

    /** A null app id is accepted. */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastQQShare = params;
        answerSent(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastQzoneShare = params;
        answerSent(listener);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "没有可用的QQ账号", null));
            }
        });
        return 0;
    }

    private static void answerSent(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
            }
        });
    }
}
