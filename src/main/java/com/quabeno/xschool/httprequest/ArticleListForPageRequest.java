/*
 * Fetches a page of articles by posting the page number alone as the JSON body, for example page 3
 * is sent as the bytes of 3, and parses the reply into ResultData.
 */
package com.quabeno.xschool.httprequest;

import com.quabeno.xschool.model.ArticleInfo;

import java.util.ArrayList;

public class ArticleListForPageRequest extends BaseXSRequest {
    public class ResultData extends RequestResult {
        public ArrayList<ArticleInfo> result;
    }

    public ArticleListForPageRequest() {
        super("/article/articleListForPage");
    }

    @Override
    protected Object doInBackground(Object... params) {
        Object o = null;
        // Needs exactly one Integer argument; otherwise null is returned without any request.
        if(params != null && params.length == 1){
            int pageNumber = (Integer) params[0];
            String streamString = requestPost(gson.toJson(pageNumber).getBytes());
            o = gson.fromJson(streamString, ResultData.class);
        }
        return o;
    }
}
