/*
 * Shows the subcategories of the category whose id arrives in EXTRA_ID, fetched from the server on
 * start. onCreate starts the request, OnRequestReturn receives the result, and initData builds the
 * grid from it with an extra "all" entry placed first. Tapping a normal entry opens the
 * organization list for that subcategory, and tapping "all" opens it for the parent category id.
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

public class SecondCategoryActivity extends BackActivity implements AdapterView.OnItemClickListener,
        BaseHttpRequest.HttpRequestCallback{

    public static final String EXTRA_ID = "id";

    private GridView mGridView;
    /**
     * Column count applied to the grid after the adapter is set.
     */
    private int NUM_OF_COLUMN = 4;

    /**
     * Parent category id from the intent; sent with the request and parsed again when the "all"
     * entry is tapped.
     */
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_category);

        setTitle(R.string.second_category);

        mGridView = (GridView) findViewById(R.id.second_cat_gridview);
        requestData();
    }

    private void requestData() {
        mId = getIntent().getStringExtra(EXTRA_ID);
        CategoryListRequest request = new CategoryListRequest();
        request.setHttpRequestCallback(this);
        CategoryListRequest.RequestParam param = new CategoryListRequest.RequestParam();
        param.parentCategoryId = mId;
        // The request is sent with show type "0".
        param.showType = "0";
        request.executeOnPoolExecutor(param);
    }

    private void initData(List<CategoryInfo> data) {
        // Inserts an "all" entry at position 0 of the returned list itself, so the grid always
        // begins with it, even when the server returns no subcategories.
        data.add(0, CategoryInfo.createFromType(CategoryInfo.TYPE_ALL));

        CourseGridViewAdapter adapter = new CourseGridViewAdapter(SecondCategoryActivity.this, data, null);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setNumColumns(NUM_OF_COLUMN);
        mGridView.setBackgroundColor(Color.TRANSPARENT);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition returns the entry from the adapter, so position 0 is the "all" entry
        // added in initData.
        CategoryInfo info = (CategoryInfo) parent.getItemAtPosition(position);
        if (info != null) {
            if (info.type == CategoryInfo.TYPE_NORMAL) {
                Intent intent = new Intent(this, OrganizationListActivity.class);
                intent.putExtra("from", OrganizationListActivity.FROM_CATEGORY);
                intent.putExtra("catid", info.id);
                startActivity(intent);
            } else if (info.type == CategoryInfo.TYPE_ALL) {
                Intent intent = new Intent(this, OrganizationListActivity.class);
                intent.putExtra("from", OrganizationListActivity.FROM_CATEGORY);
                // The "all" entry lists organizations for the parent category; mId must be a
                // numeric string here or Long.parseLong throws.
                intent.putExtra("catid", Long.parseLong(mId));
                startActivity(intent);
            }
        }
    }

    @Override
    public void OnRequestReturn(BaseHttpRequest request, Object data) {
        // A null result means the request failed, and only a toast is shown; the grid stays
        // without an adapter.
        if (data != null) {
            CategoryListRequest.CategoryResult ret = (CategoryListRequest.CategoryResult) data;
            initData(ret.result);
        } else {
            Toast.makeText(this, R.string.request_faile, Toast.LENGTH_SHORT).show();
        }
    }
}
