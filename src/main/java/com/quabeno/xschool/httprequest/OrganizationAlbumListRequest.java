/*
 * Posts one id string and parses the reply's result as a list of strings. With a null array or
 * more than one argument, nothing is sent.
 */
package com.quabeno.xschool.httprequest;

import java.util.ArrayList;

public class OrganizationAlbumListRequest extends BaseXSRequest {

    public OrganizationAlbumListRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        OrganizationAlbumList result = null;
        if(params != null && params.length == 1) {
            String id = (String)params[0];
            String s = requestPost(id.getBytes());
            result = gson.fromJson(s,OrganizationAlbumList.class);
        }
        return result;
    }

    public class OrganizationAlbumList extends RequestResult {
        /**
         * This is null when the reply omits result, and an empty list when the reply sends an
         * empty array.
         */
        public ArrayList<String> result;
    }

    private static final String REQUEST_URL = "/organization/organizationAlbumList";
}
