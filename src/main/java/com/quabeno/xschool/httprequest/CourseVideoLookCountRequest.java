/*
 * Posts one id string as the raw request body and parses the reply into the common status result.
 * With a null array or more than one argument, nothing is sent and null is returned.
 */
package com.quabeno.xschool.httprequest;

public class CourseVideoLookCountRequest extends BaseXSRequest {

    public CourseVideoLookCountRequest() {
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

    private static final String REQUEST_URL = "/course/addOneVideoLookCount";
}
