/*
 * Posts a page number, given as an Integer, as its decimal text and parses the reply into a list
 * of EvaluationInfo.
 */
package com.quabeno.xschool.httprequest;

import com.quabeno.xschool.model.EvaluationInfo;

import java.util.List;

/**
 * 测评列表接口
 */
public class EvaluationListRequest extends BaseXSRequest {

    public EvaluationListRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        EvaluationListResult result = null;
        // Only the first argument is checked. A null or non-Integer first argument sends nothing
        // and returns null. For example, 2 is sent as the bytes of "2".
        if(params != null && params[0] instanceof Integer) {
            Integer p = (Integer)params[0];
            String ret = requestPost(p.toString().getBytes());
            result = gson.fromJson(ret,EvaluationListResult.class);
        }
        return result;
    }

    public static class EvaluationListResult extends RequestResult {
        public List<EvaluationInfo> result;
    }

    private static final String REQUEST_URL = "/evaluation/evaluationList";
}
