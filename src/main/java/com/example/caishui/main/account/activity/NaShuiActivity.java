/*
 * Tax sheet screen showing a title and a strip of twelve month tabs for the current year, opened
 * on the current month. The arrow icons step the strip back and forward. Choosing a month triggers
 * no request here.
 */
package com.example.caishui.main.account.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.caishui.BaseActivity;
import com.example.caishui.R;
import com.example.caishui.util.slidingtab.SlidingTabView;
import com.example.caishui.util.slidingtab.SlidingTabsAdapter;

import java.util.Calendar;

import org.xutils.view.annotation.ContentView;

/**
 * 纳税表：只有标题和月份条（没有对应的接口）。
 */
@ContentView(R.layout.activity_nashui)
public class NaShuiActivity extends BaseActivity {
    private TextView mTitle;
    private ImageView mLeft;
    private ImageView mRight;
    SlidingTabView scrollTab;
    SlidingTabsAdapter scrollingTabsAdapter;

    @Override
    protected void initView() {
        super.initView();
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mBack = (ImageView) findViewById(R.id.iv_title_left);
        scrollTab = (SlidingTabView) findViewById(R.id.scroll_tab);
        mLeft = (ImageView) findViewById(R.id.iv_left);
        mRight = (ImageView) findViewById(R.id.iv_right);
        mTitle.setText("纳税表");
        // One tab per month of the current year, taken from the device clock.
        String[] title = new String[12];
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        for (int i = 0; i < 12; i++) {
            // Months 1 to 9 get a leading zero: i = 0 gives year + "年01月", and i = 11 gives year +
            // "年12月".
            title[i] = year + (i < 9 ? "年0" : "年") + (i + 1) + "月";
        }
        // The adapter and the tab count both come from title, so they stay in step.
        scrollingTabsAdapter = new SlidingTabsAdapter(this, title, R.layout.app_healthmanager_tabs);
        scrollTab.setAdapter(scrollingTabsAdapter, title.length);
        // Calendar.MONTH is zero-based, like the title index, so March (2) selects the third tab.
        scrollTab.setViewPage(calendar.get(Calendar.MONTH));
        mBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Page changes are accepted, but nothing is loaded for them.
        scrollTab.setTabCallBack(new SlidingTabView.TabCallBack() {
            @Override
            public void onPageSelected(int position) {
            }
        });
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left arrow moves the strip back one tab and the right arrow moves it
                // forward. What happens at the first and last tab is up to SlidingTabView.
                scrollTab.preNext();
            }
        });
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollTab.next();
            }
        });
    }
}
