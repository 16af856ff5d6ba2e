/*
 * Lets the signed-in user invite a phone number to view the default company's financial
 * statements, and lists past invitations page by page. Each resume or retry first requests the
 * user's default company (request 1). Its handler stores the company ID and name, and only then
 * requests the invitation list (request 3), which needs that ID. Tapping invite validates the
 * number, asks for confirmation in a dialog and posts the invitation (request 2). All replies
 * arrive through one weakly bound handler: code 40002 forces a logout and redirect, and message 10
 * rolls the page back and shows an error layout.
 */
package com.example.caishui.main.me.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.caishui.BaseActivity;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.me.adapter.InvitationActivityAdapter;
import com.example.caishui.main.me.bean.InvidateListBean;
import com.example.caishui.main.me.bean.InvidateSucessBean;
import com.example.caishui.main.me.bean.MorenCompanyBean;
import com.example.caishui.util.SharedPreferencesUtil;
import com.example.caishui.util.ToastUtil;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.thuongnh.zprogresshud.ZProgressHUD;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_invitation)
public class InvitationActivity extends BaseActivity implements View.OnClickListener {
    private LRecyclerView mInvitationRecycleView;
    /**
     * Backing list shared with the adapter. It is cleared when page 1 arrives and appended to for
     * later pages, then the wrapper adapter is notified.
     */
    private List<InvidateListBean.DataBean.ListBean> mList = new ArrayList<>();
    /**
     * Wrapper around InvitationActivityAdapter that the handler notifies after each list change.
     */
    LRecyclerViewAdapter adapter;
    private Handler mHandle = new MyHandle(InvitationActivity.this);
    /**
     * Sent as pageNo. It is set to 1 before a full reload, incremented for load-more and replaced
     * by the server's pageNo on success. On failure it is decremented, so the next load-more asks
     * for the same page again.
     */
    private int page = 1;
    /**
     * Sent as pageSize and overwritten by the server's value. It is kept as a String and parsed
     * for the no-more check.
     */
    private String pageSize = "8";
    /**
     * The server's count, used as the total in the no-more check.
     */
    private int pageCount = 0;
    /**
     * Default company ID and name from request 1. They stay empty until that reply arrives, and
     * both the list request and the invitation send the ID.
     */
    private String isMorenCompanyId = "";
    private String companyName = "";
    private EditText mPhone;
    private String nums;
    private LinearLayout mLlRoot;

