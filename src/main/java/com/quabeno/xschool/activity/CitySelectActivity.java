/*
 * Lists the cities to choose from: the located city from AppInfo first, if there is one, then the
 * opened cities loaded by OpenCityListRequest. The choice is saved through AppInfo.saveCityInfo,
 * and the screen returns RESULT_OK.
 */
package com.quabeno.xschool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.OpenCityListRequest;
import com.quabeno.xschool.manager.AppInfo;
import com.quabeno.xschool.model.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the current city: the located city on top, then the opened cities. The choice is saved
 * in AppInfo and the screen returns RESULT_OK.
 */
public class CitySelectActivity extends BackActivity implements BaseHttpRequest.HttpRequestCallback,
        AdapterView.OnItemClickListener {

    /**
     * Indexes in mCities match adapter rows one to one, because every add to the adapter is paired
     * with an add here; onItemClick relies on this.
     */
    private final List<Region> mCities = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        setTitle(R.string.city_select_title);

        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.city_select_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);

        Region located = AppInfo.getInstance().getlocationCityInfo();
        if (located != null) {
            mCities.add(located);
            // The located row shows a formatted label, while the saved Region is the plain located
            // one.
            mAdapter.add(getString(R.string.city_select_located, located.name));
        }

        OpenCityListRequest request = new OpenCityListRequest();
        request.setHttpRequestCallback(this);
        // The request shows a dialog on this activity while it runs on the pool executor, and
        // OnRequestReturn receives its result.
        request.showDialog(this);
        request.executeOnPoolExecutor();
    }

    @Override
    public void OnRequestReturn(BaseHttpRequest request, Object data) {
        OpenCityListRequest.CityResult ret = (OpenCityListRequest.CityResult) data;
        // A null result or null city list counts as a failure and shows a toast, leaving any
        // located row in place.
        if (ret != null && ret.result != null) {
            for (Region region : ret.result) {
                mCities.add(region);
                mAdapter.add(region.name);
            }
        } else {
            Toast.makeText(this, R.string.request_faile, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mCities directly, e.g. row 0 is the located city when one was
        // found.
        AppInfo.getInstance().saveCityInfo(mCities.get(position));
        setResult(RESULT_OK);
        finish();
    }
}
