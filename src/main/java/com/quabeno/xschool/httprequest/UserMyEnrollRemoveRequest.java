/*
 * Serializes the single argument to JSON, posts it to the enrollment-removal path and parses the
 * reply into a RequestResult.
 */
package com.quabeno.xschool.httprequest;

/**
 * 删除我的报名请求
 */
public class UserMyEnrollRemoveRequest extends BaseXSRequest {
    public UserMyEnrollRemoveRequest() {
        super("/user/myEnrollRemove");
    }

    @Override
    protected Object doInBackground(Object... params) {
        RequestResult requestResult = null;
        // With a null first argument or more than one argument, nothing is sent and null is
        // returned.
        if (params[0] != null && params.length == 1) {
            String p = requestPost(gson.toJson(params[0]).toString().getBytes());
            requestResult = gson.fromJson(p, RequestResult.class);
        }
        return requestResult;
    }
}
