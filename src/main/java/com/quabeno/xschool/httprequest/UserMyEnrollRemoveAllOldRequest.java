/*
 * Posts a request with no body to the path that removes all old enrollments and parses the JSON
 * reply into a RequestResult; any params passed in are ignored.
 */
package com.quabeno.xschool.httprequest;

/**
 * 删除我的所有过期报名记录请求
 */
public class UserMyEnrollRemoveAllOldRequest extends BaseXSRequest {
    public UserMyEnrollRemoveAllOldRequest() {
        super("/user/myEnrollRemoveAllOld");
    }

    @Override
    protected Object doInBackground(Object... params) {
        RequestResult requestResult;
        String ret = requestPost(null);
        requestResult = gson.fromJson(ret, RequestResult.class);
        return requestResult;
    }
}
