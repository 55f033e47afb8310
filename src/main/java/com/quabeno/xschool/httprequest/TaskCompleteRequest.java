/*
 * Reports a finished task by posting taskType, taskId and trainPlanId as JSON, and returns the
 * parsed status result.
 */
package com.quabeno.xschool.httprequest;

public class TaskCompleteRequest extends BaseXSRequest {

    public TaskCompleteRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Precondition: the first argument must be a RequestParam; anything else throws.
        RequestParam p = (RequestParam)params[0];
        String ret = requestPost(gson.toJson(p).getBytes());
        RequestResult result = gson.fromJson(ret,RequestResult.class);
        return result;
    }

    public static class RequestParam {
        public String taskType;
        public String taskId;
        public String trainPlanId;
    }

    private static final String REQUEST_URL = "/user/taskCompleted";
}
