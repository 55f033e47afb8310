/*
 * Carries the outcome of a share or OAuth request to a callback: a numeric code, a message and,
 * after OAuth, the token details.
 */
package com.qihoo.share.framework;

/**
 * 分享结果返回类
 * 
 */
public class ShareResult {
    
    public static final String MSG_CANCEL              = "取消";
    public static final String MSG_FAILED              = "失败";
    public static final String MSG_SUCCESS             = "成功";
    public static final String MSG_ERROR_NO_THUMB      = "缺少thumb数据";
    
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_CANCEL  = -1;
    public static final int CODE_FAILED  = -2;
    
    /**
     * 返回结果代码,参照{@link #CODE_SUCCESS},{@link #CODE_CANCEL},{@link #CODE_FAILED}
     */
    public int    resultCode;
    /**
     * 返回结果的消息,参照{@link #MSG_SUCCESS},{@link #MSG_CANCEL},{@link #MSG_FAILED}
     */
    public String resultMsg;
    /**
     * oauth认证的授权信息(当发起授权认证时，才有效，一般情况下应为null)
     */
    public OauthInfo oauthInfo;
    
    /**
     * Use this when a specific message, such as an SDK error text, should replace the default one.
     */
    public ShareResult(int resultCode,String resultMsg){
        this.resultCode = resultCode;
        this.resultMsg  = resultMsg;
    }
    
    /**
     * Derives the message from the code. CODE_CANCEL gives MSG_CANCEL and CODE_SUCCESS gives
     * MSG_SUCCESS. Any other value, such as CODE_FAILED or an unknown 5, falls through to
     * MSG_FAILED.
     */
    public ShareResult(int resultCode){
        this.resultCode = resultCode;
        switch (resultCode) {
        case CODE_CANCEL:
            this.resultMsg = MSG_CANCEL;
            break;
        case CODE_SUCCESS:
            this.resultMsg = MSG_SUCCESS;
            break;
        default:
            this.resultMsg = MSG_FAILED;
            break;
        }
    }
    
    @Override
    public String toString() {
        return "class ShareResult [resultCode:"+resultCode+";resultMsg:"+resultMsg+"]";
    }
}
