/*
 * Shows cash-flow statement rows for one customer and one month of the current year in a
 * pull-to-refresh list. initView builds twelve month tabs, selects the current month, derives
 * billDate, wires the list to mDataList through CashAdapterFirstItem and makes the first request.
 * Selecting a tab and pulling down to refresh both call requestDate, which posts billDate and
 * customerId. MyHandle then replaces the contents of mDataList with the returned rows and notifies
 * the list. mDataList is the one list handed to the adapter and filled by the handler.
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
import com.example.caishui.main.account.adapter.CashAdapterFirstItem;
import com.example.caishui.main.account.bean.CashXjlBean;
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

@ContentView(R.layout.activity_cashliuliang)
public class CashLiuLiangActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    private ImageView mLeft;
    private ImageView mRight;
    SlidingTabView scrollTab;
    SlidingTabsAdapter scrollingTabsAdapter;
    /**
     * Fixed at the year read in initView, so every tab and every billDate stays inside that year.
     */
    private  int mYear=0;
    public String customerId  ="";
    private Handler mHandle = new MyHandle(this);
    // Selected month as yyyy-MM
    public String billDate="";
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private LRecyclerView mRecyclerView;
    /**
     * Handed to CashAdapterFirstItem at construction and afterwards only changed in place with
     * clear and add, never reassigned.
     */
    private List<CashXjlBean.DataBean> mDataList=new ArrayList<>();
    @Override
    protected void initView() {
        super.initView();
        // customerId stays empty when the extra is absent, and is then sent empty in every
        // request.
        if(getIntent().getStringExtra("customerId")!=null){
            customerId= getIntent().getStringExtra("customerId");
        }
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mBack = (ImageView) findViewById(R.id.iv_title_left);
        scrollTab = (SlidingTabView) findViewById(R.id.scroll_tab);
        mLeft=(ImageView) findViewById(R.id.iv_left);
        mRight=(ImageView)findViewById(R.id.iv_right);
        mTitle.setText("现金流量表");
        String[] title = new String[12];
        Calendar calendar=Calendar.getInstance();
        mYear=calendar.get(Calendar.YEAR);
        // Zero-based (January is 0), which matches the tab index passed to setViewPage.
        int mon=calendar.get(Calendar.MONTH);
        title[0] = mYear+"年01月";
        title[1] = mYear+"年02月";
        title[2] = mYear+"年03月";
        title[3] = mYear+"年04月";
        title[4] = mYear+"年05月";
        title[5] = mYear+"年06月";
        title[6] = mYear+"年07月";
        title[7] = mYear+"年08月";
        title[8] = mYear+"年09月";
        title[9] = mYear+"年10月";
        title[10] = mYear+"年11月";
        title[11] = mYear+"年12月";
        scrollingTabsAdapter = new SlidingTabsAdapter(this, title,R.layout.app_healthmanager_tabs);
        scrollTab.setAdapter(scrollingTabsAdapter, title.length);
        scrollTab.setViewPage(mon);
        // Builds yyyy-MM. For example, mon=9 gives num=10 and billDate mYear+"-10", while mon=0
        // gives num=1 and mYear+"-01".
        int num=mon+1;
        if(num>=10) billDate=mYear+"-"+String.valueOf(num);
        else billDate=mYear+"-0"+String.valueOf(num);
        scrollingTabsAdapter = new SlidingTabsAdapter(this, title,R.layout.app_healthmanager_tabs);
        scrollTab.setAdapter(scrollingTabsAdapter, title.length);
        mBack.setVisibility(View.VISIBLE);
        mRecyclerView=(LRecyclerView)findViewById(R.id.rl_cash);
        lRecyclerViewAdapter=new LRecyclerViewAdapter(new CashAdapterFirstItem(this,mDataList));
        LinearLayoutManager linearLayoutManager=  new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(lRecyclerViewAdapter);
        // The first fetch uses the billDate just derived for the current month.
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
        scrollTab. setTabCallBack(new SlidingTabView.TabCallBack() {
            @Override
            public void onPageSelected(int position) {
                // Same conversion as in initView: position 4 gives "-05" and position 11 gives
                // "-12".
                int num=position+1;
                if(num>=10) billDate=mYear+"-"+String.valueOf(num);
                else billDate=mYear+"-0"+String.valueOf(num);
                requestDate();
            }
        });
        // mRecyclerView is assigned in initView, so this listener needs initView to have run
        // first.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down reloads the currently selected month; it does not fetch another
                // page.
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
     * Posts {ip, param:{billDate, customerId}, token} and asks for a CashXjlBean reply sent to
     * mHandle with what 1. If building the body throws JSONException, the exception is only
     * printed and no request is sent.
     */
    public  void requestDate(){
        String url= HttpUrls.CASHXIANJINLIU.getUrl2();
        JSONObject jsonObject=new JSONObject();
        JSONObject jsonObject1=new JSONObject();
        try {
            jsonObject.put("billDate",billDate);
            jsonObject.put("customerId",customerId);
            jsonObject1.put("ip", MyApplication.IP);
            jsonObject1.put("param",jsonObject);
            jsonObject1.put("token",MyApplication.TOKEN);
            OkHttpUtils.doPost(CashLiuLiangActivity.this,url,jsonObject1.toString(), CashXjlBean.class,mHandle,1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Static with a weak reference, so pending replies do not keep the activity reachable. A reply
     * that arrives after the activity has been collected is ignored.
     */
    private static  class  MyHandle  extends Handler {
        private WeakReference<Activity> weakReference=null;
        public MyHandle(Activity activity){
            weakReference=new WeakReference<Activity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CashLiuLiangActivity activity=(CashLiuLiangActivity) weakReference.get();
            if (activity == null) return;
            switch (msg.what){
                case 1:
                    if(msg.obj==null) return;
                    CashXjlBean cashLiuBean=(CashXjlBean) msg.obj;
                    // Clearing first means each reply replaces the rows instead of appending to
                    // them. A reply whose data is null leaves the list empty.
                    activity.mDataList.clear();
                    // Called before the null check on the data, so the refresh state ends even
                    // when no rows came back.
                    activity.mRecyclerView.refreshComplete(1);
                    if(cashLiuBean.getData()!=null){
                        for(int i=0;i<cashLiuBean.getData().size();i++){
                            activity.mDataList.add( cashLiuBean.getData().get(i));
                        }
                    }
                    // The change is notified on the wrapping LRecyclerViewAdapter, which is the
                    // adapter set on the view.
                    activity.lRecyclerViewAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
