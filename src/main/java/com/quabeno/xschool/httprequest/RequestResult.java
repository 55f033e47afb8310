/*
 * Status code and message that the typed reply classes extend.
 */
package com.quabeno.xschool.httprequest;

public class RequestResult {
    public static final int CODE_SUCESS         = 1;
    public static final int CODE_SESSION_INVALID = -1;

    public int code;
    public String msg;
}
