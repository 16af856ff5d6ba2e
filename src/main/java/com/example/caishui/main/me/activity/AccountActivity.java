/*
 * Shows the signed-in user's balance in a list header, with a paged list of account detail entries
 * below it. requestData and requestDataDetail post a JSON envelope of ip, token and a param
 * object, and pass mHandle with what codes 1 and 2. MyHandle then fills the header, replaces or
 * appends rows, and updates paging from the server's count and page size. page is shared by the
 * refresh, load-more, retry and resume paths, and each of them sets it before calling
 * requestDataDetail. A code of 40002 on either reply clears the saved login, shows a notice and
 * moves to LoginActivity after three seconds.
 */
package com.example.caishui.main.me.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.caishui.BaseActivity;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.me.adapter.AccountActivityAdapter;
import com.example.caishui.main.me.bean.AccountBean;
import com.example.caishui.main.me.bean.AccountDetailBean;
import com.example.caishui.util.SharedPreferencesUtil;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.thuongnh.zprogresshud.ZProgressHUD;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_account)
public class AccountActivity extends BaseActivity implements View.OnClickListener {
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter adapter;
    /**
     * These are the rows given to AccountActivityAdapter. The handler clears them for page one,
     * appends later pages, and then calls notifyDataSetChanged on the wrapping adapter.
     */
    private List<AccountDetailBean.DataBean.ListBean> mlistItem = new ArrayList<>();
    private TextView mTitle, mDelete;
    /**
     * One-based page number sent as pageNo. It is stepped back by one when a later page fails, so
     * the next load-more asks for the same page again.
     */
    private int page = 1;
    /**
     * Stored as a string because it goes into the request unchanged and is replaced by the
     * server's page size. It must hold a decimal integer, because the no-more check runs it
     * through Integer.parseInt.
     */
    private String pageSize = "8";
    /**
     * Total entry count from the last successful detail reply; the first reply replaces the
     * starting 2.
     */
    private int pageCount = 2;
    /**
     * Created at field initialisation, so it exists before initView runs or any request posts to
     * it.
     */
    private Handler mHandle = new MyHandle(this);
    private  TextView mBanlance;

