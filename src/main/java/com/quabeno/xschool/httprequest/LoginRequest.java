/*
 * Logs in by posting mobile and pwd as JSON and parses the UserInfo from the reply. Nothing is
 * sent unless the first argument is a RequestParam.
 */
package com.quabeno.xschool.httprequest;

import com.quabeno.xschool.model.UserInfo;

public class LoginRequest extends BaseXSRequest {

    public LoginRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected LoginResult doInBackground(Object... objects) {
        LoginResult loginResultInfo = null;
        if (objects != null && objects[0] instanceof RequestParam) {
            RequestParam param = (RequestParam) objects[0];
            String s = requestPost(gson.toJson(param).getBytes());
            loginResultInfo = gson.fromJson(s, LoginResult.class);
        }
        return loginResultInfo;
    }

    /**
     * Exposes sessionId from the base class so callers can keep it after the login post.
     */
    public String getSession() {
        return sessionId;
    }

    public static class LoginResult extends RequestResult {
        public UserInfo result;
    }

    public static class RequestParam {
        public String mobile;
        public String pwd;
    }


    private static final String REQUEST_URL = "/user/login";
}
