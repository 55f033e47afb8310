/*
 * Posts activityTimeId, phone and messageCode as JSON to /user/enroll and returns the parsed
 * status result. It returns null without posting unless exactly one non-null argument is given.
 */
package com.quabeno.xschool.httprequest;

public class UserEnrollRequest extends BaseXSRequest {

    public UserEnrollRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        RequestResult result = null;
        if(params[0] != null && params.length == 1) {
            Requestparams p = (Requestparams)params[0];
            String s = requestPost(gson.toJson(p).getBytes());
            result = gson.fromJson(s,RequestResult.class);
        }
        return result;
    }

    /**
     * Note the lower-case p in Requestparams, unlike the RequestParam classes elsewhere.
     */
    public static class Requestparams {
        public String activityTimeId;
        public String phone;
        public String messageCode;
    }

    private static final String REQUEST_URL = "/user/enroll";
}
