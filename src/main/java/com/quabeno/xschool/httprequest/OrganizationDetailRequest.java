/*
 * Posts one id string as the raw body and parses the reply into a single OrganizationDetailInfo.
 */
package com.quabeno.xschool.httprequest;

import com.quabeno.xschool.model.OrganizationDetailInfo;

public class OrganizationDetailRequest extends BaseXSRequest {

    public OrganizationDetailRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        OrgDetailResult result = null;
        if (params != null && params.length == 1) {
            String id = (String) params[0];
            String s = requestPost(id.getBytes());
            // Callers check code as well as null. A reply with an error code may still parse,
            // leaving result null.
            result = gson.fromJson(s, OrgDetailResult.class);
        }
        return result;
    }

    public static class OrgDetailResult extends RequestResult {
        public OrganizationDetailInfo result;
    }

    private static final String REQUEST_URL = "/organization/organizationDetail";
}
