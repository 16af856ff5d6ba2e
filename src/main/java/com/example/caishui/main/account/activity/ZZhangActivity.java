/*
 * Shows the general-ledger screen. initView fills a SlidingTabView with eight fixed month labels,
 * selects the first one and reveals the back button. initListener wires back navigation and the
 * previous and next arrows to the tab strip. The labels are literals, not derived from the current
 * date. initListener uses the views found in initView, so initView must run first.
 */
package com.example.caishui.main.account.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.caishui.BaseActivity;
import com.example.caishui.R;
import com.example.caishui.util.slidingtab.SlidingTabView;
import com.example.caishui.util.slidingtab.SlidingTabsAdapter;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_zongzhang)
public class ZZhangActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    private ImageView mLeft,mRight;
    SlidingTabView scrollTab; // 滑动卡
    SlidingTabsAdapter scrollingTabsAdapter;


    @Override
    protected void initView() {
        super.initView();
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mBack = (ImageView) findViewById(R.id.iv_title_left);
        scrollTab = (SlidingTabView) findViewById(R.id.scroll_tab);
        mLeft = (ImageView) findViewById(R.id.iv_left);
        mRight = (ImageView) findViewById(R.id.iv_right);
        mTitle.setText("总账");
        // The adapter receives tabs and setAdapter is given tabs.length, so adding or removing a
        // label changes the tab count with no other edit.
        String[] tabs = {"2018年3月","2018年4月","2018年5月","2018年6月","2018年7月","2018年8月","2018年9月","2018年10月"};
        scrollingTabsAdapter = new SlidingTabsAdapter(this, tabs,R.layout.app_healthmanager_tabs);
        scrollTab.setAdapter(scrollingTabsAdapter, tabs.length);
        // Zero-based index: 0 opens on the first entry of tabs.
        scrollTab.setViewPage(0);
        mBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //滑动卡
        scrollTab.setTabCallBack(new SlidingTabView.TabCallBack() {

            @Override
            public void onPageSelected(int i) {

            }
        });
        //上一个
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrows move the tab strip only. This screen keeps no selected-month state of
                // its own.
                scrollTab.preNext();
            }
        });
        //下一个
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollTab.next();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

    }
}
