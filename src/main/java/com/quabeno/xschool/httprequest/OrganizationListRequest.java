/*
 * Searches organizations by posting a RequestParam as JSON and parses the reply into a list of
 * OrganizationInfo. MyFavoriteRequest reuses this result type. Null fields in the param are left
 * out of the body.
 */
package com.quabeno.xschool.httprequest;

import com.quabeno.xschool.model.OrganizationInfo;

import java.util.List;

public class OrganizationListRequest extends BaseXSRequest {

    public OrganizationListRequest() {
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        OrganizationListResult result = null;
        if (params != null && params.length == 1) {
            // This is a plain cast, so an argument of another type throws ClassCastException
            // instead of returning null.
            RequestParam p = (RequestParam) params[0];
            String s = requestPost(gson.toJson(p).getBytes());
            result = gson.fromJson(s, OrganizationListResult.class);
        }
        return result;
    }

    public static class OrganizationListResult extends RequestResult {
        public List<OrganizationInfo> result;
    }

    public static class RequestParam {
        /**
         * Lists the sortId values in order, so SORT_ID[1] is "heat". Gson skips static fields by
         * default, so this array is never part of the JSON body.
         */
        public static final String SORT_ID[] = {"auto", "heat", "distance"};
        public String categoryOrCourseName;//分类或课程名称
        public String regionType;//地区类型
        public String regionId;//地区id
        public String pageNumber;//页码
        public String coursefitAge;//适龄
        public String userCoordinates;//用户当前所在的坐标值
        public String sortId;//排序方式：auto - 默认，heat - 热度, distance - 距离
        public String organizationName;//搜索机构名
        public String regionName;//搜索地区名
        public String categoryId;//所属大类
    }

    private static final String REQUEST_URL = "/organization/organizationList";
}
