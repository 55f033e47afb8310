/*
 * Fetches the article list with a POST that carries no body and parses the reply into ResultData;
 * a failed request gives null.
 */
package com.quabeno.xschool.httprequest;

import com.quabeno.xschool.model.ArticleInfo;

import java.util.List;

public class ArticleListRequest extends BaseXSRequest {
    public static class ResultData extends RequestResult {
        public List<ArticleInfo> result;
    }

    public ArticleListRequest() {
        super("/article/articleList");
    }

    @Override
    protected Object doInBackground(Object... params) {
        String streamString = requestPost(null);
        ResultData resultData = gson.fromJson(streamString, ResultData.class);
        return resultData;
    }
}
