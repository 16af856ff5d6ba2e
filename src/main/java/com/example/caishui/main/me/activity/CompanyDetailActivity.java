/*
 * Company form screen. It loads the industry list on open, lets the user pick an industry and a
 * staff scale from dialogs and an address from a picker task, and on confirm returns every field
 * as a string extra with result code 1. Replies come through MyHandle, which forwards them to the
 * overridable onMessage only while the activity can still be reached. The industry and scale codes
 * are kept apart from the text shown for them. Subclasses reuse the protected fields, setAddress,
 * scaleName, submit and onMessage.
 */
package com.example.caishui.main.me.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.addapp.pickers.entity.Province;

import com.example.caishui.BaseActivity;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.me.bean.JobBean;
import com.example.caishui.util.AddressPickTask;
import com.example.caishui.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 添加企业：填写后把各项作为 String extra 交回 CreateFragment（由它检查名称并添加）。
 * CompanyBjActivity（编辑）和 CompanyInvidateBjActivity（只读）沿用这张表单。
 */
@ContentView(R.layout.activity_company_detail)
public class CompanyDetailActivity extends BaseActivity {
    /**
     * Labels for the staff scale. Position i maps to code i + 1, so the order here fixes the codes
     * that are sent and read back.
     */
    protected static final String[] SCALES = {"1-20人", "20-50人", "50-100人", "100人以上"};
    protected TextView mTitle, mTvSshy, mTvDz, mTvQygm, mTvQueding;
    protected EditText mEtQymc, mEtSzzw;
    protected CheckBox mCbMoren;
    /**
     * Codes for the picked industry and scale; empty until a choice is made or a subclass fills
     * them.
     */
    protected String mSshy = "", mQygmNum = "";
    /**
     * Address parts, kept in step with the address text by setAddress.
     */
    protected String locationProvince = "", locationCity = "", locationCounty = "";
    /**
     * Stops a second address picker from opening while one is active. It is reset when the picker
     * fails, submits or is cancelled.
     */
    private boolean isOpen = false;
    /**
     * Filled by the what 1 reply. The industry dialog reads it, so until that reply arrives the
     * dialog lists nothing.
     */
    private List<JobBean.DataBean> mJobList = new ArrayList<>();
    /**
     * The Handler binds to the looper of the thread that creates the activity, so onMessage runs
     * on the UI thread.
     */
    protected Handler mHandle = new MyHandle(this);

