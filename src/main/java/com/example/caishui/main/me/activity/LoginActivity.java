/*
 * Runs a login screen with two paths: phone number plus image captcha plus SMS code, or WeChat
 * authorization. Every request goes through OkHttpUtils.doPost with the shared MyHandle and its
 * own what code: 1 captcha image, 2 SMS send, 3 phone login, 4 WeChat binding check, 5 WeChat
 * login. All replies are therefore handled in one switch. The captcha reply kept in bean supplies
 * the verifyId that the SMS request needs, so a captcha must load before a code can be sent. The
 * WeChat path goes from loginToWeiXin to a sticky LoginEvent, then checkMobile, then either
 * wxIsBdlogin or the phone-binding screen, and each successful login sets MyApplication.TOKEN and
 * ID and opens MainActivity.
 */
package com.example.caishui.main.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.example.caishui.bean.LoginSuccessBean;
import com.example.caishui.event.LoginEvent;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.WebViewActivity;
import com.example.caishui.main.me.bean.LoginBean;
import com.example.caishui.main.me.bean.LoginPicBean;
import com.example.caishui.main.me.bean.LoginSucessBean;
import com.example.caishui.manager.ActivityManager;
import com.example.caishui.util.CountDownTimerUtils;
import com.example.caishui.util.SharedPreferencesUtil;
import com.example.caishui.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.thuongnh.zprogresshud.ZProgressHUD;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * The xUtils ContentView annotation names the layout, and initView finds views in it by id, so
 * every id used there must exist in that layout.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One handler serves every request in this class, and the what code given to doPost picks the
     * branch in handleMessage. It is built at field initialization, so it exists before initView
     * sends the first request.
     */
    private Handler mHandle = new MyHandle(this);
    private TextView mLoginBtn;
    private TextView mTvHqyzm;
    private ImageView mIvPic;
    private ImageView mIvSelect;
    /**
     * Holds the latest captcha reply from what code 1. It stays null until the first reply
     * arrives, which is why onClick checks it before asking for an SMS code.
     */
    private LoginPicBean bean;

    /**
     * Static nested class holding the activity only through a WeakReference, so a pending reply
     * does not keep a destroyed screen alive. Each branch reaches fields through the recovered
     * activity.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;
        public MyHandle(Activity activity) {
            this.weakReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast relies on this class being the only one shown that builds MyHandle, and it
            // passes this. A collected activity ends handling here.
            final LoginActivity activity = (LoginActivity) MyHandle.this.weakReference.get();
            if (activity == null) return;
            switch (msg.what) {
                case 1:
                    // Skipping the reply when the screen is finishing keeps Glide from loading
                    // into a closed activity.
                    if (msg.obj != null && !activity.isFinishing()) {
                        activity.bean = (LoginPicBean) msg.obj;
                        if (activity.bean.getCode() == 200) {
                            if (activity.bean != null) {
                                // Glide takes the string from getImgBase64Str directly. Tapping
                                // mIvPic calls requestData again, and the next reply replaces both
                                // bean and the image.
                                Glide.with(activity).load(activity.bean.getData().getImgBase64Str()).into(activity.mIvPic);
                            }
                        } else if(activity.bean.getCode() == 40002) {
                            try {
                                MyApplication.ID = "";
                                MyApplication.TOKEN = "12345";
                                SharedPreferencesUtil.getInstance().saveUser(activity,"login","loginSucess",null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null && !activity.isFinishing()) {
                        LoginBean bean = (LoginBean) msg.obj;
                        // Closes the HUD that requestPhoneCode showed, whatever the result code.
                        activity.progressHUD.dismiss();
                        if (bean.getCode() == 200) {
                            Toast.makeText(activity, "发送成功", Toast.LENGTH_LONG).show();
                            // On success the timer is bound to mTvHqyzm for 60000 ms with a 1000
                            // ms tick, which gives 60 ticks. It is kept in a field so onDestroy
                            // can cancel it.
                            activity.countDownTimerUtils = new CountDownTimerUtils(activity, activity.mTvHqyzm, 60000, 1000);
                            activity.countDownTimerUtils.start();
                        } else {
                            ToastUtil.show(bean.getMsg());
                        }
                    }
                    break;
                case 3:
                    if (msg.obj != null && !activity.isFinishing()) {
                        LoginSucessBean sucessBean = (LoginSucessBean) msg.obj;
                        activity.progressHUD.dismiss();
                        if (sucessBean.getCode() == 200) {
                            // Saving, reading the token and reading the user id share one try. Any
                            // exception in that chain is only printed and leaves the user here
                            // with the HUD already closed.
                            try {
                                SharedPreferencesUtil.getInstance().saveUser(activity, "login", "loginSucess", sucessBean);
                                MyApplication.TOKEN = sucessBean.getData().getToken().getToken();
                                MyApplication.ID = sucessBean.getData().getUserInfo().getId();
                                ToastUtil.show("登录成功");
                                // Finishing after starting MainActivity means Back does not return
                                // to the login form.
                                activity.startActivity(new Intent(activity, MainActivity.class));
                                activity.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.show(sucessBean.getMsg());
                        }
                    }
                    break;
                // Handles the checkMobile reply. Unlike cases 1 to 3, it neither checks
                // isFinishing nor closes a HUD, because onEvent has already closed it.
                case 4:
                    if (msg.obj != null) {
                        LoginSuccessBean sucessBean = (LoginSuccessBean) msg.obj;
                        if (sucessBean.getCode() == 200) {
                            ToastUtil.show("授权成功，正在登录...");
                            // A true isData sends the stored code straight to the WeChat login.
                            // Otherwise the code goes to PhoneBangDingActivity and this screen
                            // closes.
                            if(sucessBean.isData()){
                                activity.wxIsBdlogin();
                            }else{
                                Intent intent = new Intent(activity, PhoneBangDingActivity.class);
                                intent.putExtra("code",activity.code);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        }else{
                            ToastUtil.show(sucessBean.getMsg());
                        }
                    }
                    break;
                // Handles the wxIsBdlogin reply the same way as case 3. On failure, 40002 also
                // resets ID and TOKEN but leaves the stored login record alone, and the server
                // message is shown in every failing case.
                case 5:
                    if (msg.obj != null) {
                        LoginSucessBean sucessBean = (LoginSucessBean) msg.obj;
                        activity.progressHUD.dismiss();
                        if (sucessBean.getCode() == 200) {
                            try {
                                SharedPreferencesUtil.getInstance().saveUser(activity, "login", "loginSucess", sucessBean);
                                MyApplication.TOKEN = sucessBean.getData().getToken().getToken();
                                MyApplication.ID = sucessBean.getData().getUserInfo().getId();
                                ToastUtil.show("登录成功");
                                activity.startActivity(new Intent(activity, MainActivity.class));
                                activity.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (sucessBean.getCode() == 40002) {
                                try {
                                    MyApplication.ID = "";
                                    MyApplication.TOKEN = "12345";
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ToastUtil.show(sucessBean.getMsg());
                        }
                    }
                    break;
                // Carries no payload, so msg.obj is never read. The branch only closes the HUD.
                case 10:
                    activity.progressHUD.dismiss();
                    break;
            }
        }
    }

    /**
     * Created in initView and replaced by a new instance when WeChat login is tapped. Each handler
     * branch that closes it acts on whichever instance is current.
     */
    protected ZProgressHUD progressHUD;
    private CountDownTimerUtils countDownTimerUtils;
    private EditText mPhone;
    /**
     * Each flag is true only when its field holds exactly the required number of characters.
     * Together they control only the login button's look, not whether it reacts to taps.
     */
    private boolean isPhone;
    private boolean isTxYzm;
    private boolean isDxYzm;
    private EditText mTxYzm;
    private EditText mDxYzm;
    private String mDxYzmNum;
    private String mTxYzmNum;
    private String mPhoneNum;
    /**
     * The agreement box starts ticked. Tapping login_yhxy_img toggles it, and phone login is
     * refused while it is false.
     */
    private boolean isSelect = true;
    /**
     * Time of the last first Back press. Starting at 0 makes the first press always count as a
     * first press.
     */
    private long exitTime = 0;
    /**
     * WeChat authorization code. It stays empty until a LoginEvent of type "1" arrives, and both
     * case 4 and wxIsBdlogin read it.
     */
    private String code = "";

    @Override
    protected void initView() {
        super.initView();
        // onEvent is sticky, so a LoginEvent posted before this registration is still delivered
        // when registering. onDestroy must unregister to balance this.
        EventBus.getDefault().register(this);
        progressHUD = ZProgressHUD.getInstance(this, 2);
        mPhone =  findViewById(R.id.login_sjh_ed);
        mTxYzm =  findViewById(R.id.login_yzm_ed);
        mDxYzm =  findViewById(R.id.login_dx_yzm_ed);
        mIvPic =  findViewById(R.id.login_yzm_img);
        mTvHqyzm =  findViewById(R.id.login_dx_yzm_btn);
        findViewById(R.id.tv_zaiguangguang).setOnClickListener(this);
        findViewById(R.id.ll_wx).setOnClickListener(this);
        findViewById(R.id.login_ystk).setOnClickListener(this);
        findViewById(R.id.login_yhxy).setOnClickListener(this);
        mIvSelect =  findViewById(R.id.login_yhxy_img);
        mIvSelect.setOnClickListener(this);
        findViewById(R.id.login_send_btn).setOnClickListener(this);
        mLoginBtn =  findViewById(R.id.login_send_btn);
        mIvPic.setOnClickListener(this);
        findViewById(R.id.login_dx_yzm_btn).setOnClickListener(this);
        // This value is overwritten on every onClick, so it only matters before the first tap.
        mDxYzmNum = mDxYzm.getText().toString();
        // Fetches the first captcha as soon as the views exist.
        requestData();
        //手机号监听器
        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks length only here, for example 11 digits lights the button. The format
                // check with isMobileNO happens on click.
                if (s.length() == 11) {
                    isPhone = true;
                } else {
                    isPhone = false;
                }
                // The non-short-circuit & gives the same result as && for these booleans. All
                // three watchers repeat this check, so the button style follows whichever field
                // changed last.
                if (isPhone & isTxYzm & isDxYzm) {
                    mLoginBtn.setBackground(getResources().getDrawable(R.mipmap.kz_bg));
                } else {
                    mLoginBtn.setBackgroundColor(getResources().getColor(R.color.text_default_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //图形验证码监听器
        mTxYzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The captcha counts as complete at exactly 4 characters, so 5 characters turns
                // the button grey again.
                if (s.length() == 4) {
                    isTxYzm = true;
                } else {
                    isTxYzm = false;
                }
                if (isPhone & isTxYzm & isDxYzm) {
                    mLoginBtn.setBackground(getResources().getDrawable(R.mipmap.kz_bg));
                } else {
                    mLoginBtn.setBackgroundColor(getResources().getColor(R.color.text_default_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //短信验证码监听器
        mDxYzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The SMS code counts as complete at exactly 6 characters.
                if (s.length() == 6) {
                    isDxYzm = true;
                } else {
                    isDxYzm = false;
                }
                if (isPhone & isTxYzm & isDxYzm) {
                    mLoginBtn.setBackground(getResources().getDrawable(R.mipmap.kz_bg));
                } else {
                    mLoginBtn.setBackgroundColor(getResources().getColor(R.color.text_default_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // All three fields are read on every click, including unrelated buttons, so the checks
        // below see the current text.
        mPhoneNum = mPhone.getText().toString();
        mTxYzmNum = mTxYzm.getText().toString();
        mDxYzmNum = mDxYzm.getText().toString();
        switch (v.getId()) {
            case R.id.tv_zaiguangguang:
                // Leaving without login clears both MyApplication flags before opening
                // MainActivity.
                MyApplication.isMessageFragment = false;
                MyApplication.isMyFragment = false;
                this.startActivity(new Intent(this,MainActivity.class));
                finish();
                break;
            case R.id.ll_wx:
                    // A new HUD with a message replaces the shared one. loginToWeiXin closes it
                    // when WeChat is missing, and otherwise onEvent closes it.
                    progressHUD = new ZProgressHUD(this, 2, "登录中...");
                    progressHUD.show();
                    loginToWeiXin();
                break;
            case R.id.login_dx_yzm_btn:
                if (mPhoneNum.isEmpty()) {
                    ToastUtil.show("手机号不能为空!");
                    return;
                }
                if (!isMobileNO(mPhoneNum)) {
                    ToastUtil.show("手机号格式不正确!");
                    return;
                }
                if (mTxYzmNum.isEmpty()) {
                    ToastUtil.show("图形验证码不能为空!");
                    return;
                }
                // Only shorter input is rejected here, so 5 characters passes this check and the
                // server judges it.
                if (mTxYzmNum.length() < 4) {
                    ToastUtil.show("图形验证码格式不对!");
                    return;
                }
                // Without a loaded captcha there is no verifyId to send, so the user is told to
                // tap the image.
                if (bean == null || bean.getData() == null) {
                    ToastUtil.show("图形验证码未加载，请点击图片刷新!");
                    return;
                }
                // verifyId ties the typed captcha answer to the image the server issued.
                requestPhoneCode(mTxYzmNum, mPhoneNum, bean.getData().getVerifyId());
                break;
            case R.id.login_send_btn:
                if (mPhoneNum.isEmpty()) {
                    ToastUtil.show("手机号不能为空!");
                    return;
                }
                if (!isMobileNO(mPhoneNum)) {
                    ToastUtil.show("手机号格式不正确!");
                    return;
                }
                if (mTxYzmNum.isEmpty()) {
                    ToastUtil.show("图形验证码不能为空!");
                    return;
                }
                if (mTxYzmNum.length() < 4) {
                    ToastUtil.show("图形验证码格式不对!");
                    return;
                }
                // The SMS code only has to be non-empty here. The 6-character rule affects only
                // the button style.
                if (mDxYzmNum.isEmpty()) {
                    ToastUtil.show("短信验证码不能为空!");
                    return;
                }
                if (isSelect==false) {
                    ToastUtil.show("请先勾选用户服务协议!");
                    return;
                }
                // Phone login sends an empty openId and no captcha, because the captcha was used
                // only for the SMS request.
                requestLogin(mPhoneNum, "", mDxYzmNum);
                break;
            case R.id.login_ystk:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", "隐私条款");
                intent.putExtra("url", "https://h5.app.example/privacyagree2.html");
                startActivity(intent);
                break;
            case R.id.login_yhxy:
                Intent intent1 = new Intent(this, WebViewActivity.class);
                intent1.putExtra("title", "用户服务协议");
                intent1.putExtra("url", "https://h5.app.example/useragree2.html");
                startActivity(intent1);
                break;
            case R.id.login_yhxy_img:
                // Swaps the tick image and the flag together, so the picture always matches
                // isSelect.
                if (isSelect) {
                    mIvSelect.setBackground(getResources().getDrawable(R.mipmap.login_wxz));
                    isSelect = false;
                } else {
                    isSelect = true;
                    mIvSelect.setBackground(getResources().getDrawable(R.mipmap.login_yxz));
                }
                break;
            case R.id.login_yzm_img:
                requestData();
                break;

        }
    }

    /**
     * Wraps the WeChat code and the source in param, inside an envelope with ip and token. The
     * reply comes back as what code 4, parsed as LoginSuccessBean.
     */
    private void checkMobile(String code){
        JSONObject param = new JSONObject();
        JSONObject all = new JSONObject();
        String url = HttpUrls.WXBANGDING.getUrl();
        try {
            param.put("code", code);
            param.put("source", "ANDROID");
            all.put("ip", MyApplication.IP);
            all.put("param", param);
            all.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(this, url, all.toString(), LoginSuccessBean.class, mHandle, 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the HUD that case 2 closes. The reply is parsed as LoginBean under what code 2.
     */
    private void requestPhoneCode(String imgCode, String mobile, String verifyId) {
        JSONObject param = new JSONObject();
        JSONObject all = new JSONObject();
        String url = HttpUrls.LOGINSMSCODE.getUrl();
        progressHUD.show();
        try {
            param.put("imgCode", imgCode);
            param.put("mobile", mobile);
            param.put("verifyId", verifyId);
            all.put("ip", MyApplication.IP);
            all.put("param", param);
            all.put("token", MyApplication.TOKEN);
            OkHttpUtils.doPost(this, url, all.toString(), LoginBean.class, mHandle, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty body, and the captcha reply arrives as what code 1.
     */
    private void requestData() {
        OkHttpUtils.doPost(this, HttpUrls.LOGINPIC.getUrl(), "", LoginPicBean.class, mHandle, 1);
    }

    /**
     * Builds the same ip, param and token envelope as the other requests. The post is made after
     * the try block, and the reply arrives as what code 3.
     */
    private void requestLogin(String mobile, String openId, String smsCode) {
        JSONObject param = new JSONObject();
        JSONObject all = new JSONObject();
        String url = HttpUrls.LOGIN.getUrl();
        progressHUD.show();
        try {
            param.put("mobile", mobile);
            param.put("openId", openId);
            param.put("smsCode", smsCode);
            all.put("ip", MyApplication.IP);
            all.put("param", param);
            all.put("token", MyApplication.TOKEN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.doPost(this, url, all.toString(), LoginSucessBean.class, mHandle, 3);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * Accepts a 1 followed by exactly ten digits. For example 13800000000 matches, while
     * 23800000000 and the ten-digit 1380000000 do not. The pattern is compiled on every call.
     */
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^((1))\\d{10}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // With exitTime at 0, a first press always shows the hint and stores the time. A
            // second press within 2000 ms calls popAllActivity. Both paths return true, so the
            // default Back handling never runs.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                //弹出提示
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                ActivityManager.getActivityManager().popAllActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
        // Drops queued replies so a late response cannot reach the handler after destroy.
        mHandle.removeCallbacksAndMessages(null);
        // Clears every sticky event on the default bus, not only LoginEvent, so a stale
        // authorization result is not delivered to a later login screen.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    private void loginToWeiXin() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(this, MyApplication.WX_APPID, true);
        // 将应用的appId注册到微信
        api.registerApp(MyApplication.WX_APPID);
        if (api != null && api.isWXAppInstalled()) {
            // Asks WeChat for authorization with the snsapi_userinfo scope. The HUD stays visible
            // until onEvent receives the outcome.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test_neng";
            api.sendReq(req);
        }else{
            // Without WeChat installed no request is sent, so the HUD is closed right here.
            Toast.makeText(this,"用户未安装微信",Toast.LENGTH_SHORT).show();
            progressHUD.dismiss();
        }
    }

    /**
     * Runs on the main thread. Type "1" carries a code, "2" means cancelled and any other type is
     * treated as refused, and every branch closes the HUD.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onEvent(LoginEvent event) {
        if(event.getType().equals("1")){
            progressHUD.dismiss();
            // The code is stored before checkMobile, because the case 4 reply needs it for either
            // wxIsBdlogin or the binding screen.
            code = event.getCode();
            checkMobile(event.getCode());
        }else if(event.getType().equals("2")){
            progressHUD.dismiss();
            ToastUtil.show("授权已经取消!");
        }else{
            progressHUD.dismiss();
            ToastUtil.show("授权已被拒绝!");
        }
    }
    /**
     * Uses the same LOGIN url as phone login but sends the WeChat code and source with empty
     * mobile and smsCode. It shows the HUD that case 5 closes.
     */
    public void  wxIsBdlogin(){
        JSONObject param = new JSONObject();
        JSONObject all = new JSONObject();
        String url = HttpUrls.LOGIN.getUrl();
        progressHUD.show();
        try {
            param.put("mobile", "");
            param.put("code", code);
            param.put("smsCode", "");
            param.put("source", "ANDROID");
            all.put("ip", MyApplication.IP);
            all.put("param", param);
            all.put("token", MyApplication.TOKEN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.doPost(this, url, all.toString(), LoginSucessBean.class, mHandle, 5);
    }
}
