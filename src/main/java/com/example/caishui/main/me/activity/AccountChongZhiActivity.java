/*
 * Lets the user top up the account: they pick one of three preset amounts or type one, choose a
 * payment type, and chongZhi posts an order request. The reply arrives on MyHandle as what 1 on
 * the ZFB path or what 2 on the other path. It is then handed to AliPayTask or WxPayTask together
 * with the shared mPayCallback. On success a dialog shows the paid amount and the balance passed
 * in from AccountActivity plus that amount; on failure a dialog shows and closes itself after two
 * seconds. moneyNum is the amount shared by the preset grid, the text field, the request and the
 * success dialog.
 */
package com.example.caishui.main.me.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.caishui.BaseActivity;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.me.adapter.AccountChongzhiAdapter;
import com.example.caishui.main.me.bean.AccountCZbean;
import com.example.caishui.main.me.bean.AccountCzTypeBean;
import com.example.caishui.main.me.bean.WxPayBean;
import com.example.caishui.pay.PayCallback;
import com.example.caishui.pay.ali.AliPayTask;
import com.example.caishui.pay.wx.WxPayTask;
import com.example.caishui.util.ToastUtil;
import com.github.jdsjlzx.interfaces.OnItemClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_account_chongzhi)
public class AccountChongZhiActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle, mCzje;
    private RecyclerView mAccountRecyclerView;
    private RelativeLayout mRlZfb, mRlWx, mRlYl, mRlYezf;
    private ImageView mImZfb, mImWx, mImYl, mImYezf;
    /**
     * Sent as the channel field of every order request.
     */
    public static final String CHANNEL_APP = "app";
    private List<AccountCZbean> mListNums = new ArrayList<>();
    private EditText mInputNum;
    private String id = "";
    /**
     * Amount to charge, as text. It is set by a preset tap or from the text field when chongZhi
     * runs, and read again by the success dialog.
     */
    private String moneyNum = "";
    /**
     * Plain main-thread handler used only to close the failure dialog after its delay.
     */
    private Handler handler;
    AccountChongzhiAdapter accountChongzhiAdapter;
    /**
     * Selected payment type: ZFB (the default set in initView), WX or YL.
     */
    private String zFType = "";
    private Handler mHandle = new MyHandle(this);
    /**
     * Balance text from the "money" extra. A success adds the paid amount to it and stores the sum
     * back, so a second top-up on the same screen adds to the new total.
     */
    private String money = "";

    /**
     * Same weak-reference pattern as the account screen: replies that arrive after the activity is
     * gone are ignored.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AccountChongZhiActivity activity = (AccountChongZhiActivity) weakReference.get();
            if (activity == null) return;
            switch (msg.what) {
                case 1:
                    //支付宝支付
                    if (msg.obj != null) {
                        AccountCzTypeBean accountCzTypeBean = (AccountCzTypeBean) msg.obj;
                        if (accountCzTypeBean.getCode() == 200) {
                            // The data field is turned into a string and passed to aliPay as the
                            // order; any non-200 code shows the server's msg instead.
                            String result = accountCzTypeBean.getData().toString();
                            activity.aliPay(result);
                        } else {
                            ToastUtil.show(accountCzTypeBean.getMsg());
                        }
                    }
                    break;
                case 2:
                    //微信支付
                    if (msg.obj != null) {
                        WxPayBean wxPayBean = (WxPayBean) msg.obj;
                        if (wxPayBean.getCode() == 200) {
                            // The whole WxPayBean goes to wxPay; non-200 codes show the server's
                            // msg.
                            activity.wxPay(wxPayBean);
                        } else {
                            ToastUtil.show(wxPayBean.getMsg());
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chongzhi:
                chongZhi();
                break;
            case R.id.iv_title_left:
                onBackPressed();
                break;
            // Each payment row marks its own icon selected, clears the other two and records
            // zFType for chongZhi.
            case R.id.rl_zfb:
                //支付宝
                mImZfb.setBackground(getResources().getDrawable(R.mipmap.account_select));
                mImWx.setBackground(getResources().getDrawable(R.mipmap.account_unselect));
                mImYl.setBackground(getResources().getDrawable(R.mipmap.account_unselect));
                zFType = "ZFB";
                break;
            case R.id.rl_wx:
                //微信
                mImZfb.setBackground(getResources().getDrawable(R.mipmap.account_unselect));
                mImWx.setBackground(getResources().getDrawable(R.mipmap.account_select));
                mImYl.setBackground(getResources().getDrawable(R.mipmap.account_unselect));
                zFType = "WX";
                break;
            case R.id.rl_yl:
                //银联
                mImZfb.setBackground(getResources().getDrawable(R.mipmap.account_unselect));
                mImWx.setBackground(getResources().getDrawable(R.mipmap.account_unselect));
                mImYl.setBackground(getResources().getDrawable(R.mipmap.account_select));
                zFType = "YL";
                break;
            case R.id.tv_eycz:
                startActivity(new Intent(this, AccountChongZhiActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initView() {
        super.initView();
        // showDialog later parses this value as a double, so the caller must pass numeric text
        // under "money".
        money = getIntent().getStringExtra("money");
        mBack = (ImageView) findViewById(R.id.iv_title_left);
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mInputNum = (EditText) findViewById(R.id.et_num);
        mCzje = (TextView) findViewById(R.id.tv_czje);
        id = getIntent().getStringExtra("id");
        mTitle.setText("账户充值");
        AccountCZbean accountCZbean = new AccountCZbean();
        // Three fixed presets, shown in a single row of the three-column grid set up below.
        accountCZbean.setNum("500.00");
        AccountCZbean accountCZbean1 = new AccountCZbean();
        accountCZbean1.setNum("1000.00");
        accountCZbean1.setClick(false);
        AccountCZbean accountCZbean2 = new AccountCZbean();
        accountCZbean2.setNum("5000.00");
        accountCZbean2.setClick(false);
        mListNums.add(accountCZbean);
        mListNums.add(accountCZbean1);
        mListNums.add(accountCZbean2);
        // moneyNum is still empty here, so the label starts as just the currency sign.
        mCzje.setText("￥" + moneyNum);
        zFType = "ZFB";
        handler = new Handler();
        mBack.setOnClickListener(this);
        mRlZfb = (RelativeLayout) findViewById(R.id.rl_zfb);
        mRlWx = (RelativeLayout) findViewById(R.id.rl_wx);
        mRlYl = (RelativeLayout) findViewById(R.id.rl_yl);
        mRlYezf = (RelativeLayout) findViewById(R.id.rl_yezf);
        mImZfb = (ImageView) findViewById(R.id.iv_statu);
        mImWx = (ImageView) findViewById(R.id.iv_statu1);
        mImYl = (ImageView) findViewById(R.id.iv_statu2);
        mImYezf = (ImageView) findViewById(R.id.iv_statu3);
        mRlZfb.setOnClickListener(this);
        mRlWx.setOnClickListener(this);
        mRlYl.setOnClickListener(this);
        mImZfb.setBackground(getResources().getDrawable(R.mipmap.account_select));

        mImWx.setBackground(getResources().getDrawable(R.mipmap.account_unselect));
        mImYl.setBackground(getResources().getDrawable(R.mipmap.account_unselect));
        findViewById(R.id.tv_chongzhi).setOnClickListener(this);
        mAccountRecyclerView = (RecyclerView) findViewById(R.id.rl_account);
        mAccountRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        accountChongzhiAdapter = new AccountChongzhiAdapter(mListNums, this);
        accountChongzhiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                // Order matters here. setText fires the TextWatcher, whose afterTextChanged resets
                // the highlight to -1, so setCurrentPosition must come after it to keep the tapped
                // preset marked.
                moneyNum = mListNums.get(position).getNum();
                mInputNum.setText(mListNums.get(position).getNum());
                mCzje.setText("￥" + moneyNum);
                accountChongzhiAdapter.setCurrentPosition(position);
            }
        });
        mAccountRecyclerView.setAdapter(accountChongzhiAdapter);
        mInputNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Typing only updates the label; moneyNum is read from the field later, in chongZhi.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mCzje.setText("￥" + s);

            }

            @Override
            public void afterTextChanged(Editable s) {
                mCzje.setText("￥" + s);
                // Any edit, typed or caused by a preset tap, clears the preset highlight.
                accountChongzhiAdapter.setCurrentPosition(-1);
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();

    }

    /**
     * Success dialog showing moneyNum and the new balance; for example, "500.00" plus a passed
     * balance of "120.5" gives 620.5. Confirming dismisses it and finishes the screen, and
     * AccountActivity's onResume then reloads the balance.
     */
    private void showDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        LayoutInflater mLayoutInfater = LayoutInflater.from(context);
        View view = mLayoutInfater.inflate(R.layout.chongzhi_success, null, false);
        view.findViewById(R.id.tv_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        TextView mTv = (TextView) view.findViewById(R.id.tv_czjy);
        mTv.setText("￥" + moneyNum);
        TextView mZhye = (TextView) view.findViewById(R.id.tv_zhye);
        // Both strings must parse as doubles; a null money throws NullPointerException here.
        double allMoney = Double.parseDouble(moneyNum) + Double.parseDouble(money);
        mZhye.setText("￥" + allMoney);
        money = String.valueOf(allMoney);
        dialog.setContentView(view);
        Window dialogwindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogwindow.getAttributes();
        dialog.setCanceledOnTouchOutside(false);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogwindow.setAttributes(lp);
        dialogwindow.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * The failure dialog stays open for 2000 ms and then closes itself. The screen stays open, so
     * the user can try again.
     */
    private void showFailDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        LayoutInflater mLayoutInfater = LayoutInflater.from(context);
        View view = mLayoutInfater.inflate(R.layout.chongzhi_fail, null, false);
        dialog.setContentView(view);
        Window dialogwindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogwindow.getAttributes();
        dialog.setCanceledOnTouchOutside(false);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogwindow.setAttributes(lp);
        dialogwindow.setGravity(Gravity.CENTER);
        dialog.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 2000);
    }

    private void chongZhi() {
        // A non-empty field overrides moneyNum: "0.00" is refused as zero, and "abc" clears
        // moneyNum and is refused. An empty field keeps the last moneyNum, so only an empty value
        // is refused below.
        if (!mInputNum.getText().toString().isEmpty()) {
            moneyNum = mInputNum.getText().toString();
            try {
                if (Double.parseDouble(moneyNum) == 0) {
                    ToastUtil.show("金额不能为0");
                    return;
                }
            } catch (NumberFormatException e) {
                moneyNum = "";
                ToastUtil.show("请输入正确的金额");
                return;
            }
        }
        if (moneyNum.isEmpty()) {
            ToastUtil.show("请输入充值金额");
            return;
        }
        String url;
        // Only "ZFB" uses the ZHIFUBAO URL and what 1. Every other zFType value uses the WEIXIN
        // URL and what 2, with the reply parsed as WxPayBean.
        if (zFType.equals("ZFB")) {
            url = HttpUrls.ZHIFUBAO.getUrl();
        } else {
            url = HttpUrls.WEIXIN.getUrl();
        }
        JSONObject jsobj = new JSONObject();
        JSONObject jsObj1 = new JSONObject();
        try {
            // amt is sent as the text that was typed or picked, for example "500.00", without
            // converting it to a number.
            jsobj.put("amt", moneyNum);
            jsobj.put("channel", CHANNEL_APP);
            jsobj.put("userId", MyApplication.ID);
            jsObj1.put("ip", MyApplication.IP);
            jsObj1.put("param", jsobj);
            jsObj1.put("token", MyApplication.TOKEN);
            if (zFType.equals("ZFB")) {
                OkHttpUtils.doPost(AccountChongZhiActivity.this, url, jsObj1.toString(), AccountCzTypeBean.class, mHandle, 1);
            } else {
                OkHttpUtils.doPost(AccountChongZhiActivity.this, url, jsObj1.toString(), WxPayBean.class, mHandle, 2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //支付宝支付
    public void aliPay(String reslut) {
        // The order string from case 1 and mPayCallback are passed to AliPayTask's constructor; no
        // reference to the task is kept here.
        new AliPayTask(this, reslut, mPayCallback);
    }

    //微信支付
    public void wxPay(WxPayBean reslut) {
        // getOrder receives the full WxPayBean from case 2 and reports through the same callback.
        new WxPayTask(this, mPayCallback).getOrder(reslut);
    }

    /**
     * Shared by both payment paths, and set at field initialisation so it exists before any reply
     * arrives. Success opens the balance dialog; failure opens the self-closing one.
     */
    private PayCallback mPayCallback = new PayCallback() {
        @Override
        public void onSuccess() {
            //支付成功，提示用户
            showDialog(AccountChongZhiActivity.this);
        }

        @Override
        public void onFailuer() {
            showFailDialog(AccountChongZhiActivity.this);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
