/*
 * Shows a discovery list that is filled from one server request made when the view is first built.
 * onCreateView inflates the layout and calls initView, which finds the list and sends a
 * DiscoverRequest for page 1 with the saved city, the city region type and the current location.
 * OnRequestReturn builds a DiscoverAdapter from the reply, sets it on the list and then adds the
 * strings from initData.
 */
package com.quabeno.xschool.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quabeno.xschool.R;
import com.quabeno.xschool.adapter.DiscoverAdapter;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.DiscoverRequest;
import com.quabeno.xschool.manager.AppInfo;
import com.quabeno.xschool.manager.LocationManager;

import java.util.ArrayList;

public class DiscoverFragment extends Fragment implements BaseHttpRequest.HttpRequestCallback{
    private View mRootView;
    private ListView discover_listview;
    private DiscoverAdapter discoverAdapter;
    /**
     * Sent as regionType on every request.
     */
    private static final String REGION_TYPE_CITY = "3";
    private DiscoverRequest.DiscoverInfo result;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across calls, so the list lookup and the request run only the
        // first time.
        if (mRootView== null){
            mRootView = inflater.inflate(R.layout.activity_discover,container,false);
            initView(mRootView);
        }
        return mRootView;
    }
    

    private void initView(View mRootView) {
        discover_listview = (ListView) mRootView.findViewById(R.id.discover_listview);
        doRequest();
    }
    /**
     * Returns the three strings "0", "1" and "2".
     */
    private ArrayList<String> initData(){
        ArrayList<String>arrayList = new ArrayList<>();
        for (int i = 0;i < 3; i++){
            arrayList.add(""+i);
        }
        return arrayList;
    }
    @Override
    public void OnRequestReturn(BaseHttpRequest request, Object data) {
        // A null reply is ignored, which leaves the list with no adapter.
        if (request instanceof DiscoverRequest&& data != null){
            DiscoverRequest.DiscoverListResult discoverListResult = (DiscoverRequest.DiscoverListResult) data;
             result = discoverListResult.result;
             discoverAdapter = new DiscoverAdapter(result);

            discover_listview.setAdapter(discoverAdapter);
            // The strings go in after the adapter has been set on the list.
            discoverAdapter.addDatas(initData());
        }
    }

    private void doRequest(){
        DiscoverRequest.RequestParam param = new DiscoverRequest.RequestParam();
        param.pageNumber = "1";
        // With no saved city, regionId is left unset.
        if (AppInfo.getInstance().getCityInfo() != null){
            param.regionId = AppInfo.getInstance().getCityInfo().id+"";
        }
        param.regionType = REGION_TYPE_CITY;
        // The location is sent as the string LocationManager gives.
        param.userCoordinates = LocationManager.getInstance().getCurrentLocStr();

        DiscoverRequest discoverRequest = new DiscoverRequest();
            discoverRequest.setHttpRequestCallback(this);
            discoverRequest.showDialog(getContext());
            discoverRequest.executeOnPoolExecutor(param);
    }
}
