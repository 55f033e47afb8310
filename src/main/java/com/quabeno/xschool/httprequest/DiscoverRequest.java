/*
 * Posts one RequestParam as JSON and parses the reply into DiscoverInfo, which holds three lists:
 * activity times, articles and courses. A null argument array or any count other than one yields
 * null without a post.
 */
package com.quabeno.xschool.httprequest;

import com.quabeno.xschool.model.ActivityTimeInfo;
import com.quabeno.xschool.model.DiscoverArticleInfo;
import com.quabeno.xschool.model.DiscoverCourseInfo;

import java.util.ArrayList;

public class DiscoverRequest extends BaseXSRequest {

    public DiscoverRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        DiscoverListResult ret = null;
        if (params != null && params.length == 1) {
            RequestParam p = (RequestParam) params[0];
            String s = requestPost(gson.toJson(p).getBytes());
            ret = gson.fromJson(s, DiscoverListResult.class);
        }
        return ret;
    }

    public class DiscoverListResult extends RequestResult {
        public DiscoverInfo result;
    }

    /**
     * Gson leaves a list null when the reply omits its key, so readers check each of the three
     * lists for null.
     */
    public class DiscoverInfo {
        public ArrayList<ActivityTimeInfo> activityTimeList;
        public ArrayList<DiscoverArticleInfo> articleInfoList;
        public ArrayList<DiscoverCourseInfo> courseList;
    }

    /**
     * Same four string fields as the course-search param, so the page number is sent as a JSON
     * string.
     */
    public static class RequestParam {
        public String userCoordinates;
        public String regionType;
        public String regionId;
        public String pageNumber;
    }

    private static final String REQUEST_URL = "/find/list";
}
