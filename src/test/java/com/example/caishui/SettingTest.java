/*
 * Exercises the screens behind the me tab: a complaint with photos, the image-cache and logout
 * settings, and the update download through DownloadService. It also covers the feedback photo
 * grid and the add tile's camera-permission request. Photo grids are filled through pick, which
 * answers the image picker's activity result with small JPEG files written to the cache directory.
 * Server-side effects, such as the complaint the server kept, are read back by reflection with
 * field, and a view's mProgress is read the same way.
 */
package com.example.caishui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.example.caishui.downloadapp.Constant;
import com.example.caishui.downloadapp.DownloadService;
import com.example.caishui.downloadapp.SPUtil;
import com.example.caishui.main.WebViewActivity;
import com.example.caishui.main.me.activity.AppealActivity;
import com.example.caishui.main.me.activity.LoginActivity;
import com.example.caishui.main.me.activity.SaleAfterActivity;
import com.example.caishui.main.me.activity.ServiceDetailActivity;
import com.example.caishui.main.me.activity.SettingActivity;
import com.example.caishui.main.me.activity.YijianFankuiActivity;
import com.example.caishui.util.SharedPreferencesUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class SettingTest extends AppTestBase {
    /**
     * The Robolectric application, used for permissions, the cache directories and the records of
     * started services and activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A complaint from a running order's detail: reason, text, photos, submit → upload + complaint. */
    @Test
    public void complaintWithPhotos() throws Exception {
        login(MOBILE);
        ServiceDetailActivity d = start(ServiceDetailActivity.class, new Intent().putExtra("id", "S100001"));
        waitFor(() -> shown(d, R.id.rl_tssj));
        AppealActivity a = start(AppealActivity.class, click(d, R.id.rl_tssj));
        // The latest dialog is the loading overlay; waiting for it to close means the reasons have
        // been answered before submit is tried.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.tv_submit).performClick();
        // Submitting with no reason chosen is refused first.
        assertEquals("请先选择退款原因!", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rl_select_point).performClick();
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
        assertEquals(5, reasons.getAdapter().getCount());
        // Position 1 of the five reasons is 办理进度慢, which the server keeps as reasonId "2".
        reasons.performItemClick(null, 1, 1);
        assertEquals("办理进度慢", text(a, R.id.tv_reason));
        ((EditText) a.findViewById(R.id.et_server_conten)).setText("三周没有进展");
        RecyclerView grid = a.findViewById(R.id.recyclerView);
        // Six album photos fill the grid to six items with no add tile left, whereas in
        // feedbackPhotos two photos give three items.
        pick(a, grid, 1, 6);
        assertEquals(6, grid.getAdapter().getItemCount());
        a.findViewById(R.id.tv_submit).performClick();
        waitFor(a::isFinishing);
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
        // The first complaint the server kept must carry the reason, the text and one image id per
        // uploaded photo.
        Object kept = ((List<?>) field(field(server, "api"), "complaints")).get(0);
        assertEquals("2", field(kept, "reasonId"));
        assertEquals("三周没有进展", field(kept, "reasonDescription"));
        assertEquals(6, ((List<?>) field(kept, "imgIds")).size());
    }

    /** Settings show the image cache size and clear it, open 关于我们, and log out. */
    @Test
    public void settings() throws Exception {
        login(MOBILE);
        Glide.tearDown();
        File cache = Glide.getPhotoCacheDir(app);
        // 2048 bytes / 1024 = 2.00, shown as 2.00KB.
        try (FileOutputStream out = new FileOutputStream(new File(cache, "img.0"))) {
            out.write(new byte[2048]);
        }
        SettingActivity s = start(SettingActivity.class, new Intent());
        assertEquals("2.00KB", text(s, R.id.tv_cache));
        s.findViewById(R.id.ll_qchc).performClick();
        // The file goes first; the 清除完成! toast and the 0.0Byte label are checked after two more
        // seconds of looper time.
        waitFor(() -> !new File(cache, "img.0").exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("清除完成!", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0Byte", text(s, R.id.tv_cache));
        // A second clear finds nothing to remove and says 无缓存清除!.
        s.findViewById(R.id.ll_qchc).performClick();
        assertEquals("无缓存清除!", ShadowToast.getTextOfLatestToast());
        Intent about = click(s, R.id.ll_gywm);
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("关于我们", about.getStringExtra("title"));
        assertTrue(about.getStringExtra("url").endsWith("/h5/aboutus.html"));
        // tv_tuichu logs out: LoginActivity starts, the settings screen finishes, ID is emptied
        // and the stored login is removed.
        assertEquals(LoginActivity.class.getName(), click(s, R.id.tv_tuichu).getComponent().getClassName());
        assertTrue(s.isFinishing());
        assertEquals("", MyApplication.ID);
        assertNull(SharedPreferencesUtil.getInstance().getUser(app, "login", "loginSucess"));
    }

    /** The update dialog's 确定 binds DownloadService; the bar advances, the APK is saved and installed. */
    @Test
    public void updateDownload() throws Exception {
        // The service instance is created and registered as the binder returned for bindService,
        // so the app's bind reaches it.
        DownloadService svc = Robolectric.setupService(DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                svc.new DownloadBinder());
        start(MainActivity.class, new Intent());
        waitFor(() -> dialog("新增邀请看账功能") != null);
        dialog("新增邀请看账功能").findViewById(R.id.tv_confirm).performClick();
        Dialog up = ShadowDialog.getLatestDialog();
        // The intent sent towards the service must carry the APK url under download_url.
        Intent bound = shadowOf(app).getNextStartedService();
        assertEquals(server.baseUrl() + "/files/caishui.apk", bound.getStringExtra("download_url"));
        // The test calls onBind with that intent so the service reads download_url and starts the
        // download.
        svc.onBind(bound);
        List<Integer> seen = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Progress arrives as main-looper tasks, so the loop runs them one at a time and samples
        // the bar after each. It sleeps 5 ms when nothing is queued and gives up after 10 s of
        // wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (up.isShowing() && System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
                seen.add((Integer) field(up.findViewById(R.id.number_bar), "mProgress"));
            }
        }
        assertFalse(up.isShowing());
        // At least one sample strictly between 0 and 100 shows the bar advanced, and the last
        // sample reached 100.
        assertTrue(seen.stream().anyMatch(p -> p > 0 && p < 100));
        assertEquals(100, (int) seen.get(seen.size() - 1));
        // The saved path is read from SPUtil under SP_DOWNLOAD_PATH, and the file must hold all
        // 65536 bytes.
        File apk = new File((String) SPUtil.get(Constant.SP_DOWNLOAD_PATH, ""));
        assertEquals(65536, apk.length());
        // The install is an ACTION_VIEW of the file URI with the APK MIME type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** Version comparison: no update dialog when the server's latest version is not above versionCode. */
    @Test
    public void noUpdateWhenCurrent() throws Exception {
        // versionCode 2 is set on the package; with it no update dialog appears, while
        // updateDownload, which leaves the code unset, gets one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(2);
        start(MainActivity.class, new Intent());
        settle();
        assertNull(dialog("新增邀请看账功能"));
    }

    /** Feedback: the camera check, photos fill the grid (with the add tile), one removed, and its submit check. */
    @Test
    public void feedbackPhotos() throws Exception {
        login(MOBILE);
        SettingActivity s = start(SettingActivity.class, new Intent());
        YijianFankuiActivity f = start(YijianFankuiActivity.class, click(s, R.id.ll_yjfk));
        RecyclerView grid = f.findViewById(R.id.recyclerView);
        // The add tile is alone at position 0, and without the camera permission the tap only
        // shows the refusal toast.
        item(grid, 0).performClick();
        assertEquals("照相权限已被拒绝，请手动打开再尝试", ShadowToast.getTextOfLatestToast());
        // 拍照 (0) sends TAKE=true to the picker, and two photos plus the add tile make three items.
        Intent take = pick(f, grid, 0, 2);
        assertTrue(take.getBooleanExtra("TAKE", false));
        assertEquals(3, grid.getAdapter().getItemCount());
        // tv_picker_close on the first photo removes it, leaving one photo and the add tile.
        item(grid, 0).findViewById(R.id.tv_picker_close).performClick();
        assertEquals(2, grid.getAdapter().getItemCount());
        f.findViewById(R.id.tv_submit).performClick();
        assertEquals("投诉说明不能为空!", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the add tile, picks 拍照 (0) or 相册 (1), and answers the picker with n small JPEGs. */
    private Intent pick(Activity a, RecyclerView grid, int how, int n) throws Exception {
        // Granting the camera first lets the add tile open the chooser instead of taking the
        // permission path.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The add tile is the last item.
        item(grid, grid.getAdapter().getItemCount() - 1).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select)).performItemClick(null, how, how);
        // The picker's intent is answered through receiveResult with RESULT_CODE_ITEMS and the
        // ImageItems built below.
        Intent picker = nextStarted(a);
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            ImageItem item = new ImageItem();
            // Each photo is a real 8×8 JPEG written at quality 80 into the cache directory, so
            // code that reads or uploads the path finds a file.
            item.path = new File(app.getCacheDir(), "p" + i + ".jpg").getPath();
            try (FileOutputStream out = new FileOutputStream(item.path)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            items.add(item);
        }
        shadowOf(a).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        return picker;
    }

    /** A private field of the object (or a static one of the class): the stand-in's state, a view's progress. */
    private static Object field(Object o, String name) throws Exception {
        // A Class argument reads a static field and any other object its own declared field;
        // getDeclaredField does not find inherited fields.
        Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o instanceof Class ? null : o);
    }

    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return nextStarted(a);
    }

    /**
     * Scrolls and idles 50 ms so the holder exists; a position that is not loaded ends in a
     * NullPointerException.
     */
    private static View item(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The complaint screen's overlay goes when its reasons can't be had. */
    @Test
    public void complaintOverlayGoesWithoutReasons() throws Exception {
        login(MOBILE);
        server.stop();
        // With the server stopped, the reasons request fails and the overlay must still close.
        AppealActivity a = start(AppealActivity.class, new Intent().putExtra("id", "S100001"));
        waitFor(() -> !a.progressHUD.isShowing());
    }

    /** On first use the add tile asks for the camera (feedback, after-sale, complaint). */
    @Test
    public void addTileAsksForCamera() throws Exception {
        // Nothing in this test grants the camera, so each screen's first tap on its add tile must
        // request exactly CAMERA.
        Activity[] screens = {start(YijianFankuiActivity.class, new Intent()), start(SaleAfterActivity.class, new Intent()),
                start(AppealActivity.class, new Intent())};
        for (Activity a : screens) {
            item(a.findViewById(R.id.recyclerView), 0).performClick();
            assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                    shadowOf(a).getLastRequestedPermission().requestedPermissions);
        }
    }
}
