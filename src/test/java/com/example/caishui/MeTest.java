/*
 * Drives the me tab of MainActivity and the screens it opens under Robolectric, and checks both
 * what the views show and what the server returns afterwards through post and data. Each test logs
 * in, builds the tab with meTab, clicks rows, and starts the launched Intents with start or with
 * run when the controller is needed for a later pause and resume. The row, lowLaidOut and laidOut
 * helpers put a RecyclerView through measure and layout so its view holders exist. MyApplication's
 * static flags, its ID and TOKEN, and HttpUrls.HOST are shared state that a test sets before it
 * builds an activity or sends a request. A result from a form started for result is passed back to
 * the list by hand with receiveResult.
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
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.caishui.http.HttpUrls;
import com.example.caishui.main.WebViewActivity;
import com.example.caishui.main.me.activity.AccountActivity;
import com.example.caishui.main.me.activity.CompanyActivity;
import com.example.caishui.main.me.activity.CompanyBjActivity;
import com.example.caishui.main.me.activity.CompanyDetailActivity;
import com.example.caishui.main.me.activity.CompanyInvidateBjActivity;
import com.example.caishui.main.me.activity.EditActivity;
import com.example.caishui.main.me.activity.InvitationActivity;
import com.example.caishui.main.me.activity.InvitationBjActivity;
import com.example.caishui.main.me.activity.ServiceActivity;
import com.example.caishui.main.me.activity.SettingActivity;
import com.example.caishui.main.me.adapter.InvitationActivityAdapter;
import com.example.caishui.main.me.bean.InvidateListBean;
import com.example.caishui.main.me.bean.LoginSucessBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The me tab, my profile, my companies, invitations. */
public class MeTest extends AppTestBase {

