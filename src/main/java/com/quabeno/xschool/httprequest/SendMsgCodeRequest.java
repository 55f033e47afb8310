/*
 * Asks for a text code by posting mobile and messageType as JSON, and returns the parsed status
 * result.
 */
package com.quabeno.xschool.httprequest;

public class SendMsgCodeRequest extends BaseXSRequest {
    public SendMsgCodeRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... objects) {
        RequestResult msgCodeResult = null;
        // Only the first argument is checked. A null array or a first argument that is not a
        // RequestParam gives null without a post.
        if (objects != null && objects[0] instanceof RequestParam) {
            RequestParam param = (RequestParam) objects[0];
            String s = requestPost(gson.toJson(param).getBytes());
            msgCodeResult = gson.fromJson(s, RequestResult.class);
        }
        return msgCodeResult;
    }

    public static class RequestParam {
        public String mobile;
        public String messageType;
    }

    private static final String REQUEST_URL = "/user/sendMessageCode";
}
