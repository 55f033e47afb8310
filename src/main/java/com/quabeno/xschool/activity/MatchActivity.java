/*
 * Shows a list of activities in two tabs, recent and hot, that share one ListView and one
 * load-more container but keep separate adapters, page counters and lists. onCreate requests the
 * first recent page. The slider's tab callbacks switch requestParams.sort and either put back that
 * tab's adapter or send its first request, and load-more asks for the next page of whichever tab
 * requestParams.sort names. Each request is recorded in mRequestSorts with its sort, and
 * OnRequestReturn uses that record to route a reply or failure to the right adapter and counter.
 * requestParams is created by the first doRequest, which onCreate runs before any tab or load-more
 * callback can read it.
 */
package com.quabeno.xschool.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.adapter.MatchAdapter;
import com.quabeno.xschool.httprequest.ActivityListForPageRequest;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.model.ActivityTimeInfo;
import com.quabeno.xschool.widget.MySliderBar;
import com.in.srain.cube.views.loadmore.LoadMoreContainer;
import com.in.srain.cube.views.loadmore.LoadMoreHandler;
import com.in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.HashMap;

public class MatchActivity extends AppCompatActivity implements View.OnClickListener, BaseHttpRequest.HttpRequestCallback {

    private ListView match_listview;
    /**
     * matchAdapter accumulates recent pages and matchHotAdapter accumulates hot pages; switching
     * tabs swaps which one the list shows, so each keeps its loaded rows.
     */
    private MatchAdapter matchAdapter, matchHotAdapter;

    private LoadMoreListViewContainer load_more_list_view_container;
    /**
     * Sort values are sent to the server as strings. They are compared against requestParams.sort
     * and a request's own sort to tell the two tabs apart.
     */
    private String RECENT_SORT = "0";  //最近排序
    private String HOT_SORT = "1";     //热门排序
    /**
     * Each tab keeps its own page counter, advanced when a request is sent and set back when that
     * page fails.
     */
    private int mPageNumber = 1;

    private MySliderBar mySliderBar;
    /**
     * A null list makes the tab callback send a first request. After a non-empty reply, each list
     * holds only the latest page, while the adapters hold every page.
     */
    private ArrayList<ActivityTimeInfo> recentList;  //最近的数据列表
    private ArrayList<ActivityTimeInfo> hotList;  //热门的数据列表

    private int mHotPageNumber = 1;

    /**
     * One params object is shared by both tabs; its sort is the tab showing now.
     */
    private ActivityListForPageRequest.RequestParams requestParams;
    /**
     * The sort each pending request was sent with. OnRequestReturn puts the reply into that tab's
     * list, whichever tab shows when it arrives.
     */
    private HashMap<BaseHttpRequest, String> mRequestSorts = new HashMap<BaseHttpRequest, String>();

