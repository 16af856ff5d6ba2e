/*
 * Robolectric tests that drive the accounts tab and its report screens. Each test compares the
 * texts on screen with what the test server returns for the same request. Helpers turn both sides
 * into strings joined by '|', and await polls until the two match. main and tab are set by
 * accountTab, so open and clicked work only after openTab has logged in and found the tab. The
 * month fields choose a neighbouring month and the arrow that reaches it, so stepping works in any
 * calendar month.
 */
package com.example.caishui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.caishui.main.account.activity.BalanceSheetActivity;
import com.example.caishui.main.account.activity.CashLiuActivity;
import com.example.caishui.main.account.activity.CashLiuLiangActivity;
import com.example.caishui.main.account.activity.JingLrActivity;
import com.example.caishui.main.account.activity.KemuYebActivity;
import com.example.caishui.main.account.activity.MxZhangActivity;
import com.example.caishui.main.account.activity.NaShuiActivity;
import com.example.caishui.main.account.activity.ProfitActivity;
import com.example.caishui.main.account.activity.PzpjActivity;
import com.example.caishui.main.account.activity.YingfzkActivity;
import com.example.caishui.main.account.activity.YingszkActivity;
import com.example.caishui.main.account.activity.ZZhangActivity;
import com.example.caishui.main.account.adapter.ProfitAdapterSecondItem;
import com.example.caishui.main.account.bean.ProfitBean;
import com.example.caishui.main.account.fragment.AccountFragment;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.Supplier;

/** The accounts tab and its reports. */
public class AccountTest extends AppTestBase {
    private static final String C1 = "北京启航科技有限公司";
    private static final String C2 = "上海启航商贸有限公司";
    /**
     * 0-based current month, the same index the month strips use.
     */
    private final int month = Calendar.getInstance().get(Calendar.MONTH);
    /**
     * The previous month, or February when the current month is January. For example, month 5
     * gives 4 and month 0 gives 1.
     */
    private final int other = month > 0 ? month - 1 : month + 1;
    /**
     * The left arrow steps back, so it reaches the previous month. In January the right arrow is
     * used to reach February instead.
     */
    private final int toOther = month > 0 ? R.id.iv_left : R.id.iv_right;
    /**
     * The arrow that returns from other back to the current month.
     */
    private final int toMonth = month > 0 ? R.id.iv_right : R.id.iv_left;
    private MainActivity main;
    private View tab;

    /**
     * Logged out: the tab shows the demo company, whose figures and chart are requested with an
     * empty customer id, and its company list has one entry that closes when the load row is
     * clicked.
     */
    @Test
    public void loggedOutTabShowsTheDemoCompany() throws Exception {
        View v = accountTab();
        await(monthly("", date(month)), () -> figures(v));
        assertEquals("演示公司", text(v, R.id.tv_gs));
        assertEquals(chart("", date(month)), chartUrl(v));
        ListView lv = v.findViewById(R.id.lv_gs);
        v.findViewById(R.id.tv_gs).performClick();
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals(1, lv.getAdapter().getCount());
        v.findViewById(R.id.ll_load).performClick();
        assertEquals(View.GONE, lv.getVisibility());
    }

    @Test
    public void pickedCompanyAndMonthKeepTheirFiguresAndChart() throws Exception {
        openTab();
        View v = tab;
        String d0 = date(month), d1 = date(other);
        assertEquals(C1, text(v, R.id.tv_gs));
        assertEquals(chart("c1001", d0), chartUrl(v));
        // next must differ from the current figures, or the await after the step could pass
        // without any reload.
        String next = monthly("c1001", d1);
        assertNotEquals(monthly("c1001", d0), next);
        v.findViewById(toOther).performClick();
        await(next, () -> figures(v));
        assertEquals(chart("c1001", d1), chartUrl(v));

        ListView lv = v.findViewById(R.id.lv_gs);
        v.findViewById(R.id.tv_gs).performClick();
        assertEquals(3, lv.getAdapter().getCount());
        int pos = 0;
        // Finds C2's position by its text, so the test does not depend on the order of the list.
        while (!C2.equals(((TextView) lv.getAdapter().getView(pos, null, lv)).getText().toString())) {
            pos++;
        }
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        // Picking a company keeps the month already chosen, so the figures come for c1002 in the
        // other month.
        await(monthly("c1002", d1), () -> figures(v));
        assertEquals(View.GONE, lv.getVisibility());
        v.findViewById(R.id.tv_gs).performClick();
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals(C2, text(v, R.id.tv_gs));
        assertEquals(chart("c1002", d1), chartUrl(v));

        v.findViewById(toMonth).performClick();
        // Waits for the chart URL to switch months before the full URL is compared.
        waitFor(() -> chartUrl(v).endsWith(d0));
        assertEquals(chart("c1002", d0), chartUrl(v));
        await(monthly("c1002", d0), () -> figures(v));
        assertEquals(C2, text(v, R.id.tv_gs));
    }

