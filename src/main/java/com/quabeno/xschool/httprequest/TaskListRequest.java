/*
 * Posts an id string as the raw body and parses the reply into one TaskListInfo. That object holds
 * two int fields, good and bad descriptions, and two TaskInfo lists.
 */
package com.quabeno.xschool.httprequest;

import com.quabeno.xschool.model.TaskInfo;

import java.util.List;

public class TaskListRequest extends BaseXSRequest {

    public TaskListRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        String id = (String)params[0];
        String ret = requestPost(id.getBytes());
        TaskListResult result = gson.fromJson(ret,TaskListResult.class);
        return result;
    }

    public static class TaskListResult extends RequestResult {
        public TaskListInfo result;
    }

    public static class TaskListInfo {
        /**
         * Ints are 0 when the reply omits them, so 0 cannot be told apart from an absent value.
         */
        public int childTop;
        public int childBirthday;
        public String goodDescription;
        public String badDescription;
        public List<TaskInfo> goodTaskInfos;
        public List<TaskInfo> badTaskInfos;
    }

    private static final String REQUEST_URL = "/user/taskList";
}
