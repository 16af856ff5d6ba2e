// Stands in for com.github.jdsjlzx:LRecyclerView (not served): the pull-down refresh callback.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
