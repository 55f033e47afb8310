/*
 * Posts one id string as the raw body to /user/likeCourse and returns the parsed status result.
 * With a null array or any count other than one, it returns null without posting.
 */
package com.quabeno.xschool.httprequest;

public class LikeCourseRequest extends BaseXSRequest {

    public LikeCourseRequest() {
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

    private static final String REQUEST_URL = "/user/likeCourse";
}