    /**
     * Both balance-sheet pages show type 1 then type 2 for the month, and stepping the month
     * reloads both. The recreate step checks that pages restored by the FragmentManager still
     * reload.
     */
    @Test
    public void balanceSheetFillsBothPagesAndAMonthReloadsThem() throws Exception {
        openTab();
        ActivityController<BalanceSheetActivity> c = Robolectric.buildActivity(BalanceSheetActivity.class,
                clicked(R.id.ll_zcfzb, BalanceSheetActivity.class)).setup();
        BalanceSheetActivity a = c.get();
        assertEquals("资产负债表", text(a.getWindow().getDecorView(), R.id.toolbar_title));
        ViewPager pager = a.findViewById(R.id.mViewPager);
        assertEquals("资产", pager.getAdapter().getPageTitle(0));
        assertEquals("负债", pager.getAdapter().getPageTitle(1));
        await(sheet(date(month), 1) + sheet(date(month), 2), () -> pages(a));
        a.findViewById(toOther).performClick();
        await(sheet(date(other), 1) + sheet(date(other), 2), () -> pages(a));
        // Recreated (as on rotation), the restored pages still follow the month.
        BalanceSheetActivity b = c.recreate().get();
        await(sheet(date(month), 1) + sheet(date(month), 2), () -> pages(b));
        b.findViewById(toOther).performClick();
        await(sheet(date(other), 1) + sheet(date(other), 2), () -> pages(b));
    }

    /** A refused pull on the liabilities page says why, keeps the sheet and can be pulled again. */
    @Test
    public void aRefusedPullKeepsTheSheetSaysWhyAndCanBePulledAgain() throws Exception {
        openTab();
        BalanceSheetActivity a = open(R.id.ll_zcfzb, BalanceSheetActivity.class);
        String shown = sheet(date(month), 1) + sheet(date(month), 2);
        await(shown, () -> pages(a));
        // The server refuses this token, so each pull fails with the login prompt.
        MyApplication.TOKEN = "expired";
        // Pulled twice so the check covers whether a refused pull leaves the list able to be
        // pulled again.
        for (int n = 0; n < 2; n++) {
            int toasts = ShadowToast.shownToastCount();
            pull(a.findViewById(R.id.rl_liabilities));
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        }
        // The sheet loaded before must still be shown after the refusals.
        assertEquals(shown, pages(a));
    }

