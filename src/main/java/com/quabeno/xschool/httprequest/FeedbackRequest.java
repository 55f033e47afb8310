/*
 * Sends a contact and a feedback text as JSON and returns the parsed status result. Nothing is
 * posted unless the first argument is a RequestParam.
 */
package com.quabeno.xschool.httprequest;

public class FeedbackRequest extends BaseXSRequest {

    public FeedbackRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        RequestResult result = null;
        if(params != null && params[0] instanceof RequestParam) {
            RequestParam p = (RequestParam)params[0];
            String s = requestPost(gson.toJson(p).getBytes());
            result = gson.fromJson(s,RequestResult.class);
        }
        return result;
    }

    /**
     * Both fields are strings, and a null one is left out of the JSON.
     */
    public static class RequestParam {
        public String contact;
        public String info;
    }

    private static final String REQUEST_URL = "/user/feedback";
}
