/*
 * Stand-in for the Tencent QQ Open SDK (com.tencent.tauth), which no registry here serves.
 * Only the members the share framework (com.qihoo.share.qq) uses.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
