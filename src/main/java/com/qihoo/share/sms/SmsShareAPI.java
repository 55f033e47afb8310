/*
 * Builds the SMS body from the share fields and opens the system SMS composer without a recipient.
 * Success or failure is reported through ShareSdk.callbackInMainThread as soon as the composer is
 * started or found missing. Authorization always reports failure, and the channel always claims
 * support.
 */
package com.qihoo.share.sms;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.share.framework.BaseShareAPI;
import com.qihoo.share.framework.OauthParam;
import com.qihoo.share.framework.ShareParam;
import com.qihoo.share.framework.ShareResult;
import com.qihoo.share.framework.ShareSdk;

/**
 * 短信分享:打开短信编辑界面,内容为标题、文字和链接。短信应用不返回结果,界面打开即为成功。
 */
public class SmsShareAPI extends BaseShareAPI {

    @Override
    public void share(ShareParam shareParam, Activity context) {
        StringBuilder body = new StringBuilder();
        // The description stands in when the text is empty.
        String text = TextUtils.isEmpty(shareParam.getText()) ? shareParam.getDescription() : shareParam.getText();
        // Non-empty parts are joined with newlines in the order title, text, link, e.g. title "A",
        // empty text and description, link "u" gives "A\nu".
        for (String part : new String[] { shareParam.getTitle(), text, shareParam.getWebUrl() }) {
            if (!TextUtils.isEmpty(part)) {
                if (body.length() > 0) {
                    body.append('\n');
                }
                body.append(part);
            }
        }
        // "smsto:" with no number lets the user pick the recipient in the SMS app.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body.toString());
        try {
            context.startActivity(intent);
            // Success only means the composer opened; whether the message is sent is not known
            // here.
            ShareSdk.callbackInMainThread(context, mListener, new ShareResult(ShareResult.CODE_SUCCESS));
        } catch (ActivityNotFoundException e) {
            ShareSdk.callbackInMainThread(context, mListener, new ShareResult(ShareResult.CODE_FAILED, "未找到短信应用"));
        }
    }

    @Override
    public void requestOauth(OauthParam oauthParam, Activity context) {
        // 短信没有授权
        ShareSdk.callbackInMainThread(context, mListener, new ShareResult(ShareResult.CODE_FAILED));
    }

    @Override
    public boolean isSurpport() {
        return true;
    }
}
