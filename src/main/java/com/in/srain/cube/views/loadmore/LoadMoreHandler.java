/*
 * Single callback that receives the container asking for another page to be loaded.
 */
package com.in.srain.cube.views.loadmore;

public interface LoadMoreHandler {

    public abstract void onLoadMore(LoadMoreContainer loadMoreContainer);
}
