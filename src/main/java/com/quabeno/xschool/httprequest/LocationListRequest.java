/*
 * Posts the first argument, an id string, as the raw body and parses the reply into a list of
 * DirectInfo entries.
 */
package com.quabeno.xschool.httprequest;

import com.quabeno.xschool.model.DirectInfo;

import java.util.List;

public class LocationListRequest extends BaseXSRequest {

    public LocationListRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        String id = (String)params[0];
        String s = requestPost(id.getBytes());
        // A null or empty reply gives a null result, because Gson returns null for such input.
        LocationsResult result = gson.fromJson(s,LocationsResult.class);
        return result;
    }

    public static class LocationsResult extends RequestResult {
        public List<DirectInfo> result;
    }

    private static final String REQUEST_URL = "/location/locationList";
}
