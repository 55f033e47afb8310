/*
 * Fetches the user's enrollment schedule: a RequestParam holding a status and a page number is
 * posted as JSON, and the reply is parsed into an EnrollResult whose result list holds
 * ActivityTimeInfo entries.
 */
package com.quabeno.xschool.httprequest;

import com.quabeno.xschool.model.ActivityTimeInfo;

import java.util.ArrayList;

/**
 * 我的报名日程请求
 */
public class UserMyEnrollRequest extends BaseXSRequest {
    public UserMyEnrollRequest() {
        super("/user/myEnroll");
    }

    @Override
    protected Object doInBackground(Object... params) {
        EnrollResult enrollResult = null;
        if (params[0] != null && params.length == 1) {
            // The cast throws ClassCastException if the argument is not a RequestParam.
            RequestParam p = (RequestParam) params[0];
            String ret = requestPost(gson.toJson(p).getBytes());
            enrollResult = gson.fromJson(ret, EnrollResult.class);
        }
        return enrollResult;
    }

    public static class RequestParam {
        public String status;// 状态
        public String pageNumber;// 页号
    }

    /**
     * Adds the list payload to the common result fields, so Gson fills both from one reply.
     */
    public static class EnrollResult extends RequestResult {
        public ArrayList<ActivityTimeInfo> result;
    }
}
