/*
 * Stand-in for the Tencent QQ Open SDK (com.tencent.tauth), which no registry here serves.
 * Only the members the share framework (com.qihoo.share.qq) uses.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
