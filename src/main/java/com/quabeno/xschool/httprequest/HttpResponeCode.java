/*
 * Four outcome labels for an HTTP call: success, failure, timeout, unknown.
 */
package com.quabeno.xschool.httprequest;

public enum HttpResponeCode {
    HTTPRESPONE_OK,
    HTTPRESPONE_FAILURE,
    HTTPRESPONE_TIMEOUT,
    HTTPRESPONE_UNKNOWN;
}
