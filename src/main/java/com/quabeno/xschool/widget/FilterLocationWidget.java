/*
 * Builds the location filter: construction inflates a list, then, when a current city is known,
 * requests that city's districts with this widget as the callback. A successful reply gets a "全部"
 * entry prepended and becomes the adapter's data. A tap on row 0 reports the whole city, and a tap
 * on any other row reports the tapped district. Both go through the registered listener together
 * with a region type from OrganizationListActivity.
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

import com.quabeno.xschool.R;
import com.quabeno.xschool.activity.OrganizationListActivity;
import com.quabeno.xschool.adapter.LocationFilterListAdapter;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.LocationListRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.manager.AppInfo;
import com.quabeno.xschool.model.DirectInfo;
import com.quabeno.xschool.utils.DensityUtil;

import java.util.List;

/**
 * 课程筛选的地点控件
 */
public class FilterLocationWidget extends LinearLayout implements ListView.OnItemClickListener,BaseHttpRequest.HttpRequestCallback {
	private ListView mList;
	private LocationFilterListAdapter mListAdapter;
    private List<DirectInfo> mDatas ;

	public FilterLocationWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public FilterLocationWidget(Context context) {
		super(context);
		init();
	}
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_filter_age, this);
		mList = (ListView) findViewById(R.id.list);
		mList.setOnItemClickListener(this);
		mListAdapter = new LocationFilterListAdapter();
		mList.setAdapter(mListAdapter);
        // Without a city no request is sent and no districts are loaded.
        if (AppInfo.getInstance().getCityInfo() != null) {
            LocationListRequest request = new LocationListRequest();
            request.setHttpRequestCallback(this);
            // The city id is passed as its decimal string.
            request.executeOnPoolExecutor("" + AppInfo.getInstance().getCityInfo().id);
        }
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		if (mListener != null) {
            // Row 0 is the prepended "全部" entry, whose own id is not used; the city id is sent
            // instead, or 0 when no city is set, with an empty name.
            if (position == 0) {
                long cid = 0;
                if (AppInfo.getInstance().getCityInfo() != null) {
                    cid = AppInfo.getInstance().getCityInfo().id;
                }
                mListener.onFilter(cid, OrganizationListActivity.REGION_TYPE_CITY, "");
            } else {
                // Other rows send the district's own id and name with the direct-region type.
                mListener.onFilter(((DirectInfo) mListAdapter.getItem(position)).id, OrganizationListActivity.REGION_TYPE_DIRECT, ((DirectInfo) mListAdapter.getItem(position)).name);
            }
		}
	}

    /**
     * Builds a radio button styled like those of the course filter: no radio circle, centred text
     * with 15dp top padding, and a 200dp by 1dp line drawn below it.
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
        rb.setCompoundDrawables(null, null, null, bitmapDrawable);
        rb.setCompoundDrawablePadding(pp);
        return rb;
    }
    private View list_vertical_line_view;
    /**
     * Sets the divider height to 62dp per item, e.g. 3 items give 186dp in pixels; an empty list
     * leaves it unchanged.
     */
    private void autoHeight(List<DirectInfo> categoryInfos,RadioButton rb) {
        int rbPadding = 62;
        int dip2px = DensityUtil.dp2px(getContext(), rbPadding);
        dip2px = dip2px*categoryInfos.size();
        if(null != categoryInfos && categoryInfos.size()!=0){
            ViewGroup.LayoutParams params = list_vertical_line_view.getLayoutParams();
            params.height = dip2px;
            list_vertical_line_view.setLayoutParams(params);
        }
    }
    @Override
    public void OnRequestReturn(BaseHttpRequest request, Object data) {
        if (data != null) {
            LocationListRequest.LocationsResult ret = (LocationListRequest.LocationsResult) data;
            // Replies with any other code, and null replies, leave the list as it was.
            if (ret.code == RequestResult.CODE_SUCESS) {
                mDatas = ret.result;
                // Clears the result's reference because the widget now holds the list.
                ret.result = null;
                DirectInfo di = new DirectInfo();
                di.name = "全部";
                // The placeholder goes in at index 0 so row positions in onItemClick line up: row
                // 0 is "全部" and row n is district n-1 of the reply.
                mDatas.add(0, di);
                mListAdapter.setDatas(mDatas);

            }
        }
    }


    private FilterLocationListener mListener;
	public interface FilterLocationListener {
		/**
		 * type is one of the region constants and tells the receiver whether id names a city or a
		 * district; name is empty in the city case.
		 */
		public void onFilter(long id, int type, String name);
	}
	public void setFilterLocationListener(FilterLocationListener l) {
		mListener = l;
	}
}
