/*
 * Loads a category list once in onCreate and shows it in a four-column grid; tapping a cell opens
 * SecondCategoryActivity with that cell's category id. The grid gets its adapter and click
 * listener only when the reply arrives, so until then it has nothing to click. On failure it stays
 * that way with a toast, and nothing retries the request.
 */
package com.quabeno.xschool.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.adapter.CourseGridViewAdapter;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.CategoryListRequest;
import com.quabeno.xschool.model.CategoryInfo;

import java.util.List;

/**
 * 一级分类
 */
public class FirstCategoryActivity extends BackActivity implements AdapterView.OnItemClickListener, BaseHttpRequest.HttpRequestCallback{
	
	private int NUM_OF_COLUMN = 4;
	
	private GridView mGridView;
	
	private List<CategoryInfo> mData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_category);
		setTitle(R.string.first_category);
		mGridView = (GridView) findViewById(R.id.first_cat_gridview);
		requestData();
	}
	
	/**
	 * 请求一级分类列表
	 */
	private void requestData(){
		CategoryListRequest request = new CategoryListRequest();
		request.setHttpRequestCallback(this);
		CategoryListRequest.RequestParam param = new CategoryListRequest.RequestParam();
		// Both values are sent as strings.
		param.parentCategoryId = "0";
		param.showType = "0";
		request.executeOnPoolExecutor(param);
	}
	
	private void initData(List<CategoryInfo> data){
		// Kept so onItemClick can map a grid position back to the same list the adapter shows.
		mData = data;
		CourseGridViewAdapter mAdapter = new CourseGridViewAdapter(this, data, null);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mGridView.setNumColumns(NUM_OF_COLUMN);
		mGridView.setBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, SecondCategoryActivity.class);
		// The id is passed as a String extra under "id"; for example, id 12 becomes "12".
		intent.putExtra("id", "" + mData.get(position).id);
		startActivity(intent);
	}

	@Override
	public void OnRequestReturn(BaseHttpRequest request, Object data) {
		if(data != null) {
			CategoryListRequest.CategoryResult ret  = (CategoryListRequest.CategoryResult) data;
			initData(ret.result);
		} else {
			Toast.makeText(this, R.string.request_faile, Toast.LENGTH_SHORT).show();
		}
	}
}
