/*
 * Edits an invited person's name and position. initView fills the fields from the Intent extras,
 * and the save button posts them with invitedId and the MyApplication session values through
 * OkHttpUtils. The reply comes back to MyHandle as message 1, which closes the screen on success,
 * calls relogin() on code 40002 or shows the server message.
 */
package com.example.caishui.main.me.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.caishui.BaseActivity;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.me.bean.CompanyDetailBean;
import com.example.caishui.util.ToastUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * 编辑被邀请人：姓名和身份，INVITEDUPDATE 保存。
 */
@ContentView(R.layout.activity_invitation_bj)
public class InvitationBjActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    private TextView mPhone;
    private EditText mName;
    private EditText mShenfen;
    /**
     * Stays an empty string when the Intent has no invitedId extra, and is then sent as "" on
     * save.
     */
    private String invitedId = "";
    /**
     * Made per activity and handed to OkHttpUtils.doPost as the receiver of the save reply.
     */
    private Handler mHandle = new MyHandle(this);

    @Override
    protected void initView() {
        super.initView();
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mBack = (ImageView) findViewById(R.id.iv_title_left);
        mPhone = (TextView) findViewById(R.id.tv_phone);
        mName = (EditText) findViewById(R.id.et_name);
        mShenfen = (EditText) findViewById(R.id.et_shenfen);
        mTitle.setText("编辑被邀请人");
        mBack.setVisibility(View.VISIBLE);
        // The default is overwritten only when the extra exists, so invitedId never becomes null.
        if (getIntent().getStringExtra("invitedId") != null) {
            invitedId = getIntent().getStringExtra("invitedId");
        }
        // The phone is display only: it sits in a TextView and requestSave does not send it.
        mPhone.setText(getIntent().getStringExtra("phone"));
        mName.setText(getIntent().getStringExtra("name"));
        mShenfen.setText(getIntent().getStringExtra("position"));
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBack.setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                onBackPressed();
                break;
            case R.id.tv_save:
                // Both values are trimmed, so "  ab " is saved as "ab"; empty fields are sent as
                // they are, with no check first.
                requestSave(mName.getText().toString().trim(), mShenfen.getText().toString().trim());
                break;
        }
    }

    private void requestSave(String name, String position) {
        // Builds {ip, token, param:{invitedId, name, bearPosition, userId}} and posts it; the
        // reply is parsed as CompanyDetailBean and delivered to mHandle.
        String url = HttpUrls.INVITEDUPDATE.getUrl();
        JSONObject object = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            object.put("invitedId", invitedId);
            object.put("name", name);
            object.put("bearPosition", position);
            object.put("userId", MyApplication.ID);
            jsonObject.put("ip", MyApplication.IP);
            jsonObject.put("param", object);
            jsonObject.put("token", MyApplication.TOKEN);
            // The last argument, 1, is the msg.what that MyHandle matches in handleMessage.
            OkHttpUtils.doPost(InvitationBjActivity.this, url, jsonObject.toString(), CompanyDetailBean.class, mHandle, 1);
        } catch (JSONException e) {
            // If the JSON cannot be built, no request is sent and only the stack trace is logged.
            e.printStackTrace();
        }
    }

    /**
     * Static and holding the activity through a WeakReference, so a reply that arrives after the
     * screen closes does not keep the activity in memory.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity mActivity) {
            weakReference = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InvitationBjActivity activity = (InvitationBjActivity) weakReference.get();
            switch (msg.what) {
                case 1:
                    // A null obj is ignored, so the user sees nothing for that reply.
                    if (msg.obj != null) {
                        CompanyDetailBean bean = (CompanyDetailBean) msg.obj;
                        // Code 200 shows a toast and closes the screen, 40002 calls relogin(), and
                        // any other code toasts the server's msg.
                        if (bean.getCode() == 200) {
                            ToastUtil.show("保存成功");
                            activity.finish();
                        } else if (bean.getCode() == 40002) {
                            activity.relogin();
                        } else {
                            ToastUtil.show(bean.getMsg());
                        }
                    }
                    break;
            }
        }
    }
}
