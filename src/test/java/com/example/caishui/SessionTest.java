/*
 * Tests the app's start: the first-run guide versus the later splash, which bottom tabs open
 * without a login, and how MainActivity restores the stored session. They also cover how
 * MainActivity picks its first tab from the default company and how a stale session ends in
 * LoginActivity. Tabs are identified by fragment tag (index, account, my) and judged visible
 * through the support fragment manager. Main-looper time is advanced in two steps around each
 * timed hand-over, showing that nothing starts before the delay and that the next activity starts
 * once it has passed.
 */
package com.example.caishui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.example.caishui.main.me.activity.LoginActivity;
import com.example.caishui.util.SharedPreferencesUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class SessionTest extends AppTestBase {

    /** The camera permission granted, so that MainActivity starts no permission request. */
    @Before
    public void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** First run shows the 3-page guide, 立即体验 on page 3 opens MainActivity; a later run shows iv_splash, then MainActivity after 2 s. */
    @Test
    public void guideThenSplash() {
        SplashActivity first = start(SplashActivity.class, new Intent());
        ViewPager pager = first.findViewById(R.id.viewpager);
        assertTrue(shown(first, R.id.viewpager));
        assertFalse(shown(first, R.id.iv_splash));
        assertFalse(shown(first, R.id.ljty));
        assertEquals(3, pager.getAdapter().getCount());
        // 立即体验 appears only on the third page, so the pager is moved there and the looper idled
        // before it is checked.
        pager.setCurrentItem(2);
        shadowOf(getMainLooper()).idle();
        assertTrue(shown(first, R.id.ljty));
        first.findViewById(R.id.ljty).performClick();
        assertStarted(MainActivity.class, nextStarted(first));
        assertTrue(first.isFinishing());

        SplashActivity later = start(SplashActivity.class, new Intent());
        assertTrue(shown(later, R.id.iv_splash));
        assertFalse(shown(later, R.id.viewpager));
        // 1900 ms starts nothing and 100 ms more starts MainActivity, pinning the delay at 2 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(nextStarted(later));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertStarted(MainActivity.class, nextStarted(later));
    }

    /** Logged out, the home tab shows first and the accounts tab opens; tabs 3 and 4 set their flag and open LoginActivity. */
    @Test
    public void tabsAndLoginGate() {
        MainActivity main = start(MainActivity.class, new Intent());
        waitFor(() -> visible(main, "index"));
        main.findViewById(R.id.layout2).performClick();
        waitFor(() -> visible(main, "account"));
        assertFalse(visible(main, "index"));
        // Tab 3 needs a login: it sets isMessageFragment, leaves for LoginActivity and finishes
        // MainActivity.
        main.findViewById(R.id.layout3).performClick();
        assertTrue(MyApplication.isMessageFragment);
        assertStarted(LoginActivity.class, nextStarted(main));
        assertTrue(main.isFinishing());
        main.findViewById(R.id.layout4).performClick();
        assertTrue(MyApplication.isMyFragment);
        assertStarted(LoginActivity.class, nextStarted(main));
        // The my fragment is never added while logged out.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("my"));
    }

    /** The stored session is restored; the default company (not the last listed) opens the accounts tab, no default the home tab. */
    @Test
    public void sessionRestoredAndFirstTab() throws Exception {
        String token = login(MOBILE).getData().getToken().getToken();
        // ID and TOKEN are overwritten, so the asserts below pass only if MainActivity reads them
        // back from the stored login.
        MyApplication.ID = "";
        MyApplication.TOKEN = "123456";
        MainActivity main = start(MainActivity.class, new Intent());
        assertEquals("u1001", MyApplication.ID);
        assertEquals(token, MyApplication.TOKEN);
        // The default company sends this start to the accounts tab, and the index fragment is
        // never created.
        waitFor(() -> visible(main, "account"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("index"));
        main.findViewById(R.id.layout4).performClick();
        waitFor(() -> visible(main, "my"));
        assertNull(nextStarted(main));

        // Clearing isDefault for c1001 leaves no default company, so a new MainActivity starts on
        // the home tab.
        JsonObject p = new JsonObject();
        p.addProperty("companyId", "c1001");
        p.addProperty("isDefault", "0");
        p.addProperty("userId", "u1001");
        assertEquals(200, post("/api/companyupdate", p).get("code").getAsInt());
        MainActivity noDefault = start(MainActivity.class, new Intent());
        waitFor(() -> visible(noDefault, "index"));
        assertNull(noDefault.getSupportFragmentManager().findFragmentByTag("account"));
    }

    /** After a second login the old session's screen shows "logged in elsewhere", then LoginActivity after 3 s, session cleared. */
    @Test
    public void loggedInElsewhere() throws Exception {
        staleSession();
        MainActivity main = start(MainActivity.class, new Intent());
        Dialog[] kicked = new Dialog[1];
        waitFor(() -> (kicked[0] = dialogWith("您的账号已在其他设备登录")) != null);
        assertTrue(kicked[0].isShowing());
        assertEquals("", MyApplication.ID);
        assertNull(SharedPreferencesUtil.getInstance().getUser(main, "login", "loginSucess"));
        // 2900 ms starts nothing; 100 ms more starts LoginActivity and dismisses the dialog.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(nextStarted(main));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertStarted(LoginActivity.class, nextStarted(main));
        assertFalse(kicked[0].isShowing());
        assertTrue(main.isFinishing());
    }

    private static boolean visible(MainActivity main, String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isVisible();
    }

    /**
     * Matches the exact tv_content text among every dialog shown so far, so callers check
     * isShowing themselves; it returns null when none matches.
     */
    private static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.tv_content);
            if (t != null && text.equals(t.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    static void assertStarted(Class<? extends Activity> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }
}
