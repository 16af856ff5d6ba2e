/*
 * Shared Robolectric base for the app's tests. Before each test it starts a new StandInServer,
 * points HttpUrls.HOST at it, hands the application to x.Ext by reflection and resets
 * MyApplication's session statics; after each test it stops the server. The helpers drive the app
 * from the test thread. waitFor and settle idle the main looper until replies from OkHttp's
 * threads have been handled, and the view helpers read texts, dialogs and started intents. login
 * and post talk to the server directly on a separate OkHttpClient, so settle's call counts never
 * include them. The session statics are shared by every step of a test, so a helper that changes
 * ID or TOKEN affects all later requests the app sends.
 */
package com.example.caishui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.caishui.http.HttpUrls;
import com.example.caishui.http.OkHttpUtils;
import com.example.caishui.main.me.bean.LoginSucessBean;
import com.example.caishui.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.thuongnh.zprogresshud.ZProgressHUD;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.x;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.StandInServer;

/** Each test gets a fresh stand-in server (fresh seed state), a logged-out app and the x.Ext reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Phone number used by login, staleSession and the subclasses; it passes the app's phone
     * format check, unlike the ten-digit and 2-leading numbers the tests try.
     */
    protected static final String MOBILE = "13800138000";
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, so no orders or sessions carry over; IndexTest reassigns
        // this field when it restarts a server mid-test.
        server = StandInServer.start();
        // HOST is a static that outlives the test, so it is set again here before any activity
        // starts and builds its request URLs.
        HttpUrls.HOST = server.baseUrl();
        // The private static field app of xUtils' x.Ext gets the Robolectric application, so
        // xUtils code in the app has a context.
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        // An empty ID is what IndexTest.apply reads as logged out; the three flags are reset so
        // navigation state from an earlier test does not leak into this one.
        MyApplication.ID = "";
        MyApplication.TOKEN = "123456";
        MyApplication.isMyFragment = false;
        MyApplication.isMessageFragment = false;
        MyApplication.isFromAccountSuccess = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds (replies arrive from OkHttp's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline; the condition is checked after each idle, so a reply posted from an
        // OkHttp thread is handled before it is tested.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails only when the condition is still false after the deadline; it runs after the
            // check, so a condition that turns true on the last idle still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // A short sleep gives OkHttp's threads time to deliver; an interrupt becomes
                // unchecked, so callers need not declare it.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until every request the app sent has been answered, then handles the replies. */
    protected static void settle() {
        try {
            // The app's shared client sits in OkHttpUtils' private static CLIENT; its dispatcher
            // counts the calls that are still in flight.
            Field f = OkHttpUtils.class.getDeclaredField("CLIENT");
            f.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) f.get(null)).dispatcher();
            // Both counts at zero means no call on the app's client is running or queued.
            waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
            // One more idle runs any handler a callback posted just before its call finished.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the action with a token the stand-in refuses and settles its calls, then gives the session its token back. */
    protected static void refused(Runnable action) {
        // The real token goes back only after settle, so any follow-up requests that the refused
        // replies trigger also carry the expired token.
        String token = MyApplication.TOKEN;
        MyApplication.TOKEN = "expired";
        action.run();
        settle();
        MyApplication.TOKEN = token;
    }

    /**
     * False both for an id that is missing from the layout and for a view that is itself hidden or
     * has a hidden ancestor.
     */
    protected static boolean shown(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v != null && v.isShown();
    }

    /**
     * Forces a 1080×600 measure and layout, so getChildAt and the view holders exist even when no
     * layout pass has run yet.
     */
    protected static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 600);
        return rv;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The showing dialog with a text that contains the given one, or null. */
    protected static Dialog dialog(String text) {
        // isShowing filters out dialogs in the shown list that have since been dismissed; the
        // first match in show order wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && has(d.getWindow().getDecorView(), text)) {
                return d;
            }
        }
        return null;
    }

    /** Whether a loading overlay (ZProgressHUD) is showing. */
    protected static boolean loadingShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ZProgressHUD && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search. Any TextView subclass, such as an EditText or a Button, matches on a
     * substring; the loop condition also guards the cast, so a leaf that is not a group ends the
     * search at once.
     */
    protected static boolean has(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (has(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible. The controller is
        // dropped afterwards, so tests that must pause or restart an activity build their own.
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    protected static Intent nextStarted(Activity activity) {
        // Pops the oldest started intent that has not yet been read, so successive calls return
        // successive starts and then null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs in as a phone user directly against the stand-in and keeps the session as LoginActivity does. */
    protected LoginSucessBean login(String mobile) throws Exception {
        // The server exposes both the captcha answer and the SMS code, so the whole login runs
        // without the UI. The captcha request sends an empty body.
        JsonObject pic = post("/api/loginpic", null);
        String verifyId = pic.getAsJsonObject("data").get("verifyId").getAsString();
        JsonObject p = new JsonObject();
        p.addProperty("mobile", mobile);
        p.addProperty("imgCode", server.captcha(verifyId));
        p.addProperty("verifyId", verifyId);
        post("/api/loginsmscode", p);
        JsonObject l = new JsonObject();
        l.addProperty("mobile", mobile);
        l.addProperty("openId", "");
        l.addProperty("smsCode", server.smsCode(mobile));
        LoginSucessBean bean = new Gson().fromJson(post("/api/login", l), LoginSucessBean.class);
        // Stored under the same file and key that the app reads, and the statics are set, so the
        // app's next requests carry this session.
        SharedPreferencesUtil.saveUser(RuntimeEnvironment.getApplication(), "login", "loginSucess", bean);
        MyApplication.ID = bean.getData().getUserInfo().getId();
        MyApplication.TOKEN = bean.getData().getToken().getToken();
        return bean;
    }

    /** Logs in twice and keeps the first session, which the second has replaced: the app's session is logged in elsewhere. */
    protected LoginSucessBean staleSession() throws Exception {
        // The second login replaces the first session on the server. Saving the first bean back
        // leaves that replaced session in preferences, while MyApplication.TOKEN keeps the second
        // login's token.
        LoginSucessBean old = login(MOBILE);
        login(MOBILE);
        SharedPreferencesUtil.saveUser(RuntimeEnvironment.getApplication(), "login", "loginSucess", old);
        return old;
    }

    protected JsonObject post(String path, JsonObject param) throws Exception {
        // The envelope is {ip, param, token}; with a null param the body is empty instead, e.g.
        // for /api/loginpic.
        JsonObject env = new JsonObject();
        env.addProperty("ip", MyApplication.IP);
        if (param != null) {
            env.add("param", param);
        }
        env.addProperty("token", MyApplication.TOKEN);
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), param == null ? "" : env.toString())).build();
        // A synchronous call on a throwaway client, parsed as a JsonObject with no check of the
        // HTTP status.
        String body = new OkHttpClient().newCall(request).execute().body().string();
        return new Gson().fromJson(body, JsonObject.class);
    }
}
