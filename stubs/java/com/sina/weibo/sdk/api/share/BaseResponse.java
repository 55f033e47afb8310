/*
 * Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk), which no registry here serves.
 * Only the members the share framework (com.qihoo.share.weibo) uses.
 */
package com.sina.weibo.sdk.api.share;

/**
 * The answer to a request: errCode 0 = sent, 1 = cancelled, 2 = failed (with errMsg).
 */
public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
