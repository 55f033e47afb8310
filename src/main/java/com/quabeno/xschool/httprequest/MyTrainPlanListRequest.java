/*
 * Binds /user/trainPlanList, but its background step sends nothing and returns null.
 * TrainPlanListRequest posts to the same path.
 */
package com.quabeno.xschool.httprequest;

public class MyTrainPlanListRequest extends BaseXSRequest {

    public MyTrainPlanListRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return null;
    }

    private static final String REQUEST_URL = "/user/trainPlanList";
}
