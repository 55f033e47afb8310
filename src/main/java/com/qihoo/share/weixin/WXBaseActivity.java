/*
 * Entry activity for the WeChat SDK callback. onCreate and onNewIntent both pass the intent to
 * IWXAPI.handleIntent, which calls onReq or onResp. onResp maps the WeChat error code to a
 * ShareResult and delivers it to the static callBackListener that WXShareSessionAPI set before
 * sending. It then clears that field and finishes, so each response goes to the listener of the
 * share that was last started.
 */
package com.qihoo.share.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.share.framework.ShareCallBackListener;
import com.qihoo.share.framework.ShareResult;
import com.qihoo.share.framework.ShareSdk;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调入口(wxapi.WXEntryActivity)的基础类:微信SDK从intent中取出微信的结果交给onResp,
 * 转成ShareResult交给最近一次分享的回调,然后关闭。
 */
public class WXBaseActivity extends Activity implements IWXAPIEventHandler {

    /**
     * WXShareSessionAPI在发出分享前设置,结果交给最近一次分享的回调,交出后清空
     */
    public static ShareCallBackListener callBackListener = null;

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 处理回调只读intent,不需要appID
        mApi = WXAPIFactory.createWXAPI(this, null, false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, a later getIntent would still return the intent that first started
        // the activity.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // handleIntent returns false for an intent the SDK can't parse, and the activity then
        // closes at once.
        if (!mApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        ShareResult result;
        // Only ERR_OK and ERR_USER_CANCEL get their own result codes; every other code, such as a
        // denied auth, becomes CODE_FAILED.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = new ShareResult(ShareResult.CODE_SUCCESS);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = new ShareResult(ShareResult.CODE_CANCEL);
                break;
            default:
                result = new ShareResult(ShareResult.CODE_FAILED);
                break;
        }
        ShareSdk.callbackInMainThread(this, callBackListener, result);
        // The host's listener (often an activity) is not kept once this share is over.
        callBackListener = null;
        finish();
    }
}