    /**
     * setup takes the activity through create, start, resume and visible, so its views exist and
     * its resume work has started before the test touches them.
     */
    private static <T extends Activity> ActivityController<T> run(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static ActivityController<MainActivity> meTab() {
        // The static flag is set before MainActivity is built, so it is already in place when the
        // activity is created; nothing here sets it back to false.
        MyApplication.isMyFragment = true;
        ActivityController<MainActivity> c = run(MainActivity.class, new Intent());
        // Pulls started Intents until none is left, so a later nextStarted call returns only what
        // the test's own click started.
        while (nextStarted(c.get()) != null) {
            continue;
        }
        return c;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static View row(RecyclerView rv, int position) {
        // Measures at a fixed 1080 by 1600 so the list creates and binds holders for its visible
        // rows; without a layout pass findViewHolderForAdapterPosition returns null and the
        // itemView access throws, and the same happens for a position outside the laid-out window.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1600);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(Activity a, int id) {
        // Counts adapter items rather than laid-out rows, so no layout is needed; getAdapter() is
        // null until the activity sets an adapter, and this line then throws.
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    private static void assertStarts(Class<?> type, Intent intent) {
        // Compares the component's class name, so it only fits explicit Intents.
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    private JsonObject data(String path, JsonObject param) throws Exception {
        // A null param is sent as an empty JSON object, and only the reply's data object is
        // returned.
        return post(path, param == null ? new JsonObject() : param).getAsJsonObject("data");
    }

    /** Clicks until the default company has arrived and 邀请看账 starts InvitationActivity. */
    private static Intent openInvitation(MainActivity main) {
        // A one-slot array lets the lambda hand the started Intent out of waitFor.
        Intent[] started = {null};
        waitFor(() -> {
            // Each poll clicks again and takes the next started Intent; the wait ends at the first
            // non-null one, which is then returned.
            main.findViewById(R.id.rl_yanqing_kanzhang).performClick();
            return (started[0] = nextStarted(main)) != null;
        });
        return started[0];
    }

    @Test
    public void meTabShowsMeAndItsRowsStartTheirScreens() throws Exception {
        // This account has a default company, so the invitation row opens a screen; the second
        // account below has none.
        login(MOBILE);
        MainActivity main = meTab().get();
        waitFor(() -> MOBILE.equals(text(main.findViewById(R.id.tv_phone))));
        assertEquals("张三", text(main.findViewById(R.id.tv_name)));
        assertStarts(InvitationActivity.class, openInvitation(main));
        // rows and screens are parallel arrays: the row at index i must start the screen at index
        // i, so both have to change together.
        int[] rows = {R.id.rl_bj, R.id.ll_company, R.id.rl_setting, R.id.rl_zhanghu, R.id.service, R.id.rl_swjm};
        Class<?>[] screens = {EditActivity.class, CompanyActivity.class, SettingActivity.class,
                AccountActivity.class, ServiceActivity.class, WebViewActivity.class};
        Intent started = null;
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            started = nextStarted(main);
            assertStarts(screens[i], started);
        }
        // After the loop started holds the Intent of the last row, the WebViewActivity one, and
        // only its title extra is checked.
        assertEquals("商务加盟", started.getStringExtra("title"));

        // Logging in again switches the account; meTab builds a new MainActivity, and waiting for
        // this phone shows that its own profile has loaded.
        login("13600136000");
        MainActivity other = meTab().get();
        waitFor(() -> "13600136000".equals(text(other.findViewById(R.id.tv_phone))));
        // Cleared so the toast asserted next can only come from this click.
        ShadowToast.reset();
        other.findViewById(R.id.rl_yanqing_kanzhang).performClick();
        assertEquals("没有邀请看账公司!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(other));
    }

    @Test
    public void editingMyProfileSavesItAndTheMeTabShowsIt() throws Exception {
        login(MOBILE);
        ActivityController<MainActivity> c = meTab();
        MainActivity main = c.get();
        main.findViewById(R.id.rl_bj).performClick();
        EditActivity edit = start(EditActivity.class, nextStarted(main));
        // Waits until the loaded profile has filled the form, so the values typed next are not
        // overwritten by a late load.
        waitFor(() -> "zhangsan@example.com".equals(text(edit.findViewById(R.id.tv_email))));
        assertEquals(MOBILE, text(edit.findViewById(R.id.tv_phone)));
        assertEquals("张三", text(edit.findViewById(R.id.tv_name)));
        type(edit, R.id.tv_name, "李雷");
        type(edit, R.id.tv_email, "lilei@example.com");
        // After this click the server stores sex as 2, as checked below.
        edit.findViewById(R.id.iv_male).performClick();
        // The click on tv_delete sends the edited profile; the screen then finishes and shows a
        // toast.
        edit.findViewById(R.id.tv_delete).performClick();
        waitFor(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Reads the profile back from the server, so the test checks the stored values and not
        // only the form.
        JsonObject me = data("/api/meziliao", null);
        assertEquals("李雷", me.get("name").getAsString());
        assertEquals("lilei@example.com", me.get("mail").getAsString());
        assertEquals(2, me.get("sex").getAsInt());
        // The new name is expected on the tab only after this pause and resume.
        c.pause().resume();
        waitFor(() -> "李雷".equals(text(main.findViewById(R.id.tv_name))));
    }

    /**
     * Opens the add form for a result, fills the name and default box, confirms, and hands the
     * form's result back to the list. The form finishes right after the click even for a name the
     * server refuses, so the refusal only shows later as a toast from the list.
     */
    private void addCompany(CompanyActivity companies, String name, boolean isDefault) {
        companies.findViewById(R.id.iv_add).performClick();
        ShadowActivity.IntentForResult add = shadowOf(companies).getNextStartedActivityForResult();
        CompanyDetailActivity form = start(CompanyDetailActivity.class, add.intent);
        type(form, R.id.et_qymc, name);
        ((CheckBox) form.findViewById(R.id.cb_moren)).setChecked(isDefault);
        form.findViewById(R.id.tv_queding).performClick();
        assertTrue(form.isFinishing());
        // Passes the original request Intent with the form's result code and data, so
        // CompanyActivity's onActivityResult runs as it would after a real form.
        shadowOf(companies).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    @Test
    public void addingACompanyChecksTheNameReloadsTheListAndMovesTheDefault() throws Exception {
        login(MOBILE);
        MainActivity main = meTab().get();
        main.findViewById(R.id.ll_company).performClick();
        CompanyActivity companies = start(CompanyActivity.class, nextStarted(main));
        RecyclerView created = companies.findViewById(R.id.rl_create);
        // The account starts with two created companies, and the first row carries the default
        // mark.
        waitFor(() -> count(companies, R.id.rl_create) == 2);
        assertEquals(View.VISIBLE, row(created, 0).findViewById(R.id.iv_moren).getVisibility());

        addCompany(companies, "北京启航科技有限公司", false);
        // A name the account already has is refused, and the list keeps two rows, which the wait
        // for three below relies on.
        waitFor(() -> "名字已经被占用!".equals(ShadowToast.getTextOfLatestToast()));
        addCompany(companies, "深圳启航网络有限公司", true);
        waitFor(() -> count(companies, R.id.rl_create) == 3);
        assertEquals("深圳启航网络有限公司", text(row(created, 2).findViewById(R.id.tv_name)));
        assertEquals(View.VISIBLE, row(created, 2).findViewById(R.id.iv_moren).getVisibility());
        // Adding a default company moves the mark: the old first row loses it, and the server's
        // default company is now the new one.
        assertEquals(View.GONE, row(created, 0).findViewById(R.id.iv_moren).getVisibility());
        assertEquals("深圳启航网络有限公司", data("/api/morengsid", null).get("companyName").getAsString());
    }

    @Test
    public void editingACompanyAndViewingAnInvitedOne() throws Exception {
        login(MOBILE);
        MainActivity main = meTab().get();
        main.findViewById(R.id.ll_company).performClick();
        // run instead of start keeps the controller for the pause and resume below.
        ActivityController<CompanyActivity> c = run(CompanyActivity.class, nextStarted(main));
        CompanyActivity companies = c.get();
        RecyclerView created = companies.findViewById(R.id.rl_create);
        // Waits for both lists: two companies the account created and one it was invited to.
        waitFor(() -> count(companies, R.id.rl_create) == 2 && count(companies, R.id.rl_invidate) == 1);

        row(created, 1).findViewById(R.id.iv_bj).performClick();
        CompanyBjActivity edit = start(CompanyBjActivity.class, nextStarted(companies));
        waitFor(() -> "上海启航商贸有限公司".equals(text(edit.findViewById(R.id.et_qymc))));
        type(edit, R.id.et_qymc, "北京启航科技有限公司");
        edit.findViewById(R.id.tv_queding).performClick();
        // Renaming to another company's name is refused and the edit screen stays open for a
        // second try.
        waitFor(() -> "名字已经被占用!".equals(ShadowToast.getTextOfLatestToast()));
        type(edit, R.id.et_qymc, "上海启航贸易有限公司");
        edit.findViewById(R.id.tv_queding).performClick();
        waitFor(edit::isFinishing);
        // The renamed row is expected only after the list is paused and resumed.
        c.pause().resume();
        waitFor(() -> "上海启航贸易有限公司".equals(text(row(created, 1).findViewById(R.id.tv_name))));

        ((TabLayout) companies.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView invited = companies.findViewById(R.id.rl_invidate);
        // row lays out the invited list, which is only now on the selected tab.
        assertEquals("广州味道餐饮管理有限公司", text(row(invited, 0).findViewById(R.id.tv_title)));
        row(invited, 0).findViewById(R.id.iv_bj).performClick();
        Intent open = nextStarted(companies);
        assertStarts(CompanyInvidateBjActivity.class, open);
        CompanyInvidateBjActivity view = start(CompanyInvidateBjActivity.class, open);
        waitFor(() -> "广州味道餐饮管理有限公司".equals(text(view.findViewById(R.id.et_qymc))));
        assertEquals("财务顾问", text(view.findViewById(R.id.et_szzw)));
        // The invited company is shown read-only: the name field is disabled and there is no
        // confirm button.
        assertFalse(view.findViewById(R.id.et_qymc).isEnabled());
        assertFalse(shown(view, R.id.tv_queding));
    }

    @Test
    public void invitingAPhoneAndEditingTheInvitee() throws Exception {
        login(MOBILE);
        // Seven more invitees plus the one already there make eight, the count the first load is
        // expected to show.
        inviteMore(7);
        ActivityController<InvitationActivity> c = run(InvitationActivity.class, openInvitation(meTab().get()));
        InvitationActivity invitation = c.get();
        RecyclerView list = invitation.findViewById(R.id.rv_invitation);
        waitFor(() -> count(invitation, R.id.rv_invitation) == 8);
        assertEquals("13700137000", text(row(list, 0).findViewById(R.id.tv_phone)));
        assertEquals("身份:会计", text(row(list, 0).findViewById(R.id.tv_shenfen)));

        // A ten-digit number is rejected with a toast.
        type(invitation, R.id.et_phone, "1360013600");
        invitation.findViewById(R.id.ll_invitation).performClick();
        assertEquals("手机号格式不正确!", ShadowToast.getTextOfLatestToast());
        type(invitation, R.id.et_phone, "13600136000");
        invitation.findViewById(R.id.ll_invitation).performClick();
        // A valid number first asks in a dialog that names the phone and the default company.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否邀请13600136000查看北京启航科技有限公司财务报表",
                text(ask.findViewById(R.id.tv_content)));
        ask.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "邀请成功!".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject p = new JsonObject();
        p.addProperty("companyId", "c1001");
        // Read back from the server: the new invitee follows the eight already there, at index 8.
        JsonArray invitees = data("/api/invitatelist", p).getAsJsonArray("list");
        assertEquals("13600136000", invitees.get(8).getAsJsonObject().get("invitedMobile").getAsString());

        // Scrolling far past the end loads the next page, which holds the ninth invitee.
        laidOut(list).scrollBy(0, 100000);
        waitFor(() -> count(invitation, R.id.rv_invitation) == 9);
        row(list, 0).findViewById(R.id.iv_bj).performClick();
        Intent open = nextStarted(invitation);
        assertEquals("i1001", open.getStringExtra("invitedId"));
        // The fields are asserted without waiting, so they are already set once start returns.
        InvitationBjActivity edit = start(InvitationBjActivity.class, open);
        assertEquals("13700137000", text(edit.findViewById(R.id.tv_phone)));
        assertEquals("李四", text(edit.findViewById(R.id.et_name)));
        assertEquals("会计", text(edit.findViewById(R.id.et_shenfen)));
        type(edit, R.id.et_name, "李思");
        type(edit, R.id.et_shenfen, "出纳");
        edit.findViewById(R.id.tv_save).performClick();
        waitFor(edit::isFinishing);
        c.pause().resume();
        // After resume the list reloads from its first page: the count drops back to eight and row
        // 0 shows the saved name and role.
        waitFor(() -> count(invitation, R.id.rv_invitation) == 8
                && "李思".equals(text(row(list, 0).findViewById(R.id.tv_name))));
        assertEquals("身份:出纳", text(row(list, 0).findViewById(R.id.tv_shenfen)));
    }

    /** Lays the list out lower than a page of company rows, so that it scrolls. */
    private static RecyclerView lowLaidOut(RecyclerView rv) {
        // Same measuring as row but only 300 high instead of 1600, so eight company rows overflow
        // it and a scroll can reach the end.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 300);
        return rv;
    }

    /** A row bound again to an invitee without name or role shows none of the previous invitee's. */
    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aReboundInviteeRowShowsOnlyItsInvitee() throws Exception {
        login(MOBILE);
        JsonObject p = new JsonObject();
        p.addProperty("companyId", "c1001");
        // This invitee has a phone but no name or role, so the second list entry lacks both.
        p.addProperty("mobile", "13600136001");
        post("/api/invite", p);
        // The raw reply is parsed into the app's own bean, so the adapter gets the list type it is
        // built with.
        InvidateListBean invitees = new Gson().fromJson(post("/api/invitatelist", p), InvidateListBean.class);
        RecyclerView.Adapter adapter = new InvitationActivityAdapter(invitees.getData().getList(),
                RuntimeEnvironment.getApplication());
        // A bare FrameLayout is enough as parent for createViewHolder; view type 0 is asked for.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("李四", text(row.itemView.findViewById(R.id.tv_name)));
        // The same holder is bound again, as recycling does, and the checks below expect the
        // previous name and role to be gone.
        adapter.bindViewHolder(row, 1);
        assertEquals("13600136001", text(row.itemView.findViewById(R.id.tv_phone)));
        assertEquals("", text(row.itemView.findViewById(R.id.tv_name)));
        assertEquals("", text(row.itemView.findViewById(R.id.tv_shenfen)));
    }

    /** A load-more of companies the server refused can be done again; on resume the list starts again from its first page. */
    @Test
    public void companiesRetryARefusedLoadMoreAndResumeFromTheFirstPage() throws Exception {
        login(MOBILE);
        JsonObject co = new JsonObject();
        // With the two companies the account already has, this makes ten, more than the eight the
        // first page shows.
        for (int i = 1; i <= 8; i++) {
            co.addProperty("companyName", "启航分公司" + i);
            post("/api/addcompany", co);
        }
        ActivityController<CompanyActivity> c = run(CompanyActivity.class, new Intent());
        CompanyActivity companies = c.get();
        RecyclerView created = companies.findViewById(R.id.rl_create);
        waitFor(() -> count(companies, R.id.rl_create) == 8);
        // The load-more started by this scroll is the refused one, and the list stays at eight.
        refused(() -> lowLaidOut(created).scrollBy(0, 100000));
        // Scrolling back up and down again starts a second load-more, which succeeds and brings
        // the list to ten.
        lowLaidOut(created).scrollBy(0, -100000);
        lowLaidOut(created).scrollBy(0, 100000);
        waitFor(() -> count(companies, R.id.rl_create) == 10);
        c.pause().resume();
        // The wait ends once the count leaves ten, and the assert then requires the first page
        // alone, not ten or eight added twice.
        waitFor(() -> count(companies, R.id.rl_create) != 10);
        assertEquals(8, count(companies, R.id.rl_create));
    }

    /** Leaving the me tab or the company list within the three seconds of "logged in elsewhere" crashes nothing. */
    @Test
    public void leavingDuringTheReloginDelay() throws Exception {
        // The login returned here supplies the id and token that are put back below, so the
        // company list sends its request with them too.
        LoginSucessBean old = staleSession();
        ActivityController<MainActivity> me = meTab();
        waitFor(() -> dialog("您的账号已在其他设备登录") != null);
        Dialog first = ShadowDialog.getLatestDialog();
        // The tab is destroyed while its delayed work after the dialog can still be pending.
        me.pause().stop().destroy();
        MyApplication.ID = old.getData().getUserInfo().getId();
        MyApplication.TOKEN = old.getData().getToken().getToken();
        ActivityController<CompanyActivity> c = run(CompanyActivity.class, new Intent());
        // A dialog other than the tab's shows that the company list got the same reply.
        waitFor(() -> ShadowDialog.getLatestDialog() != first);
        c.pause().stop().destroy();
        // Moves the main looper three seconds on, so work delayed by either activity runs after
        // both are destroyed; the test passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Failed loads take the spinners down; a refused load-more ends and is asked again. */
    @Test
    public void failedLoadsTakeTheSpinnersDown() throws Exception {
        // Before login, opening the edit screen leaves no spinner.
        assertFalse(start(EditActivity.class, new Intent()).progressHUD.isShowing());
        login(MOBILE);
        inviteMore(8);
        // Port 1 on localhost is not listening, so every request fails to connect.
        HttpUrls.HOST = "http://127.0.0.1:1";
        EditActivity edit = start(EditActivity.class, new Intent());
        InvitationActivity invitation = start(InvitationActivity.class, new Intent());
        waitFor(() -> shown(edit, R.id.ll_error) && shown(invitation, R.id.ll_error));
        assertFalse(edit.progressHUD.isShowing());
        assertFalse(invitation.progressHUD.isShowing());
        // Points requests back at the test server before ll_flash asks for the list again.
        HttpUrls.HOST = server.baseUrl();
        invitation.findViewById(R.id.ll_flash).performClick();
        waitFor(() -> count(invitation, R.id.rv_invitation) == 8);
        RecyclerView list = invitation.findViewById(R.id.rv_invitation);
        refused(() -> laidOut(list).scrollBy(0, 100000));
        // A small upward scroll leaves the end, so the next long scroll reaches it again and asks
        // for the page once more.
        laidOut(list).scrollBy(0, -50);
        laidOut(list).scrollBy(0, 100000);
        waitFor(() -> count(invitation, R.id.rv_invitation) == 9);
    }

    /** Invites 13600136001 and on, n of them, to the first company (it has one invitee already). */
    private void inviteMore(int n) throws Exception {
        // One JSON object is reused and only mobile is replaced on each pass, so i = 3 sends
        // 13600136003.
        JsonObject more = new JsonObject();
        more.addProperty("companyId", "c1001");
        for (int i = 1; i <= n; i++) {
            more.addProperty("mobile", "1360013600" + i);
            post("/api/invite", more);
        }
    }
}
