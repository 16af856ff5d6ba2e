/*
 * Robolectric tests of phone and WeChat login on LoginActivity, PhoneBangDingActivity and
 * WXEntryActivity, run against the server that AppTestBase starts. Before each test the default
 * EventBus is replaced and the camera permission is granted. The tests fill the three form fields
 * and read each activity's private captcha bean by reflection. They ask the server for the captcha
 * answer and the SMS code, then check toasts, started intents and the session that assertSession
 * reads back from preferences and MyApplication. WeChat replies are simulated by starting
 * WXEntryActivity with an auth reply packed into intent extras.
 */
package com.example.caishui;

import static android.os.Looper.getMainLooper;
import static com.example.caishui.SessionTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.caishui.http.HttpUrls;
import com.example.caishui.main.me.activity.LoginActivity;
import com.example.caishui.main.me.activity.PhoneBangDingActivity;
import com.example.caishui.main.me.bean.LoginPicBean;
import com.example.caishui.main.me.bean.LoginSucessBean;
import com.example.caishui.util.SharedPreferencesUtil;
import com.example.caishui.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.thuongnh.zprogresshud.ZProgressHUD;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class LoginTest extends AppTestBase {

    /** A fresh EventBus (LoginActivities of earlier tests get no LoginEvent); camera granted (no permission request). */
    @Before
    public void freshEventBusAndCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Clearing the private static default instance makes EventBus build a new bus, so
        // subscribers left over from earlier tests' activities receive nothing.
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The gate's LoginActivity loads the captcha, sends the SMS code (countdown), logs in → MainActivity on 我的, session stored. */
    @Test
    public void phoneLogin() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        // The layout4 tab, clicked while logged out, starts LoginActivity.
        main.findViewById(R.id.layout4).performClick();
        LoginActivity login = start(LoginActivity.class, nextStarted(main));
        waitFor(() -> ((ImageView) login.findViewById(R.id.login_yzm_img)).getDrawable() != null);
        // The SMS field is left empty because sending a code needs only the phone and the captcha.
        fill(login, MOBILE, captcha(login), "");
        TextView sms = login.findViewById(R.id.login_dx_yzm_btn);
        sms.performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful send the button counts down and stays disabled.
        assertTrue(sms.getText().toString().endsWith("s后重发"));
        assertFalse(sms.isEnabled());
        fill(login, MOBILE, captcha(login), server.smsCode(MOBILE));
        login.findViewById(R.id.login_send_btn).performClick();
        Intent next = started(login);
        assertStarted(MainActivity.class, next);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertSession();
        // The started MainActivity must end up on the visible my fragment, showing the logged-in
        // phone number.
        MainActivity after = start(MainActivity.class, next);
        waitFor(() -> {
            Fragment my = after.getSupportFragmentManager().findFragmentByTag("my");
            return my != null && my.isVisible()
                    && MOBILE.equals(((TextView) my.getView().findViewById(R.id.tv_phone)).getText().toString());
        });
    }

    /** The login checks, each toasted; a wrong captcha and a wrong SMS code toast the server's msg. */
    @Test
    public void loginChecks() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        waitFor(() -> bean(login) != null);
        // Each case is refused in turn: empty phone, ten digits, empty captcha, a three-character
        // captcha, then an empty SMS code; AB2C passes the captcha format check.
        check(login, R.id.login_send_btn, "", "", "", "手机号不能为空!");
        check(login, R.id.login_send_btn, "1380013800", "", "", "手机号格式不正确!");
        check(login, R.id.login_send_btn, MOBILE, "", "", "图形验证码不能为空!");
        check(login, R.id.login_send_btn, MOBILE, "AB2", "", "图形验证码格式不对!");
        check(login, R.id.login_send_btn, MOBILE, "AB2C", "", "短信验证码不能为空!");
        // The first click unchecks the agreement box, so login is refused; the second click checks
        // it again.
        login.findViewById(R.id.login_yhxy_img).performClick();
        check(login, R.id.login_send_btn, MOBILE, "AB2C", "123456", "请先勾选用户服务协议!");
        login.findViewById(R.id.login_yhxy_img).performClick();
        check(login, R.id.login_dx_yzm_btn, "2380013800", "AB2C", "", "手机号格式不正确!");
        // 1111 has a valid format but is the wrong answer; a null toast skips the immediate check,
        // and the server's message is awaited next.
        check(login, R.id.login_dx_yzm_btn, MOBILE, "1111", "", null);
        waitFor(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        check(login, R.id.login_dx_yzm_btn, MOBILE, captcha(login), "", null);
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // A code sure to differ from the real one: if the server issued 000000, then 111111 is
        // sent.
        String wrong = "000000".equals(server.smsCode(MOBILE)) ? "111111" : "000000";
        check(login, R.id.login_send_btn, MOBILE, captcha(login), wrong, null);
        waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts nothing and stores no session.
        assertNull(nextStarted(login));
        assertNull(SharedPreferencesUtil.getInstance().getUser(login, "login", "loginSucess"));
    }

    /** Without WeChat a toast and "登录中..." dismissed; a bound code from WXEntryActivity logs in. */
    @Test
    public void weChatBoundLogsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // The click toasts that WeChat is not installed; the progress HUD it showed is already
        // dismissed after the idle.
        login.findViewById(R.id.ll_wx).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud instanceof ZProgressHUD);
        assertFalse(hud.isShowing());
        // wx_bound_code is a code the server already maps to a user, so the reply logs straight
        // in.
        wxReply(BaseResp.ErrCode.ERR_OK, "wx_bound_code");
        assertStarted(MainActivity.class, started(login));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertSession();
    }

    /** An unbound code opens PhoneBangDingActivity; binding a phone logs in, then that code logs in directly. */
    @Test
    public void weChatUnboundBindsPhone() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // An unknown code makes LoginActivity start the phone binding screen and pass the code on
        // as an extra.
        wxReply(BaseResp.ErrCode.ERR_OK, "wx_new_code");
        Intent bind = started(login);
        assertStarted(PhoneBangDingActivity.class, bind);
        assertEquals("wx_new_code", bind.getStringExtra("code"));
        PhoneBangDingActivity phone = start(PhoneBangDingActivity.class, bind);
        waitFor(() -> bean(phone) != null);
        fill(phone, MOBILE, captcha(phone), "");
        TextView sms = phone.findViewById(R.id.login_dx_yzm_btn);
        sms.performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sms.isEnabled());
        fill(phone, MOBILE, captcha(phone), server.smsCode(MOBILE));
        phone.findViewById(R.id.login_send_btn).performClick();
        assertStarted(MainActivity.class, started(phone));
        assertSession();
        // After binding, a login with only the code and an empty mobile and smsCode must return
        // u1001, which shows the code is now bound.
        JsonObject p = new JsonObject();
        p.addProperty("mobile", "");
        p.addProperty("code", "wx_new_code");
        p.addProperty("smsCode", "");
        p.addProperty("source", "ANDROID");
        JsonObject reply = post("/api/login", p);
        assertEquals(200, reply.get("code").getAsInt());
        assertEquals("u1001", reply.getAsJsonObject("data").getAsJsonObject("userInfo").get("id").getAsString());
    }

    /** WXEntryActivity maps a cancelled and a denied reply to their toasts. */
    @Test
    public void weChatCancelledOrDenied() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Cancel and deny each toast their own message, and neither starts an activity.
        wxReply(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("授权已经取消!", ShadowToast.getTextOfLatestToast());
        wxReply(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals("授权已被拒绝!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(login));
    }

    /** Starts WXEntryActivity with WeChat's auth reply intent, as the WeChat app would. */
    private static void wxReply(int errCode, String code) throws Exception {
        // The auth reply is packed into a Bundle by the SDK's own toBundle, with its error code
        // and code.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=" + MyApplication.WX_APPID;
        int sdk = 0x27000D00;
        // The byte array from this reflective SDK call, on the same content, sdk and package that
        // are also sent as extras, goes into the checksum extra.
        byte[] checksum = (byte[]) Class.forName("com.tencent.mm.opensdk.channel.a.a")
                .getMethod("a", String.class, int.class, String.class).invoke(null, content, sdk, "com.tencent.mm");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", checksum);
        // WXEntryActivity finishes during setup; the idle then runs whatever it posted to the main
        // thread before the caller asserts.
        assertTrue(start(WXEntryActivity.class, intent).isFinishing());
        shadowOf(getMainLooper()).idle();
    }

    private void assertSession() {
        // The stored bean, ID and TOKEN must agree; u1001 is the id the server returns for MOBILE
        // in these tests.
        LoginSucessBean s = (LoginSucessBean) SharedPreferencesUtil.getInstance()
                .getUser(RuntimeEnvironment.getApplication(), "login", "loginSucess");
        assertEquals("u1001", s.getData().getUserInfo().getId());
        assertEquals("u1001", MyApplication.ID);
        assertEquals(s.getData().getToken().getToken(), MyApplication.TOKEN);
    }

    /** Fills the form and clicks; with a toast given, it must be the one shown at once. */
    private static void check(Activity a, int button, String phone, String captcha, String sms, String toast) {
        fill(a, phone, captcha, sms);
        // The toast is reset before the click, so an earlier toast cannot satisfy the check; with
        // a null toast the caller waits for the server's reply itself.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        if (toast != null) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * All three fields are set, empty strings included, so each check starts from exactly the
     * given values.
     */
    private static void fill(Activity a, String phone, String captcha, String sms) {
        ((EditText) a.findViewById(R.id.login_sjh_ed)).setText(phone);
        ((EditText) a.findViewById(R.id.login_yzm_ed)).setText(captcha);
        ((EditText) a.findViewById(R.id.login_dx_yzm_ed)).setText(sms);
    }

    private String captcha(Activity a) {
        // Answer for the captcha the activity holds now; it throws if the captcha has not loaded
        // yet.
        return server.captcha(bean(a).getData().getVerifyId());
    }

    private static LoginPicBean bean(Activity a) {
        try {
            // Reads the field named bean declared on the activity's own class; both login screens
            // have one.
            Field f = a.getClass().getDeclaredField("bean");
            f.setAccessible(true);
            return (LoginPicBean) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent started(Activity a) {
        // nextStarted removes the intent it returns, so the one-element array keeps the intent the
        // lambda popped.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(a)) != null);
        return next[0];
    }

    /** A send-code that fails on the network takes its overlay down, on the login and the phone binding screens. */
    @Test
    public void smsCodeNetworkFailureTakesTheOverlayDown() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        PhoneBangDingActivity phone = start(PhoneBangDingActivity.class, new Intent().putExtra("code", "wx_new_code"));
        // Both screens load their captchas before the server stops, so only the send-code calls
        // fail.
        waitFor(() -> bean(login) != null && bean(phone) != null);
        server.stop();
        check(login, R.id.login_dx_yzm_btn, MOBILE, "AB2C", "", null);
        check(phone, R.id.login_dx_yzm_btn, MOBILE, "AB2C", "", null);
        // The overlay is up right after the clicks while the calls are pending; after settle the
        // failures must have taken it down.
        assertTrue(loadingShown());
        settle();
        assertFalse(loadingShown());
    }

    /** With no captcha (its request failed), 获取验证码 asks for a new picture instead of crashing. */
    @Test
    public void smsCodeWithoutCaptcha() throws Exception {
        // HOST points away from the test server, so both screens' captcha requests fail and bean
        // stays null.
        HttpUrls.HOST = "http://127.0.0.1:1";
        LoginActivity login = start(LoginActivity.class, new Intent());
        PhoneBangDingActivity phone = start(PhoneBangDingActivity.class, new Intent().putExtra("code", "wx_new_code"));
        // Without a captcha, 获取验证码 must toast a request to refresh the picture at once, without
        // sending anything.
        check(login, R.id.login_dx_yzm_btn, MOBILE, "AB2C", "", "图形验证码未加载，请点击图片刷新!");
        check(phone, R.id.login_dx_yzm_btn, MOBILE, "AB2C", "", "图形验证码未加载，请点击图片刷新!");
        assertNull(bean(login));
        assertNull(bean(phone));
    }
}
