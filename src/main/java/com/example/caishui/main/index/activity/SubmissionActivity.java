/*
 * Collects a service application from the user and posts it to one of two submit endpoints, chosen
 * by the isreg intent extra. On start it sends four asynchronous requests: the HANGYEMESSAGE list,
 * the JOBQUERY list, the user profile and the company list. Their replies come back through
 * MyHandle, keyed by message code, and fill the lists and fields that the pickers and the form
 * read. The address picker, the company picker and the type dialog each store their choice in
 * activity fields (the location strings, mQymcId, mHangyeId, isShouDong), and the submit click
 * reads those fields later. A submit shows a progress HUD that the handler dismisses; a 200 reply
 * opens SubmitSucessActivity, and code 40002 clears the stored login and opens LoginActivity.
 */
package com.example.caishui.main.index.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.addapp.pickers.entity.Province;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.listeners.OnSingleWheelListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.example.caishui.BaseActivity;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.index.bean.HangyeBean;
import com.example.caishui.main.index.bean.SubmitRegBean;
import com.example.caishui.main.me.activity.LoginActivity;
import com.example.caishui.main.me.bean.CreateBean;
import com.example.caishui.main.me.bean.EditBean;
import com.example.caishui.main.me.bean.JobBean;
import com.example.caishui.util.AddressPickTask;
import com.example.caishui.util.SharedPreferencesUtil;
import com.example.caishui.util.ToastUtil;
import com.thuongnh.zprogresshud.ZProgressHUD;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_submission)
public class SubmissionActivity extends BaseActivity {
    private TextView mTitle;
    private EditText mPhone;
    private EditText mName;
    private LinearLayout mLlRoot;
    private RecyclerView mSshy;
    /**
     * Built with this activity and holding it only weakly; every network reply for this screen
     * arrives here as a message whose what code selects the case.
     */
    private Handler mHandle = new MyHandle(this);
    /**
     * Copied from the "isreg" extra and also sent as isExist. "1" hides the company row and routes
     * the submit to requestSubmit; any other value routes it to requestOtherSubmit.
     */
    private String isreg = "";
    /**
     * Code of the entry tapped in the type dialog, sent as industryId; it stays empty until the
     * user taps an entry.
     */
    private String mHangyeId = "";
    List<HangyeBean.DataBean> mHangyeList = new ArrayList<>();
    protected ZProgressHUD progressHUD;
    private String mQymc = "";
    private String mHylx = "";
    private String mSzhy = "";
    private String mZcdz = "";
    /**
     * Id of the company picked in onOptionPicker, sent as companyId; cleared to empty when the
     * manual entry row is chosen.
     */
    private String mQymcId = "";
    private String mBeizhu = "";
    private String serviceType = "";
    private RelativeLayout mLlSshy;
    /**
     * Stops a second AddressPickTask from starting while one is open; onSubmit and onCancel set it
     * back to false.
     */
    private boolean isOpen = false;
    /**
     * These three are filled by the address callback and sent by both submit methods; each stays
     * empty until the picked address reaches that level.
     */
    private String locationProvince = "";
    private String locationCity = "";
    private String locationCounty = "";
    private RelativeLayout mRlLyout;
    private TextView mTvHylx;
    private TextView mTvZcdz;
    private TextView mTvQymc;
    /**
     * Index into mStringList of the selected type, or -1 for none. The adapter compares it with
     * each bound position to decide which entry is highlighted.
     */
    public int mPosition = -1;
    private RelativeLayout mRlRoot;
    private EditText mEtBeizhu;
    private EditText mEtQymc;
    /**
     * Set when the trailing manual entry row is picked. The submit then reads the company name
     * from mEtQymc instead of mTvQymc, and taps on the company row stop reopening the picker.
     */
    private boolean isShouDong = false;
    /**
     * Filled by case 5 and handed, as the same list object, to the SshyAdapter built in
     * showDialog; the adapter also writes select flags into it.
     */
    private List<JobBean.DataBean> mStringList = new ArrayList<>();
    private JobBean.DataBean bean = null;
    private int page = 1;
    private String pageSize = "8";
    private int pageCount = 0;
    /**
     * Filled by case 6; its order fixes the row indexes used by onOptionPicker, so it must not
     * change between opening the picker and reading the pick.
     */
    private List<CreateBean.DataBean.ListBean> mList = new ArrayList<>();

