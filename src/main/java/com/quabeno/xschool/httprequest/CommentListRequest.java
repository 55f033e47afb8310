/*
 * Fetches one page of comments: RequestParam, whose organizationId and pageNumber are both
 * strings, is posted as JSON and the reply is parsed into CommentListResult.
 */
package com.quabeno.xschool.httprequest;

import com.quabeno.xschool.model.CommentInfo;

import java.util.List;

public class CommentListRequest extends BaseXSRequest {

    public static class RequestParam {
        public String organizationId;
        public String pageNumber;
    }

    public static class CommentListResult extends RequestResult{
        public List<CommentInfo> result;
    }

    public CommentListRequest() {
        super("/comment/commentList");
    }

    @Override
    protected Object doInBackground(Object... params) {
        Object o = null;
        // Anything but exactly one argument returns null without a request.
        if (params != null && params.length == 1) {
            RequestParam param = (RequestParam) params[0];
            String streamString = requestPost(gson.toJson(param).getBytes());
            o = gson.fromJson(streamString, CommentListResult.class);
        }
        return o;
    }
}
