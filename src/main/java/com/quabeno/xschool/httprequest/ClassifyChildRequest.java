/*
 * Loads child categories with a POST that carries no body and parses the result as a map from a
 * string key to a list of ClassifyChildInfo; a failed request gives null.
 */
package com.quabeno.xschool.httprequest;

import com.quabeno.xschool.model.ClassifyChildInfo;

import java.util.List;
import java.util.Map;

public class ClassifyChildRequest extends BaseXSRequest {
    public static class ClassifyChildResult extends RequestResult {
        public Map<String, List<ClassifyChildInfo>> result;
    }

    public ClassifyChildRequest() {
        super("/category/categorySonForMap");
    }

    @Override
    protected Object doInBackground(Object... params) {
        String streamString = requestPost(null);
        ClassifyChildResult resultData = gson.fromJson(streamString, ClassifyChildResult.class);
        return resultData;
    }
}
