/*
 * A single callback that receives the ShareResult of a share or authorization.
 */
package com.qihoo.share.framework;

/**
 * 分享回调接口,结果在主线程返回
 */
public interface ShareCallBackListener {

    void callback(ShareResult shareResult);
}
