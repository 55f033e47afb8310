/*
 * Builds a two-level course category filter: construction inflates the layout, attaches the list
 * adapter and starts an asynchronous category request. When the request returns, one radio button
 * per first-level category is added after a leading "全部" button, and each category's second-level
 * list gets a synthetic "all" entry at its front. Checking a radio button either resets the filter
 * or loads that category's children into the list. Tapping a child row reports its id, its name
 * and the remembered parent name to the registered listener.
 */
package com.quabeno.xschool.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quabeno.xschool.R;
import com.quabeno.xschool.adapter.CourseFilterListAdapter;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.CategoryAllRequest;
import com.quabeno.xschool.model.CategoryInfo;
import com.quabeno.xschool.model.FirstCategoryInfo;
import com.quabeno.xschool.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程筛选条件控件
 * <p>
 *  包括两级课程分类，点击第二级课程分类后触发筛选
 */
public class FilterCourseWidget extends LinearLayout implements ListView.OnItemClickListener
													          , RadioGroup.OnCheckedChangeListener{
	/**
	 * Holds the first-level radio buttons; button ids double as positions, with 0 for "全部" and n
	 * for mDatas entry n-1.
	 */
	private RadioGroup mFirstCatList;
	private ListView mSecondCatList;

	private List<FirstCategoryInfo> mDatas;
	private List<List<CategoryInfo>> mSecondDatas;
	private CourseFilterListAdapter mSecondAdapter;
	/**
	 * Shared by every added radio button so each fills the group's width and wraps its height.
	 */
	private ViewGroup.LayoutParams lparam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	
	public FilterCourseWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public FilterCourseWidget(Context context) {
		super(context);
		init();
	}
	private View list_vertical_line_view;
	/**
	 * Order matters: the views must be found and the adapter attached before requestData, since
	 * its callback adds buttons to mFirstCatList.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_filter_course, this);
		mFirstCatList = (RadioGroup) findViewById(R.id.list_first_cat);
		mSecondCatList = (ListView) findViewById(R.id.list_second_cat);
		mSecondCatList.setOnItemClickListener(this);
		mSecondAdapter = new CourseFilterListAdapter();
		mSecondCatList.setAdapter(mSecondAdapter);
		mSecondDatas = new ArrayList<>();
		
		list_vertical_line_view = findViewById(R.id.list_vertical_line_view);
		requestData();
	}
	
	/**
	 * Sizes the divider line to 56dp per first-level category, e.g. 5 categories give 280dp
	 * converted to pixels; an empty list leaves the height unchanged.
	 */
	private void autoHeight(List<FirstCategoryInfo> categoryInfos,RadioButton rb) {
		int rbPadding = 56;
		int dip2px = DensityUtil.dp2px(getContext(), rbPadding);
		dip2px = dip2px*categoryInfos.size();
		if(null != categoryInfos && categoryInfos.size()!=0){
			ViewGroup.LayoutParams params = list_vertical_line_view.getLayoutParams();
			params.height = dip2px;
			list_vertical_line_view.setLayoutParams(params);
		}
	}
	
	private void requestData() {
		CategoryAllRequest request = new CategoryAllRequest();
		request.setHttpRequestCallback(new BaseHttpRequest.HttpRequestCallback() {
			@Override
			public void OnRequestReturn(BaseHttpRequest request, Object data) {
				if (data != null) {
					CategoryAllRequest.CategoryAllResult ret = (CategoryAllRequest.CategoryAllResult) data;
					mDatas = ret.result;
					// The widget keeps the list and clears the result's reference to it.
					ret.result = null;
					int i = 0;
					RadioButton rb = createRadioButton();
					// Id 0 marks the "全部" button, which onCheckedChanged treats as clearing the
					// filter.
					rb.setId(i);
					rb.setText("全部");
					mFirstCatList.addView(rb, lparam);
					i++;
					for (FirstCategoryInfo info : mDatas) {
						
						rb = createRadioButton();
						rb.setId(i);
						rb.setText(info.name);
						
						rb.setTag(info);
						
						mFirstCatList.addView(rb, lparam);
						// A missing child list is replaced with an empty one so the synthetic
						// entry can always go in at index 0.
						if (info.secondCategoryInfos == null) {
							info.secondCategoryInfos = new ArrayList<>();
						}
						CategoryInfo ci = CategoryInfo.createFromType(CategoryInfo.TYPE_ALL);
						ci.id = info.id; // 第二级的全部以第一级分类id作为id
						info.secondCategoryInfos.add(0, ci);
						i++;
					}
					// 选中第一个
					if(i>0) {
						((RadioButton)mFirstCatList.getChildAt(0)).setChecked(true);
					}
					// Registered only after the first button is checked, so the initial selection
					// neither calls onCheckedChanged nor sends a filter event.
					mFirstCatList.setOnCheckedChangeListener(FilterCourseWidget.this);
				}
			}
		});
		request.executeOnPoolExecutor();
	}

	/**
	 * Reports the tapped second-level entry; parentName is the name stored by the last first-level
	 * selection, so both values come from the category currently shown.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		if (mListener != null) {
			mListener.onFilter(((CategoryInfo) mSecondAdapter.getItem(position)).id,
					((CategoryInfo) mSecondAdapter.getItem(position)).name, parentName);
		}
	}
	/**
	 * Stays empty until a first-level category other than "全部" is checked.
	 */
	private String parentName = "";
	/**
	 * Id 0 resets the list and sends id 0 with empty names; any other id maps back to mDatas by
	 * subtracting one, e.g. checkedId 3 selects mDatas.get(2) and shows its children, leading
	 * "all" entry included, without notifying the listener.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId==0){
			mSecondAdapter.reset();
			if (null != mListener) {
				mListener.onFilter(0, "", "");
			}
		}else{
			parentName = mDatas.get(checkedId-1).name;
			mSecondAdapter.setDatas(mDatas.get(checkedId-1).secondCategoryInfos);
		}
	}
	
	/**
	 * Creates a first-level button: a transparent button drawable hides the radio circle, and the
	 * centred text has 15dp top padding above a 200dp by 1dp line bitmap drawn 15dp below it.
	 */
	RadioButton createRadioButton(){
		RadioButton rb = new RadioButton(getContext());
		rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		int bgId = R.drawable.filter_first_backbround;
		rb.setBackgroundDrawable(getResources().getDrawable(bgId));
		
		int p = DensityUtil.dp2px(getContext(), 10);
		int pp = DensityUtil.dp2px(getContext(), 15);
		
		rb.setPadding(0, pp, 0, 0);//左上右下
		rb.setGravity(Gravity.CENTER);
		
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
	    int width = DensityUtil.dp2px(getContext(), 200);
	    int height = DensityUtil.dp2px(getContext(), 1);
	    // 这里构建一个drawable的4个边界的矩形（顺序是left, top, right, bottom），通常这里的值要和bitmap的宽度高度一致
	    bitmapDrawable.setBounds(0, 0, width, height);
	    // setCompoundDrawables uses the bounds already on the drawable, which is why setBounds
	    // must come first.
	    rb.setCompoundDrawables(null, null, null, bitmapDrawable);
	    rb.setCompoundDrawablePadding(pp);
		return rb;
	}
	
	private FilterCourseListener mListener;
	public interface FilterCourseListener {
		/**
		 * Receives the second-level category id, its name and the first-level name; the reset path
		 * passes 0 and two empty strings.
		 */
		public void onFilter(long id, String name, String onEventParentName);
	}
	public void setFilterCourseListener(FilterCourseListener l) {
		mListener = l;
	}
}
