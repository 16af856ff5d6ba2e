/*
 * Drives the account, top-up, checkout and my-services screens under Robolectric against the
 * server field's HTTP endpoints. Each test then checks what the screens show and, through direct
 * posts to /api/account and /biz/fuwudetail, what the server now holds. Screens are started with
 * the intent the previous screen fired, so each test walks the same click, nextStarted, start path
 * a user would. waitFor polls until replies have reached the views, and item scrolls a
 * RecyclerView so a row's holder exists before it is read. The account begins at a balance of
 * 1201.00, and the orders include the unpaid S100003 and the running S100001.
 */
package com.example.caishui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.caishui.http.HttpUrls;
import com.example.caishui.main.me.activity.AccountActivity;
import com.example.caishui.main.me.activity.AccountChongZhiActivity;
import com.example.caishui.main.me.activity.AccountNextActivity;
import com.example.caishui.main.me.activity.AccountZfSuccessActivity;
import com.example.caishui.main.me.activity.LoginActivity;
import com.example.caishui.main.me.activity.ServiceActivity;
import com.example.caishui.main.me.activity.ServiceDetailActivity;
import com.example.caishui.util.SharedPreferencesUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;


public class PayTest extends AppTestBase {

    /** The me tab's 账户 shows the balance and the history; 充值 passes the balance on. */
    @Test
    public void balanceAndHistory() throws Exception {
        login(MOBILE);
        AccountActivity a = start(AccountActivity.class, fromMe(R.id.rl_zhanghu));
        // One wait covers both the balance text and the four history rows, so the row reads below
        // do not race the load.
        waitFor(() -> "1201.00".equals(text(a, R.id.tv_account)) && rows(a, R.id.rl_account) == 4);
        // Row 1 holds the 799.00 service payment after which 1201.00 remained; row 3's 1000.00
        // carries no minus sign, unlike a payment.
        View first = item(a.findViewById(R.id.rl_account), 1);
        assertEquals("服务支付", text(first, R.id.tv_title));
        assertEquals("-￥799.00", text(first, R.id.tv_zhichu));
        assertEquals("余额: ￥1201.00", text(first, R.id.tv_yue));
        assertEquals("￥1000.00", text(item(a.findViewById(R.id.rl_account), 3), R.id.tv_zhichu));
        // The click on tv_delete must open AccountChongZhiActivity with the displayed balance as
        // its money extra; the success totals in later tests are built on that extra.
        Intent top = click(a, R.id.tv_delete);
        assertEquals(AccountChongZhiActivity.class.getName(), top.getComponent().getClassName());
        assertEquals("1201.00", top.getStringExtra("money"));
    }

    /** A top-up through Alipay, then WeChat, ends unpaid in the fail dialog; the balance stays. */
    @Test
    public void topUpEndsUnpaid() throws Exception {
        login(MOBILE);
        AccountActivity a = start(AccountActivity.class, new Intent());
        waitFor(() -> "1201.00".equals(text(a, R.id.tv_account)));
        // Starting the top-up from the intent the account screen fired means c receives the money
        // extra exactly as it was sent.
        AccountChongZhiActivity c = start(AccountChongZhiActivity.class, click(a, R.id.tv_delete));
        // Row 1 of the amount grid selects 1000.00, which tv_czje echoes.
        item(c.findViewById(R.id.rl_account), 1).findViewById(R.id.ll_nums).performClick();
        assertEquals("￥1000.00", text(c, R.id.tv_czje));
        // No PayTask result status is set in this test, so this attempt ends in the 充值失败 dialog.
        c.findViewById(R.id.tv_chongzhi).performClick();
        waitFor(() -> dialog("充值失败") != null);
        Dialog fail = dialog("充值失败");
        // After two seconds of main-looper time the fail dialog must have closed by itself, so the
        // second attempt below needs no manual close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(fail.isShowing());
        // rl_wx switches the payment method; the second submit must also end in 充值失败.
        c.findViewById(R.id.rl_wx).performClick();
        c.findViewById(R.id.tv_chongzhi).performClick();
        waitFor(() -> dialog("充值失败") != null);
        // The balance is read from the server, showing that neither failed attempt credited
        // anything.
        assertEquals("1201.00", balance());
    }

