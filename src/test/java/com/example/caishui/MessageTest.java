/*
 * Drives the notices tab of MainActivity under Robolectric and checks it against the server's own
 * message list, read through messages and unread. Type "2" is the service list and type "1" the
 * system list, as the tests use them. Tests set MyApplication.isMessageFragment before building
 * MainActivity, wait on adapter counts, and scroll both lists to the end to start a load-more;
 * moreThanAPage reaches into the server object by reflection to give it more system notices than a
 * page holds. Pause and resume cycles check that lists reload from their first page, and the later
 * tests check that no loading overlay stays and that replies arriving after destroy throw nothing.
 */
package com.example.caishui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.caishui.main.me.activity.ServiceDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The notices tab (service and system lists, reading one, reading all, the red dot) and its paging. */
public class MessageTest extends AppTestBase {

    private static ActivityController<MainActivity> messageTab() {
        // The static flag is set before MainActivity is built and is never set back here.
        MyApplication.isMessageFragment = true;
        return Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
    }

    private static View row(RecyclerView rv, int position) {
        return laidOut(rv).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void scrollToEnd(RecyclerView rv) {
        // The second laidOut after scrollToPosition runs the layout pass that moves the list and
        // binds its last row.
        laidOut(rv).scrollToPosition(rv.getAdapter().getItemCount() - 1);
        laidOut(rv);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private JsonArray messages(String type) {
        JsonObject p = new JsonObject();
        p.addProperty("type", type);
        // A page size of 20 covers all notices the tests create, nine per type at most, so one
        // request sees every read flag.
        p.addProperty("pageSize", "20");
        try {
            return post("/api/messageserviceorsystem", p).getAsJsonObject("data").getAsJsonArray("list");
        } catch (Exception e) {
            // Wrapped in an unchecked exception so messages and unread can be called inside the
            // lambdas passed to waitFor.
            throw new RuntimeException(e);
        }
    }

    private int unread(String type) {
        int n = 0;
        for (JsonElement m : messages(type)) {
            // A read value of 0 counts as unread; any other value does not.
            n += m.getAsJsonObject().get("read").getAsInt() == 0 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void readingOneAndAllClearsTheDots() throws Exception {
        login(MOBILE);
        ActivityController<MainActivity> c = messageTab();
        MainActivity main = c.get();
        RecyclerView service = main.findViewById(R.id.rv_service_notice);
        RecyclerView system = main.findViewById(R.id.rv_system_notice);
        // Three notices of each type, with the red dot shown.
        waitFor(() -> service.getAdapter().getItemCount() == 3 && system.getAdapter().getItemCount() == 3
                && shown(main, R.id.tv_red_point));
        assertEquals(View.VISIBLE, row(service, 1).findViewById(R.id.iv_message_new).getVisibility());

        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Showing the system tab marks all system notices read on the server; two service notices
        // stay unread.
        waitFor(() -> unread("1") == 0);
        assertEquals(2, unread("2"));

        // The id of the first service notice on the server, compared below with the id extra of
        // the detail Intent.
        String first = messages("2").get(0).getAsJsonObject().get("serviceId").getAsString();
        row(service, 0).performClick();
        Intent detail = nextStarted(main);
        assertEquals(ServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first, detail.getStringExtra("id"));
        waitFor(() -> unread("2") == 1);

        // Reading the second and last unread service notice takes the red dot down.
        row(service, 1).performClick();
        waitFor(() -> main.findViewById(R.id.tv_red_point).getVisibility() == View.GONE);
        // After resume the rows are bound again from a reload, so both new markers are gone.
        c.pause().resume();
        waitFor(() -> row(service, 1).findViewById(R.id.iv_message_new).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(service, 0).findViewById(R.id.iv_message_new).getVisibility());
    }

    /** Logged in with more than a page of service and system notices: the notices tab, its first pages shown. */
    private ActivityController<MainActivity> moreThanAPage() throws Exception {
        login(MOBILE);
        JsonObject order = new JsonObject();
        order.addProperty("serviceType", "1");
        order.addProperty("contactMobile", MOBILE);
        // Each submitted order adds a service notice: three plus six make nine, one more than the
        // first page of eight.
        for (int i = 0; i < 6; i++) {
            post("/biz/submit", order);
        }
        // no call adds a system notice: repeat a seeded one in the stand-in's state to have more than a page
        @SuppressWarnings("unchecked")
        List<Object> all = (List<Object>) field(field(field(server, "api"), "seed"), "messages");
        for (int i = 0; i < 6; i++) {
            // The same entry is added six times, so the system list also holds nine.
            all.add(all.get(0));
        }
        ActivityController<MainActivity> c = messageTab();
        waitFor(() -> list(c, R.id.rv_service_notice).getAdapter().getItemCount() == 8
                && list(c, R.id.rv_system_notice).getAdapter().getItemCount() == 8);
        return c;
    }

    private static RecyclerView list(ActivityController<MainActivity> c, int id) {
        return c.get().findViewById(id);
    }

    @Test
    public void resumingAfterLoadMoreDoesNotAppendThePageAgain() throws Exception {
        ActivityController<MainActivity> c = moreThanAPage();
        RecyclerView service = list(c, R.id.rv_service_notice);
        RecyclerView system = list(c, R.id.rv_system_notice);
        scrollToEnd(service);
        scrollToEnd(system);
        waitFor(() -> service.getAdapter().getItemCount() == 9 && system.getAdapter().getItemCount() == 9);
        c.pause().resume();
        // The wait ends once the counts leave nine, and the asserts then require the first page of
        // eight for both lists.
        waitFor(() -> service.getAdapter().getItemCount() != 9 && system.getAdapter().getItemCount() != 9);
        assertEquals(8, service.getAdapter().getItemCount());
        assertEquals(8, system.getAdapter().getItemCount());
    }

    private static void scrollToEndAgain(RecyclerView rv) {
        // Jumping to the top first makes the next jump to the end a new scroll that can start a
        // load-more again.
        laidOut(rv).scrollToPosition(0);
        scrollToEnd(rv);
    }

    /** The notices come back when the activity is recreated and reading one there works; a read-all reply after leaving is ignored. */
    @Test
    public void noticesSurviveRecreatingAndLeaving() throws Exception {
        login(MOBILE);
        ActivityController<MainActivity> c = messageTab();
        waitFor(() -> ((RecyclerView) c.get().findViewById(R.id.rv_service_notice)).getAdapter().getItemCount() == 3);
        // Recreating builds a new MainActivity, so the list is looked up again from c.get().
        c.recreate();
        RecyclerView service = c.get().findViewById(R.id.rv_service_notice);
        waitFor(() -> service.getAdapter().getItemCount() == 3);
        row(service, 0).performClick();
        waitFor(() -> unread("2") == 1);
        settle();

        ((TabLayout) c.get().findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Destroyed right after selecting the system tab, so the read-all reply arrives after the
        // activity is gone; the server still marks all system notices read.
        c.pause().stop().destroy();
        waitFor(() -> unread("1") == 0);
        settle();
    }

    /** No loading overlay stays after quick resumes, a refused load-more or a failed load; a refused load-more can be done again. */
    @Test
    public void loadingOverlaysGoAndARefusedLoadMoreCanBeRetried() throws Exception {
        ActivityController<MainActivity> c = moreThanAPage();
        RecyclerView service = list(c, R.id.rv_service_notice);
        RecyclerView system = list(c, R.id.rv_system_notice);
        // Two quick pause and resume cycles start loads that overlap.
        c.pause().resume().pause().resume();
        settle();
        assertFalse(loadingShown());

        // Both load-mores started here are refused, and no overlay may stay after them.
        refused(() -> {
            scrollToEnd(service);
            scrollToEnd(system);
        });
        assertFalse(loadingShown());
        scrollToEndAgain(service);
        scrollToEndAgain(system);
        waitFor(() -> service.getAdapter().getItemCount() == 9 && system.getAdapter().getItemCount() == 9);

        // With the server stopped, the reload on resume fails.
        server.stop();
        c.pause().resume();
        settle();
        assertFalse(loadingShown());
    }

    /** Leaving within the three seconds of "logged in elsewhere" on the notices crashes nothing. */
    @Test
    public void leavingDuringTheReloginDelay() throws Exception {
        staleSession();
        ActivityController<MainActivity> c = messageTab();
        waitFor(() -> dialog("您的账号已在其他设备登录") != null);
        settle();
        c.pause().stop().destroy();
        // Moves the main looper three seconds on so delayed work runs after destroy; the test
        // passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
