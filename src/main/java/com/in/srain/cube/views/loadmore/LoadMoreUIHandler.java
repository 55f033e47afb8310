/*
 * Callbacks that let a view show a container's load-more states: loading, finished with empty and
 * has-more flags, waiting, and failed with a code and message.
 */
package com.in.srain.cube.views.loadmore;

public interface LoadMoreUIHandler {
    
    public abstract void onLoading(LoadMoreContainer loadMoreContainer);

    public abstract void onLoadFinish(LoadMoreContainer loadMoreContainer, boolean isEmpty, boolean hasMore);

    public abstract void onWaitToLoadMore(LoadMoreContainer loadMoreContainer);

    public abstract void onLoadError(LoadMoreContainer loadMoreContainer, int errorCode, String errorMessage);
}
