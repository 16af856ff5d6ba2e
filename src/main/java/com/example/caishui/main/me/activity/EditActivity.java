/*
 * Shows and edits the signed-in user's profile: phone, name, email and a two-choice sex selector.
 * initView requests the profile (request 1) unless no user ID is stored, in which case it opens
 * login instead. The shared MyHandle receives each parsed EditBean on the main thread and fills
 * the fields and selector from it. The save button posts the edited email, name and current sex
 * value (request 2) and finishes the screen on success. In both replies code 40002 clears the
 * stored session and shows a dialog that moves to login after three seconds, and message 10 swaps
 * the content for an error layout with a retry action.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.caishui.BaseActivity;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.me.bean.EditBean;
import com.example.caishui.util.SharedPreferencesUtil;
import com.example.caishui.util.ToastUtil;
import com.thuongnh.zprogresshud.ZProgressHUD;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_edit)
public class EditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One handler serves every request this screen makes; the message what values 1, 2 and 10
     * choose how MyHandle treats the reply. showDialog also uses it to delay the redirect.
     */
    private Handler mHandle = new MyHandle(EditActivity.this);


    private TextView mBaocun;

    private EditText mPhone, mName, mEmail;
    private ImageView manImg, maleImg;
    private LinearLayout mRoot;
    /**
     * Sex value sent on save: "1" and "2" match the two image buttons, and "3" means neither is
     * selected. It starts at "3" and is overwritten both by taps and by the loaded profile.
     */
    private String sex = "3";
    /**
     * Hold the values last read from the inputs when saving.
     */
    private String mail, name;

    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * Forced-logout notice. After 3000 ms it opens LoginActivity, dismisses itself and finishes
     * this screen. Touches outside the dialog don't close it.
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
        // Posted on mHandle, so the redirect runs on the main thread once the dialog has been
        // visible for three seconds.
        mHandle.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(EditActivity.this, LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        }, 3000);
    }

    @Override
    protected void initView() {
        super.initView();
        // The spinner is shown before any request. The handler dismisses it in cases 1 and 10, and
        // initView dismisses it directly when there is no user ID.
        progressHUD = new ZProgressHUD(EditActivity.this,
                2, "加载中...");
        progressHUD.show();
        mPhone = (EditText) findViewById(R.id.tv_phone);
        mName = (EditText) findViewById(R.id.tv_name);
        mEmail = (EditText) findViewById(R.id.tv_email);
        manImg = (ImageView) findViewById(R.id.iv_man);
        maleImg = (ImageView) findViewById(R.id.iv_male);
        mBaocun = (TextView) findViewById(R.id.tv_delete);
        manImg.setOnClickListener(this);
        mRoot = findViewById(R.id.ll_root);
        maleImg.setOnClickListener(this);
        mBaocun.setText("保存");
        mBaocun.setOnClickListener(this);
        mLlError = findViewById(R.id.ll_error);

        // Retry action on the error layout; it re-sends the profile request.
        findViewById(R.id.ll_flash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData();
            }
        });

        findViewById(R.id.iv_title_left).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("我的资料");
        // An empty MyApplication.ID means no signed-in user. This branch sets the isMyFragment
        // flag, hides the spinner and opens login without requesting the profile. finish() isn't
        // called, so this screen stays in the back stack.
        if (MyApplication.ID.isEmpty()) {
            MyApplication.isMyFragment = true;
            progressHUD.dismiss();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            requestData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                onBackPressed();
                break;
            // The save button is tv_delete, relabelled in initView. Email is trimmed but name is
            // sent as typed, and sex is whatever a tap or the loaded profile last set.
            case R.id.tv_delete:

                mail = mEmail.getText().toString().trim();
                name = mName.getText().toString();
                requestDataBaocun(mail, name, sex);
                break;
            // Each sex image stores its value and swaps both backgrounds, so exactly one image
            // shows as selected.
            case R.id.iv_man:
                sex = "1";
                manImg.setBackground(getResources().getDrawable(R.mipmap.man_select));
                maleImg.setBackground(getResources().getDrawable(R.mipmap.male_no_select));
                break;
            case R.id.iv_male:
                sex = "2";
                manImg.setBackground(getResources().getDrawable(R.mipmap.man_no_select));
                maleImg.setBackground(getResources().getDrawable(R.mipmap.male_select));
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The save button is visible only while the screen is resumed.
        mBaocun.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBaocun.setVisibility(View.GONE);
    }

    /**
     * Request 1 posts {ip, param:{userId}, token} to the profile endpoint, and the reply reaches
     * MyHandle as an EditBean. A JSONException is only printed, so no request is sent.
     */
    private void requestData() {
        String url = HttpUrls.MEZILIAO.getUrl();
        JSONObject object = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            object.put("userId", MyApplication.ID);
            jsonObject.put("ip", MyApplication.IP);
            jsonObject.put("param", object);
            jsonObject.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(EditActivity.this, url, jsonObject.toString(), EditBean.class, mHandle, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request 2 uses the same envelope as requestData. param carries mail, name, an empty
     * nickNmae, sex and userId, and the reply is also parsed as an EditBean.
     */
    private void requestDataBaocun(String mail, String name, String sex) {
        String url = HttpUrls.MEBAOCUN.getUrl();
        JSONObject object = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            object.put("mail", mail);
            object.put("name", name);
            object.put("nickNmae", "");
            object.put("sex", sex);
            object.put("userId", MyApplication.ID);
            jsonObject.put("ip", MyApplication.IP);
            jsonObject.put("param", object);
            jsonObject.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(EditActivity.this, url, jsonObject.toString(), EditBean.class, mHandle, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Static and holding the activity only through a WeakReference, so queued messages don't keep
     * the activity reachable. Messages that arrive after it has been collected are ignored.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;


        public MyHandle(Activity mActivity) {
            weakReference = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EditActivity activity = (EditActivity) weakReference.get();
            if (activity == null) return;
            switch (msg.what) {
                // Profile reply. Code 200 fills the fields and shows the content, and 40002 forces
                // logout; any other code only hides the spinner.
                case 1:
                    if (msg.obj != null) {
                        EditBean editBean = (EditBean) msg.obj;
                        activity.progressHUD.dismiss();
                        if (editBean.getCode() == 200) {

                            activity.mPhone.setText(editBean.getData().getMobile());
                            // A null name or mail is shown as an empty field rather than the text
                            // "null" that String.valueOf would give.
                            if (editBean.getData().getName() == null) {
                                activity.mName.setText("");
                            } else {
                                activity.mName.setText(String.valueOf(editBean.getData().getName()));
                            }
                            if (editBean.getData().getMail() == null) {
                                activity.mEmail.setText("");
                            } else {
                                activity.mEmail.setText(String.valueOf(editBean.getData().getMail()));
                            }
                            activity.mRoot.setVisibility(View.VISIBLE);
                            activity.mLlError.setVisibility(View.GONE);
                            // Mirrors the server's sex into both the selector and sex, so saving
                            // without a tap sends the loaded value. For example, sex 2 selects the
                            // second image and stores "2"; any value other than 1 or 2 clears both
                            // images and stores "3".
                            if (1 == editBean.getData().getSex()) {
                                activity.manImg.setBackground(activity.getResources().getDrawable(R.mipmap.man_select));
                                activity.maleImg.setBackground(activity.getResources().getDrawable(R.mipmap.male_no_select));
                                activity.sex = "1";
                            } else if (2 == editBean.getData().getSex()) {
                                activity.manImg.setBackground(activity.getResources().getDrawable(R.mipmap.man_no_select));
                                activity.maleImg.setBackground(activity.getResources().getDrawable(R.mipmap.male_select));
                                activity.sex = "2";
                            } else {
                                activity.manImg.setBackground(activity.getResources().getDrawable(R.mipmap.man_no_select));
                                activity.maleImg.setBackground(activity.getResources().getDrawable(R.mipmap.male_no_select));
                                activity.sex = "3";
                            }

                        } else if (editBean.getCode() == 40002) {

                            // Forced logout: the stored login entry is saved as null, ID is
                            // cleared and TOKEN overwritten, then the redirect dialog is shown. An
                            // exception here is only printed.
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
                // Save reply. On 200 it shows a success toast, sends a fresh profile request and
                // finishes the screen; other codes except 40002 are ignored.
                case 2:
                    if (msg.obj != null) {
                        EditBean editBean = (EditBean) msg.obj;
                        if (editBean.getCode() == 200) {
                            ToastUtil.show("保存成功");
                            activity.requestData();
                            activity.finish();
                        } else if (editBean.getCode() == 40002) {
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

                // Message 10 dismisses the spinner, hides the content and shows the error layout
                // with its retry action.
                case 10:
                    activity.progressHUD.dismiss();
                    activity.mRoot.setVisibility(View.GONE);
                    activity.mLlError.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }
}
