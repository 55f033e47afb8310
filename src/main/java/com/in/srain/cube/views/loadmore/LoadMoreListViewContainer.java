/*
 * Wraps the ListView inflated as its first child so that the host is asked for another page when
 * the list is scrolled to its last row. onFinishInflate puts a scroll listener on that list; the
 * listener passes scroll events on to any listener set through setOnScrollListener, then calls
 * tryToLoadMore. That method checks the mLoading, mHasMore and mAutoLoad flags before it calls the
 * LoadMoreHandler. The host answers with loadMoreFinish or loadMoreError, which clear mLoading and
 * pass the outcome to the UI handler.
 */
package com.in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Wraps its first child ListView and asks its LoadMoreHandler for the next page when the list is
 * scrolled to its end. It waits for the first loadMoreFinish before it asks.
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {
    private ListView mListView;
    private View mFooterView;
    private LoadMoreUIHandler mUIHandler;
    private LoadMoreHandler mHandler;
    private AbsListView.OnScrollListener mOnScrollListener;
    private boolean mLoading;
    private boolean mHasMore;
    private boolean mAutoLoad = true;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The view must be inflated from XML with a ListView as child 0; the cast fails otherwise,
        // and every method that uses mListView needs this step to have run first.
        mListView = (ListView) getChildAt(0);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // This fires when the last row is on screen, e.g. first 10 plus 5 visible against
                // a total of 15 gives 15 >= 15. The check totalItemCount > 0 keeps an empty list
                // from asking. The footer counts in totalItemCount, so it being visible is enough.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    tryToLoadMore();
                }
            }
        });
    }

    /**
     * Installs the default load-more view, a text row at the end of the list.
     */
    public void useDefaultHeader() {
        FooterView footer = new FooterView(getContext());
        setLoadMoreView(footer);
        setLoadMoreUIHandler(footer);
    }

    private void tryToLoadMore() {
        // mHasMore starts false, so no page is asked for until the host reports hasMore through
        // loadMoreFinish. mLoading blocks a second request while one is running, because onScroll
        // fires many times as the list moves.
        if (mLoading || !mHasMore || !mAutoLoad || mHandler == null) {
            return;
        }
        // The flag is set before onLoadMore so that a handler which answers at once through
        // loadMoreFinish leaves mLoading cleared rather than stuck true.
        mLoading = true;
        if (mUIHandler != null) {
            mUIHandler.onLoading(this);
        }
        mHandler.onLoadMore(this);
    }

    @Override
    public void setShowLoadingForFirstPage(boolean showLoading) {
        // Each screen requests its first page itself.
    }

    @Override
    public void setAutoLoadMore(boolean autoLoad) {
        mAutoLoad = autoLoad;
    }

    @Override
    public void setLoadMoreView(View view) {
        // Only the previous footer installed here is removed, so the list holds one load-more view
        // at a time. The footer is added as not selectable.
        if (mFooterView != null) {
            mListView.removeFooterView(mFooterView);
        }
        mFooterView = view;
        mListView.addFooterView(view, null, false);
    }

    @Override
    public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
        mUIHandler = handler;
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mHandler = handler;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public void loadMoreFinish(boolean isEmpty, boolean hasMore) {
        mLoading = false;
        // A later scroll to the end asks again only if hasMore is true.
        mHasMore = hasMore;
        if (mUIHandler != null) {
            mUIHandler.onLoadFinish(this, isEmpty, hasMore);
        }
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        // mHasMore is left as it was, so the next scroll to the end retries the same page.
        mLoading = false;
        if (mUIHandler != null) {
            mUIHandler.onLoadError(this, errorCode, errorMessage);
        }
    }

    private static class FooterView extends TextView implements LoadMoreUIHandler {

        FooterView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            // This is 12 density-independent pixels in device pixels, e.g. 24 at density 2. The
            // cast truncates.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
        }

        @Override
        public void onLoading(LoadMoreContainer container) {
            setText("加载中...");
        }

        @Override
        public void onLoadFinish(LoadMoreContainer container, boolean isEmpty, boolean hasMore) {
            // hasMore wins, then isEmpty picks between the no-data text and the end-of-list text.
            setText(hasMore ? "上拉加载更多" : (isEmpty ? "暂无数据" : "没有更多了"));
        }

        @Override
        public void onWaitToLoadMore(LoadMoreContainer container) {
            setText("上拉加载更多");
        }

        @Override
        public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage) {
            setText(errorMessage);
        }
    }
}
