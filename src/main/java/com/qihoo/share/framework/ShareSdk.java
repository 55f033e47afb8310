/*
 * Acts as the factory and dispatch point for the share providers. getShareAPI picks an
 * implementation by API_NAME and passes it app keys read from the application's manifest
 * meta-data. callbackInMainThread delivers results to listeners on the UI thread. Callers get a
 * BaseShareAPI here, then set a listener on it and share or request OAuth.
 */
package com.qihoo.share.framework;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.qihoo.share.qq.QQShareAPI;
import com.qihoo.share.qq.QQZoneShareAPI;
import com.qihoo.share.sms.SmsShareAPI;
import com.qihoo.share.util.ShareUtil;
import com.qihoo.share.weibo.WeiboShareAPI;
import com.qihoo.share.weixin.WXShareSessionAPI;
import com.qihoo.share.weixin.WXShareTimeLineAPI;

/**
 * 对外提供分享的SDK的管理类
 */
public class ShareSdk {
    
    public enum API_NAME{
        QQ,QQZone,WXSession,WXTimeLine,Weibo,Sms
    }

    /**
     * 通过类型和当前上下文获取相应分享API
     * @param apiName 分享API类型,参照{@link API_NAME}
     * @param ctx 当前的上下文
     * @return 对应的分享api
     */
    public static BaseShareAPI getShareAPI(API_NAME apiName,Context ctx) {
        BaseShareAPI shareAPI = null;
        String appID = null;
        switch (apiName) {
        case Sms:
            shareAPI = new SmsShareAPI();
            break;
        case Weibo:
            // Keys such as Weibo_AppKey come from the application's meta-data entries; a missing
            // key yields null, which is still passed to the provider constructor.
            appID = getMetaData(ctx, "Weibo_AppKey");
            String redirect_url = getMetaData(ctx, "Weibo_redirect_url");
            shareAPI = new WeiboShareAPI(ctx, appID, redirect_url);
            break;
        case WXSession:
            appID = getMetaData(ctx, "Weixin_AppKey");
            shareAPI = new WXShareSessionAPI(ctx, appID);
            break;
        case WXTimeLine:
            appID = getMetaData(ctx, "Weixin_AppKey");
            shareAPI = new WXShareTimeLineAPI(ctx, appID);
            break;
        case QQ:
            appID = getMetaData(ctx, "QQ_AppKey");
            shareAPI = new QQShareAPI(ctx, appID);
            break;
        case QQZone:
            appID = getMetaData(ctx, "QQ_AppKey");
            shareAPI = new QQZoneShareAPI(ctx, appID);
            break;
        default:
            break;
        }
        return shareAPI;
    }
    
    /**
     * Returns the meta-data value as a string, or null when the bundle or the key is missing. A
     * missing key makes toString throw a NullPointerException, which the catch turns into null.
     */
    static String getMetaData(Context ctx, String key) {
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                return applicationInfo.metaData.get(key).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    
        
    /**
     * Drops the result when either the listener or the activity is null. Otherwise it calls back
     * directly when already on the main thread, or posts the call through runOnUiThread so
     * listener code can touch views.
     */
    public static void callbackInMainThread(final Activity context,final ShareCallBackListener listener,final ShareResult result) {
        if (listener == null || context == null) 
            return;
        
        if (ShareUtil.currentThreadIsMainThread()) {
            listener.callback(result);
        } else {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.callback(result);
                }
            });
        }
    }
}