    /**
     * -1 means no initial position; any other value makes the list jump to that row once, on the
     * first non-empty recent page.
     */
    private int mPosition = -1;  //列表初始定位的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);
        initView();
        initSliderBar();
        doRequest(RECENT_SORT);
        // Read after the first request is sent; OnRequestReturn applies it when a non-empty recent
        // page arrives.
        mPosition = getMyIntent();
    }

    private int getMyIntent(){
        // Returns -1 when the caller passed no "position" extra.
        int position = getIntent().getIntExtra("position", -1);
        return position;
    }

    private void initView(){
        mySliderBar = (MySliderBar)findViewById(R.id.mySliderBar);
        match_listview = (ListView)findViewById(R.id.match_listview);
        findViewById(R.id.back_tv).setOnClickListener(this);
        matchAdapter = new MatchAdapter();
        matchHotAdapter = new MatchAdapter();
        load_more_list_view_container = (LoadMoreListViewContainer)findViewById(R.id.load_more_list_view_container);
        load_more_list_view_container.useDefaultHeader();
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Load-more follows the tab last selected, because the tab callbacks and both
                // request methods write requestParams.sort.
                if(requestParams.sort.equals(RECENT_SORT)){
                    doRequest(RECENT_SORT);

                } else if(requestParams.sort.equals(HOT_SORT)){
                    doRequestHot(HOT_SORT);
                }
            }
        });

    }

    private void initSliderBar(){
        mySliderBar.setTabText(getString(R.string.match_title_text1),
                getString(R.string.match_title_text2),
                getString(R.string.match_title_text1));
        mySliderBar.setTab1CallbackListener(new MySliderBar.Tab1CallbackListener() {
            @Override
            public void onTab1CallbackListener() {
                requestParams.sort = RECENT_SORT;
                // A non-null list means this tab was already requested, so its adapter is put back
                // instead of fetching page 1 again.
                if(recentList != null){
                    // The adapter still holds every page loaded for this tab.
                    match_listview.setAdapter(matchAdapter);
                } else {
                    // Set before the reply arrives, so a second tap on this tab shows the adapter
                    // rather than sending another first request.
                    recentList = new ArrayList<ActivityTimeInfo>();
                    doRequest(RECENT_SORT);
                }
            }
        });
        mySliderBar.setTab2CallbackListener(new MySliderBar.Tab2CallbackListener() {
            @Override
            public void onTab2CallbackListener() {
                requestParams.sort =  HOT_SORT;
                if(hotList != null){
                    match_listview.setAdapter(matchHotAdapter);
                }else {
                    hotList = new ArrayList<ActivityTimeInfo>();
                    doRequestHot(HOT_SORT);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
       if(v.getId() == R.id.back_tv){
           onBackPressed();
       }
    }

    @Override
    public void OnRequestReturn(BaseHttpRequest request, Object object) {
        // Removing the entry keeps the map limited to requests that are still pending.
        String sort = mRequestSorts.remove(request);
        if(object != null){
            if(request instanceof ActivityListForPageRequest){
                ActivityListForPageRequest.ActivityListForPage activityListForPage =  (ActivityListForPageRequest.ActivityListForPage)object;
                if(sort.equals(RECENT_SORT)){
                    if(activityListForPage.result != null && !activityListForPage.result.isEmpty()){

                        // Holds only this page; the adapter below keeps the earlier ones.
                        recentList = activityListForPage.result;
                        // The list takes the adapter with the tab's first page; setting it again
                        // would scroll a later page back to the top.
                        if(matchAdapter.getCount() == 0){
                            match_listview.setAdapter(matchAdapter);
                        }
                        matchAdapter.addDatas(recentList);
                        // A full page of 10 means more may follow. For example, 10 rows allow
                        // another load-more, while 7 rows end the list.
                        if(activityListForPage.result.size() == 10){
                            load_more_list_view_container.loadMoreFinish(false, true);
                        }else {
                            load_more_list_view_container.loadMoreFinish(false, false);
                        }
                        if (mPosition != -1){
                            // Jumps once to the caller's row, then resets so that later pages
                            // leave the scroll position alone.
                            match_listview.setSelection(mPosition);
                            mPosition = -1;
                        }
                    } else {
                        load_more_list_view_container.loadMoreFinish(false, false);
                        // A non-empty earlier page means the list has simply run out.
                        if(recentList != null && !recentList.isEmpty()){ //有结果，并已经加载完
                            Toast.makeText(this, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                        } else {  //第一次加载，没有结果
                            // Nothing was ever loaded for this tab, so its adapter is shown with
                            // the tab's current list.
                            match_listview.setAdapter(matchAdapter);
                            matchAdapter.setDatas(recentList);
                        }
                    }

                } else if(sort.equals(HOT_SORT)){
                    if(activityListForPage.result != null && !activityListForPage.result.isEmpty()){
                        // Holds only this page, as with recentList; matchHotAdapter keeps the
                        // earlier pages.
                        hotList = activityListForPage.result;
                        if(matchHotAdapter.getCount() == 0){
                            match_listview.setAdapter(matchHotAdapter);
                        }
                        matchHotAdapter.addDatas(hotList);
                        // Uses the same 10-row page rule as the recent tab.
                        if(activityListForPage.result.size() == 10){
                            load_more_list_view_container.loadMoreFinish(false, true);
                        }else {
                            load_more_list_view_container.loadMoreFinish(false, false);
                        }
                    } else {
                        load_more_list_view_container.loadMoreFinish(false, false);
                        if(hotList != null && !hotList.isEmpty()){ //有结果，并已经加载完
                            Toast.makeText(this, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                        } else {  //第一次加载，没有结果
                            match_listview.setAdapter(matchHotAdapter);
                            matchHotAdapter.setDatas(hotList);
                        }
                    }
                }
            }
        } else {
            Toast.makeText(this, R.string.request_faile, Toast.LENGTH_SHORT).show();
            // The failed page is asked for again on the next load-more.
            if(sort.equals(RECENT_SORT)){
                mPageNumber--;
            } else {
                // Any sort other than recent is counted against the hot tab's counter.
                mHotPageNumber--;
            }
            load_more_list_view_container.loadMoreError(0, getString(R.string.request_faile));
        }
    }

    private void doRequest(String sort){
        ActivityListForPageRequest request =  new ActivityListForPageRequest();
        request.setHttpRequestCallback(this);
        // Only a tab's first page shows the dialog.
        if (mPageNumber == 1) {
            request.showDialog(this);
        }
        // Created on first use and then reused for every request of both tabs.
        if(requestParams == null){
            requestParams = new ActivityListForPageRequest.RequestParams();
        }
        requestParams.pageNumber = mPageNumber;
        requestParams.sort = sort;
        // Recorded before sending so the reply can be matched to its tab.
        mRequestSorts.put(request, sort);
        request.executeOnPoolExecutor(requestParams);
        // Advanced on send; a failure in OnRequestReturn moves it back.
        mPageNumber++;
    }
    /**
     * Mirrors doRequest but reads and advances mHotPageNumber, so the hot tab pages on its own
     * counter.
     */
    private void doRequestHot(String sort){
        ActivityListForPageRequest request =  new ActivityListForPageRequest();
        request.setHttpRequestCallback(this);
        if (mHotPageNumber == 1) {
            request.showDialog(this);
        }
        if(requestParams == null){
            requestParams = new ActivityListForPageRequest.RequestParams();
        }
        requestParams.pageNumber = mHotPageNumber;
        requestParams.sort = sort;
        mRequestSorts.put(request, sort);
        request.executeOnPoolExecutor(requestParams);
        mHotPageNumber++;

    }
}
