/*
 * Declares the contract for a list container that loads further pages. Callers configure
 * auto-loading, views and handlers, then report each page's outcome through loadMoreFinish or
 * loadMoreError.
 */
package com.in.srain.cube.views.loadmore;

import android.view.View;
import android.widget.AbsListView;

public interface LoadMoreContainer {

    void setShowLoadingForFirstPage(boolean showLoading);

    void setAutoLoadMore(boolean autoLoad);

    void setLoadMoreView(View customerLoadMoreView);

    void setLoadMoreUIHandler(LoadMoreUIHandler handler);

    void setLoadMoreHandler(LoadMoreHandler handler);

    void setOnScrollListener(AbsListView.OnScrollListener listener);

    void loadMoreFinish(boolean isEmpty, boolean hasMore);

    void loadMoreError(int errorCode, String errorMessage);
}
