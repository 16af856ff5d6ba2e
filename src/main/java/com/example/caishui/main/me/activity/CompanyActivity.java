/*
 * Shows the user's companies as two swipeable tabs, create and invite, each backed by a fragment
 * created once and then reused. When no user id is stored it sets isMyFragment and opens
 * LoginActivity instead of building the tabs, so the views on this screen stay unwired.
 */
package com.example.caishui.main.me.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.caishui.BaseActivity;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.main.me.fragment.CreateFragment;
import com.example.caishui.main.me.fragment.InvidateFragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_company)
public class CompanyActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CreateFragment createFragment;
    private InvidateFragment invidateFragment;

    @Override
    protected void initView() {
        super.initView();

        // An empty global ID means no user is signed in; then only the login screen is started.
        if (MyApplication.ID.isEmpty()) {
            MyApplication.isMyFragment = true;
            startActivity(new Intent(this, LoginActivity.class));
        }else{
            findViewById(R.id.iv_title_left).setOnClickListener(this);
            TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
            toolbarTitle.setText("我的公司");
            tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            viewPager = (ViewPager) findViewById(R.id.mViewPager);

            // The first child of the TabLayout is the strip holding the tab views. Vertical
            // dividers are drawn between the tabs, 50 px short of each edge.
            LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
            linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.mipmap.layout_divider_vertical));
            linearLayout.setDividerPadding(50);

            // Once linked to the pager, the tabs take their titles from getPageTitle, and page 0
            // is selected explicitly.
            viewPager.setAdapter(new CompanyActivity.TablayoutAdapters(getSupportFragmentManager()));
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setCurrentItem(0);
            tabLayout.getTabAt(0).select();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * Two fixed pages. Each fragment is created the first time it is requested and then reused
     * from the activity fields.
     */
    class TablayoutAdapters extends FragmentPagerAdapter {

        public TablayoutAdapters(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    notifyDataSetChanged();
                    if (createFragment == null) {
                        createFragment = new CreateFragment();
                    }
                    fragment = createFragment;
                    break;
                case 1:
                    notifyDataSetChanged();
                    if (invidateFragment == null) {
                        invidateFragment = new InvidateFragment();
                    }
                    fragment = invidateFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle; getItem returns null for a
            // position outside 0..1.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title = "";
            switch (position) {
                case 0:
                    title = "创建";
                    break;
                case 1:
                    title = "邀请";
                    break;
            }
            return title;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled, and it delegates to onBackPressed.
        switch (v.getId()) {
            case R.id.iv_title_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
