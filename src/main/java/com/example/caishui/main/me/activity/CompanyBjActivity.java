/*
 * Edit screen for an existing company, built on the add-company form. On open it requests the
 * company's details and fills the form; on confirm it posts the edited fields as an update. Both
 * requests wrap a param object in an envelope with ip and token from MyApplication. Replies come
 * back through the parent's handler as what 2 (detail) and what 3 (save). Every other code,
 * including the parent's 1, falls through to the parent's onMessage.
 */
package com.example.caishui.main.me.activity;

import android.os.Message;

import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.me.bean.CompanyDetailBean;
import com.example.caishui.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * 编辑我创建的企业：COMPANYDETAIL 填表，COMPANYUPDATE 保存。
 */
@ContentView(R.layout.activity_company_detail)
public class CompanyBjActivity extends CompanyDetailActivity {
    /**
     * Stays empty when the companyId extra is absent, and then an empty id is sent in both
     * requests.
     */
    protected String companyId = "";

    @Override
    protected void initView() {
        super.initView();
        // Replaces the add title set by super.initView and relabels the confirm button as save.
        mTitle.setText("编辑企业");
        mTvQueding.setText("保存");
        if (getIntent().getStringExtra("companyId") != null) {
            companyId = getIntent().getStringExtra("companyId");
        }
        // super.initView has already started the industry list request, so its reply and this one
        // can arrive in either order.
        requestDetail();
    }

    private void requestDetail() {
        String url = HttpUrls.COMPANYDETAIL.getUrl();
        JSONObject param = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            param.put("companyId", companyId);
            param.put("userId", MyApplication.ID);
            jsonObject.put("ip", MyApplication.IP);
            jsonObject.put("param", param);
            jsonObject.put("token", MyApplication.TOKEN);
            // what 2 sends the parsed CompanyDetailBean to the detail branch of onMessage. If
            // building the JSON throws, the error is only printed and no request goes out.
            OkHttpUtils.doPost(this, url, jsonObject.toString(), CompanyDetailBean.class, mHandle, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the parent's submit: instead of handing extras back, it checks the name and posts
     * the update itself.
     */
    @Override
    protected void submit() {
        String name = mEtQymc.getText().toString().trim();
        if (name.isEmpty()) {
            ToastUtil.show("企业名称不能为空!");
            return;
        }
        String url = HttpUrls.COMPANYUPDATE.getUrl();
        JSONObject param = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            param.put("companyId", companyId);
            param.put("companyName", name);
            // The scale code "1" to "4", or empty if none was picked and none came from the
            // server.
            param.put("companyScope", mQygmNum);
            param.put("bearPosition", mEtSzzw.getText().toString().trim());
            param.put("industryId", mSshy);
            // The default flag is sent as "1" or "0", the same encoding setValue reads back.
            param.put("isDefault", mCbMoren.isChecked() ? "1" : "0");
            param.put("locationProvince", locationProvince);
            param.put("locationCity", locationCity);
            param.put("locationCounty", locationCounty);
            param.put("userId", MyApplication.ID);
            jsonObject.put("ip", MyApplication.IP);
            jsonObject.put("param", param);
            jsonObject.put("token", MyApplication.TOKEN);
            // The save reply is also parsed as CompanyDetailBean; the save branch uses only its
            // code and msg.
            OkHttpUtils.doPost(this, url, jsonObject.toString(), CompanyDetailBean.class, mHandle, 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setValue(CompanyDetailBean.DataBean data) {
        mEtQymc.setText(data.getCompanyName());
        // A null industry id becomes empty so the update still carries the industryId key, since
        // org.json drops keys set to null. The industry name is shown as received.
        mSshy = data.getIndustryId() == null ? "" : data.getIndustryId();
        mTvSshy.setText(data.getIndustryName());
        // setAddress turns nulls into empty strings and joins the non-empty parts with dashes.
        setAddress(data.getLocationProvince(), data.getLocationCity(), data.getLocationCounty());
        mQygmNum = data.getCompanyScope() == null ? "" : data.getCompanyScope();
        // scaleName turns "2" into "20-50人" and returns any unknown code unchanged.
        mTvQygm.setText(scaleName(mQygmNum));
        mEtSzzw.setText(data.getBearPosition());
        // Only the exact string "1" checks the box; null or any other value leaves it unchecked.
        mCbMoren.setChecked("1".equals(data.getIsDefault()));
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // obj is null when the reply could not be parsed, and that case is skipped without
                // a message.
                if (msg.obj != null) {
                    CompanyDetailBean bean = (CompanyDetailBean) msg.obj;
                    // Code 40002 leads to relogin. Any other failure on load is ignored and leaves
                    // the form blank.
                    if (bean.getCode() == 200 && bean.getData() != null) {
                        setValue(bean.getData());
                    } else if (bean.getCode() == 40002) {
                        relogin();
                    }
                }
                break;
            case 3:
                if (msg.obj != null) {
                    CompanyDetailBean bean = (CompanyDetailBean) msg.obj;
                    if (bean.getCode() == 200) {
                        ToastUtil.show("保存成功");
                        // The screen closes only on code 200. On any other code it stays open with
                        // the user's edits, so saving can be tried again.
                        finish();
                    } else if (bean.getCode() == 40002) {
                        relogin();
                    } else {
                        ToastUtil.show(bean.getMsg());
                    }
                }
                break;
            default:
                // Hands on code 1 (the industry list) and every other code, including the network
                // error code 10, which the parent ignores.
                super.onMessage(msg);
                break;
        }
    }
}
