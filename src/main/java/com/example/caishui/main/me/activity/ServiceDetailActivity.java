/*
 * Shows the details of one service order whose id arrives as the "id" intent extra, and lets the
 * user cancel, delete, pay for, appeal or copy it. initView binds the views and calls requestData.
 * Detail, cancel and delete requests all post the same JSON envelope through OkHttpUtils.doPost
 * with the shared mHandle and tags 1, 2 and 3. MyHandle branches on those tags, plus 10, which
 * shows the error layout. A successful detail reply reaches setValue, which first toggles rows by
 * status and service type, then fills fields that are present. Cancel and delete are sent only
 * after a confirmation dialog.
 */
package com.example.caishui.main.me.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.caishui.BaseActivity;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.me.adapter.PayDataAdapter;
import com.example.caishui.main.me.bean.ServiceDetailBean;
import com.example.caishui.main.me.bean.ServiceResultBean;
import com.example.caishui.util.ToastUtil;
import com.thuongnh.zprogresshud.ZProgressHUD;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * The xUtils ContentView annotation supplies the layout, so the findViewById calls in initView
 * rely on BaseActivity having set it before initView runs.
 */
@ContentView(R.layout.activity_service_detail)
public class ServiceDetailActivity extends BaseActivity implements View
        .OnClickListener {
    /**
     * Created in the field initializer, so the Handler is bound to the looper of the thread that
     * constructs the activity. It holds the activity only weakly, so a pending reply cannot keep a
     * closed screen alive.
     */
    private Handler mHandle = new MyHandle(this);
    /**
     * Overwritten in initView by getStringExtra, which returns null when the extra is absent. The
     * same value is sent as serviceId and forwarded to the payment and appeal screens.
     */
    private String id = "";
    private RelativeLayout mFwbh;
    private TextView mTvFwbh;
    private RelativeLayout mBottom, mDelete;
    private RelativeLayout mTssj;
    private RelativeLayout mRlZx;
    private RelativeLayout mRlYfje;
    private RelativeLayout mFws;
    private RelativeLayout mSqsj;
    private TextView mCancelTime;
    private RelativeLayout mQxsj;
    private RelativeLayout mBz;
    private RelativeLayout mTkyy;
    private TextView mZqje;
    private RelativeLayout mTkbh;
    private RelativeLayout mTolBottom;
    private TextView mTitle;
    private TextView mId;
    private TextView mTvCancel;
    private TextView mTvZhifu, yzfMoney;
    private TextView mTvZffs;
    private TextView mTvDelete;
    private TextView tip, mZfMoney;
    private TextView mZcHjje, zcTotalPpay;
    private ListView listView;
    private TextView zcServicePrice, zcZixunPrice, zcWorkPrice;
    private TextView accountPeriodMoney, monthPay, startDate, accountPeriod;
    private TextView dzServicePrice, dzZixunPrice, timePeriod;
    private TextView dzWorkPrice, dzTotalPpay, refundTotalPrice, refundReson;
    private TextView createTime, bearName, refundNo, refundRemark;
    /**
     * Filled from the detail reply in setValue. onClick dials only when it is non-null and
     * non-empty, so before the first reply, tapping the phone row does nothing.
     */
    private String phoneNum = "";
    private LinearLayout mLlZcgs, mLlTkje;
    /**
     * Both codes are copied from the latest detail reply. They drive the visibility branches in
     * setValue and are replaced on each refresh.
     */
    private String serviceType = "";
    private String serviceStatus = "";
    private TextView dzfMoney;
    private TextView serviceTypeStr;

    /**
     * Binds every view and wires the click targets, then starts the first detail request.
     * requestData must come last because the reply handler and setValue use these fields.
     */
    @Override
    protected void initView() {
        super.initView();
        // The progress indicator is shown only here. Retries from ll_flash and refreshes after a
        // cancel go through requestData without showing it again, and MyHandle dismisses it on
        // tags 1 and 10.
        progressHUD = new ZProgressHUD(ServiceDetailActivity.this, 2, "加载中...");
        progressHUD.show();

        mId = (TextView) findViewById(R.id.id);
        //服务编号
        mFwbh = (RelativeLayout) findViewById(R.id.rl_fwbh);
        mBack = (ImageView) findViewById(R.id.iv_title_left);
        mLlroot = (LinearLayout) findViewById(R.id.ll_root);
        mLlTkje = (LinearLayout) findViewById(R.id.ll_tkje);
        mLlError = (LinearLayout) findViewById(R.id.ll_error);
        // Re-issues the detail request. If the reply (tag 1) succeeds, it hides the error layout
        // and shows the content and bottom bar again.
        findViewById(R.id.ll_flash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
        mTvZffs = (TextView) findViewById(R.id.tv_zffs);
        mRlZx = (RelativeLayout) findViewById(R.id.rl_zx);
        listView = (ListView) findViewById(R.id.lv_list);
        mRlYfje = (RelativeLayout) findViewById(R.id.rl_yfje);
        mTolBottom = (RelativeLayout) findViewById(R.id.rl_bottom2);
        mLlZcgs = (LinearLayout) findViewById(R.id.ll_zcgs);
        mZcHjje = (TextView) findViewById(R.id.tv_zc_hjje);
        mFws = (RelativeLayout) findViewById(R.id.rl_fws);
        mCancelTime = (TextView) findViewById(R.id.tv_quxiao);
        mQxsj = (RelativeLayout) findViewById(R.id.rl_qxsj);
        mTkyy = (RelativeLayout) findViewById(R.id.rl_tkyy);
        mSqsj = (RelativeLayout) findViewById(R.id.rl_sqsj);
        mTkbh = (RelativeLayout) findViewById(R.id.rl_tkbh);
        mBz = (RelativeLayout) findViewById(R.id.rl_bz);
        //投诉时间
        mTssj = (RelativeLayout) findViewById(R.id.rl_tssj);
        // The complaint row is itself the click target; onClick opens AppealActivity with the same
        // id.
        mTssj.setOnClickListener(this);
        serviceTypeStr = (TextView) findViewById(R.id.serviceTypeStr);

        dzfMoney = (TextView) findViewById(R.id.dzfMoney);
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.fwxq);
        findViewById(R.id.tv_fuzhi).setOnClickListener(this);
        findViewById(R.id.ll_bdphone).setOnClickListener(this);
        //获取Id
        Intent intent = getIntent();
        // Must run before requestData at the end of this method, since the request reads this
        // field.
        id = intent.getStringExtra("id");
        tip = (TextView) findViewById(R.id.tip);
        zcServicePrice = (TextView) findViewById(R.id.zcServicePrice);
        zcZixunPrice = (TextView) findViewById(R.id.zcZixunPrice);
        mZfMoney = (TextView) findViewById(R.id.zfMoney);
        zcWorkPrice = (TextView) findViewById(R.id.zcWorkPrice);
        zcTotalPpay = (TextView) findViewById(R.id.zcTotalPpay);
        dzServicePrice = (TextView) findViewById(R.id.dzServicePrice);
        dzZixunPrice = (TextView) findViewById(R.id.dzZixunPrice);
        dzWorkPrice = (TextView) findViewById(R.id.dzWorkPrice);
        monthPay = (TextView) findViewById(R.id.monthPay);
        //开始日期
        startDate = (TextView) findViewById(R.id.startDate);
        //期间
        timePeriod = (TextView) findViewById(R.id.timePeriod);
        dzTotalPpay = (TextView) findViewById(R.id.dzTotalPpay);

        accountPeriod = (TextView) findViewById(R.id.accountPeriod);
        accountPeriodMoney = (TextView) findViewById(R.id.accountPeriodMoney);
        mZqje = (TextView) findViewById(R.id.tv_zqje);
        refundTotalPrice = (TextView) findViewById(R.id.refundTotalPrice);
        yzfMoney = (TextView) findViewById(R.id.yzfMoney);
        refundReson = (TextView) findViewById(R.id.refundReson);
        //申请时间
        createTime = (TextView) findViewById(R.id.createTime);
        bearName = (TextView) findViewById(R.id.bearName);
        refundNo = (TextView) findViewById(R.id.refundNo);
        refundRemark = (TextView) findViewById(R.id.refundRemark);
        mBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        mDelete = (RelativeLayout) findViewById(R.id.rl_delete);
        mTvDelete = (TextView) findViewById(R.id.tv_delete_order);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvZhifu = (TextView) findViewById(R.id.tv_zhifu);
        mTvDelete.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvZhifu.setOnClickListener(this);

        requestData();
    }

    /**
     * Lays out the screen for one detail reply in two passes. The first pass hides or shows rows
     * and sets the colors of the amount texts by serviceStatus, with serviceType choosing a
     * sub-case. The second pass fills each optional field only when it is non-null and non-empty.
     * Because the second pass runs later, it decides the final visibility of the application-time,
     * provider, refund-number, remark and cancel-time rows, whatever the status branch set for
     * them.
     */
    private void setValue(ServiceDetailBean.DataBean data) {
        // The two parts are joined with two spaces. For example, a type text "S" and a tax
        // property "P" display as "S  P". Without a property, only "S" is shown.
        if (data.getPayTaxProperty() != null) {
            serviceTypeStr.setText(data.getServiceTypeStr() + "  " + data.getPayTaxProperty());
        } else {
            serviceTypeStr.setText(data.getServiceTypeStr());
        }
        serviceType = data.getServiceType();
        serviceStatus = data.getServiceStatus();
        mTvZffs.setText(data.getServiceStatusStr());
        // Status "01" sets all four amount texts to text_color and hides the refund, remark,
        // delete and complaint rows. mBottom is not touched here, so the cancel and pay buttons
        // keep their layout visibility; this is the only branch that does not hide mBottom.
        if ("01".equals(serviceStatus)) {
            mTvZffs.setBackground(getResources().getDrawable(R.mipmap.dzf));
            mZcHjje.setTextColor(getResources().getColor(R.color.text_color));
            zcTotalPpay.setTextColor(getResources().getColor(R.color.text_color));
            mZqje.setTextColor(getResources().getColor(R.color.text_color));
            accountPeriodMoney.setTextColor(getResources().getColor(R.color.text_color));

            mLlTkje.setVisibility(View.GONE);
            mQxsj.setVisibility(View.GONE);
            mTkyy.setVisibility(View.GONE);
            mTkbh.setVisibility(View.GONE);
            mBz.setVisibility(View.GONE);
            mDelete.setVisibility(View.GONE);
            mTssj.setVisibility(View.GONE);
            if ("1".equals(serviceType)) {
                mRlZx.setVisibility(View.GONE);
                mRlYfje.setVisibility(View.GONE);
                mLlZcgs.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            } else {
                mRlZx.setVisibility(View.GONE);
                mRlYfje.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                mFws.setVisibility(View.GONE);
            }
        } else if ("04".equals(serviceStatus)) {
            mTvZffs.setBackground(getResources().getDrawable(R.mipmap.fwz));
            mZcHjje.setTextColor(getResources().getColor(R.color.black));
            zcTotalPpay.setTextColor(getResources().getColor(R.color.black));
            mZqje.setTextColor(getResources().getColor(R.color.text_color));
            accountPeriodMoney.setTextColor(getResources().getColor(R.color.text_color));
            mBottom.setVisibility(View.GONE);
            mLlTkje.setVisibility(View.GONE);
            mQxsj.setVisibility(View.GONE);
            mTkyy.setVisibility(View.GONE);
            mTkbh.setVisibility(View.GONE);
            mBz.setVisibility(View.GONE);
            mDelete.setVisibility(View.GONE);
            if ("1".equals(serviceType)) {
                mRlZx.setVisibility(View.GONE);
                mLlZcgs.setVisibility(View.GONE);
            } else {
                mRlZx.setVisibility(View.GONE);
            }
        } else if ("07".equals(serviceStatus)) {
            mTvZffs.setBackground(getResources().getDrawable(R.mipmap.yqx));
            mZcHjje.setTextColor(getResources().getColor(R.color.black));
            zcTotalPpay.setTextColor(getResources().getColor(R.color.black));
            mZqje.setTextColor(getResources().getColor(R.color.text_color));
            accountPeriodMoney.setTextColor(getResources().getColor(R.color.text_color));
            mLlTkje.setVisibility(View.GONE);
            mTssj.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            mFws.setVisibility(View.GONE);
            mTkyy.setVisibility(View.GONE);
            mTkbh.setVisibility(View.GONE);
            mBz.setVisibility(View.GONE);
            mBottom.setVisibility(View.GONE);
            mDelete.setVisibility(View.VISIBLE);
            if ("1".equals(serviceType)) {
                mRlZx.setVisibility(View.GONE);
                mRlYfje.setVisibility(View.GONE);
                mLlZcgs.setVisibility(View.GONE);
            } else {
                mRlZx.setVisibility(View.GONE);
            }
        } else if ("50".equals(serviceStatus)) {
            mTvZffs.setBackground(getResources().getDrawable(R.mipmap.tkz));
            mZcHjje.setTextColor(getResources().getColor(R.color.black));
            zcTotalPpay.setTextColor(getResources().getColor(R.color.black));
            mZqje.setTextColor(getResources().getColor(R.color.text_color));
            accountPeriodMoney.setTextColor(getResources().getColor(R.color.text_color));
            mQxsj.setVisibility(View.GONE);
            mTkbh.setVisibility(View.GONE);
            mBottom.setVisibility(View.GONE);
            mTssj.setVisibility(View.GONE);
            mBz.setVisibility(View.GONE);
            mDelete.setVisibility(View.GONE);
            if ("1".equals(serviceType)) {
                mRlZx.setVisibility(View.GONE);
                mRlYfje.setVisibility(View.GONE);
                mLlZcgs.setVisibility(View.GONE);
            } else {
                mRlZx.setVisibility(View.GONE);
            }
        } else {
            mTvZffs.setBackground(getResources().getDrawable(R.mipmap.ytk));
            mZcHjje.setTextColor(getResources().getColor(R.color.black));
            zcTotalPpay.setTextColor(getResources().getColor(R.color.black));
            mZqje.setTextColor(getResources().getColor(R.color.black));
            accountPeriodMoney.setTextColor(getResources().getColor(R.color.black));
            mTssj.setVisibility(View.GONE);
            mQxsj.setVisibility(View.GONE);
            mSqsj.setVisibility(View.GONE);
            mFws.setVisibility(View.GONE);
            mDelete.setVisibility(View.GONE);
            mBottom.setVisibility(View.GONE);
            if ("1".equals(serviceType)) {
                mRlZx.setVisibility(View.GONE);
                mRlYfje.setVisibility(View.GONE);
                mLlZcgs.setVisibility(View.GONE);
            } else {
                mRlZx.setVisibility(View.GONE);
            }
        }
        // May be null or empty; the guard in onClick handles both.
        phoneNum = data.getTelephone();
        if (data.getPayDate() != null) {
            // A fresh adapter replaces the old one on every successful reply. A null pay list
            // leaves whatever adapter the list already had.
            PayDataAdapter adapter = new PayDataAdapter(data.getPayDate(), this);
            listView.setAdapter(adapter);
        }
        // This check-then-set pattern repeats for each field below. An absent or empty value
        // leaves the TextView's current text, so after a refresh it can still show the value from
        // an earlier reply or the layout default.
        if (data.getTip() != null && !"".equals(data.getTip())) {
            tip.setText(data.getTip());
        }
        if (data.getMonthPay() != null && !"".equals(data.getMonthPay())) {
            monthPay.setText(data.getMonthPay());
        }
        if (data.getDzServicePrice() != null && !"".equals(data.getDzServicePrice())) {
            dzServicePrice.setText(data.getDzServicePrice());
        }
        if (data.getZcServicePrice() != null && !"".equals(data.getZcServicePrice())) {
            zcServicePrice.setText(data.getZcServicePrice());
        }
        if (data.getZcZixunPrice() != null && !"".equals(data.getZcZixunPrice())) {
            zcZixunPrice.setText(data.getZcZixunPrice());
        }
        if (data.getZcWorkPrice() != null && !"".equals(data.getZcWorkPrice())) {
            zcWorkPrice.setText(data.getZcWorkPrice());
        }
        if (data.getZcTotalPpay() != null && !"".equals(data.getZcTotalPpay())) {
            zcTotalPpay.setText(data.getZcTotalPpay());
        }
        if (data.getDzServicePrice() != null && !"".equals(data.getDzServicePrice())) {
            dzServicePrice.setText(data.getDzServicePrice());
        }
        if (data.getDzWorkPrice() != null && !"".equals(data.getDzWorkPrice())) {
            dzWorkPrice.setText(data.getDzWorkPrice());
        }
        if (data.getStartDate() != null && !"".equals(data.getStartDate())) {
            startDate.setText(data.getStartDate());
        }
        if (data.getTimePeriod() != null && !"".equals(data.getTimePeriod())) {
            timePeriod.setText(data.getTimePeriod());
        }
        if (data.getDzTotalPpay() != null && !"".equals(data.getDzTotalPpay())) {
            dzTotalPpay.setText(data.getDzTotalPpay());
        }
        if (data.getAccountPeriod() != null && !"".equals(data.getAccountPeriod())) {
            accountPeriod.setText(data.getAccountPeriod());
        }
        if (data.getAccountPeriodMoney() != null && !"".equals(data.getAccountPeriodMoney())) {
            accountPeriodMoney.setText(data.getAccountPeriodMoney());
        }
        if (data.getRefundTotalPrice() != null && !"".equals(data.getRefundTotalPrice
                ())) {
            refundTotalPrice.setText(data.getRefundTotalPrice().toString());
        }
        // The service-number row is shown only with a non-empty id. The copy button copies mId's
        // current text, so with no id it copies whatever text mId already holds.
        if (data.getId() != null && !"".equals(data.getId())) {
            mId.setText(data.getId().toString());
            mFwbh.setVisibility(View.VISIBLE);
        } else {
            mFwbh.setVisibility(View.GONE);
        }
        if (data.getRefundReson() != null && !"".equals(data.getRefundReson())) {
            refundReson.setText(data.getRefundReson().toString());
        }
        // Rows from here down are set both visible and gone depending on data presence. These
        // checks therefore override any visibility the status branch gave the same rows.
        if (data.getCreateTime() != null && !"".equals(data.getCreateTime())) {
            createTime.setText(data.getCreateTime().toString());
            mSqsj.setVisibility(View.VISIBLE);
        } else {
            mSqsj.setVisibility(View.GONE);
        }
        if (data.getBearName() != null && !"".equals(data.getBearName())) {
            bearName.setText(data.getBearName().toString());
            mFws.setVisibility(View.VISIBLE);
        } else {
            mFws.setVisibility(View.GONE);
        }
        if (data.getRefundNo() != null && !"".equals(data.getRefundNo())) {
            refundNo.setText(data.getRefundNo().toString());
            mTkbh.setVisibility(View.VISIBLE);
        } else {
            mTkbh.setVisibility(View.GONE);
        }
        if (data.getRefundRemark() != null && !"".equals(data.getRefundRemark())) {
            refundRemark.setText(data.getRefundRemark().toString());
            mBz.setVisibility(View.VISIBLE);
        } else {
            mBz.setVisibility(View.GONE);
        }
        if (data.getDzfMoney() != null && !"".equals(data.getDzfMoney())) {
            dzfMoney.setText(data.getDzfMoney().toString());
        }
        if (data.getDzZixunPrice() != null && !"".equals(data.getDzZixunPrice
                ())) {
            dzZixunPrice.setText(data.getDzZixunPrice().toString());
        }
        if (data.getYzfMoney() != null && !"".equals(data.getYzfMoney())) {
            yzfMoney.setText(data.getYzfMoney().toString());
        }
        // The cancel-time row appears for any status as long as a cancel time is present, even
        // though several status branches hide it first.
        if (data.getCancelTime()!=null&&!"".equals(data.getCancelTime())){
            mCancelTime.setText(""+data.getCancelTime());
            mQxsj.setVisibility(View.VISIBLE);
        }else {
            mQxsj.setVisibility(View.GONE);
        }
        if (!"".equals(data.getYzfMoney())&&data.getYzfMoney()!=null){
            mZfMoney.setText(data.getYzfMoney());
        }
    }

    /**
     * The title-bar back arrow goes through onBackPressed, so it behaves exactly like the system
     * back key.
     */
    @Override
    protected void initListener() {
        super.initListener();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Only delegates to the superclass, so back closes the screen with no extra handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * One listener serves the cancel, pay, delete, copy, phone and complaint targets. Cancel and
     * delete go through a confirmation dialog first; the other targets act at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Tag 0 makes the dialog's confirm button call cancelOrder. The action word is
                // inserted into the dialog's question text.
                showDialog(0, "取消", ServiceDetailActivity.this);
                break;
            case R.id.tv_zhifu:
                // Passes the same service id on to the payment screen.
                Intent intent = new Intent(this, AccountNextActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.tv_delete_order:
                // Tag 1 makes the dialog's confirm button call deleteOrder.
                showDialog(1, "删除", ServiceDetailActivity.this);
                break;
            case R.id.tv_fuzhi:
                //获取剪贴板管理器
                ClipboardManager cm = (ClipboardManager) getSystemService(Context
                        .CLIPBOARD_SERVICE);
                // 将内容放到系统剪贴板里。
                cm.setText(mId.getText().toString());
                // The toast confirms the copy. The clipboard receives mId's text as displayed, not
                // the id field.
                Toast.makeText(ServiceDetailActivity.this, "复制成功", Toast
                        .LENGTH_SHORT).show();
                break;
            case R.id.ll_bdphone:
                // Skips dialing when no phone number came back, for example before the first
                // successful reply.
                if (phoneNum != null && !phoneNum.isEmpty()) {
                    diallPhone(phoneNum);
                }
                break;
            //投诉
            case R.id.rl_tssj:
                // The appeal screen receives the service id through the same "id" extra key this
                // screen reads.
                Intent intent1 = new Intent(this, AppealActivity.class);
                intent1.putExtra("id", id);
                startActivity(intent1);
                break;
        }
    }

    /***
     * @param status  标记哪点了
     * @param action  取消或者删除
     * @param context 上下文
     */
    private void showDialog(final int status, String action, final Context context) {
        // The prompt is built from a fixed question with the action word spliced in. Only the
        // status argument decides which request is sent.
        String content = "是否" + action + "该次服务？";
        // Uses the MyDialog style and the service_result layout, whose tv_cancel and tv_confirm
        // buttons are wired below. These are the dialog's own views, not the activity's tv_cancel.
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout
                .service_result, null, false);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvContent.setText(content);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener
                () {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Any status other than 0 or 1 just closes the dialog without sending a request.
                if (status == 0) {
                    cancelOrder();
                } else if (status == 1) {
                    deleteOrder();
                }

            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Touches outside the dialog do not close it. This call does not change how the back key
        // treats the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // The dialog spans the full window width and wraps its content height. It is centered by
        // the gravity set below.
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // Sends the cancel request. Its reply comes back on mHandle as tag 2, where a 200 code
        // triggers a fresh detail request so setValue re-lays out the screen for the new status.
        String url = HttpUrls.CANCELORDER.getUrl2();
        JSONObject object = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            // The envelope is the same for all three requests: serviceId goes in a nested "param"
            // object, next to the static IP and TOKEN from MyApplication. Only the URL, bean class
            // and tag differ.
            object.put("serviceId", id);
            jsonObject.put("ip", com.example.caishui.MyApplication.IP);
            jsonObject.put("param", object);
            jsonObject.put("token", com.example.caishui.MyApplication.TOKEN);
            // Tag 2 routes the reply to the cancel case in MyHandle and tells it to parse the body
            // as a ServiceResultBean.
            OkHttpUtils.doPost(this, url, jsonObject.toString(), ServiceResultBean
                    .class, mHandle, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除订单
     */
    private void deleteOrder() {
        // Sends the delete request. Its reply arrives as tag 3, where a 200 code closes this
        // screen.
        String url = HttpUrls.DELETEORDER.getUrl2();
        JSONObject object = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            object.put("serviceId", id);
            jsonObject.put("ip", com.example.caishui.MyApplication.IP);
            jsonObject.put("param", object);
            jsonObject.put("token", com.example.caishui.MyApplication.TOKEN);
            // Tag 3 selects the delete case in MyHandle.
            OkHttpUtils.doPost(this, url, jsonObject.toString(), ServiceResultBean
                    .class, mHandle, 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the detail for the current id. It is called from initView, from the ll_flash retry
     * and after a successful cancel, and its reply arrives as tag 1.
     */
    private void requestData() {
        String url = HttpUrls.FUWUDETAIL.getUrl2();
        JSONObject object = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            object.put("serviceId", id);
            jsonObject.put("ip", com.example.caishui.MyApplication.IP);
            jsonObject.put("param", object);
            jsonObject.put("token", com.example.caishui.MyApplication.TOKEN);
            // Tag 1 makes MyHandle cast the reply to ServiceDetailBean and pass its data to
            // setValue.
            OkHttpUtils.doPost(this, url, jsonObject.toString(), ServiceDetailBean
                    .class, mHandle, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so it holds no implicit reference to the activity. The weak reference is read on each
     * message and the work is skipped once the activity has been collected.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast assumes the handler was built with a ServiceDetailActivity, as the field
            // initializer in that class does.
            ServiceDetailActivity activity = (ServiceDetailActivity) weakReference
                    .get();
            // 页面已被回收时不再处理
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        ServiceDetailBean bean = (ServiceDetailBean) msg.obj;
                        // On code 200, the progress indicator is dismissed and the content shown
                        // before setValue fills it. Any other code only dismisses the indicator
                        // and toasts the server message, leaving the layouts as they were. A null
                        // obj skips both, so the indicator stays up.
                        if (bean.getCode() == 200) {
                            activity.progressHUD.dismiss();
                            activity.mLlError.setVisibility(View.GONE);
                            activity.mTolBottom.setVisibility(View.VISIBLE);
                            activity.mLlroot.setVisibility(View.VISIBLE);
                            activity.setValue(bean.getData());

                        } else {
                            activity.progressHUD.dismiss();
                            ToastUtil.show(bean.getMsg());
                        }
                    }
                    break;
                case 2:
                    //取消订单
                    if (msg.obj != null) {
                        ServiceResultBean bean = (ServiceResultBean) msg.obj;
                        // Only a 200 code has an effect; other codes, or a null obj, leave the
                        // screen unchanged without a message.
                        if (bean.getCode() == 200) {
                            activity.mLlError.setVisibility(View.GONE);
                            activity.mLlroot.setVisibility(View.VISIBLE);
                            activity.mTolBottom.setVisibility(View.VISIBLE);
                            ToastUtil.show("取消成功");
                            // Re-fetching is what updates the status badge, buttons and rows after
                            // a cancel. The local serviceStatus field is not changed here.
                            activity.requestData();
                        }
                    }
                    break;
                case 3:
                    //删除订单
                    if (msg.obj != null) {
                        ServiceResultBean bean = (ServiceResultBean) msg.obj;
                        if (bean.getCode() == 200) {
                            activity.mLlError.setVisibility(View.GONE);
                            activity.mLlroot.setVisibility(View.VISIBLE);
                            activity.mTolBottom.setVisibility(View.VISIBLE);
                            ToastUtil.show("删除成功");
                            // Closing the activity ends the flow, since the deleted order has
                            // nothing left to show.
                            activity.finish();
                        }
                    }
                    break;
                // Tag 10 swaps the content and bottom bar for the error layout and dismisses the
                // indicator. The ll_flash click re-runs requestData from this state.
                case 10:
                    activity.progressHUD.dismiss();
                    activity.mLlError.setVisibility(View.VISIBLE);
                    activity.mLlroot.setVisibility(View.GONE);
                    activity.mTolBottom.setVisibility(View.GONE);

                    break;
            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. The
     * caller must pass a non-empty number; onClick checks this first.
     */
    public void diallPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }


}
