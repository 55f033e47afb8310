/*
 * Posts with no body to /user/logout, ignores any arguments and returns the parsed status result.
 */
package com.quabeno.xschool.httprequest;

public class LogoutRequest extends BaseXSRequest {

    public LogoutRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        String ret = requestPost(null);
        RequestResult result = gson.fromJson(ret,RequestResult.class);
        return result;
    }

    private static final String REQUEST_URL = "/user/logout";
}