    /**
     * Forced-logout notice. After 3000 ms on mHandle it opens LoginActivity, dismisses itself and
     * finishes this screen.
     */
    private void showDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);

        View view = LayoutInflater.from(context).inflate(R.layout.zh_bd, null, false);
        TextView content = view.findViewById(R.id.tv_content);
        content.setText("您的账号已在其他设备登录");
        dialog.setContentView(view);
        // 获取对话框当前的参数值
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialog.setCanceledOnTouchOutside(false);
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
        dialogWindow.setGravity(Gravity.CENTER); // 居中
        dialog.show(); // 显示对话框
        mHandle.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(InvitationActivity.this, LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        }, 3000);
    }


    private TextView mTitle;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                onBackPressed();
                break;
            // Invite button. A number that fails isMobileNO only gets a toast; a valid one opens
            // the three-argument confirmation dialog.
            case R.id.ll_invitation:
                nums = mPhone.getText().toString().trim();
                if (!isMobileNO(nums)) {
                    ToastUtil.show("手机号格式不正确!");

                } else {
                    showDialog(nums, companyName, InvitationActivity.this);
                }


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

        // With no user ID, this opens login and finishes. finish() doesn't return, so the rest of
        // initView still runs.
        if (MyApplication.ID.isEmpty()) {
            MyApplication.isMyFragment = true;
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        progressHUD = new ZProgressHUD(InvitationActivity.this,
                2, "加载中...");
        progressHUD.show();
        mInvitationRecycleView = (LRecyclerView) findViewById(R.id.rv_invitation);
        mInvitationRecycleView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LRecyclerViewAdapter(new InvitationActivityAdapter(mList, this));
        mInvitationRecycleView.setAdapter(adapter);
        mBack = (ImageView) findViewById(R.id.iv_title_left);
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        findViewById(R.id.ll_invitation).setOnClickListener(this);
        mPhone = (EditText) findViewById(R.id.et_phone);
        mTitle.setText("邀请看账");
        mBack.setOnClickListener(this);
        mLlRoot = findViewById(R.id.ll_root);
        mLlError = findViewById(R.id.ll_error);
        // Retry on the error layout restarts from page 1 by re-fetching the default company, whose
        // reply then reloads the list.
        findViewById(R.id.ll_flash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page = 1;
                requestMorenId();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads from page 1 through the company request, so pages loaded before
        // leaving the screen are replaced.
        page = 1;
        requestMorenId();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Pull-to-refresh reuses the stored company ID and skips request 1.
        mInvitationRecycleView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestDateList();
            }
        });

        // Load-more requests the next page. The handler undoes the increment if the reply fails.
        mInvitationRecycleView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page = page + 1;
                requestDateList();
            }
        });
    }

    /**
     * Request 3 puts companyId, pageNo, pageSize and userId in param inside the usual {ip, param,
     * token} envelope. The reply is parsed as InvidateListBean.
     */
    private void requestDateList() {
        String url = HttpUrls.INVITATELIST.getUrl();
        JSONObject object = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            object.put("companyId", isMorenCompanyId);
            object.put("pageNo", page);
            object.put("pageSize", pageSize);
            object.put("userId", MyApplication.ID);
            jsonObject.put("ip", MyApplication.IP);
            jsonObject.put("param", object);
            jsonObject.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(InvitationActivity.this, url, jsonObject.toString(), InvidateListBean.class, mHandle, 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirmation dialog for an invitation. Only the confirm button sends it, using the current
     * default company ID; cancel just dismisses, and touches outside don't close the dialog.
     */
    private void showDialog(final String phone, String companyName, Context context) {
        String st = "是否邀请" + phone + "查看" + companyName + "财务报表";

        final Dialog dialog = new Dialog(context, R.style.MyDialog);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_invition, null, false);
        SpannableString spannableString = new SpannableString(st);
        // 手机号标为蓝色
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 4, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView phoneTV = (TextView) view.findViewById(R.id.tv_content);
        phoneTV.setText(spannableString);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                requestInvidate(isMorenCompanyId, phone);
            }
        });
        dialog.setContentView(view);
        // 获取对话框当前的参数值
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialog.setCanceledOnTouchOutside(false);
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
        dialogWindow.setGravity(Gravity.CENTER); // 居中
        dialog.show();
    }

    /**
     * Request 2 sends companyId, mobile and userId in param. The reply is parsed as
     * InvidateSucessBean.
     */
    private void requestInvidate(String companyId, final String mobile) {
        String url = HttpUrls.INVITE.getUrl();
        JSONObject object = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            object.put("companyId", companyId);
            object.put("mobile", mobile);
            object.put("userId", MyApplication.ID);
            jsonObject.put("ip", MyApplication.IP);
            jsonObject.put("param", object);
            jsonObject.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(InvitationActivity.this, url, jsonObject.toString(), InvidateSucessBean.class, mHandle, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request 1 asks for the user's default company, with only userId in param.
     */
    private void requestMorenId() {
        String url = HttpUrls.MORENGSID.getUrl();
        JSONObject object = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            object.put("userId", MyApplication.ID);
            jsonObject.put("ip", MyApplication.IP);
            jsonObject.put("param", object);
            jsonObject.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(InvitationActivity.this, url, jsonObject.toString(), MorenCompanyBean.class, mHandle, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for exactly 11 digits starting with 1. A 10-digit number fails, as does one
     * starting with another digit or one with spaces around it, because matches() must cover the
     * whole string; onClick trims first.
     */
    public static boolean isMobileNO(String phone) {
        Pattern p = Pattern.compile("^((1))\\d{10}$");
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    /**
     * Static and holding the activity only through a WeakReference. Messages that arrive after the
     * activity has been collected are ignored.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;


        public MyHandle(Activity mActivity) {
            weakReference = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InvitationActivity activity = (InvitationActivity) weakReference.get();
            if (activity == null) return;
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        MorenCompanyBean morenCompanyBean = (MorenCompanyBean) msg.obj;
                        activity.progressHUD.dismiss();
                        // The list request is sent only after the company ID and name are stored,
                        // so it uses the company just returned.
                        if (morenCompanyBean.getCode() == 200) {
                            activity.isMorenCompanyId = morenCompanyBean.getData().getCompanyId();
                            activity.companyName = morenCompanyBean.getData().getCompanyName();
                            activity.requestDateList();

                        }else if (morenCompanyBean.getCode() == 40002) {
                            // Forced logout: the stored login entry is saved as null, ID is
                            // cleared and TOKEN overwritten, then the redirect dialog is shown.
                            try {
                                SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
                                sp.saveUser(activity, "login",
                                        "loginSucess", null);
                                MyApplication.ID = "";
                                MyApplication.TOKEN = "12345";
                                activity.showDialog(activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        InvidateSucessBean bean = (InvidateSucessBean) msg.obj;
                        // Invitation reply. Code 200 only shows a toast and doesn't reload the
                        // list; other codes except 40002 are ignored.
                        if (bean.getCode() == 200) {
                            ToastUtil.show("邀请成功!");
                        } else if (bean.getCode() == 40002) {
                            try {
                                SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
                                sp.saveUser(activity, "login",
                                        "loginSucess", null);
                                MyApplication.ID = "";
                                MyApplication.TOKEN = "12345";
                                activity.showDialog(activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // List reply. On 200, page 1 replaces the list and later pages append to it; page,
                // pageSize and count are then taken from the reply.
                case 3:
                    InvidateListBean InvidateListBean = (InvidateListBean) msg.obj;
                    if (InvidateListBean.getCode() == 200) {
                        if (activity.page == 1) {
                            activity.mList.clear();
                        }
                        // Ends the refresh or load-more indicator before the new rows are applied.
                        activity.mInvitationRecycleView.refreshComplete(1);
                        activity.pageCount = InvidateListBean.getData().getCount();
                        activity.pageSize = InvidateListBean.getData().getPageSize();
                        activity.page = Integer.parseInt(InvidateListBean.getData().getPageNo());
                        for (int i = 0; i < InvidateListBean.getData().getList().size(); i++) {
                            activity.mList.add(InvidateListBean.getData().getList().get(i));
                        }
                        activity.mLlRoot.setVisibility(View.VISIBLE);
                        activity.mLlError.setVisibility(View.GONE);
                        activity.adapter.notifyDataSetChanged();
                        // Turns load-more off once the loaded pages reach past the count. For
                        // example, with pageSize 8 and count 20, page 2 gives 16 and leaves more
                        // to load, while page 3 gives 24 > 20 and stops.
                        if (activity.page * Integer.parseInt(activity.pageSize) > activity.pageCount) {
                            activity.mInvitationRecycleView.setNoMore(true);
                        } else {
                            activity.mInvitationRecycleView.setNoMore(false);
                        }


                    } else if (InvidateListBean.getCode() == 40002) {
                        try {
                            SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
                            sp.saveUser(activity, "login",
                                    "loginSucess", null);
                            MyApplication.ID = "";
                            MyApplication.TOKEN = "12345";
                            activity.showDialog(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other code ends the indicator and steps page back, so a later
                        // load-more asks for the same page again.
                        activity.mInvitationRecycleView.refreshComplete(1);
                        if (activity.page > 1) {
                            activity.page -= 1;
                        }
                    }
                    break;
                // Message 10 applies the same page rollback as a failed list reply. It also hides
                // the spinner and shows the error layout with its retry action in place of the
                // content.
                case 10:
                    activity.progressHUD.dismiss();
                    activity.mInvitationRecycleView.refreshComplete(1);
                    if (activity.page > 1) {
                        activity.page -= 1;
                    }
                    activity.mLlRoot.setVisibility(View.GONE);
                    activity.mLlError.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }
}
