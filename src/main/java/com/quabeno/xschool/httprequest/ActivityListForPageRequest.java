/*
 * Fetches one page of activity items: the single RequestParams argument is sent as JSON through
 * requestPost, and the reply is parsed into ActivityListForPage.
 */
package com.quabeno.xschool.httprequest;

import com.quabeno.xschool.model.ActivityTimeInfo;

import java.util.ArrayList;

public class ActivityListForPageRequest extends BaseXSRequest {
    public static class RequestParams{
        public int pageNumber;
        public String sort;
    }
    public class ActivityListForPage extends RequestResult{
        public ArrayList<ActivityTimeInfo> result;
    }

    public ActivityListForPageRequest() {
        super("activity/activityListForPage");
    }

    @Override
    protected Object doInBackground(Object... params) {
        Object o = null;
        // Anything but exactly one argument returns null without a request; a failed request
        // yields a null string, which Gson turns into a null result.
        if(params != null && params.length == 1){
            RequestParams request = (RequestParams) params[0];
            String streamString = requestPost(gson.toJson(request).getBytes());
            o = gson.fromJson(streamString, ActivityListForPage.class);
        }
        return o;
    }
}