    /** 充值 at the checkout passes the balance, so the success dialog totals balance + top-up. */
    @Test
    public void topUpFromCheckoutAddsToBalance() throws Exception {
        login(MOBILE);
        AccountNextActivity n = start(AccountNextActivity.class, new Intent().putExtra("id", "S100003"));
        waitFor(() -> "当前余额:1201.00".equals(text(n, R.id.tv_dqye)));
        // tv_eycz on the checkout opens the top-up screen with the balance attached, as tv_delete
        // does on the account screen.
        AccountChongZhiActivity c = start(AccountChongZhiActivity.class, click(n, R.id.tv_eycz));
        item(c.findViewById(R.id.rl_account), 0).findViewById(R.id.ll_nums).performClick();
        // Status 9000 is set before the tap; with it the top-up reaches the success dialog,
        // whereas topUpEndsUnpaid sets nothing and ends in 充值失败.
        PayTask.setNextResultStatus("9000");
        c.findViewById(R.id.tv_chongzhi).performClick();
        // Row 0 is 500.00, so the dialog total traces as 1201.00 passed in plus 500.00, giving
        // ￥1701.0; tv_czjy shows the top-up amount alone.
        waitFor(() -> dialog("￥1701.0") != null);
        assertEquals("￥500.00", ((TextView) dialog("￥1701.0").findViewById(R.id.tv_czjy)).getText().toString());
    }

    /** The checkout's overlay goes when its requests fail on the network. */
    @Test
    public void checkoutOverlayGoesOnNetworkFailure() throws Exception {
        login(MOBILE);
        // Stopping the server before the checkout starts makes every request it sends fail at the
        // network level.
        server.stop();
        start(AccountNextActivity.class, new Intent().putExtra("id", "S100003"));
        settle();
        assertFalse(loadingShown());
    }

