/*
 * Loads all categories with a POST that carries no body and returns a CategoryAllResult holding a
 * list of FirstCategoryInfo, or null when the request fails.
 */
package com.quabeno.xschool.httprequest;

import com.quabeno.xschool.model.FirstCategoryInfo;

import java.util.List;

public class CategoryAllRequest extends BaseXSRequest {
    public static class CategoryAllResult extends RequestResult {
        public List<FirstCategoryInfo> result;
    }
    public CategoryAllRequest() {
        super("/category/categoryAllList");
    }

    @Override
    protected Object doInBackground(Object... params) {
        String streamString = requestPost(null);
        CategoryAllResult categoryAllResult = gson.fromJson(streamString, CategoryAllResult.class);
        return categoryAllResult;
    }

}
