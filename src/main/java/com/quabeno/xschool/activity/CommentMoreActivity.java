/*
 * Shows an organization's comments page by page in a list with load-more. onCreate builds the list
 * and container first, then reads the organization id from the ORGANIZATION_ID extra and asks for
 * page 1. Each load-more event asks for the next page with the same id. doRequest and
 * OnRequestReturn share pageNumber: it is advanced when a page is sent and stepped back when that
 * page fails. Results are appended to the adapter, and an empty page ends loading.
 */
package com.quabeno.xschool.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.quabeno.xschool.R;
import com.quabeno.xschool.adapter.CommentMoreAdapter;
import com.quabeno.xschool.httprequest.BaseHttpRequest;
import com.quabeno.xschool.httprequest.CommentListRequest;
import com.quabeno.xschool.httprequest.RequestResult;
import com.in.srain.cube.views.loadmore.LoadMoreContainer;
import com.in.srain.cube.views.loadmore.LoadMoreHandler;
import com.in.srain.cube.views.loadmore.LoadMoreListViewContainer;

public class CommentMoreActivity extends BackActivity implements BaseHttpRequest.HttpRequestCallback{
	/**
	 * Intent extra key for the organization id. CourseMoreActivity reads its id under the same
	 * key.
	 */
	public static final String ORGANIZATION_ID = "organizationId";
    private ListView comment_listView;
    private LoadMoreListViewContainer load_more_list_view_container;
    private String organizationId;
    /**
     * The next page to request. It starts at 1 and is one past the last page sent.
     */
    private int pageNumber = 1;
    private CommentMoreAdapter commentMoreAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_more);
        setTitle("评价详情");
        // Must run before doRequest, because a reply writes into commentMoreAdapter and the
        // load-more container built here.
        initView();
        organizationId = getIntent().getStringExtra(ORGANIZATION_ID);
        doRequest(organizationId);
    }
    
    private void initView(){
	    comment_listView = (ListView)findViewById(R.id.comment_listView);
	    commentMoreAdapter = new CommentMoreAdapter();
	    comment_listView.setAdapter(commentMoreAdapter);
	    load_more_list_view_container = (LoadMoreListViewContainer)findViewById(R.id.load_more_list_view_container);
	    load_more_list_view_container.useDefaultHeader();
	    load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
			
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				doRequest(organizationId);
			}
		});
    }

	@Override
	public void OnRequestReturn(BaseHttpRequest request, Object data) {
		// Replies from any other request type are ignored.
		if (request instanceof CommentListRequest) {
			if (data != null) {
				CommentListRequest.CommentListResult ret = (CommentListRequest.CommentListResult)data;
				if (ret.code == RequestResult.CODE_SUCESS) {
					if (ret.result != null && !ret.result.isEmpty()) {
						commentMoreAdapter.addDatas(ret.result);
						// Appends the page and tells the container that the result was not empty
						// and more may follow.
						load_more_list_view_container.loadMoreFinish(false, true);
					} else {
						Toast.makeText(CommentMoreActivity.this, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
						// A null or empty list counts as the end. No more pages are offered, and
						// pageNumber is not stepped back.
						load_more_list_view_container.loadMoreFinish(false, false);
					}
				} else {
					Toast.makeText(CommentMoreActivity.this, ret.msg, Toast.LENGTH_SHORT).show();
					// Stepping back undoes the advance made at send time. For example, page 3 is
					// sent (counter 4), fails, and the counter returns to 3, so the next load-more
					// asks for 3 again.
					pageNumber--;
					load_more_list_view_container.loadMoreError(ret.code, ret.msg);
				}
			} else {
				Toast.makeText(CommentMoreActivity.this, R.string.request_faile, Toast.LENGTH_SHORT).show();
				pageNumber--;
				load_more_list_view_container.loadMoreError(0, getString(R.string.request_faile));
			}
		}
	}
	/**
	 * Sends the current page and advances the counter when the request is sent; a page that fails
	 * sets it back, so that page is asked for again. The first call asks for page 1, the next for
	 * page 2.
	 */
	private void doRequest(String organizaitionId) {
		CommentListRequest.RequestParam rp = new CommentListRequest.RequestParam();//组织id
		rp.organizationId = organizaitionId;
		rp.pageNumber = ""+pageNumber;
		CommentListRequest cRequest = new CommentListRequest();
		cRequest.setHttpRequestCallback(this);
		cRequest.executeOnPoolExecutor(rp);
		// The progress dialog is shown only for the first page. Later pages rely on the
		// container's own load-more indicator.
		if (pageNumber == 1) {
			cRequest.showDialog(this);
		}
		pageNumber++;
		
	} 
}
