/*
 * Pages through the user's favourite organizations in a load-more list backed by
 * OrganizationAdapter. Each request, whether the first or one triggered by scrolling, sends
 * MyFavoriteRequest with the page counter, and the response is read as an OrganizationListResult.
 * A non-empty page is appended and more loading stays possible. An empty page ends loading and
 * shows a notice if it was the first page. A failure or missing response steps the page back and
 * reports a load error. Tapping an organization opens OrganizationListVerticalActivity with its
 * id, refreshes the row's share text and sends an OrgShareRequest.
 */
package com.quabeno.xschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.adapter.OrganizationAdapter;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.MyFavoriteRequest;
import com.quabeno.xschool.httprequest.OrgShareRequest;
import com.quabeno.xschool.httprequest.OrganizationListRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.quabeno.xschool.model.OrganizationInfo;
import com.in.srain.cube.views.loadmore.LoadMoreContainer;
import com.in.srain.cube.views.loadmore.LoadMoreHandler;
import com.in.srain.cube.views.loadmore.LoadMoreListViewContainer;

public class MyFavoriteActivity extends BackActivity implements AdapterView.OnItemClickListener,
        BaseHttpRequest.HttpRequestCallback{

    private LoadMoreListViewContainer loadMoreListViewContainer;
    private ListView mList;
    private OrganizationAdapter mListAdapter;
    /**
     * page is the next page to request. It is advanced when a request is sent, not when the
     * response arrives, so it is 2 once the first response comes back; a page that fails sets it
     * back, so that page is asked for again.
     */
    private int page = 1;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);
        setTitle(R.string.myfavorite_title);

        mList = (ListView)findViewById(R.id.favorite_list);
        mListAdapter = new OrganizationAdapter();
        mList.setAdapter(mListAdapter);
        mList.setOnItemClickListener(this);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        loadMoreListViewContainer.useDefaultHeader();
        // Scrolling to the end calls the same requestData, which asks for the page held in the
        // counter.
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                requestData();
            }
        });

        requestData();
    }

    private void requestData(){
        MyFavoriteRequest r = new MyFavoriteRequest();
        r.setHttpRequestCallback(this);
        // The dialog appears only for the first page; later pages rely on the load-more footer.
        if(page == 1)
            r.showDialog(this);
        r.executeOnPoolExecutor("" + page);
        page++;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, OrganizationListVerticalActivity.class);
        OrganizationInfo info = (OrganizationInfo)mListAdapter.getItem(position);
        intent.putExtra("id", info.id);
        OrganizationAdapter.ViewHolder viewHolder = (OrganizationAdapter.ViewHolder)view.getTag();
        // Updates the share text on the tapped row's own view holder before the share request is
        // sent.
        mListAdapter.setShareText(viewHolder.mShareNum, info);
        OrgShareRequest r = new OrgShareRequest();
        // No callback is set, so this request's response is not handled here.
        r.executeOnPoolExecutor("" + info.id);
        startActivity(intent);
    }

    @Override
    public void OnRequestReturn(BaseHttpRequest request, Object data) {
        if(data != null){
            OrganizationListRequest.OrganizationListResult ret = (OrganizationListRequest.OrganizationListResult)data;
            if(ret.code == RequestResult.CODE_SUCESS){
                if(ret.result != null && !ret.result.isEmpty()) {
                    mListAdapter.addDatas(ret.result);
                    // The two success branches differ only in the second flag: true after a
                    // non-empty page, false after an empty one.
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                }else {
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                    // page is 2 when the answer is for page 1, so the notice appears only when the
                    // very first page is empty.
                    if(page == 2)
                        Toast.makeText(MyFavoriteActivity.this, "您还没有收藏", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(MyFavoriteActivity.this, ret.msg, Toast.LENGTH_SHORT).show();
                // Steps the counter back so the next load asks for the failed page again.
                page--;
                loadMoreListViewContainer.loadMoreError(ret.code, ret.msg);
            }
        }else{
            // Null data is treated like a failed page, with the same rollback and error report.
            Toast.makeText(MyFavoriteActivity.this, R.string.request_faile, Toast.LENGTH_SHORT).show();
            page--;
            loadMoreListViewContainer.loadMoreError(0, getString(R.string.request_faile));
        }
    }
}
