/*
 * Shows evaluations page by page in a load-more list, starting with page 1 when the screen opens
 * and asking for the next page when the container calls for more. Each reply is appended to the
 * adapter, or turned into a load-more error that rolls back the page counter. Tapping a row opens
 * the intro screen with that evaluation's id and detail text.
 */
package com.quabeno.xschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.adapter.TestListAdapter;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.EvaluationListRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.model.EvaluationInfo;
import com.in.srain.cube.views.loadmore.LoadMoreContainer;
import com.in.srain.cube.views.loadmore.LoadMoreHandler;
import com.in.srain.cube.views.loadmore.LoadMoreListViewContainer;

public class TestListActivity extends BackActivity implements AdapterView.OnItemClickListener, BaseHttpRequest.HttpRequestCallback{

    /**
     * Extra keys that TestIntroActivity reads back.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DETAIL = "detail";

    private ListView mList;
    private TestListAdapter mAdapter;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    /**
     * Next page to request; requestData increases it and a failed reply decreases it.
     */
    private int mPageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_list);
        setTitle(R.string.test_list_title);
        mList = (ListView) findViewById(R.id.list_test);
        mAdapter = new TestListAdapter();
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);

        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        // The container's default footer shows loading, error and end-of-list states for the list.
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Loading more uses the same request path as the first page, so the current
                // mPageNum decides which page comes next.
                requestData();
            }
        });

        requestData();
    }

    /**
     * mPageNum advances after every request and goes back when that page fails, so a failed page is
     * asked for again; the progress dialog shows only for the first page.
     */
    private void requestData(){
        EvaluationListRequest request = new EvaluationListRequest();
        request.setHttpRequestCallback(this);
        if ( mPageNum == 1 ) {
            request.showDialog(this);
        }
        request.executeOnPoolExecutor(mPageNum);
        mPageNum++;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, TestIntroActivity.class);
        EvaluationInfo info = (EvaluationInfo)mAdapter.getItem(i);
        // The adapter position maps straight to the item, as the list has no header rows added
        // here.
        intent.putExtra(EXTRA_ID, info.id);
        intent.putExtra(EXTRA_DETAIL, info.detail);
        startActivity(intent);
    }

    @Override
    public void OnRequestReturn(BaseHttpRequest request, Object data) {
        if(data != null){
            EvaluationListRequest.EvaluationListResult ret = (EvaluationListRequest.EvaluationListResult) data;
            // A code other than 1 shows no toast; the load-more footer shows its message.
            if(ret.code == RequestResult.CODE_SUCESS){
                if(ret.result != null && !ret.result.isEmpty()){
                    // New items are added after those already shown; the footer is told that more
                    // pages may follow.
                    mAdapter.addDatas(ret.result);
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                } else {
                    // An empty page tells the footer that the list has ended.
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                }
            }else{
                // Steps the counter back so the next load-more asks for the same page again.
                mPageNum--;
                loadMoreListViewContainer.loadMoreError(ret.code, ret.msg);
            }
        }else{
            // A missing reply shows a toast and also puts the same text in the footer, with code
            // 0.
            Toast.makeText(this, R.string.request_faile, Toast.LENGTH_SHORT).show();
            mPageNum--;
            loadMoreListViewContainer.loadMoreError(0, getString(R.string.request_faile));
        }
    }


}
