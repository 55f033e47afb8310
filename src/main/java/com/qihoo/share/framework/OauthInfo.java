/*
 * Public fields for an OAuth grant: the access and refresh tokens, the expiry and two user ids,
 * all held as strings.
 */
package com.qihoo.share.framework;

/**
 * oauth认证的授权信息
 */
public class OauthInfo {
    public String accessTocken;
    public String expireTime;
    public String refreshTocken;
    public String openID;
    public String uID;
}