    @Override
    protected void initView() {
        super.initView();
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mBack = (ImageView) findViewById(R.id.iv_title_left);
        mEtQymc = (EditText) findViewById(R.id.et_qymc);
        mTvSshy = (TextView) findViewById(R.id.tv_sshy);
        mTvDz = (TextView) findViewById(R.id.tv_dz);
        mTvQygm = (TextView) findViewById(R.id.tv_qygm);
        mEtSzzw = (EditText) findViewById(R.id.et_szzw);
        mCbMoren = (CheckBox) findViewById(R.id.cb_moren);
        mTvQueding = (TextView) findViewById(R.id.tv_queding);
        mTitle.setText("添加企业");
        mBack.setVisibility(View.VISIBLE);
        // Requested every time the form opens, in both subclasses too; the reply comes back as
        // what 1.
        OkHttpUtils.doGet(this, HttpUrls.JOBQUERY.getUrl1(), JobBean.class, mHandle, 1);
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
        findViewById(R.id.rl_sshy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are built when the row is tapped, so the dialog shows whatever list has
                // arrived by then.
                final String[] names = new String[mJobList.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = mJobList.get(i).getName();
                }
                new AlertDialog.Builder(CompanyDetailActivity.this).setTitle("所属行业")
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the row index, and it lines up with mJobList because
                                // names was built from that list in the same order.
                                mSshy = mJobList.get(which).getCode();
                                mTvSshy.setText(names[which]);
                            }
                        }).show();
            }
        });
        findViewById(R.id.rl_qygm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(CompanyDetailActivity.this).setTitle("企业规模")
                        .setItems(SCALES, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stores the one-based code: picking "50-100人" (which = 2) stores
                                // "3".
                                mQygmNum = String.valueOf(which + 1);
                                mTvQygm.setText(SCALES[which]);
                            }
                        }).show();
            }
        });
        findViewById(R.id.rl_dz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAddress();
            }
        });
        mTvQueding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Opens an async address picker. The form update is posted with runOnUiThread, so views are
     * touched on the UI thread whatever thread the callback runs on.
     */
    private void pickAddress() {
        if (isOpen) {
            return;
        }
        isOpen = true;
        AddressPickTask task = new AddressPickTask(this);
        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
                isOpen = false;
            }

            @Override
            public void onAddressPicked(final Province.DataBean province, final Province.DataBean.ChildsBeanX city,
                                        final Province.DataBean.ChildsBeanX.ChildsBean county) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Missing levels become empty strings, and setAddress leaves them out of
                        // the shown text.
                        setAddress(province == null ? "" : province.getName(), city == null ? "" : city.getName(),
                                county == null ? "" : county.getName());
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

    /**
     * Example: ("A", "B", "") stores all three and shows "A-B". ("", "B", "") shows "-B", because
     * the province is always the first part.
     */
    protected void setAddress(String province, String city, String county) {
        locationProvince = province == null ? "" : province;
        locationCity = city == null ? "" : city;
        locationCounty = county == null ? "" : county;
        String text = locationProvince;
        if (!locationCity.isEmpty()) text = text + "-" + locationCity;
        if (!locationCounty.isEmpty()) text = text + "-" + locationCounty;
        mTvDz.setText(text);
    }

    /**
     * Turns a one-based code back into its label, for example "4" into "100人以上". Anything else,
     * including empty or null, is returned as it is.
     */
    protected static String scaleName(String num) {
        for (int i = 0; i < SCALES.length; i++) {
            if (String.valueOf(i + 1).equals(num)) return SCALES[i];
        }
        return num;
    }

    /** 确定：企业名称必填，其余原样交回 */
    protected void submit() {
        // Trimmed so that a name made only of spaces counts as empty.
        String name = mEtQymc.getText().toString().trim();
        if (name.isEmpty()) {
            ToastUtil.show("企业名称不能为空!");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("mQymc", name);
        intent.putExtra("mSshy", mSshy);
        intent.putExtra("locationProvince", locationProvince);
        intent.putExtra("locationCity", locationCity);
        intent.putExtra("locationCounty", locationCounty);
        intent.putExtra("mQygmNum", mQygmNum);
        intent.putExtra("mSszw", mEtSzzw.getText().toString().trim());
        intent.putExtra("isMoren", mCbMoren.isChecked() ? "1" : "0");
        // Result code 1 with every value as a string. isMoren is "1" or "0", and an address part
        // that was never picked goes back as an empty string.
        setResult(1, intent);
        finish();
    }

    /**
     * Handles only what 1 here; other codes, including the network error code 10, are ignored.
     */
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (msg.obj != null) {
                    JobBean bean = (JobBean) msg.obj;
                    if (bean.getCode() == 200) {
                        // Clearing first replaces the list instead of appending to it, so a
                        // repeated load does not duplicate industries.
                        mJobList.clear();
                        mJobList.addAll(bean.getData());
                    }
                }
                break;
        }
    }

    /**
     * Static, with a weak reference, so pending replies do not keep a finished activity alive.
     * Messages that arrive after the activity is collected are dropped.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast relies on the constructor being given a CompanyDetailActivity or a
            // subclass, as the mHandle initializer does.
            CompanyDetailActivity activity = (CompanyDetailActivity) weakReference.get();
            if (activity != null) {
                activity.onMessage(msg);
            }
        }
    }
}
