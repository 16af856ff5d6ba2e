/*
 * Shows a month-by-month list of profit rows for one customer, fetched from the server. A strip of
 * twelve month tabs for the current year drives it: selecting a tab, pressing an arrow or pulling
 * to refresh rebuilds billDate and calls requestDate. requestDate posts a JSON request whose reply
 * reaches MyHandle. MyHandle then replaces the contents of mDataList, the list shared with the
 * recycler adapter, and redraws it. initView must run before initListener, because the listeners
 * attach to views that initView looks up.
 */
package com.example.caishui.main.account.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.caishui.BaseActivity;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.account.adapter.ProfitAdapterFirstItem;
import com.example.caishui.main.account.bean.ProfitBean;
import com.example.caishui.util.slidingtab.SlidingTabView;
import com.example.caishui.util.slidingtab.SlidingTabsAdapter;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_profit)
public class ProfitActivity extends BaseActivity {
    private TextView mTitle;
    private ImageView mLeft;        // 左边月份

    private ImageView mRight;       // 右边月

    /**
     * Year taken from the device clock in initView; every billDate built later reuses it, so the
     * tabs never cross into another year.
     */
    private int mYear = 0;
    SlidingTabView scrollTab;
    SlidingTabsAdapter scrollingTabsAdapter;
    private LRecyclerView mRecyclerView;

    /**
     * Stays empty when the launching intent carries no customerId extra, and is sent as is in that
     * case.
     */
    public String customerId = "";
    /**
     * Made in a field initializer, so it exists before initView calls requestDate.
     */
    private Handler mHandle = new MyHandle(this);
    LRecyclerViewAdapter lRecyclerViewAdapter;

    @Override
    protected void initListener() {
        super.initListener();

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The position is zero-based and becomes the one-based month with a leading zero below 10.
        // For example, position 8 gives month 9 and billDate "<year>-09", while position 9 gives
        // "<year>-10".
        scrollTab.setTabCallBack(new SlidingTabView.TabCallBack() {
            @Override
            public void onPageSelected(int position) {
                int month = position + 1;
                if (month >= 10) {
                    billDate = String.valueOf(mYear) + "-" + String.valueOf(month);
                } else {
                    billDate = String.valueOf(mYear) + "-0" + String.valueOf(month);
                }
                requestDate();
            }
        });
        // The arrows only move the tab strip; the strip's own page change then reaches the
        // callback above, which reloads the data.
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
        // Pull-to-refresh reloads the month that billDate already holds, without changing it.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestDate();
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
        // Reading the extra twice is harmless; the check keeps the empty default when the extra is
        // absent.
        if (getIntent().getStringExtra("customerId") != null) {
            customerId = getIntent().getStringExtra("customerId");
        }
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mBack = (ImageView) findViewById(R.id.iv_title_left);

        scrollTab = (SlidingTabView) findViewById(R.id.scroll_tab);
        mLeft = (ImageView) findViewById(R.id.iv_left);
        mRight = (ImageView) findViewById(R.id.iv_right);
        mRecyclerView = (LRecyclerView) findViewById(R.id.rl_lrb);
        // The adapter gets the same mDataList instance that the handler clears and refills, so the
        // list must be changed in place and never reassigned.
        lRecyclerViewAdapter = new LRecyclerViewAdapter(new ProfitAdapterFirstItem(this, mDataList));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(lRecyclerViewAdapter);

        mTitle.setText("利润表");
        String TITLES[] = new String[12];
        Calendar currentTime = Calendar.getInstance();
        mYear = currentTime.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so this value is already the tab index; 1 is added only
        // when formatting billDate.
        int month = currentTime.get(Calendar.MONTH);
        TITLES[0] = String.valueOf(mYear) + "年01月";
        TITLES[1] = String.valueOf(mYear) + "年02月";
        TITLES[2] = String.valueOf(mYear) + "年03月";
        TITLES[3] = String.valueOf(mYear) + "年04月";
        TITLES[4] = String.valueOf(mYear) + "年05月";
        TITLES[5] = String.valueOf(mYear) + "年06月";
        TITLES[6] = String.valueOf(mYear) + "年07月";
        TITLES[7] = String.valueOf(mYear) + "年08月";
        TITLES[8] = String.valueOf(mYear) + "年09月";
        TITLES[9] = String.valueOf(mYear) + "年10月";
        TITLES[10] = String.valueOf(mYear) + "年11月";
        TITLES[11] = String.valueOf(mYear) + "年12月";

        scrollingTabsAdapter = new SlidingTabsAdapter(this, TITLES, R.layout.app_healthmanager_tabs);
        scrollTab.setAdapter(scrollingTabsAdapter, TITLES.length);
        // Opens on the current month, and billDate is set to match. The strip may not fire the
        // callback for this, so the first request is sent explicitly at the end.
        scrollTab.setViewPage(month);
        if (month + 1>= 10) {
            billDate = String.valueOf(mYear) + "-" + String.valueOf(month + 1 );
        } else {
            billDate = String.valueOf(mYear) + "-0" + String.valueOf(month + 1 );
        }
        mBack.setVisibility(View.VISIBLE);

        requestDate();
    }

    /**
     * Field initializers run before any method, so this list is non-null by the time initView
     * hands it to the adapter.
     */
    private List<ProfitBean.DataBean> mDataList = new ArrayList<>();
    public String billDate = "";

    /**
     * Wraps billDate, customerId and the integer type 1 in a "param" object, alongside the shared
     * ip and token. The reply is parsed as ProfitBean and arrives as message 1 on mHandle.
     */
    public void requestDate() {
        String url = HttpUrls.LIRUNBIAO.getUrl2();
        JSONObject jsonObject = new JSONObject();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("billDate", billDate);
            paramObject.put("customerId", customerId);
            paramObject.put("type", 1);
            jsonObject.put("ip", MyApplication.IP);
            jsonObject.put("param", paramObject);
            jsonObject.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(ProfitActivity.this, url, jsonObject.toString(), ProfitBean.class, mHandle, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, with a weak reference, so a pending reply does not keep a closed activity in memory.
     * Once the activity has been collected, the message is dropped.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProfitActivity profitActivity = (ProfitActivity) weakReference.get();
            if (profitActivity == null) return;
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        ProfitBean profitBean = (ProfitBean) msg.obj;
                        // Clearing first means the rows of the previous month never mix with the
                        // new ones. Stopping the refresh indicator happens before the copy, so it
                        // ends even if the copy loop throws.
                        profitActivity.mDataList.clear();
                        profitActivity.mRecyclerView.refreshComplete(1);
                        for (int i = 0; i < profitBean.getData().size(); i++) {
                            profitActivity.mDataList.add(profitBean.getData().get(i));
                        }
                        // Notifies the wrapping LRecyclerViewAdapter rather than the inner
                        // adapter, so the list redraws with the new rows.
                        profitActivity.lRecyclerViewAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
}
