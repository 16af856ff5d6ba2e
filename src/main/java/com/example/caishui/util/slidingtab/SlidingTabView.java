/*
 * Shows a horizontal strip of tabs built by SlidingTabsAdapter. select is the only place mCurrent
 * changes. It ignores out-of-range positions, marks one tab selected (recolouring TextView tabs),
 * centres that tab, and calls back only when asked to. A scroll requested before layout is
 * deferred to onLayout through mScrollPending.
 */
package com.example.caishui.util.slidingtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可横向滑动的月份标签条。setViewPage 只选中不回调；点击标签、preNext()、next() 选中并回调 onPageSelected。
 */
public class SlidingTabView extends HorizontalScrollView {
    private static final int COLOR_SELECTED = 0xFFFF8A00;
    private static final int COLOR_NORMAL = 0xFF666666;

    private final LinearLayout mStrip;
    private TabCallBack mCallBack;
    private int mCurrent;
    /**
     * Set when select runs before the view has a width or while a layout is pending. onLayout then
     * jumps to the tab without animation.
     */
    private boolean mScrollPending;

    public interface TabCallBack {
        void onPageSelected(int position);
    }

    public SlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mStrip = new LinearLayout(context);
        addView(mStrip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(SlidingTabsAdapter adapter, int count) {
        mStrip.removeAllViews();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View tab = adapter.getView(i, mStrip);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position, true);
                }
            });
            mStrip.addView(tab);
        }
        // Keeps the previous selection when tabs are rebuilt, clamped to the new last tab. With
        // zero tabs this gives -1, which select ignores, so mCurrent keeps its old value.
        select(Math.min(mCurrent, count - 1), false);
    }

    public void setTabCallBack(TabCallBack callBack) {
        mCallBack = callBack;
    }

    public void setViewPage(int position) {
        select(position, false);
    }

    public void preNext() {
        if (mCurrent > 0) {
            select(mCurrent - 1, true);
        }
    }

    public void next() {
        if (mCurrent < mStrip.getChildCount() - 1) {
            select(mCurrent + 1, true);
        }
    }

    private void select(int position, boolean notify) {
        if (position < 0 || position >= mStrip.getChildCount()) {
            return;
        }
        mCurrent = position;
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            View tab = mStrip.getChildAt(i);
            tab.setSelected(i == position);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
        // Tab positions are valid only after layout, so a selection made during setup waits for
        // onLayout.
        if (getWidth() > 0 && !isLayoutRequested()) {
            scrollToCurrent(true);
        } else {
            mScrollPending = true;
        }
        if (notify && mCallBack != null) {
            mCallBack.onPageSelected(position);
        }
    }

    private void scrollToCurrent(boolean smooth) {
        View tab = mStrip.getChildAt(mCurrent);
        if (tab == null) {
            return;
        }
        // Centres the tab. Example: tab left 600, tab width 100 and view width 400 give x = 600 −
        // 150 = 450. HorizontalScrollView clamps x to the scrollable range at either end.
        int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
        if (smooth) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mScrollPending) {
            mScrollPending = false;
            scrollToCurrent(false);
        }
    }
}
