/*
 * Binds a phone number to an account through an SMS login flow: it fetches a captcha image on
 * start, then collects the phone number, the captcha text and the SMS code. Each click reads all
 * three fields fresh, checks them in a fixed order, and posts a JSON envelope through OkHttpUtils
 * with mHandle and a message code. MyHandle handles code 1 for the captcha, 2 for the SMS send, 3
 * for the login, and 10, which only dismisses the progress dialog. The captcha reply is stored in
 * bean, because the SMS request needs its verifyId. A successful login saves the user, sets the
 * global token and id, and opens the main screen.
 */
package com.example.caishui.main.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.caishui.BaseActivity;
import com.example.caishui.MainActivity;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.WebViewActivity;
import com.example.caishui.main.me.bean.LoginBean;
import com.example.caishui.main.me.bean.LoginPicBean;
import com.example.caishui.main.me.bean.LoginSucessBean;
import com.example.caishui.util.CountDownTimerUtils;
import com.example.caishui.util.SharedPreferencesUtil;
import com.example.caishui.util.ToastUtil;
import com.thuongnh.zprogresshud.ZProgressHUD;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * 说明：绑定手机号码
 */

@ContentView(R.layout.activity_phone_bangding)
public class PhoneBangDingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each request passes this handler along with a message code, and handleMessage switches on
     * that code to act on the result.
     */
    private Handler mHandle = new MyHandle(PhoneBangDingActivity.this);
    private EditText mPhone;
    private EditText mTxYzm;
    private EditText mDxYzm;
    private ImageView mIvPic;
    private TextView mTvHqyzm;
    /**
     * Agreement checkbox state. It starts checked, login_yhxy_img toggles it, and login is refused
     * while it is false.
     */
    private boolean isSelect = true;
    private ImageView mIvSelect;
    private String mPhoneNum;
    private String mTxYzmNum;
    private String mDxYzmNum;
    /**
     * Last captcha response, null until the first reply with code 1. Its verifyId is sent with
     * every SMS request, so it must come from the captcha the user is looking at.
     */
    private LoginPicBean bean;
    private CountDownTimerUtils countDownTimerUtils;
    protected ZProgressHUD progressHUD; // 等待Dialog
    /**
     * Taken from the launching intent's "code" extra and sent unchanged in the login request. It
     * is null when the extra is absent, since getStringExtra returns null for a missing key.
     */
    private String code = "";

    @Override
    protected void initView() {
        super.initView();
        // The dialog is shown before each SMS or login request, and the reply with code 2, 3 or 10
        // dismisses it.
        this.progressHUD = ZProgressHUD.getInstance(this, 2);
        mPhone = (EditText) findViewById(R.id.login_sjh_ed);
        mTxYzm = (EditText) findViewById(R.id.login_yzm_ed);
        mDxYzm = (EditText) findViewById(R.id.login_dx_yzm_ed);
        mIvPic = (ImageView) findViewById(R.id.login_yzm_img);
        mTvHqyzm = (TextView) findViewById(R.id.login_dx_yzm_btn);
        findViewById(R.id.login_ystk).setOnClickListener(this);
        findViewById(R.id.login_yhxy).setOnClickListener(this);
        mIvSelect = (ImageView) findViewById(R.id.login_yhxy_img);
        mIvSelect.setOnClickListener(this);
        findViewById(R.id.login_send_btn).setOnClickListener(this);
        mIvPic.setOnClickListener(this);
        findViewById(R.id.login_dx_yzm_btn).setOnClickListener(this);
        mDxYzmNum = mDxYzm.getText().toString();
        code = getIntent().getStringExtra("code");
        // Starts loading the first captcha right away, so bean can be filled before the user taps
        // the SMS button.
        requestData();

    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    public void onClick(View view) {
        // All fields are re-read on every click, so the checks below always see the current text.
        mPhoneNum = mPhone.getText().toString();
        mTxYzmNum = mTxYzm.getText().toString();
        mDxYzmNum = mDxYzm.getText().toString();

        switch (view.getId()) {
            case R.id.login_ystk:
                //隐私条款
                Intent intent = new Intent(PhoneBangDingActivity.this, WebViewActivity.class);
                intent.putExtra("title", "隐私条款");
                intent.putExtra("url", "http://www.baidu.com");
                startActivity(intent);
                break;
            case R.id.login_yhxy:
                //用户协议
                intent = new Intent(PhoneBangDingActivity.this, WebViewActivity.class);
                intent.putExtra("title", "用户服务协议");
                intent.putExtra("url", "http://www.baidu.com");
                startActivity(intent);
                break;
            case R.id.login_yhxy_img:
                //checkbox状态改变
                if (isSelect) {
                    mIvSelect.setBackground(getResources().getDrawable(R.mipmap.login_wxz));
                    isSelect = false;
                } else {
                    isSelect = true;
                    mIvSelect.setBackground(getResources().getDrawable(R.mipmap.login_yxz));
                }
                break;
            case R.id.login_send_btn:
                //登录
                if (mPhoneNum.isEmpty()) {
                    ToastUtil.show("手机号不能为空!");
                } else {
                    if (!isMobileNO(mPhoneNum)) {
                        ToastUtil.show("手机号格式不正确!");
                    } else {
                        if (mTxYzmNum.isEmpty()) {
                            ToastUtil.show("图形验证码不能为空!");
                        } else {
                            if (mTxYzmNum.length() < 4) {
                                ToastUtil.show("图形验证码格式不对!");
                            } else {
                                if (mDxYzmNum.isEmpty()) {
                                    ToastUtil.show("短信验证码不能为空!");
                                } else {
                                    if (!isSelect) {
                                        ToastUtil.show("请先勾选用户服务协议!");
                                    } else {
                                        requestLogin(mPhoneNum, "", mDxYzmNum);
                                    }

                                }
                            }
                        }
                    }
                }
                break;
            case R.id.login_yzm_img:
                //刷新
                requestData();
                break;
            case R.id.login_dx_yzm_btn:
                //获取验证码
                if (mPhoneNum.isEmpty()) {
                    ToastUtil.show("手机号不能为空!");
                } else {
                    if (!isMobileNO(mPhoneNum)) {
                        ToastUtil.show("手机号格式不正确!");
                    } else {
                        if (mTxYzmNum.isEmpty()) {
                            ToastUtil.show("图形验证码不能为空!");
                        } else {
                            if (mTxYzmNum.length() < 4) {
                                ToastUtil.show("图形验证码格式不对!");
                            } else if (bean == null || bean.getData() == null) {
                                ToastUtil.show("图形验证码未加载，请点击图片刷新!");
                            } else {
                                requestPhoneCode(mTxYzmNum, mPhoneNum, bean.getData().getVerifyId());
                            }
                        }
                    }
                }
                break;
        }

    }


    private void requestData() {
        // Posts with an empty body. The reply comes back as message 1.
        OkHttpUtils.doPost(this, HttpUrls.LOGINPIC.getUrl(), "", LoginPicBean.class, mHandle, 1);
    }

    /**
     * Builds {ip, param, token}, where param holds mobile, code, smsCode and source "ANDROID",
     * shows the progress dialog, and posts. The reply is message 3. On a JSONException the trace
     * is printed and the post still goes out with whatever was already put.
     */
    private void requestLogin(String phone, String TxYzmNum, String DxYzmNum) {
        String url;
        JSONObject jsonParam = new JSONObject();
        JSONObject object = new JSONObject();

        url = HttpUrls.LOGIN.getUrl();
        progressHUD.show();
        try {
            jsonParam.put("mobile", phone);
            jsonParam.put("code", code);
            jsonParam.put("smsCode", DxYzmNum);
            jsonParam.put("source", "ANDROID");
            object.put("ip", MyApplication.IP);
            object.put("param", jsonParam);
            object.put("token", MyApplication.TOKEN);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.doPost(this, url, object.toString(), LoginSucessBean.class, mHandle, 3);
    }

    public static boolean isMobileNO(String mobileNums) {
        // matches needs the whole string to fit: exactly 11 digits starting with 1. "13812345678"
        // passes, while "23812345678" and any 12-digit number fail. Callers pass
        // getText().toString(), so the input is never null.
        String telRegex = "^((1))\\d{10}$";//第1位为数字1，后面是10位0～9的数字
        return mobileNums.matches(telRegex);
    }

    /**
     * Sends param {imgCode, mobile, verifyId} inside the usual ip/param/token envelope. The reply
     * comes back as message 2. Here the post sits inside the try, so a JSONException skips the
     * request.
     */
    private void requestPhoneCode(String TxYzmNum, String phone, String VerifyId) {
        String url;
        JSONObject jsonParam = new JSONObject();
        JSONObject object = new JSONObject();

        url = HttpUrls.LOGINSMSCODE.getUrl();
        progressHUD.show();
        try {
            jsonParam.put("imgCode", TxYzmNum);
            jsonParam.put("mobile", phone);
            jsonParam.put("verifyId", VerifyId);
            object.put("ip", MyApplication.IP);
            object.put("param", jsonParam);
            object.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(this, url, object.toString(), LoginBean.class, mHandle, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, and it holds the activity only through a WeakReference, so queued messages do not
     * keep a closed screen alive. Once the activity is collected, every message is ignored.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhoneBangDingActivity activity = (PhoneBangDingActivity) weakReference.get();
            if (activity == null) return;

            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        activity.bean = (LoginPicBean) msg.obj;
                        // On 200 the base64 image string goes through Glide into mIvPic. Any other
                        // code shows the server's message.
                        if (activity.bean.getCode() == 200){
                            if (activity.bean != null) {
                                Glide.with(activity).load(activity.bean.getData().getImgBase64Str()).into(activity.mIvPic);
                            }
                        }else {
                            ToastUtil.show(activity.bean.getMsg());
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        LoginBean subBean = (LoginBean) msg.obj;
                        // The dialog is dismissed before the code is checked, so it closes on both
                        // success and failure.
                        activity.progressHUD.dismiss();
                        if (subBean.getCode() == 200) {
                            Toast.makeText(activity, "发送成功", Toast.LENGTH_LONG).show();
                            // Each successful send creates and starts a new CountDownTimerUtils on
                            // the SMS button with the values 60000 and 1000.
                            activity.countDownTimerUtils = new CountDownTimerUtils(activity, activity.mTvHqyzm, 60000, 1000);
                            activity.countDownTimerUtils.start();
                        }else {
                            ToastUtil.show(subBean.getMsg());
                        }
                    }
                    break;
                case 3:
                    if (msg.obj != null) {
                        LoginSucessBean subBean = (LoginSucessBean) msg.obj;
                        activity.progressHUD.dismiss();
                        if (subBean.getCode() == 200) {
                            try {
                                // Persists the whole login bean, then copies the nested token and
                                // user id into MyApplication. Any exception, such as missing
                                // nested data, is printed, and the user stays on this screen.
                                SharedPreferencesUtil.getInstance();
                                SharedPreferencesUtil.saveUser(activity, "login", "loginSucess", subBean);
                                MyApplication.TOKEN = subBean.getData().getToken().getToken();
                                MyApplication.ID = subBean.getData().getUserInfo().getId();
                                ToastUtil.show("登录成功");
                                Intent i = new Intent(activity, MainActivity.class);
                                activity.startActivity(i);
                                // Finishing removes the binding screen, so Back from the main
                                // screen does not return here.
                                activity.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }else {
                            ToastUtil.show(subBean.getMsg());
                        }
                    }
                    break;
                case 10:
                    // This message only hides the progress dialog and changes nothing else.
                    activity.progressHUD.dismiss();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
