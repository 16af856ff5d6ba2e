/*
 * Shows one month's net profit, income and expenditure for a customer, with the month picked from
 * a strip of the current year's months. Each selection rewrites billDate and calls requestDate.
 * requestDate posts a JSON request through OkHttpUtils with this activity's handler and message
 * code 1. The reply arrives as an AccountBean in MyHandle, which writes the three figures into
 * their views. Because the handler holds the activity only weakly, a reply that arrives after the
 * activity is gone is dropped.
 */
package com.example.caishui.main.account.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.caishui.BaseActivity;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.account.bean.AccountBean;
import com.example.caishui.util.slidingtab.SlidingTabView;
import com.example.caishui.util.slidingtab.SlidingTabsAdapter;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * 净利润：所选月份的净利润、收入、支出（MONTHLIRUN）。
 */
@ContentView(R.layout.activity_jinglr)
public class JingLrActivity extends BaseActivity {
    private TextView mTitle;
    private ImageView mLeft;
    private ImageView mRight;
    private TextView mJlr;
    private TextView mSr;
    private TextView mZc;
    SlidingTabView scrollTab;
    SlidingTabsAdapter scrollingTabsAdapter;
    private int mYear = 0;
    /**
     * Stays empty unless the intent carries a customerId, and is sent as it is in each request.
     */
    public String customerId = "";
    /**
     * Created along with the activity. OkHttpUtils delivers replies to it as message 1.
     */
    private Handler mHandle = new MyHandle(this);
    // Selected month as yyyy-MM
    public String billDate = "";

    @Override
    protected void initView() {
        super.initView();
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mBack = (ImageView) findViewById(R.id.iv_title_left);
        scrollTab = (SlidingTabView) findViewById(R.id.scroll_tab);
        mLeft = (ImageView) findViewById(R.id.iv_left);
        mRight = (ImageView) findViewById(R.id.iv_right);
        mJlr = (TextView) findViewById(R.id.tv_month_lr);
        mSr = (TextView) findViewById(R.id.tv_sr);
        mZc = (TextView) findViewById(R.id.tv_zc);
        mTitle.setText("净利润");
        // Read before requestDate runs at the end of initView, so the first request already
        // carries the customer.
        if (getIntent().getStringExtra("customerId") != null) {
            customerId = getIntent().getStringExtra("customerId");
        }
        String[] title = new String[12];
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        int mon = calendar.get(Calendar.MONTH);
        for (int i = 0; i < 12; i++) {
            title[i] = mYear + (i < 9 ? "年0" : "年") + (i + 1) + "月";
        }
        scrollingTabsAdapter = new SlidingTabsAdapter(this, title, R.layout.app_healthmanager_tabs);
        scrollTab.setAdapter(scrollingTabsAdapter, title.length);
        // The 0-based month index matches the strip position, so the current month starts selected
        // and its figures load first.
        scrollTab.setViewPage(mon);
        setBillDate(mon);
        mBack.setVisibility(View.VISIBLE);

        // First load, for the current month. Later loads come only from the strip callback.
        requestDate();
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
                // billDate is set first so the request carries the newly picked month.
                setBillDate(position);
                requestDate();
            }
        });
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

    /**
     * Turns a 0-based strip position into yyyy-MM. For example, position 8 gives -09 and position
     * 9 gives -10.
     */
    private void setBillDate(int position) {
        int num = position + 1;
        if (num >= 10) billDate = mYear + "-" + num;
        else billDate = mYear + "-0" + num;
    }

    /**
     * The body is shaped as {"ip", "param": {"billDate", "customerId"}, "token"}. IP and token are
     * read from MyApplication at call time, so a changed token applies to the next request. A
     * JSONException only prints a stack trace and sends nothing.
     */
    public void requestDate() {
        String url = HttpUrls.MONTHLIRUN.getUrl2();
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject.put("billDate", billDate);
            jsonObject.put("customerId", customerId);
            jsonObject1.put("ip", MyApplication.IP);
            jsonObject1.put("param", jsonObject);
            jsonObject1.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(JingLrActivity.this, url, jsonObject1.toString(), AccountBean.class, mHandle, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, with a weak reference, so a pending reply does not keep a finished activity in
     * memory.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JingLrActivity activity = (JingLrActivity) weakReference.get();
            // The activity has already been collected, so the reply is ignored.
            if (activity == null) return;
            switch (msg.what) {
                case 1:
                    // A null reply, or a reply without data, leaves the previous figures on
                    // screen.
                    if (msg.obj == null) return;
                    AccountBean accountBean = (AccountBean) msg.obj;
                    if (accountBean.getData() == null) return;
                    activity.mJlr.setText(accountBean.getData().getProfitAmt());
                    activity.mSr.setText(accountBean.getData().getIncomeAmt());
                    activity.mZc.setText(accountBean.getData().getExpenditureAmt());
                    break;
            }
        }
    }
}
