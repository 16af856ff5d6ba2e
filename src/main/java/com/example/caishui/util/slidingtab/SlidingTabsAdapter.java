/*
 * Builds each tab by inflating tabLayoutRes into the strip without attaching it, then setting the
 * title at that position.
 */
package com.example.caishui.util.slidingtab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 为每个标题生成一个标签（tabLayoutRes 的根是一个 TextView）。
 */
public class SlidingTabsAdapter {
    private final LayoutInflater mInflater;
    private final String[] mTitles;
    private final int mTabLayoutRes;

    public SlidingTabsAdapter(Context context, String[] titles, int tabLayoutRes) {
        mInflater = LayoutInflater.from(context);
        mTitles = titles;
        mTabLayoutRes = tabLayoutRes;
    }

    public View getView(int position, ViewGroup parent) {
        // The layout root must be a TextView, and position must index titles. SlidingTabView calls
        // this for 0 to count−1.
        TextView tab = (TextView) mInflater.inflate(mTabLayoutRes, parent, false);
        tab.setText(mTitles[position]);
        return tab;
    }
}
