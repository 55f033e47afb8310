/*
 * Posts a mobile number, a message code, the code's type and a password as JSON to the
 * code-verification path and returns the parsed RequestResult, or null when the first argument is
 * not a RequestParam.
 */
package com.quabeno.xschool.httprequest;

/**
 * 验证手机验证码结果请求
 */
public class VerifyMessageCodeRequest extends BaseXSRequest {
    public VerifyMessageCodeRequest() {
        super("/user/verifyMessageCode");
    }

    @Override
    protected Object doInBackground(Object... objects) {
        RequestResult requestResult = null;
        // instanceof is false for null, so a null first argument also skips the request.
        if (objects != null && objects[0] instanceof RequestParam) {
            RequestParam param = (RequestParam) objects[0];
            String ret;
            ret = requestPost(gson.toJson(param).getBytes());
            requestResult = gson.fromJson(ret, RequestResult.class);
        }
        return requestResult;
    }

    public static class RequestParam {
        public String mobile;//用户手机
        public String messageCode;//验证码
        public String messageType;//验证码验证类型
        public String pwd;//密码
    }
}
