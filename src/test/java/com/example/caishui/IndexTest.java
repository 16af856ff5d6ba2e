/*
 * Robolectric tests of the home page's banners and service grid, the service application form and
 * the news list, each run against the server that AppTestBase starts. The tests start activities
 * with start, follow the intents they start through nextStarted, and wait for replies with
 * waitFor, settle or layout. home returns the IndexFragment's view once it has either loaded or
 * shown its error view. grid collects the intents of the first four grid items, and apply logs in
 * if needed and goes from MainWebViewActivity to SubmissionActivity. Submitted orders are read
 * back from the server with newestOrder, and LRecyclerView's private flags are read by reflection.
 */
package com.example.caishui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.caishui.http.HttpUrls;
import com.example.caishui.main.MainWebViewActivity;
import com.example.caishui.main.WebViewActivity;
import com.example.caishui.main.index.activity.FinanceDetailActivity;
import com.example.caishui.main.index.activity.SubmissionActivity;
import com.example.caishui.main.index.activity.SubmitSucessActivity;
import com.example.caishui.main.index.fragment.IndexFragment;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.StandInServer;

public class IndexTest extends AppTestBase {

    /** Banners (with and without jumpUrl), the service grid → MainWebViewActivity → 立即申请; the phone check. */
    @Test
    public void homeBannersAndServiceGridToSubmission() {
        MainActivity main = start(MainActivity.class, new Intent());
        View home = home(main);
        // The banner's first child is its ViewPager; the test waits for three pages in the
        // adapter, then for a layout that creates page views.
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        waitFor(() -> {
            layout();
            return pager.getChildCount() > 0;
        });
        // Page 0 has a jumpUrl and opens WebViewActivity with it; page 2 has none, so its click
        // starts nothing.
        pager.setCurrentItem(0, false);
        layout();
        page(pager).performClick();
        Intent banner = nextStarted(main);
        assertEquals("https://h5.service.example/regcompany2.html", banner.getStringExtra("url"));
        assertEquals("详情", text(start(WebViewActivity.class, banner), R.id.toolbar_title));
        pager.setCurrentItem(2, false);
        layout();
        page(pager).performClick();
        assertNull(nextStarted(main));

        ((RecyclerView) home.findViewById(R.id.head_class_recycler)).getChildAt(3).performClick();
        Intent service = nextStarted(main);
        assertEquals("https://h5.service.example/bookkeeping2.html", service.getStringExtra("url"));
        MainWebViewActivity web = start(MainWebViewActivity.class, service);
        assertEquals("记账服务", text(web, R.id.toolbar_title));
        web.findViewById(R.id.tv_apply).performClick();
        Intent apply = nextStarted(web);
        assertEquals("0", apply.getStringExtra("isreg"));
        assertEquals("4", apply.getStringExtra("serviceType"));
        SubmissionActivity s = start(SubmissionActivity.class, apply);
        // With isreg 0 the company row is shown; registerCompanyApplication checks that isreg 1
        // hides it.
        assertTrue(shown(s, R.id.rl_qymc));
        ((EditText) s.findViewById(R.id.et_phone_num)).setText("1380013800");
        s.findViewById(R.id.tv_tjsq).performClick();
        assertEquals("手机号格式不正确!", ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.et_phone_num)).setText("23800138000");
        ShadowToast.reset();
        s.findViewById(R.id.tv_tjsq).performClick();
        assertEquals("手机号格式不正确!", ShadowToast.getTextOfLatestToast());
    }

    /** SUBMIT (isreg "1"): prefilled contact, industry, address, remark → SubmitSucessActivity and the order. */
    @Test
    public void registerCompanyApplication() throws Exception {
        // Grid item 0 gives the isreg 1 form; settle lets the logged-in contact details arrive
        // before they are checked.
        SubmissionActivity s = apply(grid()[0]);
        settle();
        assertEquals(MOBILE, text(s, R.id.et_phone_num));
        assertFalse(s.findViewById(R.id.et_phone_num).isEnabled());
        assertEquals("小张", text(s, R.id.et_name));
        assertFalse(shown(s, R.id.rl_qymc));
        s.findViewById(R.id.rl_hylx).performClick();
        // The industry picker's RecyclerView has children only after layout; its first item is the
        // one saved as industryId I65.
        RecyclerView kinds = ShadowDialog.getLatestDialog().findViewById(R.id.rl_sshy1);
        layout();
        kinds.getChildAt(0).performClick();
        assertEquals("软件和信息技术服务业", text(s, R.id.tv_hylx_name));
        s.findViewById(R.id.rl_zcdz).performClick();
        // Each click goes to the latest AlertDialog, so three clicks on item 0 choose three
        // address levels, giving 北京市-北京市-东城区.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        for (int i = 0; i < 3; i++) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        }
        assertEquals("北京市-北京市-东城区", text(s, R.id.tv_zcdz_name));
        ((EditText) s.findViewById(R.id.et_beizhu)).setText("尽快");
        s.findViewById(R.id.tv_tjsq).performClick();
        // A successful submit finishes the form and starts the success screen, whose intent is the
        // next one started.
        waitFor(s::isFinishing);
        SubmitSucessActivity done = start(SubmitSucessActivity.class, nextStarted(s));
        // The first entry of the server's order list is taken to be the order that was just
        // submitted.
        JsonObject order = newestOrder();
        assertEquals("1", order.get("serviceType").getAsString());
        assertEquals(MOBILE, order.get("contactMobile").getAsString());
        assertEquals("I65", order.get("industryId").getAsString());
        assertEquals("东城区", order.get("locationCounty").getAsString());
        assertEquals("尽快", order.get("remark").getAsString());
        done.findViewById(R.id.tv_back_index).performClick();
        assertTrue(done.isFinishing());
    }

    /** OTHERSUBMIT: company required, then picked from the picker or typed by hand. */
    @Test
    public void existingCompanyPickedOrTyped() throws Exception {
        // The grid is collected once, so both applications come from the same home page.
        Intent[] grid = grid();
        SubmissionActivity s = apply(grid[1]);
        settle();
        // Submitting before a company is picked is refused with a toast.
        s.findViewById(R.id.tv_tjsq).performClick();
        assertEquals("企业名称不能为空!", ShadowToast.getTextOfLatestToast());
        // Index 1 in the picker is the company with id c1002.
        pick(s, 1);
        assertEquals("上海启航商贸有限公司", text(s, R.id.tv_qymc_name));
        s.findViewById(R.id.tv_tjsq).performClick();
        waitFor(s::isFinishing);
        JsonObject order = newestOrder();
        assertEquals("2", order.get("serviceType").getAsString());
        assertEquals("c1002", order.get("companyId").getAsString());
        assertEquals("上海启航商贸有限公司", order.get("companyName").getAsString());

        // In the third service's form, index 2 in the picker shows a text field; a typed name is
        // sent with an empty companyId.
        SubmissionActivity typed = apply(grid[2]);
        settle();
        pick(typed, 2);
        assertTrue(shown(typed, R.id.et_qymc_name));
        ((EditText) typed.findViewById(R.id.et_qymc_name)).setText("深圳新创科技有限公司");
        typed.findViewById(R.id.tv_tjsq).performClick();
        waitFor(typed::isFinishing);
        order = newestOrder();
        assertEquals("", order.get("companyId").getAsString());
        assertEquals("深圳新创科技有限公司", order.get("companyName").getAsString());
    }

    /** 重新加载 on the application screen loads the industry and company lists again without adding them twice. */
    @Test
    public void submissionRetryDoesNotDuplicateLists() throws Exception {
        SubmissionActivity s = apply(grid()[1]);
        settle();
        // ll_flash reloads both lists. The counts must still match a single load: 8 industries and
        // 3 company entries.
        s.findViewById(R.id.ll_flash).performClick();
        settle();
        s.findViewById(R.id.rl_hylx).performClick();
        RecyclerView kinds = ShadowDialog.getLatestDialog().findViewById(R.id.rl_sshy1);
        assertEquals(8, kinds.getAdapter().getItemCount());
        assertEquals(3, companies(s).getAdapter().getCount());
    }

    /** A submit that fails on the network takes 申请... down with the error view. */
    @Test
    public void submitNetworkFailureTakesTheOverlayDown() throws Exception {
        SubmissionActivity s = apply(grid()[0]);
        settle();
        // The server is stopped only after the form has loaded, so only the submit fails; the
        // loading overlay must be gone once the error view shows.
        server.stop();
        s.findViewById(R.id.tv_tjsq).performClick();
        waitFor(() -> shown(s, R.id.ll_error));
        assertFalse(loadingShown());
    }

    /** The news list from the home footer, a detail, its view counted and shown on return. */
    @Test
    public void newsListAndDetailCountsTheView() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView rv = home(main).findViewById(R.id.recyclerView);
        // Scrolling to the last position of the home list brings iv_zixun into the hierarchy so it
        // can be clicked.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        layout();
        main.findViewById(R.id.iv_zixun).performClick();
        // Built through a controller, so the activity can later be paused and resumed to run its
        // reload on return.
        ActivityController<FinanceDetailActivity> c = Robolectric.buildActivity(FinanceDetailActivity.class, nextStarted(main)).setup();
        LRecyclerView news = c.get().findViewById(R.id.rl_finance);
        waitFor(() -> news.getAdapter().getItemCount() == 9);
        layout();
        // Adapter position 1 holds the row for news n1, as the detail url shows; waiting for its
        // logo means the row has been bound.
        View first = news.findViewHolderForAdapterPosition(1).itemView;
        waitFor(() -> ((ImageView) first.findViewById(R.id.iv_logo)).getDrawable() != null);
        String seen = text(first, R.id.tv_eye_num);
        first.performClick();
        Intent detail = nextStarted(c.get());
        assertEquals("https://h5.newsportal.example/newsdetails2.html?newid=n1", detail.getStringExtra("url"));
        assertEquals("咨询详情", text(start(WebViewActivity.class, detail), R.id.toolbar_title));
        // settle lets any request the detail screen sent finish before the list reloads on resume.
        settle();
        c.pause().stop().restart().resume();
        settle();
        layout();
        // The row must show the old count plus one; e.g. a count of 12 must read 13 after the
        // return.
        assertEquals(String.valueOf(Integer.parseInt(seen) + 1),
                text(news.findViewHolderForAdapterPosition(1).itemView, R.id.tv_eye_num));
    }

    /** Paging stops at the count. */
    @Test
    public void newsPagingStopsAtCountAndReturnDoesNotRepeatPage() {
        ActivityController<FinanceDetailActivity> c = Robolectric.buildActivity(FinanceDetailActivity.class,
                new Intent()).setup();
        LRecyclerView news = c.get().findViewById(R.id.rl_finance);
        waitFor(() -> news.getAdapter().getItemCount() == 9);
        assertFalse(noMore(news));
        layout();
        // A large scroll reaches the end and triggers load-more. The list grows from 9 to 11
        // items, after which noMore is set.
        news.scrollBy(0, 100000);
        waitFor(() -> news.getAdapter().getItemCount() == 11);
        assertTrue(noMore(news));
        // Returning to the screen reloads from the first page, leaving 9 items rather than keeping
        // 11 or adding a page again.
        c.pause().stop().restart().resume();
        settle();
        assertEquals(9, news.getAdapter().getItemCount());
    }

    /** A failed load-more completes the list's loading; ll_flash then loads that page once. */
    @Test
    public void newsLoadMoreFailureCompletesAndRetries() {
        FinanceDetailActivity a = start(FinanceDetailActivity.class, new Intent());
        LRecyclerView news = a.findViewById(R.id.rl_finance);
        waitFor(() -> news.getAdapter().getItemCount() == 9);
        layout();
        // With the server down the load-more fails. The private loading flag must then be false,
        // or the list would not load again.
        server.stop();
        news.scrollBy(0, 100000);
        waitFor(() -> shown(a, R.id.ll_error));
        assertFalse(flag(news, "loading"));
        // A new server and HOST, so the retry succeeds; the failed page is loaded once, which
        // gives the same 11 as a load-more that worked.
        server = StandInServer.start();
        HttpUrls.HOST = server.baseUrl();
        a.findViewById(R.id.ll_flash).performClick();
        waitFor(() -> shown(a, R.id.rl_finance));
        assertEquals(11, news.getAdapter().getItemCount());
    }

    /** what 10 on the home page, the news list and the application, and ll_flash once the server is back. */
    @Test
    public void networkFailureShowsErrorAndRetryRecovers() {
        // The server is stopped before any screen starts, so each screen's first load fails.
        server.stop();
        MainActivity main = start(MainActivity.class, new Intent());
        View home = home(main);
        // The form is started straight from extras, without logging in, and shows its error view
        // like the other two screens.
        FinanceDetailActivity news = start(FinanceDetailActivity.class, new Intent(main, FinanceDetailActivity.class));
        SubmissionActivity s = start(SubmissionActivity.class,
                new Intent().putExtra("isreg", "0").putExtra("serviceType", "2"));
        waitFor(() -> home.findViewById(R.id.ll_error).isShown() && shown(news, R.id.ll_error)
                && shown(s, R.id.ll_error));
        assertFalse(home.findViewById(R.id.recyclerView).isShown());
        assertFalse(shown(news, R.id.rl_finance));
        assertFalse(shown(s, R.id.ll_root));

        // After restart, each screen's ll_flash must swap the error view back for its content.
        server = StandInServer.start();
        HttpUrls.HOST = server.baseUrl();
        home.findViewById(R.id.ll_flash).performClick();
        news.findViewById(R.id.ll_flash).performClick();
        s.findViewById(R.id.ll_flash).performClick();
        waitFor(() -> home.findViewById(R.id.recyclerView).isShown() && shown(news, R.id.rl_finance)
                && shown(s, R.id.ll_root));
        assertFalse(home.findViewById(R.id.ll_error).isShown());
        assertFalse(shown(news, R.id.ll_error));
        assertFalse(shown(s, R.id.ll_error));
    }

    private static View home(MainActivity main) {
        // Waits until the fragments exist, then for IndexFragment's view to show either its error
        // view or its grid, so this works with the server down too. Started intents are cleared,
        // so later nextStarted calls see only the starts the test causes.
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() > 0);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof IndexFragment) {
                View v = f.getView();
                waitFor(() -> v.findViewById(R.id.ll_error).isShown() || v.findViewById(R.id.head_class_recycler) != null);
                layout();
                shadowOf(main).clearNextStartedActivities();
                return v;
            }
        }
        throw new AssertionError("no IndexFragment");
    }

    /** What the home page's service grid items start. */
    private static Intent[] grid() {
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView grid = home(main).findViewById(R.id.head_class_recycler);
        Intent[] started = new Intent[4];
        for (int i = 0; i < 4; i++) {
            grid.getChildAt(i).performClick();
            started[i] = nextStarted(main);
        }
        return started;
    }

    /** MainWebViewActivity → 立即申请 → SubmissionActivity, logged in. */
    private SubmissionActivity apply(Intent service) throws Exception {
        // Logs in only when there is no session, so a second apply in the same test reuses the
        // first login.
        if (MyApplication.ID.isEmpty()) {
            login(MOBILE);
        }
        MainWebViewActivity web = start(MainWebViewActivity.class, service);
        web.findViewById(R.id.tv_apply).performClick();
        return start(SubmissionActivity.class, nextStarted(web));
    }

    /**
     * Opens the company picker by clicking its row; child 1 of the dialog content's root is the
     * ListView.
     */
    private static ListView companies(SubmissionActivity s) {
        s.findViewById(R.id.rl_qymc).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        return (ListView) root.getChildAt(1);
    }

    /**
     * The item click selects the entry, then the third child of the view just before the list is
     * clicked to confirm the choice.
     */
    private static void pick(SubmissionActivity s, int index) {
        ListView list = companies(s);
        list.performItemClick(null, index, index);
        ((ViewGroup) ((ViewGroup) list.getParent()).getChildAt(0)).getChildAt(2).performClick();
    }

    /**
     * First page of 10 of the current user's orders; element 0 is returned as the newest.
     */
    private JsonObject newestOrder() throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("pageNo", "1");
        p.addProperty("pageSize", "10");
        p.addProperty("userId", MyApplication.ID);
        return post("/biz/servivelist", p).getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
    }

    private static boolean noMore(LRecyclerView v) {
        return flag(v, "noMore");
    }

    /**
     * Reads a private boolean of LRecyclerView by name; a missing field fails the test.
     */
    private static boolean flag(LRecyclerView v, String name) {
        try {
            Field f = LRecyclerView.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.getBoolean(v);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The banner page that is showing. */
    private static View page(ViewPager pager) {
        // ViewPager keeps neighbouring pages as children too, so the page showing is the child
        // whose left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page showing");
    }

    private static void layout() {
        // Advances the main looper's clock by 100 ms, which runs posted and delayed tasks such as
        // layout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