    /**
     * Income statement: each top row is numbered NO1, NO2 and so on, followed by its own amounts
     * and then its children's amounts. Third-level rows stay hidden until their row is expanded.
     */
    @Test
    public void incomeStatementShowsThreeLevelsAndARowExpands() throws Exception {
        openTab();
        ProfitActivity a = open(R.id.ll_lrb, ProfitActivity.class);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (JsonElement e : report("lirunbiao", date(month), "1").getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            sb.append("NO").append(++i).append(amounts(r, "profitItem"));
            for (JsonElement c : r.getAsJsonArray("childList")) {
                sb.append(amounts(c.getAsJsonObject(), "profitItem"));
            }
        }
        View list = a.findViewById(R.id.rl_lrb);
        await(sb.toString(), () -> texts(list));
        View row = find(list, "减：管理费用");
        // Climbs to the row view that is a direct child of the RecyclerView, so that row's whole
        // subtree is searched.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        assertFalse(texts(row).contains("工资"));
        row.findViewById(R.id.iv_statu).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.lv_item).getVisibility());
        assertTrue(texts(row).contains("工资|"));
        assertTrue(texts(row).contains("办公费|"));

        // Two expandable rows in one group: each opens on its own tap.
        JsonArray two = new JsonArray();
        // Each child of the first group that has children of its own is added twice, which gives
        // two identical expandable rows.
        for (JsonElement e : report("lirunbiao", date(month), "1").getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("childList")) {
            if (e.getAsJsonObject().getAsJsonArray("childList").size() > 0) {
                two.add(e);
                two.add(e);
            }
        }
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(new ProfitAdapterSecondItem(a, Arrays.asList(new Gson().fromJson(two, ProfitBean.DataBean.ChildListBeanX[].class))));
        // Opens row 0 and then row 1. Both must stay open, which shows the expanded state is kept
        // per row and not shared.
        laidOut(rv).getChildAt(0).findViewById(R.id.iv_statu).performClick();
        rv.getChildAt(1).findViewById(R.id.iv_statu).performClick();
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.lv_item).getVisibility());
        assertEquals(View.VISIBLE, rv.getChildAt(1).findViewById(R.id.lv_item).getVisibility());
    }

    /**
     * Cash flow: a row with a null or missing monthAmt shows 暂无数据. Other rows show 合计 with the
     * amounts and no name, then their children.
     */
    @Test
    public void cashFlowStatementShowsItsRowsAndNoDataRows() throws Exception {
        openTab();
        CashLiuLiangActivity a = open(R.id.ll_xjllb, CashLiuLiangActivity.class);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (JsonElement e : report("cashxianjinliu", date(month), null).getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            sb.append("NO").append(++i).append(r.get("cashFlowItem").getAsString()).append('|');
            sb.append(r.get("monthAmt") == null || r.get("monthAmt").isJsonNull() ? "暂无数据|" : "合计" + amounts(r, null));
            for (JsonElement c : r.getAsJsonArray("childList")) {
                sb.append(amounts(c.getAsJsonObject(), "cashFlowItem"));
            }
        }
        // Makes sure the server data includes a no-data row, so that branch is really exercised.
        assertTrue(sb.toString().contains("暂无数据"));
        View list = a.findViewById(R.id.rl_cash);
        await(sb.toString(), () -> texts(list));
    }

    /**
     * Cash summary shows float, opening and closing cash, in that order.
     */
    @Test
    public void cashSummaryShowsFloatAndOpeningAndClosingCash() throws Exception {
        openTab();
        CashLiuActivity a = open(R.id.ll_cashl, CashLiuActivity.class);
        JsonObject d = report("cashliu", date(month), null).getAsJsonObject();
        await(join(d, "floatingAmt", "yearBeginAmt", "terminalAmt"),
                () -> texts(a.getWindow().getDecorView(), R.id.tv_total, R.id.tv_chuqi, R.id.tv_moqi));
    }

    /**
     * Both screens use the same report path; type 1 gives payables with six figures, and type 2
     * gives receivables with four.
     */
    @Test
    public void payablesAndReceivablesAreThePickedCompanys() throws Exception {
        openTab();
        YingfzkActivity p = open(R.id.ll_yfzk, YingfzkActivity.class);
        JsonObject pd = report("yingfuzhangkuan", date(month), "1").getAsJsonObject();
        await(join(pd, "totalYearBeginAmt", "totalTerminalAmt", "yearBeginAmt", "terminalAmt",
                "otherYearBeginAmt", "otherTerminalAmt"), () -> texts(p.getWindow().getDecorView(), R.id.tv_ncye,
                R.id.tv_moqi, R.id.tv_first_cq, R.id.tv_first_mq, R.id.tv_second_cq, R.id.tv_second_mq));
        YingszkActivity r = open(R.id.ll_yszk, YingszkActivity.class);
        JsonObject rd = report("yingfuzhangkuan", date(month), "2").getAsJsonObject();
        await(join(rd, "totalYearBeginAmt", "totalTerminalAmt", "yearBeginAmt", "terminalAmt"),
                () -> texts(r.getWindow().getDecorView(), R.id.tv_ncye, R.id.tv_moqi, R.id.tv_first_cq, R.id.tv_first_mq));
    }

    /**
     * Net profit shows the monthly figures for the default company. The placeholder screens show
     * their titles, and the voucher screen has two tabs that switch pages.
     */
    @Test
    public void netProfitAndThePlaceholderReportsOpen() throws Exception {
        openTab();
        JingLrActivity j = open(R.id.ll_jlr, JingLrActivity.class);
        await(monthly("c1001", date(month)), () -> figures(j.getWindow().getDecorView()));
        assertEquals("纳税表", title(open(R.id.ll_nsb, NaShuiActivity.class)));
        assertEquals("科目余额表", title(open(R.id.ll_kmyeb, KemuYebActivity.class)));
        assertEquals("总账", title(open(R.id.ll_zz, ZZhangActivity.class)));
        assertEquals("明细账", title(open(R.id.ll_mxz, MxZhangActivity.class)));
        PzpjActivity p = open(R.id.ll_pzpj, PzpjActivity.class);
        assertEquals("凭证票据", title(p));
        TabLayout tabs = p.findViewById(R.id.tab_layout);
        assertEquals("凭证", tabs.getTabAt(0).getText());
        assertEquals("票据", tabs.getTabAt(1).getText());
        tabs.getTabAt(1).select();
        waitFor(() -> ((ViewPager) p.findViewById(R.id.mViewPager)).getCurrentItem() == 1);
        assertTrue(p.findViewById(R.id.rl_pj) != null && p.findViewById(R.id.rl_pz) != null);
    }

    /**
     * Starts MainActivity. When no user is logged in, it clicks layout2 to reach the accounts tab,
     * then polls until an AccountFragment with a view exists.
     */
    private View accountTab() {
        main = start(MainActivity.class, new Intent());
        if (MyApplication.ID.isEmpty()) {
            main.findViewById(R.id.layout2).performClick();
        }
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof AccountFragment && f.getView() != null) {
                    tab = f.getView();
                }
            }
            return tab != null;
        });
        return tab;
    }

    /** Logs in; MainActivity opens the accounts tab on its own for the default company. */
    private void openTab() throws Exception {
        login(MOBILE);
        // The default company is c1001. Its current-month figures must load before a test starts
        // clicking.
        accountTab();
        await(monthly("c1001", date(month)), () -> figures(tab));
    }

    /** Clicks a report tile and starts the screen it asks for. */
    private <T extends Activity> T open(int tile, Class<T> type) {
        return start(type, clicked(tile, type));
    }

    /** Clicks a report tile and returns the intent it starts. */
    private Intent clicked(int tile, Class<? extends Activity> type) {
        // nextStarted returns the intent the tile fired. The intent must target the expected
        // screen and carry c1001 as customerId.
        tab.findViewById(tile).performClick();
        Intent intent = nextStarted(main);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals("c1001", intent.getStringExtra("customerId"));
        return intent;
    }

    /**
     * Balance page texts first, then liability page texts, matching the order sheet types 1 and 2
     * are joined in.
     */
    private static String pages(Activity a) {
        return texts(a.findViewById(R.id.rl_balace)) + texts(a.findViewById(R.id.rl_liabilities));
    }

    /** Pulls the list down from its top, as a user asking for a refresh. */
    private static void pull(View list) {
        // DOWN at y=10, then MOVE and UP at 10 plus 200 dp, all at x=100 with one timestamp. At
        // density 2, far is 400 px, so MOVE and UP land at y=410.
        long t = SystemClock.uptimeMillis();
        float far = 200 * list.getResources().getDisplayMetrics().density;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, 100, action == MotionEvent.ACTION_DOWN ? 10 : 10 + far, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /**
     * Polls with waitFor. On timeout, the final assertEquals reports expected and actual instead
     * of a bare timeout.
     */
    private static void await(String expected, Supplier<String> actual) {
        try {
            waitFor(() -> expected.equals(actual.get()));
        } catch (AssertionError e) {
            assertEquals(expected, actual.get());
        }
    }

    /**
     * Builds yyyy-MM for a 0-based month in the current year. For example, m=0 gives the year plus
     * -01. Locale.ROOT keeps the digits ASCII.
     */
    private String date(int m) {
        return String.format(Locale.ROOT, "%d-%02d", Calendar.getInstance().get(Calendar.YEAR), m + 1);
    }

    private JsonElement report(String path, String billDate, String type) throws Exception {
        return report(path, "c1001", billDate, type);
    }

    /**
     * Posts billDate and customerId, plus type only when it is non-null, to /biz/<path>. It
     * requires code 200 and returns the data element.
     */
    private JsonElement report(String path, String customerId, String billDate, String type) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("billDate", billDate);
        p.addProperty("customerId", customerId);
        if (type != null) {
            p.addProperty("type", type);
        }
        JsonObject reply = post("/biz/" + path, p);
        assertEquals(200, reply.get("code").getAsInt());
        return reply.get("data");
    }

    /**
     * Returns profit, income and expenditure in the same order that figures reads tv_month_lr,
     * tv_sr and tv_zc.
     */
    private String monthly(String customerId, String billDate) throws Exception {
        return join(report("monthlirun", customerId, billDate, null).getAsJsonObject(),
                "profitAmt", "incomeAmt", "expenditureAmt");
    }

    /**
     * For each group, gives its name, then each child's name, ￥terminal amount and ￥year-begin
     * amount, all '|'-separated as the page shows them.
     */
    private String sheet(String billDate, int type) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : report("zicanfuzaibiao", billDate, String.valueOf(type)).getAsJsonArray()) {
            sb.append(e.getAsJsonObject().get("assetLiabilitiesItem").getAsString()).append('|');
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("childList")) {
                JsonObject l = c.getAsJsonObject();
                sb.append(l.get("assetLiabilitiesItem").getAsString()).append("|￥").append(l.get("terminalAmt").getAsString())
                        .append("|￥").append(l.get("yearBeginAmt").getAsString()).append('|');
            }
        }
        return sb.toString();
    }

    /**
     * Gives the optional name, then ￥month amount and ￥year amount. For example, with a null
     * nameKey and amounts 1 and 2 it gives "|￥1|￥2|".
     */
    private static String amounts(JsonObject r, String nameKey) {
        return (nameKey == null ? "" : r.get(nameKey).getAsString()) + "|￥" + r.get("monthAmt").getAsString()
                + "|￥" + r.get("yearAmt").getAsString() + "|";
    }

    /**
     * Each value is followed by '|'. For example, values "1" and "2" give "1|2|".
     */
    private static String join(JsonObject o, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            sb.append(o.get(k).getAsString()).append('|');
        }
        return sb.toString();
    }

    private static String figures(View v) {
        return texts(v, R.id.tv_month_lr, R.id.tv_sr, R.id.tv_zc);
    }

    /**
     * Text of each id in order, each followed by '|'.
     */
    private static String texts(View v, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(text(v, id)).append('|');
        }
        return sb.toString();
    }

    private static String title(Activity a) {
        return text(a.getWindow().getDecorView(), R.id.toolbar_title);
    }

    /**
     * Expected chart page URL. An empty customerId leaves companyID empty, as on the logged-out
     * tab.
     */
    private static String chart(String customerId, String billDate) {
        return "https://h5.tax-app.example/bill2.html?companyID=" + customerId + "&time=" + billDate;
    }

    private static String chartUrl(View v) {
        // String.valueOf turns a WebView with no URL yet into "null" rather than throwing.
        return String.valueOf(((com.tencent.smtt.sdk.WebView) v.findViewById(R.id.wv_account)).getUrl());
    }

    /** Lays the screen out tall enough for every row and reads the shown texts under v, in order. */
    private static String texts(View v) {
        // Lays out the whole window, not just v, so v gets its real position and size.
        View root = v.getRootView();
        // The exact 20000 px height gives lists room to bind every row, so rows beyond the first
        // screen are read too.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    /**
     * Depth-first, in child order. isShown also checks ancestors, so texts inside hidden rows are
     * skipped.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView && v.isShown()) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /**
     * Returns the first TextView, in depth-first order, whose text equals the given text, or null
     * if none matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
