/*
 * Lists the user's train plans page by page through TrainPlanListRequest, appending each page to
 * MyTestListAdapter whenever the footer asks for more. Tapping a row opens TestResultActivity with
 * that plan's descriptions, child info and id as extras. A failed page sets the page counter back,
 * so the next load-more tries that page again.
 */
package com.quabeno.xschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.adapter.MyTestListAdapter;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.httprequest.TrainPlanListRequest;
import com.quabeno.xschool.model.TrainInfo;
import com.quabeno.xschool.utils.ChildOrderString;
import com.in.srain.cube.views.loadmore.LoadMoreContainer;
import com.in.srain.cube.views.loadmore.LoadMoreHandler;
import com.in.srain.cube.views.loadmore.LoadMoreListViewContainer;

public class MyTestActivity extends BackActivity implements AdapterView.OnItemClickListener,
        BaseHttpRequest.HttpRequestCallback {

    private ListView mList;
    private MyTestListAdapter mAdapter;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    /**
     * The next page to ask for. It goes up when the request is sent, so a reply to page 1 arrives
     * with this at 2, and back down when that page fails.
     */
    private int mPageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_list);
        setTitle(R.string.mytest_title);

        mList = (ListView) findViewById(R.id.list_test);
        mAdapter = new MyTestListAdapter();
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                requestData();
            }
        });

        requestData();
    }

    private void requestData() {
        TrainPlanListRequest request = new TrainPlanListRequest();
        request.setHttpRequestCallback(this);
        // Only the first page blocks the screen with a dialog.
        if (mPageNum ==1)
            request.showDialog(this);
        request.executeOnPoolExecutor(mPageNum+"");
        mPageNum++;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, TestResultActivity.class);
        TrainInfo info = (TrainInfo) mAdapter.getItem(position);
        intent.putExtra("advant",info.goodDescription);
        intent.putExtra("disadvant",info.badDescription);
        // Joins the text ChildOrderString gives for childTop with the birthday, separated by a
        // space.
        String uInfo = ChildOrderString.getOrderString(info.childTop)+" "+info.childBirthday;
        intent.putExtra("uinfo",uInfo);
        intent.putExtra("trainid",info.id);
        startActivity(intent);
    }

    @Override
    public void OnRequestReturn(BaseHttpRequest request, Object data) {
        if (data!=null){
            TrainPlanListRequest.TrainsResult ret = (TrainPlanListRequest.TrainsResult) data;
            if (ret.code == RequestResult.CODE_SUCESS){
                if (ret.result!=null && !ret.result.isEmpty()){
                    // Any non-empty page keeps load-more open; only an empty page ends it.
                    mAdapter.addDatas(ret.result);
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                }else {
                    // The counter is already 2 when page 1's reply arrives, so this branch means
                    // the first page was empty and the user has none at all.
                    if (mPageNum ==2){
                        Toast.makeText(this,"您还没有评测",Toast.LENGTH_SHORT).show();
                    }
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                }
            }else {
                // Example: page 3 fails with the counter at 4. It drops to 3, and the next
                // load-more asks for page 3 again.
                mPageNum--;
                loadMoreListViewContainer.loadMoreError(ret.code, ret.msg);
            }
        }else {
            Toast.makeText(this,R.string.request_faile, Toast.LENGTH_SHORT).show();
            mPageNum--;
            loadMoreListViewContainer.loadMoreError(0, getString(R.string.request_faile));
        }
    }
}
