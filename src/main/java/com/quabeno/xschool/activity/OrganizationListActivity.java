/*
 * Shows a paged list of organizations, filtered by course category, region and age and ordered by
 * a chosen sort. All filter state lives in one shared RequestParam, mFilterParam. requestData
 * seeds it from the launching intent, and each filter widget's listener edits it, resets the page
 * counter and adapter, then calls doRequest. Four checkboxes share one lazily built PopupWindow
 * that shows the matching widget under the filter bar while a dim overlay fades in. Replies reach
 * OnRequestReturn, which appends rows, tells the load-more container whether paging continues and
 * clears the in-flight request; reaching the list end calls doRequest for the next page.
 */
package com.quabeno.xschool.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.adapter.OrganizationAdapter;
import com.quabeno.xschool.adapter.OrganizationAdapter.ViewHolder;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.BaseHttpRequest.HttpRequestCallback;
import com.quabeno.xschool.httprequest.OrgShareRequest;
import com.quabeno.xschool.httprequest.OrganizationListRequest;
import com.quabeno.xschool.httprequest.OrganizationListRequest.OrganizationListResult;
import com.quabeno.xschool.httprequest.OrganizationListRequest.RequestParam;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.manager.AppInfo;
import com.quabeno.xschool.manager.LocationManager;
import com.quabeno.xschool.model.ClassifyChildInfo;
import com.quabeno.xschool.model.OrganizationInfo;
import com.quabeno.xschool.utils.DensityUtil;
import com.quabeno.xschool.widget.FilterAgeWidget;
import com.quabeno.xschool.widget.FilterAgeWidget.FilterAgeListener;
import com.quabeno.xschool.widget.FilterCourseWidget;
import com.quabeno.xschool.widget.FilterCourseWidget.FilterCourseListener;
import com.quabeno.xschool.widget.FilterDistanceWidget;
import com.quabeno.xschool.widget.FilterDistanceWidget.FilterDistanceListener;
import com.quabeno.xschool.widget.FilterLocationWidget;
import com.quabeno.xschool.widget.FilterLocationWidget.FilterLocationListener;
import com.in.srain.cube.views.loadmore.LoadMoreContainer;
import com.in.srain.cube.views.loadmore.LoadMoreHandler;
import com.in.srain.cube.views.loadmore.LoadMoreListViewContainer;

/**
 * Acts as its own callback for the title-bar button, the four filter checkboxes, list item clicks
 * and HTTP replies.
 */
