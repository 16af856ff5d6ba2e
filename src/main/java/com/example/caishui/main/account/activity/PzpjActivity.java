/*
 * Builds a screen with a toolbar title, a strip of fixed month labels stepped through by left and
 * right arrows, and two swipeable pages below it. A TabLayout is bound to a ViewPager whose
 * adapter serves a voucher fragment at page 0 and a receipt fragment at page 1. Each fragment is
 * created on first request and cached in a field of the activity. The month strip only changes
 * which label is shown, because its selection callback has an empty body.
 */
package com.example.caishui.main.account.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.caishui.BaseActivity;
import com.example.caishui.R;
import com.example.caishui.main.account.fragment.PiaoJFragment;
import com.example.caishui.main.account.fragment.PingZFragment;
import com.example.caishui.util.slidingtab.SlidingTabView;
import com.example.caishui.util.slidingtab.SlidingTabsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_pzpj)
public class PzpjActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    private ImageView mLeft;        // 左边月份

    private ImageView mRight;       // 右边月
    SlidingTabView scrollTab;
    SlidingTabsAdapter scrollingTabsAdapter;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Cached here and reused by getItem, so each page keeps a single fragment instance for the
     * life of the activity.
     */
    private PingZFragment pingZFragment;
    private PiaoJFragment piaoJFragment;

    private List<String> mList = new ArrayList<>();

    @Override
    protected void initListener() {
        super.initListener();

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        scrollTab.setTabCallBack(new SlidingTabView.TabCallBack() {
            @Override
            public void onPageSelected(int position) {

            }
        });
        // Both arrows just step the strip back or forward.
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initView() {
        super.initView();

        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mBack = (ImageView) findViewById(R.id.iv_title_left);

        scrollTab = (SlidingTabView) findViewById(R.id.scroll_tab);
        mLeft = (ImageView) findViewById(R.id.iv_left);
        mRight = (ImageView) findViewById(R.id.iv_right);

        mTitle.setText("凭证票据");
        String TITLES[] = {"2018年3月", "2018年4月", "2018年5月", "2018年6月", "2018年7月", "2018年8月", "2018年9月", "2018年10月"};

        scrollingTabsAdapter = new SlidingTabsAdapter(this, TITLES, R.layout.app_healthmanager_tabs);
        scrollTab.setAdapter(scrollingTabsAdapter, TITLES.length);
        // Starts on the first label of the fixed array.
        scrollTab.setViewPage(0);
        mBack.setVisibility(View.VISIBLE);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);

        // The TabLayout's first child is the row that holds the tab views. Setting a middle
        // divider on it draws the vertical separator between the two tabs only.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(PzpjActivity.this, R.mipmap.layout_divider_vertical));
        // The adapter is set before setupWithViewPager, so the tabs are created from getCount and
        // getPageTitle. The page and the tab are then both forced to index 0 so they start in
        // sync.
        viewPager.setAdapter(new TablayoutAdapters(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        tabLayout.getTabAt(0).select();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Inner, non-static class, so getItem can read and fill the activity's fragment fields.
     */
    class TablayoutAdapters extends FragmentPagerAdapter {

        public TablayoutAdapters(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        /**
         * Returns the cached fragment for the page and creates it only when the field is still
         * null.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    notifyDataSetChanged();
                    if (null == pingZFragment) {
                        pingZFragment = new PingZFragment();
                    }
                    return pingZFragment;
                case 1:
                    notifyDataSetChanged();
                    if (null == piaoJFragment) {
                        piaoJFragment = new PiaoJFragment();
                    }
                    return piaoJFragment;
                // Reached only for positions other than 0 and 1, which getCount never produces.
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Must agree with the cases in getItem and getPageTitle; raising it without adding
            // cases would return null fragments and empty titles.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "凭证";
                case 1:
                    return "票据";
            }
            return "";
        }
    }
}
