/*
 * Posts the first argument, an id string, as the raw body to /organization/organizationShare and
 * returns the parsed status result.
 */
package com.quabeno.xschool.httprequest;

public class OrgShareRequest extends BaseXSRequest {

    public OrgShareRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        String id = (String)params[0];
        String s = requestPost(id.getBytes());
        RequestResult result = gson.fromJson(s,RequestResult.class);
        return result;
    }

    private static final String REQUEST_URL = "/organization/organizationShare";
}
