// Stands in for com.github.jdsjlzx:LRecyclerView (JitPack, not served): a RecyclerView whose
// pull-down at the top calls onRefresh (as the library's, no further pull does until refreshComplete)
// and whose scrolling to the last item calls onLoadMore.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean noMore;
    private boolean loading;
    private boolean refreshing;
    private float downY = -1;
    private final float pullDistance;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = 60 * getResources().getDisplayMetrics().density;
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    /** The page (of pageSize items) asked for has arrived: refresh and load-more may run again. */
    public void refreshComplete(int pageSize) {
        loading = false;
        refreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        boolean atTop = !canScrollVertically(-1);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop ? e.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!atTop) {
                    downY = -1;
                } else if (downY < 0) {
                    downY = e.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (atTop && downY >= 0 && e.getY() - downY > pullDistance && refreshListener != null && !refreshing) {
                    refreshing = true;
                    refreshListener.onRefresh();
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    // Only once the list is longer than the screen and scrolled down to its last item.
    private void checkLoadMore() {
        if (loadMoreListener == null || !loadMoreEnabled || noMore || loading) return;
        if (!(getLayoutManager() instanceof LinearLayoutManager) || getAdapter() == null) return;
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last >= 0 && last >= getAdapter().getItemCount() - 1 && canScrollVertically(-1)) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }
}
