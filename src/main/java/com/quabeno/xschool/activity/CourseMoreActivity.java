/*
 * Lists an organization's courses alongside like states passed in by the caller, and returns the
 * possibly changed like states on close. onCreate only sends OrganizationCourseListRequest for the
 * id in the ORGANIZATION_ID extra. The list and adapter are built in initView after a successful
 * reply has stored result. finish returns the adapter's like list under "courseIsLikeInfos" with
 * RESULT_OK, but only if the adapter was ever built.
 */
package com.quabeno.xschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.adapter.CourseMoreAdapter;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.OrganizationCourseListRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.model.CourseIsLikeInfo;
import com.quabeno.xschool.model.OrganizationDetailInfo;

import java.util.ArrayList;

public class CourseMoreActivity extends BackActivity implements BaseHttpRequest.HttpRequestCallback{
    private ListView course_listView;
    private CourseMoreAdapter courseMoreAdapter;
    /**
     * Course list from the successful reply. It must be assigned before initView, which passes it
     * to the adapter.
     */
    public ArrayList<OrganizationDetailInfo.CourseNameRemark> result;
    public static final String JIN = "jin";
    public static final String RE = "re";
    public static final String GAO = "gao";
    public static final String XIN = "xin";
    public static final String TUI = "tui";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_more);
        setTitle("课程介绍");
        String organizationId = getIntent().getStringExtra(CommentMoreActivity.ORGANIZATION_ID);
        doRequest(organizationId);
    }
    
    private void initView(){
        course_listView = (ListView)findViewById(R.id.course_listView);
        courseMoreAdapter = new CourseMoreAdapter();
        course_listView.setAdapter(courseMoreAdapter);
        getCourseIsLikeState();
        courseMoreAdapter.addDatas(result);
    }

	@Override
	public void OnRequestReturn(BaseHttpRequest request, Object data) {
		if (data != null && request instanceof OrganizationCourseListRequest) {
			OrganizationCourseListRequest.CourseNameAndRemarksResult ret = 
					(OrganizationCourseListRequest.CourseNameAndRemarksResult) data;
			if (ret.code == RequestResult.CODE_SUCESS) {
				result = ret.result;
				// Views are built here rather than in onCreate, so courseMoreAdapter stays null
				// until a successful reply. finish depends on that.
				initView();
				//用完释放内存
				ret.result = null;
			} else {
				Toast.makeText(this, ret.msg, Toast.LENGTH_SHORT).show();
			}
		} else {
			// Covers both a null reply and a reply from another request type.
			Toast.makeText(this, R.string.request_faile, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void doRequest(String id) {
		OrganizationCourseListRequest request = 
		                            new OrganizationCourseListRequest();
		request.setHttpRequestCallback(CourseMoreActivity.this);
		// The dialog is shown before the request starts, so it covers the whole load.
		request.showDialog(this);
		request.executeOnPoolExecutor(id);
	}
	/**
	 * 获取上一界面传来的CourseIsLikeInfos对象
	 */
	private void getCourseIsLikeState(){
		// Reads the like states under the same key that finish writes back, so the caller gets
		// them in the same shape it sent.
		ArrayList<CourseIsLikeInfo> courseIsLikeInfos = (ArrayList<CourseIsLikeInfo>)getIntent().getExtras().getSerializable("courseIsLikeInfos");
		courseMoreAdapter.setCourseIsLikeInfos(courseIsLikeInfos);
	}
	
	@Override
	public void finish() {
		// 列表尚未加载时没有可返回的数据
		if (courseMoreAdapter == null) {
			super.finish();
			return;
		}
		// The adapter's like list, which may have changed while the screen was open, is returned
		// under the entry key.
		ArrayList<CourseIsLikeInfo> courseIsLikeInfos = courseMoreAdapter.getCourseIsLikeInfos();
		Intent intent = new Intent();
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("courseIsLikeInfos", courseIsLikeInfos);
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		super.finish();
	}
}
