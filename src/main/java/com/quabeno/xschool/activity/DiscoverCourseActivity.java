/*
 * Shows course videos for the current city page by page and opens a detail screen for a tapped
 * item. onCreate sets up the title bar, list and load-more container, then asks for page 1. Each
 * load-more asks for the next page. doRequest builds the query from the city id in AppInfo, a
 * fixed region type and the location string from LocationManager, and advances mPageNumber as it
 * sends. OnRequestReturn appends results, ends loading on an empty page, or steps the counter back
 * on failure. A tapped item goes to DiscoverCourseDetailActivity as a Serializable extra.
 */
package com.quabeno.xschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.adapter.DiscoverCourseAdapter;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.CourseListForFind;
import com.quabeno.xschool.manager.AppInfo;
import com.quabeno.xschool.manager.LocationManager;
import com.quabeno.xschool.model.DiscoverCourseInfo;
import com.in.srain.cube.views.loadmore.LoadMoreContainer;
import com.in.srain.cube.views.loadmore.LoadMoreHandler;
import com.in.srain.cube.views.loadmore.LoadMoreListViewContainer;

public class DiscoverCourseActivity extends BackActivity implements AdapterView.OnItemClickListener ,BaseHttpRequest.HttpRequestCallback {
	/**
	 * Sent as regionType with every request, paired with the city id taken from AppInfo.
	 */
	private static final String REGION_TYPE_CITY = "3";
	private ListView discover_course_listview;
	private LoadMoreListViewContainer load_more_list_view_container;
	/**
	 * The next page to request. It starts at 1 and is advanced each time a page is sent.
	 */
	private int mPageNumber = 1;
	private DiscoverCourseAdapter discoverCourseAdapter;
	/**
	 * Extra key for the tapped item. DiscoverCourseDetailActivity reads the item back under this
	 * key.
	 */
	public static final String DISCOVER_COURSEINFOS = "discoverCourseInfos";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_course);
		setTitle("课程视频");
		mRightCheckBox.setText("位置");
		setCallback(new TitleBarRightButtonCallback() {
			
			@Override
			public void onRightButtonStatusChange(CompoundButton view,
					boolean isChecked) {
				
			}
			@Override
			public void onRightButtonClick(View view) {
				TextView view1 = (TextView)view;
			}
		});
		// initView must come first, because the reply of the request started next writes into the
		// adapter and container.
		initView();
		doRequest();
	}

	private void initView(){
		discover_course_listview = (ListView)findViewById(R.id.discover_course_listview);
		discover_course_listview.setOnItemClickListener(DiscoverCourseActivity.this);
		discoverCourseAdapter = new DiscoverCourseAdapter();
		discover_course_listview.setAdapter(discoverCourseAdapter);
		
		load_more_list_view_container = (LoadMoreListViewContainer)findViewById(R.id.load_more_list_view_container);
	    load_more_list_view_container.useDefaultHeader();
	    load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				doRequest();
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(DiscoverCourseActivity.this,DiscoverCourseDetailActivity.class);
		Bundle bundle = new Bundle();
		// The item is taken from the list's adapter at the tapped position and must be a
		// DiscoverCourseInfo to pass the cast.
		DiscoverCourseInfo discoverCourseInfos = ((DiscoverCourseInfo)parent.getAdapter().getItem(position));
		bundle.putSerializable(DISCOVER_COURSEINFOS, discoverCourseInfos);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public void OnRequestReturn(BaseHttpRequest request, Object data) {
		// No result code is checked here. Any non-null reply is treated as a page, and only a null
		// reply or another request type counts as failure.
		if (request instanceof CourseListForFind && data != null) {
			CourseListForFind.CourseListForFindRequest ret = (CourseListForFind.CourseListForFindRequest)data;
			if (ret.result != null && !ret.result.isEmpty()) {
				discoverCourseAdapter.addDatas(ret.result);
				load_more_list_view_container.loadMoreFinish(false, true);
			} else {
				// An empty or null list ends loading. mPageNumber is not stepped back in this
				// case.
				load_more_list_view_container.loadMoreFinish(false, false);
				Toast.makeText(this, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, R.string.request_faile, Toast.LENGTH_LONG).show();
			// Undoes the advance made at send time, so the next load-more asks for the failed page
			// again.
			mPageNumber--;
			load_more_list_view_container.loadMoreError(0, getString(R.string.request_faile));
		}
	}
	
	/**
	 * Sends the current page and advances mPageNumber at send time. A page that fails sets it
	 * back, so the next load-more asks for that page again.
	 */
	private void doRequest() {
		CourseListForFind courseListForFind = new CourseListForFind();
		courseListForFind.setHttpRequestCallback(this);
	    // The progress dialog is shown only for the first page.
	    if (mPageNumber == 1) {
	    	courseListForFind.showDialog(this);
	    }
	    CourseListForFind.RequestParam requestParam = new CourseListForFind.RequestParam();
	    requestParam.pageNumber = ""+mPageNumber;
	    // City and location are read at each call. If they change between pages, later pages use
	    // the new values while mPageNumber keeps counting.
	    requestParam.regionId = ""+AppInfo.getInstance().getCityInfo().id;
	    requestParam.regionType = REGION_TYPE_CITY;
	    requestParam.userCoordinates = LocationManager.getInstance().getCurrentLocStr();
	    courseListForFind.executeOnPoolExecutor(requestParam);
	    mPageNumber++;
	}
}