    @Override
    protected void initView() {
        super.initView();
        mTitle = findViewById(R.id.toolbar_title);
        mLlError = findViewById(R.id.ll_error);
        mLlRoot = findViewById(R.id.ll_root);
        mLlSshy = findViewById(R.id.ll_sshy);
        mPhone = findViewById(R.id.et_phone_num);
        mName = findViewById(R.id.et_name);
        Intent intent = getIntent();
        // Must be read before the visibility check below, which depends on it.
        isreg = intent.getStringExtra("isreg");
        serviceType = intent.getStringExtra("serviceType");

        mRlLyout = findViewById(R.id.rl_qymc);
        mTvHylx = findViewById(R.id.tv_hylx_name);
        mTvZcdz = findViewById(R.id.tv_zcdz_name);
        mTvQymc = findViewById(R.id.tv_qymc_name);

        mEtBeizhu = findViewById(R.id.et_beizhu);
        mEtQymc = findViewById(R.id.et_qymc_name);

        mBack = findViewById(R.id.iv_title_left);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The literal comes first, so a missing extra (null) does not throw here: the company row
        // is simply left visible.
        if ("1".equals(isreg)) {
            mRlLyout.setVisibility(View.GONE);
        } else {
            mRlLyout.setVisibility(View.VISIBLE);
        }
        // Sends the profile, company-list and JOBQUERY requests again; the HANGYEMESSAGE request
        // (code 1) is not repeated here.
        findViewById(R.id.ll_flash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestZiLiao();
                requestDataDetailCt();
                requestData();
            }
        });
        findViewById(R.id.rl_qymc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In manual entry mode taps are ignored, so the EditText shown for typing is not
                // replaced by the picker.
                if (!isShouDong) {
                    onOptionPicker(view);
                }
            }
        });
        findViewById(R.id.rl_hylx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar title is hidden while the full-screen type dialog is up. A tap on
                // the dialog's root or on an entry shows it again.
                mTitle.setVisibility(View.GONE);
                showDialog(SubmissionActivity.this, null);
            }
        });
        findViewById(R.id.rl_zcdz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isOpen) {
                    isOpen = true;
                    AddressPickTask task = new AddressPickTask(SubmissionActivity.this);
                    task.setHideProvince(false);
                    task.setHideCounty(false);
                    task.setCallback(new AddressPickTask.Callback() {

                        @Override
                        public void onAddressInitFailed() {
                        }

                        @Override
                        public void onAddressPicked(Province.DataBean province, Province.DataBean.ChildsBeanX city, Province.DataBean.ChildsBeanX.ChildsBean county) {
                            // The picked names update mTvZcdz, so they are applied on the UI
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Three shapes are handled: province, city and county;
                                    // province and city; province only. Each writes the matching
                                    // location fields and shows the names joined with "-", so
                                    // picks A, B, C display "A-B-C". A null province changes
                                    // nothing.
                                    if (province != null) {
                                        if (city != null && county == null) {
                                            mTvZcdz.setText(province.getName() + "-" + city.getName());
                                            locationProvince = province.getName();
                                            locationCity = city.getName();
                                        } else if (city != null && county != null) {
                                            locationProvince = province.getName();
                                            locationCity = city.getName();
                                            locationCounty = county.getName();
                                            mTvZcdz.setText(province.getName() + "-" + city.getName() + "-" + county.getName());
                                        } else if (city == null && county == null) {
                                            mTvZcdz.setText(province.getName());
                                            locationProvince = province.getName();
                                        }
                                    }
                                }
                            });

                        }

                        @Override
                        public void onSubmit() {
                            isOpen = false;
                        }

                        @Override
                        public void onCancel() {
                            isOpen = false;
                        }
                    });
                    task.execute("", "", "");
                }
            }
        });
        mTitle.setText("提交申请");
        findViewById(R.id.tv_tjsq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All form values are read at click time, so what is on screen now is what gets
                // sent; isShouDong decides which view supplies the company name.
                String phone = mPhone.getText().toString().trim();
                String name = mName.getText().toString().trim();
                if (isShouDong) {
                    mQymc = mEtQymc.getText().toString().trim();
                } else {
                    mQymc = mTvQymc.getText().toString().trim();
                }
                mZcdz = mTvZcdz.getText().toString().trim();
                mBeizhu = mEtBeizhu.getText().toString().trim();
                mHylx = mTvHylx.getText().toString().trim();
                // The phone format is checked first; a failure shows a toast and stops before any
                // other check.
                if (!isMobileNO(phone)) {
                    ToastUtil.show("手机号格式不正确!");
                    return;
                }
                // A company name is required only when isreg is not "1" and a user id is set; with
                // an empty MyApplication.ID an empty name passes. Otherwise isreg "1" goes to
                // requestSubmit (reply case 3) and any other value goes to requestOtherSubmit
                // (reply case 4).
                if (!isreg.equals("1") && !MyApplication.ID.isEmpty() && mQymc.isEmpty()) {
                    ToastUtil.show("企业名称不能为空!");
                    return;
                } else {
                    if (isreg.equals("1")) {
                        requestSubmit(phone, name, mHangyeId, isreg, mBeizhu, serviceType);
                    } else {
                        requestOtherSubmit(mQymcId, mQymc, phone, name, mHangyeId, isreg, mBeizhu, serviceType);
                    }
                }
            }
        });
        // The four startup requests are sent one after another without waiting; each reply is
        // handled by its own case, so they can complete in any order.
        requestData(1);
        requestData();
        requestZiLiao();
        requestDataDetailCt();
    }

    private void requestData(int tag) {
        // The tag is passed through as the reply's message code, so calling this with 1 routes the
        // HANGYEMESSAGE reply to case 1.
        OkHttpUtils.doGet(this, HttpUrls.HANGYEMESSAGE.getUrl1(), HangyeBean.class, mHandle, tag);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void requestSubmit(String phone, String name, String hangyeId, String isreg, String mBeizhu, String serviceType) {
        // Wraps the form values and the picked location in param, inside an envelope of ip, param
        // and token taken from MyApplication. locationCounty stays empty unless a county was
        // picked.
        JSONObject param = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        String url = HttpUrls.SUBMIT.getUrl2();
        // A new HUD is created for each submit, and the field keeps the latest one so the
        // handler's case 3 can dismiss it.
        progressHUD = new ZProgressHUD(SubmissionActivity.this, 2, "申请...");
        progressHUD.show();
        try {
            param.put("contactMobile", phone);
            param.put("contactName", name);
            param.put("industryId", hangyeId);
            param.put("isExist", isreg);
            param.put("locationCity", locationCity);
            param.put("locationCounty", locationCounty);
            param.put("locationProvince", locationProvince);
            param.put("remark", mBeizhu);
            param.put("serviceType", serviceType);
            param.put("userId", MyApplication.ID);

            jsonObject.put("ip", MyApplication.IP);
            jsonObject.put("param", param);
            jsonObject.put("token", MyApplication.TOKEN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.doPost(this, url, jsonObject.toString(), SubmitRegBean.class, mHandle, 3);
    }

    private void requestOtherSubmit(String qymc_id, String name, String phone, String name1, String mHangyeId, String ifAdd, String beizhu, String serviceType) {
        // Builds the same envelope as requestSubmit with companyId and companyName added;
        // companyId is empty after manual entry. The reply goes to case 4.
        JSONObject param = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        String url = HttpUrls.OTHERSUBMIT.getUrl2();
        progressHUD = new ZProgressHUD(SubmissionActivity.this, 2, "申请...");
        progressHUD.show();
        try {
            param.put("companyId", qymc_id);
            param.put("companyName", name);
            param.put("contactMobile", phone);
            param.put("contactName", name1);
            param.put("industryId", mHangyeId);
            param.put("isExist", ifAdd);
            param.put("locationCity", locationCity);
            param.put("locationCounty", locationCounty);
            param.put("locationProvince", locationProvince);
            param.put("remark", beizhu);
            param.put("serviceType", serviceType);
            param.put("userId", MyApplication.ID);

            jsonObject.put("ip", MyApplication.IP);
            jsonObject.put("param", param);
            jsonObject.put("token", MyApplication.TOKEN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.doPost(this, url, jsonObject.toString(), SubmitRegBean.class, mHandle, 4);
    }

    private void showDialog(Context mContext) {
        // Shown by case 1 on code 40002. It cannot be closed by an outside touch, and the text is
        // fixed here rather than taken from the reply.
        Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.service_result, null, false);
        TextView content = contentView.findViewById(R.id.tv_content);
        content.setText("您的账号已在其他设备登录");
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        dialog.setCanceledOnTouchOutside(false);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        dialog.show();
        // Posted on mHandle, so after 3000 ms the runnable runs on the main thread: it opens
        // LoginActivity, closes the dialog and finishes this screen.
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SubmissionActivity.this, LoginActivity.class));
                dialog.dismiss();
                finish();
            }
        }, 3000);
    }


    public void onOptionPicker(View view) {
        // The row list is rebuilt from mList each time the picker opens, and the manual entry is
        // appended last. With 3 companies the picker shows 4 rows, and index 3 means manual entry.
        final List<String> list = new ArrayList<>();


        for (int i = 0; i < mList.size(); i++) {
            list.add(mList.get(i).getCompanyName());
        }

        // 添加手动输入字段
        list.add("手动输入");
        SinglePicker<String> picker = new SinglePicker<>(this, list);
        picker.setCanLoop(false);//禁用循环
        picker.setLineVisible(true);//显示上下两条线
        picker.setTextSize(14);
        picker.setSelectedIndex(8);
        picker.setWheelModeEnable(false);
        picker.setWeightEnable(true);
        picker.setWeightWidth(1);
        picker.setSelectedTextColor(0xFF000000);//前景色，可以选择性的设置前景色或是背景色
        picker.setUnSelectedTextColor(0xFF888888);
        picker.setOnSingleWheelListener(new OnSingleWheelListener() {
            @Override
            public void onWheeled(int index, String item) {
            }
        });
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // Only the appended row has index mList.size(). Picking it clears mQymcId and
                // swaps the label for the EditText; picking a company restores the label and
                // records that company's id and name.
                if (index == mList.size()) {
                    isShouDong = true;
                    mQymcId = "";
                    mTvQymc.setVisibility(View.INVISIBLE);
                    mEtQymc.setVisibility(View.VISIBLE);
                } else {
                    isShouDong = false;
                    mTvQymc.setVisibility(View.VISIBLE);
                    mEtQymc.setVisibility(View.INVISIBLE);
                    mQymcId = mList.get(index).getCompanyId();
                    mTvQymc.setText(list.get(index));
                }

            }
        });
        picker.show();
    }

    @Override
    protected void initListener() {
        super.initListener();


    }

    /**
     * 行业类型选择dialog
     */
    Dialog dialog;
    SshyAdapter adapter;

    private void showDialog(Context mContext, ViewGroup root) {
        // A new Dialog and adapter are created on every open; the dialog field is what an entry
        // tap in SshyAdapter dismisses.
        dialog = new Dialog(mContext, R.style.MyDialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.sshy_dialog, null, false);
        // A tap on the dialog's root layout closes it and shows the toolbar title again, undoing
        // the hide done before the dialog opens.
        contentView.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                mTitle.setVisibility(View.VISIBLE);
            }
        });
        mSshy = contentView.findViewById(R.id.rl_sshy1);
        // Lays the types out in two columns, with the dialog filling the window from the top.
        mSshy.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new SshyAdapter(mStringList);
        mSshy.setAdapter(adapter);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        dialog.setCanceledOnTouchOutside(true);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.TOP);
        dialog.show();
    }


    /**
     * Shows the list it is given (here mStringList); the selection comes from the activity's
     * mPosition, not from any state held in the adapter.
     */
    public class SshyAdapter extends RecyclerView.Adapter<SshyAdapter.ViewHodler> {
        private List<JobBean.DataBean> mList;

        public SshyAdapter(List<JobBean.DataBean> list) {
            mList = list;
        }

        @Override
        public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHodler hodler = new ViewHodler(LayoutInflater.from(SubmissionActivity.this).inflate(R.layout.sshy_item, parent, false));
            return hodler;
        }

        @Override
        public void onBindViewHolder(final ViewHodler holder, final int position) {
            holder.mTvType.setText(mList.get(position).getName());
            // Each bind rewrites the entry's select flag from mPosition, so only the entry at
            // mPosition is highlighted, and none when mPosition is -1.
            if (mPosition == position) {
                mStringList.get(position).setSelect(true);
            } else {
                mStringList.get(position).setSelect(false);
            }
            if (mStringList.get(position).isSelect()) {
                holder.mTvType.setTextColor(getResources().getColor(R.color.select_color));
                holder.mTvType.setBackground(getResources().getDrawable(R.drawable.sshy_ranchle_check));
            } else {
                holder.mTvType.setTextColor(getResources().getColor(R.color.blacktext));
                holder.mTvType.setBackground(getResources().getDrawable(R.drawable.sshy_ranchle));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap copies the entry's name to mTvHylx and its code to mHangyeId, stores
                    // the position and closes the dialog. notifyDataSetChanged then rebinds, so
                    // going from 0 to 2 clears the flag at 0 and sets it at 2.
                    mTitle.setVisibility(View.VISIBLE);
                    mTvHylx.setText(mStringList.get(position).getName());
                    bean = mStringList.get(position);
                    mHangyeId = bean.getCode();
                    mPosition = position;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class ViewHodler extends RecyclerView.ViewHolder {

            private TextView mTvType;

            public ViewHodler(View itemView) {
                super(itemView);
                mTvType = itemView.findViewById(R.id.tv_title);
            }
        }
    }

    /**
     * 匹配手机号
     */
    public static boolean isMobileNO(String phone) {
        // Accepts exactly 11 digits starting with 1: "12345678901" matches, while "1234567890" (10
        // digits) and "22345678901" fail. The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile("^((1))\\d{10}$");
        return pattern.matcher(phone).matches();
    }

    /**
     * 请求网络获取行业类型
     */

    private void requestData() {
        // The JOBQUERY reply fills mStringList through case 5. That list is what the type dialog
        // shows, and the chosen entry's code becomes industryId.
        OkHttpUtils.doGet(this, HttpUrls.JOBQUERY.getUrl1(), JobBean.class, mHandle, 5);
    }


    /**
     * 请求网络获取用户资料
     */
    private void requestZiLiao() {
        // Unlike the submit methods, the post is inside the try, so a JSONException means no
        // request is sent. The reply goes to case 7.
        String url = HttpUrls.MEZILIAO.getUrl();
        JSONObject param = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            param.put("userId", MyApplication.ID);
            jsonObject.put("ip", MyApplication.IP);
            jsonObject.put("param", param);
            jsonObject.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(this, url, jsonObject.toString(), EditBean.class, mHandle, 7);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestDataDetailCt() {
        String url = HttpUrls.QUERYCOMPANYLIST.getUrl();
        JSONObject param = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            // page is 1 and does not change in this class, and pageSize is 1000, so one request
            // asks for up to 1000 companies. The reply goes to case 6.
            param.put("pageNo", page);
            param.put("pageSize", 1000);
            param.put("userId", MyApplication.ID);
            jsonObject.put("ip", MyApplication.IP);
            jsonObject.put("param", param);
            jsonObject.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(this, url, jsonObject.toString(), CreateBean.class, mHandle, 6);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static class MyHandle extends Handler {
        /**
         * A weak reference, so queued replies do not keep a closed screen alive; if the activity
         * has been collected, the message is dropped.
         */
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity mSubmissionActivity) {
            //弱引用，防止内存泄漏
            weakReference = new WeakReference<>(mSubmissionActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast relies on the handler being built with a SubmissionActivity, as in the
            // mHandle field initializer.
            SubmissionActivity activity = (SubmissionActivity) weakReference.get();
            if (activity == null) return;
            switch (msg.what) {
                case 1:
                    // Case 1: on 200 mHangyeList is replaced with the returned data. On 40002 the
                    // saved login is cleared, ID and TOKEN are reset, and the one-argument
                    // showDialog later opens LoginActivity.
                    if (msg.obj != null) {
                        HangyeBean bean = (HangyeBean) msg.obj;
                        if (bean.getCode() == 200) {
                            activity.mHangyeList.clear();
                            for (int i = 0; i < bean.getData().size(); i++) {
                                activity.mHangyeList.add(bean.getData().get(i));
                            }
                        } else if (bean.getCode() == 40002) {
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
                case 3:
                    // Case 3: the HUD is dismissed only when a reply object exists. On 200 the
                    // success screen opens and this one finishes; on 40002 the login is cleared
                    // and LoginActivity opens while this screen stays in the back stack. Other
                    // codes leave the form as it is, with no message.
                    if (msg.obj != null) {
                        SubmitRegBean bean = (SubmitRegBean) msg.obj;
                        activity.progressHUD.dismiss();
                        if (bean.getCode() == 200) {
                            activity.startActivity(new Intent(activity, SubmitSucessActivity.class));
                            activity.finish();
                        } else if (bean.getCode() == 40002) {
                            try {
                                SharedPreferencesUtil.getInstance();
                                SharedPreferencesUtil.saveUser(activity, "login", "loginSucess", null);
                                MyApplication.ID = "";
                                MyApplication.TOKEN = "12345";
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                            return;
                        }
                    }
                    break;
                case 4:
                    // Unlike case 3, the HUD is dismissed before the null check, so it closes even
                    // when msg.obj is null.
                    activity.progressHUD.dismiss();
                    if (msg.obj != null) {
                        SubmitRegBean bean = (SubmitRegBean) msg.obj;
                        if (bean.getCode() == 200) {
                            activity.startActivity(new Intent(activity, SubmitSucessActivity.class));
                            activity.finish();
                        } else if (bean.getCode() == 40002) {
                            try {
                                SharedPreferencesUtil.getInstance();
                                SharedPreferencesUtil.saveUser(activity, "login", "loginSucess", null);
                                MyApplication.ID = "";
                                MyApplication.TOKEN = "12345";

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                            return;
                        }
                    }
                    break;
                case 5:
                    // Case 5: on 200 the form is shown, the error layout is hidden and mStringList
                    // is refilled in place, so the adapter sharing it sees the new entries;
                    // mPosition is not reset.
                    if (msg.obj != null) {
                        JobBean bean = (JobBean) msg.obj;
                        if (bean.getCode() == 200) {
                            activity.mLlRoot.setVisibility(View.VISIBLE);
                            activity.mLlError.setVisibility(View.GONE);
                            activity.mStringList.clear();
                            for (int i = 0; i < bean.getData().size(); i++) {
                                activity.mStringList.add(bean.getData().get(i));
                            }
                        }
                    }
                    break;
                case 6:
                    // Case 6: on 200 mList is refilled in place, and the next opening of the
                    // company picker uses the new names and indexes.
                    if (msg.obj != null) {
                        CreateBean bean = (CreateBean) msg.obj;
                        if (bean.getCode() == 200) {
                            activity.mList.clear();
                            for (int i = 0; i < bean.getData().getList().size(); i++) {
                                activity.mList.add(bean.getData().getList().get(i));
                            }
                        }
                    }
                    break;
                case 7:
                    // Case 7: a non-null mobile or nickname fills its field and locks it against
                    // editing; a null value leaves the field editable with its current text.
                    if (msg.obj != null) {
                        EditBean bean = (EditBean) msg.obj;
                        if (bean.getCode() == 200) {
                            if (bean.getData().getMobile() != null) {
                                activity.mPhone.setText(bean.getData().getMobile());
                                activity.mPhone.setEnabled(false);
                            } else {
                                activity.mPhone.setEnabled(true);
                            }
                            if (bean.getData().getNickName() != null) {
                                activity.mName.setText(bean.getData().getNickName() + "");
                                activity.mName.setEnabled(false);
                            } else {
                                activity.mName.setEnabled(true);
                            }
                        }
                    }
                    break;
                case 10:
                    // Case 10: progressHUD is null-checked because this case can arrive before any
                    // submit has created one. The form is hidden and the error layout shown until
                    // a case 5 success shows the form again.
                    if (activity.progressHUD != null) {
                        activity.progressHUD.dismiss();
                    }
                    activity.mLlRoot.setVisibility(View.GONE);
                    activity.mLlError.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
