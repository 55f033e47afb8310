/*
 * Posts a course-search query as JSON and parses the reply into a list of DiscoverCourseInfo. The
 * caller passes exactly one RequestParam; a null first argument or any other argument count sends
 * nothing and returns null.
 */
package com.quabeno.xschool.httprequest;

import com.quabeno.xschool.model.DiscoverCourseInfo;

import java.util.ArrayList;

public class CourseListForFind extends BaseXSRequest {

    public CourseListForFind() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        CourseListForFindRequest ret = null;
        if (params[0] != null && params.length == 1) {
            RequestParam p = (RequestParam) params[0];
            // Gson leaves null fields out by default, so fields left unset are absent from the
            // JSON body.
            String s = requestPost(gson.toJson(p).getBytes());
            ret = gson.fromJson(s, CourseListForFindRequest.class);
        }
        return ret;
    }

    public static class CourseListForFindRequest extends RequestResult {
        public ArrayList<DiscoverCourseInfo> result;
    }

    public static class RequestParam {
        public String userCoordinates;
        public String regionType;
        public String regionId;
        public String pageNumber;
    }

    private static final String REQUEST_URL = "/course/courseListForFind";
}
