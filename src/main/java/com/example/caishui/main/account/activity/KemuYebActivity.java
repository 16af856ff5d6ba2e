/*
 * Shows a screen with a fixed strip of eight month tabs, a back button and arrow navigation; it
 * loads no data. initView sets the title and the tab labels and opens on the first tab, and
 * initListener wires up the back button, tab selection and the arrows.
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

@ContentView(R.layout.activity_kemuyeb)
public class KemuYebActivity extends BaseActivity implements View.OnClickListener{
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
        mLeft=(ImageView) findViewById(R.id.iv_left);
        mRight=(ImageView)findViewById(R.id.iv_right);
        mTitle.setText("科目余额表");
        // The labels are fixed literals rather than values read from the calendar, and
        // setViewPage(0) below opens the first of them.
        String[] title = {"2018年3月", "2018年4月", "2018年5月",
                "2018年6月","2018年7月", "2018年8月",
                "2018年9月", "2018年10月"};
        scrollingTabsAdapter = new SlidingTabsAdapter(this, title,R.layout.app_healthmanager_tabs);
        scrollTab.setAdapter(scrollingTabsAdapter, title.length);
        scrollTab.setViewPage(0);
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
        scrollTab. setTabCallBack(new SlidingTabView.TabCallBack() {
            // Selecting a tab triggers nothing beyond the tab view's own behaviour.
            @Override
            public void onPageSelected(int position) {
            }
        });
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrows only step the tab view back and forward.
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
    /**
     * Required by View.OnClickListener; the clicks on this screen are handled by the anonymous
     * listeners set in initListener.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
