/*
 * Posts a page string as the raw body and parses the reply with the organization-list result type,
 * so favorites come back as OrganizationInfo entries.
 */
package com.quabeno.xschool.httprequest;

public class MyFavoriteRequest extends BaseXSRequest {

    public MyFavoriteRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        String page = (String)params[0];
        String s = requestPost(page.getBytes());
        OrganizationListRequest.OrganizationListResult result = gson.fromJson(s,OrganizationListRequest.OrganizationListResult.class);
        return result;
    }

    private static final String REQUEST_URL = "/user/favoriteList";
}
