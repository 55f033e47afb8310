/*
 * Posts one id string to /user/organizationFavorite and returns the parsed status result. With a
 * null array or any count other than one, nothing is posted and null comes back.
 */
package com.quabeno.xschool.httprequest;

public class OrganizationFavoriteRequest extends BaseXSRequest {

    public OrganizationFavoriteRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        RequestResult result = null;
        if(params != null && params.length == 1) {
            String id = (String)params[0];
            String s = requestPost(id.getBytes());
            result = gson.fromJson(s,RequestResult.class);
        }
        return result;
    }

    private static final String REQUEST_URL = "/user/organizationFavorite";
}
