/*
 * Posts with no body and parses the reply's result as a string-to-string map. Any arguments passed
 * in are ignored.
 */
package com.quabeno.xschool.httprequest;

import java.util.HashMap;

public class DownLoadImgRequest extends BaseXSRequest {

    public DownLoadImgRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        String s = requestPost(null);
        return gson.fromJson(s,DownLoadImgResult.class);
    }

    public class DownLoadImgResult extends RequestResult {
        public HashMap<String,String> result;
    }

    private static final String REQUEST_URL = "/getSysDictionary";
}
