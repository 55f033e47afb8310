/*
 * Posts with no body and parses the reply into a list of Region entries. Arguments are ignored,
 * and a null or empty reply gives null.
 */
package com.quabeno.xschool.httprequest;

import com.quabeno.xschool.model.Region;

import java.util.List;

public class OpenCityListRequest extends BaseXSRequest {

    public OpenCityListRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        String s = requestPost(null);
        CityResult data = gson.fromJson(s,CityResult.class);
        return data;
    }

    public static class CityResult extends RequestResult {
        public List<Region> result;
    }

    private static final String REQUEST_URL = "/region/openCityList";
}
