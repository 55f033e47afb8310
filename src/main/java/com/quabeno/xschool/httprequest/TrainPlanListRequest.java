/*
 * Posts a page string as the raw body and parses the reply into a list of TrainInfo. The first
 * argument must be a String.
 */
package com.quabeno.xschool.httprequest;

import com.quabeno.xschool.model.TrainInfo;

import java.util.List;

public class TrainPlanListRequest extends BaseXSRequest {

    public TrainPlanListRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        String page = (String)params[0];
        String s = requestPost(page.getBytes());
        // Gson returns null for a null or empty reply, so callers check for null first.
        TrainsResult result = gson.fromJson(s,TrainsResult.class);
        return result;
    }

    public static class TrainsResult extends RequestResult {
        public List<TrainInfo> result;
    }

    private static final String REQUEST_URL = "/user/trainPlanList";
}
