/*
 * Entry activity in the app's wxapi package that adds nothing beyond calling WXBaseActivity's
 * onCreate.
 */
package com.quabeno.xschool.wxapi;

import android.os.Bundle;

import com.qihoo.share.weixin.WXBaseActivity;

public class WXEntryActivity extends WXBaseActivity {

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
}