public class OrganizationListActivity extends BackActivity implements
		BackActivity.TitleBarRightButtonCallback, OnCheckedChangeListener,
		OnItemClickListener, HttpRequestCallback {

	/**
	 * EXTRA_FROM_TYPE picks the branch of requestData. The other keys are read only in their
	 * matching branch, except EXTRA_ORGANIZATION, which only setMyResult reads.
	 */
	public static final String EXTRA_FROM_TYPE = "from";
	public static final String EXTRA_CATEGORY = "catid";
	public static final String EXTRA_SEARCH_TYPE = "search_type";
	public static final String EXTRA_SEARCH_KEY = "search_key";
	public static final String CATEGORY_OBJECT = "category_object";
	public static final String CATEGORY_PARENTNAME = "categoryParentName";
	public static final String COURSEFITAGE = "coursefitAge";
	public static final String  EXTRA_ORGANIZATION = "ORGANIZATION";

	public static final int FROM_DEFAULT = 0;
	public static final int FROM_SEARCH = 1;
	/**
	 * Shares the value 1 with FROM_SEARCH, so requestData handles a launch with this value as a
	 * search.
	 */
	public static final int FROM_ORGANIZATION = 1;
	public static final int FROM_AROUND = 2;
	public static final int FROM_CATEGORY = 3;
	public static final int FROM_COURSEFITAGE = 4;
	
	/**
	 * REGION_TYPE_CITY has the same value as the "3" that requestData sends as the first region
	 * type; the location widget supplies its own type after that.
	 */
	public static final int REGION_TYPE_CITY = 3;
	public static final int REGION_TYPE_DIRECT = 4;
	public static final int REGION_TYPE_DETAIL = 5;

	private CheckBox mCbxCourse;
	private CheckBox mCbxLocation;
	private CheckBox mCbxAge;
	private CheckBox mCbxSort;

	private View mLayoutFilter;
	private ListView mList;
	private OrganizationAdapter mOrgListAdapter;
	private PopupWindow mWindow;

	private FilterCourseWidget mFilterCourse;
	private FilterLocationWidget mFilterLocation;
	private FilterAgeWidget mFilterAge;
	private FilterDistanceWidget mFilterDistance;

	private OrganizationListRequest mOrgListRequest;
	/**
	 * One filter object is reused for every request: listeners change it in place, and doRequest
	 * writes the page number into it before sending.
	 */
	private RequestParam mFilterParam = new RequestParam();
	/**
	 * Next page to ask for, starting at 1; doRequest raises it after each send and OnRequestReturn
	 * lowers it again when a request fails.
	 */
	private int mPageNum = 1;
	private ImageView background_imageview;

	private LoadMoreListViewContainer loadMoreListViewContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization);

		setTitle(R.string.org_list_title);
		setRightButtonDrawable(R.drawable.icon_zhaojigou_sousuo);
		setCallback(this);

		// Must run before requestData, which writes labels onto mCbxAge and mCbxSort.
		initViews();

		initFilterWidget();

		// Assigned before requestData sends the first request, because OnRequestReturn reports
		// every reply to this container.
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		loadMoreListViewContainer.useDefaultHeader();
		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				 // Uses the current mPageNum, the page after the last one loaded.
				 doRequest();
			}
		});

		requestData();
		setMyResult();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void requestData() {
		// A launch without EXTRA_FROM_TYPE gets FROM_DEFAULT and only the common defaults set
		// after the switch.
		int from = getIntent().getIntExtra(EXTRA_FROM_TYPE, FROM_DEFAULT);
		switch (from) {
		case FROM_SEARCH: {
			String key = getIntent().getStringExtra(EXTRA_SEARCH_KEY);
			// With no search type given, the key is treated as a course or category name.
			int type = getIntent().getIntExtra(EXTRA_SEARCH_TYPE, SearchActivity.TYPE_COURSE);
			if (type == SearchActivity.TYPE_COURSE) {
				mFilterParam.categoryOrCourseName = key;
			} else if (type == SearchActivity.TYPE_LOCATION) {
				mFilterParam.regionName = key;
			} else {
				mFilterParam.organizationName = key;
			}
			break;
		}

		case FROM_CATEGORY: {
			long id = getIntent().getLongExtra(EXTRA_CATEGORY, 0);
			getIntentFromClassify(id);
			// The id is sent as a decimal string, for example 12 becomes "12"; a missing extra
			// gives "0".
			mFilterParam.categoryId = "" + id;
			break;
		}
		
		case FROM_COURSEFITAGE:{//传递年龄过来
			String coursefitAge = getIntent().getStringExtra(COURSEFITAGE);
			mFilterParam.coursefitAge = coursefitAge;
			// For example, "6" is shown as "6岁". This case has no break and falls into default.
			mCbxAge.setText(coursefitAge+"岁");
		}

		// Also reached by the FROM_COURSEFITAGE fall-through, where it only leaves the switch.
		default:
			break;
		}
		// default sort order
		mFilterParam.sortId = RequestParam.SORT_ID[0]; 
		String[] strDistance = getResources().getStringArray(R.array.filter_distance);
		// Index 0 of the same array the sort widget indexes by type, so the label matches
		// SORT_ID[0].
		mCbxSort.setText(strDistance[0]);
		// Coordinates are read once here; only the sort listener refreshes them later.
		mFilterParam.userCoordinates = LocationManager.getInstance().getCurrentLocStr();
		// "3" is the city level. The region id comes from the app's current city when one is
		// known; otherwise regionId keeps whatever value it had.
		mFilterParam.regionType = "3";
		if (AppInfo.getInstance().getCityInfo() != null) {
			mFilterParam.regionId = "" + AppInfo.getInstance().getCityInfo().id;
		}

		doRequest();
	}

	/**
	 * mOrgListRequest doubles as the in-flight marker, so no further page is sent until
	 * OnRequestReturn clears it. A filter change asks for page 1 even while a page is pending; that
	 * request replaces the pending one, whose reply is then dropped. mPageNum is advanced right
	 * after sending, so when page 1 returns it already reads 2.
	 */
	private void doRequest() {
		if (mOrgListRequest == null || mPageNum == 1) {
			mOrgListRequest = new OrganizationListRequest();
			mOrgListRequest.setHttpRequestCallback(this);
			mFilterParam.pageNumber = "" + mPageNum;
			// Only the first page shows the blocking progress dialog; later pages rely on the
			// load-more footer.
			if (mPageNum == 1) {
				mOrgListRequest.showDialog(this);
			}
			mOrgListRequest.executeOnPoolExecutor(mFilterParam);
			mPageNum++;
		}
	}

	private void initViews() {
		mList = (ListView) findViewById(R.id.org_list);

		mCbxCourse = (CheckBox) findViewById(R.id.cbx_course);
		mCbxLocation = (CheckBox) findViewById(R.id.cbx_location);
		mCbxAge = (CheckBox) findViewById(R.id.cbx_age);
		mCbxSort = (CheckBox) findViewById(R.id.cbx_sort);

		mCbxCourse.setOnCheckedChangeListener(this);
		mCbxLocation.setOnCheckedChangeListener(this);
		mCbxAge.setOnCheckedChangeListener(this);
		mCbxSort.setOnCheckedChangeListener(this);

		background_imageview = (ImageView) findViewById(R.id.background_imageview);

		mLayoutFilter = findViewById(R.id.layout_filter);

		// Starts empty and is filled only by OnRequestReturn.
		mOrgListAdapter = new OrganizationAdapter();

		mList.setAdapter(mOrgListAdapter);

		mList.setOnItemClickListener(this);
	}

	private void initFilterWidget() {
		mFilterCourse = new FilterCourseWidget(this);
		mFilterCourse.setFilterCourseListener(new FilterCourseListener() {

			@Override
			public void onFilter(long id, String name, String pareneName) {
				// An id of 0 clears the category filter rather than sending "0".
				if (id == 0) {
					mFilterParam.categoryId = null;
				} else {
					mFilterParam.categoryId = "" + id;
				}
				// Going back to page 1 and emptying the adapter makes doRequest replace any
				// pending request and rebuild the list from the top. The other three listeners
				// repeat the same steps.
				mPageNum = 1;
				mOrgListAdapter.reset();
				doRequest();
				setTitleCheckBox(mCbxCourse, name, "课程", pareneName);
				if (mWindow != null) {
					mWindowDismiss();
				}
				// Drops a course-name keyword carried over from a search launch, so it stops
				// narrowing pages asked for after this point.
				if (!TextUtils.isEmpty(mFilterParam.categoryOrCourseName)) {
					mFilterParam.categoryOrCourseName = "";
				}
			}
		});

		mFilterLocation = new FilterLocationWidget(this);
		mFilterLocation.setFilterLocationListener(new FilterLocationListener() {

			@Override
			public void onFilter(long id, int type, String name) {
				// The widget's type replaces the initial "3", so a finer region level can be sent.
				mFilterParam.regionId = "" + id;
				mFilterParam.regionType = "" + type;
				mPageNum = 1;
				mOrgListAdapter.reset();
				doRequest();
				setTitleCheckBox2(mCbxLocation, name, "地区");
				if (mWindow != null) {
					mWindowDismiss();
				}
			}
		});

		mFilterAge = new FilterAgeWidget(this);
		mFilterAge.setFilterAgeListener(new FilterAgeListener() {

			@Override
			public void onFilter(String type, String name) {
				// The "all" choice removes the age filter by sending null.
				if (type.equals("all")) {
					mFilterParam.coursefitAge = null;
				} else {
					mFilterParam.coursefitAge = type;
				}
				mPageNum = 1;
				mOrgListAdapter.reset();
				doRequest();
				setTitleCheckBox2(mCbxAge, name, "年龄");
				if (mWindow != null) {
					mWindowDismiss();
				}
			}
		});

		mFilterDistance = new FilterDistanceWidget(this);
		mFilterDistance.setFilterDistanceListener(new FilterDistanceListener() {

			@Override
			public void onFilter(int type) {
				// Widget type 0 maps to SORT_ID[0], type 1 to SORT_ID[2] and type 2 to SORT_ID[1];
				// any other type keeps the previous sortId.
				if (type == 1) {
					mFilterParam.sortId = RequestParam.SORT_ID[2];
				} else if (type == 0) {
					mFilterParam.sortId = RequestParam.SORT_ID[0];
				} else if (type == 2){
					mFilterParam.sortId = RequestParam.SORT_ID[1];
				}
				// Location is read again so that sorting by distance uses the current position.
				mFilterParam.userCoordinates = LocationManager.getInstance().getCurrentLocStr();
				mPageNum = 1;
				mOrgListAdapter.reset();
				doRequest();
				
				String[] strDistance = getResources().getStringArray(R.array.filter_distance);
				// The label is chosen by the type as an index, for example type 2 gives the third
				// entry; the type must lie within the array.
				mCbxSort.setText(strDistance[type]);
				mCbxSort.setChecked(true);

				if (mWindow != null) {
					mWindowDismiss();
				}
			}
		});
	}

	/**
	 * Example: name "全部" with parent "Art" shows "Art"; an empty or null name shows defaultName;
	 * any other name is shown as given.
	 */
	private void setTitleCheckBox(CheckBox checkBox, String name,
			String defaultName, String pareneName) {
		if (!TextUtils.isEmpty(name)) {
			if (name.equals("全部")) {
				checkBox.setText(pareneName);
			} else {
				checkBox.setText(name);
			}
		} else {
			checkBox.setText(defaultName);
		}
	}

	/**
	 * Unlike setTitleCheckBox, "全部" falls back to defaultName, so the age box picking it shows
	 * "年龄".
	 */
	private void setTitleCheckBox2(CheckBox checkBox, String name,
			String defaultName) {
		if (!TextUtils.isEmpty(name)) {
			if (name.equals("全部")) {
				checkBox.setText(defaultName);
			} else {
				checkBox.setText(name);
			}
		} else {
			checkBox.setText(defaultName);
		}
	}

	@Override
	public void onRightButtonClick(View v) {
		Intent intent = new Intent(OrganizationListActivity.this,
				SearchActivity.class);
		startActivity(intent);
	}

	@Override
	public void onRightButtonStatusChange(CompoundButton buttonView,
			boolean isChecked) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a box becoming checked does anything here. Unchecks come from onDismiss or from the
		// user, and they leave the window alone.
		if (isChecked) {
			// Built once and reused for all four widgets; only the content view changes.
			if (mWindow == null) {
				mWindow = new PopupWindow();
				mWindow.setOutsideTouchable(true);
				Drawable background = getResources().getDrawable(
						R.color.textColorWhite);
				mWindow.setBackgroundDrawable(background);
				mWindow.setFocusable(true);
				mWindow.setWidth(LayoutParams.MATCH_PARENT);
				mWindow.setHeight(DensityUtil.dp2px(this, 280));
				// Unchecking all four boxes calls onCheckedChanged with false, which is ignored,
				// and then the dim overlay fades out.
				mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						mCbxAge.setChecked(false);
						mCbxCourse.setChecked(false);
						mCbxLocation.setChecked(false);
						mCbxSort.setChecked(false);
						setAnimationOut(background_imageview);
					}
				});
			}

			if (buttonView == mCbxCourse) {
				mWindow.setContentView(mFilterCourse);
			} else if (buttonView == mCbxLocation) {
				mWindow.setContentView(mFilterLocation);
			} else if (buttonView == mCbxAge) {
				mWindow.setContentView(mFilterAge);
			} else if (buttonView == mCbxSort) {
				mWindow.setContentView(mFilterDistance);
			}

			// If the window is already open when another box is checked, the window closes instead
			// of switching. onDismiss then unchecks every box, including the one just checked.
			if (mWindow.isShowing()) {
				mWindowDismiss();
			} else {
				// Anchored below the filter bar so the bar stays visible.
				mWindow.showAsDropDown(mLayoutFilter);
				setAnimation(background_imageview);
			}
		}
	}

	private void mWindowDismiss() {
		mWindow.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(OrganizationListActivity.this,
				OrganizationListVerticalActivity.class);
		OrganizationInfo info = (OrganizationInfo) mOrgListAdapter
				.getItem(position);
		intent.putExtra("id", info.id);
		intent.putExtra("URL", info.organizationMainPicUrl);
		// The row's ViewHolder, taken from the view tag, lets the share count be updated in place.
		ViewHolder holder = (ViewHolder) view.getTag();
		mOrgListAdapter.setShareText(holder.mShareNum, info);
		// No callback is registered, so the reply to this share request is not handled here.
		OrgShareRequest request = new OrgShareRequest();
		request.executeOnPoolExecutor("" + info.id);

		startActivity(intent);
	}

	@Override
	public void OnRequestReturn(BaseHttpRequest request, Object data) {
		// The reply to a request that a filter change has replaced belongs to the old filter.
		if (request != mOrgListRequest) {
			return;
		}
		if (request instanceof OrganizationListRequest) {
			if (data != null) {
				OrganizationListResult ret = (OrganizationListResult) data;
				// A code of 1 means success. Any other code shows the server's message and leaves
				// the list as it is; as after a failed request, that page is asked for again.
				if (ret.code == RequestResult.CODE_SUCESS) {
					if (ret.result != null && !ret.result.isEmpty()) {
						mOrgListAdapter.addDatas(ret.result);
						// A non-empty page: the second argument tells the container more pages may
						// follow.
						loadMoreListViewContainer.loadMoreFinish(false, true);
					} else if (mPageNum == 2) {
												mOrgListAdapter.reset();
												mOrgListAdapter.notifyDataSetChanged();
						Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
						loadMoreListViewContainer.loadMoreFinish(false, false);
					} else {
						// An empty later page marks the end of the list.
						loadMoreListViewContainer.loadMoreFinish(false, false);
					}
				} else {
					Toast.makeText(this, ret.msg, Toast.LENGTH_SHORT).show();
					mPageNum--;
					loadMoreListViewContainer.loadMoreError(ret.code, ret.msg);
				}
			} else {
				Toast.makeText(this, R.string.request_faile, Toast.LENGTH_SHORT)
						.show();
				mPageNum--;
				loadMoreListViewContainer.loadMoreError(0, getString(R.string.request_faile));
			}
		}
		// Clears the in-flight marker so the next load-more can send; a stale reply has already
		// returned above and leaves the marker untouched.
		mOrgListRequest = null;
	}

	private void setMyResult() {
		// -1 means the extra is absent, so any supplied int, 0 included, counts.
		int organization = getIntent().getIntExtra(EXTRA_ORGANIZATION, -1);
		if (organization != -1) {
			// It is set only when the caller supplied EXTRA_ORGANIZATION.
			setResult(RESULT_OK);
		}
	}
	
	/**
	 * Labels the course box from CATEGORY_OBJECT. SecondCategoryActivity sends only the id, and then
	 * the box keeps its default label.
	 */
	private void getIntentFromClassify(long tId) {
		ClassifyChildInfo classifyChildInfo = (ClassifyChildInfo) getIntent()
				.getSerializableExtra(CATEGORY_OBJECT);
		if (classifyChildInfo == null) {
			return;
		}
		long pId = classifyChildInfo.parentCategoryId;
		String parentName = getIntent().getStringExtra(CATEGORY_PARENTNAME);
		String name = null;

		if (pId == tId) {// 这说明是父目录传过来的
			name = parentName;
		} else {// 子目录传过来的
			name = classifyChildInfo.name;
		}

		// Passing parentName as the fallback makes a "全部" child show its parent's name.
		setTitleCheckBox(mCbxCourse, name, "课程", parentName);

	}
	
	//---执行动画
	private void setAnimation(final View view) {
		
		// Made visible first, otherwise the fade would not show.
		view.setVisibility(View.VISIBLE);
		
		// Fades to 0.8 alpha rather than fully opaque, over 500 ms.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 0.8f);
		animator.setDuration(500);
		animator.start();
		
	}
	
	private void setAnimationOut(final View view) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.8f, 0.0f);
		animator.setDuration(500);
		animator.start();
		// Added after start but still called, since the end comes on a later frame; GONE keeps the
		// invisible overlay from covering the list.
		animator.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				view.setVisibility(View.GONE);
			}
		});
	}
}
