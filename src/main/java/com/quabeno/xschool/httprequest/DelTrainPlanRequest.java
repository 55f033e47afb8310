/*
 * Sends the first argument, an id string, as the raw body to /user/delTrainPlan and returns the
 * parsed status result.
 */
package com.quabeno.xschool.httprequest;

public class DelTrainPlanRequest extends BaseXSRequest {

    public DelTrainPlanRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        String id = (String)params[0];
        String ret = requestPost(id.getBytes());
        RequestResult result = gson.fromJson(ret,RequestResult.class);
        return result;
    }

    private static final String REQUEST_URL = "/user/delTrainPlan";
}
