/*
 * Shows a strip of the current year's twelve months above a two-page pager of asset and liability
 * fragments. The selected strip position becomes billDate, and customerId comes from the launching
 * intent; the fragments read both public fields from this activity when they load. On each month
 * change, billDate is rewritten first and then every page that exists is told to reload. The
 * adapter keeps references to both pages, and recaptures them after recreation, so those reloads
 * reach the live fragments.
 */
package com.example.caishui.main.account.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.caishui.BaseActivity;
import com.example.caishui.R;
import com.example.caishui.main.account.fragment.BalanceFragment;
import com.example.caishui.main.account.fragment.LiabilitiesFragment;
import com.example.caishui.util.slidingtab.SlidingTabView;
import com.example.caishui.util.slidingtab.SlidingTabsAdapter;

import java.util.Calendar;

import org.xutils.view.annotation.ContentView;

/**
 * 资产负债表：月份条 + 资产/负债两页（两页从本页读 billDate 和 customerId）。
 */
@ContentView(R.layout.activity_balance_sheet)
public class BalanceSheetActivity extends BaseActivity {
    private TextView mTitle;
    private ImageView mLeft;        // 左边月份
    private ImageView mRight;       // 右边月
    /**
     * Year used by every strip title and every billDate. It is fixed when initView runs, so the
     * strip never reaches another year.
     */
    private int mYear = 0;
    SlidingTabView scrollTab;
    SlidingTabsAdapter scrollingTabsAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private BalanceFragment balanceFragment;
    private LiabilitiesFragment liabilitiesFragment;

    /**
     * Stays empty when the intent carries no customerId; the fragments read it directly.
     */
    public String customerId = "";
    // Selected month as yyyy-MM
    public String billDate = "";

    @Override
    protected void initView() {
        super.initView();
        if (getIntent().getStringExtra("customerId") != null) {
            customerId = getIntent().getStringExtra("customerId");
        }
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mBack = (ImageView) findViewById(R.id.iv_title_left);
        scrollTab = (SlidingTabView) findViewById(R.id.scroll_tab);
        mLeft = (ImageView) findViewById(R.id.iv_left);
        mRight = (ImageView) findViewById(R.id.iv_right);
        mTitle.setText("资产负债表");

        String[] titles = new String[12];
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Titles pad months below 10. For example, i=2 gives the year followed by 年03月, while i=10
        // gives 年11月.
        for (int i = 0; i < 12; i++) {
            titles[i] = mYear + (i < 9 ? "年0" : "年") + (i + 1) + "月";
        }
        scrollingTabsAdapter = new SlidingTabsAdapter(this, titles, R.layout.app_healthmanager_tabs);
        scrollTab.setAdapter(scrollingTabsAdapter, titles.length);
        // Calendar.MONTH is 0-based, which matches the strip index, so the current month starts
        // selected.
        scrollTab.setViewPage(month);
        // billDate must be set before the pager adapter below creates the fragments, because they
        // read it when they first load.
        setBillDate(month);
        mBack.setVisibility(View.VISIBLE);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        // The TabLayout's first child is the strip that holds the tab views, so dividers set on it
        // fall only between tabs.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.mipmap.layout_divider_vertical));
        viewPager.setAdapter(new TablayoutAdapters(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        tabLayout.getTabAt(0).select();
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
        scrollTab.setTabCallBack(new SlidingTabView.TabCallBack() {
            @Override
            public void onPageSelected(int position) {
                // billDate is updated before the reloads so both pages request the new month. A
                // page not yet created reads the new value when it is created.
                setBillDate(position);
                if (balanceFragment != null) {
                    balanceFragment.requestDate();
                }
                if (liabilitiesFragment != null) {
                    liabilitiesFragment.requestDate();
                }
            }
        });
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrows only step the strip; the strip's callback then does the reload.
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
     * Turns a 0-based strip position into yyyy-MM. For example, 0 gives the year plus -01, 8 gives
     * -09 and 11 gives -12.
     */
    private void setBillDate(int position) {
        int num = position + 1;
        if (num >= 10) billDate = mYear + "-" + num;
        else billDate = mYear + "-0" + num;
    }

    /**
     * Serves the asset page at position 0 and the liability page at every other position. Each
     * page is created once and stored in the activity's fields, which the month callback uses.
     */
    class TablayoutAdapters extends FragmentPagerAdapter {

        public TablayoutAdapters(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                if (null == balanceFragment) {
                    balanceFragment = new BalanceFragment();
                }
                return balanceFragment;
            }
            if (null == liabilitiesFragment) {
                liabilitiesFragment = new LiabilitiesFragment();
            }
            return liabilitiesFragment;
        }

        // 重建后两页由 FragmentManager 恢复、不经 getItem：在这里取回，换月份时才能刷新它们
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                balanceFragment = (BalanceFragment) fragment;
            } else {
                liabilitiesFragment = (LiabilitiesFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "资产" : "负债";
        }
    }
}