    /** List → detail; cancel an unpaid order, delete it there, and delete a cancelled one from the list. */
    @Test
    public void myServicesCancelAndDelete() throws Exception {
        login(MOBILE);
        // Three orders load, and row 0 is the unpaid S100003.
        ServiceActivity s = start(ServiceActivity.class, fromMe(R.id.service));
        waitFor(() -> rows(s, R.id.rl_book) == 3);
        RecyclerView list = s.findViewById(R.id.rl_book);
        assertEquals("待支付", text(item(list, 0), R.id.serviceStatus));
        // tv_ckxq opens the detail for the row's order; its intent is started next.
        item(list, 0).findViewById(R.id.tv_ckxq).performClick();
        ServiceDetailActivity d = start(ServiceDetailActivity.class, nextStarted(s));
        // Waiting for both the id and the 待支付 status makes sure the detail reply is shown before
        // cancelling.
        waitFor(() -> "S100003".equals(text(d, R.id.id)) && "待支付".equals(text(d, R.id.tv_zffs)));
        // Cancelling only asks for confirmation; the request goes out through tv_confirm in that
        // dialog.
        d.findViewById(R.id.tv_cancel).performClick();
        dialog("是否取消该次服务？").findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "已取消".equals(text(d, R.id.tv_zffs)));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // Once the order is cancelled, tv_delete_order becomes visible; orderStatusRules shows it
        // hidden for an unpaid order.
        assertTrue(shown(d, R.id.tv_delete_order));
        d.findViewById(R.id.tv_delete_order).performClick();
        dialog("是否删除该次服务？").findViewById(R.id.tv_confirm).performClick();
        // Deleting from the detail finishes it, and the list s, still alive underneath, is checked
        // next without being restarted.
        waitFor(d::isFinishing);
        assertEquals("已取消", text(item(list, 1), R.id.serviceStatus));
        item(list, 1).findViewById(R.id.tv_adpter_delete).performClick();
        // Two deletes leave one row of the original three: the running order, shown as 服务中.
        waitFor(() -> rows(s, R.id.rl_book) == 1);
        assertEquals("服务中", text(item(list, 0), R.id.serviceStatus));
    }

    /** Paying an unpaid order from the balance at the checkout → payment success. */
    @Test
    public void payFromBalance() throws Exception {
        login(MOBILE);
        ServiceActivity s = start(ServiceActivity.class, new Intent());
        waitFor(() -> rows(s, R.id.rl_book) == 3);
        // tv_zf on an unpaid row goes straight to the checkout for that order.
        item(s.findViewById(R.id.rl_book), 0).findViewById(R.id.tv_zf).performClick();
        AccountNextActivity n = start(AccountNextActivity.class, nextStarted(s));
        // The price 499.0 and the balance 1201.00 must both be shown before paying, so the payment
        // runs on loaded numbers.
        waitFor(() -> "499.0".equals(text(n, R.id.tv_money)) && "当前余额:1201.00".equals(text(n, R.id.tv_dqye)));
        // rl_yezf selects paying from the balance, and tv_zhifu then submits.
        n.findViewById(R.id.rl_yezf).performClick();
        n.findViewById(R.id.tv_zhifu).performClick();
        waitFor(n::isFinishing);
        // The success screen gets the amount and the order id from the checkout's intent, and
        // tv_ckfw passes the id on.
        AccountZfSuccessActivity ok = start(AccountZfSuccessActivity.class, nextStarted(n));
        assertEquals("499.0", text(ok, R.id.tv_zfjy));
        assertEquals("S100003", click(ok, R.id.tv_ckfw).getStringExtra("id"));
        // 1201.00 − 499.0 = 702.00 on the server, and S100003 has moved to status 04.
        assertEquals("702.00", balance());
        assertEquals("04", status("S100003"));
    }

    /** Too little balance: 余额支付 of the 2700 记账服务 order shows 余额不足; nothing is paid. */
    @Test
    public void tooLittleBalance() throws Exception {
        login(MOBILE);
        // A new 记账服务 order costs 2700.0, more than the 1201.00 balance.
        String id = submitBookkeeping();
        AccountNextActivity n = start(AccountNextActivity.class, new Intent().putExtra("id", id));
        waitFor(() -> "2700.0".equals(text(n, R.id.tv_money)) && text(n, R.id.tv_dqye).endsWith("1201.00"));
        n.findViewById(R.id.rl_yezf).performClick();
        n.findViewById(R.id.tv_zhifu).performClick();
        // Because 2700.0 > 1201.00, the balance payment is refused with the 余额不足 toast and the
        // checkout stays open.
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(n.isFinishing());
        // On the server the order keeps status 01 and the balance is untouched.
        assertEquals("01", status(id));
        assertEquals("1201.00", balance());
    }

    /** Order rules: cancel only when unpaid, delete only when cancelled (not offered). */
    @Test
    public void orderStatusRules() throws Exception {
        login(MOBILE);
        // S100001 is running (服务中), so no cancel button is offered.
        ServiceDetailActivity busy = start(ServiceDetailActivity.class, new Intent().putExtra("id", "S100001"));
        waitFor(() -> "服务中".equals(text(busy, R.id.tv_zffs)));
        assertFalse(shown(busy, R.id.tv_cancel));
        // S100003 is unpaid, so cancel is offered but delete is not yet.
        ServiceDetailActivity unpaid = start(ServiceDetailActivity.class, new Intent().putExtra("id", "S100003"));
        waitFor(() -> "待支付".equals(text(unpaid, R.id.tv_zffs)));
        assertTrue(shown(unpaid, R.id.tv_cancel));
        assertFalse(shown(unpaid, R.id.tv_delete_order));
    }

    /** A 40002 reply to the history shows the re-login dialog, then LoginActivity, instead of crashing. */
    @Test
    public void staleSessionOnHistory() throws Exception {
        // The first login's token is kept, then a second login for the same number follows;
        // writing the old token back into MyApplication.TOKEN makes the history request use the
        // earlier session.
        String stale = login(MOBILE).getData().getToken().getToken();
        login(MOBILE);
        MyApplication.TOKEN = stale;
        AccountActivity a = start(AccountActivity.class, new Intent());
        // The wait requires two showing dialogs that carry the re-login text, not just one.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && has(d.getWindow().getDecorView(), "您的账号已在其他设备登录")).count() == 2);
        // Three seconds of looper time let the dialogs hand over to LoginActivity; the account
        // screen must then be finishing and the stored login removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("", MyApplication.ID);
        assertNull(SharedPreferencesUtil.getInstance().getUser(RuntimeEnvironment.getApplication(), "login", "loginSucess"));
    }

    /** Submits a 记账服务 order (serviceType 4) for MOBILE and returns its id. */
    private String submitBookkeeping() throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("serviceType", "4");
        p.addProperty("contactMobile", MOBILE);
        // The reply's data.id is the new order's id, used for the checkout and the status lookups.
        return post("/biz/submit", p).getAsJsonObject("data").get("id").getAsString();
    }

    /**
     * Sets isMyFragment before MainActivity starts and waits for a view with the given id to
     * exist, since clicking before then would hit null. It then clicks that view and returns the
     * intent it fired, for the caller to start.
     */
    private Intent fromMe(int id) {
        MyApplication.isMyFragment = true;
        MainActivity main = start(MainActivity.class, new Intent());
        waitFor(() -> main.findViewById(id) != null);
        return click(main, id);
    }

    /**
     * Clicks a view and returns the intent the activity started next; callers pass it to start so
     * the next screen gets the same extras.
     */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return nextStarted(a);
    }

    /**
     * Reads the balance from the server rather than the screen, so payments and failed top-ups are
     * checked where they take effect.
     */
    private String balance() throws Exception {
        return post("/api/account", new JsonObject()).getAsJsonObject("data").get("balance").getAsString();
    }

    /**
     * Posts serviceId=id to an order path; it is used for the detail, delete and cancel calls made
     * outside the UI.
     */
    private JsonObject order(String path, String id) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("serviceId", id);
        return post(path, p);
    }

    private String status(String id) throws Exception {
        return order("/biz/fuwudetail", id).getAsJsonObject("data").get("serviceStatus").getAsString();
    }

    /**
     * Counts the adapter's items, including rows not laid out, so it reflects what has loaded
     * rather than what is visible.
     */
    private static int rows(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the scroll
     * and 50 ms of main-looper time come first. A position beyond the loaded rows still ends in a
     * NullPointerException.
     */
    private static View item(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The orders' and the detail's overlays go on a refusal (the detail shows why) and on a network failure. */
    @Test
    public void orderOverlaysGoOnFailure() throws Exception {
        // Started while logged out, the list's request is refused, and the overlay must still go.
        ServiceActivity loggedOut = start(ServiceActivity.class, new Intent());
        waitFor(() -> !loggedOut.progressHUD.isShowing());
        login(MOBILE);
        ServiceActivity list = start(ServiceActivity.class, new Intent());
        waitFor(() -> rows(list, R.id.rl_book) == 3);
        // S100002 is deleted on the server while the list still shows it, so the list's own delete
        // below meets a refusal and the overlay must go again.
        order("/biz/deleteorder", "S100002");
        item(list.findViewById(R.id.rl_book), 1).findViewById(R.id.tv_adpter_delete).performClick();
        waitFor(() -> !list.progressHUD.isShowing());
        // An unknown id gets a refusal whose reason, 订单不存在, is shown as a toast.
        ServiceDetailActivity unknown = start(ServiceDetailActivity.class, new Intent().putExtra("id", "S999999"));
        waitFor(() -> !unknown.progressHUD.isShowing());
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        // With the server stopped, both screens must show ll_error and drop their overlays.
        server.stop();
        ServiceActivity s = start(ServiceActivity.class, new Intent());
        ServiceDetailActivity d = start(ServiceDetailActivity.class, new Intent().putExtra("id", "S100001"));
        waitFor(() -> shown(s, R.id.ll_error) && shown(d, R.id.ll_error));
        assertFalse(s.progressHUD.isShowing());
        assertFalse(d.progressHUD.isShowing());
    }

    /** My orders start again from page 1 on coming back and after a delete, so no row shows twice. */
    @Test
    public void ordersReloadFromFirstPage() throws Exception {
        login(MOBILE);
        // Six new orders on top of the three existing ones give nine, and the last of them is
        // cancelled so that there is a deletable row.
        String id = null;
        for (int i = 0; i < 6; i++) {
            id = submitBookkeeping();
        }
        order("/biz/cancelorder", id);
        // buildActivity keeps the controller so the same screen can be paused and resumed.
        ActivityController<ServiceActivity> c = Robolectric.buildActivity(ServiceActivity.class, new Intent()).setup();
        ServiceActivity s = c.get();
        RecyclerView list = s.findViewById(R.id.rl_book);
        // The first load shows 8 of the 9 orders; scrolling to the end loads the ninth.
        waitFor(() -> rows(s, R.id.rl_book) == 8);
        laidOut(list).scrollBy(0, 100000);
        waitFor(() -> rows(s, R.id.rl_book) == 9);
        // Waiting for the count to leave 9 and then asserting 8 catches both a resume that does
        // not reload and a reload that appends to the old rows.
        c.pause().resume();
        waitFor(() -> rows(s, R.id.rl_book) != 9);
        assertEquals(8, rows(s, R.id.rl_book));
        // The list goes back to the top so the second scroll to the end triggers load-more again
        // after the reload.
        list.scrollToPosition(0);
        laidOut(list).scrollBy(0, 100000);
        waitFor(() -> rows(s, R.id.rl_book) == 9);
        // Once all nine are loaded, the cancelled order is row 0.
        assertEquals("已取消", text(item(list, 0), R.id.serviceStatus));
        item(list, 0).findViewById(R.id.tv_adpter_delete).performClick();
        // Eight orders remain and the reload shows 8 with the unpaid order first; a reload that
        // kept the old rows would show more.
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && rows(s, R.id.rl_book) != 9);
        assertEquals(8, rows(s, R.id.rl_book));
        assertEquals("待支付", text(item(list, 0), R.id.serviceStatus));
    }

    /** A lone decimal point is refused; a second top-up after the first one's dialog was closed with back totals again. */
    @Test
    public void oddAmountAndASecondTopUp() throws Exception {
        login(MOBILE);
        // The money extra is given directly, as the account screen would pass it.
        AccountChongZhiActivity c = start(AccountChongZhiActivity.class, new Intent().putExtra("money", "1201.00"));
        ((TextView) c.findViewById(R.id.et_num)).setText(".");
        // A lone "." in et_num is rejected with a toast.
        c.findViewById(R.id.tv_chongzhi).performClick();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        item(c.findViewById(R.id.rl_account), 0).findViewById(R.id.ll_nums).performClick();
        PayTask.setNextResultStatus("9000");
        c.findViewById(R.id.tv_chongzhi).performClick();
        // The first top-up totals 1201.00 + 500 = 1701.0.
        waitFor(() -> dialog("￥1701.0") != null);
        // Back closes the success dialog, and the next top-up must start from the new total:
        // 1701.0 + 500 = 2201.0.
        dialog("￥1701.0").onBackPressed();
        PayTask.setNextResultStatus("9000");
        c.findViewById(R.id.tv_chongzhi).performClick();
        waitFor(() -> dialog("￥2201.0") != null);
    }

    /** A failed load takes the overlay down, a refused load-more ends and is asked again; resume starts from page 1. */
    @Test
    public void historyAfterFailuresAndResume() throws Exception {
        login(MOBILE);
        @SuppressWarnings("unchecked")
        List<Object> history = (List<Object>) get(server, "api", "seed", "history");
        for (int i = 0; i < 6; i++) {
            history.add(history.get(0));
        }
        // Loopback port 1 makes the first load fail to connect; the host is put back before the
        // retry.
        HttpUrls.HOST = "http://127.0.0.1:1";
        ActivityController<AccountActivity> c = Robolectric.buildActivity(AccountActivity.class, new Intent()).setup();
        AccountActivity a = c.get();
        RecyclerView list = a.findViewById(R.id.rl_account);
        waitFor(() -> shown(a, R.id.ll_error));
        assertFalse(a.progressHUD.isShowing());
        HttpUrls.HOST = server.baseUrl();
        // ll_flash retries the load against the restored host, and the first page shows 9 rows.
        a.findViewById(R.id.ll_flash).performClick();
        waitFor(() -> rows(a, R.id.rl_account) == 9);
        // Inside refused, the load-more meets a refusal; scrolling up 50 pixels and back to the
        // end must ask again and bring the tenth row.
        refused(() -> laidOut(list).scrollBy(0, 100000));
        laidOut(list).scrollBy(0, -50);
        laidOut(list).scrollBy(0, 100000);
        waitFor(() -> rows(a, R.id.rl_account) == 10);
        // Resume reloads from page 1, so the count drops back to 9 rather than staying at 10 or
        // growing.
        c.pause().resume();
        waitFor(() -> rows(a, R.id.rl_account) != 10);
        assertEquals(9, rows(a, R.id.rl_account));
    }

    /** Follows private fields from o (a class for a static first one): the stand-in's state, the app's HTTP client. */
    private static Object get(Object o, String... names) throws Exception {
        // Each name is read from the current object, or statically when the current value is a
        // Class, and the value read becomes the object for the next name; get(server, "api",
        // "seed", "history") walks three fields.
        for (String name : names) {
            Class<?> type = o instanceof Class ? (Class<?>) o : o.getClass();
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            o = f.get(o instanceof Class ? null : o);
        }
        return o;
    }
}
