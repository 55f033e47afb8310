/*
 * Fetches categories filtered by RequestParam: both fields are posted as JSON strings and the
 * reply is parsed into CategoryResult.
 */
package com.quabeno.xschool.httprequest;

import com.quabeno.xschool.model.CategoryInfo;

import java.util.List;

public class CategoryListRequest extends BaseXSRequest {
    /**
     * Preset string values for showType and parentCategoryId.
     */
    public static class RequestParam{
        public static final String TYPE_MAIN = "1";
        public static final String TYPE_ALL = "0";
        public static final String PRIME_CAT_ID = "0";

        public String showType;
        public String parentCategoryId;

    }

    public static class CategoryResult extends RequestResult{
        public List<CategoryInfo> result;
    }

    public CategoryListRequest() {
        super("/category/categoryList");
    }

    @Override
    protected Object doInBackground(Object... params) {
        Object o = null;
        // A null params or a first argument of another type returns null without any request.
        if(params != null  && params[0] instanceof RequestParam){
            RequestParam request = (RequestParam) params[0];
            String streamString = requestPost(gson.toJson(request).getBytes());
            o = gson.fromJson(streamString, CategoryResult.class);

        }
        return o;
    }
}
