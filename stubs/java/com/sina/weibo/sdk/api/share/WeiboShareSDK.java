/*
 * Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk), which no registry here serves.
 * Only the members the share framework (com.qihoo.share.weibo) uses.
 *
 * There is no Weibo app or account here. A share request "reaches" this stand-in: it is kept in
 * lastRequest (for tests to read) and answered as sent (errCode 0), on the main thread, through
 * the sending activity's own IWeiboHandler.Response, as Weibo answers the app that asked.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {

    /** The last request sent to Weibo, or null. */
    public static volatile BaseRequest lastRequest;

    /** Extra keys of a response intent. */
    static final String RESP_ERRCODE = "_weibo_resp_errcode";
    static final String RESP_ERRSTR = "_weibo_resp_errstr";
    static final String RESP_TRANSACTION = "_weibo_transaction";

    /** A null app key is accepted. */
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareAPI();
    }

    private static class ShareAPI implements IWeiboShareAPI {

        @Override
        public boolean registerApp() {
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || handler == null || !intent.hasExtra(RESP_ERRCODE)) {
                return false;
            }
            BaseResponse resp = new BaseResponse();
            resp.errCode = intent.getIntExtra(RESP_ERRCODE, 0);
            resp.errMsg = intent.getStringExtra(RESP_ERRSTR);
            resp.transaction = intent.getStringExtra(RESP_TRANSACTION);
            handler.onResponse(resp);
            return true;
        }

        @Override
        public boolean sendRequest(final Activity activity, BaseRequest request, AuthInfo authInfo,
                String token, WeiboAuthListener listener) {
            lastRequest = request;
            final Intent resp = new Intent();
            resp.putExtra(RESP_ERRCODE, 0);
            resp.putExtra(RESP_TRANSACTION, request.transaction);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (activity instanceof IWeiboHandler.Response) {
                        handleWeiboResponse(resp, (IWeiboHandler.Response) activity);
                    }
                }
            });
            return true;
        }
    }
}
