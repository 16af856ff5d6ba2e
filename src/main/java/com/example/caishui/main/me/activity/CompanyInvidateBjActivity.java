/*
 * Shows the CompanyBjActivity company screen as read-only. The parent first builds the views and
 * listeners. This class then disables the inputs, hides the confirm button and clears the clicks
 * on three rows.
 */
package com.example.caishui.main.me.activity;

import android.view.View;

import com.example.caishui.R;

import org.xutils.view.annotation.ContentView;

/**
 * 邀请我看账的企业：COMPANYDETAIL 的内容，只读。
 */
@ContentView(R.layout.activity_company_detail)
public class CompanyInvidateBjActivity extends CompanyBjActivity {

    @Override
    protected void initView() {
        // The parent call comes first, so the inherited views it uses are in place before they are
        // locked or hidden below.
        super.initView();
        mTitle.setText("企业详情");
        mEtQymc.setEnabled(false);
        mEtSzzw.setEnabled(false);
        mCbMoren.setEnabled(false);
        mTvQueding.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // These run after super.initListener(), so any listener the parent put on these three rows
        // is replaced with null and the rows do nothing when tapped.
        findViewById(R.id.rl_sshy).setOnClickListener(null);
        findViewById(R.id.rl_qygm).setOnClickListener(null);
        findViewById(R.id.rl_dz).setOnClickListener(null);
    }
}
