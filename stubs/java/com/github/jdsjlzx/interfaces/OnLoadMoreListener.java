// Stands in for com.github.jdsjlzx:LRecyclerView (not served): the load-more callback.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
