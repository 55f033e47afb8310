/*
 * Requests an enrollment text code by posting the phone number as a bare JSON number. It returns
 * the parsed status result.
 */
package com.quabeno.xschool.httprequest;

public class MessageCodeForEnrollRequest extends BaseXSRequest {

    public MessageCodeForEnrollRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        RequestResult result = null;
        if (params != null && params.length == 1) {
            String phone = (String) params[0];
            // The phone string must be all digits and fit in a long, or parseLong throws. For
            // example, "12345" is sent as the JSON text 12345.
            long lPhone = Long.parseLong(phone);
            String ret = requestPost(gson.toJson(lPhone).getBytes());
            result = gson.fromJson(ret, RequestResult.class);
        }
        return result;
    }

    private static final String REQUEST_URL = "/user/sendMessageCodeForEnroll";
}
