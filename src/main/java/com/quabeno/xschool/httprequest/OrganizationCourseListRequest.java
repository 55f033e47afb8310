/*
 * Posts one id string and parses the reply into a list of CourseNameRemark entries, reusing the
 * nested type from OrganizationDetailInfo.
 */
package com.quabeno.xschool.httprequest;

import com.quabeno.xschool.model.OrganizationDetailInfo;

import java.util.ArrayList;

public class OrganizationCourseListRequest extends BaseXSRequest {

    public OrganizationCourseListRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        CourseNameAndRemarksResult result = null;
        // With a null array or any count other than one, no post is made and null is returned.
        if(params != null && params.length == 1) {
            String id = (String)params[0];
            String s = requestPost(id.getBytes());
            result = gson.fromJson(s,CourseNameAndRemarksResult.class);
        }
        return result;
    }

    public class CourseNameAndRemarksResult extends RequestResult {
        public ArrayList<OrganizationDetailInfo.CourseNameRemark> result;
    }

    private static final String REQUEST_URL = "/organization/organizationCourseList";
}
