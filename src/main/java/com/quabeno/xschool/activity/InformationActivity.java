/*
 * Shows a paged article list inside a load-more container. doRequest sends page myPageNumber and
 * advances it, and the container's load-more callback calls doRequest again. OnRequestReturn
 * appends each non-empty page to the adapter. An empty page ends loading with a toast, and a
 * failed page moves the counter back so the same page is asked for again. Only the first page
 * shows a progress dialog.
 */
package com.quabeno.xschool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.adapter.InformationAdapter;
import com.quabeno.xschool.httprequest.ArticleListForPageRequest;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.BaseXSRequest;
import com.in.srain.cube.views.loadmore.LoadMoreContainer;
import com.in.srain.cube.views.loadmore.LoadMoreHandler;
import com.in.srain.cube.views.loadmore.LoadMoreListViewContainer;

/** 资讯
 */
public class InformationActivity extends BackActivity implements AdapterView.OnItemClickListener, BaseHttpRequest.HttpRequestCallback {

    private ListView information_listview;
    private InformationAdapter informationAdapter;
    private LoadMoreListViewContainer load_more_list_view_container;
    /**
     * Next page to request, starting at 1. It is advanced when a request is sent and set back when
     * that page fails, so a failed page is asked for again on the next load-more.
     */
    private int myPageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        setTitle("资讯");
        initView();
        doRequest();
    }

    private void initView(){
        information_listview = (ListView)findViewById(R.id.information_listview);
        information_listview.setOnItemClickListener(this);
        informationAdapter = new InformationAdapter();
        information_listview.setAdapter(informationAdapter);
        load_more_list_view_container = (LoadMoreListViewContainer)findViewById(R.id.load_more_list_view_container);
        load_more_list_view_container.useDefaultHeader();
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                doRequest();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void OnRequestReturn(BaseHttpRequest request, Object object) {
        // Replies from any other request type are ignored.
        if(request instanceof ArticleListForPageRequest){
            if (object != null) {
                ArticleListForPageRequest.ResultData resultData = (ArticleListForPageRequest.ResultData) object;
                if (resultData.result != null && !resultData.result.isEmpty()) {
                    informationAdapter.addDatas(resultData.result);
                    // Passing true as the second argument lets the container offer another
                    // load-more after a non-empty page.
                    load_more_list_view_container.loadMoreFinish(false, true);
                } else {
                    // An empty page is taken as the end of the list, and no further load-more is
                    // offered.
                    load_more_list_view_container.loadMoreFinish(false, false);
                    Toast.makeText(this, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.request_faile, Toast.LENGTH_LONG).show();
                // Example: onCreate sends page 1 and the counter becomes 2; load-more sends page 2
                // and the counter becomes 3; if page 2 fails, the counter drops back to 2.
                myPageNumber--;
                load_more_list_view_container.loadMoreError(0, getString(R.string.request_faile));
            }

        }
    }

    private void doRequest(){
        BaseXSRequest request = new ArticleListForPageRequest();
        request.setHttpRequestCallback(this);
        // Only the first page shows a dialog; later pages load without one.
        if(myPageNumber == 1) {
            request.showDialog(this);
        }
        request.executeOnPoolExecutor(myPageNumber);
        // Advanced right after sending, before any reply, so the counter names the next page to
        // ask for.
        myPageNumber++;

    }
}
