/*
 * Fetches one evaluation by id and then expands each topic's options into a list of OptionInfo,
 * numbered from 1. The options arrive as a JSON array encoded inside a string. The result is null
 * unless the reply parsed and carried a detail.
 */
package com.quabeno.xschool.httprequest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quabeno.xschool.model.EvaluationDetailInfo;
import com.quabeno.xschool.model.OptionInfo;
import com.quabeno.xschool.model.TopicInfo;

import java.util.ArrayList;

/**
 * 测评详情接口
 */
public class EvaluationDetailRequest extends BaseXSRequest {

    public EvaluationDetailRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        EvaluationDetailResult result = null;
        if (params != null && params.length == 1) {
            String id = (String) params[0];
            String s = requestPost(id.getBytes());
            result = gson.fromJson(s, EvaluationDetailResult.class);
            // A failed post, or an error reply without a detail, has no topics to expand; the
            // caller is told of a failure.
            if (result == null || result.result == null) {
                return null;
            }
            for (TopicInfo info : result.result.topics) {
                info.optionList = new ArrayList<OptionInfo>();
                String src = info.options;

                // The options field is text that holds JSON, not a nested array, so it is parsed a
                // second time. Any value other than an array leaves optionList empty.
                JsonParser jp = new JsonParser();
                JsonElement je = jp.parse(src);
                if (je.isJsonArray()) {
                    JsonArray ja = je.getAsJsonArray();
                    // Indexes count from 1 in array order, so three options get 1, 2 and 3.
                    int index = 1;
                    for (JsonElement e : ja) {
                        OptionInfo oi = gson.fromJson(e, OptionInfo.class);
                        oi.index = index++;
                        info.optionList.add(oi);
                    }
                }
            }
        }
        return result;
    }

    public static class EvaluationDetailResult extends RequestResult {
        public EvaluationDetailInfo result;
    }

    private static final String REQUEST_URL = "/evaluation/evaluationDetail";
}
