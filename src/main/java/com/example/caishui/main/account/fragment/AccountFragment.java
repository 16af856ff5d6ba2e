/*
 * Shows a monthly income and expense summary for a company the user picks. It also opens a set of
 * report screens for that company. initView builds twelve month tabs for the current year, sets
 * billDate to the current month and starts a chain of requests through the shared MyHandler. The
 * company list reply (what 1) triggers the invited-company request (what 2). That reply picks the
 * default company and calls requestData, whose reply (what 3) fills the three amount fields. Each
 * call to requestData also reloads the embedded WebView with the same customerId and billDate. Any
 * later change of month tab or company calls requestData again.
 */
package com.example.caishui.main.account.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.caishui.BaseFragment;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.account.activity.BalanceSheetActivity;
import com.example.caishui.main.account.activity.CashLiuActivity;
import com.example.caishui.main.account.activity.CashLiuLiangActivity;
import com.example.caishui.main.account.activity.JingLrActivity;
import com.example.caishui.main.account.activity.KemuYebActivity;
import com.example.caishui.main.account.activity.MxZhangActivity;
import com.example.caishui.main.account.activity.NaShuiActivity;
import com.example.caishui.main.account.activity.ProfitActivity;
import com.example.caishui.main.account.activity.PzpjActivity;
import com.example.caishui.main.account.activity.YingfzkActivity;
import com.example.caishui.main.account.activity.YingszkActivity;
import com.example.caishui.main.account.activity.ZZhangActivity;
import com.example.caishui.main.account.bean.AccountBean;
import com.example.caishui.main.me.activity.LoginActivity;
import com.example.caishui.main.me.bean.CreateBean;
import com.example.caishui.util.slidingtab.SlidingTabView;
import com.example.caishui.util.slidingtab.SlidingTabsAdapter;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountFragment extends BaseFragment implements View.OnClickListener {
    SlidingTabView scrollTab;
    SlidingTabsAdapter scrollingTabsAdapter;
    private TextView mMonthLr, mSr, mZc;
    private WebView mWvAccount;
    private ImageView mLeft, mRight;
    private LinearLayout mLoad;
    private ListView mListView;
    private GsAdapter gsAdapter;
    private TextView mTitle;
    /**
     * True while the company dropdown list is visible. The title click and the mLoad click both
     * toggle it, and picking a company resets it to false.
     */
    private boolean isLoad = false;
    /**
     * Set once in initView from the device clock. Every tab title and every billDate string uses
     * it, so the tabs only ever cover the current calendar year.
     */
    private int mYear = 0;

    /**
     * Company id sent in every month request, in the WebView URL and as the "customerId" extra for
     * each report screen. It is set to an empty string whenever the placeholder company is chosen.
     */
    private String customerId = "" ;
    private LinearLayout mRoot;

    /**
     * The same list instance is handed to GsAdapter, so adding to or clearing it here and then
     * calling notifyDataSetChanged is what updates the dropdown.
     */
    private List<CreateBean.DataBean.ListBean> mCompanylist = new ArrayList<>();

    /**
     * Receives every OkHttpUtils.doPost reply. The what code passed to doPost decides which case
     * runs below.
     */
    private Handler handler = new MyHandler(this) ;
    /**
     * Static and holding only a weak reference, so a queued message does not keep a destroyed
     * fragment alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Fragment> weakReference = null ;

        public MyHandler(Fragment fragment) {
            weakReference = new WeakReference<Fragment>(fragment) ;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AccountFragment fragment = (AccountFragment)weakReference.get() ;
            // The fragment may already be collected when a late reply arrives, and then the
            // message is dropped.
            if (fragment == null) return;

            switch (msg.what) {
                // Reply to requestCtCompany. The list is cleared first so repeated refreshes from
                // ll_flash do not pile up duplicate companies.
                case 1:
                    if (msg.obj != null) {
                        final CreateBean mCreateBean = (CreateBean) msg.obj;
                        fragment.mCompanylist.clear();
                        // With an empty MyApplication.ID, a placeholder company with an empty
                        // customerId is added and loaded at once. This happens before and
                        // regardless of the reply code.
                        if (MyApplication.ID.equals("") || MyApplication.ID.isEmpty()) {
                            CreateBean.DataBean.ListBean mListBean1 = new CreateBean.DataBean.ListBean();
                            mListBean1.setCompanyName("演示公司");
                            fragment. mCompanylist.add(mListBean1);
                            fragment.mTitle.setText(fragment.mCompanylist.get(0).getCompanyName());
                            fragment.customerId = "";
                            fragment.requestData();
                        }
                        // Only a 200 reply shows the content and hides the error layout. Any other
                        // code leaves both views as they were.
                        if (mCreateBean.getCode() == 200) {
                            fragment.mRoot.setVisibility(View.VISIBLE);
                            fragment.mLlError.setVisibility(View.GONE);
                            for (int i = 0; i < mCreateBean.getData().getList().size(); i++) {
                                fragment.mCompanylist.add(mCreateBean.getData().getList().get(i));
                            }
                            // If neither the ID branch nor the server added anything, the
                            // placeholder entry is used, so the dropdown and title are never left
                            // empty.
                            if (fragment.mCompanylist.size() == 0) {
                                CreateBean.DataBean.ListBean mListBean1 = new CreateBean.DataBean.ListBean();
                                mListBean1.setCompanyName("演示公司");
                                fragment.mCompanylist.add(mListBean1);
                                fragment.customerId = "";
                                fragment.mTitle.setText(fragment.mCompanylist.get(0).getCompanyName());
                                fragment.requestData();
                            }
                            fragment.gsAdapter.notifyDataSetChanged();
                            // The invited-company request is only made after a successful company
                            // list. Its reply then adds to the same list.
                            fragment.requestInvateCompany();
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        final CreateBean mCreateBean = (CreateBean) msg.obj;
                        if (mCreateBean.getCode() == 200) {
                            // Invited companies are appended after the companies already in the
                            // list, not replacing them.
                            fragment.mCompanylist.addAll(mCreateBean.getData().getList());
                            // The whole list is scanned, so if several entries have isDefault "1",
                            // the last one wins the title and customerId. If none has it, the
                            // earlier choice stays.
                            for (int i = 0; i < fragment.mCompanylist.size(); i++) {
                                if ("1".equals(fragment.mCompanylist.get(i).getIsDefault())) {
                                    fragment.mTitle.setText(fragment.mCompanylist.get(i).getCompanyName());
                                    fragment.customerId = fragment.mCompanylist.get(i).getCompanyId();
                                }
                            }
                            fragment.gsAdapter.notifyDataSetChanged();
                            // Reloads the month figures and the WebView for whichever company the
                            // scan left selected.
                            fragment.requestData();
                        }
                    }
                    break;
                case 3:
                    if (msg.obj != null) {
                        final AccountBean mAccountBean = (AccountBean) msg.obj;
                        // Reply to requestData, which writes the three amounts into the header
                        // text views.
                        fragment.setValue(mAccountBean);
                    }
                    break;
                // Hides the content and shows the error layout. The ll_flash click, set up in
                // initView, starts the company requests again.
                case 10:
                    fragment.mRoot.setVisibility(View.GONE);
                    fragment.mLlError.setVisibility(View.VISIBLE);
                    break;

            }

        }
    }


    /**
     * Shows a full-width, centred dialog that cannot be dismissed by touching outside it. After
     * 3000 ms it opens LoginActivity, dismisses the dialog and finishes the host activity.
     */
    private void showDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        View inflate = LayoutInflater.from(context).inflate(R.layout.zh_bd, null, false);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        tv_content.setText("您的账号已在其他设备登录");
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        dialog.setCanceledOnTouchOutside(false);
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setGravity(Gravity.CENTER);
        dialog.show();


        // Posted on the fragment's handler. The Runnable runs on the main thread and calls
        // getActivity() when it fires.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                dialog.dismiss();
                getActivity().finish();
            }
        }, 3000);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_jk;
    }

    @Override
    protected void initListener() {
        super.initListener();
        scrollTab.setTabCallBack(new SlidingTabView.TabCallBack() {
            @Override
            public void onPageSelected(int position) {
                // Tab positions are zero-based, so they are shifted to a month number and
                // zero-padded. Position 8 becomes 9 and gives "-09", while position 9 becomes 10
                // and gives "-10".
                position++;
                if (position >= 10) {
                    billDate = String.valueOf(mYear) + "-" + String.valueOf(position);
                } else {
                    billDate = String.valueOf(mYear) + "-0" + String.valueOf(position);
                }

                requestData();
            }
        });

        // The arrow buttons only move the tab strip. The resulting page change reaches
        // onPageSelected, which updates billDate and reloads.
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
        // Both the ll_load row and the title text toggle the same dropdown through isLoad, so they
        // always agree on whether the list is open.
        mLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoad) {
                    mListView.setVisibility(View.VISIBLE);
                    isLoad = true;
                } else {
                    mListView.setVisibility(View.GONE);
                    isLoad = false;
                }
            }
        });
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoad) {
                    mListView.setVisibility(View.VISIBLE);
                    isLoad = true;
                } else {
                    mListView.setVisibility(View.GONE);
                    isLoad = false;
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mCompanylist directly, because GsAdapter renders that same
                // list in order.
                mTitle.setText(mCompanylist.get(position).getCompanyName());
                mListView.setVisibility(View.GONE);
                isLoad = false;
                customerId = mCompanylist.get(position).getCompanyId();
                requestData();
            }
        });
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        scrollTab = rootView.findViewById(R.id.scroll_tab);
        mWvAccount = (WebView) rootView.findViewById(R.id.wv_account);
        mLeft = (ImageView) rootView.findViewById(R.id.iv_left);
        mRight = (ImageView) rootView.findViewById(R.id.iv_right);
        mLoad = (LinearLayout) rootView.findViewById(R.id.ll_load);
        mListView = (ListView) rootView.findViewById(R.id.lv_gs);
        mTitle = (TextView) rootView.findViewById(R.id.tv_gs);
        mLlError = (LinearLayout) rootView.findViewById(R.id.ll_error);


        mMonthLr = (TextView) rootView.findViewById(R.id.tv_month_lr);
        mSr = (TextView) rootView.findViewById(R.id.tv_sr);
        mZc = (TextView) rootView.findViewById(R.id.tv_zc);

        // Calendar.MONTH is zero-based, so month is a tab index here. In March it is 2, which
        // selects the third tab.
        String[] titles = new String[12];
        Calendar ca = Calendar.getInstance();//获取系统当前时间
        mYear = ca.get(Calendar.YEAR);//获取年份
        int month = ca.get(Calendar.MONTH);//获取月份

        titles[0] = String.valueOf(mYear) + "年01月";
        titles[1] = String.valueOf(mYear) + "年02月";
        titles[2] = String.valueOf(mYear) + "年03月";
        titles[3] = String.valueOf(mYear) + "年04月";
        titles[4] = String.valueOf(mYear) + "年05月";
        titles[5] = String.valueOf(mYear) + "年06月";
        titles[6] = String.valueOf(mYear) + "年07月";
        titles[7] = String.valueOf(mYear) + "年08月";
        titles[8] = String.valueOf(mYear) + "年09月";
        titles[9] = String.valueOf(mYear) + "年10月";
        titles[10] = String.valueOf(mYear) + "年11月";
        titles[11] = String.valueOf(mYear) + "年12月";

        scrollingTabsAdapter = new SlidingTabsAdapter(getActivity(), titles, R.layout.app_healthmanager_tabs);
        scrollTab.setAdapter(scrollingTabsAdapter, titles.length);

        scrollTab.setViewPage(month);
        // Converts the zero-based index to a month number for billDate. Index 2 gives 3, and
        // billDate becomes the year followed by "-03".
        month = month + 1;
        if (month >= 10) {
            billDate = String.valueOf(mYear) + "-" + String.valueOf(month);
        } else {
            billDate = String.valueOf(mYear) + "-0" + String.valueOf(month);
        }

        // Lets the user retry loading companies, for example from the error layout shown by
        // handler case 10.
        rootView.findViewById(R.id.ll_flash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCtCompany() ;
            }
        });
        mRoot = (LinearLayout) rootView.findViewById(R.id.rl_root);

        rootView.findViewById(R.id.ll_zcfzb).setOnClickListener(this);
        rootView.findViewById(R.id.ll_lrb).setOnClickListener(this);
        rootView.findViewById(R.id.ll_xjllb).setOnClickListener(this);
        rootView.findViewById(R.id.ll_cashl).setOnClickListener(this);
        rootView.findViewById(R.id.ll_jlr).setOnClickListener(this);
        rootView.findViewById(R.id.ll_yszk).setOnClickListener(this);
        rootView.findViewById(R.id.ll_yfzk).setOnClickListener(this);
        rootView.findViewById(R.id.ll_nsb).setOnClickListener(this);
        rootView.findViewById(R.id.ll_kmyeb).setOnClickListener(this);
        rootView.findViewById(R.id.ll_zz).setOnClickListener(this);
        rootView.findViewById(R.id.ll_mxz).setOnClickListener(this);
        rootView.findViewById(R.id.ll_pzpj).setOnClickListener(this);
        // The adapter is created before the first company request so the handler can call
        // notifyDataSetChanged on it.
        gsAdapter = new GsAdapter(mCompanylist, getActivity());
        mListView.setAdapter(gsAdapter);



        // Starts the what 1 → what 2 → what 3 chain. The handler later sets customerId, updates
        // the title and calls requestData.
        requestCtCompany() ;
        // Configures the WebView and loads the page with whatever customerId and billDate hold at
        // this moment.
        initSetting("https://h5.tax-app.example/bill2.html?companyID="+ customerId+"&time="+billDate);
    }


    /**
     * Each report tile opens its own activity with the currently selected customerId as an extra.
     * Clicks on unlisted views fall through and do nothing.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null ;
        switch (view.getId()) {
            case R.id.ll_zcfzb:
                intent = new Intent(getActivity(), BalanceSheetActivity.class);
                intent.putExtra("customerId", customerId) ;
                startActivity(intent);
                break;
            case R.id.ll_lrb:
                intent = new Intent(getActivity(), ProfitActivity.class);
                intent.putExtra("customerId", customerId) ;
                startActivity(intent);
                break;

            case R.id.ll_xjllb:
                intent = new Intent(getActivity(), CashLiuLiangActivity.class);
                intent.putExtra("customerId", customerId) ;
                startActivity(intent);
                break;

            case R.id.ll_cashl:
                intent = new Intent(getActivity(), CashLiuActivity.class);
                intent.putExtra("customerId", customerId) ;
                startActivity(intent);
                break;

            case R.id.ll_jlr:
                intent = new Intent(getActivity(), JingLrActivity.class);
                intent.putExtra("customerId", customerId) ;
                startActivity(intent);
                break;
            case R.id.ll_yszk:
                intent = new Intent(getActivity(), YingszkActivity.class);
                intent.putExtra("customerId", customerId) ;
                startActivity(intent);
                break;
            case R.id.ll_yfzk:
                intent = new Intent(getActivity(), YingfzkActivity.class);
                intent.putExtra("customerId", customerId) ;
                startActivity(intent);
                break;
            case R.id.ll_nsb:
                intent = new Intent(getActivity(), NaShuiActivity.class);
                intent.putExtra("customerId", customerId) ;
                startActivity(intent);
                break;
            case R.id.ll_kmyeb:
                intent = new Intent(getActivity(), KemuYebActivity.class);
                intent.putExtra("customerId", customerId) ;
                startActivity(intent);
                break;
            case R.id.ll_zz:
                intent = new Intent(getActivity(), ZZhangActivity.class);
                intent.putExtra("customerId", customerId) ;
                startActivity(intent);
                break;
            case R.id.ll_mxz:
                intent = new Intent(getActivity(), MxZhangActivity.class);
                intent.putExtra("customerId", customerId) ;
                startActivity(intent);
                break;
            case R.id.ll_pzpj:
                intent = new Intent(getActivity(), PzpjActivity.class);
                intent.putExtra("customerId", customerId) ;
                startActivity(intent);
                break;
        }
    }


    /**
     * Requests the user's companies as one page of up to 10000 entries. The body wraps the param
     * object together with the app-wide ip and token. The reply comes back to the handler as a
     * CreateBean with what 1.
     */
    private void requestCtCompany() {
        String Url = HttpUrls.QUERYCOMPANYLIST.getUrl();
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject.put("pageNo", 1);
            // Sent as the string "10000" while pageNo is the number 1. The two value types differ
            // in the JSON.
            jsonObject.put("pageSize", "10000");
            jsonObject.put("userId", MyApplication.ID);
            jsonObject1.put("ip", MyApplication.IP);
            jsonObject1.put("param", jsonObject);
            jsonObject1.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(getActivity(), Url, jsonObject1.toString(), CreateBean.class, handler, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request body as requestCtCompany, sent to the invited-company endpoint. The reply comes
     * back as a CreateBean with what 2.
     */
    private void requestInvateCompany() {
        String Url = HttpUrls.INVITATECOMPANY.getUrl();
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject.put("pageNo", 1);
            jsonObject.put("pageSize", "10000");
            jsonObject.put("userId", MyApplication.ID);
            jsonObject1.put("ip", MyApplication.IP);
            jsonObject1.put("param", jsonObject);
            jsonObject1.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(getActivity(), Url, jsonObject1.toString(), CreateBean.class, handler, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reloads both month views for the current customerId and billDate. The WebView is pointed at
     * the new URL immediately, and the summary amounts arrive later through handler case 3.
     */
    private void requestData() {
        String Url = HttpUrls.MONTHLIRUN.getUrl2();
        mWvAccount.loadUrl("https://h5.tax-app.example/bill2.html?companyID=" + customerId + "&time=" + billDate);
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject.put("billDate", billDate);
            jsonObject.put("customerId", customerId);
            jsonObject1.put("ip", MyApplication.IP);
            jsonObject1.put("param", jsonObject);
            jsonObject1.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(getActivity(), Url, jsonObject1.toString(), AccountBean.class, handler, 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the three amount strings from the reply straight into the header views, with no
     * formatting.
     */
    private void setValue(AccountBean mAccountBean) {
        mMonthLr.setText(mAccountBean.getData().getProfitAmt());
        mSr.setText(mAccountBean.getData().getIncomeAmt());
        mZc.setText(mAccountBean.getData().getExpenditureAmt());
    }


    /**
     * Dropdown adapter over the shared company list. Each row shows only the company name.
     */
    private class GsAdapter extends BaseAdapter {
        private Context context;
        private List<CreateBean.DataBean.ListBean> mList;

        public GsAdapter(List<CreateBean.DataBean.ListBean> mList, Context context) {
            this.context = context;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is offered, and the name text is reset
            // on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.TextView);
            textView.setText(mList.get(position).getCompanyName());
            return convertView;
        }
    }


    /**
     * Enables JavaScript, DOM storage, database and app cache, with an unbounded cache size and
     * wide-viewport overview layout. It then loads the URL and creates and syncs the cookie
     * manager.
     */
    private void initSetting(String Url){
        WebSettings setting = mWvAccount.getSettings();
        setting.setAllowFileAccess(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        setting.setUseWideViewPort(true);
        setting.setSupportMultipleWindows(false);
        setting.setLoadWithOverviewMode(true);
        setting.setAppCacheEnabled(true);
        setting.setDatabaseEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setJavaScriptEnabled(true);
        setting.setGeolocationEnabled(true);
        //最大缓存
        setting.setAppCacheMaxSize(Long.MAX_VALUE);
        setting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWvAccount.loadUrl(Url);
        //设置Cookie
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager instance = CookieSyncManager.getInstance();
        instance.sync();
        mWvAccount.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning false lets the WebView load every link itself instead of handing it to
                // another app.
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView,
                                                              WebResourceRequest webResourceRequest) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

        });
    }

}
