/*
 * Shows the receivables screen for one customer. initView builds twelve month tabs for the current
 * year, selects the current month and derives billDate. requestDate then posts billDate and
 * customerId, together with the session ip and token, as JSON. Selecting another tab recomputes
 * billDate from the tab index and requests again. Results come back through the static MyHandle,
 * which holds the activity weakly and passes a ZhangKuanBean to setValue, which fills four amount
 * fields. initListener uses views found in initView, so initView must run first.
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
import com.example.caishui.main.account.bean.ZhangKuanBean;
import com.example.caishui.util.slidingtab.SlidingTabView;
import com.example.caishui.util.slidingtab.SlidingTabsAdapter;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * 应收账款的二级界面
 */
@ContentView(R.layout.activity_yingshouzk)
public class YingszkActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle,mNcye,mMoqi,mFirstCq,mFirstMq;
    private ImageView mLeft,mRight;
    /**
     * Year captured once in initView. onPageSelected pairs it with the tab index, so every
     * billDate built later stays in that year.
     */
    private int mYear = 0;
    /**
     * Read from the launching Intent's "customerId" extra in initView and sent unchanged in every
     * request.
     */
    public String customerId = "";//客户ID
    /**
     * Created during field initialisation, so it already exists when initView calls requestDate.
     */
    private Handler mHandle = new MyHandle(this);
    SlidingTabView scrollTab; // 滑动卡
    SlidingTabsAdapter scrollingTabsAdapter;
    /**
     * Server month key in the form year, hyphen, two-digit month. Both the initial value and each
     * tab change zero-pad months below 10.
     */
    public String billDate = "";//日期


    @Override
    protected void initView() {
        super.initView();
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mBack = (ImageView) findViewById(R.id.iv_title_left);
        scrollTab = (SlidingTabView) findViewById(R.id.scroll_tab);
        mLeft = (ImageView) findViewById(R.id.iv_left);
        mRight = (ImageView) findViewById(R.id.iv_right);
        mNcye = (TextView) findViewById(R.id.tv_ncye);
        mMoqi = (TextView) findViewById(R.id.tv_moqi);
        mFirstCq = (TextView) findViewById(R.id.tv_first_cq);
        mFirstMq = (TextView) findViewById(R.id.tv_first_mq);
        mTitle.setText("应收账款");
        customerId = getIntent().getStringExtra("customerId");
        String[] tabs = new String[12];
        Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        mYear = year;
        // Calendar.MONTH counts from 0, so the increment gives 1 to 12, and setViewPage(month-1)
        // turns it back into the zero-based tab index.
        int month = calendar.get(Calendar.MONTH);
        month++;
        tabs[0] = String.valueOf(year)+"年01月";
        tabs[1] = String.valueOf(year)+"年02月";
        tabs[2] = String.valueOf(year)+"年03月";
        tabs[3] = String.valueOf(year)+"年04月";
        tabs[4] = String.valueOf(year)+"年05月";
        tabs[5] = String.valueOf(year)+"年06月";
        tabs[6] = String.valueOf(year)+"年07月";
        tabs[7] = String.valueOf(year)+"年08月";
        tabs[8] = String.valueOf(year)+"年09月";
        tabs[9] = String.valueOf(year)+"年10月";
        tabs[10] = String.valueOf(year)+"年11月";
        tabs[11] = String.valueOf(year)+"年12月";
        scrollingTabsAdapter = new SlidingTabsAdapter(this, tabs,R.layout.app_healthmanager_tabs);
        scrollTab.setAdapter(scrollingTabsAdapter, tabs.length);
        scrollTab.setViewPage(month-1);

       // Example: in March month is 3, which is below 10, so billDate ends in "-03". In November
       // it is 11 and billDate ends in "-11".
       if (month >= 10) {
           billDate = String.valueOf(year)+"-"+String.valueOf(month);
       } else {
           billDate = String.valueOf(year)+"-0"+String.valueOf(month);
       }
        //设置前头的显示
        mBack.setVisibility(View.VISIBLE);
        // Runs last, after customerId and billDate are set, because requestDate reads both.
        requestDate();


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

            // i is the zero-based tab position, so i+1 is the calendar month: tab 0 gives "-01"
            // and tab 11 gives "-12".
            @Override
            public void onPageSelected(int i) {
                /**
                 * 点击以后回调的事件，根据i来判断点击的事件
                 */
                if ((i + 1) >= 10) {
                    billDate = String.valueOf(mYear)+"-"+String.valueOf(i+1);
                } else {
                    billDate = String.valueOf(mYear)+"-0"+String.valueOf(i+1);
                }
                requestDate();
            }
        });
        //上一个
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrows only call into scrollTab. billDate is changed only in onPageSelected.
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

    /**
     * 请求服务器数据
     */
    public  void requestDate() {
        String url = HttpUrls.YINGFUZHANGKUAN.getUrl2();
        JSONObject json = new JSONObject();
        JSONObject jsonparam = new JSONObject();
        try {
            jsonparam.put("billDate", billDate);
            jsonparam.put("customerId", customerId);
            jsonparam.put("type","2");
            // The body nests the query under "param", next to the ip and token read from
            // MyApplication's static fields.
            json.put("ip", MyApplication.IP);
            json.put("param", jsonparam);
            json.put("token", MyApplication.TOKEN);
            // The trailing 1 matches the only message code MyHandle acts on, and there msg.obj is
            // cast to ZhangKuanBean, the class passed here.
            OkHttpUtils.doPost(this, url, json.toString(), ZhangKuanBean.class, mHandle, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

    }
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;
        public MyHandle(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns quietly when the activity has already been collected, so responses arriving
            // after that are dropped.
            YingszkActivity activity = (YingszkActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // A null payload leaves the displayed amounts as they were.
                    if (msg.obj != null) {
                        activity.setValue((ZhangKuanBean)msg.obj);
                    }
                    break;
            }
        }
    }

    //设置值
    private void setValue(ZhangKuanBean bean){
        //年初2
        mNcye.setText(bean.getData().getTotalYearBeginAmt());
        //期末
        mMoqi.setText(bean.getData().getTotalTerminalAmt());
        //child //第一层的
        mFirstCq.setText(bean.getData().getYearBeginAmt());//年初
        // setValue needs getData() to be non-null. The two total fields and the two first-level
        // fields are set directly from its values.
        mFirstMq.setText(bean.getData().getTerminalAmt());//期末

    }
}
