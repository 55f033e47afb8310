/*
 * Posts a comment as JSON with organizationId and content, and returns the parsed status result.
 * Exactly one RequestParam argument is expected; otherwise nothing is sent and null is returned.
 */
package com.quabeno.xschool.httprequest;

public class OrganizationCommentRequest extends BaseXSRequest {

    public OrganizationCommentRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        RequestResult result = null;
        if (params != null && params.length == 1) {
            RequestParam p = (RequestParam) params[0];
            String s = requestPost(gson.toJson(p).getBytes());
            result = gson.fromJson(s, RequestResult.class);
        }
        return result;
    }

    public static class RequestParam {
        public String organizationId;
        public String content;
    }

    private static final String REQUEST_URL = "/user/organizationComment";
}
