/*
 * Uploads a finished evaluation as JSON and parses the reply into a good description, a bad
 * description and a userTrainPlanRecordId.
 */
package com.quabeno.xschool.httprequest;

/**
 * 测评结果上传接口
 */
public class EvaluationResultRequest extends BaseXSRequest {

    public EvaluationResultRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        EvaluationResult result = null;
        if(params != null && params.length == 1) {
            RequestParam p = (RequestParam)params[0];
            String send = gson.toJson(p);
            String ret = requestPost(send.getBytes());
            result = gson.fromJson(ret,EvaluationResult.class);
        }
        return result;
    }

    public static class RequestParam {
        public String childBirthday;
        public String childTop;
        public String evaluationId;
        /**
         * optionIndexs and topicIds are single strings, so several answers must be joined into one
         * value each before sending.
         */
        public String optionIndexs;
        public String topicIds;
    }

    public static class EvaluationResult extends RequestResult {
        public EResultInfo result;
    }

    public static class EResultInfo {
        public String goodDescription;
        public String badDescription;
        /**
         * This is a long, so it is 0 when the reply omits it.
         */
        public long userTrainPlanRecordId;
    }

    private static final String REQUEST_URL = "/user/evaluationResult";
}