    /**
     * Holds the activity only weakly, so a reply that arrives after the screen is gone is dropped
     * by the null check instead of touching its views.
     */
    private static class MyHandle extends Handler {

        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AccountActivity activity = (AccountActivity) weakReference.get();
            if (activity == null) return;
            switch (msg.what) {
                // Error path: stops the refresh spinner and undoes a load-more page step (for
                // example, page 3 back to 2). It then swaps the list for the error layout, whose
                // ll_flash click retries both requests.
                case 10://网络出错
                    activity.progressHUD.dismiss();
                    activity.recyclerView.refreshComplete(1);
                    if (activity.page > 1) {
                        activity.page -= 1;
                    }
                    activity.recyclerView.setVisibility(View.GONE);
                    activity.mLlError.setVisibility(View.VISIBLE);
                    break;
                /**
                 * 账户余额
                 */
                case 1:
                    // The progress indicator is dismissed only when a reply body is present. Codes
                    // other than 200 and 40002 leave the balance text unchanged.
                    if (msg.obj != null) {
                        AccountBean accountBean = (AccountBean) msg.obj;
                        activity.progressHUD.dismiss();
                        if (accountBean.getCode() == 200) {
                            // Appending an empty string turns the balance into text;
                            // AccountChongZhiActivity later parses this text as a number.
                            activity.mBanlance.setText(accountBean.getData().getBalance() + "");
                            activity.recyclerView.setVisibility(View.VISIBLE);
                            activity.mLlError.setVisibility(View.GONE);
                        } else if (accountBean.getCode() == 40002) {
                            try {
                                SharedPreferencesUtil.getInstance();
                                SharedPreferencesUtil.saveUser(activity, "login", "loginSucess", null);
                                MyApplication.ID = "";
                                MyApplication.TOKEN = "12345";
                                activity.showDialog(activity);
                            } catch (Exception e) {
                                // 异常处理
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        AccountDetailBean accountBean = (AccountDetailBean) msg.obj;
                        if (accountBean.getCode() == 200) {
                            // Page one replaces the rows, which covers pull-to-refresh, retry and
                            // onResume; later pages are appended.
                            if (activity.page == 1) {
                                activity.mlistItem.clear();
                            }
                            for (int i = 0; i < accountBean.getData().getList().size(); i++
                                    ) {
                                activity.mlistItem.add(accountBean.getData().getList().get(i));
                            }
                            activity.recyclerView.refreshComplete(1);
                            activity.pageCount = accountBean.getData().getCount();
                            activity.pageSize = accountBean.getData().getPageSize();
                            activity.adapter.notifyDataSetChanged();
                            // Marks no-more once the pages loaded could exceed the total. With
                            // count 20 and page size 8, page 2 gives 16 > 20, which is false, so
                            // loading stays on; page 3 gives 24 > 20, which is true.
                            if (activity.page * Integer.parseInt(activity.pageSize) > activity.pageCount) {
                                activity.recyclerView.setNoMore(true);
                            } else {
                                activity.recyclerView.setNoMore(false);
                            }
                        } else if (accountBean.getCode() == 40002) {
                            try {
                                SharedPreferencesUtil.getInstance();
                                SharedPreferencesUtil.saveUser(activity, "login", "loginSucess", null);
                                MyApplication.ID = "";
                                MyApplication.TOKEN = "12345";
                                activity.showDialog(activity);
                            } catch (Exception e) {
                                // 异常处理
                                e.printStackTrace();
                            }
                        } else {
                            activity.recyclerView.refreshComplete(1);
                            if (activity.page > 1) {
                                activity.page -= 1;
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Shows a full-width, centred notice that touching outside cannot dismiss. After 3000 ms it
     * opens LoginActivity, closes the notice and finishes this screen.
     */
    private void showDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        LayoutInflater mLayoutInfater = LayoutInflater.from(context);
        View view = mLayoutInfater.inflate(R.layout.zh_bd, null, false);
        TextView mTv = (TextView) view.findViewById(R.id.tv_content);
        mTv.setText("您的账号已在其他设备登录");
        dialog.setContentView(view);
        Window dialogwindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogwindow.getAttributes();
        dialog.setCanceledOnTouchOutside(false);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogwindow.setAttributes(lp);
        dialogwindow.setGravity(Gravity.CENTER);
        dialog.show();
        // Posted on mHandle, but MyHandle's handleMessage is not involved, because a posted
        // Runnable is run directly.
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AccountActivity.this, LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        }, 3000);
    }

    @Override
    protected void initView() {
        super.initView();
        // Looked up before the ID check, so recyclerView is set even when the screen finishes
        // right away.
        recyclerView = (LRecyclerView) findViewById(R.id.rl_account);
        // An empty user ID sets MyApplication.isMyFragment, opens LoginActivity and finishes
        // without building the rest of the screen.
        if (MyApplication.ID.isEmpty()) {
            MyApplication.isMyFragment = true;
            Intent intent = new Intent(AccountActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        progressHUD = new ZProgressHUD(this, 2, "加载中...");
        progressHUD.show();
        mBack = (ImageView) findViewById(R.id.iv_title_left);
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mDelete = (TextView) findViewById(R.id.tv_delete);
        mTitle.setText("我的账户");
        mDelete.setText("充值");
        mLlError = (LinearLayout) findViewById(R.id.ll_error);
        findViewById(R.id.ll_flash).setOnClickListener(this);
        mDelete.setVisibility(View.VISIBLE);
        mDelete.setOnClickListener(this);
        mBack.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        LayoutInflater mLayoutInfater = LayoutInflater.from(this);
        // Inflated against the content view for its layout params but not attached. addHeaderView
        // places it above the rows, where mBanlance shows the balance.
        View headView = mLayoutInfater.inflate(R.layout.account_head, (ViewGroup) findViewById(android.R.id.content), false);
        mBanlance = (TextView) headView.findViewById(R.id.tv_account);
        adapter = new LRecyclerViewAdapter(new AccountActivityAdapter(mlistItem, this));
        adapter.addHeaderView(headView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreEnabled(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets to page one and reloads both requests, so returning from the recharge screen
        // shows the new balance and a fresh list.
        page = 1;
        requestData();
        requestDataDetail();
    }

    @Override
    protected void initListener() {
        super.initListener();
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestDataDetail();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Steps page forward before the request; a failed reply steps it back in MyHandle.
                page += 1;
                requestDataDetail();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                onBackPressed();
                break;
            case R.id.tv_delete:
                Intent intent = new Intent(AccountActivity.this, AccountChongZhiActivity.class);
                // Passes the balance as shown in the header. The recharge screen adds the paid
                // amount to this text after a successful payment, so it must be numeric by then.
                intent.putExtra("money", mBanlance.getText().toString());
                startActivity(intent);
                break;
            // Retry button on the error layout; a balance reply with code 200 shows the list
            // again.
            case R.id.ll_flash:
                page = 1;
                requestData();
                requestDataDetail();
                break;
        }
    }

    private void requestData() {
        String url = HttpUrls.ACCOUNT.getUrl();
        JSONObject jsobj = new JSONObject();
        JSONObject jsObj1 = new JSONObject();
        try {
            // The request body is {ip, param:{userId}, token}. The reply is parsed as AccountBean
            // and delivered with what 1.
            jsobj.put("userId", MyApplication.ID);
            jsObj1.put("ip", MyApplication.IP);
            jsObj1.put("param", jsobj);
            jsObj1.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(AccountActivity.this, url, jsObj1.toString(), AccountBean.class, mHandle, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestDataDetail() {
        String url = HttpUrls.ACCOUNTDETAIL.getUrl();
        JSONObject jsobj = new JSONObject();
        JSONObject jsObj1 = new JSONObject();
        try {
            // pageNo and pageSize select the slice. The reply comes back as AccountDetailBean with
            // what 2.
            jsobj.put("pageNo", page);
            jsobj.put("pageSize", pageSize);
            jsobj.put("userId", MyApplication.ID);
            jsObj1.put("ip", MyApplication.IP);
            jsObj1.put("param", jsobj);
            jsObj1.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(AccountActivity.this, url, jsObj1.toString(), AccountDetailBean.class, mHandle, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
