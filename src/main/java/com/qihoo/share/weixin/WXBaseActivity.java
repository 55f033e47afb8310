package com.qihoo.share.weixin;

import android.app.Activity;
import android.os.Bundle;

/**
 * 微信回调入口(wxapi.WXEntryActivity)的基础类。分享不经微信SDK,微信不会回调,所以直接关闭。
 */
public class WXBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
