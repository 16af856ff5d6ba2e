/*
 * Checkout screen for one service order. It loads the amount due and the service date for the
 * service id passed in the intent, and it loads the user's current balance. The user then picks a
 * payment method and pays. Every server call goes through OkHttpUtils.doPost with the shared
 * handler and a what code, and MyHandle routes each reply back onto this activity's fields. The
 * amount set by the service-detail reply gates payment. A successful Alipay or WeChat callback, or
 * a successful balance payment, opens the success page with the same id and amount. A
 * session-expired code resets login state and redirects to login.
 */
package com.example.caishui.main.me.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.caishui.BaseActivity;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.me.bean.AccountBean;
import com.example.caishui.main.me.bean.AccountCzTypeBean;
import com.example.caishui.main.me.bean.CashierServiceInfoBean;
import com.example.caishui.main.me.bean.WxPayBean;
import com.example.caishui.pay.PayCallback;
import com.example.caishui.pay.ali.AliPayTask;
import com.example.caishui.pay.wx.WxPayTask;
import com.example.caishui.util.SharedPreferencesUtil;
import com.example.caishui.util.ToastUtil;
import com.thuongnh.zprogresshud.ZProgressHUD;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * 收银台
 **/
@ContentView(R.layout.activity_account_next)
public class AccountNextActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;
    private RelativeLayout mRlZfb;
    private RelativeLayout mRlWx;
    private RelativeLayout mRlYl;
    private TextView mSelectFangshi;
    private RelativeLayout mRlYezf;
    private ImageView mImZfb;
    private ImageView mImWx;
    private ImageView mImYl;
    private ImageView mImYezf;
    private TextView mZhifu;
    private TextView mHeadMoney;
    private TextView mYfje;
    private TextView mDqsyje;
    private TextView mData;
    //支付宝 1
    //微信  2
    //网银/余额支付 3
    private String selectType = "1";
    private String id;//支付成功后传递给成功页
    /**
     * Created with the activity on the main thread, so messages it receives are handled on the UI
     * thread. It also carries the delayed login redirect in showDialog.
     */
    private Handler mHandle = new MyHandle(this);
    /**
     * Amount due, taken from the service-detail reply (what 5). It stays 0.0 until that reply
     * arrives, and chongZhi treats 0.0 as not loaded.
     */
    private double money;
    private TextView mTvYecz;

    @Override
    public void onClick(View v) {
        // Each payment row puts the selected icon on its own ImageView and resets the other three,
        // so exactly one shows as selected. A row only changes selectType and the label; nothing
        // is sent until tv_zhifu is clicked.
        switch (v.getId()) {
            case R.id.tv_zhifu:
                chongZhi();
                break;
            case R.id.iv_title_left:
                onBackPressed();
                break;
            case R.id.tv_eycz:
                // Strips the "当前余额:" prefix written by the balance reply, so "当前余额:120.5" becomes
                // "120.5". Before that reply arrives, the extra is whatever text the layout holds.
                startActivity(new Intent(AccountNextActivity.this, AccountChongZhiActivity.class).putExtra("money", mDqsyje.getText().toString().replace("当前余额:", "")));
                break;
            case R.id.rl_zfb:
                mImZfb.setBackground(getResources().getDrawable(R.mipmap.account_select));
                mImWx.setBackground(getResources().getDrawable(R.mipmap.account_unselect));
                mImYl.setBackground(getResources().getDrawable(R.mipmap.account_unselect));
                mImYezf.setBackground(getResources().getDrawable(R.mipmap.account_unselect));
                mSelectFangshi.setText("支付宝支付");
                selectType = "1";

                break;
            case R.id.rl_wx:
                mImZfb.setBackground(getResources().getDrawable(R.mipmap.account_unselect));
                mImWx.setBackground(getResources().getDrawable(R.mipmap.account_select));
                mImYl.setBackground(getResources().getDrawable(R.mipmap.account_unselect));
                mImYezf.setBackground(getResources().getDrawable(R.mipmap.account_unselect));
                mSelectFangshi.setText("微信支付");
                selectType = "2";

                break;
            case R.id.rl_yl:
                mImZfb.setBackground(getResources().getDrawable(R.mipmap.account_unselect));
                mImWx.setBackground(getResources().getDrawable(R.mipmap.account_unselect));
                mImYl.setBackground(getResources().getDrawable(R.mipmap.account_select));
                mImYezf.setBackground(getResources().getDrawable(R.mipmap.account_unselect));
                mSelectFangshi.setText("网银支付");
                selectType = "3";

                break;
            case R.id.rl_yezf:
                mImZfb.setBackground(getResources().getDrawable(R.mipmap.account_unselect));
                mImWx.setBackground(getResources().getDrawable(R.mipmap.account_unselect));
                mImYl.setBackground(getResources().getDrawable(R.mipmap.account_unselect));
                mImYezf.setBackground(getResources().getDrawable(R.mipmap.account_select));
                mSelectFangshi.setText("余额支付");
                selectType = "3";

                break;
        }
    }


    /**
     * Static and holding only a weak reference, so queued replies do not keep a closed activity
     * alive; once the activity is collected, messages are dropped. Each case casts msg.obj to the
     * bean class that matches the what code passed to doPost, so a code and its class must be
     * changed together.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AccountNextActivity activity = (AccountNextActivity) weakReference.get();
            if (activity == null) return;
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        AccountBean obj = (AccountBean) msg.obj;
                        activity.progressHUD.dismiss();
                        if (obj.getCode() == 200) {
                            activity.mDqsyje.setText("当前余额:" + obj.getData().getBalance());
                        } else if (obj.getCode() == 40002) {
                            try {
                                SharedPreferencesUtil.getInstance();
                                SharedPreferencesUtil.saveUser(activity, "login", "loginSucess", null);
                                MyApplication.ID = "";
                                MyApplication.TOKEN = "12345";
                                activity.showDialog(activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    break;
                case 2://支付宝充值请求回来
                    if (msg.obj != null) {
                        AccountCzTypeBean obj = (AccountCzTypeBean) msg.obj;
                        if (obj.getCode() == 200) {
                            // The order string from data goes to AliPayTask, with mPayCallback as
                            // its callback.
                            activity.aliPay(obj.getData().toString());
                        } else {
                            ToastUtil.show(obj.getMsg());
                        }
                    }
                    break;
                case 3://微信充值请求回来
                    if (msg.obj != null) {
                        WxPayBean obj = (WxPayBean) msg.obj;
                        if (obj.getCode() == 200) {
                            // The whole reply bean goes to WxPayTask, with mPayCallback as its
                            // callback.
                            activity.wxPay(obj);
                        } else {
                            ToastUtil.show(obj.getMsg());
                        }
                    }
                    break;
                case 4://余额支付
                    if (msg.obj != null) {
                        WxPayBean obj = (WxPayBean) msg.obj;
                        if (obj.getCode() == 200) {
                            // Balance payment needs no payment SDK step, so the success page opens
                            // directly with the same extras that mPayCallback.onSuccess sends.
                            Intent intent = new Intent(activity, AccountZfSuccessActivity.class);
                            intent.putExtra("id", activity.id);
                            intent.putExtra("money", String.valueOf(activity.money));
                            activity.startActivity(intent);
                            // Finishing removes the checkout from the back stack, so Back on the
                            // success page does not return here.
                            activity.finish();
                        } else {
                            ToastUtil.show(obj.getMsg());
                        }
                    }
                    break;
                case 5://服务详情
                    if (msg.obj != null) {
                        CashierServiceInfoBean obj = (CashierServiceInfoBean) msg.obj;
                        activity.progressHUD.dismiss();
                        if (obj.getCode() == 200) {
                            activity.mData.setText("" + obj.getData().getServiceDate());
                            // This is the only place money is assigned. A non-zero amount unlocks
                            // chongZhi, and the same value fills both the header and the
                            // amount-due fields.
                            activity.money = obj.getData().getShouldPayAmt();
                            activity.mHeadMoney.setText("" + activity.money);
                            activity.mYfje.setText("" + activity.money);

                        } else {
                            ToastUtil.show(obj.getMsg());
                        }
                    }
                    break;
                // Code 10 only dismisses the loading indicator and shows no message.
                case 10:
                    activity.progressHUD.dismiss();
                    break;
            }
        }
    }

    //支付完成回调
    private PayCallback mPayCallback = new PayCallback() {
        @Override
        public void onSuccess() {
            Intent intent = new Intent(AccountNextActivity.this, AccountZfSuccessActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("money", String.valueOf(money));
            startActivity(intent);
            finish();
        }

        @Override
        public void onFailuer() {
            ToastUtil.show("支付失败!");

        }
    };

    /**
     * Shows a dialog that outside taps cannot close, telling the user the account is logged in
     * elsewhere. After 3000 ms the task posted to mHandle opens LoginActivity, dismisses the
     * dialog and finishes this screen.
     */
    private void showDialog(Context context) {

        Dialog bottomDialog = new Dialog(context, R.style.MyDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.zh_bd, null, false);
        TextView mTvDw = contentView.findViewById(R.id.tv_content);
        mTvDw.setText("您的账号已在其他设备登录");
        bottomDialog.setContentView(contentView);
        Window window = bottomDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        bottomDialog.setCanceledOnTouchOutside(false);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        bottomDialog.show();
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(AccountNextActivity.this, LoginActivity.class));
                bottomDialog.dismiss();
                finish();
            }
        }, 3000);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initView() {
        super.initView();

        mBack = (ImageView) this.findViewById(R.id.iv_title_left);
        mTitle = (TextView) this.findViewById(R.id.toolbar_title);
        mRlZfb = (RelativeLayout) findViewById(R.id.rl_zfb);
        mRlWx = (RelativeLayout) findViewById(R.id.rl_wx);
        mRlYl = (RelativeLayout) findViewById(R.id.rl_yl);
        mSelectFangshi = (TextView) findViewById(R.id.tv_select_fangshi);
        mRlYezf = (RelativeLayout) findViewById(R.id.rl_yezf);
        mImZfb = (ImageView) findViewById(R.id.iv_statu);
        mImWx = (ImageView) findViewById(R.id.iv_statu1);
        mImYl = (ImageView) findViewById(R.id.iv_statu2);
        mZhifu = (TextView) findViewById(R.id.tv_zhifu);
        mZhifu.setOnClickListener(this);
        mHeadMoney = (TextView) findViewById(R.id.tv_money);
        mYfje = (TextView) findViewById(R.id.tv_yfjy);
        mData = (TextView) findViewById(R.id.tv_data);
        // id must be read before requestDetail below, because the detail request sends it as
        // serviceDetailId.
        id = getIntent().getStringExtra("id");
        mHeadMoney.setOnClickListener(this);
        mImYezf = (ImageView) findViewById(R.id.iv_statu3);
        findViewById(R.id.tv_eycz).setOnClickListener(this);
        mDqsyje = (TextView) findViewById(R.id.tv_dqye);
        mRlZfb.setOnClickListener(this);
        mRlWx.setOnClickListener(this);
        mRlYl.setOnClickListener(this);
        mRlYezf.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mTitle.setText("收银台");
        // The initial icons and label match the default selectType "1" (Alipay).
        mImZfb.setBackground(getResources().getDrawable(R.mipmap.account_select));
        mImWx.setBackground(getResources().getDrawable(R.mipmap.account_unselect));
        mImYl.setBackground(getResources().getDrawable(R.mipmap.account_unselect));
        mImYezf.setBackground(getResources().getDrawable(R.mipmap.account_unselect));
        mSelectFangshi.setText("支付宝支付");
        requestDetail();
        progressHUD = new ZProgressHUD(this, 2, "加载中...");
        progressHUD.show();
    }

    //请求账号数据
    private void requestData() {
        // Balance request. userId is wrapped in param and sent alongside ip and token, the same
        // envelope every request here uses. The reply goes to what 1.
        String url = HttpUrls.ACCOUNT.getUrl();
        JSONObject param = new JSONObject();
        JSONObject jo = new JSONObject();
        try {
            param.put("userId", MyApplication.ID);

            jo.put("ip", MyApplication.IP);
            jo.put("param", param);
            jo.put("token", MyApplication.TOKEN);

            OkHttpUtils.doPost(this, url, jo.toString(), AccountBean.class, mHandle, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the balance each time the screen resumes, including on return from the top-up
        // screen opened by tv_eycz.
        requestData();
    }

    //服务详情数据
    private void requestDetail() {
        // Uses getUrl2, as the payment endpoints do; only the balance call uses getUrl.
        String url = HttpUrls.SERVICEDETAIL.getUrl2();
        JSONObject param = new JSONObject();
        JSONObject jo = new JSONObject();
        try {
            param.put("serviceDetailId", id);
            jo.put("ip", MyApplication.IP);
            jo.put("param", param);
            jo.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(this, url, jo.toString(), CashierServiceInfoBean.class, mHandle, 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //充值
    private void chongZhi() {
        // money is 0.0 until the service-detail reply sets it, so paying before then is refused. A
        // reply whose amount is 0 also blocks payment.
        if (money == 0) {
            ToastUtil.show("服务详情未加载，请稍后再试");
            return;
        }
        // The endpoint chosen here and the what code chosen below (2, 3 or 4) must follow the same
        // branches, so that MyHandle casts the right bean.
        String url = "";
        if (selectType.equals("1")) {
            url = HttpUrls.SERVERZHIFUBAO.getUrl2();
        } else if (selectType.equals("2")) {
            url = HttpUrls.SERVERWEIXIN.getUrl2();
        } else {
            url = HttpUrls.ZHANGHUYUE.getUrl2();
        }
        JSONObject param = new JSONObject();
        JSONObject jo = new JSONObject();
        try {
            // The amount is sent as text built from the double, so 99.5 becomes "99.5" and 100
            // becomes "100.0".
            param.put("payAmt", money + "");
            param.put("channel", "app");
            param.put("serviceId", id);
            param.put("userId", MyApplication.ID);
            jo.put("ip", MyApplication.IP);
            jo.put("param", param);
            jo.put("token", MyApplication.TOKEN);

            if (selectType.equals("1")) {
                OkHttpUtils.doPost(this, url, jo.toString(), AccountCzTypeBean.class, mHandle, 2);

            } else if (selectType.equals("2")) {
                OkHttpUtils.doPost(this, url, jo.toString(), WxPayBean.class, mHandle, 3);

            } else {
                OkHttpUtils.doPost(this, url, jo.toString(), WxPayBean.class, mHandle, 4);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //支付宝支付
    public void aliPay(String orderInfo) {
        // Only the constructor is called here, given orderInfo and mPayCallback; no other method
        // is invoked on the task.
        new AliPayTask(this, orderInfo, mPayCallback);
    }

    //微信支付
    public void wxPay(WxPayBean bean) {
        WxPayTask wXPay = new WxPayTask(this, mPayCallback);
        // getOrder receives the server's reply bean; mPayCallback is the callback handed to the
        // task above.
        wXPay.getOrder(bean);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }
}
